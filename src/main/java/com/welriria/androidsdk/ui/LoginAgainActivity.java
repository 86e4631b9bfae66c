/*
 * Presents a quick re-login screen for accounts saved on the device, where the user picks one,
 * removes one or signs in with its stored password. Saved "name:cookie" pairs are loaded into
 * datas, and one of them is shown as the selected account; a popup list built on the same data
 * lets the user change or delete entries. Network requests run on worker threads and post their
 * results to handler; handleMessage then acts on the message code (1 select, 2 delete, 3 login
 * result, 4 network failure, 5 bind-status result). All setup waits until the window first gains
 * focus, because the popup width comes from the measured account row. State is shared through
 * ViewUtil statics and the static kuaikeFlag, which records whether the selected account's stored
 * name carries the six-character "kuaike" prefix.
 */
package com.welriria.androidsdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welriria.androidsdk.adapter.OptionsAdapter;
import com.welriria.androidsdk.bean.LoginResultBean;
import com.welriria.androidsdk.util.ConstantUtil;
import com.welriria.androidsdk.util.HttpTool;
import com.welriria.androidsdk.util.IapUtils;
import com.welriria.androidsdk.util.MD5;
import com.welriria.androidsdk.util.NameValuePair;
import com.welriria.androidsdk.util.NetTool;
import com.welriria.androidsdk.util.ResourceUtil;
import com.welriria.androidsdk.util.UserBean;
import com.welriria.androidsdk.util.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own Handler.Callback, so each worker-thread result comes back through
 * handler and is processed on the main thread in handleMessage.
 */
@SuppressLint("NewApi")
public class LoginAgainActivity extends Activity implements Handler.Callback {
    /**
     * Chooses which arrow image the next dropdown tap shows: when true the tap sets arrow_click
     * and clears the flag, and when false it sets arrow_hover and sets the flag again. onCreate
     * sets it to true.
     */
    private boolean account_drop_imageview_flag;
    private LinearLayout account_again_layout;
    private TextView account_again_textview;
    private TextView is_quick_textview;
    private ImageView account_drop_imageview;
    /**
     * Width of account_again_layout, read once in initWidget and used as the popup width; this is
     * why initWidget waits for window focus, since it would be 0 before layout.
     */
    private int pwidth;
    private PopupWindow selectPopupWindow = null;
    private OptionsAdapter optionsAdapter = null;
    /**
     * Derived from the cookie as the text before its first underscore, for example cookie "77_xyz"
     * gives userid "77".
     */
    private String userid;
    /**
     * Holds the name without the "kuaike" prefix, and that is the form sent to the server and
     * passed to UserBean.getPassword.
     */
    private String username;
    private String cookie;
    /**
     * Each entry is "key:value" taken from ViewUtil.queryUsernameAndCookie(); code here reads
     * field 0 as the stored name and field 1 as the cookie.
     */
    private ArrayList<String> datas = new ArrayList<String>();
    private ListView account_listview = null;
    /**
     * Becomes true after initWidget has run once; the dropdown button opens the popup only after
     * that, because the popup is created in initWidget.
     */
    private boolean flag = false;
    private Button login_again_button;
    private ImageView image_close_login_again;
    private ImageView return_arrow_login_again;
    private Handler handler;
    private TextView bind_email_login_again_textview;// 绑定邮箱
    private TextView change_account;// 切换账号
    private TextView login_again_forgot_password;// 忘记密码

    /**
     * Static, so it keeps its value across instances until onCreate resets it; the login result
     * handler relies on it to put the prefix back on the returned name.
     */
    public static boolean kuaikeFlag = false;// 当前账号是否为快速注册账号
    private String kuaikeUsername = "";// 快速注册用户名

