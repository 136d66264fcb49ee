package com.music.karaokemobile.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Replaces ShadowTabHost.ShadowTabSpec so that the real TabSpec (and its content strategy) is used. */
@Implements(TabHost.TabSpec.class)
public class PassThroughTabSpecShadow {
}
