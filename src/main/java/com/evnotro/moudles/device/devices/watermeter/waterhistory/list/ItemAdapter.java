/*
 * Binds one daily water-use record to a list row. It shows the date, the used litres and the meter
 * reading. It shows or hides the three billing-detail lines depending on whether a billing start
 * date exists. It also shows a flag view when the meter-reading time and the settlement time start
 * differently.
 */
package com.evnotro.moudles.device.devices.watermeter.waterhistory.list;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evnotro.R;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.device.bean.ChargingWatermeterDailyUseHistoryDTO;

import java.util.List;

public class ItemAdapter extends BaseQuickAdapter<ChargingWatermeterDailyUseHistoryDTO, BaseViewHolder> {

    public ItemAdapter(int layoutResId, List<ChargingWatermeterDailyUseHistoryDTO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargingWatermeterDailyUseHistoryDTO item) {
        // The device name comes from a shared constant rather than the item, so every row shows
        // the same name.
        helper.setText(R.id.item_tv_dev_name, Constants.waterlistDevName);
        helper.setText(R.id.item_tv_date, item.getTmonth() + "月" + item.getTday() + "日");
        helper.setText(R.id.item_tv_value, item.getUseValue() + "L");

        // Only the visibility depends on the start date. The texts below are set either way, so a
        // hidden row still holds up-to-date text if it is recycled.
        if (StringUtil.isEmpty(item.getTongjiStartDate())) {
            helper.getView(R.id.item_tv_1).setVisibility(View.GONE);
            helper.getView(R.id.item_tv_2).setVisibility(View.GONE);
            helper.getView(R.id.item_tv_3).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.item_tv_1).setVisibility(View.VISIBLE);
            helper.getView(R.id.item_tv_2).setVisibility(View.VISIBLE);
            helper.getView(R.id.item_tv_3).setVisibility(View.VISIBLE);
        }

        // Each value goes through StringUtil.parseStr before concatenation, while the reading on
        // item_tv_4 is appended as it is.
        helper.setText(R.id.item_tv_1, "计费起止日期：" + StringUtil.parseStr(item.getTongjiStartDate()) + " ~ " + StringUtil.parseStr(item.getTongjiEndDate()));
        helper.setText(R.id.item_tv_2, "设备抄表时间：" + StringUtil.parseStr(item.getChaobiaoTimeSimple()));
        helper.setText(R.id.item_tv_3, "统计结算时间：" + geneJiesuanTime(item.getTongjiJiesuanTime()));
        helper.setText(R.id.item_tv_4, "设备抄表读数：" + item.getThisShowvalue());

        // item_tv_22 is always set explicitly to VISIBLE or GONE, so a recycled view never keeps
        // the state from an earlier item.
        if (isLoubao(item.getChaobiaoTimeSimple(), item.getTongjiJiesuanTime())) {
            helper.getView(R.id.item_tv_22).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.item_tv_22).setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when either time is empty. Otherwise it compares the first five characters of
     * both trimmed strings and returns true when they differ; for example, prefixes "abcde" and
     * "abcdf" give true.
     */
    private boolean isLoubao(String chaobiaoTime, String tongjiJiesuanTime) {
        if (StringUtil.isEmpty(chaobiaoTime) || StringUtil.isEmpty(tongjiJiesuanTime)) {
            return false;
        }

        chaobiaoTime = StringUtil.trim(chaobiaoTime);
        tongjiJiesuanTime = StringUtil.trim(tongjiJiesuanTime);
        String s_chaobiao = chaobiaoTime.substring(0, 5);
        String s_tongji = tongjiJiesuanTime.substring(0, 5);
        if (!s_chaobiao.equals(s_tongji)) {
            return true;
        }
        return false;
    }

    /**
     * Turns an empty settlement time into "" and returns any other value unchanged.
     */
    private String geneJiesuanTime(String s) {
        if (StringUtil.isEmpty(s)) {
            return "";
        }
        return s;
    }
}
