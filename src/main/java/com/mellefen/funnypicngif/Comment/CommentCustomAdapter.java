/*
 * Turns each Message into a row of the list_view layout showing the comment, the user name, a
 * date-or-"today" time label and a 28 dp avatar loaded with Glide. It reads the list that
 * CommentActivity owns and refills, so getCount follows that list's current size after each
 * notifyDataSetChanged.
 */
package com.mellefen.funnypicngif.Comment;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CommentCustomAdapter extends BaseAdapter {
    ArrayList<Message> messages = new ArrayList<Message>();
    private static LayoutInflater inflater = null;
    Context context;
    Calendar calendar=Calendar.getInstance();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Computed once when the adapter is built; a comment is labelled "today" only if its stored
     * date equals this string.
     */
    String todayDate=dateFormat.format(calendar.getTime());
    public CommentCustomAdapter(CommentActivity commentActivity, ArrayList <Message> response) {
        this.messages = response;
        this.context =commentActivity;
        // The inflater is static, so each new adapter overwrites the one that earlier instances
        // use.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Message; callers that want the message must index
        // the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView commentText, timeText,userNameText;
        ImageView iconImage;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A fresh Holder is filled on every call; recycled rows are reused, but their child views
        // are looked up again each time.
        final Holder holder = new Holder();

        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_view, parent, false);
        }
        holder.commentText = (TextView) vi.findViewById(R.id.textView2);
        holder.iconImage = (ImageView) vi.findViewById(R.id.imageView1);
        holder.timeText = (TextView) vi.findViewById(R.id.time);
        holder.userNameText= (TextView) vi.findViewById(R.id.username);


        // Any exception while binding a row is printed, and the row is returned with whatever was
        // set so far.
        try {
            holder.commentText.setText(messages.get(position).getComment());
            holder.userNameText.setText(messages.get(position).getUserName());
            holder.timeText.setText(formatDateTime(messages.get(position).getDate(), messages.get(position).getTime()));

            // A true flag loads the user's uploaded image from its URL; otherwise the drawable
            // from getIconResource is loaded.
            if (messages.get(position).isUserImageUpdated()) {
                Glide.with(vi.getContext())
                        .load(Utils.getValidUrlString(messages.get(position).getUserImageUrl()))
                        .override(toPixels(28), toPixels(28))
                        .priority(Priority.HIGH)
                        .into(holder.iconImage);
            } else {
                Glide.with(vi.getContext())
                        .load(getIconResource(messages.get(position).getIcon()))
                        .override(toPixels(28), toPixels(28))
                        .priority(Priority.HIGH)
                        .into(holder.iconImage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }
    /**
     * Converts with the system display density: 28 dp at density 2.0 gives 56 px, and at 1.5 gives
     * 42 px.
     */
    private static int toPixels(int dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * metrics.density);
    }

    private int getIconResource(final int icon) {
            // The icon value is not consulted; every row without an uploaded image gets this same
            // drawable.
            return R.drawable.smiley_deactivate;
    }



    /**
     * Example: when todayDate equals the stored date and the time is 03:05 PM, the label is "today
     * 03:05 PM"; for any other date it is the date, a space and the time.
     */
    private String formatDateTime(String date, String time) throws Exception {
        if(todayDate.equals(date))
            return "today "+time;
         else
            return date+" "+time;
        }



}
