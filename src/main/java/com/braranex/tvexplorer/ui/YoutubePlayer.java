package com.braranex.tvexplorer.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.os.Bundle;

import com.braranex.tvexplorer.utils.AndroidUtils;

import com.google.android.youtube.player.YouTubeIntents;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the YouTube trailer in the "viedourl" extra: hands its video id to the YouTube app and
 * closes, so Back returns to the screen that opened it.
 */
public class YoutubePlayer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String videoURL = getIntent().getStringExtra("viedourl");
		try {
			startActivity(YouTubeIntents.createPlayVideoIntent(this, extractYoutubeId(videoURL)));
		} catch (ActivityNotFoundException e) {
			// No YouTube app on the device: the same notice as IVAPlayer's when a video cannot play.
			AndroidUtils.showToast("Can not play the video..");
		}
		finish();
	}

	/**
	 * Returns the 11-character video id of a YouTube URL ("watch?v=", "youtu.be/", "v/", "embed/"),
	 * or an empty string when the URL is blank, does not start with "http" or has no such id.
	 */
	private String extractYoutubeId(String url) {
		String video_id = "";
		if (url != null && url.trim().length() > 0 && url.startsWith("http")) {
			String expression = "^.*((youtu.be" + "\\/)" + "|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?" + "([^#\\&\\?]*).*";
			Matcher matcher = Pattern.compile(expression, Pattern.CASE_INSENSITIVE).matcher(url);
			if (matcher.matches()) {
				String id = matcher.group(7);
				if (id != null && id.length() == 11)
					video_id = id;
			}
		}
		return video_id;
	}
}
