package com.belrafen.client.tv.commom;

import java.io.IOException;

import backend.BackendServer;

/**
 * Robolectric makes this test version of the manifest's application (its name with "Test" before
 * it): the backend stand-in starts, and the setting points at it, before the application loads
 * UrlConfig.
 */
public class TestBelrafenTvApplication extends BelrafenTvApplication {

    @Override
    public void onCreate() {
        try {
            BackendServer.shared();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
