/*
 * Binds one MonthsTaxHistory record into a row of seven TextViews: the values of getFpqqlsh,
 * getSerieNo and getDeviceName, the fee rounded to two places, the request time, a month list
 * decoded from JSON, and a status text coloured by status code. bindData stores the row position
 * as a string tag on the item view and registers this item as the click listener. onClick reads
 * that tag back and forwards it, with the record, to the optional ItemEvent as EVENT_TYPE1. The
 * holder looks each view up once, when it is constructed, so binding only sets text and colour.
 */
package com.evnotro.moudles.charge.fapiao2.center.fragment.list.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.list.BaseItem;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.ContextUtil;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.charge.fapiao2.center.fragment.list.bean.MonthsTaxHistory;
import com.evnotro.moudles.charge.fapiao2.center.fragment.list.bean.TaxMonthBlueReqSubDTO;

import java.math.BigDecimal;
import java.util.List;

public class XiaofeiFaFapiaoListItem extends BaseItem<MonthsTaxHistory, XiaofeiFaFapiaoListItem.XiaofeiFaPiaoListHolder> implements View.OnClickListener {
    /**
     * Null when the one-argument constructor is used, in which case onClick does nothing.
     */
    private ItemEvent itemEvent;
    //点击事件
    public final static int EVENT_TYPE1=10001;
    //长按事件
    public final static int EVENT_TYPE2=10002;

    public XiaofeiFaFapiaoListItem(MonthsTaxHistory data) {
        super(data);
    }


    public XiaofeiFaFapiaoListItem(MonthsTaxHistory data,ItemEvent itemEvent) {
        super(data);
        this.itemEvent=itemEvent;
    }

    @Override
    public void bindData(XiaofeiFaPiaoListHolder holder, int position) {
        holder.item_tv_1.setText(StringUtil.parseStr(mData.getFpqqlsh()));
        holder.item_tv_2.setText(StringUtil.parseStr(mData.getSerieNo()));
        holder.item_tv_3.setText(StringUtil.parseStr(mData.getDeviceName()));
        // Rounds half up to two places, then doubleValue drops trailing zeros: a fee of 12.50
        // shows "¥ 12.5" and 3.456 shows "¥ 3.46". getTotalFee must not be null.
        holder.item_tv_4.setText("¥ "+ mData.getTotalFee().setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        holder.item_tv_5.setText(StringUtil.parseStr(mData.getReqTime()));


        String monthsData = geneMonthsData(mData.getMonthsData());
        holder.item_tv_6.setText(monthsData);

        // statuscode is dereferenced by equals below, so a null status code throws here.
        String statuscode = mData.getStatuscode();
        String statusdesc = mData.getStatusdesc();

        holder.item_tv_7.setText(StringUtil.parseStr(statusdesc));
        // "-1" and "0" both get colorPrimary. Codes outside -1 to 7 set no colour, so the text
        // keeps whatever colour the recycled view last had.
        if (statuscode.equals("-1")) {
            holder.item_tv_7.setTextColor(ContextUtil.context.getResources().getColor(R.color.colorPrimary));
        }

        if (statuscode.equals("0")) {
            holder.item_tv_7.setTextColor(ContextUtil.context.getResources().getColor(R.color.colorPrimary));
        } else if (statuscode.equals("1")) {
            holder.item_tv_7.setTextColor(ContextUtil.context.getResources().getColor(R.color.red));
        } else if (statuscode.equals("2")) {
            holder.item_tv_7.setTextColor(ContextUtil.context.getResources().getColor(R.color.green));
        } else if (statuscode.equals("3")) {
            holder.item_tv_7.setTextColor(ContextUtil.context.getResources().getColor(R.color.red));
        } else if (statuscode.equals("4")) {
            holder.item_tv_7.setTextColor(ContextUtil.context.getResources().getColor(R.color.red));
        } else if (statuscode.equals("5")) {
            holder.item_tv_7.setTextColor(ContextUtil.context.getResources().getColor(R.color.text_yellow_deep));
        } else if (statuscode.equals("6")) {
            holder.item_tv_7.setTextColor(ContextUtil.context.getResources().getColor(R.color.text_yellow_deep));
        } else if (statuscode.equals("7")) {
            holder.item_tv_7.setTextColor(ContextUtil.context.getResources().getColor(R.color.text_yellow_deep));
        }

        holder.itemView.setOnClickListener(this);
        // Stored as a String because onClick parses it back with Integer.parseInt.
        holder.itemView.setTag(String.valueOf(position));
    }

    /**
     * Parses a JSON array of TaxMonthBlueReqSubDTO and joins the entries as "year-month; ", so two
     * entries give "Y1-M1; Y2-M2". Empty input, or JSON that yields no entries, returns "".
     */
    private String geneMonthsData(String monthsData) {
        String monthsDataPlainTxt = "";
        if (StringUtil.isEmpty(monthsData)) {
            return monthsDataPlainTxt;
        }
        List<TaxMonthBlueReqSubDTO> dtoList = GsonUtil.jsonStr2List(monthsData, TaxMonthBlueReqSubDTO.class);
        if (ListUtil.isEmpty(dtoList)) {
            return monthsDataPlainTxt;
        }

        for (TaxMonthBlueReqSubDTO item : dtoList) {
            String txt = item.getTYear() + "-" + item.getTMonth() + "; ";
            monthsDataPlainTxt += txt;
        }

        // Drops the trailing "; ". A single entry of exactly five characters, such as "1-2; ", is
        // not longer than 5, so it keeps its separator.
        if (monthsDataPlainTxt.length() > 5) {
            monthsDataPlainTxt = monthsDataPlainTxt.substring(0, monthsDataPlainTxt.length()-2);
        }
        return monthsDataPlainTxt;
    }

    @Override
    public void onClick(View v) {
        if (null != itemEvent){
            // The position is the one saved when the row was last bound.
            itemEvent.event(EVENT_TYPE1,mData,v,Integer.parseInt((String) v.getTag()));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.device_watermeter_xiaofeifapiaolist_recview_item;
    }

    /**
     * Caches the seven TextViews of the row layout. Their ids must exist in the layout returned by
     * getLayout.
     */
    public static class XiaofeiFaPiaoListHolder extends RecyclerView.ViewHolder {
        TextView item_tv_1;
        TextView item_tv_2;
        TextView item_tv_3;
        TextView item_tv_4;
        TextView item_tv_5;
        TextView item_tv_6;
        TextView item_tv_7;

        public XiaofeiFaPiaoListHolder(View view) {
            super(view);
            item_tv_1 =  view.findViewById(R.id.item_tv_1);
            item_tv_2 =  view.findViewById(R.id.item_tv_2);
            item_tv_3 =  view.findViewById(R.id.item_tv_3);
            item_tv_4 =  view.findViewById(R.id.item_tv_4);
            item_tv_5 =  view.findViewById(R.id.item_tv_5);
            item_tv_6 =  view.findViewById(R.id.item_tv_6);
            item_tv_7 =  view.findViewById(R.id.item_tv_7);
        }
    }

}
