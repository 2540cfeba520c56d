/*
 * Binds one UserReceivingAddressDTO gift record to a list row and passes clicks on that row's
 * views to an optional ItemEvent listener. GiftHolder looks up the five text views once. On each
 * bind, bindData fills them from the record's gift name, creation time, contact name, contact
 * phone and address.
 */
package com.evnotro.moudles.me.gift.item;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.bean.gift.UserReceivingAddressDTO;
import com.evnotro.common.list.BaseItem;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.StringUtil;

public class GiftItem extends BaseItem<UserReceivingAddressDTO, GiftItem.GiftHolder> implements View.OnClickListener{
    private ItemEvent itemEvent;
    /*** item点击类型*/
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;
    /**
     * Items built with this constructor have no itemEvent, so onClick ignores their clicks.
     */
    public GiftItem(UserReceivingAddressDTO mData) {
        super(mData);
    }

    public GiftItem(UserReceivingAddressDTO mData, ItemEvent itemEvent) {
        super(mData);
        this.itemEvent = itemEvent;
    }

    @Override
    public void bindData(GiftHolder holder, int position) {
        //加载数据
        holder.txt_title.setText(StringUtil.parseStr(mData.getGiftName()));
        holder.txt_date.setText(StringUtil.parseStr(mData.getCreateTime()));
        holder.txt_name.setText(StringUtil.parseStr(mData.getContactName()));
        holder.txt_phone.setText(StringUtil.parseStr(mData.getContactPhone()));
        holder.txt_adress.setText(StringUtil.parseStr(mData.getAddress()));
    }

    @Override
    public int getLayout() {
        return R.layout.me_gift_list_recview_item;
    }

    @Override
    public void onClick(View view) {
        if(itemEvent != null){//观察者模式
            // The switch has only a default branch, so every clicked view reports EVENT_TYPE1 with
            // this item's data.
            switch (view.getId()){
                default:
                    // The clicked view's tag must be a String holding a decimal number: "3" gives
                    // position 3. Any other tag makes the cast or the parse throw.
                    itemEvent.event(EVENT_TYPE1, mData, view,  Integer.parseInt((String) view.getTag()));//响应给list处理
                    break;
            }
        }
    }

    /**绑定不同布局的ViewHolder**/
    public static class GiftHolder extends RecyclerView.ViewHolder {
        /**
         * Filled once in the constructor, so bindData does not repeat findViewById on every bind.
         */
        TextView txt_date, txt_title, txt_name, txt_phone, txt_adress;

        public GiftHolder(@NonNull View itemView) {
            super(itemView);
            txt_date = (TextView) itemView.findViewById(R.id.txt_date);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_phone = (TextView) itemView.findViewById(R.id.txt_phone);
            txt_adress = (TextView) itemView.findViewById(R.id.txt_adress);
        }
    }
}
