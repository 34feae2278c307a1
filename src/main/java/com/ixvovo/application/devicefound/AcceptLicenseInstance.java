package com.ixvovo.application.devicefound;

public class AcceptLicenseInstance {
    /** the module's licence was refused */
    public static final int LICENSE_CHECK_ERROR = 1;
}
