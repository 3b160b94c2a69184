/*
 * Hosts the task list and the personal page as two tabs in one container, switching between them
 * by hiding and showing fragments rather than replacing them. On creation it stores itself in
 * Constans.instance so other screens can close it, asks for location permission on Android 6.0 and
 * above, and starts LocationService. Both tab handlers share the FragmentManager and a reused
 * transaction field, and both call hideFragment before showing their own fragment. Back presses go
 * to a two-press exit, guarded by a static flag that a Handler resets after two seconds.
 */
package com.xx.piggyep.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xx.piggyep.R;
import com.xx.piggyep.base.Constans;
import com.xx.piggyep.fragment.PersonFragment;
import com.xx.piggyep.fragment.TaskFragment;
import com.xx.piggyep.service.LocationService;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MainActivity extends AppCompatActivity {
    /**
     * Set to a fresh transaction on every tab click, because a committed transaction cannot be
     * reused.
     */
    private FragmentTransaction ft;
    /**
     * Created on the first click of the personal tab and null until then.
     */
    private PersonFragment mMeFragment;
    private TaskFragment mTaskFragment;
    private static final int LOCATION_PERMISSION_REQUEST = 100;//定位权限请求
    /**
     * Static, so all instances of this activity share it. It is true only during the two seconds
     * after a first back press.
     */
    private static boolean isExit = false;

    FragmentManager manager;
    @ViewInject(R.id.text_order)
    private TextView text_order;
    @ViewInject(R.id.text_personr)
    private TextView text_personr;

    static final String[] LOCATIONGPS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,//gps权限
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null stops the framework from restoring previously saved fragments. initView's
        // add then starts from an empty container instead of stacking a second TaskFragment on a
        // restored one.
        super.onCreate(null);
        // ResetPasswordActivity calls finish() on this reference after a password change.
        Constans.instance = this ;
        // The permission request is asynchronous; onCreate carries on and starts LocationService
        // whether or not the user has answered.
        getPermission();
        setContentView(R.layout.activity_main);
        x.view().inject(this);
        Intent intent = new Intent();
        intent.putExtra("sid", "sid");
        intent.setClass(this, LocationService.class);
        startService(intent);    //开启后台定位服务
        initView();
    }

    private void getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Only fine location is checked, but coarse and fine location are requested
                // together.
                ActivityCompat.requestPermissions(this, LOCATIONGPS, LOCATION_PERMISSION_REQUEST);
            }
        }
    }

    private void initView() {
        //让第一个fragment处于默认选中
        text_order.setTextColor(getResources().getColor(R.color.green));
        manager = getSupportFragmentManager();
        // The task tab is the default, so its fragment is added straight away, matching the green
        // text set just above.
        mTaskFragment = new TaskFragment();
        ft = manager.beginTransaction();
        ft.add(R.id.content, mTaskFragment);
        ft.commit();
        text_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All fragments are hidden first, then the chosen one is shown or added in the
                // same transaction. This keeps one visible and keeps each fragment's state between
                // switches.
                ft = manager.beginTransaction();
                hideFragment(ft);
                if (mTaskFragment == null) {
                    mTaskFragment = new TaskFragment();
                    ft.add(R.id.content, mTaskFragment);
                } else {
                    ft.show(mTaskFragment);
                }
                ft.commit();
                text_order.setTextColor(getResources().getColor(R.color.green));
                text_personr.setTextColor(getResources().getColor(R.color.textBlackMain));
                // The selected tab gets the coloured icon and green text; the other tab gets the
                // grey icon and the main text colour.
                Drawable personr = getResources().getDrawable(R.drawable.ic_action_me_grey);
                Drawable order = getResources().getDrawable(R.drawable.ic_action_task);
                text_order.setCompoundDrawablesWithIntrinsicBounds(null,order ,null, null);
                text_personr.setCompoundDrawablesWithIntrinsicBounds(null,personr,null,null);
            }
        });
        text_personr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ft = manager.beginTransaction();
                hideFragment(ft);
                if (mMeFragment == null) {
                    mMeFragment = new PersonFragment();
                    ft.add(R.id.content, mMeFragment);
                } else {
                    ft.show(mMeFragment);
                }
                ft.commit();
                text_order.setTextColor(getResources().getColor(R.color.textBlackMain));
                text_personr.setTextColor(getResources().getColor(R.color.green));
                Drawable personr = getResources().getDrawable(R.drawable.ic_action_me);
                Drawable order = getResources().getDrawable(R.drawable.ic_action_task_grey);
                text_order.setCompoundDrawablesWithIntrinsicBounds(null,order ,null, null);
                text_personr.setCompoundDrawablesWithIntrinsicBounds(null,personr,null,null);
            }
        });


    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param ft
     *            用于对Fragment执行操作的事务
     */
    private void hideFragment(FragmentTransaction ft) {
        // The null checks let this run before the personal tab has ever been opened.
        if (mMeFragment != null) {
            ft.hide(mMeFragment);
        }
        if (mTaskFragment != null) {
            ft.hide(mTaskFragment);
        }
    }


    //屏蔽手机返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // The back key goes to exit() and is never passed to super.onKeyDown.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // Example: a first press at t sets the flag and queues message 0 for t+2000 ms. A
            // second press before then finishes and exits the process; a press after the handler
            // has cleared the flag starts over.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }


    /**
     * Created with the activity on the main thread, so the delayed message is handled there. Any
     * message it receives clears isExit.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };

}
