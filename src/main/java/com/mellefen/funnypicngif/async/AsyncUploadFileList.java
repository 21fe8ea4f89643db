/*
 * Loads user uploads from the Parse class "Images" in the background, newest first by createdAt,
 * turns each row that has a file into a UserSubmittedImage, and on the main thread gives the list
 * to ScreenSlidePagerActivity.setAdapterForUpdatedImage. Unlike AsyncMemeLoader, a failed query
 * yields null and the adapter is not replaced, so the list already shown stays.
 */
package com.mellefen.funnypicngif.async;

import android.os.AsyncTask;

import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.model.UserSubmittedImage;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;

/**
 * Reads the images users uploaded (Parse class "Images"), newest first, for Daily hot.
 */
public class AsyncUploadFileList extends AsyncTask<Void, Void, ArrayList<UserSubmittedImage>> {

    @Override
    protected ArrayList<UserSubmittedImage> doInBackground(Void... params) {
        ArrayList<UserSubmittedImage> images = new ArrayList<>();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Images");
        query.orderByDescending("createdAt");
        try {
            for (ParseObject object : query.find()) {
                ParseFile file = object.getParseFile("file");
                if (file != null) {
                    // Arguments in constructor order: uploader name, hashed name and email, image
                    // URL, whether the uploader has their own picture, that picture's URL, and the
                    // avatar position taken from the "imageid" column.
                    images.add(new UserSubmittedImage(object.getString("username"), object.getString("hashnamemail"),
                            file.getUrl(), object.getBoolean("isUserImageUpdated"),
                            object.getString("userImageUrl"), object.getInt("imageid")));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return images;
    }

    @Override
    protected void onPostExecute(ArrayList<UserSubmittedImage> images) {
        // Null marks a failed query, as returned from the catch above.
        if (images != null) {
            ScreenSlidePagerActivity.setAdapterForUpdatedImage(images);
        }
    }
}
