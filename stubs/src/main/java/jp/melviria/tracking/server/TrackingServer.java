/*
 * Replacement for the tracking server (not the real server), for runs and tests on this machine:
 * it listens on 127.0.0.1 only, reads each request's encrypted "xa" query with the key and
 * algorithm of utils.Crypto, records it, prints one line for it, and answers from what it
 * received.
 */
package jp.melviria.tracking.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.melviria.tracking.android.utils.Crypto;

/**
 * トラッキングサーバの代替です。
 * <p>
 * {@code <url>/api/<function>} はJSON({@code browserOpenStatus}, {@code packetStatus})を、
 * {@code <url>/api/status} は{@code auth}ヘッダのアクセスコードの{@code packetStatus}を、
 * {@code <url>/browser/<function>} はリダイレクトURLへのリダイレクトを返します。
 */
public final class TrackingServer {

    /**
     * APIのパス
     */
    public static final String API = "/api/";
    /**
     * ブラウザのパス
     */
    public static final String BROWSER = "/browser/";

    /**
     * 受信したリクエストです。
     */
    public static final class Request {
        /**
         * パス(API または BROWSER)
         */
        public final String base;
        /**
         * ファンクション名
         */
        public final String function;
        /**
         * 復号したパラメータ
         */
        public final Map<String, String> params;
        /**
         * authヘッダ
         */
        public final String auth;

        Request(final String base, final String function, final Map<String, String> params, final String auth) {
            this.base = base;
            this.function = function;
            this.params = params;
            this.auth = auth;
        }

        @Override
        public String toString() {
            return base + function + " " + params + " auth=" + auth;
        }
    }

    private final HttpServer server;
    private final Set<String> stoppedAccessCodes;
    private final Set<String> seenUdids = new HashSet<String>();
    private final List<Request> requests = new ArrayList<Request>();

    /**
     * コンストラクタ
     * @param port ポート(0は空きポート)
     * @param stoppedAccessCodes packetStatusをstopとするアクセスコード
     * @throws IOException 待ち受けに失敗した場合
     */
    public TrackingServer(final int port, final Collection<String> stoppedAccessCodes) throws IOException {
        this.stoppedAccessCodes = new HashSet<String>(stoppedAccessCodes);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext(API, exchange -> handle(exchange, API));
        server.createContext(BROWSER, exchange -> handle(exchange, BROWSER));
        server.start();
    }

    /**
     * 待ち受けを終了します。
     */
    public void stop() {
        server.stop(0);
    }

    /**
     * SDKに設定するサーバのURLを返します。
     * @return URL
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * 受信したリクエストを消去します。
     */
    public synchronized void clear() {
        requests.clear();
    }

    /**
     * 受信したリクエストの一覧を返します。
     * @return リクエスト
     */
    public synchronized List<Request> getRequests() {
        return new ArrayList<Request>(requests);
    }

    /**
     * 指定のファンクションのリクエストが指定の数だけ届くまで待ちます。
     * @param function ファンクション名
     * @param count 待つ数
     * @param timeoutMillis 待ち時間
     * @return 届いた順のリクエスト(時間切れの場合は届いた分のみ)
     * @throws InterruptedException 割り込まれた場合
     */
    public synchronized List<Request> await(final String function, final int count, final long timeoutMillis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            List<Request> found = new ArrayList<Request>();
            for (Request request : requests) {
                if (request.function.equals(function)) {
                    found.add(request);
                }
            }
            long rest = end - System.currentTimeMillis();
            if (found.size() >= count || rest <= 0) {
                return found;
            }
            wait(rest);
        }
    }

    private void handle(final HttpExchange exchange, final String base) throws IOException {
        try {
            String function = exchange.getRequestURI().getPath().substring(base.length());
            String auth = exchange.getRequestHeaders().getFirst("auth");
            Map<String, String> params = decrypt(exchange.getRequestURI().getRawQuery());
            Request request = new Request(base, function, params, auth);
            System.out.println(request);
            boolean newUdid;
            synchronized (this) {
                newUdid = params.get("udid") != null && seenUdids.add(params.get("udid"));
                requests.add(request);
                notifyAll();
            }
            if (BROWSER.equals(base)) {
                String redirect = params.get("redirectUrl");
                if (redirect == null) {
                    reply(exchange, 200, "text/html", "<html><body>" + function + "</body></html>");
                } else {
                    exchange.getResponseHeaders().set("Location", redirect);
                    reply(exchange, 302, "text/html", "");
                }
                return;
            }
            String accessCode = params.containsKey("accessCode") ? params.get("accessCode") : auth;
            String packetStatus = stoppedAccessCodes.contains(accessCode) ? "stop" : "active";
            String json;
            if ("status".equals(function)) {
                json = "{\"packetStatus\":\"" + packetStatus + "\"}";
            } else {
                String browser = "track".equals(function) && newUdid ? "active" : "inactive";
                json = "{\"browserOpenStatus\":\"" + browser + "\",\"packetStatus\":\"" + packetStatus + "\"}";
            }
            reply(exchange, 200, "application/json", json);
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 400, "text/plain", String.valueOf(e));
        }
    }

    private static void reply(final HttpExchange exchange, final int status, final String type, final String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * xaパラメータを復号し、クエリをパラメータに分けます。
     * @param rawQuery URLのクエリ
     * @return パラメータ(xaが無い場合は空)
     * @throws Exception 復号に失敗した場合
     */
    static Map<String, String> decrypt(final String rawQuery) throws Exception {
        String xa = split(rawQuery).get("xa");
        if (xa == null) {
            return new LinkedHashMap<String, String>();
        }
        Cipher cipher = Cipher.getInstance(Crypto.AES_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Crypto.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(xa));
        return split(new String(plain, StandardCharsets.UTF_8));
    }

    private static Map<String, String> split(final String query) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (query == null) {
            return result;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        return result;
    }

    private static String decode(final String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            // 符号化されていない値はそのまま記録する
            return value;
        }
    }

    /**
     * サーバを起動します。
     * @param args ポート、packetStatusをstopとするアクセスコード
     * @throws IOException 待ち受けに失敗した場合
     */
    public static void main(final String[] args) throws IOException {
        TrackingServer server = new TrackingServer(Integer.parseInt(args[0]),
                Arrays.asList(args).subList(1, args.length));
        System.out.println("listening on " + server.getUrl());
    }
}
