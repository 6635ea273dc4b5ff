/*
 * Base class for server-backed Robolectric tests. Before each test a StandInServer starts and the
 * app's api_base_url and au_id preferences are pointed at it; after each test it is stopped. await
 * and waitUntil pump the main looper, so callbacks that background requests post run on the test
 * thread.
 */
package com.syledor.tapatalkpro;

import android.content.Context;

import com.syledor.tapatalkpro.util.AppPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in server, seeded afresh, for each test and points the app's web API setting at it.
 * The viewer is app account 101.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected StandInServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        context = RuntimeEnvironment.getApplication();
        // These are the two keys ChatUrls.base reads, so every URL the app builds goes to this
        // server as viewer 101.
        AppPrefs.getPrefs(context).edit().putString("api_base_url", server.baseUrl()).putString("au_id", "101").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the answer has come, for at most ten seconds. */
    protected static <T> T await(Answer<T> answer) throws InterruptedException {
        // The wait ends on done, not on value, so a listener called with null still counts as an
        // answer.
        for (int i = 0; i < 1000 && !answer.done; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        if (!answer.done) {
            throw new AssertionError("no answer");
        }
        return answer.value;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            // The condition is checked before idling, so one that already holds returns without
            // running the looper.
            if (condition.getAsBoolean()) {
                return;
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        throw new AssertionError("condition never held");
    }

    /** What the stand-in answers to a GET of the path, read directly. */
    protected JSONObject get(String path) throws Exception {
        try (Scanner in = new Scanner(new URL(server.baseUrl() + path).openStream(), "UTF-8")) {
            // "\\A" matches only at the start of the input, so the first token is the whole
            // response body.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** One callback's value. */
    public static final class Answer<T> {
        public T value;
        public boolean done;

        public void set(T value) {
            // value is written before done. Both writes happen on the test thread, where the main
            // looper runs the callbacks.
            this.value = value;
            this.done = true;
        }
    }
}
