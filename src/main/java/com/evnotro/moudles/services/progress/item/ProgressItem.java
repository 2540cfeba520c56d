/*
 * Binds one ProgressDTO to a list row of five text views. The DTO's coded type and status strings
 * are turned into display labels, and a missing order number becomes a placeholder. The activity
 * creates one item per record and passes in its click listener.
 */
package com.evnotro.moudles.services.progress.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.list.BaseItem;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.moudles.services.progress.bean.ProgressDTO;

public class ProgressItem extends BaseItem<ProgressDTO, ProgressItem.CustomViewHolder> {

    /**
     * The activity's ItemEvent listener checks for this event code when handling row clicks.
     */
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;


    public ProgressItem(ProgressDTO data) {
        super(data);
    }

    /**
     * This stays null when the one-argument constructor is used.
     */
    private ItemEvent itemEvent;

    public ProgressItem(ProgressDTO data, ItemEvent itemEvent) {
        super(data);
        this.itemEvent = itemEvent;
    }

    @Override
    public void bindData(CustomViewHolder holder, int position) {
        holder.txt_title.setText(getTitle(mData.getApplyType()));
        holder.txt_orderNo.setText(getOrderNo(mData.getApplyNo()));
        holder.txt_adress.setText("" + mData.getAddress());
        // Concatenating with an empty string turns the value into text before it is passed to
        // setText.
        holder.txt_time.setText("" + mData.getApplyTime());
        holder.txt_OrderStatus.setText(getStatus(mData.getStatus()));
    }

    /**
     * Maps status codes "0" to "3" to their labels. Any other value falls back to the "0" label;
     * for example, "5" shows 已提交.
     */
    private String getStatus(String status){
        if (status.equals("0")){//"0" - 已提交、"1" - 已派发、"2" - 处理中、"3" - 已完成
            return "已提交";
        }else if (status.equals("1")){
            return "已派发";
        }else if (status.equals("2")){
            return "处理中";
        }else if (status.equals("3")){
            return "已完成";
        }
        return "已提交";
    }

    /**
     * Type "1" gives the repair-order label. "0" and every other value give the install-order
     * label.
     */
    private String getTitle(String type) {
        if (type.equals("0")) {
            return "报装工单";
        } else if (type.equals("1")) {
            return "维修工单";
        }
        return "报装工单";
    }

    /**
     * A null order number is shown as "--".
     */
    private String getOrderNo(String orderNo) {
        if (orderNo == null) {
            return "--";
        } else {
            return orderNo;
        }
    }


    /**
     * Looks up the five text views once when the holder is created, so binding only sets text.
     * These ids must exist in the layout returned by getLayout.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView txt_title;
        TextView txt_orderNo;
        TextView txt_adress;
        TextView txt_time;
        TextView txt_OrderStatus;


        public CustomViewHolder(View itemView) {
            super(itemView);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            txt_orderNo = (TextView) itemView.findViewById(R.id.txt_orderNo);
            txt_adress = (TextView) itemView.findViewById(R.id.txt_adress);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            txt_OrderStatus = (TextView) itemView.findViewById(R.id.txt_OrderStatus);
        }

    }

    @Override
    public int getLayout() {
        return R.layout.service_progress_recview_item;
    }


}
