/*
 * Binds device rows in a bottom-sheet picker and marks the row whose serial number matches the one
 * given at construction. Each row shows the device name, and the name "水表" also gets its serial
 * appended. The matching row gets black text and a visible check image.
 */
package com.evnotro.moudles.charge.payhistory.adpter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evnotro.R;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;

import java.util.List;

/**
 * @describe 底部选择弹窗的适配器
 */
public class BottomSheetAdapter extends BaseQuickAdapter<DeviceWatermeterDetailDTO, BaseViewHolder> {
    //选中的设备序列号
    String serieNo;

    public BottomSheetAdapter(int layoutResId, List<DeviceWatermeterDetailDTO> data, String serieNo) {
        super(layoutResId, data);
        // The selected serial goes through the same StringUtil.parseStr step as each row's serial,
        // so the equals check in convert compares values in the same form.
        this.serieNo = StringUtil.parseStr(serieNo);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceWatermeterDetailDTO item) {
        String itemSerieNo = StringUtil.parseStr(item.getSerieNo());
        String deviceName= StringUtil.parseStr(item.getDeviceName());
        helper.setText(R.id.sheet_dialog_item_txt,deviceName.equals("水表")?deviceName+" "+itemSerieNo:deviceName);
          // A row counts as selected only when its parsed serial equals the stored one. Every
          // other row hides the image.
          if (itemSerieNo.equals(serieNo)) {
              helper.setTextColorRes(R.id.sheet_dialog_item_txt, R.color.black);
            helper.setVisible(R.id.sheet_dialog_item_img, true);
        } else {
            helper.setVisible(R.id.sheet_dialog_item_img, false);
        }
    }
}
