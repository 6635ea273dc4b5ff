/*
 * Starts firebase-server as a child process on a free local port and waits until it accepts
 * connections. A test can then point the app's chat at it and sign in. start must be called first:
 * url and signIn use the chosen port, and stop kills the process.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syledor.tapatalkpro.chat.ChatLoadListener;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.util.AppPrefs;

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
        // Binding port 0 lets the OS choose a free port. It is released again at once so the child
        // process can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Output and errors go to one log file, so a failed start can be read afterwards.
        Process process = new ProcessBuilder("stubs/firebase/node_modules/.bin/firebase-server", "-p", String.valueOf(port),
                "-a", "127.0.0.1", "-s", ChatApi.FIREBASE_SECRET).redirectErrorStream(true)
                .redirectOutput(new File("target/firebase-server.log")).start();
        // Up to 100 tries, 100 ms apart, about ten seconds in all. The first successful connect
        // shows the server is listening.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return new FirebaseServer(process, port);
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        // The child is killed before throwing, so a failed start leaves no process running.
        process.destroy();
        throw new IllegalStateException("firebase-server did not start");
    }

    public String url() {
        return "http://localhost:" + port;
    }

    /** Points the chat at this server and signs the viewer in to the chat, as the app does. */
    public ChatManager signIn(Context context) throws Exception {
        // commit writes synchronously, so the URL is stored before the chat manager is reset and
        // fetched.
        AppPrefs.getPrefs(context).edit().putString("firebase_url", url()).commit();
        ChatManager.getInstance(context).reset();
        ChatManager manager = ChatManager.getInstance(context);
        final StandInTest.Answer<Boolean> login = new StandInTest.Answer<>();
        manager.connectWithListener(false, new ChatLoadListener() {
            @Override
            public void onSuccess() {
                login.set(true);
            }

            @Override
            public void onFailure() {
                login.set(false);
            }
        });
        // await runs the main looper until a callback arrives; a call to onFailure makes this
        // assertion fail.
        assertEquals(true, StandInTest.await(login));
        return manager;
    }

    public void stop() {
        process.destroy();
    }
}
