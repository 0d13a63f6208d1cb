/*
 * Shows one tag's images as a two-column grid, loading them a page at a time from WebApi into a
 * list that the adapter shares. The pageNo and hasMore fields carry paging state across
 * pull-to-refresh, load-more and retry taps, and each of these goes through loadPage; a load made
 * while pageNo is 1 replaces the list instead of appending. Tapping a cell snapshots that cell's
 * drawn bitmap, hands it to a crop screen and logs an analytics event. When the crop returns OK,
 * the result screen opens.
 */
package com.zendalia.magiclockscreenmaster.recommend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.deb.jump.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.zendalia.magiclockscreenmaster.api.WebApi;
import com.zendalia.magiclockscreenmaster.bean.HjMaterialBean;
import com.zendalia.magiclockscreenmaster.bean.HjTagBean;
import com.zendalia.magiclockscreenmaster.home.HjResultActivity;
import com.zendalia.magiclockscreenmaster.home.MainActivity;
import com.zendalia.magiclockscreenmaster.utils.CommonInfoProducer;
import com.zendalia.magiclockscreenmaster.utils.DisplayUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.soundcloud.android.crop.CropImageActivity;

import org.xutils.common.Callback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HjMaterialListFragment extends Fragment implements MaterialAdapter.OnItemClickListener,
        OnLoadMoreListener, OnRefreshListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LoadMoreFooter footer;
    private int pageNo = 1;
    private boolean hasMore = false;
    private ArrayList<HjMaterialBean.HjImageItem> materials = new ArrayList<>();
    private MaterialAdapter adapter;
    private HjTagBean.HjTagItem tagItem;
    private RelativeLayout loadingLayout;
    private RelativeLayout loadErrorLayout;
    private RelativeLayout emptyLayout;
    private ImageView scrollToTopButton;
    /**
     * Because the field is static, the bitmap from the most recent tap outlives this fragment and
     * is shared by every instance; each tap replaces it.
     */
    public static Bitmap cropBitmap;
    private FragmentHandler handler;

    @Override
    public void onClick(View v) {
        // Taps on the error layout and the loading layout both retry from the first page.
        switch (v.getId()){
            case R.id.italic:
                pageNo=1;
                loadPage(pageNo);
                break;
            case R.id.search_badge:
                pageNo=1;
                loadPage(pageNo);
                break;
        }
    }


    /**
     * Holds the fragment only through a weak reference, so messages queued on this handler do not
     * keep the fragment from being garbage-collected.
     */
    static class FragmentHandler extends Handler {
        private final WeakReference<HjMaterialListFragment>fragmentRef;

        public FragmentHandler(HjMaterialListFragment fragment){
            super();
            this.fragmentRef = new WeakReference<HjMaterialListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg!=null){
                switch (msg.what){
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Ends the pull-to-refresh animation and redraws the grid from the shared list after a page
     * arrives.
     */
    private void updateList() {
        if(refreshLayout!=null){
            refreshLayout.finishRefresh();
        }
      if(adapter!=null){
          adapter.notifyDataSetChanged();
      }
    }

    /**
     * The parameter is the page requested, while the field, reached as
     * HjMaterialListFragment.this.pageNo inside the callbacks, is the state the rest of the class
     * reads. The method dereferences tagItem, so tagItem must be set before any call.
     */
    private void loadPage(final int pageNo) {
        WebApi api = new WebApi();
        api.loadImages(pageNo, this.tagItem.tagId, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Log.d("FragmentList", "onSuccess :" + materials.size() + "----" + HjMaterialListFragment.this.pageNo);
                    Log.d("FragmentList", "onSuccess :" + result);
                    // The field is 1 for a first load or a refresh, so the old items are dropped
                    // before this page is appended; for later pages the list grows.
                    if (HjMaterialListFragment.this.pageNo == 1) {
                        materials.clear();
                    }
                    HjMaterialBean bean = new Gson().fromJson(result, HjMaterialBean.class);
                    materials.addAll(bean.data.dataList);
                    // More pages remain while the list holds fewer items than the server total: 20
                    // held of 45 keeps hasMore true, and 45 of 45 ends paging.
                    hasMore = materials.size() < bean.data.totalNum;
                    // Takes the page number the server reports, so the next load-more continues
                    // from that page.
                    HjMaterialListFragment.this.pageNo = bean.data.pageNo;
                    loadErrorLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    updateList();
                }else {
                    // An empty body shows the empty layout and leaves the loading layout as it
                    // was.
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                // Runs after either branch, so the footer stops its loading state.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("FragmentList", "onError :" + ex.getMessage());
                // A failed page is not counted, so the next load more asks for it again, and the
                // header and footer stop loading.
                if (pageNo > 1) {
                    HjMaterialListFragment.this.pageNo = pageNo - 1;
                }
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Creates the footer on the first call; later calls keep the same instance.
     */
    private void ensureFooter() {
        if (footer == null) {
            footer = new LoadMoreFooter();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_dialog_singlechoice_material, null);
        recyclerView = view.findViewById(com.qipai.bananak9qipai.R.id.rl_material_list);
        refreshLayout = view.findViewById(com.qipai.bananak9qipai.R.id.srl_material_list);
        loadingLayout = view.findViewById(R.id.search_badge);
        //错误 加载页面
        loadErrorLayout = view.findViewById(R.id.italic);
        //空页面
        emptyLayout = view.findViewById(R.id.info);
        //快速滚动到顶部按钮
        scrollToTopButton = view.findViewById(R.id.icon_group);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        loadingLayout.setOnClickListener(this);
        loadErrorLayout.setOnClickListener(this);
        handler = new FragmentHandler(this);
        // Sets up two vertical columns, with the decoration in non-edge mode so only the gaps
        // between cells get the 3 dp spacing converted to pixels.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new GridSpacingDecoration(2, DisplayUtils.dpToPx(3.0F), false));
        adapter = new MaterialAdapter(materials, this);
        recyclerView.setAdapter(adapter);
        // The arguments must be non-null and carry the "tags" item before loadPage runs, since
        // loadPage reads tagItem.tagId.
        if (getArguments().getSerializable("tags") != null) {
            tagItem = (HjTagBean.HjTagItem) getArguments().getSerializable("tags");
        }
        ensureFooter();
        // The first load runs with pageNo 1, so the success callback clears the list before
        // filling it.
        loadPage(pageNo);
        //滚动到顶部
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            }
        });
        Log.d("FragmentList", "onSuccess :onCreateView");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FragmentList", "onSuccess :onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("FragmentList", "onSuccess :onStart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("FragmentList", "onSuccess :onDestroy");
    }

    /**
     * The view passed in is the tapped image, so its drawing cache holds whatever the cell
     * currently shows, including the placeholder if the image has not loaded yet.
     */
    @Override
    public void onItemClick(View view, int position) {
        Log.d("HjMaterialListFragment", "onItemClick :" + view.toString() + "--" + position);
        view.setDrawingCacheEnabled(true);
        Bitmap result = view.getDrawingCache();
        // Copies the cache into a mutable bitmap before the cache is disabled, because disabling
        // it can release the cached bitmap.
        cropBitmap = result.copy(result.getConfig() ,true);
        view.setDrawingCacheEnabled(false);
        startCrop();
        Bundle bundle = new Bundle();
        // Here position is the index captured when the cell was bound, and it is used to look up
        // the image id in the shared list.
        bundle.putString("ImageClick", String.valueOf(materials.get(position).imgId));
        bundle.putString("Category", tagItem.tagName);
        // The event is named by getAppCuid() and carries the image id and the tag name as
        // parameters.
        FirebaseAnalytics.getInstance(getActivity()).logEvent(CommonInfoProducer.getInstance(getActivity()).getAppCuid(), bundle);
    }

    /**
     * Opens the crop screen with its aspect taken from MainActivity's crop size and with the
     * shared bitmap set on it statically. Request code 11 ties the result back to
     * onActivityResult, and any exception while starting is printed and ignored.
     */
    private void startCrop() {
        try {
            Intent intent = new Intent(getActivity(), CropImageActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("aspect_x", MainActivity.mCropWidth);
            intent.putExtra("aspect_y", MainActivity.mCropHeight);
            CropImageActivity.setNetBitmap(cropBitmap);
            startActivityForResult(intent, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull-to-refresh restarts at page 1, which makes the success callback replace the list.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.pageNo = 1;
        loadPage(this.pageNo);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        Log.d("ListFragment", "onLoadmore ：" + hasMore + "--" + pageNo);
        if (hasMore) {
            // The page number is incremented before the request, and onError steps it back if this
            // page fails.
            this.pageNo++;
            loadPage(this.pageNo);
        } else {
            this.refreshLayout.setNoMoreData(true);
            this.refreshLayout.finishLoadMore();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop for request 11 opens the result screen. This crop path sends
        // image_type 1, while the activity's own photo picker sends 2.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK){
            Intent intent = new Intent(getActivity(), HjResultActivity.class);
            intent.putExtra("image_type", 1);
            startActivity(intent);
        }
    }
}
