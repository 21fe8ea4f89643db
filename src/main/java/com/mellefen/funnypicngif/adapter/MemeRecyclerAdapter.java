/*
 * Fills a RecyclerView with meme images loaded through Glide. A tap on an image puts its URL in
 * the "MEMEURL" extra, sets result code 12 on the hosting Activity and finishes it. For this
 * reason the context given to the constructor must be an Activity, or the cast in onClick fails.
 * The list is swapped in with setList, and getItemCount reads its size.
 */
package com.mellefen.funnypicngif.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.model.MemeImage;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.ArrayList;

public class MemeRecyclerAdapter extends
		RecyclerView.Adapter<MemeRecyclerAdapter.ViewHolder> {

	/**
	 * Starts empty, so getItemCount returns 0 until setList is called.
	 */
	private ArrayList<MemeImage> memes = new ArrayList<>();
	private Context context;

	public MemeRecyclerAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only replaces the reference and does not notify the RecyclerView, so the caller must trigger
	 * a refresh.
	 */
	public void setList(ArrayList<MemeImage> list) {
		memes = list;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(final ViewGroup parent,
			final int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.layout_memeimage, null);
		// The ViewHolder hides its progress bar as soon as it is built.
		return new ViewHolder(v);
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		// Picking an image returns its URL to the calling activity
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is captured at bind time and looked up in memes when the tap
				// happens, so the current list must still hold that index.
				Intent intent = new Intent();
				intent.putExtra("MEMEURL", memes.get(position).getImageUrl());
				((Activity) context).setResult(12, intent);
				((Activity) context).finish();
			}
		});

		// Each image is fetched at 200x200, center-cropped and disk-cached for all variants; a 1%
		// thumbnail and a rotating placeholder show while it loads.
		Glide.with(context).load(memes.get(position).getImageUrl())
				.placeholder(getThumbResource(position))
				.diskCacheStrategy(DiskCacheStrategy.ALL).override(200, 200)
				.centerCrop().thumbnail(0.01f).into(viewHolder.imageView);

	}

	/**
	 * Cycles through ten placeholders by position % 10; e.g. position 23 gives 3, which maps to
	 * thumb7. A negative remainder keeps the thumb1 default.
	 */
	private int getThumbResource(int position) {
		int iconResource = R.drawable.thumb1;
		switch (position % 10) {

		case 0:
			iconResource = R.drawable.thumb1;
			break;
		case 1:
			iconResource = R.drawable.thumb2;
			break;
		case 2:
			iconResource = R.drawable.thumb3;
			break;
		case 3:
			iconResource = R.drawable.thumb7;
			break;
		case 4:
			iconResource = R.drawable.thumb5;
			break;
		case 5:
			iconResource = R.drawable.thumb6;
			break;
		case 6:
			iconResource = R.drawable.thumb4;
			break;
		case 7:
			iconResource = R.drawable.thumb8;
			break;
		case 8:
			iconResource = R.drawable.thumb9;
			break;
		case 9:
			iconResource = R.drawable.thumb10;
			break;
		}

		return iconResource;
	}

	// Return the size of your itemsData (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return memes.size();
	}

	// Provide a reference to the views for each data item
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView imageView;
		private ProgressBarCircularIndeterminate progressBar;

		public ViewHolder(final View itemLayoutView) {
			super(itemLayoutView);
			imageView = (ImageView) itemLayoutView.findViewById(R.id.item_icon);
			progressBar = (ProgressBarCircularIndeterminate) itemLayoutView
					.findViewById(R.id.progressBarCircularImageView);
			// The spinner is hidden once at creation, and nothing in this adapter shows it again.
			progressBar.setVisibility(View.GONE);
		}

	}

}
