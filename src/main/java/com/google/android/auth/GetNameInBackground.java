package com.google.android.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableNotifiedException;

import java.io.IOException;

/**
 * Fetches the token in the background. When the user has to take action,
 * a notification is posted and a callback intent is broadcast afterwards.
 */
public class GetNameInBackground extends AbstractGetNameTask {
 
    /**
     * The callback intent built below carries this task's account name, and the library broadcasts
     * it after the user deals with a notification.
     */
    public GetNameInBackground(GoogleLoginActivity activity, String name,
            String scope) {
        super(activity, name, scope);
    }
 
    private Intent makeCallback(String accountName) {
        Intent callback = new Intent();
        // The action must match the one CallbackReceiver is registered for, or the broadcast never
        // reaches it.
        callback.setAction("com.google.android.gms.auth.sample.helloauth.Callback");//Custom android:action 
        callback.putExtra(GoogleLoginActivity.EXTRA_ACCOUNTNAME, accountName);
        // The BACKGROUND type travels with the callback, and CallbackReceiver copies it onto the
        // activity intent.
        callback.putExtra(GoogleLoginActivity.TYPE_KEY, GoogleLoginActivity.Type.BACKGROUND.name());
        return callback;
    }
 
    @Override
    protected String fetchToken() throws IOException {
        String token = null;
        try {
            // On a user-recoverable error this posts a notification instead of throwing a
            // recoverable exception, so token stays null here.
            token = GoogleAuthUtil.getTokenWithNotification(mActivity, mEmail, mScope, null, makeCallback(mEmail));
        } catch(UserRecoverableNotifiedException e) {
            // This error requires user involvement.  The callback is already set, so
            // we can ignore it, and atleast try again when the server fires the callback
            onError("Could not fetch token.", null);
        } catch (GoogleAuthException e) {
            onError("Unrecoverable error " + e.getMessage(), e);
        }
        // Null on either auth error. An IOException propagates to the caller.
        return token;
    }
    
    /**
     * Receives the callback broadcast and brings the login activity back up.
     */
    public static class CallbackReceiver extends BroadcastReceiver {
        public static final String TAG = "CallbackReceiver";
 
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle callbackExtras = intent.getExtras();
            Intent returnToActivity = new Intent(context, GoogleLoginActivity.class);
            // The receiver context is not an Activity, so a new task flag is required to start
            // one.
            returnToActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // All callback extras, including account name and type, are forwarded to the activity.
            returnToActivity.putExtras(callbackExtras);
            Log.i(TAG, "Received broadcast. Resurrecting activity");
            context.startActivity(returnToActivity);
        }
 
    }
     
}
