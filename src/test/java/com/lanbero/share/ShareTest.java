/*
 * Tests for the user-share-by-view action: the game sends the action, the SDK starts an
 * ACTION_CHOOSER for result with request code 9986, and the test hands a result back and checks
 * the reply and the sdk_c_share event NativeTap records. A text share takes its text from the
 * share config that game init fills, so that test waits for the config first. An image share wraps
 * the file in a content URI under the app's fileProvider authority.
 */
package com.lanbero.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.lanbero.NativeTap;
import com.lanbero.gamesdk.common.AppSDK;

import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private final GameHarness game = new GameHarness();
    /**
     * Attached after the start; the tests read the sdk_c_share event and its share_state from it.
     */
    private NativeTap tap;

    @Before
    public void setUp() throws Exception {
        game.agreeAndStart();
        tap = NativeTap.attach();
    }

    @After
    public void tearDown() {
        game.close();
    }

    /** The chooser the share started; the user picks a target (or backs out) and the result comes back. */
    private Intent chooseAndReturn(int resultCode) {
        ShadowActivity.IntentForResult started = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals(9986, started.requestCode);
        // Feeding the result to the activity is what lets the share finish; both RESULT_OK and
        // RESULT_CANCELED are expected to produce a reply with errCode 0.
        shadowOf(game.activity).receiveResult(started.intent, resultCode, null);
        JSONObject reply = game.await("user-share-by-view", 2000);
        assertEquals(0, reply.getJSONObject("meta").getIntValue("errCode"));
        // The chooser wraps the real send intent in EXTRA_INTENT, and this is what the callers
        // inspect.
        return started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void textShareUsesTheServersShareTextsForTheType() {
        NativeTap.gameInit();
        long end = System.currentTimeMillis() + 5000;
        // This busy-pumps without sleeping until the "invite" share info exists or 5 seconds pass,
        // so the share only runs after the config has arrived.
        while (AppSDK.getInstance().getShareConfig().getShareInfo("invite") == null && System.currentTimeMillis() < end) {
            game.pump();
        }
        game.send("{\"action\":\"user-share-by-view\",\"extra\":{\"shareTypeNameEn\":\"invite\"}}");
        Intent send = chooseAndReturn(Activity.RESULT_OK);
        assertEquals("text/plain", send.getType());
        // The text must end with a space and then the link, so the share text comes before the
        // URL.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://game.example/invite"));
        assertEquals("success", tap.events("sdk_c_share").get(0).get("share_state"));
    }

    @Test
    public void imageShareGoesThroughTheFileProviderAndCancelStillReplies() throws Exception {
        File image = new File(game.activity.getFilesDir(), "shot.png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        game.send("{\"action\":\"user-share-by-view\",\"extra\":{\"shareTypeNameEn\":\"result\",\"imagePath\":\""
                + image.getAbsolutePath() + "\"}}");
        Intent send = chooseAndReturn(Activity.RESULT_CANCELED);
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(game.activity.getPackageName() + ".fileProvider", uri.getAuthority());
        // After a cancelled share, both the original image and the cache copy named by the URI's
        // last path segment are expected to be gone.
        assertFalse(image.exists());
        assertFalse(new File(game.activity.getCacheDir(), uri.getLastPathSegment()).exists());
    }

    @Test
    public void nothingToShareIsError100() {
        game.send("{\"action\":\"user-share-by-view\",\"extra\":{\"shareTypeNameEn\":\"no_such_type\"}}");
        JSONObject reply = game.await("user-share-by-view", 2000);
        // An unknown share type answers errCode 100 and records share_state "fail".
        assertEquals(100, reply.getJSONObject("meta").getIntValue("errCode"));
        assertEquals("fail", tap.events("sdk_c_share").get(0).get("share_state"));
    }
}
