/*
 * Drives the shared VCLogGlobal logger under Robolectric against a local HTTP server whose
 * LogEndpoints handlers record each received log frame and diagnosis in static lists. Each test
 * inits the logger against that server, writes logs or triggers sends, waits until IS_SENDING
 * clears or a list fills, then checks what the server got and what remains in the logger's stores.
 */
package cn.belrafen.vclog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import backend.LogEndpoints;

import cn.belrafen.vclog.logCollect.CommonLogCollect;

import com.belrafen.client.tv.Wait;

@RunWith(RobolectricTestRunner.class)
public class VCLogGlobalTest {

    private HttpServer server;
    private String base;
    /**
     * VCLogGlobal is a singleton, so stored logs and flags carry over between tests; each test
     * re-inits it with the new server address.
     */
    private final VCLogGlobal log = VCLogGlobal.getInstance();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        LogEndpoints.register(server);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/terminal_log/";
        // The endpoint lists are static, so they are emptied to hold only this test's requests.
        LogEndpoints.logs.clear();
        LogEndpoints.diagnoses.clear();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * maxLogNum is the log count that starts an upload and serverTime is the clock value handed to
     * the logger; the other arguments are the same for every test.
     */
    private void init(int maxLogNum, long serverTime) {
        log.init(RuntimeEnvironment.getApplication(), maxLogNum, 600000, serverTime, base + "push_info.json",
                VCLogGlobal.VC_PLATFROM.ATV, "1.0", false);
    }

    /** Action logs are stored under the open tag; at the limit they go up in one frame and are removed as sent. */
    @Test
    public void storesActionLogsThenUploadsThem() throws Exception {
        init(2, System.currentTimeMillis());
        log.setActionLog("K6", "K4", "back");
        String tag = VCLogGlobal.commonLogCollect._tag;
        assertEquals("K6|K4|click|back", log.userActionLogOperator.getAllLogByTag(tag).get(0).a_1);

        // With a limit of 2 the first log was only stored; this second one reaches the limit, so
        // both arrive in a single frame.
        log.setActionLog("M", "M", "forward");
        Wait.until("the send's answer", () -> !VCLogGlobal.IS_SENDING);
        assertEquals(1, LogEndpoints.logs.size());
        String frame = LogEndpoints.logs.get(0);
        assertTrue(frame, frame.contains("\"a_1\":\"K6|K4|click|back\"") && frame.contains("M|M|drag|forward"));
        assertEquals(0, log.commonLogOperator.getLogListByTag(tag).size());
        assertEquals(0, log.userActionLogOperator.getAllLogByTag(tag).size());
    }

    /** A refused upload (the clock gives a stale token) marks the tag failed; the next check sends it again. */
    @Test
    public void failedUploadIsSentOnNextCheck() throws Exception {
        // Limit 1 sends on the first log, and with server time 1000 that send is refused, so the
        // server records nothing.
        init(1, 1000);
        log.setActionLog("M", "M", "menu");
        Wait.until("the send's answer", () -> !VCLogGlobal.IS_SENDING);
        assertTrue(LogEndpoints.logs.isEmpty());
        assertEquals(1, log.commonLogOperator.getAllTagsSendFailed().size());

        // configure swaps in the current time, so the following checkAndSend resends the failed
        // tag and is accepted.
        log.configure(1, 600000, System.currentTimeMillis());
        log.checkAndSend(false);
        Wait.until("the send's answer", () -> !VCLogGlobal.IS_SENDING);
        assertEquals(1, LogEndpoints.logs.size());
        assertTrue(LogEndpoints.logs.get(0).contains("M|M|click|menu"));
        assertTrue(log.commonLogOperator.getAllTagsWithoutSent().isEmpty());
    }

    /** Release sends the open tag too and ends the given process once its send is answered, refused or not; a tag without action logs loses no other tag's logs. */
    @Test
    public void releaseSendsEveryTagThenEndsTheProcess() throws Exception {
        init(1000, 1000);
        log.setActionLog("M", "M", "menu");
        VCLogGlobal.commonLogCollect.save(true);
        log.release(RuntimeEnvironment.getApplication(), 4001);
        Wait.until("the refused send", () -> log.commonLogOperator.getAllTagsSendFailed().size() == 1);
        assertTrue(ShadowProcess.wasKilled(4001));

        // Re-init with the current time; the wait lets the tag refused above go out before the
        // next release.
        init(1000, System.currentTimeMillis());
        Wait.until("the resend", () -> !VCLogGlobal.IS_SENDING);
        new CommonLogCollect().save(true);
        log.setActionLog("K6", "K4", "back");
        log.release(RuntimeEnvironment.getApplication(), 4002);
        Wait.until("the release send", () -> ShadowProcess.wasKilled(4002));
        // isRelease is cleared on the singleton so tests that run after this one start from an
        // unreleased logger.
        ReflectionHelpers.setField(log, "isRelease", false);
        assertTrue(LogEndpoints.logs.toString().contains("K6|K4|click|back"));
    }

    /** sendServer delivers the diagnosis report with its uid and phone. */
    @Test
    public void sendServerDeliversDiagnosis() throws Exception {
        init(1000, System.currentTimeMillis());
        // The diagnosis text holds a newline and a URL, and the assertions check it arrives
        // unchanged.
        log.sendServer(base + "push_diagnosis_info.json", "mac-uuid", "10.0.0.2 8.8.8.8\nhttp://cdn:12", "0");
        Wait.until("the diagnosis", () -> !LogEndpoints.diagnoses.isEmpty());
        assertEquals("10.0.0.2 8.8.8.8\nhttp://cdn:12", LogEndpoints.diagnoses.get(0).get("diagnosis_log"));
        assertEquals("mac-uuid", LogEndpoints.diagnoses.get(0).get("uid"));
    }
}
