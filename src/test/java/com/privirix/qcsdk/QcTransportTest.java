/*
 * Exercises the SDK's HTTP layer against a local StubServer that each test starts and stops. One
 * test sends a referrer report through AppConfig and checks the fields the server recorded in
 * QcRoutes.referrers. The other requests an unknown route and checks that a 404 reaches both the
 * QCPlatform failure callback and the per-request onError. setUp starts the server before
 * ActivityUtil.init gets the application. tearDown clears the failure callback so it does not
 * outlive the test.
 */
package com.privirix.qcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.account.AppConfig;
import com.privirix.qcsdk.account.HttpClient;
import com.privirix.qcsdk.account.HttpWrapper;
import com.privirix.qcsdk.account.SdkUtil;
import com.privirix.qcsdk.util.ActivityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.QcRoutes;
import stubserver.StubServer;

/** The QC SDK's HTTP transport (HttpWrapper / HttpClient / NetSec) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QcTransportTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own server and
     * start/stop pair up.
     */
    private final StubServer server = new StubServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Gives ActivityUtil the Robolectric application before any SDK call in the tests runs.
        ActivityUtil.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Clears the failure callback so later requests cannot reach this test's latch and
        // references.
        QCPlatform.getInstance().setHttpReqFailCb(null);
        server.stop();
    }

    @Test
    public void referrerReportIsEncryptedBothWays() throws Exception {
        // Reports from earlier tests stay in the shared list, so this count is the index of this
        // test's report.
        int before = QcRoutes.referrers.size();
        CountDownLatch done = new CountDownLatch(1);
        // 1 is passed here while the type field is asserted below as "2"; the two numeric times
        // arrive as their decimal strings.
        AppConfig.reportReferrer("https://store.example/details?referrer=utm_source%3Dtest", 1111L, 2222L, done::countDown, 1);

        // The answer only counts when the app decrypted {"status":true}.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // get(before) is the first report added after the count was taken; it throws if none
        // arrived.
        Map<String, String> received = QcRoutes.referrers.get(before);
        assertEquals("https://store.example/details?referrer=utm_source%3Dtest", received.get("install_url"));
        assertEquals("1111", received.get("install_at"));
        assertEquals("2222", received.get("referrer_time"));
        assertEquals("2", received.get("type"));
    }

    @Test
    public void failedRequestReachesHttpReqFailCbAndTheCaller() throws Exception {
        AtomicReference<String> failedUrl = new AtomicReference<>();
        AtomicInteger failedCode = new AtomicInteger();
        AtomicInteger callerCode = new AtomicInteger();
        // Two counts, one from the failure callback and one from onError, so the await below
        // passes only when both have fired.
        CountDownLatch done = new CountDownLatch(2);
        QCPlatform.getInstance().setHttpReqFailCb((url, httpCode, e) -> {
            failedUrl.set(url);
            failedCode.set(httpCode);
            done.countDown();
        });

        // buildUrl fills the %s placeholder; the assertion below expects it to become the sdk-sg
        // host.
        String url = SdkUtil.buildUrl("https://%s.sdk-service.example/no/such/route");
        // A GET to a single URL with both middle arguments null; the route does not exist, so the
        // server answers 404.
        new HttpWrapper().send(new String[]{url}, null, null, HttpClient.HttpMethod2.GET,
                new HttpClient.HttpCallback2() {
                    @Override
                    public void onError(int statusCode, String error, Exception e) {
                        callerCode.set(statusCode);
                        done.countDown();
                    }

                    @Override
                    public void onSuccess(String response) {
                    }
                }, false);

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The failure callback gets the URL after substitution, not the template passed to
        // buildUrl.
        assertEquals("https://sdk-sg.sdk-service.example/no/such/route", failedUrl.get());
        assertEquals(404, failedCode.get());
        assertEquals(404, callerCode.get());
    }
}
