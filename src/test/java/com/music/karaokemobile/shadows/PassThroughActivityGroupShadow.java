package com.music.karaokemobile.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Replaces ShadowActivityGroup so getCurrentActivity() comes from the real LocalActivityManager. */
@Implements(ActivityGroup.class)
public class PassThroughActivityGroupShadow extends ClassicActivityShadow {
}
