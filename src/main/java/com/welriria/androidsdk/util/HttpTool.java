/*
 * Sends form-encoded requests through HttpURLConnection and returns the response body as one
 * string. It also shows and hides one blocking progress dialog kept in a static field.
 * getRequestInfo joins the parameters as name=value pairs separated by '&'. For POST it writes
 * them into the request body. For any other type, GET and DELETE included, it appends them to the
 * URL after '?'. The string constants are endpoint paths that are meant to be joined to a base
 * URL.
 */
package com.welriria.androidsdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpTool {
    /**
     * getRequestInfo checks only for POST; any other type value is sent as a GET.
     */
    public static final int POST = 2;
    public static final int GET = 1;
    public static final int DELETE = 3;

    public final static String LOGOUT_URL = "sdk.logout.php";//Logout Action 登出
    public final static String REG_URL = "sdk.reg.php";
    public final static String LOGIN_URL = "sdk.login.php";//Login Action 登入
    public final static String FBREG_URL = "sdk.fbreg.php";//Facebook Register Action Facebook 註冊

    public final static String QUICKREG_URL = "sdk.quickreg.php";//Quick Register
    public final static String QUICKBIND_URL = "sdk.quickbind.php";//Quick bind

    public final static String QUICKCHECK_URL = "sdk.quickcheck.php";//Quick Check
    public final static String GETORDERID_URL = "sdk.getorderid.php";//App GetOrder API
    public final static String IOSPAY_URL = "sdk.iospay.php";//Ios CreateOrder API
    public final static String ONESTORE_URL = "onestoreiap/";
    public final static String PAYOK_URL = "sdk.payok.php";//PayOK API
    public final static String WEBURL_URL = "sdk.weburl.php";
    public final static String DIRECTURL_URL = "sdk.directurl.php";
    public final static String STARTS_URL = "sdk.starts.php";
    public final static String THIRDREGISTER_URL = "sdk.googlereg.php";

    public final static String ADDROLE_URL = "sdk.addrole.php";

    public final static String BALANCE_URL = "sdk.balance.php";
    public final static String USERVERIFY_URL = "sdk.userverify.php";


    private static ProgressDialog updateLoginProgress = null;//进度条
    public static ProgressDialog progressDialog = null;
    public static int counter = 0;

    public static String getRequestInfo(String url, List<NameValuePair> params, int type) throws IOException {

        // "error" comes back only when a ProtocolException is caught before reading starts. Other
        // IOExceptions propagate to the caller.
        String result = "error";
        StringBuilder sb = new StringBuilder();
        if (null != params && !params.isEmpty()) {
            for (NameValuePair param : params) {
                // Only the values are URL-encoded, with the single-argument encode, which uses the
                // platform default encoding. Names are appended as given.
                sb.append(param.getName()).append('=').append(URLEncoder.encode(param.getValue())).append('&');
            }
            // Removes the trailing '&' left by the loop.
            sb.deleteCharAt(sb.length() - 1);
        }

        try {
            HttpURLConnection conn = null;

            if (POST == type) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                // 将请求参数写出去，输出即被提交流
                try {
                    DataOutputStream out =
                            new DataOutputStream(conn.getOutputStream());
                    // The body bytes use the platform default charset.
                    out.write(sb.toString().getBytes());
                    // flush输出流的缓冲
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    Log.e("HttpTool", e.toString());
                    // Rethrown after logging so the caller sees the failure instead of a partial
                    // result.
                    throw e;
                }


            } else {
                // With no parameters the URL still ends in a bare '?'.
                url = url + "?" + sb.toString();
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
            }

            // For HTTP error statuses (400 and above) getInputStream throws an IOException, which
            // propagates to the caller.
            InputStreamReader isr = new InputStreamReader(conn.getInputStream());
            BufferedReader reader = new BufferedReader(isr);
            String line = "";
            result = "";
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped and the lines are joined with nothing between them.
                result = result + line;
            }
            reader.close();
        } catch (ProtocolException e) {
            Log.e("HttpTool", e.toString());
        }

        // Logs the full response through android.util.Log directly, so Logcat's debug switch does
        // not silence it.
        Log.i("info", result);
        return result;
    }


    public static void showProgressDialog(Context context) {
        // A dialog is built only when none is showing, so repeated calls while one is up do not
        // stack dialogs.
        if (updateLoginProgress == null || !updateLoginProgress.isShowing()) {
            updateLoginProgress = new ProgressDialog(context);
            if (null != updateLoginProgress) {
                updateLoginProgress
                        .setIndeterminate(true);
                updateLoginProgress
                        .setCancelable(false);
                updateLoginProgress
                        .setCanceledOnTouchOutside(false);
                // The listener consumes every key, Back included, so together with
                // setCancelable(false) only dismissProgressDialog can close the dialog.
                updateLoginProgress
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            public boolean onKey(
                                    DialogInterface dialog,
                                    int keyCode,
                                    KeyEvent event) {
                                return true;
                            }
                        });
                updateLoginProgress.show();
            }
        }
    }

    public static void dismissProgressDialog() {
        // The field keeps the dismissed dialog; the next show call sees isShowing() false and
        // creates a new one.
        if (updateLoginProgress != null) {
            updateLoginProgress.dismiss();
        }
    }
}
