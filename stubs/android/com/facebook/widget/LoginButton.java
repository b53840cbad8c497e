package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's com.facebook.widget.LoginButton. A tap on a closed session opens
 * it for the local user with the read permissions set here (see Session), the result going to the
 * fragment set here; a tap on an open session closes it and clears its token.
 */
public class LoginButton extends Button {

	private List<String> readPermissions = Collections.emptyList();
	private Fragment fragment;

	public LoginButton(Context context) {
		super(context);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					session.closeAndClearTokenInformation();
					return;
				}
				if (session == null || session.isClosed()) {
					session = new Session(getContext());
					Session.setActiveSession(session);
				}
				session.openForRead(new Session.OpenRequest(fragment).setPermissions(readPermissions));
			}
		});
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions = permissions;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public void setButtonText(String text) {
		setText(text);
	}
}
