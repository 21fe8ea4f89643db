/*
 * An IntentService, so each start intent is handled on its worker thread: it downloads the feed,
 * parses it with an XmlPullParser and always replies once through the caller's ResultReceiver,
 * success or not. The starting intent must carry that ResultReceiver under "receiver". Items keep
 * their order in the feed.
 */
package com.mellefen.funnypicngif.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Xml;

import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.model.RssItem;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads the RSS feed at the rss_feed_url setting and sends its items (title and the image link
 * of each item's enclosure) to the "receiver" ResultReceiver under "items"; null on failure.
 */
public class RssService extends IntentService {

    public RssService() {
        super("RssService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Stays null when the download or the parse throws, which lets the receiver tell a failure
        // from an empty feed, given as an empty list.
        ArrayList<RssItem> items = null;
        try {
            items = parse(new URL(getString(R.string.rss_feed_url)).openStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", items);
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        // The result code is always 0; success shows only in whether "items" is non-null.
        receiver.send(0, bundle);
    }

    private ArrayList<RssItem> parse(InputStream in) throws Exception {
        ArrayList<RssItem> items = new ArrayList<>();
        // The finally closes the stream even when parsing throws.
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            String title = null;
            String link = null;
            // One pass over the parser events; title and link hold what was seen since the last
            // item start tag.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("item")) {
                        // Reset at each item so no item inherits the previous one's title or link;
                        // the channel's own title, read before the first item, is dropped here
                        // too.
                        title = null;
                        link = null;
                    } else if (parser.getName().equals("title")) {
                        // nextText returns the element's text and leaves the parser on the title's
                        // end tag.
                        title = parser.nextText();
                    } else if (parser.getName().equals("enclosure")) {
                        link = parser.getAttributeValue(null, "url");
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("item") && link != null) {
                    items.add(new RssItem(title, link));
                }
            }
        } finally {
            in.close();
        }
        return items;
    }
}
