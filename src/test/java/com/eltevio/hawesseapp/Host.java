package com.eltevio.hawesseapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** What the tests share about the host. */
final class Host {

    private Host() {
    }

    /** The backend on this machine, as the start would read it from the settings. */
    static void server() {
        SplashActivity.url = "localhost";
        SplashActivity.port = "8089";
    }

    /** No backend any more: a port of this machine on which nothing listens. */
    static void serverGone() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        SplashActivity.port = "" + socket.getLocalPort();
        socket.close();
    }

    /**
     * A server on this machine that hands the first page of each list on to the backend and
     * drops the connection of every later page, as a network lost between two pages would.
     */
    static HttpServer firstPagesOnly() throws IOException {
        HttpServer proxy = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        proxy.createContext("/", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            if (!new String(body, "UTF-8").contains("limit=0&")) {
                exchange.close();
                return;
            }
            HttpURLConnection backend = (HttpURLConnection) new URL("http://localhost:8089" + exchange.getRequestURI()).openConnection();
            backend.setDoOutput(true);
            backend.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
            backend.getOutputStream().write(body);
            byte[] answer = readAll(backend.getInputStream());
            exchange.sendResponseHeaders(backend.getResponseCode(), answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        proxy.start();
        SplashActivity.port = "" + proxy.getAddress().getPort();
        return proxy;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) all.write(chunk, 0, n);
        return all.toByteArray();
    }

    /** No position known yet: what a tracker without a fix publishes. */
    static void noFix(Context context) {
        SplashActivity.latitude = "0.0";
        SplashActivity.longitude = "0.0";
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setLastKnownLocation(provider, null);
        }
    }

    /** The backend on this machine, the device at the data's centre, no category chosen and no budget sort. */
    static void placeAtCentre(Context context) {
        server();
        SplashActivity.latitude = "36.7538";
        SplashActivity.longitude = "3.0588";
        SplashActivity.manger = SplashActivity.hotels = SplashActivity.shop = SplashActivity.out = false;
        SplashActivity.sante = SplashActivity.auto = SplashActivity.decouverte = SplashActivity.beach = false;
        ListVieww.money = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(36.7538);
            here.setLongitude(3.0588);
            here.setTime(System.currentTimeMillis());
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, here);
        }
    }

    /** Runs the main looper, its clock going with the real one, until the condition holds; fails after 10 s. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The venue ids of a list's rows, "---" for the "no result" row; none while it has no adapter. */
    static List<String> rows(ListView list) {
        List<String> ids = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Feed row = (Feed) adapter.getItem(i);
            ids.add("---".equals(row.getDistance()) ? "---" : row.getId());
        }
        return ids;
    }

    /**
     * Lets the fetches that a test started end on this test's main looper, so that none of them
     * posts its result into the next test. A fetch posts its result before its thread goes idle,
     * and a result may start another fetch: so the looper runs until no fetch ran before or after it.
     */
    static void drain() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            boolean fetching = fetching();
            shadowOf(Looper.getMainLooper()).idle();
            if (!fetching && !fetching() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private static boolean fetching() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }
}
