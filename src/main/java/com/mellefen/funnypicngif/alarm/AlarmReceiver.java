/*
 * Turns an alarm broadcast into a notification about new posts. onReceive stores the context and
 * starts an asynchronous Retrofit call. onResponse then picks an image URL from the posts' content
 * and starts NotificationTask, which downloads the bitmap off the main thread. It then posts a
 * notification that opens SplashScreen, showing the picture when one was decoded. Because the
 * callback runs after onReceive returns, it relies on the context field saved there.
 */
package com.mellefen.funnypicngif.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.NotificationCompat;

import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.SplashScreen;
import com.mellefen.funnypicngif.model.JsonObjectModel;
import com.mellefen.funnypicngif.model.ResponseModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AlarmReceiver extends BroadcastReceiver implements
		Callback<ResponseModel> {

	private NotificationManager notificationManager;
	private NotificationCompat.Builder builder;

	/**
	 * A fixed id, so each new notification replaces the previous one.
	 */
	private int notificationId = 1;

	/**
	 * Saved in onReceive and read later by onResponse and NotificationTask.
	 */
	private Context context;

	@Override
	public void onReceive(Context mContext, Intent intent) {
		context = mContext;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		displayNotificationOne();
	}

	protected void displayNotificationOne() {

		// The request gets 60-second connect and read timeouts, and post dates are parsed in
		// ISO-like form with a numeric zone.
		OkHttpClient httpClient = new OkHttpClient.Builder()
				.readTimeout(60, TimeUnit.SECONDS)
				.connectTimeout(60, TimeUnit.SECONDS).build();

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
				.create();

		// The base URL comes from a string resource; NotificationAPIService appends its relative
		// path.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(context.getString(R.string.posts_api_sample_site_url))
				.client(httpClient)
				.addConverterFactory(GsonConverterFactory.create(gson)).build();

		NotificationAPIService service = retrofit
				.create(NotificationAPIService.class);

		Call<ResponseModel> call = service.getPosts();

		// Asynchronous: the result arrives in onResponse or onFailure on this same object.
		call.enqueue(this);
	}

	/**
	 * A raw AsyncTask whose String[] params carry the image URL at index 2.
	 */
	private class NotificationTask extends AsyncTask {
		Context context;

		@Override
		protected Object doInBackground(Object[] params) {
			return downloadBitmap((String[]) params);
		}

		public NotificationTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPostExecute(Object o) {
			showNotification((Bitmap) o);
		}

		protected Bitmap downloadBitmap(String... params) {
			try {
				// A null URL skips the download and yields null, giving a notification without a
				// picture.
				if (params[2] != null) {
					URL url = new URL(params[2]);

					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();

					conn.setDoInput(true);

					conn.connect();

					// The stream is closed and the connection disconnected either way;
					// decodeStream yields null for data it cannot decode.
					try (InputStream is = conn.getInputStream()) {
						return BitmapFactory.decodeStream(is);
					} finally {
						conn.disconnect();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void showNotification(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			try {
				builder = new NotificationCompat.Builder(context);
				builder.setContentTitle("Funny Droid");
				builder.setContentText("New Images Updated...");
				builder.setTicker("New Images Updated...");
				builder.setSmallIcon(getSmallIcon());
				builder.setAutoCancel(true);

				Intent intent = new Intent(context, SplashScreen.class);

				TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
				stackBuilder.addParentStack(SplashScreen.class);

				stackBuilder.addNextIntent(intent);

				// FLAG_ONE_SHOT lets the notification's tap intent fire only once.
				PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
						PendingIntent.FLAG_ONE_SHOT);

				builder.setContentIntent(pendingIntent);

				notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				// The big-picture style is applied only when a bitmap was decoded; otherwise the
				// plain text notification is shown.
				if (bitmap != null) {

					android.support.v4.app.NotificationCompat.BigPictureStyle picStyle = new android.support.v4.app.NotificationCompat.BigPictureStyle()
							.bigPicture(bitmap);

					builder.setStyle(picStyle);

				}

				notificationManager.notify(notificationId, builder.build());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private static int getSmallIcon() {
		// API 21 (Lollipop) and later get the drawable ic_icon; older versions get the mipmap
		// icon.
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return useWhiteIcon ? R.drawable.ic_icon : R.mipmap.icon;
	}

	@Override
	public void onResponse(Call<ResponseModel> call,
			Response<ResponseModel> response) {

		int statusCode = response.code();

		List<String> urls = new ArrayList<>();

		// Any status other than 200 returns without starting a download or showing a notification.
		if (statusCode == HttpURLConnection.HTTP_OK) {

			List<JsonObjectModel> posts = response.body().getPosts();

			String imageUrl = null;

			// Stops at the first non-gif image; otherwise keeps the last extracted URL
			for (int i = 0; i < posts.size(); i++) {

				imageUrl = extractUrls(posts.get(i).getContent());

				if (imageUrl != null) {
					if (!imageUrl.endsWith(".gif")) {
						break;
					}
				}

			}

			// The two empty strings only pad the array so the URL sits at index 2, where
			// downloadBitmap reads it.
			new NotificationTask(context).execute(new String[] { "", "", imageUrl });
		} else {
			return;
		}

	}

	@Override
	public void onFailure(Call<ResponseModel> call, Throwable t) {
	}

	public String extractUrls(String input) {

		Pattern p = Pattern
				.compile(
						"((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)",
						Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(input);

		while (m.find()) {
			int start = m.start(0); // start position of group 0
			int end = m.end(0); // end position of group 0
			String result = input.substring(start, end); // matched url
			if (!result.endsWith("/") && !result.contains("?")
					&& !result.contains(";")) {
				return result;
			}
		}

		return null;
	}
}
