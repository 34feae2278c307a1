// Stand-in for the licence verifier, which is not in this project (nor is its key): every check is refused.
package com.ixvovo.application.devicefound;

public class LexinLicenseCheckInstance {
    private static final LexinLicenseCheckInstance instance = new LexinLicenseCheckInstance();

    public static LexinLicenseCheckInstance getInstance() {
        return instance;
    }

    /** Always false: the licence is refused. */
    public boolean startLicenseCheck(byte[] licBuf, String ssid) {
        return false;
    }
}
