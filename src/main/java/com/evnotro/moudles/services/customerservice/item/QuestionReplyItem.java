/*
 * Renders one reply inside a question's nested list: one of two label views, chosen by the reply's
 * type, plus its time and content. The ItemEvent passed to the second constructor is stored, but
 * bindData sets no click listener.
 */
package com.evnotro.moudles.services.customerservice.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.list.BaseItem;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.moudles.services.customerservice.bean.QuestionReplyDTO;

public class QuestionReplyItem extends BaseItem<QuestionReplyDTO,QuestionReplyItem.CustomViewHolder> {
    private ItemEvent itemEvent;

    public QuestionReplyItem(QuestionReplyDTO data) {
        super(data);
    }

    public QuestionReplyItem(QuestionReplyDTO data, ItemEvent itemEvent) {
        super(data);
        this.itemEvent = itemEvent;
    }




    @Override
    public void bindData(CustomViewHolder holder, int position) {
        // Type "0" shows btn_item_1 and hides btn_item_2; any other type does the reverse, so
        // exactly one label is visible after each bind, even in a recycled holder.
        if(mData.getType().equals("0")){
            holder.btn_item_1.setVisibility(View.VISIBLE);
            holder.btn_item_2.setVisibility(View.GONE);
        }else{
            holder.btn_item_1.setVisibility(View.GONE);
            holder.btn_item_2.setVisibility(View.VISIBLE);
        }

        // String concatenation turns a null time or content into the text "null" instead of an
        // empty label.
        holder.txt_create_time.setText(""+mData.getCreateTime());
        holder.txt_content.setText(""+mData.getContent());
    }




    @Override
    public int getLayout() {
        return R.layout.service_customerservice_message_sub_item;
    }


    public static class CustomViewHolder extends RecyclerView.ViewHolder{

        TextView btn_item_1;
        TextView btn_item_2;
        TextView txt_create_time;
        TextView txt_content;

        public CustomViewHolder(View itemView) {
            super(itemView);
            btn_item_1 = (TextView) itemView.findViewById(R.id.btn_item_1);
            btn_item_2 = (TextView) itemView.findViewById(R.id.btn_item_2);
            txt_create_time = (TextView) itemView.findViewById(R.id.txt_create_time);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);


        }
    }



    public static final int EVENT_TYPE1 = 10001;
    public static final int EVENT_TYPE2 = 10002;
}
