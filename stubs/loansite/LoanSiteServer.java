package loansite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the loan site's server (www.loanservice.example), which can't be had here: HTTPS on loopback port
 * 443. The event log and install referrer calls decode the form's base64_android, check md5_android against it,
 * then print and keep the record; the about call answers the mailbox this server was started with.
 * Run: java -cp target/classes loansite.LoanSiteServer KEYSTORE PASSWORD MAILBOX
 */
public class LoanSiteServer {

    public static final List<String> records = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws Exception {
        start(args[0], args[1], args[2]);
    }

    public static HttpsServer start(String keystore, String password, final String mailbox) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/market/insertAppEventLog", LoanSiteServer::record);
        server.createContext("/api/market/installReferrer", LoanSiteServer::record);
        server.createContext("/api/market/about", exchange ->
                answer(exchange, 200, "{\"data\":{\"googleMailbox\":\"" + mailbox + "\"}}"));
        server.start();
        return server;
    }

    static void record(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
        }
        String json = new String(Base64.getMimeDecoder().decode(form.get("base64_android")), StandardCharsets.UTF_8);
        if (!md5(json).equalsIgnoreCase(form.get("md5_android"))) {
            answer(exchange, 400, "{\"msg\":\"md5 mismatch\"}");
            return;
        }
        String record = exchange.getRequestURI().getPath() + " " + json;
        System.out.println(record);
        records.add(record);
        answer(exchange, 200, "{\"msg\":\"ok\"}");
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
