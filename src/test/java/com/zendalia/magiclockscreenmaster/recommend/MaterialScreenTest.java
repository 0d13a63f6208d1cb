/*
 * Exercises the material screen against the configured backend. It covers the tag tabs and view
 * pager, each tag page's two-column image grid with refresh and load-more, and the error and empty
 * layouts. It also covers both ways into the editor: a tapped image through the crop screen, and
 * an own photo from a picker. openMaterialScreen sets the chosen template in MainActivity's static
 * fields as a tap on the home screen does, and CropTest reuses it along with list and
 * tapFirstImage. For failure cases, proxy routes requests to a local server that answers each one
 * with a chosen status and no body.
 */
package com.zendalia.magiclockscreenmaster.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qipai.bananak9qipai.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.soundcloud.android.crop.CropImageActivity;
import com.zendalia.magiclockscreenmaster.AppTest;
import com.zendalia.magiclockscreenmaster.home.HjResultActivity;
import com.zendalia.magiclockscreenmaster.home.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.devio.takephoto.model.TImage;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

public class MaterialScreenTest extends AppTest {

    /**
     * The material screen after a 90 x 160 template was chosen, with its tabs loaded.
     */
    static HjMaterialRecommendActivity openMaterialScreen() {
        // The template is a blank 90 × 160 bitmap, and its size becomes the crop aspect (aspect_x
        // 90, aspect_y 160 in the crop intent).
        MainActivity.mCropBitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        MainActivity.mCropWidth = 90;
        MainActivity.mCropHeight = 160;
        HjMaterialRecommendActivity activity = Robolectric.setupActivity(HjMaterialRecommendActivity.class);
        waitFor(() -> tabs(activity).getChildCount() > 0);
        return activity;
    }

    static ViewGroup tabs(Activity activity) {
        // The tab strip is the first child of the view with this id, and each of its children is
        // one tag's tab.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.scrollIndicatorDown)).getChildAt(0);
    }

