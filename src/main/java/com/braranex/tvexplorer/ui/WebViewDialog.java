/*
 * Loads the given address as soon as the dialog is built, with JavaScript on; the caller only has
 * to show it, and dismissing it is left to the close button or Back.
 */
package com.braranex.tvexplorer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.braranex.tvexplorer.R;

/**
 * Full-window dialog that opens a link in a web view, for AndroidUtils.lanchUrlInWebView. It has
 * no title; its close button ends it.
 */
public class WebViewDialog extends Dialog implements View.OnClickListener {

	private WebView webView;
	private ProgressBar progressBar;

	public WebViewDialog(Activity activity, String url) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		// Android requires window features to be requested before setContentView adds content, or
		// it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_dialog);

		// INVISIBLE rather than GONE keeps the shared title view's space in the layout.
		findViewById(R.id.web_dialog_title).setVisibility(View.INVISIBLE);
		ImageView close = (ImageView) findViewById(R.id.web_dialog_close);
		close.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.web_dialog_progress);
		webView = (WebView) findViewById(R.id.web_dialog_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A WebViewClient keeps link navigation inside this view instead of a browser; the bar
		// goes after the first finished page and stays hidden for later ones.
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
