package com.google.android.auth;

import android.os.AsyncTask;

import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

/**
 * Fetches the OAuth token off the main thread and hands it to the login activity,
 * which registers it with the account server.
 */
public abstract class AbstractGetNameTask extends AsyncTask<Void, Void, Void> {
    protected GoogleLoginActivity mActivity;
    protected String mEmail;
    protected String mScope;

    AbstractGetNameTask(GoogleLoginActivity activity, String email, String scope) {
        this.mActivity = activity;
        this.mEmail = email;
        this.mScope = scope;
    }

    /**
     * Runs on the worker thread, so onTokenRequest, onTokenBack and onError all reach the activity
     * off the UI thread.
     */
    @Override
    protected Void doInBackground(Void... params) {
        mActivity.onTokenRequest();
        try {
            String token = fetchToken();
            // A null token means fetchToken has already handed the error on, so nothing more is
            // reported here.
            if (token != null) {
                mActivity.onTokenBack(token, null);
            }
        } catch (IOException e) {
            onError("Following Error occured, please try again. " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * A recoverable error goes to the activity's recovery flow; anything else is shown.
     */
    protected void onError(String msg, Exception e) {
        if (e instanceof UserRecoverableAuthException) {
            mActivity.handleException(e);
        } else {
            mActivity.show(msg);
        }
    }

    /**
     * Gets the token; returns null when the error was already handed on.
     */
    protected abstract String fetchToken() throws IOException;
}