    /**
     * The grid of a tab's page once its first page of images has loaded and shows.
     */
    static RecyclerView list(HjMaterialRecommendActivity activity, int tab) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.screen);
        View page = ((TagPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rl_material_list);
        // A child alone is not enough: the condition also requires the first cell's drawable to be
        // a 120 px wide bitmap, so callers see loaded images and not only cells.
        waitFor(() -> list.getChildCount() > 0 && ((BitmapDrawable) ((ImageView) list.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 120);
        return list;
    }

    /**
     * Taps the first image of the first tab; the crop screen it opens for a result.
     */
    static Intent tapFirstImage(HjMaterialRecommendActivity activity) {
        list(activity, 0).getChildAt(0).performClick();
        // The crop screen is started for a result, so CropTest feeds this same intent back with
        // receiveResult.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabsShowTheTagsAndFollowThePager() {
        HjMaterialRecommendActivity activity = openMaterialScreen();
        ViewGroup tabs = tabs(activity);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.screen);
        // The backend gives five tags, with "All" first.
        assertEquals(5, tabs.getChildCount());
        assertEquals("All", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Forest", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.search_badge).getVisibility());

        tabs.getChildAt(2).performClick();
        // A tab tap moves the pager. The lines after check the other direction, where a page
        // change selects its tab and clears the old one.
        assertEquals(2, pager.getCurrentItem());
        // Tag 2 holds six images, fewer than the 20 that the first tab's first page shows.
        assertEquals(6, list(activity, 2).getAdapter().getItemCount());
        pager.setCurrentItem(3);
        assertTrue(tabs.getChildAt(3).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());

        // Tapping this view closes the screen.
        activity.findViewById(R.id.ifRoom).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends the app's requests through a local proxy that answers each with the status held in
     * status[0], until closed.
     */
    static AutoCloseable proxy(int[] status) throws IOException {
        // Port 0 lets the system pick a free port, and the server listens on loopback only.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            // A length of -1 sends the status with no body, so a 200 here is an answer that
            // carries no data at all.
            exchange.sendResponseHeaders(status[0], -1);
            exchange.close();
        });
        proxy.start();
        // The previous selector is kept so that close can put it back; otherwise later tests would
        // keep reaching this server.
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI, whatever its host, goes to the local server as an HTTP proxy, so the
                // base URL does not need to change.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        // Closing restores the selector first, then stops the server with no delay.
        return () -> {
            ProxySelector.setDefault(system);
            proxy.stop(0);
        };
    }

    @Test
    public void failedTagsShowTheErrorLayoutThatRetriesAndAnEmptyAnswerTheEmptyLayout() throws Exception {
        // An array is used instead of an int so that the handler lambda sees the value the test
        // changes later.
        int[] status = {500};
        HjMaterialRecommendActivity activity;
        View error;
        View empty;
        try (AutoCloseable proxy = proxy(status)) {
            activity = Robolectric.setupActivity(HjMaterialRecommendActivity.class);
            error = activity.findViewById(R.id.italic);
            // With 500 on every request the tag load fails, and the view kept as error becomes
            // visible.
            waitFor(() -> error.getVisibility() == View.VISIBLE);

            status[0] = 200;
            // Tapping the error view retries the load; the empty 200 answer now shows the view
            // kept as empty.
            error.performClick();
            empty = activity.findViewById(R.id.info);
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
        }
        // The proxy is closed outside the try, so this retry reaches the real backend, loads the
        // five tabs and hides both layouts.
        error.performClick();
        waitFor(() -> tabs(activity).getChildCount() == 5);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void listShowsItsTagsImagesInTwoColumnsAndATapOpensTheCrop() {
        HjMaterialRecommendActivity activity = openMaterialScreen();
        RecyclerView list = list(activity, 0);
        // The first page holds 20 of the tag's images, laid out two per row.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        list.scrollToPosition(19);
        waitFor(() -> ((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        ((View) list.getParent().getParent()).findViewById(R.id.icon_group).performClick();
        waitFor(() -> ((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0);

        Intent crop = tapFirstImage(activity);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop aspect is the template size set in openMaterialScreen.
        assertEquals(90, crop.getIntExtra("aspect_x", 0));
        assertEquals(160, crop.getIntExtra("aspect_y", 0));
        // The tap is logged under this tag, with ImageClick=1 in the message.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("ImageClick=1"));
    }

    @Test
    public void anEmptyPageShowsTheEmptyLayoutUntilTheLoadingLayoutRetries() throws Exception {
        HjMaterialRecommendActivity activity = openMaterialScreen();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.screen);
        View page;
        try (AutoCloseable empty = proxy(new int[] {200})) {
            // Page 3 is first shown while the proxy answers 200 with no body, so its load finds no
            // images.
            pager.setCurrentItem(3);
            page = ((TagPagerAdapter) pager.getAdapter()).getItem(3).getView();
            waitFor(() -> page.findViewById(R.id.info).getVisibility() == View.VISIBLE);
        }
        // The proxy is gone now, so tapping search_badge on the page retries the load, and list
        // waits until images show.
        page.findViewById(R.id.search_badge).performClick();
        list(activity, 3);
        assertEquals(View.GONE, page.findViewById(R.id.info).getVisibility());
    }

    @Test
    public void refreshReplacesLoadMoreAppendsUntilAllAreHeld() throws Exception {
        HjMaterialRecommendActivity activity = openMaterialScreen();
        RecyclerView list = list(activity, 0);
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();

        // The first tab's tag holds 24 images, so one load-more appends the 4 left after the first
        // page of 20.
        refresh.autoLoadMore();
        waitFor(() -> list.getAdapter().getItemCount() == 24 && refresh.getState() == RefreshState.None);
        // With all 24 held, another load-more ends with no change.
        refresh.autoLoadMore();
        waitFor(() -> refresh.getState() == RefreshState.None);
        assertEquals(24, list.getAdapter().getItemCount());

        // Refresh drops the appended items and reloads the first page, which brings the count back
        // to 20.
        refresh.autoRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 20 && refresh.getState() == RefreshState.None);
        try (AutoCloseable failing = proxy(new int[] {500})) {
            // A failed load-more still ends in state None. The next load-more, after the proxy is
            // gone, still appends the same 4 images, so the failure did not move the list past
            // that page.
            refresh.autoLoadMore();
            waitFor(() -> refresh.getState() == RefreshState.None);
        }
        refresh.autoLoadMore();
        waitFor(() -> list.getAdapter().getItemCount() == 24);
    }

    @Test
    public void ownPhotoIsCroppedToTheTemplateAndCompressed() throws Exception {
        HjMaterialRecommendActivity activity = openMaterialScreen();
        // A 400 × 300 PNG in the cache directory serves as the picked photo; its landscape shape
        // must be cut to the template's portrait 90:160.
        File photo = new File(activity.getCacheDir(), "photo.png");
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The groups view opens a picker with ACTION_GET_CONTENT, and a cancelled pick must start
        // nothing.
        activity.findViewById(R.id.groups).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.groups).performClick();
        // The picked file's URI comes back as the result data, the way a picker returns it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(HjResultActivity.class.getName(), result.getComponent().getClassName());
        // Own photos reach the editor as image type 2, while tapped images (see CropTest) arrive
        // as type 1.
        assertEquals(2, result.getIntExtra("image_type", 0));
        TImage image = ((List<TImage>) result.getSerializableExtra("images")).get(0);
        Bitmap cropped = BitmapFactory.decodeFile(image.getOriginalPath());
        assertEquals(160, cropped.getHeight());
        // The width may be one pixel off: 90:160 over the photo's 300 px height is 168.75 px, not
        // a whole number, so rounding may leave 89 or 91.
        assertEquals(90, cropped.getWidth(), 1);
    }
}