    /**
     * Asks the server for the account's bind status, but only when both userid and username are
     * non-empty. A response is posted as code 5 and an IOException as code 4, so the progress
     * dialog and any follow-up happen in handleMessage.
     */
    private void checkIsbind() {
        Log.i("info", "userid:     " + userid);
        Log.i("info", "username:     " + username);
        if (userid != null && !userid.equals("") && username != null
                && !username.equals("")) {
            final List<NameValuePair> params = new ArrayList<>();
            String timestamp = ConstantUtil.getTimestamp();
            params.add(new NameValuePair("timestamp", timestamp));
            params.add(new NameValuePair("gameid", ViewUtil.mGameid));
            params.add(new NameValuePair("serverid", ViewUtil.mServerid));
            params.add(new NameValuePair("userid", userid));
            params.add(new NameValuePair("sdktitle", ConstantUtil
                    .getSdktitle(LoginAgainActivity.this)));
            params.add(new NameValuePair("sdkversion", ConstantUtil
                    .getSdkversion(LoginAgainActivity.this)));
            // The signature is the MD5 of the fixed key string, then timestamp, userid and game id
            // joined in that order; changing the members or their order changes the digest.
            params.add(new NameValuePair("sign", MD5.encryption("SIGN_KEY_PLACEHOLDER"
                    + timestamp
                    + userid
                    + ViewUtil.mGameid)));

            // Runs on a separate thread because HttpTool.getRequestInfo blocks on the network; the
            // result reaches the UI only through handler.
            new Thread() {
                @Override
                public void run() {
                    // obtainMessage ties the message to handler, so sendMessage delivers it to
                    // this activity's handleMessage on the main thread.
                    Message msg = handler.obtainMessage();
                    try {
                        String checkResult = HttpTool.getRequestInfo(
                                IapUtils.BASE_URL + HttpTool.QUICKCHECK_URL,
                                params, HttpTool.GET);

                        Log.i("info", "checkResult:    " + checkResult);
                        msg.obj = checkResult;
                        msg.what = 5;
                        handler.sendMessage(msg);
                    } catch (IOException e) {
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                }
            }.start();

        }
    }

    /**
     * Chooses which saved account is shown and fills username, cookie, userid and kuaikeFlag from
     * it. The saved "currentuser" value is used when that exact string is in datas; otherwise the
     * last entry of datas is used.
     */
    private void initData() {
        String currentuser = ViewUtil.sp.getString("currentuser", "");
        Log.i("info", "currentuser:   " + currentuser);
        Log.i("info",
                "userinfo:   "
                        + ViewUtil.sp.getString("userinfo", ""));
        if (datas.contains(currentuser)) {
            // Example: entry "kuaikeabc:77_xyz" shows "abc", sets username "abc", cookie "77_xyz"
            // and userid "77"; substring(6) drops the six-character prefix.
            if (currentuser.split(":")[0].startsWith("kuaike")) {
                account_again_textview.setText(currentuser.split(":")[0]
                        .substring(6));
                kuaikeFlag = true;
                kuaikeUsername = currentuser.split(":")[0]
                        .substring(6);
                Log.i("info", "kuaikeUsername::::          " + kuaikeUsername);
                username = currentuser.split(":")[0].substring(6);
                // The quick_username string resource is followed by the name without its prefix,
                // and the label is shown only for prefixed accounts.
                is_quick_textview.setText(getResources().getString(
                        ResourceUtil.getResourcesIdByName(
                                LoginAgainActivity.this, "string",
                                "quick_username"))
                        + kuaikeUsername);
                is_quick_textview.setVisibility(View.VISIBLE);
            } else {
                kuaikeFlag = false;
                account_again_textview.setText(currentuser.split(":")[0]);
                username = currentuser.split(":")[0];
                is_quick_textview.setVisibility(View.GONE);
            }
            // split(":")[1] requires at least one colon in the entry; without one it throws
            // ArrayIndexOutOfBoundsException.
            cookie = currentuser.split(":")[1];
            userid = cookie.split("_")[0];
            Log.i("info", "LoginAgainActivity  userid  111:   " + userid);
        } else {
            // This fallback needs datas to contain at least one entry, because an empty list makes
            // get(-1) throw IndexOutOfBoundsException.
            if (datas.get(datas.size() - 1).split(":")[0].startsWith("kuaike")) {
                kuaikeFlag = true;
                account_again_textview.setText(datas.get(datas.size() - 1)
                        .split(":")[0].substring(6));
                username = datas.get(datas.size() - 1).split(":")[0]
                        .substring(6);
                is_quick_textview.setText(getResources().getString(
                        ResourceUtil.getResourcesIdByName(
                                LoginAgainActivity.this, "string",
                                "quick_username"))
                        + username);
                is_quick_textview.setVisibility(View.VISIBLE);
            } else {
                kuaikeFlag = false;
                account_again_textview.setText(datas.get(datas.size() - 1)
                        .split(":")[0]);
                username = datas.get(datas.size() - 1).split(":")[0];
                is_quick_textview.setVisibility(View.GONE);
            }
            // Same derivation as above: cookie is the second colon field and userid is the cookie
            // text before the first underscore.
            cookie = datas.get(datas.size() - 1).split(":")[1];
            userid = cookie.split("_")[0];

            // The bind check starts automatically only in this fallback branch and only for a
            // prefixed account, at most once while ViewUtil.isfirstcheck stays false after being
            // cleared here.
            if (kuaikeFlag && ViewUtil.isfirstcheck) {
                ViewUtil.isfirstcheck = false;
                // 检查绑定状态
                checkIsbind();
            }
            Log.i("info", "LoginAgainActivity  userid  222:   " + userid);
        }

    }

    /**
     * Rebuilds datas from the persisted name and cookie map. Iteration follows HashMap order, so
     * the "last" entry that initData falls back on is not defined by insertion time.
     */
    private void initDatas() {
        datas.clear();
        HashMap<String, String> userinfo = ViewUtil.queryUsernameAndCookie();
        Iterator iterator = userinfo.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry user = (Map.Entry) iterator.next();
            datas.add(user.getKey() + ":" + user.getValue());
        }
    }

