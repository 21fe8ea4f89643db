/*
 * Fetches every row of the Parse class "Meme" on a background thread, keeps the rows that have a
 * file, and hands the URL-and-type list to MemeActivity's static setter on the main thread. When
 * the query throws, the list is delivered empty, so MemeActivity always receives a non-null list.
 */
package com.mellefen.funnypicngif.async;

import android.os.AsyncTask;

import com.mellefen.funnypicngif.activity.MemeActivity;
import com.mellefen.funnypicngif.model.MemeImage;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;

/**
 * Reads the meme library, the Parse class "Meme" (file, type), for MemeActivity.
 */
public class AsyncMemeLoader extends AsyncTask<Void, Void, ArrayList<MemeImage>> {

    @Override
    protected ArrayList<MemeImage> doInBackground(Void... params) {
        ArrayList<MemeImage> memes = new ArrayList<>();
        try {
            // find blocks until the server answers, which is allowed only because doInBackground
            // runs off the main thread; rows without a file are skipped.
            for (ParseObject object : ParseQuery.getQuery("Meme").find()) {
                ParseFile file = object.getParseFile("file");
                if (file != null) {
                    memes.add(new MemeImage(file.getUrl(), object.getInt("type")));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return memes;
    }

    @Override
    protected void onPostExecute(ArrayList<MemeImage> memes) {
        MemeActivity.setMemeList(memes);
    }
}
