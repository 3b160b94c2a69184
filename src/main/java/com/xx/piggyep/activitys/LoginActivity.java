/*
 * Runs the sign-in screen. It restricts and validates the phone and password fields, posts them to
 * the login endpoint, and on an accepted response fetches the user's info, registers a push alias
 * and opens MainActivity. Spaces are guarded in three layers: an input filter drops a typed single
 * space, focus listeners flag any space already in a field, and the click check blocks submission.
 * LoginAction and initData run in sequence, and initData starts only from LoginAction's success
 * callback. Pressing back twice within two seconds ends the process.
 */
package com.xx.piggyep.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends AppCompatActivity {
    @ViewInject(R.id.login_username)
    EditText login_username;
    @ViewInject(R.id.login_password)
    EditText login_password;

    @ViewInject(R.id.login_btn)
    TextView login_btn;

    @ViewInject(R.id.lay_password)
    TextInputLayout lay_password;
    @ViewInject(R.id.lay_username)
    TextInputLayout lay_username;

    /**
     * Created once during onCreate. initData shows it, and only that request's onFinished hides
     * it, because the user cannot cancel it.
     */
    ProgressDialog progressDialog;

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always falls outside the two-second window.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        x.view().inject(this);
        // Must run before any request, because initData calls show() on this dialog.
        initProgressDialog();
        SetClick();
        // Relies on SetClick having already replaced the filters with the single-space filter, so
        // index 0 is that filter; the new array keeps it and adds a cap of 11 characters.
        // setFilters replaces every existing filter, so leaving out index 0 would let typed spaces
        // through.
        login_username.setFilters(new InputFilter[]{login_username.getFilters()[0], new InputFilter.LengthFilter(11)});
        login_password.setFilters(new InputFilter[]{login_password.getFilters()[0], new InputFilter.LengthFilter(20)});
    }

    /**
     * Rejects an edit only when the inserted text is exactly one space; returning null keeps the
     * edit as typed. A paste such as "a b" does not equal " " and passes, which is why the focus
     * and click checks look for spaces again. The call replaces every filter already on the field.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) //空格不输入，即输入空格无效
                    return "";
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    private void SetClick() {
        setEditTextInhibitInputSpace(login_username);
        setEditTextInhibitInputSpace(login_password);

        //焦点变化时若含空格则提示错误
        login_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs both when the field gains focus and when it loses it. Any result other than
                // -1 from lastIndexOf means the text holds at least one space.
                if (login_username.getText().toString().lastIndexOf(" ")!=-1){

                    login_username.setError("不能输入空格");
                }
            }
        });
        login_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (login_password.getText().toString().lastIndexOf(" ")!=-1){

                    lay_password.setError("不能输入空格");
                }
            }
        });

        //登录事件
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: a space in either field stops with a toast, then an
                // empty username, then an empty password. Only when all pass is LoginAction
                // called, and each passing step clears the earlier layout error with
                // setErrorEnabled(false).
                if (login_password.getText().toString().lastIndexOf(" ")!=-1 || login_username.getText().toString().lastIndexOf(" ")!=-1){
                    ToastUtils.showShort("输入信息错误");
                }else {
                    if (login_username.getText().toString().isEmpty()) {
                        lay_username.setError("用户名不能为空");
                        lay_username.setErrorEnabled(true);
                    } else {
                        lay_username.setErrorEnabled(false);
                        if (login_password.getText().toString().isEmpty()) {
                            lay_password.setError("密码不能为空");
                            lay_password.setErrorEnabled(true);
                        } else {
                            lay_password.setErrorEnabled(false);
                            LoginAction(login_username.getText().toString(), login_password.getText().toString());
                        }
                    }
                    }
            }
        });
    }

    /**
     * Posts the phone under the key "moblie", with the password, to the login endpoint. Success
     * requires both code 20010 and success 1; any other result only shows the server message. On
     * success it calls initData, which loads the profile and leaves this screen.
     */
    private void LoginAction(String phone, String password) {
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/app/login");
        params.addParameter("moblie", phone);
        params.addParameter("password", password);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Result result1 = new Gson().fromJson(result, Result.class);
                if (result1.getCode() == 20010 && result1.getSuccess() == 1) {
                    ToastUtils.showShort(result1.getMessage());
                    initData();
                } else {
                    ToastUtils.showShort(result1.getMessage());
                }
            }

            // Cancellation shows nothing here, and the screen stays as it is.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Request failures appear only as a toast of the exception message; the fields
                // keep their contents so the user can retry.
                ToastUtils.showShort(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press goes to exit(). Repeats from a held key, with a
        // repeat count above 0, fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                (event.getRepeatCount() == 0)) {
            exit();
            return (true);
        }
        return (super.onKeyDown(keyCode, event));
    }

    public void exit() {
        // Example: a press at time t shows the hint and stores t. A second press at t+1500 ms ends
        // the process, while one at t+2500 ms shows the hint again and stores the new time.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            ToastUtils.showShort("再按一次退出");
            mExitTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    /**
     * Loads the signed-in user's info. On code 20010 with success 1, it reads data.phone from the
     * raw JSON, sets it as the JPush alias with sequence 10010, then opens MainActivity and
     * finishes this screen. Code 40013 and any other code leave the user here with no message.
     */
    private void initData() {
        progressDialog.show();
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/app/show/my/info");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("数据", result);
                Result result1 = new Gson().fromJson(result, Result.class);
                if (result1.getCode() == 20010) {
                    if (result1.getSuccess() == 1) {
                        // A JSONException while reading the phone only skips setting the alias;
                        // the switch to MainActivity still happens.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            jsonObject = jsonObject.getJSONObject("data");
                            // ResetPasswordActivity passes the same sequence, 10010, to
                            // deleteAlias.
                            JPushInterface.setAlias(getApplicationContext(), 10010, jsonObject.getString("phone"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }

                } else if (result1.getCode() == 40013) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                LogUtils.e(ex.getMessage());
                ToastUtils.showShort(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastUtils.showShort(cex.getMessage());
            }

            @Override
            public void onFinished() {
                // Hides the dialog shown at the start of initData, whichever way the request ends.
                progressDialog.dismiss();
            }
        });
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("loading...");
        // Not cancelable, so the back key cannot hide the dialog while the info request runs.
        progressDialog.setCancelable(false);
    }
}
