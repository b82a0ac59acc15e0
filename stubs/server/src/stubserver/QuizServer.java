/*
 * Stand-in of the quiz app's backend for local runs and tests (not shipped with the app).
 * HTTP side: JDK com.sun.net.httpserver on 127.0.0.1.
 *   app base    http://127.0.0.1:<port>/QuizStage/<endpoint>
 *   image base  http://127.0.0.1:<port>/dev/<endpoint>        (same endpoints; uploadFile is called on both)
 *   uploads     GET http://127.0.0.1:<port>/images/<name>.jpg
 * Every endpoint takes a JSON object body (POST) and answers one JSON object with HTTP 200.
 * Seed: system property quiz.seed, else stubs/server/seed.json relative to the working directory.
 * Run: java -cp <classes> stubserver.QuizServer 18080
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class QuizServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    private final boolean log = Boolean.getBoolean("quiz.log");

    private QuizServer(HttpServer http, ExecutorService pool, State state) {
        this.http = http;
        this.pool = pool;
        this.state = state;
    }

    /** Binds 127.0.0.1:port (0 = any free port), loads the seed and starts serving. */
    public static QuizServer start(int port) throws IOException {
        Path seed = Path.of(System.getProperty("quiz.seed", "stubs/server/seed.json"));
        // replies go out at once, not after the client's delayed ACK (about 40 ms a request)
        System.setProperty("sun.net.httpserver.nodelay", "true");
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        int actual = http.getAddress().getPort();
        State state;
        try {
            state = new State(seed, "http://127.0.0.1:" + actual);
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw new IOException("cannot load seed " + seed.toAbsolutePath() + ": " + e.getMessage(), e);
        }
        ExecutorService pool = Executors.newFixedThreadPool(8);
        QuizServer s = new QuizServer(http, pool, state);
        http.createContext("/", s::serve);
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Push messages sent to a user through PushNotificationForQuiz (JSON text, oldest first). */
    public List<String> pushesFor(int uId) { return state.pushesFor(uId); }

    /** Messages stored by infoManegement (JSON text, oldest first). */
    public List<String> contactMessages() { return state.contactMessages(); }

    public String appBase() { return "http://127.0.0.1:" + port() + "/QuizStage/"; }

    public String imageBase() { return "http://127.0.0.1:" + port() + "/dev/"; }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                byte[] img = state.image(path.substring("/images/".length()));
                if (img == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, State.imageType(img), img);
                }
                return;
            }
            String endpoint = null;
            for (String prefix : new String[] {"/QuizStage/", "/dev/"}) {
                if (path.startsWith(prefix)) endpoint = path.substring(prefix.length());
            }
            Map<String, Object> reply;
            String body = readBody(ex.getRequestBody());
            if (endpoint == null || endpoint.isEmpty()) {
                reply = Map.of("Description", "not found");
            } else {
                if (endpoint.endsWith("/")) endpoint = endpoint.substring(0, endpoint.length() - 1);
                Map<String, Object> req;
                try {
                    req = body.isBlank() ? new LinkedHashMap<>() : Json.asMap(Json.parse(body));
                } catch (IllegalArgumentException e) {
                    req = null;
                }
                reply = req == null ? Map.of("Description", "bad request: body must be a JSON object")
                        : state.handle(endpoint, req);
            }
            String out = Json.write(reply);
            if (log) System.err.println(ex.getRequestMethod() + " " + path + " " + abbreviate(body) + " -> " + abbreviate(out));
            send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] b = Json.write(Map.of("Description", "server error: " + e)).getBytes(StandardCharsets.UTF_8);
            send(ex, 200, "application/json; charset=utf-8", b);
        } finally {
            ex.close();
        }
    }

    private static String abbreviate(String s) { return s.length() > 300 ? s.substring(0, 300) + "..." : s; }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        QuizServer s = start(port);
        System.out.println("Quiz stand-in server running");
        System.out.println("  app base:   " + s.appBase());
        System.out.println("  image base: " + s.imageBase());
        System.out.println("  images:     http://127.0.0.1:" + s.port() + "/images/");
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
