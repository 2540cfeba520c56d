/*
 * One row of the alarm list. It binds a DeviceAlarmDTO's creation time, serial number and message
 * into three text views. It also turns clicks and long presses into ItemEvent calls carrying this
 * row's DTO and a position read from the view's tag.
 */
package com.evnotro.moudles.device.common.devicealarm.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.list.BaseItem;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.moudles.device.bean.DeviceAlarmDTO;

public class DeviceAlarmItem extends BaseItem<DeviceAlarmDTO, DeviceAlarmItem.NotifySystemHolder> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Event codes sent to ItemEvent: EVENT_TYPE1 for a tap, EVENT_TYPE2 for a long press.
     */
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;
    /**
     * Stays null when the one-argument constructor is used; both handlers then do nothing.
     */
    private ItemEvent itemEvent;

    public DeviceAlarmItem(DeviceAlarmDTO data) {
        super(data);
    }

    public DeviceAlarmItem(DeviceAlarmDTO data, ItemEvent itemEvent) {
        super(data);
        this.itemEvent = itemEvent;
    }

    @Override
    public int getLayout() {
        return R.layout.device_alarm_recview_item;
    }

    /**
     * Caches the three text views looked up once per inflated row, so bindData avoids repeated
     * findViewById calls.
     */
    public static class NotifySystemHolder extends RecyclerView.ViewHolder {
        TextView txt_msg_date, txt_msg_content, txt_serieno;

        public NotifySystemHolder(View itemView) {
            super(itemView);
            txt_msg_date = (TextView) itemView.findViewById(R.id.txt_msg_date);
            txt_serieno = (TextView) itemView.findViewById(R.id.txt_serieno);
            txt_msg_content = (TextView) itemView.findViewById(R.id.txt_msg_content);

        }
    }

    /**
     * String concatenation turns a null field into the text "null" rather than throwing.
     */
    @Override
    public void bindData(NotifySystemHolder holder, int position) {
//        msg createTime  serieNo
        holder.txt_msg_date.setText("" + mData.getCreateTime());
        holder.txt_serieno.setText("设备序列号："+mData.getSerieNo());
        holder.txt_msg_content.setText("" + mData.getMsg());
    }

    @Override
    public void onClick(View v) {
        if (itemEvent != null) {
            // The position comes from the view's tag, which must be a String holding a decimal
            // integer. For example, a tag of "4" yields position 4.
            itemEvent.event(EVENT_TYPE1, mData, v, Integer.parseInt((String) v.getTag()));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemEvent != null) {
            // The long-press event passes the R.id.helper view found from the window's root view,
            // not the pressed view itself.
            View view = v.getRootView();
            itemEvent.event(EVENT_TYPE2, mData,
                    view.findViewById(R.id.helper),
                    Integer.parseInt((String) v.getTag()));
        }
        // Returning false leaves the long press unconsumed. The platform may then also deliver the
        // ordinary click when the finger lifts.
        return false;
    }

}
