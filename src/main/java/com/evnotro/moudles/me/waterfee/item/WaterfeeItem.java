/*
 * Binds one water-fee device record to a recycler row. bindData copies fields of mData into the
 * holder's text views and picks each text from the validity type and the onlyTime flag. Two
 * helpers shorten the serial number and the update time. WaterfeeHolder looks up every view once
 * when it is created, so bindData only sets text and visibility. A click reaches the optional
 * ItemEvent with EVENT_TYPE1, the record and the clicked view's numeric tag.
 */
package com.evnotro.moudles.me.waterfee.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.bean.waterfee.ChargeSendWaterfeeBindDeviceDTO;
import com.evnotro.common.custview.MarqueTextView.MarqueTextView;
import com.evnotro.common.list.BaseItem;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.StringUtil;

public class WaterfeeItem extends BaseItem<ChargeSendWaterfeeBindDeviceDTO, WaterfeeItem.WaterfeeHolder> implements View.OnClickListener {

    /**
     * Event codes passed to ItemEvent; within this class only EVENT_TYPE1 is sent.
     */
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;

    /**
     * Stays null when the one-argument constructor is used, and then clicks do nothing.
     */
    private ItemEvent itemEvent;

    public WaterfeeItem(ChargeSendWaterfeeBindDeviceDTO data) {
        super(data);
    }

    public WaterfeeItem(ChargeSendWaterfeeBindDeviceDTO data, ItemEvent itemEvent) {
        super(data);
        this.itemEvent = itemEvent;
    }

    @Override
    public void bindData(WaterfeeHolder holder, int position) {

        holder.item_tv_time.setText(StringUtil.parseStr(mData.getCreateTime()));

        // validType 0 means no expiry. The countdown is hidden with INVISIBLE rather than GONE, so
        // the row keeps its layout space.
        if (mData.getValidType().intValue() == 0) {//永久可用
            holder.item_expire_day.setVisibility(View.INVISIBLE);
            holder.item_tv_6.setText("永久可用");
            holder.item_tv_7.setText("不限期");
            holder.item_tv_8.setText("--");
        } else {//限时使用
            // Only a positive leftDay shows the countdown: 3 gives "3天后过期", while zero or a
            // negative value leaves it hidden. Both branches set visibility because holders are
            // reused across rows.
            if (mData.getLeftDay().intValue() > 0) {
                holder.item_expire_day.setVisibility(View.VISIBLE);
                holder.item_expire_day.setText(mData.getLeftDay() + "天后过期");
            } else {
                holder.item_expire_day.setVisibility(View.INVISIBLE);
            }
            holder.item_tv_6.setText("限时使用");
            holder.item_tv_7.setText(StringUtil.parseStr(mData.getValidDate()));
            holder.item_tv_8.setText(StringUtil.parseStr(mData.getExpireTime()));
        }

        holder.item_tv_1.setText(geneSerieNo(mData.getSerieNo()));
        holder.item_tv_2.setText(StringUtil.parseStr(mData.getDevName()));

        String waterfeeName = StringUtil.parseStr(mData.getWaterfeeName());
        //名称较长时重复拼接，供跑马灯滚动显示
        if(waterfeeName.length()>=12){
            holder.item_tv_3.setText(waterfeeName+"        "+waterfeeName+"         "+waterfeeName+"        ");
            holder.item_tv_3.setFocusable(true);
        } else{
            holder.item_tv_3.setText(waterfeeName);
            holder.item_tv_3.setFocusable(true);
        }

        // onlyTime 0 shows the fee, the litres and the remaining balance. onlyTime 1 shows "无限制"
        // for the first two and a dash for the balance. The three checks test the same flag, so
        // the three columns always agree.
        if (mData.getOnlyTime().intValue() == 0) {
            holder.item_tv_4.setText("¥" + mData.getWaterFeeMoney());
        } else if (mData.getOnlyTime().intValue() == 1) {
            holder.item_tv_4.setText("无限制");
        }

        if (mData.getOnlyTime().intValue() == 0) {
            holder.item_tv_5.setText(mData.getWaterfeeValue() + " L");
        } else if (mData.getOnlyTime().intValue() == 1) {
            holder.item_tv_5.setText("无限制");
        }

        if (mData.getOnlyTime().intValue() == 0) {
            holder.item_tv_9.setText("¥" + mData.getLeftMoney());
        } else if (mData.getOnlyTime().intValue() == 1) {
            holder.item_tv_9.setText("--");
        }
        holder.item_tv_10.setText(geneUpdateTime(mData.getUpdateTime()));
    }

    //只显示编号第8位之后的部分
    private String geneSerieNo(String serieNo) {
        if (StringUtil.isEmpty(serieNo)) {
            return "";
        }
        return "..." + serieNo.substring(8);
    }

    //截取 yyyy-MM-dd HH:mm:ss 中的 MM-dd HH:mm
    private String geneUpdateTime(String updateTime){
        if (StringUtil.isEmpty(updateTime)) {
            return "--";
        }
        return updateTime.substring(5,16);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be a String that holds an integer. It is parsed and passed
        // last, after EVENT_TYPE1 and the record.
        if (itemEvent != null)
            itemEvent.event(EVENT_TYPE1, mData, v, Integer.parseInt((String) v.getTag()));
    }

    @Override
    public int getLayout() {
        return R.layout.me_waterfee_list_recycler_item;
    }

    /**
     * Caches the views of me_waterfee_list_recycler_item by id. item_tv_3 must be a MarqueTextView
     * in that layout, or the cast fails.
     */
    public static class WaterfeeHolder extends RecyclerView.ViewHolder {
        TextView item_tv_time;
        TextView item_expire_day;
        TextView item_tv_1;
        TextView item_tv_2;
        MarqueTextView item_tv_3;
        TextView item_tv_4;
        TextView item_tv_5;
        TextView item_tv_6;
        TextView item_tv_7;
        TextView item_tv_8;
        TextView item_tv_9;
        TextView item_tv_10;

        public WaterfeeHolder(View itemView) {
            super(itemView);
            item_tv_time = (TextView) itemView.findViewById(R.id.item_tv_time);
            item_expire_day = (TextView) itemView.findViewById(R.id.item_expire_day);
            item_tv_1 = (TextView) itemView.findViewById(R.id.item_tv_1);
            item_tv_2 = (TextView) itemView.findViewById(R.id.item_tv_2);
            item_tv_3 = (MarqueTextView) itemView.findViewById(R.id.item_tv_3);
            item_tv_4 = (TextView) itemView.findViewById(R.id.item_tv_4);
            item_tv_5 = (TextView) itemView.findViewById(R.id.item_tv_5);
            item_tv_6 = (TextView) itemView.findViewById(R.id.item_tv_6);
            item_tv_7 = (TextView) itemView.findViewById(R.id.item_tv_7);
            item_tv_8 = (TextView) itemView.findViewById(R.id.item_tv_8);
            item_tv_9 = (TextView) itemView.findViewById(R.id.item_tv_9);
            item_tv_10 = (TextView) itemView.findViewById(R.id.item_tv_10);
        }
    }
}
