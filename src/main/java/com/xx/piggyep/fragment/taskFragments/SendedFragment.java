/*
 * Shows a paged, pull-to-refresh list of orders from "/api/app/show/my/order" with status 1, 30
 * rows per request, paged like the other task lists. Each reply is parsed into dataList, which the
 * adapter shares, and page advances only on a non-empty success. The "finish order" row button
 * copies the chosen order into static fields on Constans and opens IntegralActivity. reflash and
 * an EventBus refresh event both clear the list and reload page 1. A popup sized from the screen
 * height is built while the view is created, and closing it undoes any dimming of the activity
 * window.
 */
package com.xx.piggyep.fragment.taskFragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.xx.piggyep.adapters.RecedPopRecAdapter;
import com.xx.piggyep.base.BaseFragment;
import com.xx.piggyep.base.Constans;
import com.xx.piggyep.entity.EventMessage;
import com.xx.piggyep.entity.NotRecBean;
import com.xx.piggyep.entity.Result;
import com.xx.piggyep.utils.CommonPopupWindow;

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

public class SendedFragment extends BaseFragment {
    private RecyclerView fs_recyclerview;
    private SwipeRefreshLayout fs_swiperefreshview;
    private NotRecAdapter notRecAdapter;
    /**
     * Shared with the adapter, so changes here show after notifyDataSetChanged.
     */
    private List<NotRecBean> dataList = new ArrayList<>();
    /**
     * Next page to request, starting at 1.
     */
    private int page = 1;
    private CommonPopupWindow window;
    private RecyclerView pop_list;
    private TextView totleRubishWeight;
    private TextView totleRubishcash;
    private Button btnFinishOrder;
    private FrameLayout activityPopup;
    private RecedPopRecAdapter popRecAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sended, container, false);
        // Built before the view is returned; getActivity must already be non-null, which holds
        // while the fragment is attached.
        initPopupWindow();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // Looked up through the activity, which relies on the fragment layout being in the
        // activity's hierarchy by onViewCreated.
        activityPopup = getActivity().findViewById(R.id.popview);
        fs_recyclerview = getActivity().findViewById(R.id.fs_recyclerview);
        fs_swiperefreshview = getActivity().findViewById(R.id.fs_swiperefreshview);
        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
        fs_recyclerview.setLayoutManager(manager1);
        // Same row layout and adapter as the other order lists, built with mode 3.
        notRecAdapter = new NotRecAdapter(R.layout.not_rec_item, dataList, 3);
        notRecAdapter.bindToRecyclerView(fs_recyclerview);
        notRecAdapter.setEmptyView(R.layout.empty_view);
        initData();
        notRecAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    //打电话
                    case R.id.nri_makecall:
                        Intent intent1 = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + dataList.get(position).getAddress_phone());
                        intent1.setData(data);
                        startActivity(intent1);
                        break;
                    case R.id.nri_checkmap:
                        Intent intent = new Intent(getActivity(), CusMapActivity.class);
                        intent.putExtra("address", dataList.get(position).getAddress());
                        getActivity().startActivity(intent);
                        break;
                    case R.id.nri_send_order:
                        Intent intent2 = new Intent();
                        intent2.putExtra("orderId", "" + dataList.get(position).getId());
                        LogUtils.e("" + dataList.get(position).getId());
                        intent2.setClass(getActivity(), WorkerActivity.class);
                        getActivity().startActivity(intent2);
                        break;
                    //完成订单
                    case R.id.his_order_view:
                        // The his_order_view click on a row hands that order to the finish flow.
                        finishOrder(position);
                        break;
                }
            }
        });
        fs_swiperefreshview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset so the page-1 reply replaces the list.
                page = 1;
                initData();
            }
        });
        notRecAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the current page; after an empty reply page is not advanced, so the
                // same page would be asked again.
                initData();
            }
        }, fs_recyclerview);
    }

    private void initData() {
        // The reply is placed by the page it asked for, as a refresh may reset page meanwhile.
        final int requestPage = page;
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/app/show/my/order");
        params.addParameter("size", 30);
        params.addParameter("page", page);
        // Status 1 selects which orders this list shows.
        params.addParameter("status", 1);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.e(s);
                Result result = new Gson().fromJson(s, Result.class);
                // Code 40013 opens the login screen and keeps the list unchanged.
                if (result.getCode() == 40013) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    ToastUtils.showShort(result.getMessage());
                } else if (result.getCode() == 20010 && result.getSuccess() == 1) {
                    try {
                        JSONArray jsonArray = new JSONObject(s).getJSONObject("data").getJSONArray("data");
                        // Page 1 replaces the list and later pages append: 30 rows then 5 rows
                        // give 35 rows and page 3.
                        if (requestPage == 1) {
                            dataList.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            NotRecBean notRecBean = new Gson().fromJson(jsonArray.getString(i), NotRecBean.class);
                            dataList.add(notRecBean);
                        }
                        // An empty array ends load-more instead of advancing page.
                        if (jsonArray.length() > 0) {
                            notRecAdapter.loadMoreComplete();
                            page = requestPage + 1;
                        } else {
                            notRecAdapter.loadMoreEnd();
                        }
                        LogUtil.e("" + dataList.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    notRecAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShort(result.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort(ex.getMessage());
                // Page is unchanged, so a retry asks for the same page.
                notRecAdapter.loadMoreFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                ToastUtils.showShort(cex.getMessage());
                notRecAdapter.loadMoreComplete();
            }

            @Override
            public void onFinished() {
                // Runs after each outcome, so the refresh spinner always stops.
                fs_swiperefreshview.setRefreshing(false);
            }
        });
    }
    //弹窗高度为屏幕高度的70%
    private void initPopupWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The cast truncates: a 1920 px screen gives 1344 px, and 1001 px gives 700.7, stored as
        // 700.
        int h = dm.heightPixels;
        window = new CommonPopupWindow(getActivity(), R.layout.integral_layout
                , ViewGroup.LayoutParams.MATCH_PARENT, (int) (h * 0.7)) {
            @Override
            protected void initView() {
                View view = getContentView();
                totleRubishWeight = view.findViewById(R.id.totleRubishWeight);
                btnFinishOrder = view.findViewById(R.id.finish_order);
                // The finish button in the popup layout is hidden in this list.
                btnFinishOrder.setVisibility(View.GONE);
                totleRubishcash = view.findViewById(R.id.totleRubishcash);
                pop_list = view.findViewById(R.id.pop_list);
                // The outer fragment's activity is named explicitly because this code runs inside
                // the anonymous popup class.
                LinearLayoutManager manager1 = new LinearLayoutManager(SendedFragment.this.getActivity());
                pop_list.setLayoutManager(manager1);
            }

            @Override
            protected void initEvent() {

            }

            @Override
            protected void initWindow() {
                super.initWindow();
                // On dismiss the activity window goes back to alpha 1 and loses FLAG_DIM_BEHIND,
                // so it is not left dimmed after the popup closes.
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = SendedFragment.this.getActivity().getWindow().getAttributes();
                        params.alpha = 1f;
                        SendedFragment.this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        SendedFragment.this.getActivity().getWindow().setAttributes(params);
                    }
                });
            }
        };
    }

    //完成订单
    private void finishOrder(final int position) {
        // The rubbish details and the whole bean travel to IntegralActivity through static
        // Constans fields, not the intent; they must be set before startActivity and stay set
        // afterwards.
        Constans.rubbishList = dataList.get(position).getRubbish_details();
        Constans.Databin = dataList.get(position);
        Intent intent3 = new Intent(getActivity(), IntegralActivity.class);
        // The order id is sent as a String under "order_id", with type 1.
        intent3.putExtra("order_id", dataList.get(position).getId() + "");
        intent3.putExtra("type",1);
        startActivity(intent3);
    }
    /**
     * 重新请求第一页数据
     */
    public void reflash() {
        // Clears and notifies before the request, so stale rows disappear at once; same steps as
        // the refresh event.
        dataList.clear();
        notRecAdapter.notifyDataSetChanged();
        page = 1;
        initData();
    }
    @Override
    public void onStart() {
        // 注册eventBus，方便fragment和activity通讯
        super.onStart();
        // The check prevents registering twice when onStart repeats.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy, so events still arrive while the fragment is stopped.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage messageEvent) {
        if (messageEvent!=null){
            // Only RefreshCode events reload the list; other codes are ignored.
            if (messageEvent.getCode()==Constans.RefreshCode){
                dataList.clear();
                notRecAdapter.notifyDataSetChanged();
                page=1;
                initData();
            }
        }
    }
}
