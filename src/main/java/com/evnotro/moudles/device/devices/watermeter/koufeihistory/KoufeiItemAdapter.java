/*
 * Binds each charge record to one list row, turning raw fields into display text: the cost as a
 * deduction, the discount rate as a label, the payment source as a label, and amounts with a
 * currency sign. Null or empty values fall back to fixed text such as "--".
 */
package com.evnotro.moudles.device.devices.watermeter.koufeihistory;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evnotro.R;
import com.evnotro.common.utils.DoubleUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.device.devices.watermeter.koufeihistory.bean.KoufeiHistrory;

import java.util.List;

public class KoufeiItemAdapter extends BaseQuickAdapter<KoufeiHistrory, BaseViewHolder> {

    public KoufeiItemAdapter(int layoutResId, List<KoufeiHistrory> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, KoufeiHistrory item) {

        // The cost is formatted by DoubleUtil.parseDouble with 2 and prefixed with a minus sign to
        // show it as a deduction.
        helper.setText(R.id.item_tv_money, "-"+ DoubleUtil.parseDouble(item.getTotalcost(),2));
        helper.setText(R.id.item_tv_time, StringUtil.parseStr(item.getStartTime()));

        helper.setText(R.id.item_tv_discout, transDiscout(item.getVipDiscount()));
        helper.setText(R.id.item_tv_1, StringUtil.parseStr(item.getUseValue()));
        helper.setText(R.id.item_tv_2, "¥" +StringUtil.parseStr(item.getDanjia()));
        helper.setText(R.id.item_tv_3, Constants.waterlistDevName);
        helper.setText(R.id.item_tv_4, "¥"+StringUtil.parseStr(item.getAccountBalance()));
        helper.setText(R.id.item_tv_5, transZhanghuType(StringUtil.parseStr(item.getPayType())));

        // The null check comes first because comparing a null boxed value with 1 would unbox it
        // and throw; when onlyTime is 1, the water-fee balance shows "--".
        if (item.getOnlyTime() != null && item.getOnlyTime() == 1){
            helper.setText(R.id.item_tv_6, "--");
        }else{
            helper.setText(R.id.item_tv_6, transWaterYue(StringUtil.parseStr(item.getWataerfeeLeftMoney())));
        }
    }

    /**
     * Maps a discount rate to a label: null or 1 gives the no-discount label, 0 the free label and
     * 0.5 the half-price label. Other rates are scaled to a percentage and cut to two characters,
     * for example 0.85 → round(8500)/100.0 = 85.0 → "85.0" → "85" plus the 折 suffix. Any exception
     * keeps the label computed so far.
     */
    private String  transDiscout(Double d){
        String result = "无折扣";
        if (d == null){
            return result;
        }else{
            try {
                if(d == 0){
                    result = "VIP免费";
                }else if(d == 0.5){
                    result = "VIP半价";
                }else if(d == 1){
                }
                else{
                    result = String.valueOf(Double.valueOf(Math.round(d * 10000) / 100.0));
                    result = result.substring(0, 2);
                    result = result + "折";
                }
            }catch(Exception e){
            }
            return result;
        }
    }

    private String transWaterYue(String str){
        String result = "--";
         if (!StringUtil.isEmpty(str)){
            result = "¥" + str;
        }
        return result;
    }
    /**
     * Only "2" selects the water-fee package label; "0", empty and every other value fall back to
     * the account balance label.
     */
    private String transZhanghuType(String str){
        String result = "账户余额";
        if (StringUtil.isEmpty(str)){
            return result;
        }
        if (str.equals("0")){
            return result;
        }else if(str.equals("2")){
            result = "水费包";
            return result;
        }
        return result;
    }
}
