/*
 * Declares the permission name string for download manager access.
 */
package com.ixvinia.bddisksearch;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DOWNLOAD_MANAGER="android.permission.ACCESS_DOWNLOAD_MANAGER";
    }
}
