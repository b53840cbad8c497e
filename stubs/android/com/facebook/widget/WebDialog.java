/*
 * Unlike the SDK's WebDialog, which loads Facebook's dialog page in a web view, this stub builds
 * native views for the text and buttons and never contacts Facebook. Its result comes only from
 * the Request stub.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookServiceException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK's com.facebook.widget.WebDialog (feed and requests dialogs). It
 * shows the story or request text with Share and Cancel. Share posts it for the session's user
 * through the Request stand-in and completes with its id ("post_id" for a feed story, "request"
 * for a request); Cancel or back completes with FacebookOperationCanceledException.
 */
public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final Session session;
	private final String edge;
	private final String resultKey;
	private final Bundle parameters;
	private final OnCompleteListener listener;
	private boolean completed;

	WebDialog(Context context, Session session, String edge, String resultKey, Bundle parameters,
			OnCompleteListener listener) {
		super(context);
		this.session = session;
		this.edge = edge;
		this.resultKey = resultKey;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.listener = listener;

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		StringBuilder story = new StringBuilder();
		for (String key : new String[] { "name", "caption", "description", "message" }) {
			String value = this.parameters.getString(key);
			if (value != null && value.trim().length() > 0) {
				story.append(story.length() > 0 ? "\n" : "").append(value);
			}
		}
		text.setText(story);
		content.addView(text);
		Button share = new Button(context);
		share.setText("Share");
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				share();
			}
		});
		content.addView(share);
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		content.addView(cancel);
		setContentView(content);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				complete(null, new FacebookOperationCanceledException("User canceled the dialog."));
			}
		});
	}

	/**
	 * Share runs the Request stub's executeAndWait on the thread that delivered the tap, the main
	 * thread, whereas the SDK dialog takes its result from the web page it loaded.
	 */
	private void share() {
		Response response = new Request(session, "me/" + edge, parameters, HttpMethod.POST, null)
				.executeAndWait();
		if (response.getError() != null) {
			complete(null, new FacebookServiceException(response.getError(), response.getError().getErrorMessage()));
		} else {
			Bundle values = new Bundle();
			values.putString(resultKey, response.getGraphObject().getInnerJSONObject().optString("id"));
			complete(values, null);
		}
		dismiss();
	}

	private void complete(Bundle values, FacebookException error) {
		if (!completed && listener != null) {
			completed = true;
			listener.onComplete(values, error);
		}
	}

	static class BuilderBase<T extends BuilderBase<?>> {
		private final Context context;
		private final Session session;
		private final Bundle parameters;
		private final String edge;
		private final String resultKey;
		private OnCompleteListener listener;

		BuilderBase(Context context, Session session, Bundle parameters, String edge, String resultKey) {
			this.context = context;
			this.session = session;
			this.parameters = parameters;
			this.edge = edge;
			this.resultKey = resultKey;
		}

		@SuppressWarnings("unchecked")
		public T setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return (T) this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, edge, resultKey, parameters, listener);
		}
	}

	public static class FeedDialogBuilder extends BuilderBase<FeedDialogBuilder> {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, parameters, "feed", "post_id");
		}
	}

	public static class RequestsDialogBuilder extends BuilderBase<RequestsDialogBuilder> {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, parameters, "apprequests", "request");
		}
	}
}
