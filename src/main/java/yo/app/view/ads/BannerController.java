/*
 * Manages one banner ad inside the activity's ad container. It turns ads on or off from the
 * license state, creates, loads, reloads and destroys the banner view, and shows or hides a stub
 * view that offers ad removal. start() registers lifecycle listeners and calls update(), which
 * works out whether a banner should exist and then calls requestBanner(), releaseBanner() or
 * reloadBanner(). validateActive() pauses or resumes depending on started, foreground and sleep
 * state, and resume() adds the screen, location, orientation, license and settings listeners that
 * pause() removes. myBanner is non-null only between request() and release(), and dispose() clears
 * the references, so several callbacks first check myIsDisposing.
 */
package yo.app.view.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import yo.app.MainActivity;

import dd.RemoveAdsIntents;

import i18n.Localizer;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;

import app.App;

import core.Analytics;
import core.ApplicationContextAccess;
import core.DebugFlags;

import core.Logger;
import platform.Platform;

import app.ads.AdController;
import app.ads.AdFactory;
import app.ads.AdListenerDelegate;
import app.ads.AdRequest2;
import app.ads.AdRequestBuilder;
import app.ads.AdSizeSpec;
import app.ads.BannerAdView;

import geo.EarthPosition;

import ads2.AdsServiceLocator;

import yo.app.R;
import yo.lib.gl.ui.screen.wait.WaitScreen;
import yo.lib.mp.model.LicenseManager;
import yo.lib.mp.model.Store;
import yo.lib.mp.model.YoModel;
import yo.lib.mp.model.location.LocationInfo;
import yo.lib.mp.model.location.LocationInfoCollection;
import yo.lib.mp.model.location.LocationManager;

public class BannerController {
	private static final int BANNER_ID = 1;
	private static boolean TRACE = false;
	/**
	 * When true, update() treats a screen that is off, or sleep mode, as a reason to release the
	 * banner, not only to pause it.
	 */
	private static boolean DESTROY_BANNER_OFFSCREEN = true;
	private MainActivity myApp;
	private ViewGroup myContainer;
	private TextView myRemoveTextView;
	private boolean myAdsEnabled = false;

    private AdFactory advertising;

	private boolean myShowSimpleBannerFirst = false;
	private boolean myIsPaused = true;
	private boolean myIsDisposing = false;
	private BannerAdView myBanner;
	/**
	 * Set by onAdFailedToLoad and cleared by request(), so only the next request() forces
	 * createBanner() over the simple-banner policy.
	 */
	private boolean myLastRequestFailed = false;
	private int myOrientation = Configuration.ORIENTATION_PORTRAIT;
	private boolean myIsScreenOn = true;
	private boolean myIsWaitScreenTransparent = false;
    private AdSizeSpec myBannerSize;
	/**
	 * Last height written to the ads_container layout params, starting at 0; comparing against it
	 * means the layout params are reset only when the height changes.
	 */
	private int myAdContainerHeight;
	/**
	 * True while a banner should exist. requestBanner() and releaseBanner() throw if called in the
	 * wrong state, so update() calls them only on a transition.
	 */
	private boolean myIsBannerRequested = false;
	/**
	 * Set by location changes so the next update() reloads an already requested banner even when
	 * the orientation has not changed.
	 */
	private boolean myReloadPending = false;
	private Point myTempPoint = new Point();

    /**
     * Width-based size, recomputed on every update(). When non-null it overrides myBannerSize
     * outside landscape, for both the ad size and the container height.
     */
    private AdSizeSpec myAdaptiveBannerSize = null;
	// after launch wait screen
	private EventListener<Event> onAfterLaunchWaitScreenShown = new EventListener<Event>() {
		@Override
        public void onEvent(Event event) {
			if (myIsDisposing) return;
			// Defers glStart() to the UI thread; the block returns null because the posted
			// callback must yield a value.
			myApp.getUiThread().post(() -> {
				glStart();
				return null;
			});
		}
	};
	private boolean myIsStarted;
	// after launch wait screen end
	private EventListener<Event> onStop = new EventListener<Event>() {
		@Override
		public void onEvent(Event event) {
            // Start and stop events that arrive before start() are ignored; validateActive() would
            // treat a not-started controller as paused anyway.
            if (!myIsStarted) return;
			validateActive();
		}
	};

