/*
 * Opens an in-game shop page in a WebView styled by one of three layouts, and lets that page read
 * player data and start purchases or chat through a bridge named android. onCreate picks the
 * layout from mytag and the cache mode from mystyle, pins navigation to the host of the start url,
 * greets the player with a shortened nickname, then loads the page. Bridge getters pass
 * AppActivity values straight through. onBuy forwards to AppActivity while the shop stays open,
 * whereas beginchat and onMyClose end it.
 */
package com.tencent.tmgp.ggrxby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

public class MyBrowserViewNew extends Activity {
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
		public void onBuy(String itemID,String sellID,String orderId)
		{
			// The shop page stays open after forwarding; the three ids are passed on unchanged.
			AppActivity.OpenUrlByBrowserViewH5Pay(itemID,sellID,orderId);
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
		public String getobDuihuanCar()
		{
			return AppActivity.getNDuihuanCarForWeb();
		}

		@JavascriptInterface
		public String getNickname()
		{
			return AppActivity.getNicknameForWeb();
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
		public void beginchat()
		{
			AppActivity.beginchat();
			finish();
		}
		
		
	}
	
    @Override
    @SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = this.getIntent().getExtras();
		String url = extras.getString("url");
		int mytag =  extras.getInt("mytag");
		int mystyle = extras.getInt("mystyle");
        // mytag 2 and 3 pick the _b and _r layouts; 1, any other value and an absent key (read as
        // 0) fall back to the plain layout.
        if(mytag==1){setContentView(R.layout.webviewhf);
        webView = findViewById(R.id.webViewHF);}
        else if(mytag==2){setContentView(R.layout.webviewhf_b);
        webView = findViewById(R.id.webViewHF_B);}
        else if(mytag==3){setContentView(R.layout.webviewhf_r);
        webView = findViewById(R.id.webViewHF_R);}
        else{setContentView(R.layout.webviewhf);
        webView = findViewById(R.id.webViewHF);}
        
        webView.getSettings().setJavaScriptEnabled(true);
        // Same cache rule as the payment view: 1 cache-only, 2 no-cache, 3 cache-else-network,
        // anything else the default.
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
        // Taken from the start url before any navigation, so later pages are judged against the
        // host the shop opened on.
        final String homeHost = Uri.parse(url).getHost();
        webView.setWebViewClient(new WebViewClient(){
        	// Returning true cancels the load without opening it anywhere else, so a link to
        	// another host does nothing; TextUtils.equals also treats two null hosts as equal.
        	@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
        		// Only the shop's own pages may stay here and reach the bridge
        		return !TextUtils.equals(Uri.parse(url).getHost(), homeHost);
        	}
            public void onReceivedError(WebView view, int errorCode, String description, String fallingUrl){

            }

            public void onPageStarted(WebView view, String url, Bitmap favicon){
            	
            }

            public void onPageFinished(WebView view,String url){
            }

        } );
        
        // The greeting is shown before the page loads and uses the shortened nickname from
        // getMyNickName.
        Toast.makeText(this, "欢迎，"+this.getMyNickName() , Toast.LENGTH_LONG).show();
        webView.loadUrl(url);
        webView.addJavascriptInterface(new JavaScriptInterface(), "android");
        
        closeButton=findViewById(R.id.widget81);
        if (closeButton != null) {
        	closeButton.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View arg0) {
	        		finish();	        		
	        	}
        	});
        }
        
        context=this;
    }
    // Shortens long nicknames to "abc...xyz"
    public String getMyNickName()
    {
    	String nicknamestr=AppActivity.getNicknameForWeb();
    	int nicknameWidth= this.getMyNickNameLength(nicknamestr);
    	// Example: a 13-character Latin name has width 13 and becomes its first three characters,
    	// three dots and its last three, so abcdefghijklm gives abc...klm; seven CJK characters
    	// have width 14 and are shortened the same way, while six stay whole at width 12.
    	if(nicknameWidth>12)
    	{
    		nicknamestr=nicknamestr.substring(0,3)+"..."+nicknamestr.substring(nicknamestr.length()-3,nicknamestr.length());
    	}
    	return nicknamestr;
    }
    // Display width: characters above U+0100 count double
    public int getMyNickNameLength(String nickname)
    {
    	int length=0;
    	char b[] = nickname.toCharArray();
    	if(b.length>=nickname.length())
    	{
	    	for(int i=0;i<b.length;i++)
	    	{
	    		char c=b[i];
	    		// Example: "ab" followed by one CJK character gives 1 + 1 + 2 = 4.
	    		if(c>256)
	    		{
	    			length=length+2;
	    		}
	    		else
	    		{
	    			length=length+1;
	    		}
	    	}
    	}
    	else
    	{ 
    		length=nickname.length();
    	}
    	return length;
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
    
    public static int produceorderIdResult(String amount){
    	// Returns 0 for every amount and reads nothing.
    	return 0;
    }
    
    
}
