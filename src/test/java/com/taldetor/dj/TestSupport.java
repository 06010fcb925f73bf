package com.taldetor.dj;

import android.os.Looper;

import com.taldetor.dj.appconfig.SpConfig;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helper: the server stand-in, a fresh SpConfig for each test, and waiting for answers
 * that OkHttp delivers on its own threads and OkGo posts to the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server stand-in (once per JVM) and forgets the SpConfig of an earlier test. */
    public static void setUp() throws Exception {
        StubServer.startOnce();
        Field instance = SpConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Idles the main looper until the condition holds, at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
