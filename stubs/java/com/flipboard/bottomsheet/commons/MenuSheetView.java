/*
 * Stand-in for Flipboard's bottomsheet-commons MenuSheetView, which no registry serves: a title
 * and the items of a menu resource; a tap on an item calls the listener.
 */
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class MenuSheetView extends LinearLayout {
    public enum MenuType { LIST, GRID }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final OnMenuItemClickListener listener;
    private LinearLayout items = this;

    public MenuSheetView(Context context, MenuType menuType, String title, OnMenuItemClickListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setPadding(24, 24, 24, 24);
        addView(titleView);
        // GRID here puts all items in one horizontal row that never wraps, unlike the library's
        // multi-column grid.
        if (menuType == MenuType.GRID) {
            items = new LinearLayout(context);
            addView(items);
        }
    }

    public void inflateMenu(int menuRes) {
        Menu menu = new PopupMenu(getContext(), this).getMenu();
        new MenuInflater(getContext()).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView itemView = new TextView(getContext());
            itemView.setText(item.getTitle());
            itemView.setTextColor(Color.DKGRAY);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon = icon.mutate();
                icon.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
            }
            itemView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            itemView.setPadding(24, 24, 24, 24);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuItemClick(item);
                }
            });
            items.addView(itemView);
        }
    }
}
