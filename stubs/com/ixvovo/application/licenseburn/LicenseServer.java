// Stand-in for the licence server, which is not in this project.
// It always refuses: it holds no key and no licence, and no setting lets one through.
package com.ixvovo.application.licenseburn;

import java.io.IOException;

public class LicenseServer {
    /** Returns the licence (hex) for the device; this stand-in always refuses. */
    public static String requestLicense(String modelName, String wifiSsid) throws IOException {
        throw new IOException("no licence for " + modelName + " / " + wifiSsid);
    }
}
