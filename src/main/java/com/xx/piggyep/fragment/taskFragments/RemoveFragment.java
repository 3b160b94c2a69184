/*
 * Shows a paged, pull-to-refresh list of orders fetched from "/api/app/show/my/order" with status
 * -1, 30 rows per request. Replies are parsed into dataList, which the adapter also holds. Swipe
 * refresh resets page to 1, load-more asks for the current page, and each non-empty reply moves
 * page forward. An EventBus refresh event clears the list, reloads from page 1, and can reveal a
 * red dot on a tab. Row buttons open the dialer, a map screen or WorkerActivity with the order id.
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
import android.widget.ImageView;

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

/**
 *
 * 移除订单
 */
public class RemoveFragment extends BaseFragment {
    private RecyclerView remove_recyclerview;
    private SwipeRefreshLayout remove_swiperefreshview;
    /**
     * The adapter is built on this same list, so adding or clearing here changes what it shows
     * once notifyDataSetChanged runs.
     */
    private List<NotRecBean> dataList=new ArrayList<>();
    private NotRecAdapter notRecAdapter;
    /**
     * Next page to request, starting at 1; only a successful non-empty reply advances it.
     */
    private int page=1;
    private ImageView point;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remove, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }
    private void initView() {
        // Takes the red dot from the custom view of the tab at index 3 of TaskFragment's static
        // tabLayout, which needs that tab and its custom view to exist by now; onEvent makes the
        // dot visible.
        point=TaskFragment.tabLayout.getTabAt(3).getCustomView().findViewById(R.id.red_point);

        // These views are found through the activity rather than the inflated view, so this
        // depends on the fragment layout already being in the activity's hierarchy when
        // onViewCreated runs.
        remove_recyclerview=getActivity().findViewById(R.id.remove_recyclerview);
        remove_swiperefreshview=getActivity().findViewById(R.id.remove_swiperefreshview);
        LinearLayoutManager manager1=new LinearLayoutManager(getActivity());
        remove_recyclerview.setLayoutManager(manager1);
        notRecAdapter=new NotRecAdapter(R.layout.not_rec_item,dataList,4);
        notRecAdapter.bindToRecyclerView(remove_recyclerview);
        notRecAdapter.setEmptyView(R.layout.empty_view);
        // First request, for page 1, made before the listeners are set.
        initData();
        notRecAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.nri_makecall:
                        Intent intent1 = new Intent(Intent.ACTION_DIAL);
                        // The position indexes dataList directly, as the adapter shows that list.
                        Uri data = Uri.parse("tel:" + dataList.get(position).getAddress_phone());
                        intent1.setData(data);
                        startActivity(intent1);
                        break;
                    case R.id.nri_checkmap:
                        Intent intent=new Intent(getActivity(), CusMapActivity.class);
                        intent.putExtra("address",dataList.get(position).getAddress());
                        getActivity().startActivity(intent);
                        break;
                    case R.id.nri_recbtn:
                        // This button only shows a toast here.
                        ToastUtils.showShort("接单");
                        break;
                    case R.id.nri_send_order:
                        Intent intent2=new Intent();
                        // The id is sent as a String under "orderId".
                        intent2.putExtra("orderId",""+dataList.get(position).getId());
                        LogUtils.e(""+dataList.get(position).getId());
                        intent2.setClass(getActivity(),WorkerActivity.class);
                        getActivity().startActivity(intent2);
                        break;
                }
            }
        });
        remove_swiperefreshview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1 so the reply replaces the list instead of appending to it.
                page=1;
                initData();
            }
        });
        notRecAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the page the last non-empty reply left, so a failed or empty load asks for
                // the same page again.
                initData();
            }
        },remove_recyclerview);
    }
    private void initData() {
        // The reply is placed by the page it asked for, as a refresh may reset page meanwhile.
        final int requestPage = page;
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/app/show/my/order");
        params.addParameter("size",30);
        params.addParameter("page",page);
        params.addParameter("status",-1);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("数据",s);
                Result result=new Gson().fromJson(s, Result.class);
                // Code 40013 opens the login screen and leaves the list as it was.
                if (result.getCode()==40013){
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                    ToastUtils.showShort(result.getMessage());
                }else if (result.getCode()==20010&&result.getSuccess()==1){
                    try {
                        JSONArray jsonArray = new JSONObject(s).getJSONObject("data").getJSONArray("data");
                        // Page 1 replaces the list and later pages append: 30 rows on page 1 give
                        // page 2, then 12 more give 42 rows and page 3, then an empty array ends
                        // load-more with page left at 3.
                        if (requestPage==1){
                            dataList.clear();
                        }
                        for (int i=0;i<jsonArray.length();i++) {
                            NotRecBean bean = new Gson().fromJson(jsonArray.getString(i), NotRecBean.class);
                            dataList.add(bean);
                        }
                        if (jsonArray.length()>0) {
                            notRecAdapter.loadMoreComplete();
                            page=requestPage+1;
                        }else{
                            notRecAdapter.loadMoreEnd();
                        }
                        LogUtil.e(""+dataList.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    notRecAdapter.notifyDataSetChanged();
                }else{
                    ToastUtils.showShort(result.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort(ex.getMessage());
                // The failed page is not skipped, so the adapter's retry requests it again.
                notRecAdapter.loadMoreFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                ToastUtils.showShort(cex.getMessage());
                notRecAdapter.loadMoreComplete();
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the refresh spinner stops in
                // each case.
                remove_swiperefreshview.setRefreshing(false);
            }
        });
    }
    @Override
    public void onStart() {
        // 注册eventBus，方便fragment和activity通讯
        super.onStart();
        // The check avoids a second register when onStart runs again after the fragment was
        // stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only in onDestroy keeps events arriving while the fragment is stopped.
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage messageEvent) {
        if (messageEvent!=null){
            if (messageEvent.getCode()==Constans.RefreshCode){
                // The list is emptied at once, so old rows vanish before the reply arrives.
                dataList.clear();
                notRecAdapter.notifyDataSetChanged();
                page=1;
                initData();
                // The dot is only ever shown here, never hidden.
                if (messageEvent.isRemove()) {
                    point.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
