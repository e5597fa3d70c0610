// Stand-in for Intertrust Wasabi's ErrorCodeException (the Wasabi DRM SDK is not served by any
// registry): the error the stand-in runtime and playlist proxy raise.
package com.intertrust.wasabi;

public class ErrorCodeException extends Exception {
    public ErrorCodeException(String message) {
        super(message);
    }
}
