package com.music.karaokemobile.shadows;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ActivityThread.performLaunchActivity (used by LocalActivityManager for tab children) asks
 * whether the intent is an SDK-sandbox activity, with ActivityThread.mSystemContext (null under
 * Robolectric) and IPackageManager.getSdkSandboxPackageName (unsupported by Robolectric). Never is.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class NoSdkSandboxActivityShadow {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
