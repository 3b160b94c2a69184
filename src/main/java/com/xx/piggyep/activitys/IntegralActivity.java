/*
 * Shows the weighed rubbish items of one order and, in its editable mode, submits their points.
 * The "type" extra picks the mode. Mode 1 lists the recorded details from Constans.Databin
 * read-only and hides the submit button. Mode 2 binds PopRecAdapter over Constans.rubbishList and
 * hands it the two total TextViews. finishAction turns the list and the adapter's WeightCount into
 * a details map and posts it with the totals and order_id; on success it broadcasts a refresh
 * EventMessage and closes.
 */
package com.xx.piggyep.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xx.piggyep.R;
import com.xx.piggyep.adapters.PopRecAdapter;
import com.xx.piggyep.adapters.RecedPopRecAdapter;
import com.xx.piggyep.base.Constans;
import com.xx.piggyep.entity.EventMessage;
import com.xx.piggyep.entity.Result;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class IntegralActivity extends AppCompatActivity {
    private QMUITopBarLayout intergral_topbar;
    private RecyclerView rf_recyclerview;
    private PopRecAdapter popRecAdapter;
    private Button finish_order;
    /**
     * Order id from the "order_id" extra, sent back unchanged as order_id in finishAction.
     */
    private String oid;
    private TextView totleRubishWeight,totleRubishcash;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        initView();
    }

    private void initView() {
        Intent intent=getIntent();
        oid=intent.getStringExtra("order_id");
        intergral_topbar=findViewById(R.id.intergral_topbar);
        intergral_topbar.setTitle("发放积分");
        rf_recyclerview=findViewById(R.id.intergral_list);
        finish_order=findViewById(R.id.finish_order);
        totleRubishWeight=findViewById(R.id.totleRubishWeight);
        totleRubishcash=findViewById(R.id.totleRubishcash);
        // "-" marks that no total is known yet; the submit guard treats it as nothing to send.
        totleRubishWeight.setText("-");
        totleRubishcash.setText("-");
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        rf_recyclerview.setLayoutManager(layoutManager);
        // A missing extra defaults to 0; for 0 or any value other than 1 and 2, no adapter is
        // bound and both totals stay "-".
        switch (intent.getIntExtra("type",0)){
            case 1:
                finish_order.setVisibility(View.GONE);
                totleRubishWeight.setText(Constans.Databin.getWeight());
                totleRubishcash.setText(Constans.Databin.getScore());
                RecedPopRecAdapter recedPopRecAdapter=new RecedPopRecAdapter(R.layout.integral_item,Constans.Databin.getDetails());
                recedPopRecAdapter.bindToRecyclerView(rf_recyclerview);

                break;
            case 2:
                // finishAction reads popRecAdapter.WeightCount, so this branch must have run
                // before a submit.
                popRecAdapter=new PopRecAdapter(R.layout.integral_item,Constans.rubbishList,totleRubishWeight,totleRubishcash);
                popRecAdapter.bindToRecyclerView(rf_recyclerview);
                break;
        }


        finish_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submission while the weight total reads "-" or exactly "0.0"; any other
                // text, such as "0", passes through.
                if (totleRubishWeight.getText().toString().equals("-")|totleRubishWeight.getText().toString().equals("0.0")){
                    ToastUtils.showShort("没有可提交的数量");
                    return;
                }
                finishAction();
            }
        });
    }

    /**
     * 结算
     */
    public void finishAction(){
        Map<String,String>param=new HashMap<>();
        // WeightCount is indexed like rubbishList, so entry i pairs item i with its weight. For
        // example, id 7, price 1.5 and weight 2.0 give key "7" and value "1.5,2.0"; two items
        // sharing an id keep only the later value.
        for (int i=0;i<Constans.rubbishList.size();i++){
            param.put(Constans.rubbishList.get(i).getId()+"",Constans.rubbishList.get(i).getPrices()+","+popRecAdapter.WeightCount[i]);
        }
        LogUtils.e(new Gson().toJson(param));
        RequestParams params=new RequestParams(Constans.BASEURL +"/api/app/set/score/do");
        params.addParameter("details",new Gson().toJson(param));
        // The totals are sent as the text currently shown in the TextViews and are not recomputed
        // here.
        params.addParameter("sum_score",totleRubishcash.getText().toString());
        params.addParameter("sum_weight",totleRubishWeight.getText().toString());
        params.addParameter("order_id",oid);
        LogUtils.e(new Gson().toJson(params));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("数据",result);
                Result mResult = new Gson().fromJson(result, Result.class);
                if (mResult.getCode() == 20010&&mResult.getSuccess()==1) {
                    ToastUtils.showShort(mResult.getMessage());
                    //通知首页刷新
                    EventMessage eventMessage=new EventMessage();
                    // Subscribers on the default EventBus receive a message carrying
                    // Constans.RefreshCode; this activity finishes only after posting it.
                    eventMessage.setCode(Constans.RefreshCode);
                    eventMessage.setRemove(false);
                    EventBus.getDefault().post(eventMessage);
                    finish();
                } else {
                    // On a rejected reply the screen stays open with the same data, so the submit
                    // can be tried again.
                    ToastUtils.showShort(mResult.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort(ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                ToastUtils.showShort(cex.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }

}
