/*
 * Wires the comment screen: a ListView backed by CommentCustomAdapter over one shared messages
 * list, a text field and a submit button. Both the periodic refreshTask and the save callback of a
 * new comment end in fetchComments, which refills that list in place and notifies the adapter.
 * Polling starts 100 ms after onCreate, stops in onStop and restarts in onRestart. The toolbar,
 * status bar and control colours come from positions kept by ScreenSlidePagerActivity.
 */
package com.mellefen.funnypicngif.Comment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.application.ParseActivity;
import com.mellefen.funnypicngif.utils.ColorUtil;
import com.github.clans.fab.FloatingActionButton;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Shows and posts comments for one picture, keyed by the "hashLink" extra. The list is re-queried
 * every 5 seconds while the screen is visible.
 */
public class CommentActivity extends AppCompatActivity {
    /**
     * Created with the activity on the main thread, so refreshTask also runs there and may touch
     * views directly.
     */
    private Handler handler=new Handler();
    /**
     * The same list object is handed to the adapter; fetchComments clears and refills it rather
     * than replacing it, which keeps the adapter's view of it current.
     */
    private ArrayList<Message> messages;
    private ListView listView;
    private FloatingActionButton submitButton;
    private RelativeLayout rootView;
    private EditText editText;
    private String hashLink;
    private CommentCustomAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messages=new ArrayList<Message>();
        setContentView(R.layout.activity_comment);
        ((EditText)findViewById(R.id.edit_text)).getBackground().setColorFilter(Color.parseColor(ColorUtil.primaryColor[ScreenSlidePagerActivity.getPrimaryPosition()]), PorterDuff.Mode.SRC_ATOP);
        submitButton=(FloatingActionButton)findViewById(R.id.submit_btn);
        rootView=(RelativeLayout)findViewById(R.id.root_view);
        editText=(EditText)findViewById(R.id.edit_text);
        submitButton.setColorNormal(Color.parseColor(ColorUtil.secondaryColor[ScreenSlidePagerActivity.getSecondaryPosition()]));
        submitButton.setColorPressed(Color.parseColor(ColorUtil.secondaryPressedColor[ScreenSlidePagerActivity.getSecondaryPosition()]));
        Toolbar toolbar=(Toolbar)findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Comments");


        // Clearing the translucent flag and enabling system bar backgrounds is needed for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.ColorPrimaryDark));
        }
        // Registration lets ParseQuery.getQuery(Message.class) return Message objects; it has to
        // happen before the first fetch, which runs 100 ms later.
        ParseObject.registerSubclass(Message.class);
      // hashLink is both the filter for every query and the picture key stored on each new
      // comment.
      hashLink =getIntent().getExtras().getString("hashLink");
        adapter= new CommentCustomAdapter(this,messages);
        this.listView = (ListView) findViewById(R.id.lv);
        this.listView.setAdapter(adapter);

        // The first refresh runs after 100 ms; from then on refreshTask re-posts itself every 5000
        // ms.
        handler.postDelayed(refreshTask, 100);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the field is cleared below, and kept final so the save callback can
                // restore it; an empty field is still saved as an empty comment.
                final String comment =editText.getText().toString();
                Message message = new Message();
                Calendar calendar = Calendar.getInstance();
                // The yyyy-MM-dd date matches the format the adapter uses for todayDate, which
                // lets it print "today"; hh:mm a gives a 12-hour time such as 03:05 PM.
                String date = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                String time = new SimpleDateFormat("hh:mm a").format(calendar.getTime());

                message.setComment(comment);
                message.setHashPic(hashLink);
                message.setDate(date);
                message.setTime(time);
                message.setEmail(ScreenSlidePagerActivity.getEmail());
                message.setUserName(ScreenSlidePagerActivity.getUserName());
                message.setIcon(ScreenSlidePagerActivity.getIcon());
                message.setUserId(ScreenSlidePagerActivity.getParseUserId());
                message.setUserImageInfo(ParseActivity.isUserImageUpdated());
                message.setUserImageUrl(ParseActivity.getUserImageThumbnailUrl());

                // The list reloads only after the save finishes. done runs whether the save
                // succeeded or not; a failed save puts the comment back in the field.
                message.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e != null) {
                            editText.setText(comment);
                            Toast.makeText(CommentActivity.this, "Comment not posted, please try again", Toast.LENGTH_SHORT).show();
                        }
                        fetchComments();
                    }
                });
                // Cleared as soon as the save is queued, not when it succeeds.
                editText.setText("");
            }
        });


    }

    /**
     * Each run schedules the next, so one post starts an endless 5-second chain that only
     * removeCallbacks ends.
     */
    private Runnable refreshTask = new Runnable() {
        public void run() {
            refreshComments();
            handler.postDelayed(this, 5000);
        }
    };
    @Override
    protected void onStop() {
        super.onStop();
        // Stops the chain while the screen is not visible; a query already sent still delivers its
        // result.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Posts with no delay, so returning to the screen refreshes at once and restarts the
        // 5-second chain.
        handler.post(refreshTask);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Resolves the theme's actionBarSize to pixels; returns 0 if the attribute does not resolve.
     */
    public int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        return actionBarHeight;
    }
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the framework's status_bar_height dimension by name; an id of 0 means it was
        // not found, and 0 is returned.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    private void refreshComments() {
       fetchComments();
    }
    private void fetchComments() {
        ParseQuery<Message> query = ParseQuery.getQuery(Message.class);
        // Oldest comments first, limited to this picture's hash.
        query.orderByAscending("createdAt");
        query.whereEqualTo("hashpic",hashLink);
        query.findInBackground(new FindCallback<Message>() {
            @Override
            public void done(List<Message> messages, ParseException e) {
                // The callback parameter shadows the field, hence CommentActivity.this.messages.
                // On an error the list keeps its previous contents and only a log line is written.
                if(e == null) {
                    CommentActivity.this.messages.clear();
                    CommentActivity.this.messages.addAll(messages);
                    adapter.notifyDataSetChanged();
                }
                else {
                    Log.d("message", "Error: " + e.getMessage());
                }

                }

        });
    }
}
