// Stand-in for the camera's device SDK (native, reaches the camera): one command handle.
package com.jni;

public class UStorageDeviceModule {
    private static final UStorageDeviceModule INSTANCE = new UStorageDeviceModule();
    public final AOADeviceHandle gStorageCommandHandle = new AOADeviceHandle();

    public static UStorageDeviceModule getInstance() {
        return INSTANCE;
    }
}
