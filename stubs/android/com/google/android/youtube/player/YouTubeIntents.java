package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubeIntents:
 * builds the intent that asks the YouTube app to play a video.
 */
public final class YouTubeIntents {

	private YouTubeIntents() {
	}

	public static Intent createPlayVideoIntent(Context context, String videoId) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + videoId))
				.setPackage("com.google.android.youtube");
	}
}
