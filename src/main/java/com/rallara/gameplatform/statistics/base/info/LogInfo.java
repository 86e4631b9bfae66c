package com.rallara.gameplatform.statistics.base.info;

/**
 * 日志数据信息类
 */
public class LogInfo {
    /**
     * 日志时间
     */
    private double mLogTime;

    /**
     * 事件ID
     */
    private String mEventId = null;
    /**
     * 事件参数
     */
    private String mEventValue = null;

    /**
     * 获取事件ID
     * 
     * @return 事件ID
     */
    public String getEventId() {
        return mEventId;
    }

    /**
     * 获取事件参数
     * 
     * @return 事件参数
     */
    public String getEventValue() {
        return mEventValue;
    }

    /**
     * 获取日志时间
     * 
     * @return 日志时间
     */
    public double getLogTime() {
        return mLogTime;
    }

    /**
     * 设置事件ID
     * 
     * @param eventId
     *            事件ID
     */
    public void setEventId(String eventId) {
        this.mEventId = eventId;
    }

    /**
     * 设置事件参数
     * 
     * @param eventValue
     *            事件参数
     */
    public void setEventValue(String eventValue) {
        this.mEventValue = eventValue;
    }

    /**
     * 设置日志时间
     * 
     * @param logTime
     *            日志时间
     */
    public void setLogTime(double logTime) {
        // SendEventLog passes the UTC time in milliseconds. It is stored as a double.
        this.mLogTime = logTime;
    }

    @Override
    public String toString() {
        return "LogInfo [mEventId=" + mEventId + ", mEventValue=" + mEventValue + ", mLogTime="
                + mLogTime + "]";
    }

}
