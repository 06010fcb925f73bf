/*
 * Exercises several public helpers of the app under Robolectric with native graphics, each called
 * the way a caller would call it. The tests cover MyDiskCache saving, reading, removing and
 * clearing pictures, FileUtils.savePhoto with and without mounted storage, and OkGoUtil's GET,
 * POST and upload against a local HTTP server that is stopped partway through. They also cover
 * StringUtil's phone check, its Base64 round trip and addSpace. Before each test, setUp mounts
 * external storage and registers 100 MB free through ShadowStatFs, and the disk-cache assertions
 * depend on that. picture and decode build and read back the small solid-colour bitmaps whose
 * pixels the tests compare.
 */
package com.taldetor.dj;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.sun.net.httpserver.HttpServer;
import com.taldetor.dj.util.FileUtils;
import com.taldetor.dj.util.MyDiskCache;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;
import com.taldetor.dj.util.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Public utilities with no caller in the app yet, each called as a caller would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        // Storage is mounted by default so savePhoto and the cache can write;
        // savePhotoWithoutStorageShowsToast switches it to MEDIA_REMOVED.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100 MB free is well above the 10 MB floor that
        // diskCacheRefusesLowSpaceAndClearDropsExpired checks with freeMb(9).
        freeMb(100);
    }

    private static void freeMb(int mb) {
        // The product is computed in int, so mb must stay below 2048 (2048 * 1024 * 1024
        // overflows); for 9 MB it is 9,437,184 bytes before dividing by the shadow's block size.
        int blocks = mb * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
        // Total blocks are twice the free count, and free and available blocks are equal, so the
        // available space is exactly mb megabytes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks * 2, blocks, blocks);
    }

    private static Bitmap picture(int color) {
        // 8×6 pixels in ARGB_8888; every pixel the tests sample, (1,1), (2,2) and (3,3), lies
        // inside this size.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Reads a saved picture (decodeFile needs java.io opened under NATIVE graphics). */
    private static Bitmap decode(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** A picture saved from a stream and one from a Bitmap come back as files; remove deletes one. */
    @Test
    public void diskCacheSavesGetsAndRemovesPictures() throws Exception {
        DiskCache cache = new MyDiskCache();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, png);
        // One URI ends in a file name with an extension and the other has none, so both naming
        // cases reach the cache.
        String streamUri = "http://host/img/a1.jpg", bitmapUri = "http://host/img/b2";
        // The third argument is the copy listener, passed as null; save must accept that.
        assertTrue(cache.save(streamUri, new ByteArrayInputStream(png.toByteArray()), null));
        assertTrue(cache.save(bitmapUri, picture(Color.BLUE)));

        File streamed = cache.get(streamUri);
        // Pins the layout: a folder HLX under external storage, with the last path segment plus
        // ".png" as the name, so "a1.jpg" becomes "a1.jpg.png".
        assertEquals(new File(Environment.getExternalStorageDirectory(), "HLX/a1.jpg.png"), streamed);
        assertEquals(Color.RED, decode(streamed).getPixel(2, 2));
        assertEquals(Color.BLUE, decode(cache.get(bitmapUri)).getPixel(2, 2));

        assertTrue(cache.remove(streamUri));
        assertFalse(streamed.exists());
        // A second remove of the same URI gives false once the file is gone.
        assertFalse(cache.remove(streamUri));
        // Removing one entry leaves the other entry's file in place.
        assertTrue(cache.get(bitmapUri).exists());
    }

    /** Saves are refused below 10 MB free; clear drops files older than 3 days. */
    @Test
    public void diskCacheRefusesLowSpaceAndClearDropsExpired() throws Exception {
        DiskCache cache = new MyDiskCache();
        assertTrue(cache.save("http://host/old", picture(Color.GREEN)));
        File old = cache.get("http://host/old");
        // Backdates the file by 4 days (4L * 24 * 60 * 60 * 1000 = 345,600,000 ms), past the 3-day
        // age at which clear deletes; the 4L keeps the product in long.
        old.setLastModified(System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000);
        cache.clear();
        assertFalse(old.exists());

        // 9 MB is below the 10 MB floor, so the next save must be refused.
        freeMb(9);
        assertFalse(cache.save("http://host/low", picture(Color.GREEN)));
        // get still returns a File for a URI that was never saved, so the test checks that the
        // file does not exist rather than checking for null.
        assertFalse(cache.get("http://host/low").exists());
    }

    /** savePhoto writes a PNG under xf_photo, reports success and asks the gallery to scan it. */
    @Test
    public void savePhotoWritesPngAndReportsSuccess() throws Exception {
        final AtomicReference<String> result = new AtomicReference<>();
        FileUtils.savePhoto(app, picture(Color.RED), new FileUtils.SaveResultCallback() {
            public void onSavedSuccess() { result.set("ok"); }
            public void onSavedFailed() { result.set("failed"); }
        });
        // savePhoto answers later, so the test polls until the callback has fired and the scan
        // broadcast has been sent; checking either one alone could read the other too early.
        TestSupport.waitFor(() -> result.get() != null && !shadowOf(app).getBroadcastIntents().isEmpty());
        assertEquals("ok", result.get());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "xf_photo").listFiles();
        assertEquals(1, saved.length);
        // The name is exactly fourteen digits followed by .png.
        assertTrue(saved[0].getName().matches("\\d{14}\\.png"));
        assertEquals(Color.RED, decode(saved[0]).getPixel(1, 1));
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The scan broadcast must point at the same file that was written.
        assertEquals(saved[0].getPath(), scan.getData().getPath());
    }

    /** Without mounted storage savePhoto only shows a toast. */
    @Test
    public void savePhotoWithoutStorageShowsToast() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        final AtomicReference<String> result = new AtomicReference<>();
        FileUtils.savePhoto(app, picture(Color.RED), new FileUtils.SaveResultCallback() {
            public void onSavedSuccess() { result.set("ok"); }
            public void onSavedFailed() { result.set("failed"); }
        });
        // The toast is read right away, so it must be shown before savePhoto returns.
        assertEquals("设备自带的存储不可用", ShadowToast.getTextOfLatestToast());
        // Gives any background work 200 ms to call back; the callback must stay silent and no
        // xf_photo folder may appear.
        Thread.sleep(200);
        assertNull(result.get());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "xf_photo").exists());
    }

    /** Fault: a POST or upload failing on the network is an error, not its last good reply; a GET keeps that reply. */
    @Test
    public void failedPostsAreNotAnsweredFromTheLastGoodReply() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // Every path answers 200 with {"code":1}, so every call in the first round succeeds.
            byte[] ok = "{\"code\":1}".getBytes();
            ex.sendResponseHeaders(200, ok.length);
            ex.getResponseBody().write(ok);
            ex.close();
        });
        server.start();
        // A one-byte file is enough for the upload; its content is never checked.
        Files.write(new File(app.getFilesDir(), "up.png").toPath(), new byte[]{1});
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/submit";
        // This first round also stores good replies that a later failed call could fall back on.
        assertEquals("success success success", send(url));
        // stop(0) closes the server at once, so every later call fails to connect.
        server.stop(0);
        // Only the GET is answered from its last good reply; the POST and the upload must report
        // errors.
        assertEquals("success error error", send(url));
    }

    /** Sends a GET, a POST and an upload through OkGoUtil and names each answer. */
    private String send(String url) throws Exception {
        StringBuilder answers = new StringBuilder();
        // kind 0 is a GET, 1 a POST and 2 an upload; each call is awaited before the next starts,
        // so the words come out in that order.
        for (int kind = 0; kind < 3; kind++) {
            // A new holder for each call keeps one answer from being read as the next call's
            // answer.
            AtomicReference<String> result = new AtomicReference<>();
            OkGoInterface answer = new OkGoInterface() {
                public void onSuccess(String json, Call call, Response response) { result.set("success"); }
                public void onException(String msg) { result.set("exception"); }
                public void onError(Call call, Response response, Exception e) { result.set("error"); }
            };
            if (kind == 0) OkGoUtil.get(app, url, OkGoUtil.getMap(), false, answer);
            if (kind == 1) OkGoUtil.post(app, url, OkGoUtil.getMap(), false, answer);
            if (kind == 2) OkGoUtil.postFile(app, url, OkGoUtil.getMap(), false, Collections.singletonList(new File(app.getFilesDir(), "up.png")), answer);
            TestSupport.waitFor(() -> result.get() != null);
            // Separates the answers with single spaces and puts none before the first, for example
            // "success error error".
            answers.append(kind == 0 ? "" : " ").append(result.get());
        }
        return answers.toString();
    }

    /** Phone numbers are checked, a Bitmap goes to Base64 and back, a space is put in. */
    @Test
    public void stringUtilChecksPhonesEncodesBitmapsAndAddsSpace() {
        assertTrue(StringUtil.isMobileNO("13812345678"));
        // Rejected inputs: null, empty, 10 and 12 digits, the prefixes 154 and 128, and a trailing
        // letter.
        for (String bad : new String[]{null, "", "1381234567", "138123456789", "15412345678", "12812345678", "1381234567a"}) {
            assertFalse(bad, StringUtil.isMobileNO(bad));
        }

        String base64 = StringUtil.Bitmap2StrByBase64(picture(Color.BLUE));
        Bitmap back = StringUtil.base64ToBitmap(base64);
        assertEquals(8, back.getWidth());
        assertEquals(6, back.getHeight());
        int pixel = back.getPixel(3, 3);
        // Bounds rather than exact equality leave room for a lossy encoding while still requiring
        // a clearly blue pixel.
        assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 16 && Color.green(pixel) < 16);
        // Input that decodes as Base64 but that BitmapFactory cannot read gives null rather than
        // throwing.
        assertNull(StringUtil.base64ToBitmap("bm90IGFuIGltYWdl"));

        // With index 1, "abcd" becomes "ab cd"; index 3, the last character, adds nothing; and a
        // null string gives "".
        assertEquals("ab cd", StringUtil.addSpace("abcd", 1, " "));
        assertEquals("abcd", StringUtil.addSpace("abcd", 3, " "));
        assertEquals("", StringUtil.addSpace(null, 0, " "));
    }
}
