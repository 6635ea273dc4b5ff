package com.syledor.tapatalkpro;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import standin.ChatApi;

/**
 * The realtime-database server of the chat (npm firebase-server, installed in stubs/firebase), started on a free
 * port with the secret that the stand-in signs its chat tokens with.
 */
public final class FirebaseServer {
    private final Process process;
    private final int port;

    private FirebaseServer(Process process, int port) {
        this.process = process;
        this.port = port;
    }

    public static FirebaseServer start() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process process = new ProcessBuilder("stubs/firebase/node_modules/.bin/firebase-server", "-p", String.valueOf(port),
                "-a", "127.0.0.1", "-s", ChatApi.FIREBASE_SECRET).redirectErrorStream(true)
                .redirectOutput(new File("target/firebase-server.log")).start();
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return new FirebaseServer(process, port);
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        process.destroy();
        throw new IllegalStateException("firebase-server did not start");
    }

    public String url() {
        return "http://localhost:" + port;
    }

    public void stop() {
        process.destroy();
    }
}
