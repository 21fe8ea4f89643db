/*
 * Broadcast receiver that shows a static layout on the pager activity when the intent's boolean
 * "message" extra is true; a missing or false extra does nothing.
 */
package com.mellefen.funnypicngif.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;

public class Receiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Boolean flag = intent.getBooleanExtra("message", false);
        if(flag){
            ScreenSlidePagerActivity.linearLayout.setVisibility(View.VISIBLE);
        }
    }
}
