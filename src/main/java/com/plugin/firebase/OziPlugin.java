/*
 * Bridges a Unity game to Google Mobile Ads on Android, driving a native express ad view and a
 * rewarded video ad from calls made on a shared, lazily created instance. The host Activity and
 * the ad objects live in static fields, and every ad method posts its view or ad work onto that
 * Activity's UI thread. setMainContext must come first, and each Initialize call must come before
 * its show or load call, which otherwise log or do nothing. Ad callbacks are logged and, when
 * isUnityBuild is set, sent via UnitySendMessage to the Unity object named in
 * SetUnityCallbackListener, using a fixed method name for each event.
 */
package com.plugin.firebase;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class OziPlugin 
{
	private static AdView adView;
	private static InterstitialAd mInterstitialAd;
	private static NativeExpressAdView nativeExpAdView;
	
	/**
	 * Stays null until the Runnable posted by InitializeFirebaseRewardedVideoAds has run;
	 * loadRewardedVideoAd and showRewardVideoAd check it and do nothing while it is null.
	 */
	private static RewardedVideoAd rewardedVideo;
	
	
	/**
	 * Read without a null check by every ad method, so setMainContext must be called before any of
	 * them.
	 */
	private static Activity mainActivity;
	private static boolean isUnityBuild;
	
	
	private static OziPlugin oziAnalyticsPlugin = null;
	/**
	 * Name of the Unity object that receives the ad callbacks; it is read when a callback fires,
	 * not when the listener is built.
	 */
	String unity_listener_name;	
	String TAG = "Unity";
	/**
	 * Written on the caller's thread during rewarded video setup and read later by
	 * loadRewardedVideoAd; it stays empty until then.
	 */
	String rewarded_Ad_ID = "";
	
	
	AdListener interstitialListener = null;
	/**
	 * Kept so that ShowNativeAd can reattach it after HideNativeAd has cleared the view's
	 * listener.
	 */
	AdListener 			nativeAdListener = null;
	RewardedVideoAdListener rewardVideoAdListener = null;
	AdListener                 bannerAdListener;
 
	/**
	 * The ad objects and the Activity are static, but the listener name, tag and ad ID are per
	 * instance, so settings only reach the callbacks when they are made on the instance that also
	 * initialized the ads.
	 */
	public static OziPlugin instance() 
	{
		if (oziAnalyticsPlugin == null)
		{
			Log.d("OZAnalytics"," ******   OZAnalytics Instance() Created ******");			
			oziAnalyticsPlugin = new OziPlugin();		
		}
		return oziAnalyticsPlugin;

	}
	
	public void setMainContext(Activity context) {
		mainActivity = context;		
	}
	
	public void setIsUnityBuild(boolean val) {
		Log.d(TAG, "setIsUnityBuild" + val);
		isUnityBuild = val;		
	}
		
	public void SetUnityCallbackListener(String name)
	{		
		Log.d(TAG, "SetUnityCallbackListener: " + name);
		unity_listener_name = name;				
	}		
	
	/**
	 * Only the map's size is logged, and the map must be non-null because size() is called on it.
	 */
	public void logEvent (HashMap<String, String> dict) 
	{

		Log.d(TAG, "logEvent: ");	
		
		Log.d(TAG, "*******   ReceiveDictionary: Dicitonary size: "+dict.size());
		
        // Entries are walked but not forwarded anywhere
        for (Map.Entry<String, String> entry : dict.entrySet()) {
        }       
	}
	
	public OziPlugin() {
		
	}
	
//=============================		FIREBASE Serviecs Integration =====================//
public void InitializeFirebaseNativeAds(
			final String admobID,
			final String appID,
			final int			width,
			final int			height,
			final float			xPosition,
			final float			yPosition,
			final String		valignment
			) {
		
		Log.d(TAG, "InitializeFirebaseNativeAds");		
		
		// The view is built later on the UI thread and this method returns first, so a
		// ShowNativeAd call made straight after it can still find the view null and log an error.
		mainActivity.runOnUiThread(new Runnable() 
		{			
			@Override
			public void run() 
			{
				MobileAds.initialize(mainActivity, appID);
				nativeExpAdView = new NativeExpressAdView(mainActivity);				
				nativeExpAdView.setAdUnitId(admobID);
				nativeExpAdView.setAdSize(new AdSize(width, height));		
				// Height is the display's less the scaled value. On a 1920-pixel-tall display
				// getY(320) is 640, so the height passed in is 1280.
				FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
						mainActivity.getWindowManager().getDefaultDisplay().getWidth(),
						mainActivity.getWindowManager().getDefaultDisplay().getHeight() - (int)getY(320));					
				adParams.leftMargin = (int) xPosition;
				adParams.topMargin = (int) yPosition;
				// The alignment arrives as a numeric gravity constant in string form; a
				// non-numeric value throws NumberFormatException inside this Runnable.
				adParams.gravity = Integer.parseInt(valignment);	
				
				// Wrapping the ad in its own FrameLayout lets adParams place it as an overlay on
				// top of the activity's existing content.
				FrameLayout fm = new FrameLayout(mainActivity);
				fm.addView(nativeExpAdView);   
					
				mainActivity.addContentView(fm, adParams);
				// Setup never loads an ad: the view starts hidden, and onAdLoaded shows it after
				// ShowNativeAd has requested one.
				nativeExpAdView.setVisibility(View.GONE);
				nativeExpAdView.setAdListener(nativeAdListener = new AdListener() {

					@Override
					public void onAdLoaded() {
						Log.d(TAG, "native_onAdLoaded");						
			
						if(isUnityBuild) {
							// Each event reaches Unity under a fixed method name with an empty
							// payload.
							UnityPlayer.UnitySendMessage(unity_listener_name,"NativeonAdLoaded","");
						}	
						
						nativeExpAdView.setVisibility(View.VISIBLE);
					}		
	
					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.d(TAG, "native_onAdFailedToLoad Error Code" + errorCode);
			
						if(isUnityBuild) {
							UnityPlayer.UnitySendMessage(unity_listener_name,"NativeonAdFailedToLoad","");
						}	
					}

					@Override
					public void onAdOpened() {
						Log.d(TAG, "native_onAdOpened");								
			
						if(isUnityBuild) {
							UnityPlayer.UnitySendMessage(unity_listener_name,"NativeonAdOpened","");
						}	
					}

					@Override
					public void onAdLeftApplication() {
						Log.d(TAG, "native_onAdLeftApplication");							
				
						if(isUnityBuild) {
							UnityPlayer.UnitySendMessage(unity_listener_name,"NativeonAdLeftApplication","");
						}	
					}

					@Override
					public void onAdClosed() {
						Log.d(TAG, "native_onAdClosed");
			
						if(isUnityBuild) {
							UnityPlayer.UnitySendMessage(unity_listener_name,"NativeonAdClosed","");
						}	
					}

				});
			}
		});	
	}
	
	public void ShowNativeAd() 
	{		
		if (nativeExpAdView != null)
		{
			mainActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							// Restores the listener built during initialization and resumes the
							// view, which HideNativeAd clears and pauses.
							nativeExpAdView.setAdListener(nativeAdListener);
							nativeExpAdView.resume();

							// Every call builds a fresh request that also marks a test device,
							// then starts a new load.
							AdRequest adRequest = new AdRequest.Builder().addTestDevice(
									"957C8C52F906C62DF495B1ED19F79955").build();		
							
							// The view is made visible right away, before the ad arrives, and
							// onAdLoaded sets the same visibility again.
							nativeExpAdView.setVisibility(View.VISIBLE);							
							nativeExpAdView.loadAd(adRequest);	
							Log.d (TAG,"ShowNativeAd() Called  Loading Request ");							
						}
					});
		}
		else
		{
			Log.i("Unity", "Error: nativeAdView is NULL");
		}
	}		
	
	public void HideNativeAd() {		
		
		if (nativeExpAdView != null)
		{
			mainActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							// With the listener cleared, no callbacks reach Unity while the view
							// is hidden.
							nativeExpAdView.setAdListener(null);
							nativeExpAdView.pause();
							nativeExpAdView.setVisibility(View.GONE);
							if(isUnityBuild) {
								Log.d (TAG,"HideNativeAd() Called  Loading Request ");
							}							
						}
					});
		}
	}	
	
	public void InitializeFirebaseRewardedVideoAds(			
			 final String adID,
			 final String appID
			)
	{
		Log.d(TAG, "InitializeFirebaseRewardedVideoAds");
		// Stored before posting so that loadRewardedVideoAd can use it later.
		rewarded_Ad_ID = adID;

		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run(){
				MobileAds.initialize(mainActivity, appID);
				
				// The rewarded ad object comes from MobileAds for this Activity, not from a
				// constructor.
				rewardedVideo = MobileAds.getRewardedVideoAdInstance(mainActivity);
				
				rewardVideoAdListener = new RewardedVideoAdListener() {
					
					@Override
					public void onRewardedVideoStarted() {
						Log.d(TAG, "onRewardedVideoStarted");						
						if(isUnityBuild)
							UnityPlayer.UnitySendMessage(unity_listener_name,"onRewardedVideoStarted","");
					}
					
					@Override
					public void onRewardedVideoAdOpened() {
						Log.d(TAG, "onRewardedVideoAdOpened");						
						if(isUnityBuild)
							UnityPlayer.UnitySendMessage(unity_listener_name,"onRewardedVideoAdOpened","");
					}
					
					@Override
					public void onRewardedVideoAdLoaded() {
						Log.d(TAG, "onRewardedVideoAdLoaded");						
						if(isUnityBuild)
							UnityPlayer.UnitySendMessage(unity_listener_name,"onRewardedVideoAdLoaded","");
					}
					
					@Override
					public void onRewardedVideoAdLeftApplication() {
						Log.d(TAG, "onRewardedVideoAdLeftApplication");						
						if(isUnityBuild)
							UnityPlayer.UnitySendMessage(unity_listener_name,"onRewardedVideoAdLeftApplication","");
					}
					
					@Override
					public void onRewardedVideoAdFailedToLoad(int errorCode) {
						Log.d(TAG, "onRewardedVideoAdFailedToLoad");						
						if(isUnityBuild)
							UnityPlayer.UnitySendMessage(unity_listener_name,"onRewardedVideoAdFailedToLoad",errorCode + "");
					}
					
					@Override
					public void onRewardedVideoAdClosed() {
						Log.d(TAG, "onRewardedVideoAdClosed");						
						if(isUnityBuild)
							UnityPlayer.UnitySendMessage(unity_listener_name,"onRewardedVideoAdClosed","");
					}
					
					@Override
					public void onRewarded(RewardItem reward) {
						Log.d(TAG, "onRewarded RewardItem Amount:" + reward.getAmount());						
						if(isUnityBuild)
							UnityPlayer.UnitySendMessage(unity_listener_name,"onRewarded", "" + reward);
					}
				};

				rewardedVideo.setRewardedVideoAdListener(rewardVideoAdListener);
			}
		});		
	}
	
	
	public void loadRewardedVideoAd()
	{
		if (rewardedVideo != null)
		{
			mainActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run(){
					AdRequest adRequest = new AdRequest.Builder().build();
					rewardedVideo.loadAd(rewarded_Ad_ID, adRequest);
				}
			});
		}	
	}	
	
	/**
	 * A true result only means the ad object exists and show was queued on the UI thread, not that
	 * an ad appeared, and an ad must have been loaded through loadRewardedVideoAd first.
	 */
	public boolean showRewardVideoAd() 
	{
		boolean returnValue = false; 
		
		if (rewardedVideo != null)
		{		
			mainActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run(){			
					rewardedVideo.show();									
				}
			});		
			
			returnValue = true;
		}	
		
		return returnValue;	
	}	

	/**
	 * Maps a coordinate given for a 960-unit reference height onto the real display height; for
	 * y=480 on a 1920-pixel display, toScale is 50 and the result is 0.5*1920=960.
	 */
	public float getY(float y)
	{
		float toScale = (y/960f)*100f;
		return (toScale/100f)*mainActivity.getWindowManager().getDefaultDisplay().getHeight();
	}
	
}
