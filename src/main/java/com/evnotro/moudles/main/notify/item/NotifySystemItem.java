/*
 * Binds one system message into a recycler row and forwards taps and long presses to an optional
 * ItemEvent listener. bindData shows the message's creation time and content and stores the
 * adapter position as a string tag on the row view. Both click handlers parse that tag back into
 * an int, so the listener receives an event code, the message, the view and its position. If no
 * listener was given, clicks are ignored.
 */
package com.evnotro.moudles.main.notify.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.list.BaseItem;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.moudles.main.notify.bean.SysMsgDetailDTO;

public class NotifySystemItem extends BaseItem<SysMsgDetailDTO, NotifySystemItem.NotifySystemHolder> implements View.OnClickListener, View.OnLongClickListener {

    private ItemEvent itemEvent;

    /**
     * EVENT_TYPE1 is the code sent for a plain tap and EVENT_TYPE2 the code sent for a long press,
     * so one listener can tell them apart.
     */
    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;

    public NotifySystemItem(SysMsgDetailDTO data) {
        super(data);
    }

    public NotifySystemItem(SysMsgDetailDTO data,ItemEvent itemEvent) {
        super(data);
        this.itemEvent=itemEvent;
    }

    @Override
    public void bindData(NotifySystemHolder hd, int position) {

        // Concatenating with an empty string turns the value into text, and a null value shows as
        // the word null.
        hd.txt_msg_date.setText(mData.getCreateTime()+"");

        hd.txt_msg_content.setText(mData.getContent()+"");


        hd.itemView.setOnClickListener(this);
        // The position tag is rewritten on every bind because a recycled row view can be bound to
        // a different position, and the click handlers read this tag rather than a stored field.
        hd.itemView.setTag(String.valueOf(position));
        hd.itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (itemEvent != null) {
            itemEvent.event(EVENT_TYPE1, mData, v, Integer.parseInt((String) v.getTag()));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemEvent != null) {
            itemEvent.event(EVENT_TYPE2, mData, v, Integer.parseInt((String) v.getTag()));
        }
        // Returning false leaves the long press unconsumed, so the framework may still deliver an
        // ordinary click when the finger lifts.
        return false;
    }

    @Override
    public int getLayout() {
        return R.layout.notify_systemmsg_recview_item;
    }

    public static class NotifySystemHolder extends RecyclerView.ViewHolder {

        TextView txt_msg_date;
        TextView txt_msg_content;
        View helper;

        public NotifySystemHolder(View itemView) {
            super(itemView);
            txt_msg_date=itemView.findViewById(R.id.txt_msg_date);
            txt_msg_content=itemView.findViewById(R.id.txt_msg_content);
            helper=itemView.findViewById(R.id.helper);
        }
    }
}
