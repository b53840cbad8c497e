/*
 * Shows a list of tweets, each with the user name, the @ screen name, the tweet text with
 * clickable links, the time and an avatar. Two typefaces are loaded once in the constructor and
 * applied only when a row is first inflated. Each time a row is bound, a new avatar listener
 * replaces the holder's previous one, and a listener whose result arrives after it has been
 * replaced does nothing, so reused rows never get a stale avatar. The static setHyperLink helper
 * turns mentions, hashtags and URLs in a TextView into links.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.TweetBean;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OfficialTweetsAdapter extends BaseAdapter {

    LayoutInflater inflater;
    ArrayList<TweetBean> officialTweetBeanList;
    ImageDownloader imageDownloader;
    private Typeface typeface, typefaceBold;

    public OfficialTweetsAdapter(Context context, ArrayList<TweetBean> fanTweetBeanList) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        officialTweetBeanList = fanTweetBeanList;
        imageDownloader = ImageDownloader.getInstance(context.getApplicationContext());
        // Both fonts are read from assets once per adapter and shared by every row.
        typeface = Typeface.createFromAsset(context.getAssets(), "helvetica.ttf");
        typefaceBold = Typeface.createFromAsset(context.getAssets(), "helvetica_rounded_lt_bold.ttf");
    }

    @Override
    public int getCount() {
        return officialTweetBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return officialTweetBeanList.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View view, final ViewGroup viewParent) {
        ViewHolder imageHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.official_fan_tweets, viewParent, false);
            imageHolder = new ViewHolder();
            imageHolder.twitterScreenName = (TextView) view.findViewById(R.id.twitter_screen_id);
            imageHolder.twitterUserName = (TextView) view.findViewById(R.id.twitter_user_id);
            imageHolder.userFanTweet = (TextView) view.findViewById(R.id.twitter_tweets_id);
            imageHolder.userImage = (ImageView) view.findViewById(R.id.twitter_picture_id);
            imageHolder.tweetTime = (TextView) view.findViewById(R.id.tweet_time_id);
            // Fonts are applied only when a row is created; recycled rows keep them.
            imageHolder.twitterScreenName.setTypeface(typefaceBold);
            imageHolder.twitterUserName.setTypeface(typefaceBold);
            imageHolder.userFanTweet.setTypeface(typeface);
            imageHolder.tweetTime.setTypeface(typeface);
            view.setTag(imageHolder);
        } else {
            imageHolder = (ViewHolder) view.getTag();
        }

        if (officialTweetBeanList != null) {
            imageHolder.twitterUserName.setText(officialTweetBeanList.get(position).getUserName());
            // The screen name is shown with a leading @.
            imageHolder.twitterScreenName.setText("@" + officialTweetBeanList.get(position).getScreenName());
            imageHolder.userFanTweet.setText(officialTweetBeanList.get(position).getTweets());
            // Runs after setText because the links are added to the text currently in the view;
            // the link colour is then set to red.
            setHyperLink(imageHolder.userFanTweet);
            imageHolder.userFanTweet.setLinkTextColor(Color.RED);
            imageHolder.tweetTime.setText(officialTweetBeanList.get(position).getTweetTime());

            String twitterOfficialImageURL = officialTweetBeanList.get(position).getImgUrl();

            final ViewHolder listenerHolder = imageHolder;
            // The default avatar shows until the download finishes, and it stays if the bitmap
            // comes back null.
            imageHolder.userImage.setImageResource(R.drawable.default_fb_image);
            imageHolder.twitterUserImageDownloadListener = new ImageDownloader.ImageDownloadListener() {
                @Override
                public void imageDownloaded(Bitmap bitmap) {
                    // For example, a row bound to tweet 1 and then reused for tweet 2 now holds
                    // tweet 2's listener, so tweet 1's avatar arriving late is ignored.
                    if (listenerHolder.twitterUserImageDownloadListener != this) {
                        return;
                    }
                    if (bitmap != null) {
                        listenerHolder.userImage.setImageBitmap(bitmap);
                    } else {
                        listenerHolder.userImage.setImageResource(R.drawable.default_fb_image);
                    }
                }
            };
            // No target view is passed, so the avatar reaches the row only through this listener
            // and its identity check.
            imageDownloader.downloadImage(twitterOfficialImageURL, null, imageHolder.twitterUserImageDownloadListener);
        }

        return view;
    }

    /**
     * Here We are parsing tweet text for creating Hyperlinks for mentions,hashtag and url.
     */
    public static void setHyperLink(TextView textView) {

        // A mention such as @abc becomes a link made of the profile prefix followed by the matched
        // text, @ included.
        Pattern mentionsPattern = Pattern.compile("(@[a-zA-Z0-9_]+)");
        String wikiViewURL = "http://www.twitter.com/";
        Linkify.addLinks(textView, mentionsPattern, wikiViewURL);

        Pattern hashTagsPattern = Pattern.compile("#([A-Za-z0-9_-]+)");
        String hashtagScheme = "http://www.twitter.com/search/";
        // The filter drops the first character of the match, so #tv is linked as the search prefix
        // followed by tv.
        Linkify.TransformFilter hashTagFilter = new Linkify.TransformFilter() {
            public final String transformUrl(final Matcher match, String url) {
                return url.substring(1);
            }
        };
        Linkify.addLinks(textView, hashTagsPattern, hashtagScheme, null, hashTagFilter);


        // No prefix is given because every match already starts with its own http, https, ftp or
        // file scheme.
        Pattern urlPattern = Pattern.compile("\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
        Linkify.addLinks(textView, urlPattern, null);

    }

    static class ViewHolder {
        TextView twitterUserName;
        TextView twitterScreenName;
        TextView userFanTweet;
        TextView tweetTime;
        ImageView userImage;
        /**
         * The listener for this row's current avatar request; older listeners compare against it
         * and stop when it has been replaced.
         */
        ImageDownloader.ImageDownloadListener twitterUserImageDownloadListener;
    }
}
