package com.zendalia.magiclockscreenmaster;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.zendalia.magiclockscreenmaster.utils.CommonInfoProducer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app as it runs on a device here: the backend stand-in from stubs/backend, and the settings
 * file that points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    /**
     * Starts the backend stand-in once for the JVM; its URL is kept in a system property.
     */
    public static String backendUrl() throws IOException {
        String url = System.getProperty("backend.url");
        if (url == null) {
            Process backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "Backend.java", "0", "data")
                    .directory(new File(System.getProperty("backend.dir", "stubs/backend")))
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
            url = new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
            System.setProperty("backend.url", url);
        }
        return url;
    }

    /**
     * ApiUrls reads base_url once, so every test writes the settings file before the app runs.
     */
    @Before
    public void pointAppAtBackend() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "zendalia");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "wanka_properties"))) {
            writer.write("base_url=" + backendUrl() + "\n");
        }
        Field instance = CommonInfoProducer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Makes the app's own APK a zip whose APK signing block holds a Walle channel entry (id
     * 0x71777777), or none for a null channel.
     */
    public static void installApk(String channel) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(1);
            out.closeEntry();
        }
        byte[] bytes = zip.toByteArray();
        if (channel != null) {
            int endOfCentralDirectory = bytes.length - 22;
            int centralDirectory = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt(endOfCentralDirectory + 16);
            byte[] value = ("{\"channel\":\"" + channel + "\"}").getBytes(StandardCharsets.UTF_8);
            long size = 8 + 4 + value.length + 8 + 16;
            ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(size).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(size)
                    .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            apk.write(bytes, 0, centralDirectory);
            apk.write(block.array());
            apk.write(bytes, centralDirectory, bytes.length - centralDirectory);
            bytes = apk.toByteArray();
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).putInt(bytes.length - 22 + 16, centralDirectory + block.capacity());
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.apk");
        Files.write(file.toPath(), bytes);
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = file.getPath();
    }

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    /**
     * Runs the main looper until the condition holds: the backend and the image loads answer on
     * other threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
