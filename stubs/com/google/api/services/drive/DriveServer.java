// Stand-in for Google Drive's server (the Drive v3 REST API), which cannot be had here; the real
// Drive client (google-api-services-drive) reaches it over HTTP.
package com.google.api.services.drive;

import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * A local Drive v3 service for the calls the app makes: files.list of the asked spaces, files.create
 * of a file's metadata (name, parents, mimeType; the app uploads no content) and files.delete. Each
 * account (the bearer the credential sends) has its own files, kept in memory while the process
 * lives; a list gives the most recently created first. It starts on first use on this machine, on
 * the port of the app's setting R.string.drive_server (the root URL its Drive clients are given).
 */
public final class DriveServer {

    private static final String FILES = "/drive/v3/files";
    private static final Map<String, List<File>> filesByAccount = new HashMap<>();
    private static boolean started;

    private DriveServer() {
    }

    /** Starts the service at the port of the given root URL, once. */
    public static synchronized void start(String rootUrl) {
        if (started) {
            return;
        }
        try {
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(rootUrl).getPort()), 0);
            server.createContext(FILES, DriveServer::handle);
            server.start();
            started = true;
        } catch (IOException e) {
            throw new IllegalStateException("The local Drive service did not start", e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            respond(exchange, 401, error(401, "Login Required."));
            return;
        }
        String id = exchange.getRequestURI().getPath().substring(FILES.length()).replaceFirst("^/", "");
        String method = exchange.getRequestMethod();
        synchronized (filesByAccount) {
            // Any bearer token is taken as an account, unlike Drive, which answers 401 when the
            // token is not valid.
            List<File> files = filesByAccount.computeIfAbsent(authorization.substring(7), account -> new ArrayList<>());
            if (id.isEmpty() && method.equals("GET")) {
                // Only spaces is read here: q, pageSize, orderBy and fields are ignored and every
                // match comes in one page, unlike Drive.
                List<String> spaces = Arrays.asList(parameter(exchange, "spaces", "drive").split(","));
                List<File> listed = new ArrayList<>();
                for (File file : files) {
                    if (spaces.contains(file.getParents().contains("appDataFolder") ? "appDataFolder" : "drive")) {
                        listed.add(0, shown(file));
                    }
                }
                respond(exchange, 200, new FileList().setKind("drive#fileList").setIncompleteSearch(false).setFiles(listed));
            } else if (id.isEmpty() && method.equals("POST")) {
                InputStream body = exchange.getRequestBody();
                if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    body = new GZIPInputStream(body);
                }
                File file = GsonFactory.getDefaultInstance().fromInputStream(body, File.class);
                file.setKind("drive#file").setId(UUID.randomUUID().toString());
                if (file.getParents() == null) {
                    file.setParents(Collections.singletonList("root"));
                }
                files.add(file);
                respond(exchange, 200, shown(file));
            } else if (!id.isEmpty() && method.equals("DELETE") && files.removeIf(file -> file.getId().equals(id))) {
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            } else if (!id.isEmpty() && method.equals("DELETE")) {
                respond(exchange, 404, error(404, "File not found: " + id + "."));
            } else {
                respond(exchange, 405, error(405, "Method not allowed: " + method + " " + exchange.getRequestURI().getPath()));
            }
        }
    }

    /** A file with the fields Drive gives when none are asked for. */
    private static File shown(File file) {
        return new File().setKind(file.getKind()).setId(file.getId()).setName(file.getName()).setMimeType(file.getMimeType());
    }

    private static String parameter(HttpExchange exchange, String name, String missing) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return missing;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> error = new HashMap<>();
        error.put("code", code);
        error.put("message", message);
        return Collections.singletonMap("error", error);
    }

    private static void respond(HttpExchange exchange, int status, Object json) throws IOException {
        byte[] body = GsonFactory.getDefaultInstance().toString(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
