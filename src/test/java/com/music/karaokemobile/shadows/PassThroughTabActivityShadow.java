package com.music.karaokemobile.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Replaces ShadowTabActivity (which returns a detached TabHost) so the real TabActivity runs. */
@Implements(TabActivity.class)
public class PassThroughTabActivityShadow extends ClassicActivityShadow {
}
