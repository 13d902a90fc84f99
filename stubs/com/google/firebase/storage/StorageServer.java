// Stand-in for the Firebase Cloud Storage service: a local file server, started in this process on first use.
package com.google.firebase.storage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Serves the bucket's objects from a folder, each under its storage path (MATTHEWZIP/lesson001.zip
 * is the file of that name in the folder); an object that is not there answers 404. The folder is
 * the system property firebase.storage.dir (target/storage by default). It listens on a free port
 * of this machine, picked when it starts.
 */
class StorageServer {

    private static String address;

    /** The server's address, "http://localhost:port", starting the server on the first call. */
    static synchronized String address() throws IOException {
        if (address == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StorageServer::serve);
            server.start();
            address = "http://localhost:" + server.getAddress().getPort();
        }
        return address;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        File object = new File(System.getProperty("firebase.storage.dir", "target/storage"), exchange.getRequestURI().getPath());
        if (!object.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, object.length());
            try (OutputStream body = exchange.getResponseBody()) {
                Files.copy(object.toPath(), body);
            }
        }
        exchange.close();
    }
}
