/*
 * Checks the settings file on external storage that gives the backend's base URL, and the
 * clipboard switch that turns on debug logging.
 */
package com.zendalia.magiclockscreenmaster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;

import com.zendalia.magiclockscreenmaster.AppTest;
import com.zendalia.magiclockscreenmaster.api.ApiUrls;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class SettingsTest extends AppTest {

    @After
    public void debugOff() {
        // debugEnabled is static, so a test that switches logging on would leave it on for later
        // tests unless it is reset here.
        DebugLog.debugEnabled = false;
    }

    @Test
    public void settingsFilePointsTheAppAtTheBackendAndTheClipboardTurnsOnTheLog() throws Exception {
        assertEquals(backendUrl(), FileUtils.readWankaProperty("base_url", "none"));
        // Request URLs are built from base_url, so the tag list URL is base_url followed by
        // api/tag/list?.
        assertEquals(backendUrl() + "api/tag/list?", ApiUrls.tagListUrl);

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "something else"));
        DebugLog.logDebug("Test", "hidden");
        // The log tag is the given tag with a wanka prefix; while the clipboard holds other text,
        // nothing is logged.
        assertTrue(ShadowLog.getLogsForTag("wankaTest").isEmpty());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "YOUR_DEBUG_KEY"));
        DebugLog.logDebug("Test", "shown");
        // The clipboard now holds the debug key, so the message is written.
        assertTrue(ShadowLog.getLogsForTag("wankaTest").get(0).msg.endsWith("shown"));
    }

    @Test
    public void missingKeyOrFileGivesTheDefault() {
        assertEquals("d", FileUtils.readWankaProperty("no_such_key", "d"));
        // The delete must succeed, which proves the file existed, before the default is checked
        // for a key the file did hold.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "zendalia/wanka_properties").delete());
        assertEquals("d", FileUtils.readWankaProperty("base_url", "d"));
    }
}
