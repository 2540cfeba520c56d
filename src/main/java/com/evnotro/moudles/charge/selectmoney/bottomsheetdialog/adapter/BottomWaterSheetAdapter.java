/*
 * Binds water fee rows in a bottom sheet: each row shows its name, unit price and unit as one
 * text. A row is ticked when Constants holds a selection of type 2 with the same charge money, and
 * dimmed when its charge money differs from the amount given to setChargeMoney.
 */
package com.evnotro.moudles.charge.selectmoney.bottomsheetdialog.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evnotro.R;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeSendWaterfee;

import java.util.List;

public class BottomWaterSheetAdapter extends BaseQuickAdapter<ChargeSendWaterfee,BaseViewHolder> {

    private final String Tag ="BottomWaterSheetAdapter";
    private Integer chargeMoney;

    public BottomWaterSheetAdapter(int layoutResId, List<ChargeSendWaterfee> data) {
        super(layoutResId,data);
    }

    public void setChargeMoney(Integer chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargeSendWaterfee item) {
        // item
        String name = item.getName();
        Double danjia = item.getDanjia();
        String schUnit = item.getSchUnit();
        // For name "A", danjia 2.5 and schUnit "/t" the text reads "A,  2.5/t"; the Double is
        // turned into text by string concatenation.
        helper.setText(R.id.sheet_dialog_item_txt,name+",  "+danjia+schUnit);
        Integer tempChargeMoney = item.getChargeMoney();

        // 默认隐藏
        helper.setVisible(R.id.sheet_dialog_item_img,false);

        // 是否选中
        if(Constants.isSelectedCharge && Constants.selectedChareType==2){
            Integer chargeMoney1 = Constants.selectedChargeSendWater.getChargeMoney();
            if(tempChargeMoney.equals(chargeMoney1)){
                helper.setVisible(R.id.sheet_dialog_item_img,true);
            }
        }

        // 是否可选
        if(tempChargeMoney.intValue()!=this.chargeMoney.intValue()){
            helper.setTextColorRes(R.id.sheet_dialog_item_txt,R.color.gray_line);
            helper.findView(R.id.sheet_dialog_item_ll).setAlpha(0.5f);
        }else{
            helper.findView(R.id.sheet_dialog_item_ll).setAlpha(1f);
        }
    }
}
