/*
 * Binds a list of image items to grid cells that share one view type. The list is held by
 * reference from the caller, so items the caller appends appear once it calls
 * notifyDataSetChanged. Each cell loads its image URL through Glide and reports taps to an
 * OnItemClickListener as the view plus its position.
 */
package com.zendalia.magiclockscreenmaster.recommend;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.deb.jump.R;
import com.zendalia.magiclockscreenmaster.HjApplication;
import com.zendalia.magiclockscreenmaster.bean.HjMaterialBean;

import java.util.ArrayList;

public class MaterialAdapter extends RecyclerView.Adapter {

    private ArrayList<HjMaterialBean.HjImageItem>items;
    private OnItemClickListener listener;

    public MaterialAdapter(ArrayList<HjMaterialBean.HjImageItem> materials, OnItemClickListener listener) {
        this.items = materials;
        this.listener = listener;
    }


    public ImageViewHolder createImageViewHolder(ViewGroup parent,int viewType){
        View view = LayoutInflater.from(HjApplication.getMyContext()).inflate(R.layout.select_dialog_multichoice_material,parent,false);
        return new ImageViewHolder(view);

    }

    /**
     * The click listener captures position at bind time and is set again on each bind, so a
     * recycled cell reports its new position.
     */
    public void bindImage(ImageViewHolder holder,final int position){
        // Loads the image as a bitmap with a placeholder shown until it arrives, caches it on disk
        // in every form, skips the fade, and scales it down to fit inside the cell when it is
        // larger.
        Glide.with(HjApplication.getMyContext()).asBitmap().load(items.get(position).imgUrl)
                .placeholder(com.qipai.bananak9qipai.R.drawable.hj_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate().centerInside()
                .into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ImageViewHolder.
        bindImage((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent,viewType);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.right_icon);
        }
    }


    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }

}
