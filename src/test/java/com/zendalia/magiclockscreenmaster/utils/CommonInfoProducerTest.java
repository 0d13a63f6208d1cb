/*
 * Tests the singleton that adds common query parameters to requests. It covers how a cuid is made,
 * stored and backed up, how the device id is encrypted into client_id, how the channel is read
 * from the installed APK, and how the network type is mapped. Each test clears the cached instance
 * by reflection and builds a new one. As a result, whatever the producer reads at creation comes
 * from that test's own setup.
 */
package com.zendalia.magiclockscreenmaster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.zendalia.magiclockscreenmaster.AppTest;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

public class CommonInfoProducerTest extends AppTest {

    private static CommonInfoProducer freshProducer() throws Exception {
        Field instance = CommonInfoProducer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the private static field forces getInstance to build a new producer instead of
        // returning one from an earlier test.
        instance.set(null, null);
        return CommonInfoProducer.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void forgetImei() {
        // deviceId is static and outlives the test, so the value set in a test is reset after it.
        CommonInfoProducer.deviceId = "";
    }

    @Test
    public void makesACuidKeepsItAndSendsEncryptedIdentifiers() throws Exception {
        // This is set before the producer is built, so it is the device id the producer encrypts.
        CommonInfoProducer.deviceId = "864000000000001";
        CommonInfoProducer producer = freshProducer();
        String cuid = RuntimeEnvironment.getApplication().getSharedPreferences("hj_settings", Context.MODE_PRIVATE)
                .getString("hj_cuid_cache", "");
        // The cuid is 32 uppercase hex digits, saved in the hj_settings preferences and in a
        // backup file on external storage.
        assertTrue(cuid.matches("[0-9A-F]{32}"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "zendalia/.cuid").isFile());

        Map<String, String> query = new HashMap<>();
        for (Object param : producer.addCommonParams(new RequestParams("http://127.0.0.1/")).getQueryStringParams()) {
            query.put(((KeyValue) param).key, ((KeyValue) param).getValueStr());
        }
        assertEquals(cuid, query.get("cuid"));
        assertEquals("com.qipai.bananak9qipai", query.get("package_name"));
        // client_id is URL-decoded, then Base64-decoded, then decrypted with the cuid as both of
        // the first two arguments, which gives back the device id.
        byte[] clientId = Base64Codec.decode(URLDecoder.decode(query.get("client_id"), "utf-8").getBytes());
        assertEquals("864000000000001", new String(CryptoUtils.decrypt(cuid, cuid, clientId), "utf-8"));
        assertEquals("", query.get("info_ms"));
    }

    @Test
    public void cuidIsRestoredFromTheBackupWhenPrefsAndSettingAreEmpty() throws Exception {
        String cuid = freshProducer().createCuid();
        // Wiping the preferences leaves only the backup file, from which a new producer must read
        // the same cuid.
        RuntimeEnvironment.getApplication().getSharedPreferences("hj_settings", Context.MODE_PRIVATE).edit().clear().commit();

        assertEquals(cuid, freshProducer().createCuid());
    }

    @Test
    public void channelComesFromTheApkSigningBlockElseTheDefault() throws Exception {
        // The channel set by installApk must come back from getChannelId and as the channel_id
        // parameter; installApk(null) leaves none, so the default is returned.
        installApk("12345b");
        CommonInfoProducer producer = freshProducer();
        assertEquals("12345b", producer.getChannelId());
        assertEquals("12345b", producer.addCommonParams(new RequestParams("http://127.0.0.1/")).getStringParameter("channel_id"));
        installApk(null);
        assertEquals("00000a", freshProducer().getChannelId());
    }

    @Test
    public void lteIsSentAsTheSameNetTypeAsLteCarrierAggregation() throws Exception {
        CommonInfoProducer producer = freshProducer();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Subtype 19 and NETWORK_TYPE_LTE, each reported as a connected mobile network, must both
        // give net_type "2".
        for (int subtype : new int[] {19, TelephonyManager.NETWORK_TYPE_LTE}) {
            Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, subtype, true, NetworkInfo.State.CONNECTED));
            assertEquals("2", producer.addCommonParams(new RequestParams("http://127.0.0.1/")).getStringParameter("net_type"));
        }
    }
}
