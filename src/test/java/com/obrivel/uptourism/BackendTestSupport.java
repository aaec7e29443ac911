package com.obrivel.uptourism;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obrivel.uptourism.stubserver.BackendServer;
import com.obrivel.uptourism.system.SystemManager;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.Callable;

/** Starts the backend replacement on a free port and points the app's web-service setting at it. */
public abstract class BackendTestSupport {

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer();
        server.start(0);
        SystemManager.setWebServiceURL(server.getBaseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper and lets the app's own threads work until the condition holds (10 s at most). */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
