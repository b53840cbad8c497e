package com.braranex.tvexplorer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braranex.tvexplorer.R;

/**
 * Dialog that shows a web page (the Wi-Fi finder, the privacy policy, the user agreement) under an
 * optional title. AndroidUtils.displayCommonDialog sizes its window and shows it.
 */
public class WifiDialog extends Dialog implements View.OnClickListener {

	private WebView webView;
	private ProgressBar progressBar;

	/**
	 * A null or empty title hides the title bar text; the page is loaded at once.
	 */
	public WifiDialog(Activity activity, String title, String url) {
		super(activity, R.style.ThemeDialogCustom);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_dialog);

		TextView titleView = (TextView) findViewById(R.id.web_dialog_title);
		if (title == null || title.length() == 0) {
			titleView.setVisibility(View.INVISIBLE);
		} else {
			titleView.setText(title);
		}
		ImageView close = (ImageView) findViewById(R.id.web_dialog_close);
		close.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.web_dialog_progress);
		webView = (WebView) findViewById(R.id.web_dialog_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside the dialog; the bar shows until a page has finished loading.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.web_dialog_close) {
			dismiss();
		}
	}

}
