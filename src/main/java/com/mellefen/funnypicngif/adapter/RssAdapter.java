/*
 * Backs a ListView of RSS items, one row per RssItem, holding the item's title and an image. Rows
 * are reused through a view holder stored in the row's tag. Images are handed to ImageLoader by
 * link. getView also asks getCachedFactor for a per-position random factor, kept in a static
 * SparseArray shared by all instances.
 */
package com.mellefen.funnypicngif.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.imageloader.ImageLoader;
import com.mellefen.funnypicngif.model.RssItem;

import java.util.List;
import java.util.Random;

public class RssAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, so count and rows reflect it directly.
	 */
	private final List<RssItem> items;
	public ImageLoader imageLoader;
	private final Context context;
	private Random random;

	public RssAdapter(Context context, List<RssItem> items) {
		super();
		this.items = items;
		this.context = context;
		try {
			// The loader is built with the application context. If that lookup throws
			// NullPointerException, it is swallowed and imageLoader stays null.
			imageLoader = new ImageLoader(context.getApplicationContext());
		} catch (NullPointerException npe) {
		}

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The row id is simply the position passed in.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RssViewHolder holder = null;

		// Only a new row gets inflated and wired to a holder; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.rss_item, null);
			holder = new RssViewHolder();

			holder.image = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (RssViewHolder) convertView.getTag();
		}

		holder.title.setText(items.get(position).getTitle());

		imageLoader.DisplayImage(items.get(position).getImageViewLink(), holder.image);
		getCachedFactor(position);
		return convertView;
	}

	static class RssViewHolder {
		TextView title;
		ImageView image;
	}

	/**
	 * Static, so factors are keyed by position across every RssAdapter instance and survive
	 * adapter recreation.
	 */
	private static final SparseArray<Double> cachedFactors = new SparseArray<>();

	/**
	 * 
	 * This method returns a double representing a random number
	 * 
	 * This random number is returned if already calculated before.
	 * 
	 */

	private double getCachedFactor(int idx) {
		// 0 marks a missing entry; computeFactor never returns less than 1, so each position is
		// computed once and then reused.
		double factor = cachedFactors.get(idx, 0d);
		if (factor == 0) {
			factor = computeFactor();
			cachedFactors.append(idx, factor);
		}
		return factor;
	}

	/**
	 * 
	 * This method returns a double representing a random number
	 * 
	 * between 1.0 (included) and 1.5 (excluded), or 1.0 if no random
	 * generator is set.
	 * 
	 */

	private double computeFactor() {
		double factor = 1;
		try {
			// For example, nextDouble returning 0.4 gives 1 + 0.2 = 1.2. A NullPointerException
			// here leaves factor at 1.
			factor = 1 + (random.nextDouble() / 2.0); // random.nextDouble()
														// returns a
														// double in the
														// [0,1) range
		} catch (NullPointerException npe) {
		}
		return factor;
	}

}
