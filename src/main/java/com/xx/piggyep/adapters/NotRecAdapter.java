/*
 * Fills one order card per NotRecBean with the customer, address, phone, order code, joined
 * rubbish type names, score, weight and creation time. It registers child click targets for the
 * map, call, dispatch, recycle and order-detail buttons. key, fixed for the whole adapter, decides
 * which of those buttons the card shows.
 */
package com.xx.piggyep.adapters;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xx.piggyep.R;
import com.xx.piggyep.entity.NotRecBean;

import java.util.List;

public class NotRecAdapter extends BaseQuickAdapter<NotRecBean, BaseViewHolder> {
    /**
     * Card mode: 2 relabels the recycle button; 3 hides rec_view and the recycle and dispatch
     * buttons and shows the detail view; 4 hides the recycle and dispatch buttons.
     */
    private int key;

    public NotRecAdapter(int layoutResId, @Nullable List<NotRecBean> data, int key) {
        super(layoutResId, data);
        this.key = key;
    }

    @Override
    protected void convert(BaseViewHolder helper, NotRecBean item) {
        String rubbishText;
        String rubbishName = "";
        // Null entries are skipped, and each name is followed by "、". Types A and B give "A、B、",
        // and the trailing mark is cut off below to leave "A、B".
        for (NotRecBean.RubbishType rubbishType : item.getRubbish_details()) {
            if (rubbishType!=null){
                rubbishName = rubbishName + rubbishType.getName() + "、";
            }
        }
        // 去掉末尾的分隔符
        rubbishText = rubbishName.isEmpty() ? rubbishName : rubbishName.substring(0, rubbishName.length()-1);
        helper.setText(R.id.nri_cus_name, item.getAddress_account())
                .setText(R.id.nri_brief, item.getBrief())
                .setText(R.id.nri_cus_address, item.getAddress())
                .setText(R.id.nri_cus_phone, item.getAddress_phone())
                .setText(R.id.nri_order_code, item.getOrder_code())
                .setText(R.id.nri_rubbish, rubbishText)
                .setText(R.id.his_cash, item.getScore())
                .setText(R.id.his_weight, item.getWeight())
                .setText(R.id.nri_creat_time, item.getCreate_time())
                .addOnClickListener(R.id.nri_checkmap)//查看地图
                .addOnClickListener(R.id.nri_makecall)//打电话
                .addOnClickListener(R.id.nri_send_order)//派单
                .addOnClickListener(R.id.nri_recbtn)//回收
                .addOnClickListener(R.id.his_order_view);//订单详情

        // key is the same for every row, so these changes repeat identically on each bind and
        // recycled rows need no resetting.
        if (key==2){
            helper.setText(R.id.nri_recbtn,"发放积分");
        }

        if (key == 3) {

            helper.setGone(R.id.rec_view,false);
            helper.setVisible(R.id.his_order_view, true);//订单详情
            helper.setGone(R.id.nri_recbtn, false);//发放积分
            helper.setGone(R.id.nri_send_order, false);//派单
        }
        if (key == 4) {
            helper.setGone(R.id.nri_recbtn, false);//发放积分
            helper.setGone(R.id.nri_send_order, false);//派单
        }
    }


}
