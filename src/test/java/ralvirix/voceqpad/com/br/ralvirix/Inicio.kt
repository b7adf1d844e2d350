package ralvirix.voceqpad.com.br.ralvirix

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.FacebookSdk
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.HomeDeliveryActivity

/**
 * The start (README): Robolectric creates the Application from the manifest, the launcher opens
 * the home screen as a launch from the splash does, with the server stand-in running; the main
 * looper runs for a few seconds, then the screen is written to target/start.png and its texts are
 * printed. Not part of the test run (surefire excludes it); run it with -Dtest=Inicio.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Inicio {

    @Test
    fun iniciar() {
        TestSupport.servidor()
        // Android starts the Facebook SDK through the library's content provider; Robolectric doesn't.
        FacebookSdk.sdkInitialize(org.robolectric.RuntimeEnvironment.getApplication())
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(org.robolectric.RuntimeEnvironment.getApplication(), HomeDeliveryActivity::class.java)
            .putExtra("SPLASH", true)
        val activity = Robolectric.buildActivity(HomeDeliveryActivity::class.java, launcher).setup().get()
        val fim = System.currentTimeMillis() + (System.getProperty("inicio.ms") ?: "4000").toLong()
        while (System.currentTimeMillis() < fim) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Tela: ${activity.javaClass.simpleName} (target/start.png)")
        textos(decor).forEach { println("  $it") }
    }

    private fun textos(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { textos(view.getChildAt(it)) }
        else -> emptyList()
    }
}
