/*
 * Binds gift rows in a bottom sheet: each row shows the gift name, gets a tick only when Constants
 * records a selection of type 3 whose gift has the same charge money, and is greyed to half
 * opacity unless its charge money equals the amount set through setChargeMoney.
 */
package com.evnotro.moudles.charge.selectmoney.bottomsheetdialog.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evnotro.R;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeSendGift;

import java.util.List;

public class BottomGiftSheetAdapter extends BaseQuickAdapter<ChargeSendGift,BaseViewHolder> {

    private final String Tag ="BottomGiftSheetAdapter";
    private Integer chargeMoney;

    public BottomGiftSheetAdapter(int layoutResId, List<ChargeSendGift> data) {
        super(layoutResId,data);
    }

    public void setChargeMoney(Integer chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargeSendGift item) {
        // item
        helper.setText(R.id.sheet_dialog_item_txt,item.getName());
        Integer tempChargeMoney = item.getChargeMoney();
        // 默认隐藏
        helper.setVisible(R.id.sheet_dialog_item_img,false);

        // 是否选中
        if(Constants.isSelectedCharge && Constants.selectedChareType==3){
            Integer tempChargeMoney2 = Constants.selectedChargeSendGift.getChargeMoney();
            if(tempChargeMoney.equals(tempChargeMoney2)){
                helper.setVisible(R.id.sheet_dialog_item_img,true);
            }
        }

        // 是否可选
        if(tempChargeMoney.intValue()!=this.chargeMoney.intValue()){
            helper.setTextColorRes(R.id.sheet_dialog_item_txt,R.color.gray_line);
            helper.findView(R.id.sheet_dialog_item_ll).setAlpha(0.5f);
        }else{
            helper.setTextColorRes(R.id.sheet_dialog_item_txt,R.color.black);
            helper.findView(R.id.sheet_dialog_item_ll).setAlpha(1f);
        }
    }
}
