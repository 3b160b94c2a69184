/*
 * Acts as a launch screen that picks the next screen from a session check. initData posts to the
 * my-info endpoint. A reply with code 20010 and success 1 registers the phone number from data as
 * the push alias, then opens MainActivity after 2 seconds. Code 40013, any other reply, or a
 * request error routes to LoginActivity through openLoginLater after the same delay. A cancelled
 * request only shows a toast and navigates nowhere.
 */
package com.xx.piggyep.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.xx.piggyep.R;
import com.xx.piggyep.base.Constans;
import com.xx.piggyep.entity.Result;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FroundActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fround);
        initData();
    }

    private void initData() {
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/app/show/my/info");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("数据",result);
                // Result gives code, success and message; the raw string is parsed again below
                // because the data object is read from there.
                Result mResult = new Gson().fromJson(result, Result.class);
                //token改变
                if (mResult.getCode() == 40013) {
                    openLoginLater();
                    ToastUtils.showShort(mResult.getMessage());
                } else if (mResult.getCode() == 20010&&mResult.getSuccess()==1) {
                    try {
                        JSONObject json=new JSONObject(result);
                        JSONObject dataJson=json.getJSONObject("data");
                        // getString throws JSONException if data has no phone; the catch below
                        // only prints it, and no navigation is scheduled.
                        JPushInterface.setAlias(getApplicationContext(),10010,dataJson.getString("phone"));
                        // finish after startActivity removes the launch screen, so pressing back
                        // from MainActivity does not return here.
                        findViewById(R.id.fround_image).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(FroundActivity.this, MainActivity.class));
                                finish();
                            }
                        },2000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShort(mResult.getMessage());
                    openLoginLater();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                LogUtils.e(ex.getMessage());
                ToastUtils.showShort(ex.getMessage());
                openLoginLater();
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

    /**
     * Opens login after 2 s when the session can't be confirmed, so the launch screen never stays.
     * postDelayed on a view runs the Runnable on the main thread, as startActivity requires.
     */
    private void openLoginLater() {
        findViewById(R.id.fround_image).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(FroundActivity.this, LoginActivity.class));
                finish();
            }
        }, 2000);
    }
}
