/*
 * Lets the user enter a weight for each rubbish type and keeps running totals. Rows map by adapter
 * position into two parallel arrays: WeightCount holds the entered weights, and cashCount holds
 * each row's CalculateUtils.mul of weight and price. Both arrays are sized once from the data
 * list, so that list must keep its size after construction. Each row's TextWatcher first cleans
 * the input as it is typed, then sums both arrays with CalculateUtils.add into the two views
 * passed in.
 */
package com.xx.piggyep.adapters;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xx.piggyep.R;
import com.xx.piggyep.entity.NotRecBean;
import com.xx.piggyep.utils.CalculateUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * One editable weight row per rubbish type. Every change recomputes the total weight into
 * totalWeightView and the total cash into totalCashView.
 */
public class PopRecAdapter extends BaseQuickAdapter<NotRecBean.RubbishType, BaseViewHolder> {
    private float totleWeight;
    TextView totalWeightView;
    TextView totalCashView;
    /**
     * One entry per row. An entry is null until its row is edited, and empty input or a lone "."
     * is stored as "0".
     */
    public String[] WeightCount = null;
    public String[] cashCount = null;

    public PopRecAdapter(int layoutResId, @Nullable List<NotRecBean.RubbishType> data, TextView totalWeightView, TextView totalCashView) {
        super(layoutResId, data);
        WeightCount = new String[data.size()];
        cashCount = new String[data.size()];
        this.totalWeightView = totalWeightView;
        this.totalCashView = totalCashView;
    }

    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void convert(BaseViewHolder helper, NotRecBean.RubbishType item) {
        helper.setText(R.id.pop_item_name, item.getName());

        final EditText weight = helper.getView(R.id.pop_item_num);
        // A recycled row drops the watcher of the item it showed before and shows this item's
        // weight; the watcher is kept in the field's tag.
        weight.removeTextChangedListener((TextWatcher) weight.getTag());
        // Set before the new watcher is attached, so restoring the stored text does not recompute
        // totals. An untouched row holds null, which shows an empty field.
        weight.setText(WeightCount[helper.getLayoutPosition()]);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 限制输入的 只能是两个小数
                if (s.toString().contains(".")) {
                    // More than two digits after the point are cut, so "12.345" becomes "12.34".
                    // Each setText in this method runs the attached watcher again with the
                    // corrected text, so afterTextChanged stores the cleaned value.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        weight.setText(s);
                        weight.setSelection(s.length());
                    }
                }
                // 限制第一位无法输入小数点
                if (s.toString().trim().equals(".")) {
                    // A lone "." becomes "0." with the cursor after the point.
                    s = "0" + s;
                    weight.setText(s);
                    weight.setSelection(2);
                }
                // 以0开头时后面只能跟小数点
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // A second character other than "." drops everything after the zero, so "05"
                    // becomes "0".
                    if (!s.toString().substring(1, 2).equals(".")) {
                        weight.setText(s.subSequence(0, 1));
                        weight.setSelection(1);
                        return;
                    }
                }
                // 最大值限制
                if (!s.toString().isEmpty()) {
                    // Values of 1000 or more are replaced, so typing "1000" leaves "999.99" with
                    // the cursor at the end.
                    if (Float.parseFloat(s.toString()) >= 1000) {
                        weight.setText("999.99");
                        weight.setSelection(6);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (weight.getText().toString().isEmpty() | weight.getText().toString().equals(".")) {
                    // The position is read when the text changes, not when the row was bound, so
                    // the value goes to the slot of the row now shown.
                    WeightCount[helper.getLayoutPosition()] = "0";

                } else {
                    WeightCount[helper.getLayoutPosition()] = weight.getText().toString();

                }
                cashCount[helper.getLayoutPosition()]=CalculateUtils.mul(WeightCount[helper.getLayoutPosition()],item.getPrices());
                String total="0";
                String cash="0";
                // Every row is summed from "0", not just the edited one, so rows edited earlier
                // still count toward both totals.
                for (int x=0;x<WeightCount.length;x++){
                    total=CalculateUtils.add(total,WeightCount[x]);
                    cash=CalculateUtils.add(cash,cashCount[x]);
                    LogUtils.e(cash+"_"+x);
                }


                totalWeightView.setText(total);
                totalCashView.setText(cash);
            }
        };
        weight.addTextChangedListener(watcher);
        // Stored so the next bind of this view can remove it before attaching its own.
        weight.setTag(watcher);

    }


}
