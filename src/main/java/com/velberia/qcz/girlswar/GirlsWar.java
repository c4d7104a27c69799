/*
 * Hosts a Cocos2d-x game in an Activity whose GL surface comes from onCreateView, with a
 * full-screen LinearLayout added on top to hold an optional WebView. displayWebView must run
 * before updateURL or removeWebView, because only it assigns m_webView. All three post their work
 * to the UI thread, so the work runs in call order. The static helpers reach the Activity through
 * actInstance, which is set in onCreate, so they need onCreate to have run first.
 */
package com.velberia.qcz.girlswar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class GirlsWar extends Cocos2dxActivity{
	static
	{
    	// The native game library is loaded once, when the class is first loaded, before any of
    	// its code can be called.
    	System.loadLibrary("cocos2dcpp");
	}
	private LinearLayout m_webLayout;
	private WebView m_webView;
    public static Activity actInstance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept static so the static helpers below can reach this Activity.
		actInstance = this;
		m_webLayout = new LinearLayout(this);
		// Added as an extra content view, so it lies over the GL surface instead of replacing it.
		actInstance.addContentView(m_webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}
	
    @Override
    public Cocos2dxGLSurfaceView onCreateView() 
    {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// Asks for RGB 5-6-5 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
    	// buffer.
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

    	return glSurfaceView;
    }
    
    public static Object getJavaActivity()
    {
    	return actInstance;
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean isHandled = false;
	switch (keyCode) 
	{
	// Back is always consumed here: the positive button ends the process, and the negative button
	// only closes the dialog.
	case KeyEvent.KEYCODE_BACK:
	{
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("提示");
		b.setMessage("确定要退出程序吗?");
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Cocos2dxHelper.terminateProcess();
			}
            });
		b.setNegativeButton("取消", null);
		b.show();
		isHandled = true;
	}
	break;
	default:
	isHandled = super.onKeyDown(keyCode, event);
	}
	return isHandled;
	}
    
    public void displayWebView(final int x, final int y, final int width, final int height)
	{
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Each call makes a new WebView and adds it to the layout, and any earlier one
				// stays there unless removeWebView ran.
				m_webView = new WebView(actInstance);
				m_webLayout.addView(m_webView);
				// The cast holds because the view was just added to a LinearLayout, which gives
				// its children LinearLayout params.
				android.widget.LinearLayout.LayoutParams linearParams = 
		            (android.widget.LinearLayout.LayoutParams) m_webView.getLayoutParams();
				// x and y become margins, so they place the view relative to the layout's top-left
				// corner.
				linearParams.leftMargin = x;
				linearParams.topMargin = y;
				linearParams.width = width;
				linearParams.height = height;
				m_webView.setLayoutParams(linearParams);
				m_webView.setBackgroundColor(Color.TRANSPARENT);
				m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				m_webView.getSettings().setAppCacheEnabled(false);
				m_webView.setWebViewClient(new WebViewClient()
				{
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						// Returning false lets this WebView load clicked links itself instead of
						// passing them to another app.
						return false;
					}
				});
			}
			
		});
	}
	public void updateURL(final String sUrl)
	{
		runOnUiThread(new Runnable() {

			@Override
			public void run() 
			{
				m_webView.loadUrl(sUrl);
			}

		});
	}
    public void removeWebView()
    {
    	runOnUiThread(new Runnable() {

			@Override
			public void run() 
			{
				m_webLayout.removeView(m_webView);
				m_webView.destroy();
			}

		});
    }
    public static void showBrowser(String url)
	{
		 // Hands the URL to whatever app handles the VIEW action, usually a browser.
		 Intent intent = new Intent();      
		 intent.setAction("android.intent.action.VIEW");    
		 Uri content_url = Uri.parse(url);   
		 intent.setData(content_url);  
		 actInstance.startActivity(intent);  
	}
    public static String getLogViewInfo(float width, float height) 
	{
		WifiManager wifi = (WifiManager) actInstance
		.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo info = wifi.getConnectionInfo();
        String mac = info.getMacAddress();	   
	    if (mac == null)
	    {
	    	// A missing MAC falls back to this fixed value, so the string keeps its shape.
	    	mac = "FF:FF:FF:FF:FF:FF";
	    }
	    mac = mac.toUpperCase();
	    
		String edition = Build.VERSION.RELEASE; 
		edition = edition.replaceAll("&","");
		
		// Casting truncates, so 800.7 by 480.2 gives "800*480".
		int nWidth=(int)width;
	    int nHeight=(int)height;
		String resolution=Integer.toString(nWidth);
		resolution=resolution+"*"+Integer.toString(nHeight);
		resolution.replaceAll("&","");
		
		String type = Build.MODEL;
		byte[] bytes = type.getBytes();
		StringBuilder sb = new StringBuilder();
		// Each byte becomes two upper-case hex digits, high nibble first, so a model of "A1"
		// (bytes 0x41, 0x31) becomes "4131".
		for ( int i = 0; i < bytes.length; ++i ) {
			sb.append(hexString.charAt((bytes[i] & 0xf0) >> 4));
			sb.append(hexString.charAt((bytes[i] & 0x0f) >> 0));
		}
		type = sb.toString();
		return "mac=" + mac
					+ "&edition=" + edition
					+ "&resolution=" + resolution
					+ "&type=" + type;
	}
	
	public static String getWifiMacAddress()
	{
		WifiManager wifi = (WifiManager) actInstance.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		strMac = info.getMacAddress();
		// Temporarily switch Wi-Fi on to read the MAC address, then switch it off again
		if ((strMac == null) && (! wifi.isWifiEnabled()))
		{
			wifi.setWifiEnabled(true);
			// Polls up to 10 times with 500 ms pauses, so this call can block the calling thread
			// for about five seconds.
			for (int i = 0; i < 10; i ++)
			{
				info = wifi.getConnectionInfo();
				strMac = info.getMacAddress();
				if (strMac != null)
					break;
				try
				{
					Thread.sleep(500);
				}
				catch (Exception e)
				{
				}
			}
			wifi.setWifiEnabled(false);
		}
		// The result is also kept in strMac, and it falls back to twelve zeros when no address was
		// read.
		if (strMac == null)
			strMac = "000000000000";
		return strMac;
	}
	private static String hexString = "0123456789ABCDEF";
	public static String strMac = "000000000000";
}
