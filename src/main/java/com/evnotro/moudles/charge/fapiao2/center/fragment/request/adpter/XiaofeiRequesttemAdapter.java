/*
 * Binds each MonthTaxHistory row to a list item. It shows the year-month and serial number as
 * text, the total fee with a yen sign at two decimals, and a chosen or unchosen icon taken from
 * the item's selected flag.
 */
package com.evnotro.moudles.charge.fapiao2.center.fragment.request.adpter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evnotro.R;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.charge.fapiao2.center.fragment.request.bean.MonthTaxHistory;

import java.math.BigDecimal;
import java.util.List;

public class XiaofeiRequesttemAdapter extends BaseQuickAdapter<MonthTaxHistory, BaseViewHolder> {

    public XiaofeiRequesttemAdapter(int layoutResId,
                                    List<MonthTaxHistory> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MonthTaxHistory item) {


        helper.setText(R.id.item_tv_1, StringUtil.parseStr(item.getTyear() + "-" + item.getTmonth()));
        helper.setText(R.id.item_tv_2, StringUtil.parseStr(item.getSerieNo()));
        // When the status code is "-1", totalFee is divided by 100 and rounded half up, so 1234
        // shows "¥ 12.34". Any other status only rounds it, so 12.345 shows "¥ 12.35".
        if (StringUtil.parseStr(item.getStatuscode()).equals("-1")) {
            helper.setText(R.id.item_tv_3, "¥ " + item.getTotalFee().divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));

        } else {
            helper.setText(R.id.item_tv_3, "¥ " + item.getTotalFee().setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        if (item.isSelected()) {
            helper.setImageResource(R.id.sheet_dialog_item_img, R.mipmap.home_choose_p);
        } else {
            helper.setImageResource(R.id.sheet_dialog_item_img, R.mipmap.home_choose_n);
        }
    }


}
