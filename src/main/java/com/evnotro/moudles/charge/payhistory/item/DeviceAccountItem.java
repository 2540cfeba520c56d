/*
 * Shows one UserDeviceAccountUnionDTO as a list row with device name, account balance and a
 * reading, plus a charge button. bindData fills the holder from mData, makes this item the
 * button's click listener and stores the adapter position in the button's tag. onClick reads that
 * tag back and reports EVENT_TYPE1 with the data, view and position to the ItemEvent given at
 * construction.
 */
package com.evnotro.moudles.charge.payhistory.item;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.list.BaseItem;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.DecimalUtil;
import com.evnotro.common.utils.DoubleUtil;
import com.evnotro.moudles.main.charge.bean.UserDeviceAccountUnionDTO;

public class DeviceAccountItem extends BaseItem<UserDeviceAccountUnionDTO, DeviceAccountItem.DeviceAccoutHolder> implements View.OnClickListener {

    //充值
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;

    //Item的回调接口
    private ItemEvent itemEvent;

    /**
     * With this constructor itemEvent stays null, so charge-button clicks are ignored in onClick.
     */
    public DeviceAccountItem(UserDeviceAccountUnionDTO data) {
        super(data);
    }

    public DeviceAccountItem(UserDeviceAccountUnionDTO data, ItemEvent itemEvent) {
        super(data);
        this.itemEvent = itemEvent;
    }

    @Override
    public void bindData(DeviceAccoutHolder holder, int position) {
        holder.txt_devName.setText(""+mData.getDeviceName());
        holder.txt_money.setText(""+DecimalUtil.parseDecimal(mData.getAccountMoney()));
        // The reading is formatted by DoubleUtil.parseDouble with argument 1 and suffixed with "
        // L".
        holder.txt_dushu.setText(""+ DoubleUtil.parseDouble(mData.getShowValue(),1)+"  L");
        holder.btn_charge.setOnClickListener(this);
        // The position is stored as a String tag because onClick casts the tag to String and
        // parses it back to an int. A non-String tag would make that cast fail.
        holder.btn_charge.setTag(String.valueOf(position));
    }

    @Override
    public void onClick(View v) {
        // Only EVENT_TYPE1 is ever sent from here, whatever button instance was clicked.
        if (this.itemEvent != null) {
            //通过自定义Item Event回调 来处理点击
            itemEvent.event(EVENT_TYPE1,mData, v,Integer.parseInt((String)v.getTag()));
        }
    }

    /**
     * 获取Item布局
     * @return
     */
    @Override
    public int getLayout() {
        return R.layout.charge_deviceaccout_recview_item;
    }

    /**
     * 默认ViewHolder文件
     */
    public static class DeviceAccoutHolder extends RecyclerView.ViewHolder {
        TextView txt_devName;
        TextView txt_money;
        TextView txt_dushu;
        Button btn_charge;

        /**
         * The four views are looked up once per holder, and bindData only sets their contents.
         */
        public DeviceAccoutHolder(View itemView) {
            super(itemView);
            txt_devName = itemView.findViewById(R.id.txt_devName);
            txt_money = itemView.findViewById(R.id.txt_money);
            txt_dushu = itemView.findViewById(R.id.txt_dushu);
            btn_charge = itemView.findViewById(R.id.btn_charge);
        }
    }
}
