/*
 * Tests the app's server config fetch against a local HttpServer on a free loopback port, reached
 * by pointing the JVM's http proxy properties at it. Each test queues a JSON answer in answers.
 * The handler hands one out only to a request whose form mentions get_config and otherwise replies
 * 404 with no body. fetch calls tryGetServerConfig and runs the main looper until the install time
 * plus the time after install equals the answer's server time, which shows the app's callback ran.
 * setUp drops the config singletons so each test starts from defaults, and tearDown restores the
 * proxy properties and stops the server.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import cloud.renbevo.free.music.player.app.Singletons;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import cloud.renbevo.free.music.player.app.ads.AdUnitIds;
import cloud.renbevo.free.music.player.app.ads.MainAdIds;
import cloud.renbevo.free.music.player.app.network.CryptoUtils;
import cloud.renbevo.free.music.player.app.network.InstallTimeTracker;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server config as the app fetches it (ServerConfigLoader.tryGetServerConfig, the call the
 * Application and MainService make): the answer's encrypted data changes what ServerConfig answers,
 * a broken one leaves the defaults, the server's clock drives the install-time limits, and the ad
 * id ranges it sends steer the weighted id pick.
 * The config host is answered by a small local server that the JVM's proxy setting routes it to.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigLoaderTest {
    /**
     * Every proxy property setUp changes, so tearDown can put each back or clear it.
     */
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};
    private static final long HOUR = 3600 * 1000L;

    /**
     * Concurrent because the server's handler polls from its own thread while the test adds from
     * the test thread.
     */
    private final ConcurrentLinkedQueue<String> answers = new ConcurrentLinkedQueue<>();
    /**
     * Proxy values found before the test, restored after it.
     */
    private final Properties savedProxy = new Properties();
    private HttpServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Drops these singletons so each is built again from this test's app, and config or
        // install time from an earlier test does not carry over.
        Singletons.drop(ServerConfig.class, SettingsPrefs.class, InstallTimeTracker.class);
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/return.php", exchange -> {
            String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            // A request without get_config, or one arriving with no answer queued, gets an empty
            // 404.
            String answer = form.contains("get_config") ? answers.poll() : null;
            byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, as it requires for an empty
            // response.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Saved before being overwritten, so a proxy set outside the test survives it.
        for (String key : PROXY_KEYS) {
            if (System.getProperty(key) != null) savedProxy.setProperty(key, System.getProperty(key));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // Direct loopback traffic skips the proxy, while other http hosts, the config host among
        // them, are sent through it to the local server.
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
    }

    @After
    public void tearDown() {
        // Puts back each saved value and clears the rest, so later tests see the properties as
        // they were.
        for (String key : PROXY_KEYS) {
            if (savedProxy.containsKey(key)) System.setProperty(key, savedProxy.getProperty(key));
            else System.clearProperty(key);
        }
        server.stop(0);
    }

    @Test
    public void configAnswerChangesWhatServerConfigAnswers() throws Exception {
        ServerConfig config = ServerConfig.getInstance(context);
        // Defaults before any answer: 0 for the splash percentage and 2 for the update gap.
        assertEquals(0, config.getSplashOldAdPercent());
        assertEquals(2, config.getServConfigUpdateGapHour());

        JSONObject data = new JSONObject()
                .put("splash_oldan_pa", 40)
                .put("sp_servconfig_upgp", 5)
                .put("splash_config", new JSONObject().put("noan_limit", 6));
        // The assertions map splash_oldan_pa to the splash percentage, sp_servconfig_upgp to the
        // update gap, and noan_limit inside splash_config to the splash noan limit.
        fetch(answer(1_600_000_000_000L, data));

        assertEquals(40, config.getSplashOldAdPercent());
        assertEquals(5, config.getServConfigUpdateGapHour());
        assertEquals(6, config.getSplashNoanLimit());
    }

    @Test
    public void undecryptableAnswerLeavesTheDefaults() throws Exception {
        // Plain text in data cannot be decrypted, so every value keeps its default. The request
        // time stays 0, while fetch still returns because the server time is taken in.
        fetch(new JSONObject().put("status", new JSONObject().put("code", 0).put("millisecond", 1_600_000_000_000L))
                .put("data", "not-encrypted {\"splash_oldan_pa\":40}").toString());

        ServerConfig config = ServerConfig.getInstance(context);
        assertEquals(0, config.getSplashOldAdPercent());
        assertEquals(2, config.getServConfigUpdateGapHour());
        assertEquals(0, SettingsPrefs.getInstance(context).getAppServConfigRequestTime());
    }

    @Test
    public void downloadIsOffForTheFirstLimitHoursAfterInstall() throws Exception {
        long installTime = 1_600_000_000_000L;
        // The update gap is set to 0 for the three fetches below; enable_scdl turns download on
        // and scdl_limit sets a 24-hour limit.
        JSONObject data = new JSONObject().put("sp_servconfig_upgp", 0)
                .put("music_config", new JSONObject().put("enable_scdl", 1).put("scdl_limit", 24));
        fetch(answer(installTime, data));
        assertFalse(ServerConfig.isCanDownload(context));

        // 23 hours after the first server time is still inside the 24-hour limit, so download
        // stays off.
        fetch(answer(installTime + 23 * HOUR, data));
        assertFalse(ServerConfig.isCanDownload(context));

        // 25 hours is past the limit, so download is now allowed.
        fetch(answer(installTime + 25 * HOUR, data));
        assertTrue(ServerConfig.isCanDownload(context));
        // The install time stays at the first server time, so later answers only move the time
        // after install.
        assertEquals(installTime, InstallTimeTracker.getInstance().getInstallTime());
    }

    @Test
    public void adIdPickKeepsToTheServerRanges() throws Exception {
        // Each range key is two bounds joined by a comma. SPLASH covers 0 to 99 with two ids,
        // while RESULT has a single range from 100 to 199.
        JSONObject data = new JSONObject().put("rid_mob", new JSONObject()
                .put("SPLASH", new JSONObject().put("0,49", "id-low").put("50,99", "id-high"))
                .put("RESULT", new JSONObject().put("100,199", "id-never")));
        fetch(answer(1_600_000_000_000L, data));

        Ids splash = new Ids("SPLASH");
        Set<String> picked = new HashSet<>();
        // With 200 picks, both SPLASH ids are very unlikely to be missed, and the set check also
        // shows no other id was ever picked.
        for (int i = 0; i < 200; i++) picked.add(splash.pick());
        assertEquals(new HashSet<>(java.util.Arrays.asList("id-low", "id-high")), picked);

        Ids result = new Ids("RESULT");
        // RESULT's range id never comes back; the placement's own admobId is returned instead.
        assertEquals(result.admobId, result.pick());
        Ids noServerIds = new Ids("APPLE");
        assertEquals("ADMOB_AD_UNIT_ID_05", noServerIds.pick());
    }

    /** An ad placement as the ad managers set it up, asking for its next AdMob id. */
    private class Ids extends MainAdIds {
        /**
         * Sets up the ids for the named placement with the test's context, so nextAdmobId sees the
         * server ranges.
         */
        Ids(String placement) {
            AdUnitIds.setAdId(this, placement, context);
        }

        String pick() {
            return nextAdmobId(context);
        }
    }

    /** A successful answer as the config server sends it: its clock and the encrypted config. */
    private static String answer(long serverTime, JSONObject data) throws Exception {
        // Status code 0 plus the server clock, and data encrypted by the app's own CryptoUtils, so
        // the app can decrypt it.
        return new JSONObject()
                .put("status", new JSONObject().put("code", 0).put("millisecond", serverTime))
                .put("data", CryptoUtils.encrypt(data.toString())).toString();
    }

    /**
     * Lets the app ask for its config the way it does at start, with the given answer waiting,
     * and runs the main looper until the app's callback took in the answer's server time.
     */
    private void fetch(String answer) throws Exception {
        // The expected server time is read back from the answer itself, so callers pass only the
        // answer.
        long serverTime = new JSONObject(answer).getJSONObject("status").getLong("millisecond");
        answers.add(answer);
        ServerConfigLoader.tryGetServerConfig(context, "INIT");
        // At most ten seconds of wall time. Each round sleeps 20 ms and then runs pending
        // main-looper work, where the answer is taken in.
        long end = System.nanoTime() + 10_000_000_000L;
        InstallTimeTracker tracker = InstallTimeTracker.getInstance();
        while (tracker.getInstallTime() + tracker.timeAfterInstall() != serverTime && System.nanoTime() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Failing here shows the answer never arrived, rather than letting a test's own value
        // checks fail for that reason.
        assertEquals("the app took in no config answer", serverTime, tracker.getInstallTime() + tracker.timeAfterInstall());
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read reports the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
