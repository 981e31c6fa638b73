/*
 * Shows a report page in a WebView that fills the base screen's middle area, loading the URL
 * passed as the "url" intent extra. A loading panel is shown before the load starts and is removed
 * from onPageFinished. The client is attached before loadUrl, so the finish callback is received.
 */
package com.health.doctor_6p.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ab.util.AbDialogUtil;
import com.health.doctor_6p.R;
import com.health.doctor_6p.utils.LoadingUtil;

public class WatchBaoGaoActivity extends BaseActivity {
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMidText("客户报告");
		setRightBtnImage(0);
		setLeftBtnImage(R.drawable.back_icon);
		webView=new WebView(this);
		setMidContentView(webView);
		// 开启JavaScript支持
				webView.getSettings().setJavaScriptEnabled(true);
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				AbDialogUtil.removeDialog(WatchBaoGaoActivity.this);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
