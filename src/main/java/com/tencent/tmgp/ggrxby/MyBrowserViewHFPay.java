/*
 * Hosts a payment web page in a WebView and closes itself once the page reports an outcome or
 * hands off to a payment app. onCreate reads the url and a cache mode from the starting intent's
 * extras. It routes navigation through a client that launches payment-app schemes outside the
 * WebView, and exposes a bridge named apay whose callbacks either finish the activity or return
 * ids read from AppActivity. The static context points to the live instance from the end of
 * onCreate until onDestroy.
 */
package com.tencent.tmgp.ggrxby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

public class MyBrowserViewHFPay extends Activity {
	private WebView webView;
	private ImageButton closeButton;
	/**
	 * Set at the end of onCreate and cleared in onDestroy only while it still refers to that
	 * instance, so a newer instance's value is kept.
	 */
	public static Context context;
	/**
	 * Every void callback ends the activity whatever the product id; the getters pass AppActivity
	 * values straight back to the page.
	 */
	private class JavaScriptInterface {
		@JavascriptInterface
		public void onMyClose()
		{
			finish();
		}
		
		@JavascriptInterface
		public void onBuySuccess(String productID)
		{
			finish();
		}

		@JavascriptInterface
		public void onBuyCancel(String productID)
		{
			finish();
		}

		@JavascriptInterface
		public void onBuyFailed(String productID)
		{
			finish();
		}

		@JavascriptInterface
		public String onGetUserId()
		{
			return AppActivity.getobUseridForWeb();
		}

		@JavascriptInterface
		public String onGetChannelId()
		{
			
			return AppActivity.getChannelForWeb();
		}

		@JavascriptInterface
		public String onGetProductId()
		{
			
			return AppActivity.getonProductIdFoeWeb();
		}
		
	}
	
    @Override
    @SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The starting intent must carry extras, since getExtras is dereferenced at once; a
        // missing int key reads as 0.
        Bundle extras = this.getIntent().getExtras();
		String url = extras.getString("url");
		
        setContentView(R.layout.webviewdhfpay);
        webView = findViewById(R.id.webViewHFPay);
        
        
        int mystyle =  extras.getInt("mystyle");
        
        
        
        webView.getSettings().setJavaScriptEnabled(true);
        // mystyle 1, 2 and 3 pick cache-only, no-cache and cache-else-network; any other value,
        // including an absent key read as 0, keeps the WebView default.
        if(mystyle==1)
        {
        	webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        if(mystyle==2)
        {
        	webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        if(mystyle==3)
        {
        	webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebViewClient(new WebViewClient(){
        	@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
        		
        		// Payment app schemes are handed to the installed client app
				if (url.startsWith("weixin:") || url.startsWith("alipayqr:") || url.startsWith("alipays:")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						// The page closes after the hand-off, and the true returned below keeps
						// the WebView from trying to load the scheme URL itself.
						finish();
					} catch (ActivityNotFoundException e) {
						finish();
						// The toast uses AppActivity.that rather than this activity, which has
						// just been told to finish.
						Toast.makeText(AppActivity.that, "请检查是否安装客户端", Toast.LENGTH_SHORT).show();
					}
					return true;
				} 
				else if(url.startsWith("close:"))
				{
					finish();
					return true;
				}
				else {
					// Any other URL falls to the default handling, which lets the WebView load it
					// in place.
					return super.shouldOverrideUrlLoading(view, url);
				}
        	}
            public void onReceivedError(WebView view, int errorCode, String description, String fallingUrl){

            }

            public void onPageStarted(WebView view, String url, Bitmap favicon){
            	
            }

            public void onPageFinished(WebView view,String url){
            }

        });
	
        webView.loadUrl(url);
        webView.addJavascriptInterface(new JavaScriptInterface(), "apay");
        
        webView.setBackgroundColor(Color.TRANSPARENT);
        closeButton=findViewById(R.id.widget92);
        if (closeButton != null) {
        	closeButton.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View arg0) {
	        		finish();	        		
	        	}
        	});
        }
        context=this;
    }
    protected void onDestroy() {
    	webView.destroy();
    	if (context == this) context = null;
    	super.onDestroy();	
    }
    public int getFrameSize_x()
    {
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);  
    	return dm.widthPixels;
    }
    public int getFrameSize_y()
    {
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);  
    	return dm.heightPixels;
    }   
}