	private EventListener<Event> onStart = new EventListener<Event>() {
		@Override
        public void onEvent(Event event) {
            if (!myIsStarted) return;
			validateActive();
		}
	};

	/**
	 * Opening or closing a native window re-runs validateActive(), which reads isForeground() and
	 * isInSleepMode() again.
	 */
	private EventListener<Event> onNativeWindowOpen = (Event event) -> validateActive();

	private EventListener<Event> onNativeWindowClose = (Event event) -> validateActive();

	/**
	 * update() picks up the new orientation and reloads a requested banner; updateStub() then
	 * switches the text size between 16 and 14.
	 */
	private EventListener<Event> onOrientationChange = (Event event) -> {
        update();
        updateStub();
    };
	private View.OnClickListener onNoAdsClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Context context = myApp.getAndroidContext();
			// With a non-zero sale discount the click shows the remove-ads screen, unless purchase
			// mode is 2, and never reaches openPurchase; with no discount it opens purchase 0.
			if (App.getInstance().getSettings().getSaleDiscount() != 0) {
				if (myApp.getPurchaseMode() != 2) {
					RemoveAdsIntents.show(context, false);
				}
				return;
			}
			myApp.openPurchase(0);
		}
	};
	private EventListener<Event> onLicenseChange = new EventListener<Event>() {
		@Override
        public void onEvent(Event event) {
            if (myIsDisposing) return;
			update();
		}
	};

	private EventListener<Event> onLocationManagerChange = new EventListener<Event>() {
		@Override
		public void onEvent(Event event) {
			// Location changes matter only while a banner exists, because buildAdRequest() takes
			// its coordinates from the selected location.
			if (!myIsBannerRequested) return;
			myReloadPending = true;
			BannerController.this.update();
		}
	};

	private EventListener<Event> onRemoteConfigChange = (Event event) -> { };
	private WaitScreen myWaitScreen;

	private boolean myIsLoaded;

	public BannerController(MainActivity app) {
		myApp = app;

		myContainer = app.getAdContainer();

		// Fails fast here, since every later method uses the container without a null check.
		if (myContainer == null) throw new IllegalStateException("myContainer missing");

		// ad
        advertising = AdsServiceLocator.factory;
        // createBanner() may return null; falling back to the default size keeps myBannerSize
        // non-null before updateAdContainerHeight() reads its height.
        myBannerSize = advertising.createBanner();
        if (myBannerSize == null) {
            myBannerSize = advertising.createDefaultBanner();
		}
	}

    private BroadcastReceiver myScreenOnBroadcastReceived = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Screen state feeds update(). With DESTROY_BANNER_OFFSCREEN, screen off releases the
			// banner and screen on requests it again.
			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				myIsScreenOn = true;
				update();
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				myIsScreenOn = false;
				update();
			}
		}
	};

	private EventListener<Event> onWaitScreenTransparentChange = new EventListener<Event>() {

		@Override
        public void onEvent(Event event) {
			// Reads the transparency at once, then posts update() to the main thread. The dispose
			// check sits inside the post because dispose() may run before the post executes.
			myIsWaitScreenTransparent = myWaitScreen.isTransparent();
			Platform.getInstance().getMainThread().post(() -> {
                if (myIsDisposing) return null;
                update();
                return null;
            });
		}
	};
	
	/**
	 * The height starts as myBannerSize.height. If myBannerSize is the very instance
	 * createBanner() returns, getHeight(context) is used instead. Outside landscape, a non-null
	 * adaptive size overrides both. Nothing changes while ads are disabled, because the container
	 * is then GONE.
	 */
	private void updateAdContainerHeight() {
		if (myAdsEnabled) {

            int adContainerHeight = myBannerSize.height;

            AdSizeSpec simpleBanner = advertising.createBanner();
            // Reference comparison: it only matches when the factory hands back the same instance
            // on each call.
            if (simpleBanner != null && myBannerSize == simpleBanner) {
                adContainerHeight = simpleBanner.getHeight(myApp.getAndroidContext());
			}

			if (myAdaptiveBannerSize != null && myOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                adContainerHeight = myAdaptiveBannerSize.height;
			}
			if (myAdContainerHeight != adContainerHeight) {
				myAdContainerHeight = adContainerHeight;
                View view = myContainer.findViewById(R.id.ads_container);
                android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = myAdContainerHeight;
                view.setLayoutParams(lp);
			}
		}
	}

	private void updateContainerVisibility() {
        int visibility = myAdsEnabled ? View.VISIBLE : View.GONE;
        myContainer.setVisibility(visibility);
	}

	/**
	 * Normally the stub reads "Remove ads". With a discount of 30, and the localized pattern kept
	 * as written, it reads "Sale! 30% off\nGet Full Version", with the first 13 characters bold
	 * and coloured.
	 */
	private void updateStub() {
        updateAdContainerHeight();
		String runtimeEditionTitle = Localizer.get("Remove ads");
        App services = App.getInstance();
        long discount = services.getSettings().getSaleDiscount();
        String saleTitle = "";
		if (discount != 0) {
            saleTitle = Localizer.format("Sale! {0}% off", "" + discount);
            runtimeEditionTitle = Localizer.get("Get Full Version");
		}

		// 16dp in portrait; 14dp for landscape or an undefined orientation.
		int size = 16;
        if (myOrientation != Configuration.ORIENTATION_PORTRAIT) {
            size = 14;
        }

		SpannableString span = new SpannableString(saleTitle + "\n" + runtimeEditionTitle);
		if (!"".equals(saleTitle)) {
			span.setSpan(new StyleSpan(Typeface.BOLD), 0, saleTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(0xffffa70d), 0, saleTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			myRemoveTextView.setText(span, TextView.BufferType.SPANNABLE);
		} else {
			// Without a sale, the plain title is set without the leading newline the span text
			// would carry.
			myRemoveTextView.setText(runtimeEditionTitle);
		} 
		myRemoveTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

    private AdRequest2 buildAdRequest() {
        AdRequestBuilder builder = advertising.createRequestBuilder();

		// The ad_set_location setting decides whether the coordinates of the selected location go
		// into the request, with an accuracy of 1000 metres.
		boolean setLocation = App.getInstance().getSettings().getBooleanParameter("ad_set_location");
		LocationManager locationManager = App.getInstance().getLocationService().getLocationManager();
        LocationInfo info = LocationInfoCollection.getOrNull(locationManager.resolveId(locationManager.getSelectedId()));
        if (info != null) {
            EarthPosition position = info.getEarthPosition();
			if (setLocation) {
                Location location = new Location("weather");
				location.setLatitude(position.getLatitude());
				location.setLongitude(position.getLongitude());
				location.setAccuracy(1000);

                builder.setLocation(location);
			}
		}

        AdController adController = myApp.getAdController();
		// If an ad controller exists but is not ready, any location is cleared; with no controller
		// the location is kept.
		if (adController != null && !adController.isReady()) {
            builder.clearLocation();
		}

		return builder.build();
	}

	/**
	 * Subscribes to the stage's wait screen for transparency changes; dispose() removes this
	 * listener.
	 */
	private void glStart() {
		if (myIsDisposing) return;
		myWaitScreen = myApp.getStage().screens.getWaitScreen();
		myWaitScreen.onTransparentChange.addListener(onWaitScreenTransparentChange);
		myIsWaitScreenTransparent = myWaitScreen.isTransparent();
	}

	private void releaseBanner() {
		// Keeps the request/release calls paired with myIsBannerRequested.
		if (!myIsBannerRequested) throw new RuntimeException("myIsBannerRequested is false");
		myIsBannerRequested = false;
		release();
	}

	private void reloadBanner() {
		// Drops the current view, if any, before request() builds a fresh one with the current
		// orientation and sizes.
		if (myBanner != null) release();
		request();
	}

	/**
	 * Requires a non-null myBanner. Clearing the listener first keeps the destroyed view from
	 * calling back, and the stub is shown again so the container is not left blank.
	 */
	private void release() {

		myBanner.setListener(null);

		myContainer.removeView(myBanner.getView());
		myIsLoaded = false;
		myBanner.destroy();
		myBanner = null;

		myContainer.findViewById(R.id.stub).setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the flag first so queued callbacks bail out. Before start() nothing was registered, so
	 * only the flag is set. Otherwise it releases the banner, pauses to drop the listeners added
	 * by resume(), removes the start() listeners, and finally clears the references.
	 */
	public void dispose() {
		myIsDisposing = true;
        if (!myIsStarted) return;
        if (myIsBannerRequested) releaseBanner();
		// pause() returns early when already paused, so unregisterReceiver runs only if resume()
		// registered the receiver.
		pause();
		myApp.startEvents.removeListener(onStart);
		myApp.stopEvents.removeListener(onStop);
		myApp.nativeWindowOpenEvents.removeListener(onNativeWindowOpen);
		myApp.nativeWindowCloseEvents.removeListener(onNativeWindowClose);
        myIsDisposing = true;
        if (myBanner != null) release();
		if (myWaitScreen != null) myWaitScreen.onTransparentChange.removeListener(onWaitScreenTransparentChange);
		myApp = null;
		myContainer = null;
        myRemoveTextView = null;
	}

	public MainActivity getApp() {
		return myApp;
	}

	public ViewGroup getContainer() {
		return myContainer;
	}

	public int getOrientation() {
		return myOrientation;
	}

	/**
	 * Mirrors resume(): it hides and pauses the banner, shows the stub and removes the listeners
	 * and the receiver. The log line runs even on the early return.
	 */
	private void pause() {
        Logger.log(DebugFlags.TAG, "BannerController.pause(), myIsPaused=" + myIsPaused);
        if (myIsPaused) return;
		myIsPaused = true;
        if (myBanner != null){
			myBanner.pause();
			myBanner.setVisibility(View.INVISIBLE);
        }
		myContainer.findViewById(R.id.stub).setVisibility(View.VISIBLE);
		Platform.getInstance().getAppContext().unregisterReceiver(myScreenOnBroadcastReceived);
        myApp.orientationEvents.removeListener(onOrientationChange);
		YoModel.INSTANCE.getLicenseManager().onChange.removeListener(onLicenseChange);
		App.getInstance().getSettings().remoteChange.removeListener(onRemoteConfigChange);
		App.getInstance().getLocationService().getLocationManager().onChange.removeListener(onLocationManagerChange);
    }

	private void requestBanner() {
        if (myIsBannerRequested) throw new RuntimeException("myIsBannerRequested is true");
		myIsBannerRequested = true;
		request();
	}

	public void request() {
		// Each call builds a new view with the application context and adds it to the container.
		myBanner = advertising.createAdView(ApplicationContextAccess.getContext());
		myBanner.setAdUnitId(
				(YoModel.INSTANCE.getStore() == Store.HUAWEI) ?
				"HUAWEI_BANNER_AD_ID" :
                "ADMOB_BANNER_AD_UNIT_ID"
		);

		// Size choice starts from createBanner(). Outside landscape, the "always" policy, or
		// "condition" with myShowSimpleBannerFirst, picks the default banner. A previous failure
		// forces createBanner(), and null falls back to the default. For example, portrait with
		// "always" and no failure gives the default banner.
		String simpleBannerPolicy = App.getInstance().getSettings().getStringParameter("simple_banner_policy");
		boolean simpleBannerFirst = myOrientation != Configuration.ORIENTATION_LANDSCAPE;

        AdSizeSpec bannerSize = advertising.createBanner();
		if (simpleBannerFirst) {
			if ("always".equals(simpleBannerPolicy)) {
                bannerSize = advertising.createDefaultBanner();
			} else if ("condition".equals(simpleBannerPolicy) && myShowSimpleBannerFirst) {
                bannerSize = advertising.createDefaultBanner();
			}
		}
		if (myLastRequestFailed) {
            bannerSize = advertising.createBanner();
		}
		if (bannerSize == null) {
			bannerSize = advertising.createDefaultBanner();
		}
		myBannerSize = bannerSize;

		if (myAdaptiveBannerSize != null && myOrientation != Configuration.ORIENTATION_LANDSCAPE) {
			myBanner.setAdSize(myAdaptiveBannerSize);
		}else{
            myBanner.setAdSize(bannerSize);
		}
        myBanner.setRefreshRate(1);

		myBanner.setListener(myAdListener);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // A banner created while paused starts hidden and paused; resume() shows it later.
        if (myIsPaused){
            myBanner.setVisibility(View.INVISIBLE);
			myBanner.pause();
        }

        myContainer.addView(myBanner.getView(), params);
		// Cleared after the size is chosen, so a failure affects only one following request.
		myLastRequestFailed = false;
        AdRequest2 request = buildAdRequest();
		// Stays false until onAdLoaded; resume() uses it to decide whether the stub is visible.
		myIsLoaded = false;
		myBanner.loadAd(request);
	}

	private void show() {
	}

    private AdListenerDelegate myAdListener = new AdListenerDelegate() {
		@Override
        public void onAdLoaded() {
			if (myIsDisposing) return;
			myIsLoaded = true;
			Logger.log(DebugFlags.TAG, "BannerController.onAdLoaded(), mediationAdapter=" + myBanner.getAdUnitId());
			show();
			// INVISIBLE hides the stub behind the loaded ad while keeping its space in the layout.
			myContainer.findViewById(R.id.stub).setVisibility(View.INVISIBLE);
		}

        @Override
        public void onAdFailedToLoad(int errorCode, String message) {
            if (myIsDisposing) return;
            myIsLoaded = false;
            String msg = String.format("onAdFailedToLoad(%s)", message) + ", mediationAdapter=" + myBanner.getAdUnitId();
            Logger.log(DebugFlags.TAG, msg);

            // myIsLoaded was just set to false, so this always makes the stub visible.
            myContainer.findViewById(R.id.stub).setVisibility(myIsLoaded ? View.INVISIBLE : View.VISIBLE);
            myLastRequestFailed = true;

            // Retries only when simple-first is on and the failed size is the default instance;
            // myLastRequestFailed then makes the retry use createBanner().
            if (myShowSimpleBannerFirst && myBannerSize == advertising.createDefaultBanner()) {
                request();
            }
        }

		@Override
        public void onAdOpened() {
        }

		@Override
        public void onAdClosed() {
        }

		@Override
        public void onAdLeftApplication() {
            // When the user leaves the app through the ad, the activity's link launcher is called
            // with null.
            myApp.linkLauncher.launch(null);
        }

		@Override
		public void onAdClicked() {
            // Each banner click sends an analytics event with no parameters.
            Analytics.send("banner_ad_clicked", null);
		}
	};

    /**
     * Registers the screen receiver and the listeners that pause() removes, and resumes any
     * banner. The stub is GONE when an ad is loaded and visible otherwise, and update() then
     * refreshes the state.
     */
    private void resume() {
        Logger.log(DebugFlags.TAG, "BannerController.resume(), myIsPaused=" + myIsPaused);
        if (!myIsPaused) return;
		myIsPaused = false;

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
		Platform.getInstance().getAppContext().registerReceiver(myScreenOnBroadcastReceived, filter);
		App.getInstance().getLocationService().getLocationManager().onChange.addListener(onLocationManagerChange);
        myApp.orientationEvents.addListener(onOrientationChange);
		YoModel.INSTANCE.getLicenseManager().onChange.addListener(onLicenseChange);
		App.getInstance().getSettings().remoteChange.addListener(onRemoteConfigChange);
        if (myBanner != null){
			myBanner.resume();
			myBanner.setVisibility(View.VISIBLE);
        }

		View stub = myContainer.findViewById(R.id.stub);
        stub.setVisibility(myIsLoaded ? View.GONE : View.VISIBLE);
		stub.setOnClickListener(onNoAdsClick);

		update();
    }

	/**
	 * The banner should be paused before start(), while the app is not in the foreground, or in
	 * sleep mode. Nothing runs when the paused state already matches, so pause()
	 * and resume() are only called on a real transition.
	 */
	private void validateActive() {
        // Example: started, in the foreground and not sleeping gives shouldPause false; if
        // myIsPaused is still true, resume() runs.
        boolean shouldPause = !myIsStarted || !myApp.isForeground() || myApp.isInSleepMode();
        if (myIsPaused == shouldPause) return;
		if (shouldPause) {
            pause();
        } else {
            resume();
        }
	}

	public void start() {
		myIsStarted = true;
        // Orientation and the text view are read first because update() and updateStub() below
        // depend on them.
        myOrientation = myApp.getAndroidContext().getResources().getConfiguration().orientation;
        myRemoveTextView = myApp.getRemoveAdsTextView();
		myApp.startEvents.addListener(onStart);
		myApp.stopEvents.addListener(onStop);
		myApp.nativeWindowOpenEvents.addListener(onNativeWindowOpen);
		myApp.nativeWindowCloseEvents.addListener(onNativeWindowClose);

		// While launching, resume() is left to validateActive() and the start events.
		if (!myApp.isLaunching()) resume();

		update();
		validateActive();
        updateStub();

		// glStart() runs now, or once after the launch wait screen has been shown.
		if (!myApp.isWaitScreenRequired()){
            glStart();
		}else{
			myApp.afterLaunchEvents.once(onAfterLaunchWaitScreenShown);
		}
	}

    public void update() {
        // Drains the main-thread queue first so posted work runs before the state is read.
        Platform.getInstance().getMainThread().processQueue();
        Context context = myApp.getAndroidContext();
        int orientation = context.getResources().getConfiguration().orientation;
        boolean orientationChange = myOrientation != orientation;
        if (orientationChange) {
            myOrientation = orientation;
		}
		int adWidth = myApp.rootView.getWidth();
		myAdaptiveBannerSize = advertising.createBannerWithSize(context, adWidth);

        LicenseManager license = YoModel.INSTANCE.getLicenseManager();
		// Ads only for a free license with no no-ads purchase and no trial.
		myAdsEnabled = license.isFree() && !license.isNoAdsPurchased() && !license.isTrial();
		updateContainerVisibility();
		updateAdContainerHeight();
		// A banner is wanted when ads are enabled and, under DESTROY_BANNER_OFFSCREEN, the screen
		// is on and the app is not in sleep mode.
		boolean requested = myAdsEnabled;
		if (DESTROY_BANNER_OFFSCREEN) {
			if (!myIsScreenOn || myApp.isInSleepMode()) {
				requested = false;
			}
		}
		if (TRACE) Logger.log(DebugFlags.TAG, "update(), requested=" + requested);
		// A change of wanted state requests or releases the banner. With no change and a banner
		// requested, it reloads on an orientation change or a pending location change, and the
		// pending flag is cleared either way.
		if (myIsBannerRequested != requested) {
			if (requested) {
				requestBanner();
			} else {
				releaseBanner();
			}
		}else if (myIsBannerRequested){
			boolean reload = orientationChange || myReloadPending;
			myReloadPending = false;
			if (reload) {
				reloadBanner();
			}
		}
	}

}
