package replacement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Replacement for the app's server, which can't be had: an HTTP server on 127.0.0.1 that keeps
 * everything in memory and answers the command/action pairs the app's API classes post (form
 * fields command, action, content, session; a multipart post with an image for uploads), with
 * {"code":0|-1|other,"message":...,"content":...} (a refusal's text in both). Any other request is answered from the files
 * it holds, by path, whatever the host: uploads, the campaign image, the app update. So it also
 * serves as the HTTP proxy for the app's other hosts (see useAsProxy). SMS codes it would send go
 * to its log.
 */
public class ReplacementServer {

    public static final String API_PATH = "/wap/api.php";

    private final HttpServer http;
    final Map<String, Action> actions = new HashMap<>();
    public final List<Shop> shops = Collections.synchronizedList(new ArrayList<Shop>());
    /** Files served by path: uploads, the campaign image, the app update. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** What the server did that a person would see elsewhere, such as SMS codes sent. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    final Random random = new Random();

    public UserActions users;
    public ShopActions shop;
    public GoodsActions goods;
    public DeliverActions deliver;
    public OrderActions orders;
    public IncomeActions income;
    public DistributionActions distribution;
    public MessageActions messages;

    public ReplacementServer(int port) throws Exception {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Forgets everything: no shops, files, log or other state. */
    public synchronized void reset() throws Exception {
        actions.clear();
        shops.clear();
        files.clear();
        log.clear();
        users = new UserActions(this);
        shop = new ShopActions(this);
        goods = new GoodsActions(this);
        deliver = new DeliverActions(this);
        orders = new OrderActions(this);
        income = new IncomeActions(this);
        distribution = new DistributionActions(this);
        messages = new MessageActions(this);
    }

    /** Starts on a free port of 127.0.0.1. */
    public static ReplacementServer start() throws Exception {
        return new ReplacementServer(0);
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The URL the app posts to: give it as the system property alrodor.base_url. */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + API_PATH;
    }

    /** URL of a file this server holds. */
    public String fileUrl(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    /** Sends the JVM's HttpURLConnection traffic (images, downloads) for any host here. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    /** Registers an action under its command and name. */
    public void on(String command, String action, Action handler) {
        actions.put(command + "/" + action, handler);
    }

    public Shop shopByName(String userName) {
        synchronized (shops) {
            for (Shop shop : shops) {
                if (shop.userName.equals(userName)) {
                    return shop;
                }
            }
        }
        return null;
    }

    public Shop shopById(int id) {
        synchronized (shops) {
            for (Shop shop : shops) {
                if (shop.id == id) {
                    return shop;
                }
            }
        }
        return null;
    }

    public Shop shopByMobile(String mobile) {
        synchronized (shops) {
            for (Shop shop : shops) {
                if (shop.mobile.equals(mobile)) {
                    return shop;
                }
            }
        }
        return null;
    }

    /** Keeps bytes as a file and returns its path. */
    public String keepFile(String folder, byte[] bytes, String extension) {
        String path = "/" + folder + "/" + (files.size() + 1) + "_" + Integer.toHexString(random.nextInt()) + extension;
        files.put(path, bytes);
        return path;
    }

    public String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** One page of rows as the app's lists read it: {page:{cur_page,total_rows,total_page},data:[...]}. */
    public static JSONObject page(List<? extends Object> rows, int page, int rowsPerPage) throws Exception {
        int total = rows.size();
        int pages = Math.max(1, (total + rowsPerPage - 1) / rowsPerPage);
        int current = Math.max(1, page);
        JSONArray data = new JSONArray();
        for (int i = (current - 1) * rowsPerPage; i < Math.min(total, current * rowsPerPage); i++) {
            data.put(rows.get(i));
        }
        return new JSONObject().put("data", data).put("page", new JSONObject().put("cur_page", current)
                .put("total_rows", total).put("total_page", pages));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("POST") && path.equals(API_PATH)) {
                answer(exchange, 200, "application/json; charset=utf-8",
                        api(exchange).toString().getBytes(StandardCharsets.UTF_8));
            } else if (files.containsKey(path)) {
                answer(exchange, 200, "application/octet-stream", files.get(path));
            } else {
                answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject api(HttpExchange exchange) throws Exception {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> fields = type != null && type.startsWith("multipart/form-data")
                ? multipart(body, type.substring(type.indexOf("boundary=") + 9)) : form(body);
        String command = text(fields.get("command"));
        String name = text(fields.get("action"));
        String content = text(fields.get("content"));
        JSONObject reply = new JSONObject();
        Action action = actions.get(command + "/" + name);
        try {
            if (action == null) {
                throw new Fail("unknown action " + command + "/" + name);
            }
            synchronized (this) {
                Object result = action.run(new Request(this, new JSONObject(content.isEmpty() ? "{}" : content),
                        text(fields.get("session")), fields.get("image")));
                reply.put("code", 0).put("message", "").put("content", result == null ? "" : result);
                // ItemAPI's spec calls (getItemSpec, addItemSpec) read the code as "error"
                reply.put("error", 0);
            }
        } catch (Fail fail) {
            // some API classes read a refusal's text from content (OrderAPI.setOrderStatus), the others from message
            reply.put("code", fail.code).put("message", fail.getMessage()).put("content", fail.getMessage())
                    .put("error", fail.code);
        }
        return reply;
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String text(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, byte[]> form(byte[] body) throws Exception {
        Map<String, byte[]> fields = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.US_ASCII).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8").getBytes(StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> fields = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] value = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, value, 0, value.length);
                fields.put(name, value);
            }
            start = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
