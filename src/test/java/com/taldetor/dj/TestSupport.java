package com.taldetor.dj;

import android.os.Looper;

import com.google.gson.Gson;
import com.taldetor.dj.appconfig.SpConfig;
import com.taldetor.dj.entity.LoginInfo;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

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

    /** Logs in on the server stand-in by password and stores the user as LoginActivity does. */
    public static LoginInfo.LoginData login(String phone, String password) throws Exception {
        String host = StubServer.startOnce();
        Request request = new Request.Builder().url(host + "api/login/login")
                .post(new FormBody.Builder().add("username", phone).add("password", password)
                        .add("is_code", "2").build()).build();
        String json = new OkHttpClient().newCall(request).execute().body().string();
        LoginInfo.LoginData data = new Gson().fromJson(json, LoginInfo.class).getData();
        SpConfig.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(data);
        SpConfig.getInstance(RuntimeEnvironment.getApplication()).savePhone(phone);
        return data;
    }
}
