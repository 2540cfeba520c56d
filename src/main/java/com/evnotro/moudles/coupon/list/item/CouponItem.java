/*
 * Binds one user coupon into a RecyclerView row and passes row taps to an optional ItemEvent
 * listener. bindData fills three text views from the coupon: the title with a usage-condition
 * suffix read from JSON, a label for the coupon type, and a validity text built from the time type
 * and dates. It also stores the row position as a tag on the clickable layout, which onClick
 * parses back and hands to the listener with the coupon.
 */
package com.evnotro.moudles.coupon.list.item;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.bean.coupon.SubCondition;
import com.evnotro.common.bean.coupon.UserCouponDTO;
import com.evnotro.common.list.BaseItem;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.StringUtil;

public class CouponItem extends BaseItem<UserCouponDTO, CouponItem.CouponsHolder>
        implements View.OnClickListener {

    /**
     * onClick always sends this event code; no other code is sent from this class.
     */
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;

    /**
     * Stays null when the one-argument constructor is used, and then taps do nothing.
     */
    private ItemEvent itemEvent;

    public CouponItem(UserCouponDTO userCouponDTO) {
        super(userCouponDTO);
    }

    public CouponItem(UserCouponDTO userCouponDTO, ItemEvent itemEvent) {
        super(userCouponDTO);
        this.itemEvent = itemEvent;
    }

    @Override
    public int getLayout() {
        return R.layout.conpon_list_recview_item;
    }

    @Override
    public void bindData(CouponsHolder holder, int position) {
        holder.txt_1.setText(getTitle(StringUtil.parseStr(mData.getTitle())));
        holder.txt_2.setText(getTypeDesc(mData.getType()));
        holder.txt_3.setText(getTimeTypeDesc(mData.getTimeType(), mData.getStartTime(), mData.getEndTime()));

        holder.ll_coupon.setOnClickListener(this);
        // The position is stored as a String so onClick can read it back with Integer.parseInt.
        // Rebinding a recycled holder replaces it.
        holder.ll_coupon.setTag(String.valueOf(position));
    }

    private String getTitle(String _title){
        Integer type = mData.getUseCondition();
        // subCondition holds JSON. It is parsed here only to read paymoney or limit for the
        // suffix.
        SubCondition condObj = (SubCondition) GsonUtil.jsonStr2Obj(mData.getSubCondition(), SubCondition.class);
        String condDesc = "";
        String title = _title;
        // Only conditions 1 and 4 set condDesc. Conditions 2 and 3, and any other value, leave it
        // empty, so the title is returned unchanged. For example, the title "Coupon" with
        // condition 1 and paymoney 50 gives "Coupon(满50元可用)".
        if(type == 1){//满多少
            condDesc = "满"+ condObj.getPaymoney() +"元可用";
        }else if(type == 2){//直接用

        }else if(type == 3){//会员优惠

        }else if(type == 4){//充值后可用
            condDesc = "充值"+ condObj.getLimit() +"元可用";
        }

        if(!condDesc.equals("")){
            title += "("+condDesc+")";
        }
        return title;
    }

    private String getTimeTypeDesc(Integer timeType, String startTime, String endTime){
        if(timeType == 1){
            startTime = startTime.trim();
            endTime = endTime.trim();
            // Each time is trimmed, cut to its first ten characters, and the two parts are joined
            // with " ~ ".
            return startTime.substring(0, 10) + " ~ " + endTime.substring(0, 10);
        }else if (timeType == 2){
            return "永久可用";
        }

        // Any other time type shows an empty line.
        return "";
    }

    private String getTypeDesc(Integer type) {
        // Types 2 and 3 show the same label, and any other type shows "--".
        if(type == 1){
            return "水费充值使用";
        }else if(type == 2){
            return "VIP优惠专用";
        }else if(type == 3){
            return "VIP优惠专用";
        }
        return "--";
    }

    @Override
    public void onClick(View v) {
        if(itemEvent != null){
            itemEvent.event(EVENT_TYPE1, mData, v, Integer.parseInt((String) v.getTag()));
        }
    }

    public static class CouponsHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_coupon;
        TextView txt_1,txt_2,txt_3;

        public CouponsHolder(View itemView) {
            super(itemView);
            ll_coupon = itemView.findViewById(R.id.ll_coupon);
            txt_1 = itemView.findViewById(R.id.txt_1);
            txt_2 = itemView.findViewById(R.id.txt_2);
            txt_3 = itemView.findViewById(R.id.txt_3);
        }
    }
}
