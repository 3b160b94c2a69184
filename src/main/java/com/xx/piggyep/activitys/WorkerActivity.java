/*
 * Shows a paged list of workers fetched from the server and lets the user hand the current order
 * over to one of them. initdata appends one page of 20 rows per call into workerList, which the
 * adapter displays directly, and it advances page only when that page had rows. Pull-to-refresh
 * clears the list and resets page to 1 before loading again, and the adapter's load-more hook asks
 * for the next page. Tapping a row opens a confirmation dialog whose confirm action calls
 * changeWaorker with the "orderId" extra of the launching intent. On a successful reply,
 * changeWaorker posts a refresh event on EventBus and closes the activity.
 */
package com.xx.piggyep.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.xx.piggyep.R;
import com.xx.piggyep.adapters.WorkerAdapter;
import com.xx.piggyep.base.Constans;
import com.xx.piggyep.entity.EventMessage;
import com.xx.piggyep.entity.Result;
import com.xx.piggyep.utils.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 转单界面
 */
public class WorkerActivity extends AppCompatActivity {
    /**
     * Rows shown by the list: initdata adds to it, a refresh clears it, and click positions index
     * straight into it.
     */
    private List<wokerBin> workerList = new ArrayList<>();

    private WorkerAdapter adapter;


    /**
     * Kept so the confirm action can read the "orderId" extra at the moment it is pressed.
     */
    private Intent intent;

    private SwipeRefreshView swipeRefreshView;
    private RecyclerView aw_listview;


    private QMUITopBarLayout aw_topbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker);

        intent = getIntent();

        swipeRefreshView = findViewById(R.id.worker_swiperefreshview);
        aw_listview = findViewById(R.id.aw_listview);
        aw_topbar = findViewById(R.id.aw_topbar);
        aw_topbar.setTitle("联系人");


        // The list is handed over as is. Later rows go into workerList, not into the adapter.
        adapter = new WorkerAdapter(R.layout.worker_item, workerList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        aw_listview.setLayoutManager(layoutManager);
        adapter.bindToRecyclerView(aw_listview);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {

                // The dialog text and the confirm action both read workerList by the tapped
                // position, and the confirm action reads it again only when pressed.
                new QMUIDialog.MessageDialogBuilder(WorkerActivity.this)
                        .setTitle("转单")
                        .setMessage("确定要转单给" + workerList.get(position).getName() + "吗？")
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();

                            }
                        })
                        .addAction(0, "确认", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // A missing extra gives null here, and changeWaorker turns that
                                // into an error toast without sending any request.
                                changeWaorker(intent.getStringExtra("orderId"), workerList.get(position).getId());

                                dialog.dismiss();

                            }
                        })
                        .create(R.style.QMUI_Dialog).show();

            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // Asks for the page number that the last successful non-empty load already
                // advanced to.
                initdata();
            }
        });
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks any pending load-more as complete before the delayed reload starts.
                adapter.loadMoreComplete();
                // The list is cleared and reloaded after a one-second delay; the spinner keeps
                // showing until onFinished of that request stops it.
                swipeRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        workerList.clear();
                        adapter.notifyDataSetChanged();

                        // Reset is required because initdata only appends; without it the
                        // refreshed list would start from the page after the last one loaded.
                        page = 1;
                        initdata();
                    }
                }, 1000);
            }
        });
        initdata();
    }

    /**
     * Sends the worker id and order id to the change-worker endpoint. Only code 20010 with success
     * 1 counts as success: the server message is toasted, an EventMessage with
     * Constans.RefreshCode and remove false is posted to EventBus subscribers, and the activity
     * finishes. Any other reply only toasts its message. A network error toasts a fixed text. In
     * both of those cases the activity stays open.
     */
    private void changeWaorker(String orderId, String workerId) {
        LogUtils.e("" + workerId);
        if (orderId == null) {
            ToastUtils.showShort("转单错误");
            return;
        }
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/app/change/worker");
        params.addParameter("worder_id", workerId);
        params.addParameter("order_id", orderId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(result);
                // The whole reply is parsed into Result only to read code, success and message.
                Result result1 = new Gson().fromJson(result, Result.class);
                if (result1.getCode() == 20010 && result1.getSuccess() == 1) {

                    ToastUtils.showShort(result1.getMessage());
                    EventMessage eventMessage = new EventMessage();
                    eventMessage.setCode(Constans.RefreshCode);
                    eventMessage.setRemove(false);
                    EventBus.getDefault().post(eventMessage);
                    finish();
                } else {
                    ToastUtils.showShort(result1.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort("网络错误");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Next page number to request. It starts at 1, grows by one per non-empty page, and is set
     * back to 1 by a refresh.
     */
    int page = 1;

    /**
     * Appends one page of workers to workerList. It does not clear them, so a refresh clears
     * the list first.
     */
    private void initdata() {

        RequestParams params = new RequestParams(Constans.BASEURL + "/api/app/show/all/worker");
        params.addParameter("size", 20);
        params.addParameter("page", page);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("数据", result);
                Result result1 = new Gson().fromJson(result, Result.class);
                // The same reply is read twice: Gson for the status fields, and org.json for the
                // rows under data.data.
                if (result1.getCode() == 20010 && result1.getSuccess() == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            wokerBin wokerBin = new wokerBin();
                            JSONObject object = jsonArray.getJSONObject(i);


                            wokerBin.setName(object.getString("name"));
                            wokerBin.setPhone(object.getString("phone"));
                            // The numeric id is kept as a string, which is the form changeWaorker
                            // sends as worder_id.
                            wokerBin.setId(object.getInt("id") + "");
                            workerList.add(wokerBin);
                        }
                        // Example: if pages 1 to 3 return 20, 20 and 5 rows, page ends at 4, and a
                        // further load-more still follows the short page. If page 4 then returns
                        // no rows, loadMoreEnd stops further requests and page stays 4.
                        if (jsonArray.length() > 0) {
                            adapter.loadMoreComplete();
                            page++;
                        } else {
                            adapter.loadMoreEnd();
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShort(result1.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Marks the pending load-more as failed. page is unchanged, so the next attempt
                // asks for the same page again.
                adapter.loadMoreFail();
                ToastUtils.showShort("网络错误");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs once the request ends, whether it succeeded, failed or was cancelled, so a
                // refresh spinner started by pull-to-refresh is stopped here.
                if (swipeRefreshView.isRefreshing()) {
                    swipeRefreshView.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Row model for one worker: WorkerAdapter shows the name and phone, and the id is sent when
     * the order is transferred.
     */
    public class wokerBin {
        private String name;
        private String phone;
        private String id;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
