/*
 * Shows the orders requested with status 0 as a paged list, 30 rows per page, with pull-to-refresh
 * and load-more. initData is the only loader, and its reply fills dataList, which the adapter
 * displays. The first view, a swipe refresh, a load-more request, a successful accept and a
 * refresh event all reach the list through it. The item buttons open a map for the address, accept
 * the order through getOrder, open WorkerActivity with the order id, or open the dialer. After an
 * accept succeeds, this list reloads from page 1 and so does the RecedFragment held at index 1 of
 * TaskFragment.fragments.
 */
package com.xx.piggyep.fragment.taskFragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.xx.piggyep.R;
import com.xx.piggyep.activitys.CusMapActivity;
import com.xx.piggyep.activitys.LoginActivity;
import com.xx.piggyep.activitys.WorkerActivity;
import com.xx.piggyep.adapters.NotRecAdapter;
import com.xx.piggyep.base.BaseFragment;
import com.xx.piggyep.base.Constans;
import com.xx.piggyep.entity.EventMessage;
import com.xx.piggyep.entity.NotRecBean;
import com.xx.piggyep.entity.Result;
import com.xx.piggyep.fragment.TaskFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NotRecFragment extends BaseFragment {

    /**
     * This is the same list object the adapter was built over, so it is changed in place and
     * followed by notifyDataSetChanged, never replaced.
     */
    private List<NotRecBean> dataList = new ArrayList<>();
    private NotRecAdapter notRecAdapter;
    /**
     * Next page to request; it starts at 1 and only moves forward after a reply that holds rows.
     */
    private int page = 1;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_not_rec, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // Views are found through the host activity, not the inflated view, so these ids must
        // exist in the activity's hierarchy once this fragment's layout is attached.
        recyclerView = getActivity().findViewById(R.id.nef_listview);
        swipeRefreshLayout = getActivity().findViewById(R.id.nef_swipeRefreshLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The final argument 1 goes to NotRecAdapter; RecedFragment builds the same adapter and
        // item layout with 2.
        notRecAdapter = new NotRecAdapter(R.layout.not_rec_item, dataList, 1);
        notRecAdapter.bindToRecyclerView(recyclerView);
        notRecAdapter.setEmptyView(R.layout.empty_view);
        // The first load runs with page 1, before the click, refresh and load-more listeners are
        // attached.
        initData();

        notRecAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.nri_checkmap:
                        ToastUtils.showShort("查看地图");
                        Intent intent = new Intent(getActivity(), CusMapActivity.class);
                        // The position indexes dataList directly, which holds because the adapter
                        // shows this very list.
                        intent.putExtra("address", dataList.get(position).getAddress());
                        getActivity().startActivity(intent);
                        break;
                    // The numeric id is joined to an empty string to make the String that getOrder
                    // sends as order_id.
                    case R.id.nri_recbtn:
                        //接单
                        getOrder("" + dataList.get(position).getId());
                        break;
                    case R.id.nri_send_order:
                        Intent intent2 = new Intent();
                        intent2.putExtra("orderId", "" + dataList.get(position).getId());
                        LogUtils.e("" + dataList.get(position).getId());
                        intent2.setClass(getActivity(), WorkerActivity.class);
                        getActivity().startActivity(intent2);
                        break;
                    case R.id.nri_makecall:
                        //打电话
                        Intent intent1 = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL only fills in the number in the dialer and leaves placing
                        // the call to the user.
                        intent1.setData(Uri.parse("tel:" + dataList.get(position).getAddress_phone()));
                        startActivity(intent1);
                        break;
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The current rows stay on screen; the page-1 reply clears dataList before adding,
                // so they are swapped only when data arrives.
                page = 1;
                initData();
            }
        });
        //上拉加载更多
        notRecAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the page left by the last reply with rows: after page 1 returns rows, page
                // is 2, so this asks for page 2 and appends to the list.
                initData();
            }
        }, recyclerView);

    }

    private void getOrder(String id) {
        // Sends order_id as a GET parameter to the confirm endpoint; the reply has the same code,
        // success and message shape as the list reply.
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/app/confirm/order");
        params.addParameter("order_id", id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result1) {
                Log.e("数据", result1);

                Result result = new Gson().fromJson(result1, Result.class);
                // Code 40013 opens LoginActivity and stops, leaving the list untouched.
                if (result.getCode() == 40013) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    ToastUtils.showShort(result.getMessage());
                    return;
                }
                // Only code 20010 together with success 1 counts as accepted; any other pair shows
                // the server's message.
                if (result.getCode() == 20010 && result.getSuccess() == 1) {
                    // The list is emptied at once so the accepted row is gone before the reload
                    // from page 1 fills it again.
                    dataList.clear();
                    notRecAdapter.notifyDataSetChanged();
                    page = 1;
                    initData();
                    // After the toast, slot 1 of TaskFragment.fragments is cast to RecedFragment
                    // and reloaded, so that slot must hold a RecedFragment.
                    ToastUtils.showShort("接单成功");
                    ((RecedFragment) TaskFragment.fragments.get(1)).reflash();

                } else {
                    ToastUtils.showShort(result.getMessage());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort(ex.getMessage());
                notRecAdapter.loadMoreFail();

            }

            @Override
            public void onCancelled(CancelledException cex) {
                ToastUtils.showShort(cex.getMessage());
                notRecAdapter.loadMoreComplete();

            }

            @Override
            public void onFinished() {
                // Stops the refresh spinner whichever of the other callbacks ran before it.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initData() {
        // The reply is placed by the page it asked for, as a refresh may reset page meanwhile.
        final int requestPage = page;
        RequestParams requestParams = new RequestParams(Constans.BASEURL + "/api/app/show/my/order");
        requestParams.addParameter("size", 30);
        requestParams.addParameter("page", page);
        // Status 0 picks the rows for this list; RecedFragment asks the same endpoint with status
        // 2.
        requestParams.addParameter("status", 0);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("数据", result);
                // The reply is parsed twice: into Result to read code, success and message, then
                // as a JSONObject to reach the nested rows.
                Result result1 = new Gson().fromJson(result, Result.class);
                if (result1.getCode() == 40013) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    ToastUtils.showShort(result1.getMessage());
                    return;
                }

                if (result1.getCode() == 20010) {
                    if (result1.getSuccess() == 1) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The rows sit under data.data, and they are read before the clear
                            // below, so a reply without them throws JSONException and leaves the
                            // current rows in place.
                            JSONArray array = jsonObject.getJSONObject("data").getJSONArray("data");
                            // A page-1 reply replaces the list, and any later page appends to it.
                            if (requestPage == 1) {
                                dataList.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                NotRecBean bean = new Gson().fromJson(array.getString(i), NotRecBean.class);
                                dataList.add(bean);
                            }
                            // For example, a reply to page 2 with 30 rows sets page to 3; an empty
                            // reply ends load-more and leaves page unchanged, and an empty page-1
                            // reply leaves the list empty so the empty view shows.
                            if (array.length() > 0) {
                                notRecAdapter.loadMoreComplete();

                                page = requestPage + 1;
                            } else {
                                notRecAdapter.loadMoreEnd();
                            }
                            LogUtil.e("" + dataList.size());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a JSONException, so the adapter always matches dataList.
                        notRecAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort(result1.getMessage());
                    }
                } else {
                    ToastUtils.showShort(result1.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort(ex.getMessage());
                notRecAdapter.loadMoreFail();

            }

            @Override
            public void onCancelled(CancelledException cex) {

                ToastUtils.showShort(cex.getMessage());
                notRecAdapter.loadMoreComplete();
            }

            @Override
            public void onFinished() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts again, and EventBus rejects a second
        // registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart, so events stop once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery lets the handler touch the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage messageEvent) {
        if (messageEvent != null) {
            // Messages with any other code are ignored; a matching one empties the list and
            // reloads page 1.
            if (messageEvent.getCode() == Constans.RefreshCode) {
                dataList.clear();
                notRecAdapter.notifyDataSetChanged();
                page = 1;
                initData();
            }
        }
    }
}
