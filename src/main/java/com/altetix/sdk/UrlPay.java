/*
 * Shows a payment page in the activity's shared WebView, laid over the game with an X button, and
 * removes both when the payment ends. PayCallback records the payment type in static state and
 * runs LoadURL on the UI thread. LoadURL clears cookies, configures and attaches the WebView,
 * replaces the close button and installs page and key hooks. CloseCallBack is reached from the X
 * button, from the back key or, for types 2 and 4, from a matching payment URL; it blanks and
 * detaches both views.
 */
package com.altetix.sdk;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.altetix.device.Device;
import com.altetix.lzlib.ActivityHelper;

public class UrlPay {

	static Button m_btnClose = null;
	/**
	 * Types 2 and 4 enable closing on a payment-result URL in onPageStarted; any other type closes
	 * only through the X button or the back key.
	 */
	static int m_payType = 0;
	
	public static void PayCallback(int type, final String Url)
	{
		
		m_payType = type;

		// Views may only be touched on the UI thread, so the load is posted there.
		ActivityHelper.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoadURL(Url);
			}});
		
		return;
	}
	
	public static void LoadURL(String Url)
	{
		// All cookies are cleared before each load, so no session from an earlier payment page
		// carries over.
		CookieSyncManager.createInstance(ActivityHelper.getContext()); 
		CookieManager cookieManager = CookieManager.getInstance(); 
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		
		LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        WebView g_webview = ActivityHelper.getWebView();

        try {
            WebSettings webSettings = g_webview.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        g_webview.loadUrl(Url);

        // The shared WebView stays attached between loads unless CloseCallBack removed it; calling
        // addContentView on a view that still has a parent would throw.
        if(g_webview.getParent() == null) {
        	ActivityHelper.getActivity().addContentView(g_webview, webParams);
        }
		
		// Any earlier close button is removed so that only one is on screen.
		if(m_btnClose != null && m_btnClose.getParent() != null)
		{
			ViewGroup parent = (ViewGroup)m_btnClose.getParent();
			if( parent != null )
				parent.removeView(m_btnClose);
		}
		
        m_btnClose = new Button(ActivityHelper.getActivity());
        m_btnClose.setText("X");
        m_btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	CloseCallBack();
            }
        });
        int size = Device.getHeight();
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(size, size);
        // Added after the WebView so it sits above it; its width and height both come from
        // Device.getHeight().
        ActivityHelper.getActivity().addContentView(m_btnClose, closeParams);

		g_webview.setWebViewClient(new WebViewClient() {   
	          
		       /**  
		        * 防止加载网页时调起系统浏览器  
		        */  
		       @Override  
		       public boolean shouldOverrideUrlLoading(WebView view, String url) {   
		           view.loadUrl(url);   
		           return true;   
		       }   		      		      
		       
		       
			    @Override 
			    public void onPageFinished(WebView view, String url) {
			    	super.onPageFinished(view, url);
			    }     
		          
		     @Override  
		     public void onPageStarted(WebView view, String url, Bitmap favicon) {  
		    	 if(url.equals("http://pay.shop.example/unipin/close") && m_payType == 2)
		    	 {
		    		 CloseCallBack();
		    	 }
		    	 else if(m_payType == 4)
		    	 {
		    		 int i = 0;
		    		 // Type 4 matches the completion address anywhere in the URL, so a query
		    		 // string is allowed; type 2 needs an exact match.
		    		 i = url.indexOf("http://pay.shop.example/coda/complete");
		    		if(i >= 0)
		    			CloseCallBack();
		    	 }
		         super.onPageStarted(view, url, favicon);   
		     }   
		      
		});
			
		g_webview.setOnKeyListener(new View.OnKeyListener() {      
		    @Override      
		    public boolean onKey(View view, int keyCode, KeyEvent event) {   
		        boolean tag = false;   
		        // Only the back key's down event is consumed and closes the page; other keys
		        // return false and reach the WebView.
		        if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {   
		            tag = true;   
		            CloseCallBack();
		        }   
		        return tag;   
		    }   		      
		});   

		
	}
	
	public static void CloseCallBack()
	{
		WebView g_webview = ActivityHelper.getWebView();
		// Loading about:blank stops the payment page before the view is detached, since the next
		// LoadURL reuses the same WebView.
		g_webview.loadUrl("about:blank");
		if(g_webview.getParent() != null)
		{
			ViewGroup parent = (ViewGroup)g_webview.getParent();
			if( parent != null )
				parent.removeView(g_webview);
		}
		
		if(m_btnClose != null && m_btnClose.getParent() != null)
		{
			ViewGroup parent = (ViewGroup)m_btnClose.getParent();
			if( parent != null )
				parent.removeView(m_btnClose);
		}
	}
}
