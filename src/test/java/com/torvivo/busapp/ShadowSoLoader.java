package com.torvivo.busapp;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host glue for Robolectric: a JVM has no native library directory for SoLoader to scan (its
 * ApplicationInfo.nativeLibraryDir is null), so Fresco's SoLoader.init runs in SoLoader's own test mode.
 */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {
    /**
     * This replaces only init(Context, int). Other overloads still run SoLoader's own code.
     */
    @Implementation
    protected static void init(Context context, int flags) {
        // Nothing native is loaded. Test mode is switched on instead of scanning a library
        // directory.
        SoLoader.setInTestMode();
    }
}
