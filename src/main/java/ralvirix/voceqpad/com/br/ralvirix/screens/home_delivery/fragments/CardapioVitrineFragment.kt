package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriaVitrine

/**
 * Home fragment that lists the storefront categories. Its layout must hold
 * view_categorias_vitrine (hidden while there are none) and the list lista_categorias_vitrine.
 */
open class CardapioVitrineFragment : Fragment() {

    private var categorias: ArrayList<CategoriaVitrine> = ArrayList()

    /**
     * Categories that arrive before the view exists are shown once it is created.
     */
    fun setCategorias(categorias: ArrayList<CategoriaVitrine>) {
        this.categorias = categorias
        mostrarCategorias()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mostrarCategorias()
    }

    private fun mostrarCategorias() {
        val raiz = view ?: return
        val lista = raiz.findViewById<LinearLayout>(R.id.lista_categorias_vitrine)
        lista.removeAllViews()
        categorias.forEach { categoria ->
            val item = LayoutInflater.from(raiz.context).inflate(R.layout.item_categoria_vitrine, lista, false) as TextView
            item.text = categoria.nome ?: ""
            lista.addView(item)
        }
        raiz.findViewById<View>(R.id.view_categorias_vitrine).visibility =
            if (categorias.isEmpty()) View.GONE else View.VISIBLE
    }
}
