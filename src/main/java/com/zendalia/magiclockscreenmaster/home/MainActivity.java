/*
 * Shows the templates from the backend in a two-column grid and, on a tap, loads that template's
 * image and hands it to the following screens through static fields. onCreate builds the grid and
 * asks for storage and phone-state permissions, and PermissionHelper answers through
 * onRequestPermissionsResult and then onResult. onResult fetches page 1 and fills templates and
 * previews in one loop, so a grid position indexes both lists. onItemClick loads the templateUrl
 * at that position, stores the bitmap and its size in mCropBitmap, mCropWidth and mCropHeight, and
 * only then starts HjMaterialRecommendActivity, so the fields are set before that screen opens.
 */
package com.zendalia.magiclockscreenmaster.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.qipai.bananak9qipai.R;
import com.zendalia.magiclockscreenmaster.api.WebApi;
import com.zendalia.magiclockscreenmaster.bean.HjMaterialBean;
import com.zendalia.magiclockscreenmaster.bean.HjTemplateBean;
import com.zendalia.magiclockscreenmaster.permission.PermissionCallback;
import com.zendalia.magiclockscreenmaster.permission.PermissionHelper;
import com.zendalia.magiclockscreenmaster.recommend.GridSpacingDecoration;
import com.zendalia.magiclockscreenmaster.recommend.HjMaterialRecommendActivity;
import com.zendalia.magiclockscreenmaster.recommend.MaterialAdapter;
import com.zendalia.magiclockscreenmaster.utils.DisplayUtils;

import org.xutils.common.Callback;

import java.util.ArrayList;

/**
 * Home screen: the templates in a grid. A tap loads the template image, which sets the crop size
 * and the shape the picture is clipped to, and opens the material screen.
 */
public class MainActivity extends Activity implements PermissionCallback, MaterialAdapter.OnItemClickListener {
    /**
     * The chosen template; HjResultActivity clips the picture to its alpha.
     */
    public static Bitmap mCropBitmap;
    /**
     * The chosen template's size: the crop size and aspect of the picture.
     */
    public static int mCropWidth;
    /**
     * Both sizes come from the same bitmap in onItemClick, so they match mCropBitmap until the
     * next tap replaces all three, and they stay 0 until a template has loaded.
     */
    public static int mCropHeight;

    /**
     * The fetched templates. previews is rebuilt beside this list in the same loop, so both lists
     * always have the same length and order.
     */
    private ArrayList<HjTemplateBean.HjTemplateItem> templates = new ArrayList<>();
    /**
     * The previews (picUrl) in the form MaterialAdapter binds, index for index with templates.
     */
    private ArrayList<HjMaterialBean.HjImageItem> previews = new ArrayList<>();
    /**
     * previews is cleared and refilled in place, never reassigned, so it stays the same list this
     * adapter was given.
     */
    private MaterialAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_main_activity);
        RecyclerView recyclerView = findViewById(R.id.rv_templates);
        // Two vertical columns, matching the column count of 2 passed to the spacing decoration
        // along with 3dp gaps.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, DisplayUtils.dpToPx(3.0F), false));
        adapter = new MaterialAdapter(previews, this);
        recyclerView.setAdapter(adapter);
        // Uses request code 1. onResult does not look at its requestCode or at which permissions
        // were granted.
        PermissionHelper.requestPermissions(this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the request code on so that PermissionHelper can call back into onResult on this
        // activity.
        PermissionHelper.onRequestPermissionsResult(this, requestCode);
    }

    /**
     * Runs once the permissions are answered: loads page 1 of the templates.
     */
    @Override
    public void onResult(int requestCode) {
        new WebApi().loadTemplates(1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null or empty body leaves the grid as it was.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // The loop reads bean.data.dataList directly, so the body must contain both data
                // and dataList.
                HjTemplateBean bean = new Gson().fromJson(result, HjTemplateBean.class);
                // Both lists are cleared before the loop, so a repeated load replaces the old page
                // instead of appending to it, and positions stay aligned.
                templates.clear();
                previews.clear();
                for (HjTemplateBean.HjTemplateItem template : bean.data.dataList) {
                    // Only picUrl is copied into imgUrl for the grid. templateUrl stays on the
                    // entry in templates for onItemClick.
                    HjMaterialBean.HjImageItem preview = new HjMaterialBean.HjImageItem();
                    preview.imgUrl = template.picUrl;
                    previews.add(preview);
                    templates.add(template);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request only shows a toast, and the lists keep what they already held.
                Toast.makeText(MainActivity.this, R.string.hj_load_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The application's Glide lives as long as the app, so the bitmap is not cleared with
        // this screen.
        Glide.with(getApplicationContext()).asBitmap().load(templates.get(position).templateUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // These fields are set before startActivity, so the next screen finds the
                        // chosen template when it starts. A later tap overwrites them.
                        mCropBitmap = resource;
                        mCropWidth = resource.getWidth();
                        mCropHeight = resource.getHeight();
                        // The screen is started from the load callback, so nothing opens when the
                        // template image fails to load.
                        startActivity(new Intent(MainActivity.this, HjMaterialRecommendActivity.class));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }
}
