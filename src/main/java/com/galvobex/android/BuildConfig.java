package com.galvobex.android;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
