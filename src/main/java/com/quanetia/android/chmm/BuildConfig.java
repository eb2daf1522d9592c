package com.quanetia.android.chmm;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
