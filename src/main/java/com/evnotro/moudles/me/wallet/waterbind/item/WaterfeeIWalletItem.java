/*
 * Renders one water-fee wallet record into a RecyclerView row and reports taps on its bind button.
 * bindData copies fields from mData into the views cached by WaterfeeHolder. A validType of 0 is
 * shown as having no time limit; any other value shows the valid and expiry fields, and shows the
 * days-left badge only when that count is positive. The bind button's tag carries the row position
 * as a string, which onClick parses back and sends with EVENT_TYPE1 to the ItemEvent given at
 * construction.
 */
package com.evnotro.moudles.me.wallet.waterbind.item;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.list.BaseItem;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.me.wallet.bean.ChargeSendWaterfeeUserwalletDTO;

public class WaterfeeIWalletItem extends BaseItem<ChargeSendWaterfeeUserwalletDTO, WaterfeeIWalletItem.WaterfeeHolder> implements View.OnClickListener {

    /**
     * Event code sent to the ItemEvent when the bind button is tapped.
     */
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;

    /**
     * Receives bind-button taps; it stays null when the one-argument constructor is used, and then
     * onClick does nothing.
     */
    private ItemEvent itemEvent;

    public WaterfeeIWalletItem(ChargeSendWaterfeeUserwalletDTO data) {
        super(data);
    }

    public WaterfeeIWalletItem(ChargeSendWaterfeeUserwalletDTO dto, ItemEvent itemEvent) {
        super(dto);
        this.itemEvent = itemEvent;
    }

    @Override
    public void bindData(WaterfeeHolder holder, int position) {

        holder.item_tv_time.setText(StringUtil.parseStr(mData.getCreateTime()));

        // A validType of 0 shows the record as permanently usable with no time limit and no expiry
        // time.
        if (mData.getValidType() == 0) {

            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
            // between records.
            holder.item_expire_day.setVisibility(View.INVISIBLE);

            holder.item_tv_6.setText("永久可用");
            holder.item_tv_7.setText("不限期");
            holder.item_tv_8.setText("--");

        } else {

            // 有效天数不大于0的就不显示了
            if (mData.getLeftDay() > 0) {
                holder.item_expire_day.setVisibility(View.VISIBLE);
                // For example, a leftDay of 5 shows "5天后过期" ("expires in 5 days").
                holder.item_expire_day.setText(mData.getLeftDay() + "天后过期");
            } else {
                holder.item_expire_day.setVisibility(View.INVISIBLE);
            }

            holder.item_tv_6.setText("限时使用");
            holder.item_tv_7.setText(StringUtil.parseStr(mData.getValidDate()));
            holder.item_tv_8.setText(StringUtil.parseStr(mData.getExpireTime()));
        }

        holder.item_tv_1.setText(geneSerieNo(mData.getSerieNo()));
        holder.item_tv_2.setText(StringUtil.parseStrDefaut(mData.getDevName(), "--"));
        holder.item_tv_3.setText(StringUtil.parseStr(mData.getWaterfeeName()));
        holder.item_tv_4.setText("¥" + mData.getWaterFeeMoney());
        holder.item_tv_5.setText(mData.getWaterfeeValue() + " L");
        holder.item_tv_5.setText(mData.getWaterfeeValue() + " L");
        holder.item_tv_9.setText("¥" + mData.getLeftMoney());
        holder.item_tv_10.setText(geneUpdateTime(mData.getUpdateTime()));

        // The button row shows only for state 0; any other state uses GONE, which also removes its
        // space.
        if (mData.getState() == 0) {
            holder.btn_ll.setVisibility(View.VISIBLE);
        } else {
            holder.btn_ll.setVisibility(View.GONE);
        }

        // The tag is reset on every bind because holders are recycled, so onClick must read the
        // current position rather than the one from an earlier bind.
        holder.btn_bind.setOnClickListener(this);
        holder.btn_bind.setTag(String.valueOf(position));

    }


    /**
     * 卡号处理：去掉前8位，前面加...
     */
    private String geneSerieNo(String sno) {

        // Null or empty numbers show "--"; a non-empty number shorter than 8 characters is shown
        // as is.
        if (StringUtil.isEmpty(sno)) {
            return "--";
        }

        if (sno.length() < 8) {
            return sno;
        }

        // The first 8 characters are dropped, so "1234567890AB" becomes "...90AB", and a number of
        // exactly 8 characters becomes just "...".
        return "..." + sno.substring(8);
    }

    /**
     * 更新时间去除年字段
     */
    private String geneUpdateTime(String time) {

        if (StringUtil.isEmpty(time)) {
            return "--";
        }

        // This keeps characters 5 to 15, so a "yyyy-MM-dd HH:mm:ss" string becomes "MM-dd HH:mm",
        // with the year and seconds removed. A non-empty string must have at least 16 characters.
        return time.substring(5, 16);
    }


    @Override
    public void onClick(View v) {
        if (itemEvent != null) {
            // The position comes back from the string tag set in bindData and is passed along with
            // the item's data and the tapped view.
            itemEvent.event(EVENT_TYPE1, mData, v, Integer.parseInt((String) v.getTag()));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.me_wallet_waterfee_list_recycler_item;
    }


    /**
     * Looks up every row view once, when the holder is created, so bindData can reuse the views on
     * each rebind.
     */
    public static class WaterfeeHolder extends RecyclerView.ViewHolder {

        TextView item_tv_time,
                item_expire_day,
                item_tv_1,
                item_tv_2,
                item_tv_3,
                item_tv_4,
                item_tv_5,
                item_tv_6,
                item_tv_7,
                item_tv_8,
                item_tv_9,
                item_tv_10;

        LinearLayout btn_ll;
        Button btn_bind;

        public WaterfeeHolder(View itemView) {
            super(itemView);
            item_tv_time = itemView.findViewById(R.id.item_tv_time);
            item_expire_day = itemView.findViewById(R.id.item_expire_day);
            item_tv_1 = itemView.findViewById(R.id.item_tv_1);
            item_tv_2 = itemView.findViewById(R.id.item_tv_2);
            item_tv_3 = itemView.findViewById(R.id.item_tv_3);
            item_tv_4 = itemView.findViewById(R.id.item_tv_4);
            item_tv_5 = itemView.findViewById(R.id.item_tv_5);
            item_tv_6 = itemView.findViewById(R.id.item_tv_6);
            item_tv_7 = itemView.findViewById(R.id.item_tv_7);
            item_tv_8 = itemView.findViewById(R.id.item_tv_8);
            item_tv_9 = itemView.findViewById(R.id.item_tv_9);
            item_tv_10 = itemView.findViewById(R.id.item_tv_10);

            btn_ll = itemView.findViewById(R.id.btn_ll);
            btn_bind = itemView.findViewById(R.id.btn_bind);
        }
    }

}
