/*
 * Runs Helper's connectivity check against loopback endpoints set through system properties. First
 * comes a TCP probe to internet.dns.host and internet.dns.port, then the internet.url.google
 * address, which counts as online only on a 204 reply. In every test the direct and proxy URLs
 * point at a closed port. AsyncTask work runs inline, and the main looper is idled so the result
 * lands in Helper.isOnline before it is read.
 */
package games.dpill.plugins;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/** Every probe points at loopback: a listener, a small HTTP server, or a port where nothing listens. */
@RunWith(RobolectricTestRunner.class)
public class InternetCheckTest {
    private ServerSocket dns;
    private int closedPort;
    private HttpServer http;

    @Before
    public void setUp() throws Exception {
        // Lets the previous test's check fall out of the 1000 ms window.
        Thread.sleep(1000);
        // Runs AsyncTask background work on the calling thread, so only the main-looper step stays
        // pending until the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // A bound listener with a backlog: the OS completes TCP connects to it even though accept
        // is never called.
        dns = new ServerSocket(0, 50, loopback);
        // Binds and then closes a socket just to learn a free port, so later connects to that port
        // are refused.
        try (ServerSocket closed = new ServerSocket(0, 50, loopback)) {
            closedPort = closed.getLocalPort();
        }
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/204", exchange -> { exchange.sendResponseHeaders(204, -1); exchange.close(); });
        http.createContext("/200", exchange -> { exchange.sendResponseHeaders(200, -1); exchange.close(); });
        http.start();
        System.setProperty("internet.dns.host", loopback.getHostAddress());
        System.setProperty("internet.url.direct", refusedUrl());
        System.setProperty("internet.url.proxy", refusedUrl());
    }

    @After
    public void tearDown() throws IOException {
        dns.close();
        http.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    private String refusedUrl() {
        return "http://127.0.0.1:" + closedPort + "/";
    }

    /**
     * Stores the opposite of the expected outcome first, so the assertion proves the check
     * overwrote it.
     */
    private static boolean check(boolean storedBefore) {
        Helper.isOnline = storedBefore;
        Helper.CheckIsOnline();
        ShadowLooper.idleMainLooper();
        return Helper.isOnline;
    }

    @Test
    public void dnsProbeThatConnectsIsOnline() {
        System.setProperty("internet.dns.port", String.valueOf(dns.getLocalPort()));
        System.setProperty("internet.url.google", refusedUrl());
        assertTrue(check(false));
    }

    @Test
    public void refusedDnsFallsBackToThe204Url() {
        System.setProperty("internet.dns.port", String.valueOf(closedPort));
        System.setProperty("internet.url.google", url("/204"));
        assertTrue(check(false));
    }

    @Test
    public void a200WhereThe204UrlExpects204IsOffline() {
        System.setProperty("internet.dns.port", String.valueOf(closedPort));
        System.setProperty("internet.url.google", url("/200"));
        // DNS is refused and the URL gives a 200 where a 204 is wanted, so the stored true becomes
        // false.
        assertFalse(check(true));
    }

    @Test
    public void startsOneCheckASecondAndReturnsTheLastStoredOutcome() throws Exception {
        System.setProperty("internet.dns.port", String.valueOf(dns.getLocalPort()));
        System.setProperty("internet.url.google", refusedUrl());
        Helper.isOnline = false;
        // HasInternet returns the stored value and starts a check. The first call gives false, and
        // idling then writes true.
        assertFalse(Helper.HasInternet());
        ShadowLooper.idleMainLooper();
        assertTrue(Helper.isOnline);

        System.setProperty("internet.dns.port", String.valueOf(closedPort));
        // Within the same second no new check starts, so the refused DNS port is never probed and
        // true stays.
        assertTrue(Helper.HasInternet());
        ShadowLooper.idleMainLooper();
        assertTrue(Helper.HasInternet());

        // Past the 1000 ms window, a call starts a fresh check. It still returns the stored true,
        // and idling then stores false.
        Thread.sleep(1000);
        assertTrue(Helper.HasInternet());
        ShadowLooper.idleMainLooper();
        assertFalse(Helper.isOnline);
    }
}
