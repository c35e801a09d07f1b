package com.pelvomex.xiaoniuandroid;

import android.content.Context;

import com.pelvomex.xiaoniuandroid.application.NiuApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stub.server.NiuServer;

/** What the tests share: the back-end stand-in, the signed-in user, waiting for replies. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * The stand-in with the shipped data, on the port of the app's server address setting; waits
     * while another run holds that port.
     */
    public static NiuServer startServer() throws Exception {
        NiuServer server = NiuServer.withServices(NiuServer.loadData());
        for (int i = 0; ; i++) {
            try {
                return server.start(NiuServer.DEFAULT_PORT);
            } catch (java.net.BindException e) {
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /** Saves a user as sign-in would: a UserInfo's JSON. */
    public static void signIn(String userJson) {
        RuntimeEnvironment.getApplication().getSharedPreferences(NiuApplication.PREFS, Context.MODE_PRIVATE)
                .edit().putString(NiuApplication.KEY_USER, userJson).commit();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
