package com.music.karaokemobile.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's fake ShadowTabHost (which only records TabSpecs and never starts the
 * tab activities) with a shadow that has no @Implementation methods, so the real TabHost runs.
 */
@Implements(TabHost.class)
public class PassThroughTabHostShadow extends ShadowViewGroup {
}
