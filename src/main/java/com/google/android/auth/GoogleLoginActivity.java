/*
 * Runs a Google sign-in: it checks that Google Play services is usable, has the user pick a Google
 * account, starts a token task for that account, then registers the token with the game server and
 * reports the outcome. Control goes from greetTheUser to getUsername, which either opens the
 * account picker or starts the task built by getTask. The picker and the recovery screens return
 * through onActivityResult, which re-enters that path. The task reports back through onTokenBack
 * or handleException, and a registration result is posted to the Handler built in onCreate, which
 * notifies ViewUtil and finishes the activity.
 */
package com.google.android.auth;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.welriria.androidsdk.R;
import com.welriria.androidsdk.util.ConstantUtil;
import com.welriria.androidsdk.util.HttpTool;
import com.welriria.androidsdk.util.IapUtils;
import com.welriria.androidsdk.util.MD5;
import com.welriria.androidsdk.util.NameValuePair;
import com.welriria.androidsdk.util.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GoogleLoginActivity extends Activity {
 
    public static final String EXTRA_ACCOUNTNAME = "extra_accountname";
 
    /**
     * Request codes let onActivityResult tell which started activity has returned; each one is
     * routed to its own branch there.
     */
    static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
    static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
    static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
    static final int REQUEST_AUTHORIZATION = 1003; 
 
    // OAuth2 scope requested from Google
    private static final String SCOPE =  "oauth2:https://www.googleapis.com/auth/userinfo.profile";
    private static final String TAG = "PlayHelloActivity";
    /**
     * Extra key under which a Type constant's name() is stored, both by MainActivity and by the
     * background task's callback intent.
     */
    public static String TYPE_KEY = "type_key";
    private TextView mOut;
    private String mEmail;         // Received from newChooseAccountIntent(); passed to getToken()
    /**
     * uid, uname and pword are filled from the server reply in onTokenBack and then read by the
     * handler when it builds the login result string.
     */
    private String uid ;
    private String uname ;
    private String pword ;
    
    /**
     * Selects which token task class getTask builds.
     */
    public static enum Type {
    	FOREGROUND,BACKGROUND,BACKGROUND_WITH_SYNC;	
    } 
    private Type requestType;   
    
    /**
     * what 0 means the server registration succeeded and what -1 means it failed; any other value
     * is ignored.
     */
    private Handler handler;	// login result handler
 
    /**
     * Shows the progress dialog as a side effect, so every caller that starts a task gets the
     * dialog; it is dismissed later in onTokenBack, show or the handler.
     */
    private AbstractGetNameTask getTask(
            GoogleLoginActivity activity, String email, String scope) {
    	HttpTool.showProgressDialog(this);
        switch (requestType) {
        case FOREGROUND:
            return new GetNameInForeground(activity, email, scope);
        case BACKGROUND:
            return new GetNameInBackground(activity, email, scope);
        case BACKGROUND_WITH_SYNC:
            return new GetNameInBackgroundWithSync(activity, email, scope);
        default:
            return new GetNameInBackground(activity, email, scope);
        }
    }
 
    /**
     * Attempt to get the user name.  If the email address isn't known yet,
     * then call pickUserAccount() method so the user can pick an account.
     */
    private void getUsername() {
        if (mEmail == null) {
            pickUserAccount();
        } else {
            
            // With no network no task is started; only a toast is shown and the activity stays
            // open.
            if (isDeviceOnline()) {
                getTask(GoogleLoginActivity.this, mEmail, SCOPE).execute();
            } else {
                Toast.makeText(this, "No network connection available", Toast.LENGTH_SHORT).show();
            }
        }
    }
 
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A picked account is stored and getUsername is called again, which now skips the picker
        // and starts the token task.
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            if (resultCode == RESULT_OK) {
                mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                getUsername();
            } else  if (resultCode == Activity.RESULT_CANCELED){
		        // Without an account nothing more can be done, so the activity is closed.
		        Toast.makeText(this, "You must pick an account",  Toast.LENGTH_SHORT).show();
		        finish();
            }
        } else if ((requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR || requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR) && resultCode == RESULT_OK) {
            // Child activity was able to block the error - so we try again
            handleAuthorizeResult(resultCode, data);
            // Returning here skips the call to super for the recovery codes that completed with
            // RESULT_OK.
            return;
        } else if (requestCode == REQUEST_AUTHORIZATION) {
            // Runs the whole check-and-fetch path again from the Play services check.
            greetTheUser();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleAuthorizeResult(final int resultCode, final Intent data) {
        // A null data intent is reported through show, which closes the activity.
        if (data == null) {
            show("Unknown error, click the button again");
            return;
        }
        if (resultCode == RESULT_OK) {
            Log.i(TAG, "Retrying");
            HttpTool.showProgressDialog(this);
            // Retries with the same mEmail and SCOPE, so the account does not need to be picked
            // again.
            getTask(GoogleLoginActivity.this,mEmail, SCOPE).execute();
            return;
        } else if (resultCode == RESULT_CANCELED) {
            show("User rejected authorization.");
        } else {
            show("Unknown error, click the button again");
        }
    }
     
    /** Checks whether the device currently has a network connection */
    private boolean isDeviceOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline here.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }
 
    private void pickUserAccount() {
        // Limits the picker to Google accounts; the chosen name comes back in onActivityResult
        // under KEY_ACCOUNT_NAME.
        String[] accountTypes = new String[]{"com.google"};
        Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                accountTypes, false, null, null, null, null);
        startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
    }
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature( Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.accounts_tester);
        mOut = (TextView)findViewById(R.id.message);
 
        // Every fresh launch uses the foreground task, whatever type the starting intent carried.
        requestType = Type.FOREGROUND;
        // mEmail is still null at this point, so this call can only open the picker or show an
        // error; no token can arrive before the handler below is assigned.
        greetTheUser();
        handler = new Handler(){
            @Override
            public void handleMessage(android.os.Message msg) {
            	HttpTool.dismissProgressDialog();
				switch (msg.what) {
				case 0:
				    // For example, uid 42, extra data X, uname u1 and pword p1 produce
				    // "42:X:u1:p1:".
				    ViewUtil.notifyLoginResult(uid+":"+ViewUtil.login_extradata+":"+uname+":"+pword+":");
                    ViewUtil.notifyGoogleLoginResult("ok");
                    finish();
					break;
				case -1:
					 ViewUtil.notifyGoogleLoginResult("fail");
					 Toast.makeText(GoogleLoginActivity.this, R.string.unrecoverable_error, Toast.LENGTH_SHORT).show();
					 finish();
					break;
				default:
					break;
				}
            }
        };
    }
 
    /**
     * Checks that Google Play services are available and then gets the user name.
     */
    public void greetTheUser() {
        int isAvail = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (isAvail == ConnectionResult.SUCCESS){
            getUsername();
        } else if (GooglePlayServicesUtil.isUserRecoverableError(isAvail)) {
        	// The dialog is given request code 0, which matches none of the branches in
        	// onActivityResult.
        	GooglePlayServicesUtil.getErrorDialog(isAvail, this, 0).show();
        } else {
       	    Toast.makeText(this, R.string.unrecoverable_error,  Toast.LENGTH_SHORT).show();
        }
    }
 
    public void onTokenRequest(){
    	runOnUiThread(new Runnable() {
    		public void run() {
    		}
    	});
    }  
    
    public void handleException(final Exception e) {
        // Because this call comes from the AsyncTask, we must ensure that the following
        // code instead executes on the UI thread.
    	
    	HttpTool.showProgressDialog(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GooglePlayServicesAvailabilityException is a subclass of
                // UserRecoverableAuthException, so it has to be tested first or the second branch
                // would catch it.
                if (e instanceof GooglePlayServicesAvailabilityException) {
                    // The Google Play services APK is old, disabled, or not present.
                    // Show a dialog created by Google Play services that allows
                    // the user to update the APK
                	GooglePlayServicesAvailabilityException e1 = (GooglePlayServicesAvailabilityException) e;
                    int statusCode = e1.getConnectionStatusCode();
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, GoogleLoginActivity.this, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                    dialog.show();
                } else if (e instanceof UserRecoverableAuthException) {
                    // Unable to authenticate, such as when the user has not yet granted
                    // the app access to the account, but the user can fix this.
                    // Forward the user to an activity in Google Play services.
                	UserRecoverableAuthException e2 = (UserRecoverableAuthException) e;
                    Intent intent = e2.getIntent();
                    // The outcome comes back to onActivityResult under this code, and RESULT_OK
                    // there leads to a retry.
                    startActivityForResult(intent, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                }
            }
        });
    	
    }
 
    /**
     * This method is a hook for background threads and async tasks that need to provide the
     * user a response UI when an exception occurs.
     */ 
    public void show(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	HttpTool.dismissProgressDialog();
            	// The text shown is fixed; the message argument is not displayed.
            	Toast.makeText(GoogleLoginActivity.this, "network is not good or google is out of service", Toast.LENGTH_LONG).show();
            	finish();
		            }
        });
    }
 
    /** 
     * Called with the fetched token, or with null and the recoverable error
     * (if any) when fetching the token failed.
     */
    public void onTokenBack(String token,UserRecoverableAuthException e){
		HttpTool.dismissProgressDialog();
    	// A token leads to a blocking server call through registerAccount, and the outcome is
    	// passed to the handler as a message.
    	if(token!= null){
    		System.out.println(token);
    		String result = registerAccount(token);
    		Message msg = new Message();
    		// A reply whose first field is "ok" is read as ok:uid:uname:pword; for example,
    		// "ok:42:u1:p1" gives uid 42, uname u1, pword p1 and what 0. A null reply or any other
    		// reply gives -1.
    		if(result!=null&&result.split(":").length>0&&"ok".equals(result.split(":")[0])){
    			uname=result.split(":")[2];
    			uid=result.split(":")[1];
    			pword=result.split(":")[3];
    			msg.what = 0;
    		}else{
    			msg.what = -1;
    		}
    		handler.sendMessage(msg);
    	}else{
        	// The dismiss is posted to the UI thread because this method can be called from the
        	// task.
        	runOnUiThread(new Runnable() {
        		public void run() {
        			HttpTool.dismissProgressDialog();
        		}
        	});
        	System.out.println("get token failed");
          // Without an exception nothing else happens, and the activity stays open after the
          // dialog is dismissed.
          if(e != null){
           if (e instanceof GooglePlayServicesAvailabilityException) {
            GooglePlayServicesAvailabilityException e1 = (GooglePlayServicesAvailabilityException) e;
               int statusCode = e1.getConnectionStatusCode();
               Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, GoogleLoginActivity.this, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
               dialog.show();
           } else if (e instanceof UserRecoverableAuthException) {
        	   startActivityForResult(e.getIntent(), REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
           }
          }
    	}
    }
    
    
    /**
     * Returns the server's raw reply string, or null if the request throws an IOException;
     * onTokenBack treats null as a failure.
     */
    private String registerAccount(String token) {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>() ;
		paramsList.add(new NameValuePair("device", "android")) ;
		paramsList.add(new NameValuePair("devicetype",  ConstantUtil.getDevicetype())) ;
		paramsList.add(new NameValuePair("deviceversion", ConstantUtil.getDeviceversion())) ;
		paramsList.add(new NameValuePair("deviceudid", ConstantUtil.getDeviceudid(this))) ;
		paramsList.add(new NameValuePair("devicemac", ConstantUtil.getDevicemac(this))) ;
		paramsList.add(new NameValuePair("deviceidfa", "-1")) ;
		paramsList.add(new NameValuePair("appversion", ViewUtil.mAppversion)) ;
		paramsList.add(new NameValuePair("appsflyerid", ViewUtil.appsflyerid)) ;
		paramsList.add(new NameValuePair("timestamp", ConstantUtil.getTimestamp())) ;
		paramsList.add(new NameValuePair("f", ViewUtil.mF)) ;
		paramsList.add(new NameValuePair("token", token)) ;
		paramsList.add(new NameValuePair("gameid", ViewUtil.mGameid)) ;
		paramsList.add(new NameValuePair("serverid", ViewUtil.mServerid)) ;
		paramsList.add(new NameValuePair("sdktitle", ConstantUtil.getSdktitle(ViewUtil.mContext))) ;
		paramsList.add(new NameValuePair("sdkversion", ConstantUtil.getSdkversion(ViewUtil.mContext))) ;
		// The signature is the MD5 of a fixed prefix followed by the timestamp, f, the token and
		// the game id, joined in that order.
		paramsList.add(new NameValuePair("sign", MD5.encryption("SIGN_SECRET_PLACEHOLDER"+ConstantUtil.getTimestamp()+ViewUtil.mF+token+ViewUtil.mGameid))) ;
		String results =null;
		try {
			// Sends the parameter list as a GET request to the third-party register path under
			// BASE_URL.
			results  = HttpTool.getRequestInfo(IapUtils.BASE_URL + HttpTool.THIRDREGISTER_URL, paramsList, HttpTool.GET);
		} catch (IOException e) {
			e.printStackTrace();
		}  
		return results;
    }
}
