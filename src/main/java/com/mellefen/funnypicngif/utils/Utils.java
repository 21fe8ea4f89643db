/*
 * Static helpers for streams, image URLs and bitmaps. CopyStream drains one stream into another.
 * getValidUrlString maps a fixed set of legacy file URLs to replacements through two pairs of
 * parallel arrays. The other methods recolour a bitmap and convert between Bitmap and Drawable.
 * Apart from the constant URL tables, nothing is shared between calls.
 */
package com.mellefen.funnypicngif.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/**
	 * Reads in 1024-byte chunks until read returns -1. Neither stream is closed or flushed, so the
	 * caller owns both.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		for (;;) {
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			// Writing only count bytes keeps stale data from an earlier, fuller chunk out of the
			// last short write.
			os.write(bytes, 0, count);
		}
	}

	/**
	 * Entry i pairs with entry i of parseDpUrls, so both arrays must keep the same length and
	 * order.
	 */
	static final String[] parseBackgroundUrls = { "http://files.parsetfss.com/PARSE_FILES_KEY/tfss-05854c24-8152-4a7c-b4fc-0afa862134cc-background.png",
			"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-9c6d7b3f-d291-4179-b30d-47fffd9d7796-background.png",
			"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-3b25500d-37ac-436e-85d0-f4920e79f32b-background.png",
			"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-3dc26fc0-3578-4106-b9d3-8431d2bda359-background.png",
	"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-b483e31e-f68b-4789-bb4f-6471393b874e-background.png",
	"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-60adf7fe-4ab1-4124-98fb-190262ab7e24-background.png",
	"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-efb5c790-95f0-49dd-aed8-b87b26851647-background.png",
	"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-ac0c1bf6-24c9-41e5-b7ce-3ffe11ff1289-background.png",
	"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-3177cd8e-e066-4dd0-907f-24d7b02f29ef-background.png",
	"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-751413bd-8470-4c64-9314-fd327c39dd7c-background.png"};

	
	/**
	 * Replacements for parseBackgroundUrls, matched by index only.
	 */
	static final String[] parseDpUrls = {"https://parsefiles.back4app.com/PARSE_APP_ID/b4fd465e5f6d5df44c6796f19e9135bd_funlover_dp-min.jpg",
			"https://parsefiles.back4app.com/PARSE_APP_ID/a58b1c91b88b9bbb68955b10515ff515_chandler-dp.jpg",
			"https://parsefiles.back4app.com/PARSE_APP_ID/479bbdb3f05f767281c74667add5fe72_gkms-dp.jpg",
			"https://parsefiles.back4app.com/PARSE_APP_ID/3a5e5537267872c4af6a5dab2b00bb60_huuye_dp.jpg",
			"https://parsefiles.back4app.com/PARSE_APP_ID/c5847ff13460dfd2c383d06a8382ab0f_donald_dp.jpg",
	"https://parsefiles.back4app.com/PARSE_APP_ID/b96c79451bf12e88e42fff554d42e80d_bean_dp.jpg",
			"https://parsefiles.back4app.com/PARSE_APP_ID/aa502b3891df6b29b9dc3d569c20107f_jhmax_dp.jpg",
			"https://parsefiles.back4app.com/PARSE_APP_ID/85e305eb771075c1e9c04ec01ded3494_newBee_dp.jpg",
	"https://parsefiles.back4app.com/PARSE_APP_ID/155527ab9d80013a50bf617102d1ef00_hamx.jpg",
			"https://parsefiles.back4app.com/PARSE_APP_ID/b0ce82af0de280d5fa954acf051b8f45_lucid_dp.jpg"
	};

	/**
	 * Entry i pairs with entry i of parseAltBackUrls. The lookup loop is bounded by
	 * parseBackgroundUrls.length, so this array must be at least that long.
	 */
	static final String parseAltBackgroundUrls[] = {"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-11d72b46-a434-4097-a77b-42ff47b5330e-background.png",
			"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-bd18a5a5-aafa-4471-b385-a10ae4b6c653-background.png",
			"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-11fb663d-a5f9-406c-92ac-f660fc149cba-background.png",
			"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-8e2574ec-5595-4dea-9b6e-f5d077d57f77-background.png",
	"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-ef0c39f1-7f10-436d-b0fc-c6a1096a3cd9-background.png",
	"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-e00c0734-59b6-44df-bacf-1d4bbab8f5a0-background.png",
	"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-55d855da-60a5-4c0a-baeb-2f90c98a7b63-background.png",
	"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-7c28f07e-831f-4635-9654-b07d0ad818c0-background.png",
	"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-efdd54ad-651b-40ea-88a6-086b961f528e-background.png",
	"http://files.parsetfss.com/PARSE_FILES_KEY/tfss-2f61ba23-05ba-4f64-b91f-6297ed1c87ac-background.png"};

	/**
	 * Replacements for parseAltBackgroundUrls, matched by index only.
	 */
	static final String parseAltBackUrls[] = {"https://parsefiles.back4app.com/PARSE_APP_ID/5c8bbb91df9bc772487d813f04aa3bc4_lucid_back.jpg",
			"https://parsefiles.back4app.com/PARSE_APP_ID/bf2b350121dbc3122cb3e08e8c2904c2_hamx_back.jpg",
			"https://parsefiles.back4app.com/PARSE_APP_ID/9f2b2d79cb37f2a164cdde843c3e2a70_newbee_back.jpg",
			"https://parsefiles.back4app.com/PARSE_APP_ID/fdecbc6200e6c8d8cd8b1d6f651d7d78_jhmax_back.jpg",
	"https://parsefiles.back4app.com/PARSE_APP_ID/248553348858bdcdb1c79e290fe4e2e4_bean_back.jpg",
	"https://parsefiles.back4app.com/PARSE_APP_ID/69c49c4b12e5ea1a6d2b98e2c6c27fc8_donald_back.jpg",
	"https://parsefiles.back4app.com/PARSE_APP_ID/4a2ce40332d62a1949f3e26059425874_huuye_back.jpg",
	"https://parsefiles.back4app.com/PARSE_APP_ID/83d900a9f796e35bc8fb5d4df108fc10_gkmx_back.jpg",
	"https://parsefiles.back4app.com/PARSE_APP_ID/788a3f79ac877d548e1d101ade54d6f5_chandler-back.jpg",
	"https://parsefiles.back4app.com/PARSE_APP_ID/acc99a38989eedbc210673f718b5f226_funlover_back-min.jpg"};

	// Maps an old parsetfss file URL to its back4app replacement; other URLs are returned unchanged.
	public static String getValidUrlString(String urlString) {
		// Starts as the input, so an unmatched URL comes back unchanged. Example: for
		// parseAltBackgroundUrls[3], index 3 fails the first test, passes the second and yields
		// parseAltBackUrls[3]. A null urlString throws at equals.
		String changedString = urlString;
		for(int i=0; i < parseBackgroundUrls.length; i++)
		{
			if(urlString.equals(parseBackgroundUrls[i])) {
				changedString = parseDpUrls[i];
				// Stops at the first match; each index is checked against both tables before the
				// loop moves on.
				break;
			} else if(urlString.equals(parseAltBackgroundUrls[i])) {
				changedString = parseAltBackUrls[i];
				break;
			}
		}
		return changedString;
	}

	/**
	 * Draws the source through a LightingColorFilter onto a new ARGB_8888 bitmap of the same size
	 * and leaves the source untouched. Each RGB channel is multiplied by the matching channel of
	 * color over 255, then the add value 1 is applied to blue only. Example: color 0xFF0000 keeps
	 * red, zeroes green and leaves blue at 1.
	 */
	public static Bitmap changeImageColor(Bitmap sourceBitmap, int color) {
		Bitmap resultBitmap =
				Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new LightingColorFilter(color, 1));
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(sourceBitmap, 0, 0, paint);
		return resultBitmap;
	}
	/**
	 * Taking the context's resources lets the drawable scale to the screen density.
	 */
	public static Drawable convertBitmapToDrawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}
	public static Bitmap convertDrawableToBitmap(Drawable d) {
		Bitmap bm;
		if (d instanceof BitmapDrawable) {
			// Returns the drawable's own backing bitmap rather than a copy, so changes to it also
			// affect the drawable.
			bm = ((BitmapDrawable) d).getBitmap();
		} else {
			// Other drawables are drawn at their intrinsic size; one that reports -1, as a plain
			// colour drawable does, makes createBitmap throw.
			bm = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			// draw renders inside the drawable's bounds, so they are set to the whole canvas
			// first; this leaves the drawable's bounds changed afterwards.
			d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			d.draw(canvas);
		}
		return bm;
	}
}
