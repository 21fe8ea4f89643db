/*
 * ArrayAdapter over Message objects that inflates list_view once per row and keeps its views in a
 * ViewHolder stored as the row's tag. Every row shows only the comment text, right-aligned, with
 * the user image visible and the icon image hidden.
 */
package com.mellefen.funnypicngif.Comment;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellefen.funnypicngif.R;

import java.util.List;

public class CommentListAdapter extends ArrayAdapter<Message> {

    final class ViewHolder {
      public ImageView iconImage;
        public ImageView userImage;
        public TextView commentText;
    }

    private String userId;

    public CommentListAdapter(Context context, String userId, List<Message> messages) {
        super(context, 0, messages);
        this.userId = userId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows build a holder; recycled rows get theirs back from the tag, so the tag
        // must be set here before getTag below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_view, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.icon_image);
            viewHolder.userImage = (ImageView) convertView.findViewById(R.id.imageView1);
            viewHolder.commentText = (TextView) convertView.findViewById(R.id.textView2);
            convertView.setTag(viewHolder);
        }

        Message message = getItem(position);

        final ViewHolder holder = (ViewHolder) convertView.getTag();

            // These three settings are applied to every row, so a recycled row always ends up in
            // the same state.
            holder.userImage.setVisibility(View.VISIBLE);
            holder.iconImage.setVisibility(View.GONE);
            holder.commentText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        holder.commentText.setText(message.getComment());
        return convertView;
    }


}
