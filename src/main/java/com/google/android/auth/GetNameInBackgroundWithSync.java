package com.google.android.auth;

/**
 * Fetches the token in the background like GetNameInBackground, for the
 * BACKGROUND_WITH_SYNC request type.
 */
public class GetNameInBackgroundWithSync extends GetNameInBackground {

    /**
     * Adds no behaviour of its own; only the type differs from GetNameInBackground.
     */
    public GetNameInBackgroundWithSync(GoogleLoginActivity activity, String name,
            String scope) {
        super(activity, name, scope);
    }
}
