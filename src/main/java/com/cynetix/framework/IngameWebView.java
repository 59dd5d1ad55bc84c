package com.cynetix.framework;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the URL passed in the PassURL extra in a full screen WebView. Links open inside it.
 */
public class IngameWebView extends Activity
{
	public static final String PassURL = "PassURL";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(PassURL));
		setContentView(webView);
	}
}
