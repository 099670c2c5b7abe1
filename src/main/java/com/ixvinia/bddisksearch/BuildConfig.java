package com.ixvinia.bddisksearch;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
