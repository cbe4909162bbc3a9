package com.veldanix.crazycircle;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
