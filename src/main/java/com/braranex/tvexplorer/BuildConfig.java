package com.braranex.tvexplorer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
