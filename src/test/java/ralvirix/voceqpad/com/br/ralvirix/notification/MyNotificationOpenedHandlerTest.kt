/*
 * Checks that tapping a OneSignal notification starts HomeDeliveryActivity. The deep link path and
 * launch URL it carries are passed on as extras, and neither is added when the notification has no
 * data and no URL. The helper wraps an anonymous OSNotification in an opened result and hands it
 * to a new handler. Each started intent is then popped from the Robolectric shadow application, in
 * start order.
 */
package ralvirix.voceqpad.com.br.ralvirix.notification

import com.onesignal.OSNotification
import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenedResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.HomeDeliveryActivity

/** A tapped push opens the home screen with the deep link and launch URL it carries. */
@RunWith(RobolectricTestRunner::class)
class MyNotificationOpenedHandlerTest {

    /**
     * Only getAdditionalData and getLaunchURL are overridden, so the handler sees only these two
     * values, with an Opened action whose id is null.
     */
    private fun abrir(dados: JSONObject?, url: String?) = MyNotificationOpenedHandler().notificationOpened(
        OSNotificationOpenedResult(object : OSNotification() {
            override fun getAdditionalData() = dados
            override fun getLaunchURL() = url
        }, OSNotificationAction(OSNotificationAction.ActionType.Opened, null))
    )

    @Test
    fun notificacaoAbreHomeComDeepLinkELaunchUrl() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        abrir(JSONObject().put("deeplink", "/delivery"), "https://site.example/promo")
        val comLink = app.nextStartedActivity
        assertEquals(HomeDeliveryActivity::class.java.name, comLink.component?.className)
        assertEquals(true, comLink.getBooleanExtra("DEEPLINK", false))
        assertEquals("/delivery", comLink.getStringExtra("DEEPLINKPATH"))
        assertEquals("https://site.example/promo", comLink.getStringExtra("launchUrl"))

        // nextStartedActivity pops the queue, so this reads the second start, not the one already
        // checked above.
        abrir(null, null)
        val simples = app.nextStartedActivity
        assertEquals(HomeDeliveryActivity::class.java.name, simples.component?.className)
        assertFalse(simples.hasExtra("DEEPLINK") || simples.hasExtra("launchUrl"))
    }
}
