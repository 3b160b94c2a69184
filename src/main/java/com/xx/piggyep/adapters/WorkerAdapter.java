/*
 * Shows each WorkerActivity.wokerBin as a row with its name and phone. WorkerActivity passes its
 * own workerList, so rows change only when the activity edits that list and notifies this adapter.
 */
package com.xx.piggyep.adapters;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xx.piggyep.R;
import com.xx.piggyep.activitys.WorkerActivity;

import java.util.List;

public class WorkerAdapter extends BaseQuickAdapter<WorkerActivity.wokerBin, BaseViewHolder> {
    public WorkerAdapter(int layoutResId, @Nullable List<WorkerActivity.wokerBin> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkerActivity.wokerBin item) {
        helper.setText(R.id.wi_name,item.getName())
                .setText(R.id.wi_phone,item.getPhone());
    }
}
