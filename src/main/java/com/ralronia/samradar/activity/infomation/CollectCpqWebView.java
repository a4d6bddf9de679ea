/*
 * Opens the URL from the Intent's "link" extra in an in-app WebView and titles the screen by the
 * "key" extra. Only the "collect" key adds a share button. The WebViewClient keeps navigation
 * inside the view and replaces a failed page with an inline message. The WebChromeClient feeds the
 * progress bar. The back key steps through the WebView's history before it closes the activity.
 */
package com.ralronia.samradar.activity.infomation;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 自选股测评
 */
public class CollectCpqWebView extends Activity implements OnClickListener{
	private MySearchTitle title;
	private WebView webview;
	private String link;
	private String key;
	private ProgressBar pb_newsdetail;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_cpq_webview);
		// Both init calls must come before the extras are read, because the key branches and
		// loadUrl use title and webview.
		initTitle();
		initView();
		link=getIntent().getStringExtra("link");
		key=getIntent().getStringExtra("key");
		// Comparing the constant to key avoids a crash when key is null. A missing or unknown key
		// leaves the title text unset.
		if("guess".equals(key)){
			title.setSingleTextTtile("猜你喜欢");
		}else if("collect".equals(key)){
			title.setSingleTextTtile("自选股测评");
			title.setShowOrHideRightBtn(true);
			title.setRightBtnImg(R.drawable.navigation_bar_icon_share);
			title.setRightListener(new OnClickListener() {
				private String url;
				@Override
				public void onClick(View v) {
					// The shared URL drops everything from the first "&". For example, "a?x=1&y=2"
					// is shared as "a?x=1"; a link without "&" is shared unchanged.
					if(link.contains("&")){
						String[] str=link.split("&");
						url=str[0];
					}else{
						url=link;
					}
					String title="自选股测评";
						if(!title.isEmpty()){
							Tools.showShare(title, url, CollectCpqWebView.this);
						}
				}
			});
		}else if("stock".equals(key)){
			title.setSingleTextTtile("个股测评");
		}
		webview.loadUrl(link);
		webview.setWebViewClient(new HelloWebViewClient());
		webview.setWebChromeClient(new WebChromeClient() {
    		
    		@Override
    		public void onProgressChanged(WebView view, int newProgress) {
    			super.onProgressChanged(view, newProgress);
    			pb_newsdetail.setProgress(newProgress);
    			pb_newsdetail.postInvalidate();
    			// The bar is hidden when a load reaches 100, and nothing in this class makes it
    			// visible again for later pages.
    			if(newProgress==100){
    				pb_newsdetail.setVisibility(View.GONE);
    			}
    		}
		});
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void initTitle() {
		title = (MySearchTitle)findViewById(R.id.collect_cpq_title);
		title.setShowOrHideRightBtn(false);
		title.setLeftLayoutListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				CollectCpqWebView.this.finish();
			}
		});
	}

	
	private void initView() {
		webview=(WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.requestFocus();//获得焦点
		pb_newsdetail=(ProgressBar) findViewById(R.id.pb_newsdetail);
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
    public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
    public void onPause() {
       super.onPause();
       MobclickAgent.onPause(this);
    }
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back goes to the previous page while the WebView has history; only when it has none
		 // does the default handling close the activity.
		 if(keyCode==KeyEvent.KEYCODE_BACK && webview.canGoBack()){
	        webview.goBack();
	        return true;
	     }
		return super.onKeyDown(keyCode, event);  
	}

	/**
	 * 
	 * WebView设置WebViewClient属性，加载的页面在自身的webView中显示
	 */
	private class HelloWebViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in the same view and returning true keeps links from opening
				// outside the app.
				view.loadUrl(url);
				return true;
			}
			/**
			 * 
			 * 加载资源出错提示
			 */
			@Override
			public void onReceivedError(android.webkit.WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces whatever partly loaded with a short HTML error message, given as UTF-8
				// so the Chinese text displays correctly.
				view.loadData("<html><body><h4>页面加载失败!</h4></body></html>", "text/html;charset=UTF-8", null);
			}
		}
}
