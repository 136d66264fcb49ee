package com.music.karaokemobile;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
