/*
 * Plain holder for the app's identity, filled by MetaData.createGameInfo and passed into requests
 * in SendEventLog. It is Serializable and all its fields are strings. App ID, key, company ID and
 * version start as null, while the channel ID starts as -1.
 */
package com.rallara.gameplatform.statistics.base.info;

import java.io.Serializable;

/**
 * 游戏信息收集类
 */
public class GameInfo implements Serializable {
    public static final String GAME_INFO = "fl_sdk_gameInfo";
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;
    /**
     * 游戏ID
     */
    private String mAppId = null;
    /**
     * 游戏Key
     */
    private String mAppKey = null;
    /**
     * 公司ID
     */
    private String mCompanyId = null;
    /**
     * 游戏版本
     */
    private String mGameVersion = null;
    /**
     * 渠道ID
     */
    private String mChannelId = "-1";

    /**
     * 获取游戏ID
     * 
     * @return 游戏ID
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * 获取游戏Key
     * 
     * @return 游戏Key
     */
    public String getAppKey() {
        return mAppKey;
    }

    /**
     * 获取渠道ID
     * 
     * @return 渠道ID
     */
    public String getChannelId() {
        return mChannelId;
    }

    /**
     * 获取公司ID
     * 
     * @return 公司ID
     */
    public String getCompanyId() {
        return mCompanyId;
    }

    /**
     * 获取游戏版本
     * 
     * @return 游戏版本
     */
    public String getGameVersion() {
        return mGameVersion;
    }

    /**
     * 设置游戏ID
     * 
     * @param mAppId
     *            游戏ID
     */
    public void setAppId(String mAppId) {
        // MetaData passes an empty string when the manifest app ID is 0 or missing.
        this.mAppId = mAppId;
    }

    /**
     * 设置游戏Key
     * 
     * @param mAppKey
     *            游戏Key
     */
    public void setAppKey(String mAppKey) {
        // May receive null when neither key appears in the manifest meta-data.
        this.mAppKey = mAppKey;
    }

    /**
     * 设置渠道ID
     * 
     * @param mChannelId
     *            渠道ID
     */
    public void setChannelId(String mChannelId) {
        // MetaData passes -1 when neither the raw parent resource nor the coop ID supplies a
        // channel.
        this.mChannelId = mChannelId;
    }

    /**
     * 设置公司ID
     * 
     * @param mCompanyId
     *            公司ID
     */
    public void setCompanyId(String mCompanyId) {
        this.mCompanyId = mCompanyId;
    }

    /**
     * 设置游戏版本
     * 
     * @param mGameVersion
     *            游戏版本
     */
    public void setGameVersion(String mGameVersion) {
        // MetaData sets this twice. The value from its getAppVersionName wins, and it is empty
        // rather than null when the version name is missing.
        this.mGameVersion = mGameVersion;
    }

    @Override
    public String toString() {
        StringBuilder mStrBuilder = new StringBuilder();
        // Prints every field, including the app key.
        mStrBuilder.append("GameInfo [mAppId=").append(mAppId).append(", mAppKey=").append(mAppKey)
                .append(", mCompanyId=").append(mCompanyId).append(", mGameVersion=")
                .append(mGameVersion).append(", mChannelId=").append(mChannelId).append("]");
        return mStrBuilder.toString();
    }
}
