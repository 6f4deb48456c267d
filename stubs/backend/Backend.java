/* Backend stand-in: a small working replacement for the app's server, which can't be had here. It
   answers the endpoints the app's jobs call, in the shapes its parsers read, over the JDK's HTTP server.
   Accounts, children, reservations, messages, orders and balances live in its memory; reference data
   comes from seed.json beside it. The app reaches it through the system property selletor.backend
   (net/RequestUrl.java): a URL http://host/path arrives here as /host/path.
   Run alone: java -cp <classes> backend.Backend [port]. In-process: Backend.shared(). */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    /** The areas of the API, each a class backend.<Name>Api with a constructor taking the Backend. */
    private static final String[] AREAS = {"Account", "Content", "Baby", "Vaccine", "Exam", "Service"};

    /** One endpoint: gets the request, returns the reply body (a String or bytes as they are, anything else as JSON). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A request: the path below the original host, the query, form or JSON parameters merged, and the uploaded files. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public String body = "";

        Request(String path) {
            this.path = path;
        }

        public String param(String name) {
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (p.getKey().trim().equalsIgnoreCase(name)) {
                    return p.getValue();
                }
            }
            return null;
        }
    }

    /** Thrown by an endpoint to answer with another rmid and its message. */
    public static class Refusal extends RuntimeException {
        final int rmid;

        public Refusal(int rmid, String message) {
            super(message);
            this.rmid = rmid;
        }
    }

    /** Thrown by an endpoint to answer with another HTTP status and that body (e.g. 400 and a ModelState). */
    public static class Failure extends RuntimeException {
        final int status;
        final Object body;

        public Failure(int status, Object body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();
    public final JSONObject seed;
    private HttpServer server;

    public Backend() {
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(readAll(in), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String area : AREAS) {
            try {
                Class<?> type = Class.forName("backend." + area + "Api");
                areas.put(type, type.getConstructor(Backend.class).newInstance(this));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Backend shared;

    /** The one in-process backend of this JVM, started on a free loopback port the first time. */
    public static synchronized Backend shared() throws IOException {
        if (shared == null) {
            shared = start(0);
        }
        return shared;
    }

    /** Starts a backend on a loopback port (0: a free one) and points the app at it. */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend();
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend.server.createContext("/", backend::serve);
        backend.server.start();
        System.setProperty("selletor.backend", backend.url());
        return backend;
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + backend.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers an endpoint by its full original URL without the scheme, e.g. api.new.vendor.example/account/login. */
    public void on(String url, Handler handler) {
        handlers.put(url.toLowerCase().replace("//", "/"), handler);
    }

    @SuppressWarnings("unchecked")
    public <T> T area(Class<T> type) {
        return (T) areas.get(type);
    }

    /** The usual reply: {"rm":{"rmid":0,"rmsg":"成功"},"dto":dto}. */
    public static JSONObject ok(Object dto) {
        return reply(0, "成功", dto);
    }

    public static JSONObject reply(int rmid, String rmsg, Object dto) {
        JSONObject rm = new JSONObject(true);
        rm.put("rmid", rmid);
        rm.put("rmsg", rmsg);
        JSONObject reply = new JSONObject(true);
        reply.put("rm", rm);
        reply.put("dto", dto);
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Request request = new Request(path);
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] raw = readBytes(exchange.getRequestBody());
        request.body = new String(raw, StandardCharsets.UTF_8);
        String type = request.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(request.body, request.params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9), request.params, request.files);
        }
        Handler handler = handlers.get(path.toLowerCase().replace("//", "/"));
        int status = 200;
        Object reply;
        if (handler == null) {
            status = 404;
            reply = reply(404, "未知的接口: " + path, null);
        } else {
            try {
                synchronized (this) {
                    reply = handler.handle(request);
                }
            } catch (Failure failure) {
                status = failure.status;
                reply = failure.body;
            } catch (Refusal refusal) {
                reply = reply(refusal.rmid, refusal.getMessage(), null);
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                reply = reply(500, String.valueOf(e), null);
            }
        }
        byte[] bytes = reply instanceof byte[] ? (byte[]) reply
                : (reply instanceof String ? (String) reply : JSON.toJSONString(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A multipart/form-data body: its text fields into params, its file parts (those with a filename) into files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        // ISO-8859-1 maps each byte to one char, so the parts are cut as text and turned back into their bytes.
        String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("\r\n--" + boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
            if (name.find()) {
                byte[] value = part.substring(end + 4).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, end).contains("filename=")) {
                    files.put(name.group(1), value);
                } else {
                    params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
