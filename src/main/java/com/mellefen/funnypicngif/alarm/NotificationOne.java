/*
 * Activity that only sets activity_notification_one as its content view when created, with no
 * further logic.
 */
package com.mellefen.funnypicngif.alarm;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mellefen.funnypicngif.R;

public class NotificationOne extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_one);
	}
}
