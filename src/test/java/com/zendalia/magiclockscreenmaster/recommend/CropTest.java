/*
 * Checks the crop step after a material image is tapped. The crop screen is opened with the
 * fragment's intent and first cancelled, then confirmed, and each result is fed back to the
 * material screen. Cancel starts nothing. Done leaves a bitmap with the template's 90:160 aspect
 * in CropImageActivity and opens the result editor with image type 1.
 */
package com.zendalia.magiclockscreenmaster.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.soundcloud.android.crop.CropImageActivity;
import com.zendalia.magiclockscreenmaster.AppTest;
import com.zendalia.magiclockscreenmaster.home.HjResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CropTest extends AppTest {

    /**
     * Opens the crop screen with the fragment's intent and taps Cancel (0) or Done (1).
     */
    private static CropImageActivity crop(Intent intent, int button) {
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // The content view's first child is the crop layout, and its second child holds the Cancel
        // and Done buttons in that order.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(button).performClick();
        return screen;
    }

    @Test
    public void doneCutsTheTemplateAspectFromTheTappedImageAndOpensTheEditor() {
        HjMaterialRecommendActivity activity = MaterialScreenTest.openMaterialScreen();
        Intent intent = MaterialScreenTest.tapFirstImage(activity);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop(intent, 0)).getResultCode());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        // A cancelled crop must not open the editor.
        assertNull(shadowOf(activity).getNextStartedActivity());

        intent = MaterialScreenTest.tapFirstImage(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(crop(intent, 1)).getResultCode());
        Bitmap cut = CropImageActivity.getNetCropBitmap();
        // The tapped 158 x 200 view shows the 120 x 200 image centred: the 90:160 frame is 112 x 200.
        assertEquals(200, cut.getHeight());
        // The width is 200 × 90 / 160 = 112.5, cut down to 112; column 56 below is its centre.
        assertEquals(112, cut.getWidth());
        assertEquals(0xFF4080E0, cut.getPixel(56, 10));
        // The centre column's pixels near the top and near the bottom differ, which shows the full
        // 200 px height of the image was kept.
        assertEquals(0xFFA0D0FF, cut.getPixel(56, 190));

        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(HjResultActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("image_type", 0));
    }
}
