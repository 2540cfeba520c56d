/*
 * Fills a bottom-sheet list with water-meter device entries. Each row shows the device name, with
 * the serial number appended for meters. The row whose serial matches the first entry of the
 * constructor's list gets black text and a visible marker image. That reference serial is read
 * once, so replacing the adapter data later does not move the marker.
 */
package com.evnotro.moudles.main.home.bottomsheetdialog.adpter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evnotro.R;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;

import java.util.List;

public class BottomSheetAdapter  extends BaseQuickAdapter<DeviceWatermeterDetailDTO, BaseViewHolder> {
    String serieNo;
    public BottomSheetAdapter(int layoutResId, List<DeviceWatermeterDetailDTO> data) {
        super(layoutResId, data);
        if(!ListUtil.isEmpty(data)){
            // Only the first entry sets the reference; with an empty list serieNo stays null.
            serieNo= StringUtil.parseStr(data.get(0).getSerieNo());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceWatermeterDetailDTO item) {
        String serieNo_b= StringUtil.parseStr(item.getSerieNo());
        String deviceName= StringUtil.parseStr(item.getDeviceName());
        // A row named exactly "水表" shows name plus serial, e.g. "水表 A12"; any other name is shown
        // alone.
        helper.setText(R.id.sheet_dialog_item_txt,deviceName.equals("水表")?deviceName+" "+serieNo_b:deviceName);
        // Rows are recycled, so the image visibility is set in both branches.
        if(serieNo_b.equals(serieNo)){
            helper.setTextColor(R.id.sheet_dialog_item_txt, Color.parseColor("#000000"));
            helper.setVisible(R.id.sheet_dialog_item_img,true);
        }else{
            helper.setVisible(R.id.sheet_dialog_item_img,false);

        }
    }


}
