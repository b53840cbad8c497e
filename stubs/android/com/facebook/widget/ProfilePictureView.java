package com.facebook.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the Facebook SDK's com.facebook.widget.ProfilePictureView. No picture is fetched:
 * it shows a plain blue square for a profile id and a grey one without.
 */
public class ProfilePictureView extends FrameLayout {

	private final ImageView image;
	private String profileId;

	public ProfilePictureView(Context context) {
		this(context, null);
	}

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		image = new ImageView(context);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setProfileId(null);
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
		image.setBackgroundColor(profileId == null || profileId.length() == 0
				? Color.rgb(0x99, 0x99, 0x99) : Color.rgb(0x3b, 0x59, 0x98));
	}
}
