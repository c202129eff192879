package hitokoto;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the two quote services the app reads (v1.hitokoto.cn and api.lwl12.com), which
 * can't be reached here. A JDK HTTPS server on 127.0.0.1:443 answers /hitokoto/v1 and
 * /?c=a|b|d|f&encode=text with a quote picked at random from its own short list for that
 * category, as plain UTF-8 text. The test JVM's hosts file points both names here and trusts the
 * certificate that tools/aapt.sh makes (see pom.xml's surefire argLine).
 */
public class QuoteService implements HttpHandler {

    /** The quotes of each category; "lwl12" is the list that /hitokoto/v1 answers from. */
    public static final Map<String, String[]> QUOTES = new HashMap<String, String[]>();

    static {
        QUOTES.put("lwl12", new String[]{"路漫漫其修远兮，吾将上下而求索。", "不积跬步，无以至千里。", "知之者不如好之者。"});
        QUOTES.put("a", new String[]{"我要成为海贼王的男人！", "真相只有一个。", "人的梦想是不会终结的。"});
        QUOTES.put("b", new String[]{"就算是神，我也要打倒给你看。", "所谓奇迹，是靠努力换来的。"});
        QUOTES.put("d", new String[]{"世界上只有一种英雄主义。", "满纸荒唐言，一把辛酸泪。"});
        // Network quotes carry characters that the history has to escape.
        QUOTES.put("f", new String[]{"你 & 我 <同在>", "\"慢慢来\" & 比较快"});
    }

    private final HttpsServer server;
    private final Random random = new Random();

    private QuoteService(HttpsServer server) {
        this.server = server;
    }

    /** Starts the service on 127.0.0.1:443 with the keystore named by javax.net.ssl.trustStore. */
    public static QuoteService start() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        QuoteService service = new QuoteService(server);
        server.createContext("/", service);
        server.start();
        return service;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String category = null;
        if (path.equals("/hitokoto/v1")) {
            category = "lwl12";
        } else if (path.equals("/") && query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("c=")) {
                    category = pair.substring(2);
                }
            }
        }
        String[] quotes = category == null ? null : QUOTES.get(category);
        byte[] body = (quotes == null ? "not found" : quotes[random.nextInt(quotes.length)]).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(quotes == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
