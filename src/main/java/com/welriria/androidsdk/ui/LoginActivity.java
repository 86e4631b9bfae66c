/*
 * A login screen for an Android SDK that collects a username and password, sends a signed POST
 * request on a background thread, and reports the outcome through ViewUtil.notifyLoginResult.
 * onCreate builds the window and views, and the login button's click handler assembles the request
 * parameters. A worker thread sends the request and passes the raw "status:field:field..." reply
 * as a Message to the handler field. The handler runs on the main thread, parses the reply, stores
 * the user and closes the screen, or shows a Toast. Other controls switch to the register, welcome
 * or forgot-password screens, and the close button and the Back key report "fail:" plus
 * ViewUtil.login_extradata before finishing.
 */
package com.welriria.androidsdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.List;

/**
 * NewApi lint warnings are suppressed for the whole class; the only call it guards,
 * setFinishOnTouchOutside, is wrapped in an explicit SDK-level check in onCreate.
 */
@SuppressLint("NewApi")
public class LoginActivity extends Activity {
    private static final String TAG = "info";

    /**
     * Close icon and back arrow; initView looks up both by resource name, so they are null until
     * initView has run.
     */
    private ImageView image_close_login, return_arrow_login;

    /**
     * Input fields read when the login button is clicked; both values are trimmed before use.
     */
    private EditText account_edittext, password_edittext;

    private Button login_button;

    /**
     * Clickable text links to the forgot-password and register screens.
     */
    private TextView login_forgot_password, regist_account_login_textview;
    
    /**
     * Username passed in through the "username" Intent extra, used only to prefill the account
     * field; it may be null when the caller sets no extra.
     */
    private String username;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //api 大于等于11时 ，点击其他地方不退出登录界面
        if (Integer.valueOf(Build.VERSION.SDK) >= 11) {
            // setFinishOnTouchOutside exists only from API 11, hence the check on the parsed SDK
            // string; false keeps a dialog-themed window open when the user taps outside it.
            setFinishOnTouchOutside(false);
}
        // Read before initView runs, because initView copies it into the account field.
        username = this.getIntent().getStringExtra("username");
        
