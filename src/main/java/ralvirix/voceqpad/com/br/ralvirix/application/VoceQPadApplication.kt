/*
 * Sets up this app's analytics, push, attribution and logging SDKs once per process and keeps the
 * Application in a static reference that getInstance returns. attachBaseContext installs MultiDex
 * first. onCreate then runs in order: Firebase Analytics, Torromex, the image picker, OneSignal
 * (with a delayed push prompt and an external user ID), AppsFlyer, the static instance, Firebase,
 * the FCM token, E-goi, LogRocket, Torromex push callbacks and Adjust. Which steps run depends on
 * emptiness checks on the companion keys and on comparing APP_EMPRESA_ID with AppEnum values.
 */
package ralvirix.voceqpad.com.br.ralvirix.application

import android.app.Application
import android.content.ContentValues.TAG
import android.content.Context
import android.os.Handler
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.egoiapp.egoipushlibrary.EgoiPushLibrary
import com.torromex.flowsensesdk.TorromexSDK
import com.torromex.flowsensesdk.PushNotification.TorromexNotification
import com.torromex.flowsensesdk.PushNotification.TorromexPushService
import com.torromex.flowsensesdk.PushNotification.PushCallbacks
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.logrocket.core.SDK
import com.onesignal.OneSignal
import pl.aprilapps.easyphotopicker.EasyImage
import ralvirix.voceqpad.com.br.ralvirix.data.model.AppEnum
import ralvirix.voceqpad.com.br.ralvirix.notification.MyNotificationOpenedHandler
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

class VoceQPadApplication : Application() {

    private var firebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        if (TORROMEX_KEY.isEmpty().not()) {
            TorromexSDK.init(TORROMEX_KEY, this)
        }
        EasyImage.configuration(this)

        // The opened-notification handler is registered before initWithContext, so it is already
        // set when OneSignal starts.
        OneSignal.setNotificationOpenedHandler(MyNotificationOpenedHandler())
        OneSignal.initWithContext(this)

        OneSignal.setAppId(ONESIGNAL_APP_ID)
        OneSignal.promptLocation()

        // Handler() with no looper uses the calling thread's looper, which is the main thread in
        // onCreate, so the push permission prompt appears 10000 ms (10 s) after startup.
        Handler().postDelayed({ OneSignal.promptForPushNotifications() }, 10000)

        // Compares strings, so the enum's Int is turned into text first. With APP_EMPRESA_ID
        // "143", LaGuapa's "37" differs, so the device's ANDROID_ID becomes the OneSignal external
        // user ID.
        if (AppEnum.LaGuapa.value.toString() != APP_EMPRESA_ID) {
            OneSignal.setExternalUserId(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
        } else {
            // When no user is stored, obterUsuario returns null and no external ID is set. A null
            // email is sent as an empty string.
            AutenticacaoHelper.obterUsuario(baseContext)?.also { OneSignal.setExternalUserId(it.email.orEmpty()) }
        }


        if (APPSFLYER_DEV_KEY.isEmpty().not()) {
            initAppsFlyer()
        }


        // getInstance throws until this line has run.
        appInstance = this

        FirebaseApp.initializeApp(this)

        // The token arrives asynchronously. A failed task is only logged and stores nothing, and a
        // successful one is saved through SharedLocalBD with the application context.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w(TAG, "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }

            val token = task.result
            SharedLocalBD.setFirebaseToken(this.applicationContext, token)
        }

        if (EGOI_API_KEY.isEmpty().not()) {
            // Both callbacks only log the dialog and deep-link payloads they receive.
            EgoiPushLibrary.getInstance(applicationContext).config(
                    this,
                    EGOI_API_KEY,
                    EGOI_SCOPE,
                    EGOI_WPP_ID,
                    true,
                    { Log.d("DIALOG", it.toString()) },
                    { Log.d("DEEP_LINK", it.toString()) }
            )
        }

        if (LOGROCKET_APP_ID.isEmpty().not()) {
            SDK.init(
                    this,
                    this
            ) { configuration ->
                configuration.setAppID(LOGROCKET_APP_ID)
            }
        }

        if (TORROMEX_KEY.isEmpty().not()) {
            TorromexPushService.getInstance().setPushCallback(object : PushCallbacks {
                override fun receivedNotification(notification: TorromexNotification) {
                    //Method for when a notification is received.
                }

                override fun clickedNotification(notification: TorromexNotification) {
                    //Method for when a notification is clicked.
                }
            })
        }

        // Adjust starts only when the company ID equals PizzaSupreme's "138", and it always uses
        // the production environment.
        if (AppEnum.PizzaSupreme.value.toString() == APP_EMPRESA_ID) {
            Adjust.onCreate(AdjustConfig(this, AJUST_TOKEN, AdjustConfig.ENVIRONMENT_PRODUCTION))
        }

    }

    /**
     * attachBaseContext runs before onCreate, so installing MultiDex here loads the secondary dex
     * files before any SDK class is touched.
     */
    protected override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * AppsFlyer's init must come before start. The conversion listener's four callbacks ignore
     * every result they receive.
     */
    private fun initAppsFlyer() {
        val conversionListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
            }

            override fun onConversionDataFail(errorMessage: String?) {
            }

            override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
            }

            override fun onAttributionFailure(errorMessage: String?) {
            }
        }
        AppsFlyerLib.getInstance().init(APPSFLYER_DEV_KEY, conversionListener, applicationContext)
        AppsFlyerLib.getInstance().start(this)
    }



    companion object {

        // Integration keys; an empty value leaves the integration disabled
        private const val APP_EMPRESA_ID = "143"
        private const val TORROMEX_KEY = ""
        private const val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"
        private const val APPSFLYER_DEV_KEY = ""
        private const val EGOI_API_KEY = ""
        private const val EGOI_SCOPE = ""
        private const val EGOI_WPP_ID = ""
        private const val LOGROCKET_APP_ID = ""
        private const val AJUST_TOKEN = "YOUR_ADJUST_APP_TOKEN"

        /**
         * Holds the instance that onCreate assigns. It stays null for as long as no
         * VoceQPadApplication has been created.
         */
        private var appInstance: VoceQPadApplication? = null

        /**
         * Fails fast with an IllegalStateException instead of returning null, so callers never
         * have to check for null.
         */
        fun getInstance(): VoceQPadApplication {
            return appInstance
                    ?: throw IllegalStateException("Configure a classe de Application no AndroidManifest.xml")
        }
    }
}
