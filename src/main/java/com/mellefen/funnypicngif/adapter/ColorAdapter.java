/*
 * Supplies the cells of a color picker grid in a MaterialDialog. Each item string is parsed as a
 * color and painted into the cell icon's GradientDrawable background. The cell at selectedPosition
 * also gets a check mark. A tap saves the position under prefKey, shows toastMessage through
 * SettingsActivity.showToast and closes the dialog once updateMatDialog has supplied it.
 */
package com.mellefen.funnypicngif.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.settings.SettingsActivity;
import com.mellefen.funnypicngif.utils.SharedPrefUtil;

import java.util.List;

public class ColorAdapter extends ArrayAdapter<String> {

	private int selectedPosition;
	private SharedPrefUtil prefs;
	private String prefKey;
	private String toastMessage;
	private MaterialDialog dialog;

	public void updateMatDialog(MaterialDialog dialog) {
		this.dialog = dialog;
	}

	public ColorAdapter(Context context, List<String> arrayList,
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

		// Inflated anew on every call; convertView is not reused.
		View colorRow = inflater.inflate(R.layout.dialog_grid_item, parent, false);

		ImageView icon = (ImageView) colorRow.findViewById(R.id.icon);

		// Show check icon on the selected Item
		if (position == selectedPosition) {
			// selectedPosition is only set in the constructor, so the check mark stays on that
			// cell after a tap.
			icon.setImageResource(R.drawable.abc_ic_cab_done_holo_dark);
		}

		// The icon background in dialog_grid_item must be a GradientDrawable for this cast;
		// Color.parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException
		// on unparseable ones.
		GradientDrawable drawable = (GradientDrawable) icon.getBackground();
		drawable.setColor(Color.parseColor(getItem(position)));

		colorRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Redraws the grid, which keeps the check on the original cell because
				// selectedPosition is unchanged.
				notifyDataSetChanged();
				prefs.setValue(prefKey, position);
				SettingsActivity.showToast(getContext(), toastMessage);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		return colorRow;
	}
}
