/*
 * Shows a user's point count and about text along with a progress bar tinted in the app's primary
 * colour. Values can arrive through setValue before or after the view exists. setValue always
 * stores them as strings and writes them to the text views only once rootView exists. onCreateView
 * then shows whatever was stored last.
 */
package com.mellefen.funnypicngif.useraccount;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.utils.ColorUtil;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

public class OtherUserFragmentUserInfo extends Fragment {

    private View rootView;
    private ProgressBarCircularIndeterminate progressBar;

    private TextView pointText;
    private TextView aboutText;
    /**
     * Null until setValue is called; onCreateView shows these, so values set before inflation are
     * not lost.
     */
    private String pointValue;
    private String aboutValue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Converts the point to text, so setValue(12, "hi") stores "12" and "hi". Before onCreateView
     * has run, rootView is null and the values are only stored.
     */
    public void setValue(int point, String about) {
        this.pointValue = String.valueOf(point);
        this.aboutValue = about;
        if (rootView != null) {
            this.pointText = (TextView) rootView.findViewById(R.id.otherusertextPoint);
            this.aboutText = (TextView) rootView.findViewById(R.id.otheruserabout);
            progressBar = (ProgressBarCircularIndeterminate) rootView.findViewById(R.id.otheruserprogressBarCircularIndeterminate);
            progressBar.setBackgroundColor(Color.parseColor(ColorUtil.primaryColor[ScreenSlidePagerActivity.getPrimaryPosition()]));
            this.pointText.setText(this.pointValue);
            this.aboutText.setText(this.aboutValue);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.layout_fragment_otheruserinfo, container, false);
        this.pointText = (TextView) rootView.findViewById(R.id.otherusertextPoint);
        this.aboutText = (TextView) rootView.findViewById(R.id.otheruserabout);
        progressBar = (ProgressBarCircularIndeterminate) rootView.findViewById(R.id.otheruserprogressBarCircularIndeterminate);
        progressBar.setBackgroundColor(Color.parseColor(ColorUtil.primaryColor[ScreenSlidePagerActivity.getPrimaryPosition()]));
        // If setValue has not run yet, pointValue is null and the TextView shows empty text.
        this.pointText.setText(this.pointValue);
        this.aboutText.setText(this.aboutValue);
        return rootView;

    }
}
