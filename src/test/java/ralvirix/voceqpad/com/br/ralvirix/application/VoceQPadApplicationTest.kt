package ralvirix.voceqpad.com.br.ralvirix.application

import android.content.Context
import java.io.File
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.onesignal.OneSignal
import com.torromex.flowsensesdk.TorromexSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.TestSupport
import ralvirix.voceqpad.com.br.ralvirix.notification.MyNotificationOpenedHandler
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

/** What the Application sets up with this build's keys, and the FCM token it keeps. */
@RunWith(RobolectricTestRunner::class)
class VoceQPadApplicationTest {

    private fun estatico(classe: Class<*>, nome: String) = classe.getDeclaredField(nome).apply { isAccessible = true }

    @Test
    fun integracoesComAsChavesDestaBuildETokenQueChegaEGuardado() {
        val app = RuntimeEnvironment.getApplication() as VoceQPadApplication
        assertSame(app, VoceQPadApplication.getInstance())
        // Offline no token comes
        assertEquals("", SharedLocalBD.getFirebaseToken(app))

        // The next start, in a fresh process, with a token FirebaseMessaging already holds
        FirebaseApp.clearInstancesForTest()
        estatico(FirebaseMessaging::class.java, "store").set(null, null)
        estatico(OneSignal::class.java, "notificationOpenedHandler").set(null, null)
        // (the marker FirebaseMessaging keeps to tell its stored token apart from a restored backup)
        File(app.noBackupFilesDir, "com.google.android.gms.appid-no-backup").createNewFile()
        val versao = app.packageManager.getPackageInfo(app.packageName, 0).versionCode
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
            .putString("|T|${app.getString(R.string.gcm_defaultSenderId)}|*",
                """{"token":"fcm-1","appVersion":"$versao","timestamp":${System.currentTimeMillis()}}""")
            .commit()
        app.onCreate()

        assertSame(app, FirebaseApp.getInstance().applicationContext)
        assertTrue(estatico(OneSignal::class.java, "notificationOpenedHandler").get(null) is MyNotificationOpenedHandler)
        // Torromex has no key in this build, so it is not started
        assertEquals("", TorromexSDK.getKey().orEmpty())
        TestSupport.aguardar { SharedLocalBD.getFirebaseToken(app) == "fcm-1" }
    }
}
