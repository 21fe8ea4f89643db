/*
 * Looks up a user's uploads in the Parse "Images" class and broadcasts their file URLs locally.
 * The intent uses the caller's action string and carries the list under Constants.COMMENT_LIST.
 * Both methods share one urls list. Each call clears it at the start, and the later background
 * callback fills it. A broadcast therefore carries whatever the list holds when that callback
 * runs.
 */
package com.mellefen.funnypicngif.useraccount;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mellefen.funnypicngif.utils.Constants;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class AsyncUserUploadFetcher{
    private Context context;
    /**
     * Shared result buffer for both queries; the same list instance is put into every broadcast.
     */
    private ArrayList<String> urls=new ArrayList<>();
    /**
     * The context is used only to reach the LocalBroadcastManager when a query finishes.
     */
    AsyncUserUploadFetcher(Context context){
        this.context=context;
    }

    public void getCommentedUrlWithUserName(String username, final String broadcastMsg) {
        urls.clear();
        try {
            ParseQuery<ParseObject> query=ParseQuery.getQuery("Images");
            query.whereEqualTo("username", username);
            query.orderByDescending("createdAt");
            // Newest uploads come first, and at most 2000 rows are returned.
            query.setLimit(2000);
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    // On a query error the broadcast carries an empty list.
                    if(e==null){
                        for (ParseObject object : objects) {
                            // Assumes each row's "file" column holds a ParseFile; the surrounding
                            // try covers only the query setup, not this callback, which runs
                            // later.
                            String url =((ParseFile) object.get("file")).getUrl();
                            // URLs containing "files.parsetfss" are dropped, so the list can be
                            // shorter than the number of rows found.
                            if(!url.contains("files.parsetfss"))
                                 urls.add(url);
                        }
                    }
                    Intent broadcastIntent = new Intent(broadcastMsg);
                    broadcastIntent.putExtra(Constants.COMMENT_LIST,urls);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Matches rows on hashnamemail instead of username, oldest first, with Parse's default row
     * limit and no URL filtering.
     */
    public void getCommentedUrl(String owner, final String broadcastMsg){
        urls.clear();
        try{
            ParseQuery<ParseObject> query=ParseQuery.getQuery("Images");
            query.whereEqualTo("hashnamemail",owner);
            query.orderByAscending("createdAt");
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    if(e==null){
                        for(ParseObject object:objects){
                            String url =((ParseFile) object.get("file")).getUrl();
                            urls.add(url);
                        }
                    }
                    Intent broadcastIntent = new Intent(broadcastMsg);
                    broadcastIntent.putExtra(Constants.COMMENT_LIST,urls);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
