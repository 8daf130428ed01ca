/*
 * Stand-in for the class portal's server, which can't be had here. A small HTTPS server on
 * 127.0.0.1:443 that answers the three POSTs the app sends, with the accounts in accounts.txt
 * beside this file (name, password, student or parent):
 *   /login/authorize        "true", "truep" or "false"; an accepted login starts a session (PHPSESSID cookie)
 *   /home/logout            ends the session that the Cookie header names
 *   /setting/changePassword changes the session's password; "Success!..." or "Failed!..."
 * Its key and certificate are the build's trust store (target/test.p12).
 * On its own, after a build, as root: java stubs/portal/PortalServer.java
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PortalServer {
    /** Account name to {password, "student" or "parent"}. */
    public final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    /** Session id to the name of its logged-in account. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final HttpsServer server;

    public PortalServer() throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/portal/accounts.txt"))) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 3) {
                accounts.put(fields[0], new String[]{fields[1], fields[2]});
            }
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/test.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        String session = sessionOf(exchange.getRequestHeaders().getFirst("Cookie"));
        String body;
        switch (exchange.getRequestURI().getPath()) {
            case "/login/authorize":
                body = login(exchange, form);
                break;
            case "/home/logout":
                sessions.remove(session);
                body = "Logged out";
                break;
            case "/setting/changePassword":
                body = changePassword(accounts.get(sessions.getOrDefault(session, "")), form);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = body.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Finds "PHPSESSID=<id>" among the request's cookies. */
    private static String sessionOf(String cookie) {
        for (String part : (cookie == null ? "" : cookie).split(";")) {
            part = part.trim();
            if (part.startsWith("PHPSESSID=")) {
                return part.substring("PHPSESSID=".length());
            }
        }
        return "";
    }

    private String login(HttpExchange exchange, Map<String, String> form) {
        String id = UUID.randomUUID().toString();
        String name = form.getOrDefault("loginBoxUserNameInput", "");
        String[] account = accounts.get(name);
        boolean known = account != null && account[0].equals(form.get("loginBoxUserPassInput"));
        if (known) {
            sessions.put(id, name);
            exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + id + "; path=/");
        }
        return !known ? "false" : account[1].equals("parent") ? "truep" : "true";
    }

    private String changePassword(String[] account, Map<String, String> form) {
        if (account == null) {
            return "Failed! Not logged in.";
        }
        if (!account[0].equals(form.get("changePasswordOldPassword"))) {
            return "Failed! The old password is wrong.";
        }
        String newPassword = form.get("changePasswordNewPassword");
        if (newPassword == null || !newPassword.equals(form.get("changePasswordConfirmPassword"))) {
            return "Failed! The new passwords differ.";
        }
        account[0] = newPassword;
        return "Success! The password has been changed.";
    }

    public static void main(String[] args) throws Exception {
        new PortalServer();
        System.out.println("Portal stand-in on https://127.0.0.1:443");
    }
}
