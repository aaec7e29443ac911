// Stand-in for the Facebook SDK's AccessToken: Facebook sign-in is not served here, so there is never a
// current token.
package com.facebook;

import java.util.Date;
import java.util.Set;

public class AccessToken {

    private final Set<String> mPermissions;
    private final Date mExpires;

    public AccessToken(Set<String> permissions, Date expires) {
        mPermissions = permissions;
        mExpires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    public boolean isExpired() {
        return new Date().after(mExpires);
    }
}