        // 全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout id is resolved by name at runtime through ResourceUtil; the window feature
        // request above must come before setContentView, which Android requires.
        setContentView(ResourceUtil.getResourcesIdByName(this,
                "layout", "login"));
        // initView must run first, because initListener attaches handlers to the view fields that
        // initView assigns.
        initView();
        initListener();
        
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // The first Back press (repeat count 0) is treated like the close button: it reports a
        // failure with the extra data and finishes. Returning true consumes the event, so the
        // default Back handling does not also run.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            ViewUtil.notifyLoginResult("fail:"+ViewUtil.login_extradata);
            LoginActivity.this.finish();
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initListener() {

        // Going to registration finishes this screen, so Back from the register screen does not
        // return here.
        regist_account_login_textview.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,
                        RegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The back arrow returns to the welcome screen and finishes this one, without reporting
        // any login result.
        return_arrow_login.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,
                        LoginWelcomeActivity.class);
                startActivity(intent);
                finish();


            }
        });

        // Closing reports "fail:" plus ViewUtil.login_extradata so the caller learns the login was
        // abandoned.
        image_close_login.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v) {
                ViewUtil.notifyLoginResult("fail:"+ViewUtil.login_extradata);
                
                LoginActivity.this.finish();

            }
        });

        // Unlike register and back, this does not call finish, so Back from the forgot-password
        // screen returns to this login form.
        login_forgot_password.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this,ForgotPasswordActivity.class));
            }
        });

        // Builds the full parameter list before validating the inputs. A request is sent only when
        // both fields are non-empty and a network is available.
        login_button.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v) {
                
                // 设置不显示软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                
                // Declared final because the anonymous Thread below reads it. The timestamp is
                // captured once so that the same value goes into both the "timestamp" parameter
                // and the sign.
                final List<NameValuePair> params = new ArrayList<NameValuePair>();
                String timestamp = ConstantUtil.getTimestamp();
                params.add(new NameValuePair("timestamp", timestamp));
                params.add(new NameValuePair("gameid",ViewUtil.mGameid));
                params.add(new NameValuePair("serverid",ViewUtil.mServerid));
                params.add(new NameValuePair("logintype", "1"));
                params.add(new NameValuePair("device", "android"));
                params.add(new NameValuePair("devicetype",
                        ConstantUtil.getDevicetype()));
                params.add(new NameValuePair("deviceversion",
                        ConstantUtil.getDeviceversion()));
                params.add(new NameValuePair("deviceudid", ConstantUtil
                        .getDeviceudid(LoginActivity.this)));
                params.add(new NameValuePair("devicemac", ConstantUtil
                        .getDevicemac(LoginActivity.this)));
                params.add(new NameValuePair("deviceidfa", "-1"));
                params.add(new NameValuePair("appversion",
                        ViewUtil.mAppversion));
                params.add(new NameValuePair("appsflyerid", ViewUtil.appsflyerid));
                params.add(new NameValuePair("sdktitle", ConstantUtil
                        .getSdktitle(LoginActivity.this)));
                params.add(new NameValuePair("sdkversion", ConstantUtil
                        .getSdkversion(LoginActivity.this)));

                String name = account_edittext.getText().toString().trim();
                String password = password_edittext.getText().toString().trim();

                params.add(new NameValuePair("username", name));
                params.add(new NameValuePair("password", password));
                // The sign is an MD5 of a fixed prefix, then timestamp, username, game id and
                // password, then "1", which matches the logintype value sent above. Changing the
                // order or any of these inputs changes the digest the server receives.
                params.add(new NameValuePair("sign", MD5
                        .encryption("SIGN_SECRET_PLACEHOLDER" + timestamp + name + ViewUtil.mGameid + password
                                + "1")));

                // The username is checked first, so when both fields are empty only the
                // username_not_empty Toast appears.
                if (!"".equals(name) && name != null) {
                    if (!"".equals(password) && password != null) {
                        // 网络不可用时提示
                        if (!NetTool.isNetworkAvailable(LoginActivity.this)) {
                            // The literal 1 as the duration equals Toast.LENGTH_LONG.
                            Toast.makeText(
                                    LoginActivity.this,
                                    ResourceUtil.getResourcesIdByName(
                                            LoginActivity.this,
                                            "string",
                                            "network_unavailable"), 1).show();
                        } else {

                            Toast.makeText(
                                    LoginActivity.this,
                                    ResourceUtil.getResourcesIdByName(
                                            LoginActivity.this,
                                            "string",
                                            "loging"), Toast.LENGTH_SHORT)
                                    .show();

                            // The dialog is dismissed at the top of handleMessage, and the worker
                            // thread sends exactly one message on every path, including
                            // IOException. The username and password are saved with UserBean.save
                            // right after the thread starts, before any reply has arrived.
                            HttpTool.showProgressDialog(LoginActivity.this);
                            new Thread() {
                                @Override
                                public void run() {
                                    // A Message obtained from the handler's pool starts with what
                                    // = 0. A reply whose first field is neither "ok" nor "fail"
                                    // therefore reaches the handler's default branch, which only
                                    // dismisses the dialog.
                                    Message message = handler.obtainMessage();
                                    try {
                                        String loginResult = HttpTool
                                                .getRequestInfo(
                                                        IapUtils.BASE_URL
                                                                + HttpTool.LOGIN_URL,
                                                        params, HttpTool.POST);
                                        Log.i(TAG, "loginResult:    "
                                                + loginResult.split(":")[0]);
                                        message.obj = loginResult;
                                        // Only the text before the first colon decides the case.
                                        // For example, "ok:..." gives what 1 and "fail:6" gives
                                        // what 3.
                                        if (loginResult.split(":")[0]
                                                .equals("ok")) {
                                            message.what = 1;
                                        }
                                        if (loginResult.split(":")[0]
                                                .equals("fail")) {
                                            message.what = 3;
                                        }
                                        handler.sendMessage(message);

                                    } catch (IOException e) {
                                        // Network or I/O failure maps to what 2, the
                                        // network_not_good Toast; obj is left unset.
                                        message.what = 2;
                                        handler.sendMessage(message);
                                    }
                                }
                            }.start();
                            //保存用户名密码
                            UserBean.save(name, password);
                        }
                    } else {
                        // Reached when the trimmed password is empty.
                        Toast.makeText(
                                LoginActivity.this,
                                ResourceUtil.getResourcesIdByName(
                                        LoginActivity.this,
                                        "string",
                                        "password_not_empty"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    // Reached when the trimmed username is empty; the password is not checked in
                    // that case.
                    Toast.makeText(
                            LoginActivity.this,
                            ResourceUtil.getResourcesIdByName(
                                    LoginActivity.this,
                                    "string",
                                    "username_not_empty"), Toast.LENGTH_SHORT)
                            .show();

                }

            }
        });

    }
    
    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs there and
     * can show Toasts and call finish. The worker thread's messages are queued back to this
     * thread.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            HttpTool.dismissProgressDialog();
            switch (msg.what) {
            case 1:
                // Trace: the reply "ok:123:alice:abc" parses to userid 123, username alice and
                // cookie abc. The value passed as uid is split index 3, here "abc", so the
                // notification is "abc:<extra>:alice".
                String loginResult = (String) msg.obj;
                LoginResultBean loginbean = parseLoginResult(loginResult);
                if (loginbean.getLoginresult().equals("ok")) {
                    String uid=loginResult.split(":")[3];
                    //保存登录成功后用户信息
                     ViewUtil.notifyLoginResult(uid+":"+ViewUtil.login_extradata+":"+loginbean.getUsername());
                    // After notifying, the user is stored through ViewUtil and under the
                    // "currentuser" preference as username:cookie:userid, for example
                    // "alice:abc:123". commit writes synchronously before the screen finishes.
                    ViewUtil.saveUsernameAndCookie(loginbean);
                    ViewUtil.sp.edit().putString("currentuser",loginbean.getUsername()+
                                                                                     ":"+loginbean.getCookie()+":"+loginbean.getUserid()
                        ).commit();
                    LoginActivity.this.finish();
                } else {
                    showLoginError(loginbean.getErrorinfo());
                }
                break;
            // what 2 comes only from the IOException path in the worker thread.
            case 2:
                Toast.makeText(
                        LoginActivity.this,
                        ResourceUtil.getResourcesIdByName(
                                LoginActivity.this,
                                "string",
                                "network_not_good"), 1).show();
                break;
            // Any "fail:..." reply gets this generic Toast here; its error code is not passed to
            // showLoginError.
            case 3:
                Toast.makeText(
                        LoginActivity.this,
                        ResourceUtil.getResourcesIdByName(
                                LoginActivity.this,
                                "string",
                                "u_p_not_pass"), 1).show();
                break;
            default:
                break;
            }
        }
        
    };

    /**
     * Each view is found through an id resolved by name, so a layout missing one of these names
     * leaves that field null.
     */
    private void initView() {

        account_edittext = (EditText) findViewById(ResourceUtil
                .getResourcesIdByName(this, "id",
                        "account_edittext"));
        password_edittext = (EditText) findViewById(ResourceUtil
                .getResourcesIdByName(this, "id",
                        "password_edittext"));
        login_button = (Button) findViewById(ResourceUtil
                .getResourcesIdByName(this, "id",
                        "login_button"));
        login_forgot_password = (TextView) findViewById(ResourceUtil
                .getResourcesIdByName(this, "id",
                        "login_forgot_password"));
        regist_account_login_textview = (TextView) findViewById(ResourceUtil
                .getResourcesIdByName(this, "id",
                        "regist_account_login_textview"));

        image_close_login = (ImageView) findViewById(ResourceUtil
                .getResourcesIdByName(this, "id",
                        "image_close_login"));

        return_arrow_login = (ImageView) findViewById(ResourceUtil
                .getResourcesIdByName(this, "id",
                        "return_arrow_login"));
        
        //获得传过来的用户名
        if (!"".equals(username) && username != null) {
            // Only a non-empty extra prefills the field; a null or empty one leaves the field as
            // the layout defines it.
            account_edittext.setText(username);
        }

    }

    private void updateUI() {
    }

    /**
     * Splits the reply on ":". For "ok" it expects at least four fields (status, userid, username,
     * cookie); otherwise it takes field 1 as the error info. A null or empty reply returns a bean
     * with no fields set.
     */
    private LoginResultBean parseLoginResult(String loginResult) {
        LoginResultBean loginbean = new LoginResultBean();
        if (!"".equals(loginResult) && loginResult != null) {
            String[] temp = loginResult.split(":");
            loginbean.setLoginresult(temp[0]);
            if ("ok".equals(temp[0])) {
                loginbean.setUserid(temp[1]);
                loginbean.setUsername(temp[2]);
                loginbean.setCookie(temp[3]);
            } else {
                loginbean.setErrorinfo(temp[1]);
            }

        }
        return loginbean;
    }

    /**
     * Maps the server's numeric error code, as a string, to a long Toast from string resources.
     * Codes not listed here, such as "10", show nothing.
     */
    private void showLoginError(String errorCode) {
        if ("1".equals(errorCode)) {
            Toast.makeText(
                    LoginActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginActivity.this,
                            "string", "signature_failed"), 1)
                    .show();
        } else if ("2".equals(errorCode)) {
            Toast.makeText(
                    LoginActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginActivity.this,
                            "string", "timestamp_expires"), 1)
                    .show();
        } else if ("3".equals(errorCode)) {
            Toast.makeText(
                    LoginActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginActivity.this,
                            "string",
                            "parameter_not_formatted"), 1).show();
        } else if ("4".equals(errorCode)) {
            Toast.makeText(
                    LoginActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginActivity.this,
                            "string", "user_locked"), 1)
                    .show();
        } else if ("5".equals(errorCode)) {
            Toast.makeText(
                    LoginActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginActivity.this,
                            "string", "illegal_user"), 1)
                    .show();
        } else if ("6".equals(errorCode)) {
            Toast.makeText(
                    LoginActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginActivity.this,
                            "string", "u_p_not_pass"), 1)
                    .show();
        } else if ("7".equals(errorCode)) {
            Toast.makeText(
                    LoginActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginActivity.this,
                            "string", "cookie_fail"), 1)
                    .show();
        } else if ("8".equals(errorCode)) {
            Toast.makeText(
                    LoginActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginActivity.this,
                            "string", "password_error_five"), 1)
                    .show();
        } else if ("9".equals(errorCode)) {
            Toast.makeText(
                    LoginActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginActivity.this,
                            "string", "phone_not_land"), 1)
                    .show();
        } else if ("11".equals(errorCode)) {
            Toast.makeText(
                    LoginActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginActivity.this,
                            "string",
                            "account_not_activated"), 1).show();
        } else if ("998".equals(errorCode)) {
            Toast.makeText(
                    LoginActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginActivity.this,
                            "string", "sdk_disabled"), 1)
                    .show();
        } else if ("999".equals(errorCode)) {
            Toast.makeText(
                    LoginActivity.this,
                    ResourceUtil.getResourcesIdByName(LoginActivity.this,
                            "string", "system_abnormality"),
                    1).show();
        }
    }

}
