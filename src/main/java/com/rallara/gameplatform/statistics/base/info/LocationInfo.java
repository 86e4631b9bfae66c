/*
 * Location holder whose GPS is always empty. getNet reads the network type live from
 * FLNetworkStateManager on each call rather than from the mNet field.
 */
package com.rallara.gameplatform.statistics.base.info;

import com.rallara.gameplatform.statistics.util.FLNetworkStateManager;

/**
 * 地理位置信息类
 */
public class LocationInfo {

    private int mNet;

    /**
     * 获取地理位置信息的GPS信息，当前始终为空
     * 
     * @return GPS信息
     */
    public String getGPS() {
        return "";
    }

    /**
     * 获取地理位置信息的网络信息
     * 
     * @return 网络信息
     */
    public int getNet() {
        return FLNetworkStateManager.getNetWorkType();
    }

    @Override
    public String toString() {
        return "LocationInfo [mGPS=" +
                "" + ", mNet=" + mNet + "]";
    }

}
