/*
 * Builds a GameInfo for the running app from three sources. The manifest's application meta-data
 * gives the app ID, key, company ID and coop ID, the package info gives the version name, and the
 * first line of a raw resource named parent gives the channel. Failures are absorbed: whatever was
 * set before an exception stays, and the version is filled in after the try block regardless.
 */
package com.rallara.gameplatform.statistics.base.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.rallara.gameplatform.statistics.util.GLogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 获取游戏版本号，游戏ID配置标签的类
 */
public class MetaData {

    private Context aContext = null;

    /**
     * 初始化上下文
     * 
     * @param context
     *            app的上下文
     */
    public MetaData(Context context) {
        aContext = context;
    }

    /**
     * 创建游戏信息的工厂方法
     * 
     * @return 配置游戏信息
     */
    public GameInfo createGameInfo() {
        GameInfo aGameInfo = new GameInfo();

        PackageManager packageManager = aContext.getPackageManager();
        try {
            String pn = aContext.getPackageName();
            PackageInfo pinfo = packageManager.getPackageInfo(pn,
                    PackageManager.GET_UNINSTALLED_PACKAGES);

            ApplicationInfo appInfo = packageManager.getApplicationInfo(pn,
                    PackageManager.GET_META_DATA);

            // Bundle.getInt gives 0 for a missing or non-integer key, so those cases become an
            // empty app ID. A manifest without any meta-data throws here, and the catch keeps
            // GameInfo's defaults.
            int id = appInfo.metaData.getInt("FLGAMESDK_APP_ID");
            // 配置游戏ID
            if (id == 0) {
                aGameInfo.setAppId("");
            } else {
                aGameInfo.setAppId(Integer.toString(id));
            }

            // 配置游戏Key
            String keyString = appInfo.metaData
                    .getString("FLGAMESDK_APP_KEY");
            if (keyString == null) {
                // FL_PARTNER_KEY is read only when FLGAMESDK_APP_KEY is absent. With neither, the
                // key is null.
                keyString = appInfo.metaData.getString("FL_PARTNER_KEY");
            }
            aGameInfo.setAppKey(keyString);

            // 配置公司ID
            int cid = appInfo.metaData.getInt("FLGAMESDK_COMPANY_ID");
            if (cid == 0) {
                aGameInfo.setCompanyId("");
            } else {
                aGameInfo.setCompanyId(Integer.toString(cid));
            }
            // 配置游戏版本
            aGameInfo.setGameVersion(pinfo.versionName);
            // 配置渠道ID，raw资源中没有时使用合作ID

            String parentid = MetaData.getChannelNum(aContext);
            if (parentid.equals("-1")) {
                // A missing or empty coop ID yields -1, and otherwise its integer value is used.
                // Example: 1001 becomes the channel 1001, while 0, or a non-integer value that
                // getInt reads as 0, is ignored and the channel stays -1.
                String coopid = (appInfo.metaData.get("FLGAMESDK_COOP_ID") == null ||
                        appInfo.metaData.get("FLGAMESDK_COOP_ID").equals("")) ? "-1" : ("" + appInfo.metaData
                        .getInt("FLGAMESDK_COOP_ID"));
                if (!coopid.equals("0")) {
                    parentid = coopid;
                }
            }

            aGameInfo.setChannelId(parentid);

        } catch (Exception e) {
        }

        // Runs after the try, so the version is set even when reading meta-data failed. It
        // replaces the versionName stored above.
        aGameInfo.setGameVersion(getAppVersionName());

        return aGameInfo;
    }

    /**
     * 从raw资源parent中读取渠道号
     * 
     * @param context
     * @return 渠道号，读取失败时为"-1"
     */
    public static String getChannelNum(Context context) {
        String parent = "-1";
        try {
            String aid = context.getPackageName();
            Resources resource = context.getResources();
            String raw = aid + ".R$raw";
            // The resource ID is found by reflection on the R$raw class in a package named after
            // getPackageName(). If that class or its parent field is absent, the catch returns -1.
            Class<?> rawstr = Class.forName(raw);
            InputStream is = resource.openRawResource(((Integer) rawstr.getField("parent").get(rawstr))
                    .intValue());
            BufferedReader bfreader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // A missing first line or a blank one makes a later call throw, which also ends in -1.
            parent = bfreader.readLine().trim();
            bfreader.close();

            GLogUtils.d("chparent", parent + " " + parent.length());

            // 非负数且首字符不是数字时，去掉首字符
            if (!parent.substring(0, 1).equals("-")) {
                char first = parent.charAt(0);

                // Examples: c123 becomes 123, while 123 and -5 stay as read.
                if (first > '9' || first < '0') {
                    parent = parent.substring(1);
                }
            }

            GLogUtils.d("chparent", parent + " " + parent.length());

        } catch (Exception e) {
            parent = "-1";
        }

        return parent;
    }

    /**
     * Returns the version name, or an empty string when it is missing or the lookup throws. The
     * exception message is logged.
     */
    private String getAppVersionName() {
        String appVersion = "";
        try {
            String packageName = aContext.getPackageName();
            PackageManager packageManager = aContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            appVersion = packageInfo.versionName;
            if (TextUtils.isEmpty(appVersion)) {
                appVersion = "";
            }
        } catch (Exception x) {
            GLogUtils.d("flr", x.getMessage());

        }
        return appVersion;
    }

}
