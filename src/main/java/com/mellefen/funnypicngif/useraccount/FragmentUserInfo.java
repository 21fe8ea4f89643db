/*
 * Shows the account owner's points and about-me text, read from ScreenSlidePagerActivity's static
 * state. When the text field loses focus, it stores the text and writes it to the matching Parse
 * "Rating" row, creating that row if none exists. The logout button runs a Parse logout in the
 * background. On success it clears the login state and closes the activity; on failure it
 * re-enables the button.
 */
package com.mellefen.funnypicngif.useraccount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.parse.GetCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

public class FragmentUserInfo extends Fragment {
    private AppCompatButton logoutButton;
    private EditText aboutMeInput;
    private TextView pointsText;
    private ImageView smileyImage;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window when the keyboard opens instead of resizing it, keeping the
        // focused field in view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.layout_fragment_userinfo,container,false);
        pointsText=(TextView)view.findViewById(R.id.textPoint);
        logoutButton=(AppCompatButton)view.findViewById(R.id.btn_logout);
        aboutMeInput=(EditText)view.findViewById(R.id.editText);
        smileyImage=(ImageView)view.findViewById(R.id.smileyCountImage);
        smileyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAccountActivity.showSnackbar();
            }
        });
        // If reading the static values throws, the trace is printed and the fields keep their
        // layout defaults.
        try{
            aboutMeInput.setText(ScreenSlidePagerActivity.getAboutMe());
            pointsText.setText(String.valueOf(ScreenSlidePagerActivity.getUserPoint()));
        }catch (Exception ex){ex.printStackTrace();}
        aboutMeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Saving happens only when focus leaves the field, not while typing, and it runs
                // even if the text did not change.
                if (!hasFocus) {
                    final String aboutMe=aboutMeInput.getText().toString();
                    // The static copy is updated before the network lookup, whatever that lookup
                    // returns.
                    ScreenSlidePagerActivity.setAboutMe(aboutMe);
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Rating");
                    final String userName = ScreenSlidePagerActivity.getUserName();
                    final String hashNameEmail = ScreenSlidePagerActivity.getHashUserEmail();
                    // A row must match both username and hashnamemail to be updated.
                    query.whereEqualTo("username", userName);
                    query.whereEqualTo("hashnamemail", hashNameEmail);
                    query.getFirstInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            // A null object means either no row matched or the query failed. Only
                            // when no row matched is a new Rating row created with rating 0.
                            if (object != null) {
                                object.put("aboutme", aboutMe);
                                // Saved without a callback, so the outcome of this write is not
                                // checked here.
                                object.saveInBackground();
                            } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                                ParseObject parseObject = new ParseObject("Rating");
                                parseObject.put("username", userName);
                                parseObject.put("hashnamemail", hashNameEmail);
                                parseObject.put("rating", 0);
                                parseObject.put("aboutme", aboutMe);
                                parseObject.saveInBackground();
                            }
                        }
                    });
                }
            }
        });
        // Darkens the button to gray_700 while pressed or dragged and restores gray_800 on any
        // other action, such as up or cancel. Returning false lets the click listener still fire.
        logoutButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        logoutButton.setBackgroundColor(getResources().getColor(R.color.gray_700));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        logoutButton.setBackgroundColor(getResources().getColor(R.color.gray_700));
                        break;
                    default:
                        logoutButton.setBackgroundColor(getResources().getColor(R.color.gray_800));
                        break;
                }
                return false;
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button stops repeated taps from starting a second logout while one
                // is pending.
                logoutButton.setEnabled(false);
                UserAccountActivity.showProgress();
                logoutButton.setBackgroundColor(getResources().getColor(R.color.gray_700));
                ParseUser.logOutInBackground(new LogOutCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            // Marks the user as logged out, passing empty strings for the two
                            // remaining arguments.
                            ScreenSlidePagerActivity.setUserLogin(false, getContext(), "", "");
                            Toast.makeText(getContext(), "Successfully logged out", Toast.LENGTH_LONG).show();
                            UserAccountActivity.hideProgress();
                            // Ends the hosting activity, leaving the account screen.
                            getActivity().finish();
                        } else {
                            // On failure the button is enabled and made clickable again so the
                            // user can retry.
                            logoutButton.setEnabled(true);
                            logoutButton.setClickable(true);
                            UserAccountActivity.hideProgress();
                            Toast.makeText(getContext(), "Failed !! Please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        return view;
    }
}
