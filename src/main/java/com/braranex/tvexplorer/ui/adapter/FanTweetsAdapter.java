/*
 * Binds a list of tweets to rows that show the user name, the @screen name, the time, a profile
 * picture and the tweet text with clickable mentions, hashtags and web addresses. getView reuses a
 * ViewHolder per row and starts an image download. The download's listener updates the row only
 * while it is still that row's current listener. Fonts are loaded once in the constructor and
 * applied only when a row is first inflated.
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

public class FanTweetsAdapter extends BaseAdapter {

	LayoutInflater inflater;
	ArrayList<TweetBean> fanTweetBeanList;
	ImageDownloader imageDownloader;

	private Typeface typefaceBold;
	private Typeface typeface;

	public FanTweetsAdapter(Context context, ArrayList<TweetBean> fanTweetBeanList) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fanTweetBeanList = fanTweetBeanList;
		imageDownloader = ImageDownloader.getInstance(context.getApplicationContext());
		typeface = Typeface.createFromAsset(context.getAssets(), "helvetica.ttf");
		typefaceBold = Typeface.createFromAsset(context.getAssets(), "helvetica_rounded_lt_bold.ttf");
	}

	@Override
	public int getCount() {
		return fanTweetBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return fanTweetBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		ViewHolder holder;

		if (null == convertView) {

			// Fonts are set only on newly inflated rows; a recycled row keeps the fonts from its
			// first binding.
			convertView = inflater.inflate(R.layout.official_fan_tweets, viewGroup, false);
			holder = new ViewHolder();

			holder.twitterScreenName = (TextView) convertView.findViewById(R.id.twitter_screen_id);
			holder.twitterUserName = (TextView) convertView.findViewById(R.id.twitter_user_id);
			holder.userFanTweet = (TextView) convertView.findViewById(R.id.twitter_tweets_id);
			holder.twitterFanImage = (ImageView) convertView.findViewById(R.id.twitter_picture_id);
			holder.tweetTime = (TextView) convertView.findViewById(R.id.tweet_time_id);

			holder.twitterScreenName.setTypeface(typefaceBold);
			holder.twitterUserName.setTypeface(typefaceBold);
			holder.userFanTweet.setTypeface(typeface);
			holder.tweetTime.setTypeface(typeface);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (fanTweetBeanList != null) {
			holder.twitterUserName.setText(fanTweetBeanList.get(position).getUserName());
			holder.twitterScreenName.setText("@" + fanTweetBeanList.get(position).getScreenName());
			holder.userFanTweet.setText(fanTweetBeanList.get(position).getTweets());
			setHyperLink(holder.userFanTweet);
			holder.userFanTweet.setLinkTextColor(Color.RED);
			holder.tweetTime.setText(fanTweetBeanList.get(position).getTweetTime());
			String twitterFanImageURL = fanTweetBeanList.get(position).getImgUrl();

			// The default picture is shown first, so a recycled row does not keep the previous
			// tweet's image while the new one downloads.
			holder.twitterFanImage.setImageResource(R.drawable.default_fb_image);
			final ViewHolder listenerHolder = holder;
			// Each binding stores a fresh listener in the holder, and the identity check lets only
			// the newest one draw; a null bitmap falls back to the default picture.
			holder.twitterFanImageDownloadListener = new ImageDownloader.ImageDownloadListener() {
				@Override
				public void imageDownloaded(Bitmap imageBitmap) {
					// A row recycled for another tweet has a newer listener, so this image no longer belongs to it.
					if (listenerHolder.twitterFanImageDownloadListener != this) {
						return;
					}

					if(imageBitmap != null) {
						listenerHolder.twitterFanImage.setImageBitmap(imageBitmap);
					}
					else {
						listenerHolder.twitterFanImage.setImageResource(R.drawable.default_fb_image);
					}
				}
			};

			// The result of this download reaches the row only through the listener just stored in
			// the holder.
			imageDownloader.downloadImage(twitterFanImageURL, null, holder.twitterFanImageDownloadListener);

		}
		return convertView;
	}

	static class ViewHolder {
		TextView twitterScreenName;
		TextView twitterUserName;
		TextView userFanTweet;
		ImageView twitterFanImage;
		TextView tweetTime;
		ImageDownloader.ImageDownloadListener twitterFanImageDownloadListener;
	}

	public static void setHyperLink(TextView view) {

		Pattern mentionPattern = Pattern.compile("(@[a-zA-Z0-9_]+)");
		String mentionUrl = "http://www.twitter.com/";
		Linkify.addLinks(view, mentionPattern, mentionUrl);

		Pattern hashtagPattern = Pattern.compile("#([A-Za-z0-9_-]+)");
		String hashtagUrl = "http://www.twitter.com/search/";
		// The transform drops the first character of the match, so #news links to the search
		// address followed by news.
		Linkify.addLinks(view, hashtagPattern, hashtagUrl, null, new Linkify.TransformFilter() {
			@Override
			public String transformUrl(final Matcher match, String url) {
				return url.substring(1);
			}
		});

		// Web, ftp and file addresses link to themselves because no scheme prefix is given; a
		// match cannot end with ?, !, :, comma, period or semicolon.
		Pattern urlPattern = Pattern.compile("\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
		Linkify.addLinks(view, urlPattern, null);
	}
}
