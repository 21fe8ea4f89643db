/*
 * Shows a list of image URLs as a three-column grid with a progress spinner until data arrives.
 * onCreateView starts with the spinner visible and the info text hidden. setAdapterData must come
 * after onCreateView. It installs a fresh adapter, hides the spinner and shows the info text when
 * the list is empty. Tapping a cell opens ScreenSlideAccountActivity with the whole list, the
 * tapped position and the type last given to setAdapterData.
 */
package com.mellefen.funnypicngif.useraccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.utils.ColorUtil;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.ArrayList;

public class FragmentImageGrid extends Fragment{

    RecyclerView recyclerView;
    private UserAccountAdapter adapter;
    ProgressBarCircularIndeterminate progressBar;
    private TextView infoText;
    /**
     * Starts at 0 and is replaced by setAdapterData; each click reads it at click time and sends
     * it as EXTRA_TYPE.
     */
    private int fragmentType=0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.imagesgrid_layout,container,false);
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerView_imagesgrid);
        progressBar=(ProgressBarCircularIndeterminate)view.findViewById(R.id.progressBarCircular);
        infoText=(TextView)view.findViewById(R.id.infoTV);
        // Tints the spinner with the ColorUtil.secondaryColor entry at the index from
        // ScreenSlidePagerActivity.getSecondaryPosition().
        progressBar.setBackgroundColor(Color.parseColor(ColorUtil.secondaryColor[ScreenSlidePagerActivity.getSecondaryPosition()]));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        progressBar.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
   }
    /**
     * Needs the views from onCreateView: infoText is used unchecked for an empty list, and
     * recyclerView is used unchecked when setting the adapter.
     */
    public void setAdapterData(ArrayList<String>imageUrlList, int type){
        if(imageUrlList.size()!=0){
            if(infoText!=null)
                infoText.setVisibility(View.GONE);
        }else {
            infoText.setVisibility(View.VISIBLE);
        }
        if(recyclerView!=null)
            recyclerView.setVisibility(View.VISIBLE);
        // Each call builds a new adapter that keeps a reference to imageUrlList itself, since
        // setImages only assigns the field.
        adapter=new UserAccountAdapter(getContext());
        adapter.setImages(imageUrlList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if(progressBar!=null)
            progressBar.setVisibility(View.GONE);
        // Set after the adapter is attached; click listeners read the field when tapped, so they
        // still pick up this value.
        fragmentType=type;
    }


    private class UserAccountAdapter extends RecyclerView.Adapter<UserAccountAdapter.ViewHolder> {
        private ArrayList<String> images=new ArrayList<>();
        private Context context;

        public UserAccountAdapter(Context context) {
            this.context=context;
        }
        /**
         * Replaces the list reference; the caller's list is shared, not copied.
         */
        public void setImages(ArrayList<String> images){
            this.images=images;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.
                    layout_userimage, null);
            return new ViewHolder(itemLayoutView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
            // The listener captures the bound position i, so the detail screen opens at the tapped
            // index.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getContext(),ScreenSlideAccountActivity.class);
                    Bundle b=new Bundle();
                    b.putInt("EXTRA_TYPE",fragmentType);
                    b.putStringArrayList("EXTRA_LIST", images);
                    b.putInt("EXTRA_POSITION",i);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });
            UserAccountActivity.showProgress();
            // Glide shows a rotating placeholder while loading and caches on disk with
            // DiskCacheStrategy.ALL. It decodes at 200x200, loads a 1% thumbnail first and
            // center-crops into the cell.
            Glide.with(context)
                    .load(images.get(i))
                    .placeholder(getThumbnailResource(i))
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(200,200)
                    .thumbnail(0.01f)
                    .centerCrop()
                    .into(viewHolder.imageView);
            UserAccountActivity.hideProgress();
        }

        /**
         * Picks one of ten placeholder drawables from the position modulo 10. For example,
         * position 13 gives 3 and maps to thumb4, while 0, 10 and 20 fall through to the default
         * thumb1.
         */
        private int getThumbnailResource(int index){
            int res=R.drawable.thumb1;
            index=index%10;
            switch (index){
                case 1:
                    res=R.drawable.thumb2;
                    break;
                case 2:
                    res=R.drawable.thumb6;
                    break;
                case 3:
                    res=R.drawable.thumb4;
                    break;
                case 4:
                    res=R.drawable.thumb3;
                    break;
                case 5:
                    res=R.drawable.thumb5;
                    break;
                case 6:
                    res=R.drawable.thumb7;
                    break;
                case 7:
                    res=R.drawable.thumb8;
                    break;
                case 8:
                    res=R.drawable.thumb9;
                    break;
                case 9:
                    res=R.drawable.thumb10;
                    break;
            }
            return res;
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            public ViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                imageView = (ImageView) itemLayoutView.findViewById(R.id.imageView_userimage);
            }
        }
    }
}
