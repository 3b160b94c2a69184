/*
 * Shows the recorded weight for each rubbish type of a collected order in the same row layout as
 * the entry list. The weight is set as text, and the field is made non-focusable so it cannot be
 * edited.
 */
package com.xx.piggyep.adapters;

import android.support.annotation.Nullable;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xx.piggyep.R;
import com.xx.piggyep.entity.NotRecBean;

import java.util.List;

public class RecedPopRecAdapter extends BaseQuickAdapter<NotRecBean.RubbishHis, BaseViewHolder> {

    public RecedPopRecAdapter(int layoutResId, @Nullable List<NotRecBean.RubbishHis> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NotRecBean.RubbishHis item) {
        helper.setText(R.id.pop_item_name,item.getRubbish_name())
                .setText(R.id.pop_item_num,item.getWeight()+"");

        EditText weight=helper.getView(R.id.pop_item_num);
        weight.setFocusable(false);

    }


}
