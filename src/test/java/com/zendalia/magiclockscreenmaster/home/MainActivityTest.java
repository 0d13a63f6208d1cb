/*
 * Drives the home screen and the permission helper under Robolectric. The activity's permission
 * request is answered by hand, and then the template grid is tapped. The test checks the chosen
 * template's size and bitmap, kept in static fields of MainActivity, along with the screen the tap
 * opens. A second test shows that the helper's callback waits for the permission answer unless the
 * permission is already held.
 */
package com.zendalia.magiclockscreenmaster.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;

import com.qipai.bananak9qipai.R;
import com.zendalia.magiclockscreenmaster.AppTest;
import com.zendalia.magiclockscreenmaster.permission.PermissionHelper;
import com.zendalia.magiclockscreenmaster.recommend.HjMaterialRecommendActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class MainActivityTest extends AppTest {

    /**
     * Grants what the activity asked for and hands the answer back as the system does.
     */
    public static void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Removes the oldest activity started so far from the shadow's queue, so that it is not
        // mistaken for the one a later tap starts.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so this
        // reports every requested permission as granted.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    @Test
    public void showsTemplatesAndATapChoosesOne() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        answerPermissions(activity);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_templates);
        // Three templates must show before the second one is tapped.
        waitFor(() -> grid.getChildCount() == 3);

        grid.getChildAt(1).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(HjMaterialRecommendActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Template 2 is a 180 x 320 PNG whose corner is transparent.
        assertEquals(180, MainActivity.mCropWidth);
        assertEquals(320, MainActivity.mCropHeight);
        // The unsigned shift leaves only the alpha byte, so 0 means fully transparent; an opaque
        // pixel gives 255 (a signed shift would give -1).
        assertEquals(0, MainActivity.mCropBitmap.getPixel(0, 0) >>> 24);
    }

    @Test
    public void permissionCallbackRunsAtOnceWhenGrantedElseAfterTheAnswer() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        ArrayList<Integer> results = new ArrayList<>();

        PermissionHelper.requestPermissions(activity, 7, permissions, results::add);
        // The permission is not held yet, so the callback must wait for the answer.
        assertTrue(results.isEmpty());
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        PermissionHelper.onRequestPermissionsResult(activity, 7);
        assertEquals(7, (int) results.get(0));
        // A repeated answer for the same code adds nothing, because the callback runs once per
        // request.
        PermissionHelper.onRequestPermissionsResult(activity, 7);
        assertEquals(1, results.size());

        // The permission is now held, so the callback runs inside requestPermissions with code 8,
        // before any answer arrives.
        PermissionHelper.requestPermissions(activity, 8, permissions, results::add);
        assertEquals(8, (int) results.get(1));
        assertEquals(PackageManager.PERMISSION_GRANTED, activity.checkSelfPermission(permissions[0]));
    }
}
