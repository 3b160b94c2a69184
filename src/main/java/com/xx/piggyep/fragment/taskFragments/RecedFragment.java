/*
 * Shows the orders requested with status 2 as a paged list, 30 rows per page, using the same
 * adapter, item layout, paging and refresh flow as NotRecFragment but with mode value 2. initData
 * is the only loader, and its reply fills dataList, which the adapter displays. The row button
 * starts IntegralActivity through finishOrder instead of accepting an order, and the order's
 * rubbish details travel in the static Constans.rubbishList rather than in the intent. reflash is
 * public so NotRecFragment can reload this list from page 1 after it accepts an order.
 */
package com.xx.piggyep.fragment.taskFragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.xx.piggyep.R;
import com.xx.piggyep.activitys.CusMapActivity;
import com.xx.piggyep.activitys.IntegralActivity;
import com.xx.piggyep.activitys.LoginActivity;
import com.xx.piggyep.activitys.WorkerActivity;
import com.xx.piggyep.adapters.NotRecAdapter;
import com.xx.piggyep.base.BaseFragment;
import com.xx.piggyep.base.Constans;
import com.xx.piggyep.entity.EventMessage;
import com.xx.piggyep.entity.NotRecBean;
import com.xx.piggyep.entity.Result;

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

public class RecedFragment extends BaseFragment {

    /**
     * Shared with the adapter; it is changed in place and followed by notifyDataSetChanged.
     */
    private List<NotRecBean> dataList = new ArrayList<>();
    private NotRecAdapter notRecAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rf_recyclerview;

    /**
     * Next page to request; it moves forward only after a reply that holds rows.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_reced, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // Looked up through the host activity, so these ids must be in the activity's hierarchy
        // when this runs.
        rf_recyclerview = getActivity().findViewById(R.id.rf_recyclerview);
        swipeRefreshLayout = getActivity().findViewById(R.id.fr_swiperefreshview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rf_recyclerview.setLayoutManager(layoutManager);
        // Same adapter and item layout as NotRecFragment, but with mode value 2.
        notRecAdapter = new NotRecAdapter(R.layout.not_rec_item, dataList, 2);
        notRecAdapter.bindToRecyclerView(rf_recyclerview);
        notRecAdapter.setEmptyView(R.layout.empty_view);
        initData();
        //子item监听
        notRecAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.nri_checkmap:
                        Intent intent =new Intent(getActivity(),CusMapActivity.class);
                        // The position indexes dataList directly, because the adapter shows this
                        // list.
                        intent.putExtra("address",dataList.get(position).getAddress());
                        getActivity().startActivity(intent);
                        break;
                    // finishOrder takes the position rather than the id because it needs both the
                    // id and the rubbish details of the row.
                    case R.id.nri_recbtn:
                        //完成订单
                        finishOrder(position);
                        break;
                    case R.id.nri_send_order:
                        Intent intent2 = new Intent();
                        // The numeric id is sent to WorkerActivity as a String extra.
                        intent2.putExtra("orderId", "" + dataList.get(position).getId());
                        LogUtils.e("" + dataList.get(position).getId());
                        intent2.setClass(getActivity(), WorkerActivity.class);
                        getActivity().startActivity(intent2);
                        break;
                    case R.id.nri_makecall:
                        //打电话
                        Intent intent1 = new Intent(Intent.ACTION_DIAL);
                        // The dialer opens with the number filled in, and the user places the
                        // call.
                        intent1.setData(Uri.parse("tel:" + dataList.get(position).getAddress_phone()));
                        startActivity(intent1);
                        break;
                }
            }
        });
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This refresh empties the list at once, so the empty view shows until the page-1
                // reply arrives.
                page = 1;
                dataList.clear();
                notRecAdapter.notifyDataSetChanged();
                initData();
            }
        });
        //上拉加载更多
        notRecAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page left by the last reply with rows and appends what it returns.
                initData();
            }
        },rf_recyclerview);

    }

    private void finishOrder(int position) {
        // The details go through a static field, so it must be set before IntegralActivity starts,
        // and any later finishOrder overwrites it.
        Constans.rubbishList=dataList.get(position).getRubbish_details();
        Intent intent = new Intent(getActivity(),IntegralActivity.class);
        // Type 2 and the id as a String are the only extras; the rest comes from
        // Constans.rubbishList.
        intent.putExtra("type",2);
        intent.putExtra("order_id",""+dataList.get(position).getId());
        startActivity(intent);
    }

    private void initData() {
        // The reply is placed by the page it asked for, as a refresh may reset page meanwhile.
        final int requestPage = page;
        RequestParams requestParams = new RequestParams(Constans.BASEURL + "/api/app/show/my/order");
        requestParams.addParameter("size", 30);
        requestParams.addParameter("page", page);
        // Status 2 picks this list's rows from the same endpoint NotRecFragment uses with status
        // 0.
        requestParams.addParameter("status",2);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                Result result1 = new Gson().fromJson(result, Result.class);
                // Code 40013 opens LoginActivity and stops without touching the list.
                if (result1.getCode() == 40013) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    ToastUtils.showShort(result1.getMessage());
                    return;
                }
                if (result1.getCode() == 20010) {
                    if (result1.getSuccess() == 1) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The rows are read before the clear below, so a malformed reply
                            // throws JSONException and keeps the current rows.
                            JSONArray array = jsonObject.getJSONObject("data").getJSONArray("data");
                            // A page-1 reply replaces the list, and any later page appends to it.
                            if (requestPage == 1) {
                                dataList.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                NotRecBean bean = new Gson().fromJson(array.getString(i), NotRecBean.class);
                                dataList.add(bean);
                            }
                            // For example, 30 rows for page 1 set page to 2; an empty reply ends
                            // load-more and leaves page unchanged.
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
                        // Runs even after a JSONException, keeping the adapter in step with
                        // dataList.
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
                // Stops the refresh spinner whichever of the other callbacks ran before it.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * The current rows stay on screen until the page-1 reply clears and refills the list.
     */
    public void reflash() {
        page = 1;
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guards against registering twice when onStart runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage messageEvent) {
        if (messageEvent != null) {
            // Any other code is ignored; a matching one empties the list and reloads page 1.
            if (messageEvent.getCode() == Constans.RefreshCode) {
                dataList.clear();
                notRecAdapter.notifyDataSetChanged();
                page = 1;
                initData();
            }
        }
    }
}
