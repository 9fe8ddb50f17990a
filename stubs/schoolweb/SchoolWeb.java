/* Stand-in for the school's server: GetLogInfo answers the ID of a known student, else 0;
 * / serves a small dashboard page. */
package schoolweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class SchoolWeb {

    /** "UID:PWD" -> ID */
    static final Map<String, String> STUDENTS = new HashMap<>();
    static {
        STUDENTS.put("asha:asha@123", "101");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/SchoolWeb.asmx/GetLogInfo", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            String id = STUDENTS.getOrDefault(query.get("UID") + ":" + query.get("PWD"), "0");
            send(exchange, "<LogInfo><ID>" + id + "</ID></LogInfo>");
        });
        server.createContext("/", exchange -> send(exchange, "<html><body>"
                + "<button onclick=\"Android.retest('homework')\">Retest</button>"
                + "<button onclick=\"Android.logOut()\">Log out</button></body></html>"));
        server.start();
        return server;
    }

    static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
