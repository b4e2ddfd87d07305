// Stand-in for the two servers that d3Dict names by fixed URLs and that can't be reached here: the
// dictionary download (GET /dict/handedict_v2.db, built from stubs/handedict.sql with Debian's sqlite3)
// and the online speech service (GET /translate_tts?q=TEXT, spoken by Debian's espeak-ng as WAV audio).
// JDK only. The app's URLs stay as they are: the JVM's http.proxyHost/http.proxyPort point them here.
// Run: java stubs/server/stubserver/StubServer.java PORT [SQL-FILE]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class StubServer {
    private final HttpServer server;
    private final File database;

    public StubServer(int port, File sql) throws IOException {
        database = File.createTempFile("handedict_v2", ".db");
        database.delete();
        database.deleteOnExit();
        run(new ProcessBuilder("sqlite3", database.getPath()).redirectInput(sql));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/dict/", this::dictionary);
        server.createContext("/translate_tts", this::speech);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The dictionary database that the server hands out. */
    public File database() {
        return database;
    }

    private void dictionary(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().equals("/dict/handedict_v2.db")) {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(database.toPath()));
        } else {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void speech(HttpExchange exchange) throws IOException {
        String text = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("q=")) {
                text = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
            }
        }
        if (text == null || text.isEmpty()) {
            send(exchange, 400, "text/plain", "no text to speak".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File wav = File.createTempFile("speech", ".wav");
        try {
            // Only q is read, so every reply is WAV in espeak-ng's cmn voice, whereas the online
            // speech service takes the language from the request and answers with MP3 audio.
            run(new ProcessBuilder("espeak-ng", "-v", "cmn", "-w", wav.getPath(), text));
            send(exchange, 200, "audio/wav", Files.readAllBytes(wav.toPath()));
        } finally {
            wav.delete();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void run(ProcessBuilder command) throws IOException {
        Process process = command.redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try {
            if (process.waitFor() != 0) {
                throw new IOException(command.command() + " failed with exit code " + process.exitValue());
            }
        } catch (InterruptedException e) {
            process.destroy();
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(Integer.parseInt(args[0]),
                new File(args.length > 1 ? args[1] : "stubs/handedict.sql"));
        System.out.println("d3Dict stand-in server on 127.0.0.1:" + stub.port()
                + "; start the app's JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + stub.port());
    }
}
