// Stand-in for Intertrust Wasabi's Runtime (the Wasabi DRM SDK is not served by any registry): a
// plain DRM runtime with no licences. initialize only makes sure its data directory exists.
package com.intertrust.wasabi;

import java.io.File;

public class Runtime {

    private Runtime() {
    }

    public static void initialize(String dataDirectory) throws ErrorCodeException {
        File directory = new File(dataDirectory);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new ErrorCodeException("cannot use data directory " + dataDirectory);
        }
    }
}
