package ralvirix.voceqpad.com.br.ralvirix.notification

import android.content.Intent
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import ralvirix.voceqpad.com.br.ralvirix.application.VoceQPadApplication
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.HomeDeliveryActivity

/**
 * A tapped push notification opens the home screen. A "deeplink" entry in the notification's
 * data (a path such as "/delivery" or one with produtoId, estabelecimentoId and modalidade) is
 * passed on as DEEPLINK/DEEPLINKPATH, and the notification's launch URL as launchUrl.
 */
class MyNotificationOpenedHandler : OneSignal.OSNotificationOpenedHandler {

    override fun notificationOpened(result: OSNotificationOpenedResult?) {
        val notificacao = result?.notification
        val context = VoceQPadApplication.getInstance()
        val intent = Intent(context, HomeDeliveryActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

        val deepLink = notificacao?.additionalData?.optString("deeplink").orEmpty()
        if (deepLink.isNotEmpty()) {
            intent.putExtra("DEEPLINK", true)
            intent.putExtra("DEEPLINKPATH", deepLink)
        }
        val launchUrl = notificacao?.launchURL
        if (!launchUrl.isNullOrEmpty()) {
            intent.putExtra("launchUrl", launchUrl)
        }
        context.startActivity(intent)
    }
}
