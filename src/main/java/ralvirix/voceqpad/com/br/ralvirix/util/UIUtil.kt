package ralvirix.voceqpad.com.br.ralvirix.util

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import ralvirix.voceqpad.com.br.ralvirix.R

/**
 * Created in property initialisers, before the activity is attached, so the constructor only
 * keeps the context; resources are read when a method runs.
 */
class UIUtil(private val context: Context) {

    /**
     * False for an activity that is finishing or destroyed, where Glide refuses to load.
     */
    fun contextIsAvailable(context: Context): Boolean {
        if (context is Activity) return !context.isFinishing && !context.isDestroyed
        return true
    }

    /**
     * Loads a static map of size x size dp centred and marked on the point. The placeholder stays
     * when the map can't be fetched.
     */
    fun showMapsImage(lat: Double, lng: Double, imageView: ImageView, size: Int) {
        if (!contextIsAvailable(context)) return
        val ponto = "$lat,$lng"
        val url = "https://maps.googleapis.com/maps/api/staticmap?center=$ponto&zoom=16&size=${size}x$size&scale=2" +
            "&markers=$ponto&key=${context.getString(R.string.google_api_key)}"
        Glide.with(context)
            .load(url)
            .apply(RequestOptions().centerCrop().placeholder(R.drawable.fundo_mapa))
            .into(imageView)
    }
}
