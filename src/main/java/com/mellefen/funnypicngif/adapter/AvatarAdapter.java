/*
 * Supplies the cells of an avatar-source picker shown in a MaterialDialog grid. Each cell gets an
 * icon chosen by its position. A tap stores that position in SharedPrefUtil under prefKey, sends a
 * local broadcast for positions 0 and 1, and then closes the dialog. The dialog reaches the
 * adapter through updateMatDialog rather than the constructor.
 */
package com.mellefen.funnypicngif.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.utils.Constants;
import com.mellefen.funnypicngif.utils.SharedPrefUtil;

import java.util.List;

public class AvatarAdapter extends ArrayAdapter<String> {

	private int selectedPosition;
	private SharedPrefUtil prefs;
	private String prefKey;
	private String toastMessage;
	private MaterialDialog dialog;

	/**
	 * Until this is called, taps still save and broadcast but leave the dialog open, because
	 * onClick skips dismiss while dialog is null.
	 */
	public void updateMatDialog(MaterialDialog dialog) {
		this.dialog = dialog;
	}

	public AvatarAdapter(Context context, List<String> arrayList,
			int mPosition, SharedPrefUtil mPref, String mPrefKey, String msg) {
		super(context, R.layout.dialog_grid_item, arrayList);
		selectedPosition = mPosition;
		prefs = mPref;
		prefKey = mPrefKey;
		toastMessage = msg;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A fresh row is inflated on every call and convertView is ignored, so rows are never
		// recycled.
		View avatarRow = inflater.inflate(R.layout.avatar_layout, parent, false);

		ImageView insideImageView = (ImageView) avatarRow
				.findViewById(R.id.inside_imageview);
		ImageView outSideImageView = (ImageView) avatarRow
				.findViewById(R.id.outside_imageview);

		insideImageView.setImageResource(getIconResource(position));

		avatarRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every tapped position is stored, including 0 and 1, before any broadcast is
				// sent.
				prefs.setValue(prefKey, position);
	
				// Position 0 sends BROADCAST_STATUS with TAKE_PHOTO and position 1 sends it with
				// OPEN_GALLERY; any other position only saves and dismisses.
				if (position == 0) {
					final Intent intent = new Intent(Constants.BROADCAST_STATUS)
							.putExtra(Constants.TAKE_PHOTO, true);
					LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
							intent);
				}
	
				if (position == 1) {
					final Intent intent = new Intent(Constants.BROADCAST_STATUS)
							.putExtra(Constants.OPEN_GALLERY, true);
					LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
							intent);
				}
	
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		return avatarRow;
	}

	/**
	 * Position 0 gets the camera icon and 1 the photo library; anything else, e.g. 4, gets
	 * smiley_deactivate.
	 */
	private int getIconResource(int position) {
		int iconResource = 0;
		switch (position) {
		case 0:
			iconResource = R.drawable.ic_photo_camera_white_48dp;
			break;
		case 1:
			iconResource = R.drawable.ic_photo_library_white_48dp;
			break;
		default:
			iconResource = R.drawable.smiley_deactivate;
			break;
		}
		return iconResource;
	}

}
