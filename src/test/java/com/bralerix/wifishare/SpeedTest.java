/*
 * Robolectric tests for the speed-test screen, which open the main activity on its test tab with
 * Wi-Fi marked connected. Downloads go to a local MockWebServer acting as an HTTPS proxy. The
 * server answers CONNECT at once but holds every other request on a latch, so a test can feed
 * traffic-counter samples while the download is pending and then let the response go. Helpers read
 * a view's text only while it is visible, and pump the main looper until a result view appears.
 */
package com.bralerix.wifishare;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.bralerix.wifishare.fragment.TestFragment;
import com.bralerix.wifishare.util.PreferenceHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.*;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

// The download host is a local HTTPS server, reached through the JVM's proxy settings.
@RunWith(RobolectricTestRunner.class)
public class SpeedTest {

    private final MockWebServer proxy = new MockWebServer();
    /**
     * Opened once per test, by finish or by tearDown; after that, every held request is answered.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * The response the download receives; each test sets it before tapping start.
     */
    private MockResponse file;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The certificate names the download host, so hostname checks pass on the tunnelled
        // connection.
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("apktxdl.vivo.com.cn").build();
        // The second argument makes the server expect proxy CONNECT requests and start TLS only
        // inside the tunnel.
        proxy.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true);
        proxy.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse peek() {
                // Answers the CONNECT, then switches the socket to TLS for the tunnelled request
                // that follows.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }

            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getMethod().equals("CONNECT")) {
                    return peek();
                }
                // Blocks the server thread so the download stays in progress while the test
                // advances the clock.
                release.await();
                return file;
            }
        });
        proxy.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getPort()));
        // HttpsURLConnection's default factory now trusts the generated certificate, which the
        // tunnelled TLS handshake presents.
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(cert.certificate()).build().sslSocketFactory());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi is what later produces the expected network-type text.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Baseline of zero, so each sampled value below is the bytes received since the test
        // began.
        ShadowTrafficStats.setTotalRxBytes(0);
        main = AppTest.main(true);
        AppTest.click(main, R.id.rb_test);
    }

    @After
    public void tearDown() throws Exception {
        // Unblocks any request still waiting, so shutdown does not hang on a held dispatcher
        // thread.
        release.countDown();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        proxy.shutdown();
    }

    private String text(int id) {
        TextView view = main.findViewById(id);
        // Null means hidden, so callers use null to check that a result is not shown.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    // Lets the server answer, then runs the main looper until the download has ended
    private void finish(int shownId) throws InterruptedException {
        release.countDown();
        // Gives up after 1000 rounds of 10 ms, about 10 s, if the view never becomes visible.
        for (int i = 0; i < 1000 && text(shownId) == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    private void sample(int totalRxBytes, long millis) {
        ShadowTrafficStats.setTotalRxBytes(totalRxBytes);
        // Advancing the looper clock runs the screen's delayed sampling tasks against the new
        // counter value.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void testRunShowsSpeedsAndStoresRecord() throws Exception {
        // The payload's path is fixed when TestFragment loads, maybe in an earlier test's storage.
        java.lang.reflect.Field localUrl = TestFragment.class.getDeclaredField("localUrl");
        localUrl.setAccessible(true);
        // Reads a static field, so the path is whatever was fixed when the class was first loaded.
        File payload = new File((String) localUrl.get(null));
        // Points external storage at the payload's grandparent directory, so the stored path falls
        // inside it.
        ShadowEnvironment.setExternalStorageDirectory(payload.getParentFile().getParentFile().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // 200000 zero bytes; the last assertion checks the downloaded file is deleted afterwards.
        file = new MockResponse().setBody(new okio.Buffer().write(new byte[200000]));
        AppTest.click(main, R.id.btn_start);
        // 5.0, 1.0 and 1.1 M/s: the first sample after 1000 ms, then every 800 ms
        sample(5242880, 1000);
        sample(5242880 + 838861, 800);
        sample(5242880 + 838861 + 922747, 800);
        finish(R.id.tv_max_speed);

        assertEquals("最高网速 : 5.0 M/s", text(R.id.tv_max_speed));
        // The mean of the three samples, 7.1 / 3 ≈ 2.37, rounds to the expected 2.4.
        assertEquals("平均网速 : 2.4 M/s", text(R.id.tv_ave_speed));
        assertEquals("网络波动较大", text(R.id.tv_speed_jump));
        assertEquals("网络类型 : WIFI", text(R.id.tv_net_type));
        assertNull(text(R.id.tv_fail));
        // The stored history is a JSON array under this key; one run must add exactly one record.
        JsonArray records = JsonParser.parseString(PreferenceHelper.get(main, "label_data", "record", "")).getAsJsonArray();
        assertEquals(1, records.size());
        assertEquals(5.0f, records.get(0).getAsJsonObject().get("sd").getAsFloat(), 0);
        assertEquals("平均网速 : 2.4 M/s", records.get(0).getAsJsonObject().get("pj").getAsString());
        assertEquals("100%", text(R.id.tv_pro).replaceAll(".* ", ""));
        assertFalse(payload.exists());
    }

    @Test
    public void startNeedsNoPermissionBeforeAndroid6() throws Exception {
        // Below API 23 no runtime permission is asked for, so the tap starts the download
        // directly.
        ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 22);
        file = new MockResponse().setResponseCode(404);
        AppTest.click(main, R.id.btn_start);
        finish(R.id.tv_fail);
        assertEquals("测速失败", text(R.id.tv_fail));
    }

    @Test
    public void permissionThenSecondTapThenFailure() throws Exception {
        file = new MockResponse().setResponseCode(404);
        AppTest.click(main, R.id.btn_start);
        // The first tap only asks for storage permission, with request code 1.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        AppTest.click(main, R.id.btn_start);
        // The expected toast is the in-progress message: the run begun after the grant is still
        // held on the latch.
        assertEquals("正在测速,请耐心等待一下吧", ShadowToast.getTextOfLatestToast());
        finish(R.id.tv_fail);
        assertEquals("测速失败", text(R.id.tv_fail));
        // A failed run leaves the speed results hidden.
        assertNull(text(R.id.tv_max_speed));
    }
}
