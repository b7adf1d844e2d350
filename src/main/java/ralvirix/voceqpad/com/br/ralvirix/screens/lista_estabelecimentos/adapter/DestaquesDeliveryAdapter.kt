/*
 * Feeds a ViewPager with one page per highlight. getCount takes the page count from the list, so
 * an empty list gives no pages. instantiateItem inflates item_destaque for a position, adds it to
 * the container and returns the view itself as the page key. destroyItem removes that same view.
 * Nothing is cached, so a page that scrolls back into range is inflated and loaded again.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Destaque
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.webView.HomeWebViewActivity
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

/**
 * One page per highlight: its image and title. A highlight with a url opens it in the in-app web
 * view.
 */
class DestaquesDeliveryAdapter(
    private val context: Context,
    private val destaques: List<Destaque>
) : PagerAdapter() {

    override fun getCount(): Int = destaques.size

    /**
     * The page key is the view itself, so identity is all that is compared.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val destaque = destaques[position]
        val view = LayoutInflater.from(context).inflate(R.layout.item_destaque, container, false)
        // A null title shows as empty text.
        view.findViewById<TextView>(R.id.txt_destaque_titulo).text = destaque.titulo ?: ""
        val imagem = view.findViewById<ImageView>(R.id.img_destaque)
        // When the context is not available, no image is requested and the ImageView keeps
        // whatever the layout gives it.
        if (UIUtil(context).contextIsAvailable(context)) {
            Glide.with(context)
                .load(destaque.imagemUrl)
                .apply(RequestOptions().centerCrop().placeholder(R.drawable.fundo_destaque))
                .into(imagem)
        }
        // A highlight without a url gets no click listener, so tapping its page does nothing.
        destaque.url?.let { url ->
            view.setOnClickListener {
                context.startActivity(Intent(context, HomeWebViewActivity::class.java).putExtra("url", url))
            }
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key returned by instantiateItem is always the inflated View, which makes this cast
        // hold.
        container.removeView(`object` as View)
    }
}
