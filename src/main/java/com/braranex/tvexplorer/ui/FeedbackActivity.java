package com.braranex.tvexplorer.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braranex.tvexplorer.R;

/**
 * Shows the feedback page. The settings dialog starts it with the page in the "loadURL" extra and
 * the screen title in the "Title" extra.
 */
public class FeedbackActivity extends FragmentBaseActivity implements View.OnClickListener {

	private TextView titleView;
	private ImageView closeButton;
	private ProgressBar progressBar;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(R.layout.feedback, savedInstanceState);
	}

	@Override
	public void getUiControls(View view) {
		titleView = (TextView) findViewById(R.id.feedback_title);
		closeButton = (ImageView) findViewById(R.id.feedback_close);
		progressBar = (ProgressBar) findViewById(R.id.feedback_progress);
		webView = (WebView) findViewById(R.id.feedback_webview);
	}

	@Override
	public void initialize() {
		titleView.setText(getIntent().getStringExtra("Title"));
		webView.getSettings().setJavaScriptEnabled(true);
		// The form and the pages it leads to stay in this screen; the bar hides once a page is
		// loaded.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void bindCallbacks() {
		closeButton.setOnClickListener(this);
	}

	@Override
	public void requestData() {
		String url = getIntent().getStringExtra("loadURL");
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.feedback_close) {
			finish();
		}
	}
}