    private void initListener() {
        bind_email_login_again_textview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Shares the ViewUtil.isfirstcheck guard with initData, so after either path has
                // started a check, later taps on the bind link do nothing.
                if (ViewUtil.isfirstcheck) {
                    ViewUtil.isfirstcheck = false;
                    // 检查绑定状态
                    checkIsbind();
                }
            }
        });
        return_arrow_login_again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The back arrow returns to LoginWelcomeActivity and closes this screen, without
                // reporting a login result.
                startActivity(new Intent(LoginAgainActivity.this,
                        LoginWelcomeActivity.class));
                finish();
            }
        });

        image_close_login_again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing reports "fail:" plus the stored extra data to the caller, the same
                // string the back key sends.
                ViewUtil.notifyLoginResult("fail"
                        + ":" + ViewUtil.login_extradata);
                finish();
            }
        });
        account_drop_imageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The two branches only swap the arrow image; the popup opens on every tap once
                // flag is true, whatever image is showing.
                if (account_drop_imageview_flag) {
                    account_drop_imageview
                            .setImageResource(ResourceUtil
                                    .getResourcesIdByName(
                                            LoginAgainActivity.this,
                                            "drawable", "arrow_click"));
                    account_drop_imageview_flag = false;
                } else {
                    account_drop_imageview
                            .setImageResource(ResourceUtil
                                    .getResourcesIdByName(
                                            LoginAgainActivity.this,
                                            "drawable", "arrow_hover"));
                    account_drop_imageview_flag = true;
                }
                if (flag) {
                    popupWindwShowing();
                }
            }
        });

        login_again_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no network only a toast is shown and no request or progress dialog is
                // started.
                if (!NetTool.isNetworkAvailable(LoginAgainActivity.this)) {
                    Toast.makeText(
                            LoginAgainActivity.this,
                            ResourceUtil.getResourcesIdByName(
                                    LoginAgainActivity.this, "string",
                                    "network_unavailable"),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The dialog is dismissed at the top of handleMessage, which runs for both the
                    // success code 3 and the failure code 4.
                    HttpTool.showProgressDialog(LoginAgainActivity.this);// 显示进度条
                    final List<NameValuePair> params = new ArrayList<>();
                    String timestamp = ConstantUtil.getTimestamp();
                    params.add(new NameValuePair("timestamp", timestamp));
                    params.add(new NameValuePair("gameid", ViewUtil.mGameid));
                    params.add(new NameValuePair("serverid", ViewUtil.mServerid));
                    // logintype "1" is also the last item in the signature string below, so the
                    // two values go together.
                    params.add(new NameValuePair("logintype", "1"));
                    params.add(new NameValuePair("device", "android"));
                    params.add(new NameValuePair("devicetype", ConstantUtil
                            .getDevicetype()));
                    params.add(new NameValuePair("deviceversion", ConstantUtil
                            .getDeviceversion()));
                    params.add(new NameValuePair("deviceudid", ConstantUtil
                            .getDeviceudid(LoginAgainActivity.this)));
                    params.add(new NameValuePair("devicemac", ConstantUtil
                            .getDevicemac(LoginAgainActivity.this)));
                    params.add(new NameValuePair("deviceidfa", "-1"));
                    params.add(new NameValuePair("appversion",
                            ViewUtil.mAppversion));
                    params.add(new NameValuePair("appsflyerid",
                            ViewUtil.appsflyerid));
                    params.add(new NameValuePair("sdktitle", ConstantUtil
                            .getSdktitle(LoginAgainActivity.this)));
                    params.add(new NameValuePair("sdkversion", ConstantUtil
                            .getSdkversion(LoginAgainActivity.this)));
                    params.add(new NameValuePair("username", username));
                    // The password is looked up by the unprefixed username, the same key the
                    // signature uses.
                    params.add(new NameValuePair("password", UserBean
                            .getPassword(username)));
                    // Signature order: fixed key, timestamp, username, game id, password, then
                    // "1".
                    params.add(new NameValuePair("sign", MD5.encryption("SIGN_KEY_PLACEHOLDER"
                            + timestamp + username + ViewUtil.mGameid
                            + UserBean.getPassword(username) + "1")));
                    String f = ViewUtil.mF;

                    // A duration of 0 equals Toast.LENGTH_SHORT.
                    Toast.makeText(
                            LoginAgainActivity.this,
                            ResourceUtil.getResourcesIdByName(
                                    LoginAgainActivity.this, "string", "loging"),
                            0).show();
                    // The login response is posted as code 3 and an IOException as code 4.
                    new Thread() {
                        @Override
                        public void run() {
                            Message msg = handler.obtainMessage();
                            try {
                                String loginResult = HttpTool
                                        .getRequestInfo(IapUtils.BASE_URL
                                                + HttpTool.LOGIN_URL, params, HttpTool.GET);
                                Log.i("info", "loginResult:    " + loginResult);
                                msg.obj = loginResult;
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } catch (IOException e) {
                                msg.what = 4;
                                handler.sendMessage(msg);
                            }

                        }
                    }.start();
                }
            }
        });
    }

    /**
     * Loads the account list, picks the shown account, then builds the dropdown popup. It must run
     * after handler exists, because initData may start checkIsbind and the adapter gets the same
     * handler.
     */
    private void initPopuWindow() {
        initDatas();
        initData();
        View view = getLayoutInflater().inflate(ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                "layout",
                "options"),
                null);
        account_listview = (ListView) view.findViewById(ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                        "id",
                        "account_listview"
        )
        );
        // The adapter shares the datas list object, so changes made in handleMessage appear after
        // notifyDataSetChanged; codes 1 and 2 read selIndex and delIndex from the message bundle.
        optionsAdapter = new OptionsAdapter(LoginAgainActivity.this, handler,
                datas);
        account_listview.setAdapter(optionsAdapter);
        // The last argument makes the popup focusable, and the width comes from the measured
        // account row.
        selectPopupWindow = new PopupWindow(view, pwidth,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setOutsideTouchable(true);
        // 这个是为了点击"返回Back"也能使其消失，并且并不会影响你的背景
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * Setup order matters: handler first, then the views, then pwidth from the laid-out row, then
     * initPopuWindow (which uses all of them), then the listeners.
     */
    private void initWidget() {
        handler = new Handler(this);
        account_again_layout = (LinearLayout) findViewById(ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                "id",
                "account_again_layout"));
        account_again_textview = (TextView) findViewById(ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                "id",
                "account_again_textview"));

        bind_email_login_again_textview = (TextView) findViewById(ResourceUtil.getResourcesIdByName(
                LoginAgainActivity.this,
                "id",
                "bind_email_login_again_textview"
        )
        );
        change_account = (TextView) findViewById(ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                "id",
                "change_account"));
        login_again_forgot_password = (TextView) findViewById(ResourceUtil.getResourcesIdByName(LoginAgainActivity
                .this,
                "id",
                "login_again_forgot_password"));
        is_quick_textview = (TextView) findViewById(ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                "id",
                "is_quick_textview"));
        account_drop_imageview = (ImageView) findViewById(ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                "id", "account_drop_imageview"));
        login_again_button = (Button) findViewById(ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                "id",
                "login_again_button"));
        image_close_login_again = (ImageView) findViewById(ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                "id",
                "image_close_login_again"));
        return_arrow_login_again = (ImageView) findViewById(ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                "id",
                "return_arrow_login_again"));
        // Gives a real width only after layout, which is why onWindowFocusChanged calls initWidget
        // and onCreate does not.
        pwidth = account_again_layout.getWidth();
        initPopuWindow();
        initListener();
    }

    /**
     * Parses a colon-separated reply: "ok:userid:username:cookie" on success, otherwise
     * "code:errorinfo". Example: "ok:77:abc:77_xyz" sets userid 77, username abc, cookie 77_xyz.
     * An empty or null reply returns a bean with no fields set.
     */
    private LoginResultBean parseLoginResult(String loginResult) {
        LoginResultBean loginResultBean = new LoginResultBean();
        if (!"".equals(loginResult) && loginResult != null) {
            String[] loginInfos = loginResult.split(":");
            loginResultBean.setLoginresult(loginInfos[0]);
            // An "ok" reply needs four fields and any other reply needs two; shorter replies throw
            // ArrayIndexOutOfBoundsException.
            if ("ok".equals(loginInfos[0])) {
                loginResultBean.setUserid(loginInfos[1]);
                loginResultBean.setUsername(loginInfos[2]);
                loginResultBean.setCookie(loginInfos[3]);
            } else {
                loginResultBean.setErrorinfo(loginInfos[1]);
            }
        }
        return loginResultBean;
    }

    // 显示登录错误提示信息
    private void showLoginError(String errorCode) {
        // Each known code shows one string resource as a long toast; codes not listed here, and
        // null, show nothing.
        if ("1".equals(errorCode)) {
            Toast.makeText(
                    LoginAgainActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                            "string", "signature_failed"), Toast.LENGTH_LONG)
                    .show();
        } else if ("2".equals(errorCode)) {
            Toast.makeText(
                    LoginAgainActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                            "string", "timestamp_expires"), Toast.LENGTH_LONG)
                    .show();
        } else if ("3".equals(errorCode)) {
            Toast.makeText(
                    LoginAgainActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                            "string", "parameter_not_formatted"),
                    Toast.LENGTH_LONG).show();
        } else if ("4".equals(errorCode)) {
            Toast.makeText(
                    LoginAgainActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                            "string", "user_locked"), Toast.LENGTH_LONG)
                    .show();
        } else if ("5".equals(errorCode)) {
            Toast.makeText(
                    LoginAgainActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                            "string", "illegal_user"), Toast.LENGTH_LONG)
                    .show();
        } else if ("6".equals(errorCode)) {
            Toast.makeText(
                    LoginAgainActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                            "string", "u_p_not_pass"), Toast.LENGTH_LONG)
                    .show();
        } else if ("7".equals(errorCode)) {
            Toast.makeText(
                    LoginAgainActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                            "string", "account_expired"), Toast.LENGTH_LONG)
                    .show();
            // Code 7 is the only code that leaves this screen: it opens LoginActivity with the
            // current username and finishes.
            Intent intent = new Intent(LoginAgainActivity.this,
                    LoginActivity.class);
            intent.putExtra("username", username);
            startActivity(intent);
            finish();
        } else if ("8".equals(errorCode)) {
            Toast.makeText(
                    LoginAgainActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                            "string", "password_error_five"), Toast.LENGTH_LONG)
                    .show();
        } else if ("9".equals(errorCode)) {
            Toast.makeText(
                    LoginAgainActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                            "string", "phone_not_land"), Toast.LENGTH_LONG)
                    .show();
        } else if ("11".equals(errorCode)) {
            Toast.makeText(
                    LoginAgainActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                            "string", "account_not_activated"),
                    Toast.LENGTH_LONG).show();
        } else if ("998".equals(errorCode)) {
            Toast.makeText(
                    LoginAgainActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                            "string", "sdk_disabled"), Toast.LENGTH_LONG)
                    .show();
        } else if ("999".equals(errorCode)) {
            Toast.makeText(
                    LoginAgainActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginAgainActivity.this,
                            "string", "system_abnormality"), Toast.LENGTH_LONG)
                    .show();
        }
    }

    // 关闭账号下拉列表
    public void dismiss() {
        // Needs selectPopupWindow to have been built in initPopuWindow; before that it throws
        // NullPointerException.
        selectPopupWindow.dismiss();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only codes 1 and 2 read the bundle, and they take their indices from it.
        Bundle bundle = msg.getData();
        // Runs for every message code, including list selection and deletion, and closes whatever
        // progress dialog HttpTool is showing.
        HttpTool.dismissProgressDialog();
        switch (msg.what) {
            // 选择用户名
            case 1:
                // Same parsing as initData: entry "kuaikeabc:77_xyz" shows "abc" with the quick
                // label, and a plain entry "bob:9_k" shows "bob" with the label hidden.
                int selIndex = bundle.getInt("selIndex");
                if (datas.get(selIndex).split(":")[0].startsWith("kuaike")) {
                    kuaikeFlag = true;
                    account_again_textview.setText(datas.get(selIndex)
                            .split(":")[0].substring(6));
                    username = datas.get(selIndex).split(":")[0].substring(6);
                    is_quick_textview.setText(getResources().getString(
                            ResourceUtil.getResourcesIdByName(
                                    LoginAgainActivity.this, "string",
                                    "quick_username"))
                            + datas.get(selIndex).split(":")[0].substring(6));
                    is_quick_textview.setVisibility(View.VISIBLE);
                } else {
                    kuaikeFlag = false;
                    account_again_textview.setText(datas.get(selIndex).split(
                            ":")[0]);
                    username = datas.get(selIndex).split(":")[0];
                    is_quick_textview.setVisibility(View.GONE);
                }

                // Selecting an account replaces cookie and userid, so a later bind check or login
                // uses the new account.
                cookie = datas.get(selIndex).split(":")[1];
                userid = cookie.split("_")[0];
                dismiss();
                break;
            // 删除用户名
            case 2:
                int delIndex = bundle.getInt("delIndex");
                // The entry is saved before removal so its name and cookie can still be compared
                // and deleted from storage below.
                String delData = datas.get(delIndex);
                datas.remove(delIndex);
                // If the removed entry's cookie matches the one on screen and entries remain,
                // initData picks a new account to show.
                if (delData.split(":")[1].equals(cookie) && datas.size() > 0) {
                    initData();
                }
                // With no accounts left, the popup closes and the user returns to the welcome
                // screen; the storage update below still runs before this message is done.
                if (datas.size() == 0) {
                    dismiss();
                    finish();
                    startActivity(new Intent(LoginAgainActivity.this,
                            LoginWelcomeActivity.class));
                }
                HashMap<String, String> userinfo = ViewUtil
                        .queryUsernameAndCookie();
                // Persistence is keyed by the stored name (field 0). "currentuser" is cleared only
                // when it equals the removed entry exactly.
                if (userinfo.containsKey(delData.split(":")[0])) {
                    userinfo.remove(delData.split(":")[0]);
                    if (delData.equals(ViewUtil.sp.getString("currentuser", ""))) {
                        ViewUtil.sp.edit()
                                .putString("currentuser", "").commit();
                    }
                }
                ViewUtil.putUsernameAndCookie2sp(userinfo);
                optionsAdapter.notifyDataSetChanged();
                break;
            case 3:
                String loginResult = (String) msg.obj;
                LoginResultBean loginResultBean = parseLoginResult(loginResult);
                String resultUserName = "";
                // For quick accounts the prefix is added back so the saved key matches datas,
                // while resultUserName keeps the name without the prefix; "abc" becomes
                // "kuaikeabc" when saved and stays "abc" for the caller.
                if (kuaikeFlag) {
                    loginResultBean.setUsername("kuaike"
                            + loginResultBean.getUsername());
                    resultUserName = loginResultBean.getUsername().substring(6,
                            loginResultBean.getUsername().length());
                } else {
                    resultUserName = loginResultBean.getUsername();
                }
                if ("ok".equals(loginResultBean.getLoginresult())) {
                    // The caller receives field 3 of the raw reply (the cookie), the extra data
                    // and the display name; for "ok:77:abc:77_xyz" on a plain account that gives
                    // "77_xyz:" + extra + ":abc".
                    ViewUtil.notifyLoginResult(loginResult.split(":")[3] + ":"
                            + ViewUtil.login_extradata + ":" + resultUserName);
                    // 保存用户信息
                    ViewUtil.saveUsernameAndCookie(loginResultBean);
                    // "currentuser" is saved as name:cookie:userid, using the prefixed name for
                    // quick accounts.
                    ViewUtil.sp.edit()
                            .putString(
                                    "currentuser",
                                    loginResultBean.getUsername()
                                            + ":"
                                            + loginResultBean.getCookie()
                                            + ":"
                                            + loginResultBean.getUserid())
                            .commit();
                    finish();
                } else {
                    showLoginError(loginResultBean.getErrorinfo());
                }
                break;
            case 4:
                // Code 4 covers an IOException from either the login request or the bind-status
                // request.
                Toast.makeText(
                        LoginAgainActivity.this,
                        ResourceUtil.getResourcesIdByName(
                                LoginAgainActivity.this, "string",
                                "network_not_good"), Toast.LENGTH_LONG).show();
                break;
            case 5:
                // The reply is expected as "ok:status"; statuses 1, 2 and 3 all open
                // BindEmailActivity with the same userid, cookie and username extras and close
                // this screen, and any other status does nothing.
                String result = (String) msg.obj;
                if (result.split(":")[0].equals("ok")) {// 检测成功
                    Intent intent = new Intent();
                    if (result.split(":")[1].equals("1")) {
                        intent.putExtra("userid", userid);
                        intent.putExtra("cookie", cookie);
                        intent.putExtra("username", username);
                        intent.setClass(LoginAgainActivity.this,
                                BindEmailActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (result.split(":")[1].equals("2")) {
                        intent.putExtra("userid", userid);
                        intent.putExtra("cookie", cookie);
                        intent.putExtra("username", username);
                        intent.setClass(LoginAgainActivity.this,
                                BindEmailActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (result.split(":")[1].equals("3")) {
                        intent.putExtra("userid", userid);
                        intent.putExtra("cookie", cookie);
                        intent.putExtra("username", username);
                        intent.setClass(LoginAgainActivity.this,
                                BindEmailActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Toast.makeText(
                            LoginAgainActivity.this,
                            ResourceUtil
                                    .getResourcesIdByName(
                                            LoginAgainActivity.this,
                                            "string",
                                            "get_bindemail_status_fail"),
                            Toast.LENGTH_LONG).show();
                }
            default:
                break;
        }
        // Returning false means the Handler's own handleMessage also runs after this callback.
        return false;
    }

    /**
     * Resets per-screen state, including the static kuaikeFlag left over from an earlier instance.
     * Widgets are not set up here, because their sizes are not known yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account_drop_imageview_flag = true;
        kuaikeFlag = false;
        userid = "";
        username = "";
        // Build.VERSION.SDK is the API level as a string; setFinishOnTouchOutside exists from API
        // 11, and calling it with false stops a touch outside the window from closing the screen.
        if (Integer.valueOf(Build.VERSION.SDK) >= 11) {
            this.setFinishOnTouchOutside(false);
        }
        // requestWindowFeature has to be called before setContentView, otherwise Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.getResourcesIdByName(
                LoginAgainActivity.this, "layout", "login_again"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event counts, so holding the key does not report the failure
        // twice; other keys are passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            ViewUtil.notifyLoginResult("fail:" + ViewUtil.login_extradata);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The loop body runs at most once because flag becomes true, so only the first focus gain
        // sets up the widgets and later focus changes do nothing.
        while (!flag) {
            initWidget();
            flag = true;
        }

    }

    public void popupWindwShowing() {
        // Opens the account list directly under the account row with no offset, matching the row's
        // width.
        selectPopupWindow.showAsDropDown(account_again_layout, 0, 0);
    }

}
