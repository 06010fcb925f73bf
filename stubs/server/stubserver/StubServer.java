// Stand-in of the app's server: a small in-memory replacement on loopback, for the tests and the start example.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Starts the stand-in once per JVM. Robolectric loads test classes in several class loaders, so the
 * things shared between loaders live in System properties: "stubserver.url" (the base URL of the
 * running server), "stubserver.sms.PHONE" (the last code sent to PHONE) and "stubserver.version"
 * (the newest app version, read by api/index/upgrade on every call).
 */
public class StubServer {

    public static synchronized String startOnce() {
        synchronized (System.getProperties()) { // one lock for all class loaders
            String url = System.getProperty("stubserver.url");
            if (url == null) {
                url = start();
                System.setProperty("stubserver.url", url);
            }
            System.setProperty("website.host", url);
            return url;
        }
    }

    /** The last SMS code sent to the phone, or null. */
    public static String lastSmsCode(String phone) {
        return System.getProperty("stubserver.sms." + phone);
    }

    /** Sets the newest app version that api/index/upgrade answers, e.g. "1.0.1". */
    public static void setVersion(String versionCode) {
        System.setProperty("stubserver.version", versionCode);
    }

    private static String start() {
        try {
            final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            final Routes routes = new Routes(base, "stubs/server/seed.json");
            server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
                @Override
                public void handle(HttpExchange ex) {
                    serve(routes, ex);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts it, so a
            // daemon thread starts it and the server never keeps the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.out.println("[stubserver] listening on " + base);
            return base;
        } catch (Exception e) {
            throw new RuntimeException("stand-in server did not start", e);
        }
    }

    private static void serve(Routes routes, HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("api/")) {
                Req r = new Req();
                parseForm(ex.getRequestURI().getRawQuery(), r.p);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type, r);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), r.p);
                }
                String json = routes.handle(path, r);
                if (json == null) {
                    send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            byte[] file = routes.upload(path);
            if (file != null) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
            } else if (path.startsWith("img/") || path.equals("uploads/images/add.png")) {
                send(ex, 200, "image/png", png(path));
            } else if (routes.page(path) != null) {
                send(ex, 200, "text/html; charset=utf-8", routes.page(path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** a=1&b=2, also the empty-named pair "=" that every request of the app carries. */
    private static void parseForm(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Text parts go to the parameters; the part with a file name is the upload. */
    private static void parseMultipart(byte[] body, String type, Req r) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!m.find()) {
            return;
        }
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        String delim = "--" + m.group(1);
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) {
                break;
            }
            int head = all.indexOf("\r\n\r\n", start);
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, head + 4, next);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                r.fileName = file.group(1);
                r.file = content;
            } else if (name.find()) {
                r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static final Map<String, byte[]> PNGS = new HashMap<>();

    /** A plain picture: one colour, taken from the path. */
    private static synchronized byte[] png(String path) throws java.io.IOException {
        byte[] b = PNGS.get(path);
        if (b == null) {
            BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
            g.fillRect(0, 0, 160, 100);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            b = out.toByteArray();
            PNGS.put(path, b);
        }
        return b;
    }

    /** One request: its parameters, the uploaded file (field "file") and the caller once known. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        byte[] file;
        String fileName;
        Map<String, Object> user;

        /** The trimmed value, "" when absent. */
        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        /** The value of a required field. */
        String need(String k) {
            String v = s(k);
            if (v.isEmpty()) {
                throw new Fail("缺少参数：" + k);
            }
            return v;
        }
    }

    /** A rule failed: answered as code 0 with the message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(String msg) {
            this(0, msg);
        }

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
