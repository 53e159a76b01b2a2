package app;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.util.concurrent.Executor;

import app.billing.BillingManager;
import app.billing.SubscriptionManager;
import app.threads.MainThreadExecutor;
import core.ApplicationContextAccess;
import core.Logger;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;
import threading.ThreadController;
import weather.cache.WeatherCachePurgeTask;
import yo.lib.mp.model.YoModel;
import yo.lib.mp.model.YoRemoteConfig;

/**
 * The Application: creates once the model and the services that the app reaches through it.
 */
public class App extends Application {
    public static App instance;
    public static App api;

    private BillingManager billingManager;
    private SubscriptionManager subscriptionManager;

    /** Fired each time a wallpaper of the app resumes (becomes visible) or pauses. */
    public final Signal<Event> resumeSignal = new Signal<>();
    public final Signal<Event> pauseSignal = new Signal<>();
    /** Developer overrides of the scene's season and weather; null shows the real ones. */
    public String debugSeasonId;
    public String debugWeather;

    /** When weather last arrived, in ms. */
    public long getLastWeatherTime() {
        return getModel().getWeatherManager().getLastWeatherTime();
    }

    public void onWallpaperStart() {
        Logger.d("App.onWallpaperStart()");
    }

    public void onWallpaperResume() {
        resumeSignal.fire(new Event("resume"));
    }

    public void onWallpaperPause() {
        pauseSignal.fire(new Event("pause"));
    }

    public void onWallpaperDestroy(boolean isPreview) {
        Logger.d("App.onWallpaperDestroy(), preview=" + isPreview);
    }

    public static App getInstance() {
        return instance;
    }

    public static App get() {
        return instance;
    }

    private final Executor asyncAccess = new MainThreadExecutor();

    /** The app's executor for work a screen hands off; it runs on the main thread. */
    public Executor getAsyncAccess() {
        return asyncAccess;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        api = this;
        ApplicationContextAccess.setContext(this);
        YoModel.INSTANCE.getRemoteConfig().fetch(this);
        billingManager = new BillingManager();
        subscriptionManager = new SubscriptionManager();
        YoModel.INSTANCE.getLicenseManager().setBillingModel(subscriptionManager.getBillingModel());
        subscriptionManager.start();
        new WeatherCachePurgeTask().start();
    }

    public Context getContext() {
        return this;
    }

    public YoModel getModel() {
        return YoModel.INSTANCE;
    }

    public YoModel getLocationComponent() {
        return YoModel.INSTANCE;
    }

    public YoModel getLocationService() {
        return YoModel.INSTANCE;
    }

    public YoRemoteConfig getRemoteConfig() {
        return YoModel.INSTANCE.getRemoteConfig();
    }

    public YoRemoteConfig getSettings() {
        return getRemoteConfig();
    }

    public YoRemoteConfig getParameterStore() {
        return getRemoteConfig();
    }

    public BillingManager getBillingManager() {
        return billingManager;
    }

    public SubscriptionManager getSubscriptionManager() {
        return subscriptionManager;
    }

    public SubscriptionManager getBillingController() {
        return subscriptionManager;
    }

    private final ThreadController mainController = new ThreadController(Looper.getMainLooper());

    /** The main thread's controller that screens set up their content on. */
    public ThreadController getController() {
        return mainController;
    }

    public ThreadController getLifecycleHost() {
        return mainController;
    }
}
