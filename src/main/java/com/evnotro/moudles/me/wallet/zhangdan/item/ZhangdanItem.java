/*
 * Binds one wallet change-history record into a list row. bindData fills the holder's text views
 * from mData, choosing the title, sign and colour of the first amount by operation type, and tags
 * both buttons with the row position. Button clicks go through onClick to the optional ItemEvent,
 * which receives the record, the clicked view and the position parsed back from the tag. The
 * holder looks up its views once when it is created, from the layout returned by getLayout.
 */
package com.evnotro.moudles.me.wallet.zhangdan.item;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.list.BaseItem;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.charge.fapiao.dto.PayTaxK;
import com.evnotro.moudles.me.wallet.yue.bean.UserWalletChangeHistrory;

/**
 * 账单item
 */
public class ZhangdanItem extends BaseItem<UserWalletChangeHistrory, ZhangdanItem.ZhangdanHolder> implements View.OnClickListener{

    /**
     * Event code that onClick sends to the ItemEvent for both the delete and the after button.
     */
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;

    /**
     * Null when the one-argument constructor is used; onClick then does nothing.
     */
    private ItemEvent itemEvent;

    private PayTaxK payTaxK;


    public ZhangdanItem(UserWalletChangeHistrory data) {
        super(data);
    }

    public ZhangdanItem(UserWalletChangeHistrory data, ItemEvent event) {
        super(data);
        this.itemEvent = event;
    }

    @Override
    public void bindData(ZhangdanHolder holder, int position) {


        // 操作类型：1 充值，2 缴费
        Integer type = mData.getOpType();
        // Types other than 1 or 2 set neither the title nor the first amount, so a reused holder
        // keeps the text it showed before.
        if(type==1){
            holder.txt_title.setText("余额充值");
            holder.txt_money1.setTextColor(Color.parseColor("#3399ff"));
            // For example, an amount of 50 shows as "+ 50" in blue here, or "- 50" in red for a
            // payment.
            holder.txt_money1.setText("+ "+mData.getOpMoney());
        }
        else if(type==2){
            holder.txt_title.setText("水表缴费");
            holder.txt_money1.setTextColor(Color.parseColor("#ff0000"));
            holder.txt_money1.setText("- "+mData.getOpMoney());
        }

        // String concatenation turns each value into text, so a null field is shown as the word
        // null.
        holder.txt_orderNo.setText(""+mData.getSerialno());
        holder.txt_time.setText(getPaytimeDesc(mData.getOpTime()));
        holder.txt_username.setText(""+mData.getUserName());
        holder.txt_money2.setText(""+mData.getOpMoney()+"元");
        holder.txt_money3.setText(""+mData.getAccountMoneyAfter()+"元");

        holder.btn_delete.setOnClickListener(this);
        // The position is stored as a String tag and onClick parses it back with Integer.parseInt,
        // so the tag must stay a numeric String.
        holder.btn_delete.setTag(String.valueOf(position));

        holder.btn_after.setOnClickListener(this);
        holder.btn_after.setTag(String.valueOf(position));
    }


    /**
     * Returns "--" for a missing time, otherwise whatever StringUtil.parseStr makes of it.
     */
    private String getPaytimeDesc(String time){
        if(StringUtil.isEmpty(time)){
            return "--";
        }
        String shorttime = StringUtil.parseStr(time);
        return shorttime;
    }

    @Override
    public void onClick(View v) {
        if (itemEvent != null) {
            // Both buttons share this listener and report the same event type, so the receiver has
            // to tell them apart by the view it is given.
            itemEvent.event(EVENT_TYPE1, mData, v, Integer.parseInt((String)v.getTag()));
        }

    }


    /**
     * Caches the row's views so that bindData does not search the view tree on every bind.
     */
    public static class ZhangdanHolder extends RecyclerView.ViewHolder {
        TextView txt_title;
        TextView txt_money1;
        TextView txt_orderNo;
        TextView txt_time;
        TextView txt_username;
        TextView txt_money2;
        TextView txt_money3;
        Button btn_delete;
        Button btn_after;

        public ZhangdanHolder(View view) {
            super(view);
            txt_title = view.findViewById(R.id.txt_title);
            txt_money1 = view.findViewById(R.id.txt_money1);
            txt_orderNo = view.findViewById(R.id.txt_orderNo);
            txt_time = view.findViewById(R.id.txt_time);
            txt_username = view.findViewById(R.id.txt_username);
            txt_money2 = view.findViewById(R.id.txt_money2);
            txt_money3 = view.findViewById(R.id.txt_money3);
            btn_delete = view.findViewById(R.id.btn_delete);
            btn_after = view.findViewById(R.id.btn_after);
        }
    }


    @Override
    public int getLayout() {
        return R.layout.me_wallet_zhangdan_recview_item;
    }
}
