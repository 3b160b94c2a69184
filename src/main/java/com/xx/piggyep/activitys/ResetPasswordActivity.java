/*
 * Changes the signed-in user's password. The button handler checks the old, new and repeated
 * passwords locally, and only a form that passes every check reaches resetPwd, which posts the old
 * and new values. On an accepted response it removes the JPush alias, closes MainActivity through
 * Constans.instance and returns to LoginActivity, so the user must sign in again. reInitView must
 * run before reSetOnclick, because the listener goes on the button it looks up and the space
 * filters go on its fields.
 */
package com.xx.piggyep.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xx.piggyep.R;
import com.xx.piggyep.base.Constans;
import com.xx.piggyep.entity.Result;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ResetPasswordActivity extends Activity {

    private QMUITopBarLayout reset_toolbar;
    private AppCompatEditText reset_repwd;
    private TextInputLayout lay_reset_pwd;

    private AppCompatEditText reset_pwd;
    private TextInputLayout lay_reset_repwd;
    private Button resetBtn;
    private AppCompatEditText reset_npwd;
    private TextInputLayout lay_reset_npwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        reInitView();
        reSetOnclick();
    }

    private void reSetOnclick(){
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the mismatch error left from a previous attempt before the checks run
                // again.
                lay_reset_repwd.setErrorEnabled(false);
                // The non-short-circuit | evaluates all three length checks, and any empty field
                // stops here.
                if(reset_pwd.getText().toString().length()==0 |
                        reset_npwd.getText().toString().length()==0|
                        reset_repwd.getText().toString().length()==0
                ){
                    Toast.makeText(x.app(),"请补全信息",Toast.LENGTH_LONG).show();
                }else {
                    // Only the new password has a minimum length. For example, "abc12" (5
                    // characters) is rejected even if the repeat matches.
                    if (reset_npwd.getText().toString().length()<6){
                        Toast.makeText(x.app(), "密码长度最小为6位", Toast.LENGTH_LONG).show();
                    }else {

                        // Space checks come after the length check and stop at the first field, in
                        // the order old, new, repeat, that holds a space. The filters block typed
                        // spaces, but pasted text can still carry them.
                        if (reset_pwd.getText().toString().lastIndexOf(" ")!=-1){
                            reset_pwd.setError("不能输入空格");//旧密码
                            ToastUtils.showShort("输入信息错误");
                        }else if (reset_npwd.getText().toString().lastIndexOf(" ")!=-1){
                            reset_npwd.setError("不能输入空格");//新密码
                            ToastUtils.showShort("输入信息错误");
                        }else if (reset_repwd.getText().toString().lastIndexOf(" ")!=-1){
                            reset_repwd.setError("不能输入空格");//重复密码
                            ToastUtils.showShort("输入信息错误");
                        }else {
                            //不能与原密码相同
                            if (reset_npwd.getText().toString().equals(reset_pwd.getText().toString())){
                                // Example: old "abc123" and new "abc123" are rejected here, even
                                // when the repeat matches.
                                ToastUtils.showShort("新密码不能与旧密码相同");
                            }else {
                                // The request is sent only when the repeat equals the new
                                // password, e.g. "abcdef" and "abcdef"; a repeat of "abcdeg" shows
                                // the mismatch on the repeat field's layout.
                                if (reset_repwd.getText().toString().equals(reset_npwd.getText().toString())) {
                                    resetPwd(reset_pwd.getText().toString() , reset_npwd.getText().toString());
                                } else {
                                    Toast.makeText(x.app(), "新密码不匹配，请重新输入。", Toast.LENGTH_LONG).show();

                                    lay_reset_repwd.setError("新密码不匹配，请重新输入。");
                                }
                            }

                        }
                    }
                }
            }
        });
    }

    //屏蔽输入框空格方法
    public static void setEditTextInhibitInputSpace(EditText editText){
        // Same filter as in LoginActivity: only an insertion that is exactly one space is dropped.
        // setFilters replaces every filter already on the field, so these fields carry no length
        // cap.
        InputFilter filter =new InputFilter() {
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) //空格不输入，即输入空格无效
                    return "";//判断如果是空格，则代替为空。
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    private void resetPwd(String old_password,String new_password) {// 重置密码api

        reset_repwd.clearFocus();
        reset_pwd.clearFocus();
        reset_npwd.clearFocus();

        // Only the old and new values are sent; the repeat field is checked locally and never
        // posted.
        RequestParams params = new RequestParams(Constans.BASEURL + "/api/app/change/password");
        params.addParameter("old_password", old_password);
        params.addParameter("new_password", new_password);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Result result1 = new Gson().fromJson(result, Result.class);
                // Success requires both code 20010 and success 1, the same test LoginActivity
                // uses; any other result only shows the server message.
                if (result1.getCode() == 20010 && result1.getSuccess() == 1) {
                    ToastUtils.showShort(result1.getMessage());
                    // Removes the alias set at login, using the same sequence, 10010.
                    JPushInterface.deleteAlias(ResetPasswordActivity.this,10010);
                   // Relies on MainActivity.onCreate having stored itself in Constans.instance.
                   // Finishing it here means the return to login does not leave the main screen
                   // behind it.
                   Constans.instance.finish();
                    startActivity(new Intent(ResetPasswordActivity.this, LoginActivity.class));
                    finish();
                } else {
                    ToastUtils.showShort(result1.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures only toast the exception message; the entered values stay so the user
                // can retry.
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

    private void reInitView(){
        reset_toolbar=findViewById(R.id.reset_toolbar);
        reset_toolbar.setFocusableInTouchMode(true);

        reset_toolbar.setTitle("修改密码");

        reset_pwd=findViewById(R.id.reset_pwd);//旧密码
        reset_npwd=findViewById(R.id.reset_npwd);//新密码
        lay_reset_pwd=findViewById(R.id.lay_reset_pwd);
        lay_reset_repwd=findViewById(R.id.lay_reset_repwd);//重复密码
        reset_repwd=findViewById(R.id.reset_repwd);//再次确认新密码
        resetBtn=findViewById(R.id.reset_btn);

        setEditTextInhibitInputSpace(reset_pwd);
        setEditTextInhibitInputSpace(reset_npwd);
        setEditTextInhibitInputSpace(reset_repwd);
    }

}
