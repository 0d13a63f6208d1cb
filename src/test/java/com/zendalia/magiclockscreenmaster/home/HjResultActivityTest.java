/*
 * Drives HjResultActivity through editing, saving and the actions after a save, using a known
 * picture and template. It clicks views, moves seek bars and checks the preview's image matrix,
 * the background's colour filter, the saved PNG and the started intents. openEditor sets
 * MainActivity.mCropBitmap directly, passes the picture as a one-item TImage list with image_type
 * 2, and waits for the clipped preview to appear. save creates DCIM/Camera and returns the first
 * file listed there.
 */
package com.zendalia.magiclockscreenmaster.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.qipai.bananak9qipai.R;
import com.zendalia.magiclockscreenmaster.AppTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.devio.takephoto.model.TImage;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HjResultActivityTest extends AppTest {

    /**
     * The editor for a 200 x 320 picture, red above and blue below, and a 100 x 160 template
     * whose opaque part is the rect 20,20 - 80,140.
     */
    private static HjResultActivity openEditor() throws Exception {
        Paint paint = new Paint();
        // The template is fully transparent except for the white rect, so the clipped preview has
        // alpha 0 outside the rect and shows the picture inside it.
        MainActivity.mCropBitmap = Bitmap.createBitmap(100, 160, Bitmap.Config.ARGB_8888);
        paint.setColor(Color.WHITE);
        new Canvas(MainActivity.mCropBitmap).drawRect(20, 20, 80, 140, paint);
        // The picture is twice the template size each way, and red covers exactly its top half, so
        // row 160 is the first blue row.
        Bitmap picture = Bitmap.createBitmap(200, 320, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        paint.setColor(Color.RED);
        new Canvas(picture).drawRect(0, 0, 200, 160, paint);
        // Written as a lossless PNG so the colours read back unchanged.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<TImage> images = new ArrayList<>();
        images.add(new TImage(file.getPath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HjResultActivity.class)
                .putExtra("image_type", 2).putExtra("images", images);
        // setup runs create, start and resume, but the preview appears later, so the helper waits
        // for its drawable.
        HjResultActivity activity = Robolectric.buildActivity(HjResultActivity.class, intent).setup().get();
        ImageView preview = (ImageView) activity.findViewById(R.id.percent);
        waitFor(() -> preview.getDrawable() != null);
        return activity;
    }

    private static float[] matrix(HjResultActivity activity) {
        // The nine values of the 3x3 image matrix. MTRANS_X, MTRANS_Y and MSCALE_X index into
        // them.
        float[] values = new float[9];
        ((ImageView) activity.findViewById(R.id.percent)).getImageMatrix().getValues(values);
        return values;
    }

    private static void touch(View view, int action, float x, float y) {
        // A single-pointer event with down time 0 and no meta state, dispatched straight to the
        // view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Turns the background to half brightness and saves; the one file in DCIM/Camera.
     */
    private static File save(HjResultActivity activity) {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // saveWritesTheBackgroundWithThePreviewOverItToTheGallery expects red 255 near a corner to
        // come out at about 128 after this step, and a save attempted without this step writes
        // nothing.
        activity.findViewById(R.id.select_dialog_listview).performClick();
        ((SeekBar) activity.findViewById(R.id.notification_main_column_container)).setProgress(64);
        activity.findViewById(R.id.search_src_text).performClick();
        // listFiles has no fixed order, so this relies on the save having produced the only file
        // in the directory.
        return camera.listFiles()[0];
    }

    @Test
    public void editorBlursTheBackgroundClipsThePreviewAndEditsIt() throws Exception {
        HjResultActivity activity = openEditor();
        ImageView background = (ImageView) activity.findViewById(R.id.image);
        Bitmap blurred = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertEquals(200, blurred.getWidth());
        assertEquals(320, blurred.getHeight());
        // Pixel (100,160) is the first blue row under the red rows. The blur mixes colours across
        // that border, so both the red and blue channels are above zero there.
        int edge = blurred.getPixel(100, 160);
        assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);
        Bitmap clipped = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.percent)).getDrawable()).getBitmap();
        // (5,5) lies outside the template's opaque rect, so it is clear. (50,40) lies inside the
        // rect and in the red upper part of the picture.
        assertEquals(0, Color.alpha(clipped.getPixel(5, 5)));
        assertEquals(Color.RED, clipped.getPixel(50, 40));

        activity.findViewById(R.id.select_dialog_listview).performClick();
        ((SeekBar) activity.findViewById(R.id.notification_main_column_container)).setProgress(64);
        // The brightness change appears as a colour filter on the background view.
        assertNotNull(background.getColorFilter());

        float[] start = matrix(activity);
        View preview = activity.findViewById(R.id.percent);
        // The touch points are offset from the current translation so they land on the preview. A
        // drag of 10,10 must move the translation by the same 10.
        touch(preview, MotionEvent.ACTION_DOWN, start[Matrix.MTRANS_X] + 50, start[Matrix.MTRANS_Y] + 80);
        touch(preview, MotionEvent.ACTION_MOVE, start[Matrix.MTRANS_X] + 60, start[Matrix.MTRANS_Y] + 90);
        touch(preview, MotionEvent.ACTION_UP, start[Matrix.MTRANS_X] + 60, start[Matrix.MTRANS_Y] + 90);
        assertEquals(start[Matrix.MTRANS_X] + 10, matrix(activity)[Matrix.MTRANS_X], 0.01);

        activity.findViewById(R.id.spacer).performClick();
        // Switching to the other control hides the brightness bar. Setting that control's bar to
        // 50 then scales the preview above 1.
        assertEquals(View.GONE, activity.findViewById(R.id.notification_main_column_container).getVisibility());
        ((SeekBar) activity.findViewById(R.id.spread)).setProgress(50);
        assertTrue(matrix(activity)[Matrix.MSCALE_X] > 1);
        activity.findViewById(R.id.search_go_btn).performClick();
        assertEquals(0, matrix(activity)[Matrix.MSCALE_X], 0.01);

        activity.findViewById(R.id.showCustom).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.showTitle).getVisibility());
        activity.findViewById(R.id.none).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_edit_frame).getVisibility());

        activity.findViewById(R.id.search_close_btn).performClick();
        // This click finishes the editor.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesTheBackgroundWithThePreviewOverItToTheGallery() throws Exception {
        HjResultActivity activity = openEditor();
        float[] preview = matrix(activity);
        // Saving before the brightness step writes nothing: no toast, no content-resolver insert,
        // and the panel in R.id.normal stays gone.
        activity.findViewById(R.id.search_src_text).performClick();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.normal).getVisibility());
        assertEquals(0, shadowOf(activity.getContentResolver()).getInsertStatements().size());

        File saved = save(activity);

        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The PNG is as wide as the background view, so it is a render of the views and not of the
        // source bitmap.
        assertEquals(activity.findViewById(R.id.image).getWidth(), png.getWidth());
        // A point 50,40 from the preview's on-screen position, inside the template rect and in the
        // red part, must be red in the PNG. This shows the preview is drawn over the background at
        // that spot.
        assertEquals(Color.RED, png.getPixel((int) preview[Matrix.MTRANS_X] + 50, (int) preview[Matrix.MTRANS_Y] + 40));
        // Red 255 at half brightness gives about 128; the tolerance is 1.
        assertEquals(128, Color.red(png.getPixel(2, 2)), 1);
        // One content-resolver insert and a media-scanner broadcast carrying the saved file's URI
        // register the PNG with the gallery.
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.normal).getVisibility());
        ImageView thumbnail = (ImageView) activity.findViewById(R.id.packed);
        // The thumbnail loads after the save returns, so the test waits for it.
        waitFor(() -> thumbnail.getDrawable() != null);
    }

    @Test
    public void afterSaveShareRateAndNever() throws Exception {
        HjResultActivity activity = openEditor();
        File saved = save(activity);
        // With no channel entry installed this view stays gone.
        // channel77777aSharesFromTheOtherView checks the reverse.
        assertEquals(View.GONE, activity.findViewById(R.id.notification_background).getVisibility());

        // Sharing wraps an ACTION_SEND intent in a chooser. The saved file is passed as a
        // FileProvider URI with the read-grant flag so the receiving app can open it.
        activity.findViewById(R.id.notification_main_column).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.qipai.bananak9qipai.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(saved.getName()));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The first click targets a store app by package. After checkActivities(true), starting an
        // intent that nothing resolves throws, and only the browser intent is registered. So the
        // second click falls back to the web address with no package set.
        activity.findViewById(R.id.middle).performClick();
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getPackage());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.wallpaper"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, new ResolveInfo());
        activity.findViewById(R.id.middle).performClick();
        Intent fallback = shadowOf(activity).getNextStartedActivity();
        assertNull(fallback.getPackage());
        assertEquals(browser.getData(), fallback.getData());

        activity.findViewById(R.id.never).performClick();
        // This click finishes the activity as well.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channel77777aSharesFromTheOtherView() throws Exception {
        // Must run before openEditor so the channel is read from the APK that holds the entry.
        // Under that channel the share control shows in the other view.
        installApk("77777a");
        HjResultActivity activity = openEditor();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notification_background).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.notification_main_column).getVisibility());
    }
}
