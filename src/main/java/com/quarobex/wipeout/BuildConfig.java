package com.quarobex.wipeout;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
