package yo.app

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import app.ads.AdController
import b9.LaunchStats
import dd.RemoveAdsIntents
import platform.Platform
import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal
import s8.Stage
import yo.app.view.ads.AppOpenAdOwner
import yo.app.view.ads.BannerController
import yo.app.view.ads.ExitAdController
import yo.app.view.ads.InterstitialController
import yo.app.view.ads.NativeInterstitialController
import yo.app.view.ads.PostSplashInterstitialTask
import yo.lib.mp.model.YoModel

/**
 * The launcher: the main screen, its fragment and the ad container with the "Remove ads" stub below it.
 * It creates and starts the main screen's ad controllers; during launch it loads and shows the post-splash
 * interstitial, then loads the app-open ad that shows when the user comes back to the app from outside it; a
 * return from one of the app's own screens asks for the interstitial instead.
 */
class MainActivity : AppCompatActivity() {
    @JvmField
    val startEvents = Signal<Event>()
    @JvmField
    val stopEvents = Signal<Event>()
    @JvmField
    val orientationEvents = Signal<Event>()
    @JvmField
    val nativeWindowOpenEvents = Signal<Event>()
    @JvmField
    val nativeWindowCloseEvents = Signal<Event>()
    @JvmField
    val afterLaunchEvents = Signal<Event>()
    @JvmField
    val linkLauncher = LinkLauncher(this)

    val startEvent get() = startEvents
    val stopEvent get() = stopEvents
    val nativeWindowOpenEvent get() = nativeWindowOpenEvents
    val nativeWindowCloseEvent get() = nativeWindowCloseEvents

    lateinit var rootView: View
    lateinit var adContainer: ViewGroup
    lateinit var removeAdsTextView: TextView
    lateinit var mainFragment: MainFragment
    lateinit var dialogHost: NativeInterstitialController
    lateinit var bannerController: BannerController
    lateinit var interstitialController: InterstitialController
    lateinit var exitAdController: ExitAdController
    lateinit var appOpenAdOwner: AppOpenAdOwner

    private var isStopped = true
    private var openWindowCount = 0
    /** Whether this screen opened one of the app's own screens, from which the next restart comes back. */
    private var isOwnScreenOpened = false

    /** True while the main screen is in front: started, with no native window over it. */
    val isForeground get() = !isStopped && openWindowCount == 0
    var isLaunching = true
        private set
    val isStartupInProgress get() = isLaunching
    val isSplashShowing get() = isLaunching
    /** The launcher has no sleep mode and shows no wait screen. */
    val isInSleepMode = false
    val isWaitScreenRequired = false
    /** How a sale is offered; with 2 the banner's stub opens no sale dialog. */
    val purchaseMode = 0
    private var orientation = Configuration.ORIENTATION_UNDEFINED

    val androidContext: Context get() = this
    val activity: Activity get() = this
    val uiThread get() = Platform.getInstance().mainThread
    val stage get() = Stage.getInstance()

    fun getAdController(): AdController? = YoModel.ad.gdprController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        rootView = findViewById(R.id.main_root)
        adContainer = findViewById(R.id.ads_container)
        removeAdsTextView = findViewById(R.id.remove_ads_text)
        orientation = resources.configuration.orientation
        nativeWindowOpenEvents.add { openWindowCount++ }
        nativeWindowCloseEvents.add { openWindowCount-- }
        if (savedInstanceState == null) LaunchStats.countLaunch()
        mainFragment = MainFragment()
        supportFragmentManager.beginTransaction().replace(R.id.main_fragment_container, mainFragment).commitNow()
        dialogHost = NativeInterstitialController(mainFragment)
        exitAdController = ExitAdController(mainFragment)
        exitAdController.start()
        bannerController = BannerController(this)
        bannerController.start()
        interstitialController = InterstitialController(this)
        interstitialController.start()
        appOpenAdOwner = AppOpenAdOwner()
        startPostSplashInterstitial()
        // The wallpaper's notification asks for the background location permission through this screen.
        if (intent.action == "yo.activity.ACTION_WALLPAPER_LOCATION_PERMISSION") {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), 1)
        }
    }

    private fun startPostSplashInterstitial() {
        val license = YoModel.licenseManager
        if (!license.isFree || license.isTrial) {
            finishLaunch()
            return
        }
        val task = PostSplashInterstitialTask(this)
        task.onFinishSignal.add {
            if (task.isSuccess && !isFinishing) task.showAd { finishLaunch() } else finishLaunch()
        }
        task.start()
    }

    private fun finishLaunch() {
        isLaunching = false
        afterLaunchEvents.fire(Event("afterLaunch"))
        if (YoModel.licenseManager.isFree) appOpenAdOwner.load()
        interstitialController.requestShow()
    }

    override fun onStart() {
        super.onStart()
        isStopped = false
        startEvents.fire(Event("start"))
    }

    override fun startActivity(intent: Intent, options: Bundle?) {
        isOwnScreenOpened = intent.component?.packageName == packageName
        super.startActivity(intent, options)
    }

    /** Coming back from the app's own screens asks for the interstitial; coming back from outside shows the app-open ad. */
    override fun onRestart() {
        super.onRestart()
        if (isOwnScreenOpened) {
            interstitialController.requestShow()
        } else if (YoModel.licenseManager.isFree) {
            appOpenAdOwner.showAd(this) {}
        }
        isOwnScreenOpened = false
    }

    override fun onStop() {
        isStopped = true
        stopEvents.fire(Event("stop"))
        super.onStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == orientation) return
        orientation = newConfig.orientation
        orientationEvents.fire(Event("orientation"))
    }

    @Deprecated("Back is handled here for the exit dialog")
    override fun onBackPressed() {
        if (exitAdController.isAdAllowed) exitAdController.openDialog() else super.onBackPressed()
    }

    override fun onDestroy() {
        bannerController.dispose()
        interstitialController.dispose()
        exitAdController.dispose()
        dialogHost.dispose()
        appOpenAdOwner.dispose()
        super.onDestroy()
    }

    /** Opens the purchase screen at the page. */
    fun openPurchase(pageIndex: Int) = RemoveAdsIntents.launch(this, pageIndex)

    fun openPage(pageIndex: Int) = openPurchase(pageIndex)

    /** Opens links outside the app; a null link means an ad has opened its own. */
    class LinkLauncher(private val activity: Activity) {
        fun launch(url: String?) {
            if (url != null) activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
