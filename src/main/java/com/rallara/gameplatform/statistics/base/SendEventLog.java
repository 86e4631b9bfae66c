/*
 * Sends one statistics event to the collector and then drains logs saved on the device.
 * sendToServer builds a LogRequest from fresh GameInfo and the event. mSendToServer first runs an
 * ActiveRequest when ServiceInfo has an empty uid, and either way continues in mSendLog. A
 * successful fresh send starts sendStoreToServer, and each successful stored send triggers the
 * next one until the store is empty, the network is down or the round limit is reached. The
 * instance fields carry state between these asynchronous callbacks, so logRequest, mEventId and
 * isFromStore must be set before a send starts.
 */
package com.rallara.gameplatform.statistics.base;

import android.content.Context;
import android.util.Log;

import com.rallara.gameplatform.statistics.RallaRaGA;
import com.rallara.gameplatform.statistics.base.info.GameInfo;
import com.rallara.gameplatform.statistics.base.info.LocationInfo;
import com.rallara.gameplatform.statistics.base.info.LogInfo;
import com.rallara.gameplatform.statistics.base.info.MetaData;
import com.rallara.gameplatform.statistics.base.info.ServiceInfo;
import com.rallara.gameplatform.statistics.base.stroe.DBStore;
import com.rallara.gameplatform.statistics.util.GFunction;
import com.statistcs_http.kit.protocolbase.NetDataCallBack;
import com.statistcs_http.kit.protocolbase.NetDataEngine;
import com.statistcs_http.kit.protocolbase.ResponseData;
import com.statistcs_http.kit.protocolbase.ResponseErrorInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SendEventLog {
    private Context context = null;
    /**
     * Current request. It is replaced for each stored record and read by the failure callbacks to
     * save unsent data.
     */
    private LogRequest logRequest;

    public SendEventLog(Context context) {
        this.context = context;
    }

    private static final int ACTIVITYOK = 1;
    private static final int ACTIVITYERROR = 2;
    private static final int SENDLOGOK = 3;
    private static final int SENDLOGERROR = 4;

    /**
     * Caps the stored records sent per sendStoreToServer call. The count is checked from 0 through
     * 19 before each send, so at most 20 go out.
     */
    private static final long mMaxSendRecords = 20;

    private GameInfo mGameInfo;

    private String mEventId;
    private String mEventValue;
    private byte[] curStoreData;
    /**
     * True while draining stored logs. The failure callbacks then skip saveLogByteData.
     */
    private boolean isFromStore = false;
    private int mSendStoreRecordCount = 0;

    /**
     * Activation requests and log requests both post to this address.
     */
    private static final String sdkUrl = "http://collector.example/statisdk/portal01";
    private static final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static String getGMTTime(String str) {
        Date date;
        String change = null;
        try {
            // The shared format parses in the device's default zone, and a ParseException makes
            // the method return null. Example: in a zone eight hours ahead of GMT, 14:30 comes out
            // as 06:30.
            date = format.parse(str);
            // 用副本转换时区，保持共享的format仍按本地时区解析
            DateFormat gmtFormat = (DateFormat) format.clone();
            gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT-0"));
            change = gmtFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return change;
    }

    /**
     * Returns the current UTC time in milliseconds since the epoch, in any time zone.
     */
    public static long getUTCTimeMillis() {
        Calendar cal = Calendar.getInstance();
        // 毫秒时间戳本身就是UTC时间，不随时区偏移
        return cal.getTimeInMillis();
    }

    private void createDataCollection() {

        long time = getUTCTimeMillis();
        LogInfo mLogInfo = new LogInfo();
        mLogInfo.setLogTime(time);
        mLogInfo.setEventId(mEventId);
        mLogInfo.setEventValue(mEventValue);

        LocationInfo mLocationInfo = new LocationInfo();
        DataCollection mDataCollection = new DataCollection(context);
        mDataCollection.setGameInfo(mGameInfo);
        mDataCollection.setLogInfo(mLogInfo);
        mDataCollection.setLocationInfo(mLocationInfo);
        // A fresh event passes the DataCollection and no stored bytes. sendStoreLogs does the
        // reverse.
        logRequest = new LogRequest(context, mDataCollection, mGameInfo, isFromStore, null);
    }

    private void mSendLog() {
        NetDataEngine aNetDataEngine = new NetDataEngine(new NetDataCallBack() {

            @Override
            public void onError(ResponseErrorInfo errorInfo) {
                if (RallaRaGA.isDebugMode) {
                    Log.d(context.getPackageName(), mEventId + " event send failed,data have saved!");
                }
                // Only a fresh event is saved on failure. In store mode the chain simply stops
                // here.
                if (!isFromStore) {
                    logRequest.saveLogByteData();
                }
            }

            @Override
            public void onProtocolError(ResponseData responseData) {
                if (RallaRaGA.isDebugMode) {
                    Log.d(context.getPackageName(), mEventId + " event send failed,data have saved!");
                }
                if (!isFromStore) {
                    logRequest.saveLogByteData();
                }
            }

            @Override
            public void onResult(ResponseData responseData) {
                if (RallaRaGA.isDebugMode) {
                    Log.d(context.getPackageName(), mEventId + " event send ok!");
                }
                // Success of a fresh event starts a drain round, and success of a stored record
                // moves on to the next one.
                if (!isFromStore) {
                    sendStoreToServer();
                } else {
                    sendStoreLogs();
                }
            }
        }, context);
        // logRequest is read when this runs, so callers must have assigned it first.
        logRequest.setmUrl(sdkUrl);
        aNetDataEngine.setmRequest(logRequest);
        aNetDataEngine.setmResponse(new LogResponse(context));
        aNetDataEngine.connection();
    }

    private void mSendToServer(Context context, String eventId, String eventValue, byte[] curStoreData) {
        // 尚未激活（没有uid）时先激活，成功后再发送日志
        if (new ServiceInfo(context).uid.equals("")) {
            NetDataEngine aNetDataEngine = new NetDataEngine(new NetDataCallBack() {

                @Override
                public void onError(ResponseErrorInfo errorInfo) {
                    if (RallaRaGA.isDebugMode) {
                        Log.d(context.getPackageName(), "ACTIVITY ERROR");
                    }
                    if (!isFromStore) {
                        logRequest.saveLogByteData();
                        if (RallaRaGA.isDebugMode) {
                            Log.d(context.getPackageName(), mEventId + " event send failed,data have saved!");
                        }
                    }
                }

                @Override
                public void onProtocolError(ResponseData responseData) {
                    if (RallaRaGA.isDebugMode) {
                        Log.d(context.getPackageName(), "ACTIVITY ERROR");
                    }
                    if (!isFromStore) {
                        logRequest.saveLogByteData();
                        if (RallaRaGA.isDebugMode) {
                            Log.d(context.getPackageName(), mEventId + " event send failed,data have saved!");
                        }
                    }
                }

                @Override
                public void onResult(ResponseData responseData) {

                  mSendLog();
                }
            }, context);
            DataCollection mDataCollection = new DataCollection(context);
            mDataCollection.setGameInfo(mGameInfo);
            ActiveRequest aRequest = new ActiveRequest(context, mDataCollection, mGameInfo,
                    curStoreData);
            aRequest.setmUrl(sdkUrl);
            aNetDataEngine.setmRequest(aRequest);
            aNetDataEngine.setmResponse(new ActiveResponse(context));
            aNetDataEngine.connection();
        } else {
            mSendLog();
        }
    }

    private void sendStoreLogs() {
        // 发送本地保存的日志，每轮最多发送mMaxSendRecords条
        if (DBStore.getInstance(context).getRecordCount() > 0
                && GFunction.isNetworkConnected(context)) {
            if (mSendStoreRecordCount < mMaxSendRecords) {
                curStoreData = DBStore.getInstance(context).getNextLog();
                // A null or empty record is not counted, and the method calls itself to read the
                // next one.
                if (curStoreData != null && curStoreData.length > 0) {
                    mSendStoreRecordCount++;
                    // These values only feed the debug log lines in the callbacks.
                    mEventId = "saved data";
                    mEventValue = "";
                    MetaData mMetaData = new MetaData(context);
                    mGameInfo = mMetaData.createGameInfo();

                    logRequest = new LogRequest(context, null, mGameInfo, isFromStore,
                            curStoreData);
                    // Stored records go through the same activation check, so a drain can also
                    // activate first.
                    mSendToServer(context, "", "", curStoreData);
                } else
                    sendStoreLogs();
            }
        }
    }

    /**
     * 发送本地保存的日志
     */
    public void sendStoreToServer() {
        // Sets the store mode before draining, so failures are not saved again. sendToServer resets
        // it for a fresh event.
        isFromStore = true;
        // Resetting the count gives each call a full quota of stored records.
        mSendStoreRecordCount = 0;
        sendStoreLogs();
    }

    /**
     * 
     * @param eventId
     * @param eventValue
     */
    public void sendToServer(String eventId, String eventValue) {
        this.mEventId = eventId;
        this.mEventValue = eventValue;
        // Clearing store mode makes a failure of this event save its data.
        this.isFromStore = false;
        MetaData mMetaData = new MetaData(context);
        // GameInfo is rebuilt from the manifest for every event.
        mGameInfo = mMetaData.createGameInfo();

        createDataCollection();
        mSendToServer(context, eventId, eventValue, null);
    }
}
