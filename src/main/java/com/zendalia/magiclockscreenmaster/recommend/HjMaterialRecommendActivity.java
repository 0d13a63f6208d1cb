/*
 * Hosts one image-list tab per material tag. It fetches the tags from WebApi, prepends an "all"
 * tag with id 0, builds one HjMaterialListFragment per tag and binds them to the view pager and
 * sliding tabs. A separate path lets the user pick one of their own photos through TakePhoto, with
 * a crop fixed to MainActivity's crop size, and sends the picked images to the result screen. The
 * loading, error and empty layouts reflect the tag request, and tapping the loading or error
 * layout requests the tags again.
 */
package com.zendalia.magiclockscreenmaster.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deb.jump.R;
import com.google.gson.Gson;
import com.zendalia.magiclockscreenmaster.api.WebApi;
import com.zendalia.magiclockscreenmaster.bean.HjTagBean;
import com.zendalia.magiclockscreenmaster.home.HjResultActivity;
import com.zendalia.magiclockscreenmaster.home.MainActivity;
import com.zendalia.magiclockscreenmaster.weight.tablayout.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils applies this layout when onCreate calls the view injection.
 */
@ContentView(R.layout.support_simple_spinner_dropdown_item)
public class HjMaterialRecommendActivity extends TakePhotoActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    @ViewInject(R.id.ifRoom)
    private ImageView backButton;
    @ViewInject(R.id.screen)
    private ViewPager viewPager;
    @ViewInject(R.id.scrollIndicatorDown)
    private SlidingTabLayout tabLayout;
    private TagPagerAdapter pagerAdapter;
    @ViewInject(R.id.groups)
    TextView myPhotosText;
    private CompressConfig compressConfig;
    private CropOptions cropOptions;
    @ViewInject(R.id.search_button)
    RelativeLayout searchButton;
    @ViewInject(R.id.search_badge)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.italic)
    private RelativeLayout loadErrorLayout;
    @ViewInject(R.id.info)
    private RelativeLayout emptyLayout;
    /**
     * Filled on the first successful tag load, in the same order as the tag list given to the
     * pager adapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection sets the content view and fills every @ViewInject field, so it must run before
        // any later step touches a view.
        x.view().inject(this);
        com.soundcloud.android.a_2.a(searchButton,this);
        loadTags();
        configureTakePhoto();
        bindClickListeners();
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        myPhotosText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks at most one image, cropped with the options from configureTakePhoto, so
                // configureTakePhoto must have run first.
                TakePhoto takePhoto = getTakePhoto();
                takePhoto.onEnableCompress(compressConfig, false);
                takePhoto.onPickMultipleWithCrop(1, cropOptions);
            }
        });
        loadingLayout.setOnClickListener(this);
        loadErrorLayout.setOnClickListener(this);
    }

    /**
     * Sends image_type 2 with the images under "images", unlike the list fragment's crop path,
     * which sends 1 and no list.
     */
    private void openResultActivity(ArrayList<TImage> images) {
        Intent intent = new Intent(this, HjResultActivity.class);
        intent.putExtra("image_type", 2);
        intent.putExtra("images", images);
        startActivity(intent);
    }

    private void configureTakePhoto() {
        boolean showCompressWithTakePhoto = false;
        int size;
        // The larger crop side becomes the compression max size; for a 1080 by 1920 crop, that is
        // 1920.
        if (MainActivity.mCropWidth >= MainActivity.mCropHeight) {
            size = MainActivity.mCropWidth;
        } else {
            size = MainActivity.mCropHeight;
        }
        compressConfig = new CompressConfig.Builder().setMaxSize(size).setShowWithTakePhoto(showCompressWithTakePhoto).create();
        boolean withOwnCrop = true;
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setAspectX(MainActivity.mCropWidth).setAspectY(MainActivity.mCropHeight);
        builder.setWithOwnCrop(withOwnCrop);
        cropOptions = builder.create();
        // The options are also stored in the static TakePhotoImpl.lastCropOptions, which holds
        // whichever options were configured last.
        TakePhotoImpl.lastCropOptions = cropOptions;
    }

    private void loadTags() {
        WebApi api = new WebApi();
        api.loadTags(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        HjTagBean bean = new Gson().fromJson(result, HjTagBean.class);
                        // Tabs are built only on the first successful response. A later retry
                        // reuses the existing adapter and fragments and only binds them again.
                        if (pagerAdapter == null) {
                            HjTagBean.HjTagItem tagItem = new HjTagBean.HjTagItem();
                            tagItem.tagName = getResources().getString(com.qipai.bananak9qipai.R.string.hj_tab_all);
                            tagItem.tagId = 0;
                            // The "all" tag with id 0 is inserted at index 0 so it becomes the
                            // first tab, which requires dataList to accept insertion.
                            bean.data.dataList.add(0, tagItem);
                            for (int i = 0; i < bean.data.dataList.size(); i++) {
                                HjMaterialListFragment materialListFragment = new HjMaterialListFragment();
                                Bundle bundle = new Bundle();
                                // Each fragment gets its tag under "tags", which
                                // HjMaterialListFragment reads before its first page load.
                                bundle.putSerializable("tags", bean.data.dataList.get(i));
                                materialListFragment.setArguments(bundle);
                                fragments.add(materialListFragment);
                            }
                            pagerAdapter = new TagPagerAdapter(getSupportFragmentManager(), bean.data.dataList, fragments);
                            // Keeps one page on each side of the current page alive in the pager.
                            viewPager.setOffscreenPageLimit(1);
                        }
                        viewPager.setAdapter(pagerAdapter);
                        if (tabLayout != null) {
                            tabLayout.setViewPager(viewPager);
                        }
                        loadErrorLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);

                        pagerAdapter.notifyDataSetChanged();
                    }else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadErrorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("Recommend", "onError :" + ex.getMessage());
                // A network failure shows the error layout, and tapping it calls loadTags again.
                loadErrorLayout.setVisibility(View.VISIBLE);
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    /**
     * Forwards the picked and cropped images to the result screen after the base class has handled
     * the result.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        openResultActivity(result.getImages());
    }

    @Override
    public void onClick(View v) {
        // The error layout and the loading layout both retry the tag request.
        switch (v.getId()){
            case R.id.italic:
                loadTags();
                break;
            case R.id.search_badge:
                loadTags();
                break;
        }
    }
}
