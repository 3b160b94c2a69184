package com.xx.piggyep.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.LogUtils;
import com.xx.piggyep.base.Constans;
import com.xx.piggyep.entity.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Takes the push client's custom messages: the order lists reload and the removed tab shows its
 * red point.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.e(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
        EventMessage eventMessage = new EventMessage();
        eventMessage.setCode(Constans.RefreshCode);
        eventMessage.setRemove(true);
        EventBus.getDefault().post(eventMessage);
    }
}
