package com.brilalin.review2;

import android.os.Looper;
import android.view.View;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server once on the proxy port, and idles the main looper until a callback has run. */
public final class AppTestSupport {
    private static StubServer server;

    private AppTestSupport() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
        }
        return server;
    }

    /** A server with its state seeded anew, for tests that change it. */
    public static synchronized StubServer freshServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        return server();
    }

    /** FileProvider keeps the roots of the first test's storage folders; each test's application has its own. */
    public static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in time");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Home refuses a menu tap closer than 300 ms to the last one (UIUtils.isFastDoubleClick): waits that long, then taps. */
    public static void tapHomeMenu(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }
}
