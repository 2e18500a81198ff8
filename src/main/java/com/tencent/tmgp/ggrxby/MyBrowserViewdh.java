/*
 * Shows an exchange page in a WebView, optionally forced to portrait, and gives it a bridge named
 * android for reading player values from AppActivity and buying an item. onCreate strips an
 * orientation suffix from the url extra, pins navigation to the resulting host, loads the page and
 * records itself in the static context, which onDestroy clears.
 */
package com.tencent.tmgp.ggrxby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class MyBrowserViewdh extends Activity {
	private WebView webView;
	private ImageButton closeButton;
	public static Context context;
	private class JavaScriptInterface {
		@JavascriptInterface
		public void onMyClose()
		{
			finish();
		}
		
		@JavascriptInterface
		public void onBuy(String itemID)
		{
			// The purchase is handed to AppActivity before the page closes.
			AppActivity.obBuy(itemID);
			finish();
		}

		@JavascriptInterface
		public String getUserid()
		{
			return AppActivity.getobUseridForWeb();
		}

		@JavascriptInterface
		public String getobCoin()
		{
			return AppActivity.getobCoinForWeb();
		}

		@JavascriptInterface
		public String getobCoupon()
		{
			return AppActivity.getobCouponForWeb();
		}

		@JavascriptInterface
		public String getExp()
		{
			return AppActivity.getExp();
		}

		@JavascriptInterface
		public String getLevel()
		{
			return AppActivity.getLevel();
		}

		@JavascriptInterface
		public String getobDuihuanCar()
		{
			return AppActivity.getNDuihuanCarForWeb();
		}
		
		
	}
	
    @SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.webviewdh);
        Bundle extras = this.getIntent().getExtras();
		// The starting intent must carry extras holding url, or this dereference fails.
		String url = extras.getString("url");
		// Format: "<url>|PORTRAIT" requests portrait orientation
		String[] urlsplit = url.split("\\|");
		// Example: a url ending in |PORTRAIT splits into the page address and PORTRAIT; any other
		// suffix is dropped without changing orientation, and a url with no bar is used as given.
		if(urlsplit.length>1)
		{
			url=urlsplit[0];
			if(urlsplit[1].equals("PORTRAIT"))
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
        webView = findViewById(R.id.webViewDH);
        
        webView.getSettings().setJavaScriptEnabled(true);
        
        // Taken after the suffix is removed, so the host compared below is the page's own; links
        // to other hosts are cancelled and open nowhere.
        final String homeHost = Uri.parse(url).getHost();
        webView.setWebViewClient(new WebViewClient(){
        	@Override
            public boolean shouldOverrideUrlLoading(WebView view, String next){
        		// Only the exchange's own pages may stay here and reach the bridge
        		return !TextUtils.equals(Uri.parse(next).getHost(), homeHost);
        	}
        });
	
        webView.loadUrl(url);
        
        webView.addJavascriptInterface(new JavaScriptInterface(), "android");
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
