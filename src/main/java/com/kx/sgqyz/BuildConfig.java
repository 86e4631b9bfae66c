package com.kx.sgqyz;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
