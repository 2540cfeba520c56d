/*
 * Holds one water meter's detail fields, with Lombok generating the accessors, builder and both
 * constructors, and adds two getters that turn the stored online and battery codes into Chinese
 * display labels.
 */
package com.evnotro.moudles.device.bean;

import com.evnotro.common.utils.StringUtil;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Builder
@AllArgsConstructor
@Data
public class DeviceWatermeterDetailDTO implements Serializable {

    private static final long serialVersionUID = -2846045202518578904L;

    private Long id; // 设备id

    private String serieNo; // 设备序列号

    private String deviceName; // 设备名

    private String deviceType; // 水表类型

    private String lastUploadTime; // 最新采集时间

    private Double showValue;

    private Integer strobeStatue; // 开关状态

    private Integer uploadCycle ; // 间隔频率

    private Integer nbBatteryState ; // 电池状态

    private String nbEdittion ; // 产品版本

    private Integer nbSnr ; // 信噪比(dB)

    private Integer nbRssi ; // 信号强度

    private Double averageValue ;

    private Double inTDS ; // 入水TDS

    private Double outTDS ; // 出水TDS

    private String onlineStatus ; // 在线状态 0离线 1在线

    private String deviceTypeNo;// 设备类型

    private String shareUser ;

    private String address ; //地址

    private String username ;

    private String ownerName ; //用户名

    /**
     * An online status that StringUtil reports as empty gets the online label, as does "1", and
     * every other value, such as "0", gets the offline label.
     */
    public String getOnlineStatusDesc() {
        if(StringUtil.isEmpty(onlineStatus)) {
            return "在线";
        }else if(onlineStatus.equals("1")) {
            return "在线";
        }else {
            return "离线";
        }
    }

    /**
     * The battery code 0 yields the low-battery label, and 1 or any other number yields the normal
     * label.
     */
    public String getRuningStatusDesc() {
        if(nbBatteryState==0) {
            return "电池欠电";
        }else if(nbBatteryState==1) {
            return "正常";
        }
        return "正常";
    }
}
