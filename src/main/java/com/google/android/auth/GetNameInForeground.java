package com.google.android.auth;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

/**
 * Fetches the token in the foreground and hands the result or the
 * recoverable error back to the login activity.
 */
public class GetNameInForeground extends AbstractGetNameTask {
 
    public GetNameInForeground(GoogleLoginActivity activity, String name,
            String scope) {
        super(activity, name, scope);
    }
 
    @Override
    protected String fetchToken() throws IOException {
        String token = null;
        try {
            // Throws the recoverable exception instead of posting a notification.
            token = GoogleAuthUtil.getToken(mActivity, mEmail, mScope); 
        } catch (UserRecoverableAuthException e) {  
        	// Passes the exception so the activity can launch its recovery intent.
        	mActivity.onTokenBack(null, e) ;
        	
        } catch (GoogleAuthException e) {
        	// Nulls in both arguments mean a failure with no recovery path.
        	mActivity.onTokenBack(null, null) ;
        	
        } 
        return token;
    }
}
