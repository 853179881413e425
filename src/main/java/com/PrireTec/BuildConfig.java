package com.PrireTec;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
