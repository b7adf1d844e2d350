/*
 * Inflates fragment_la_guapa and wires its cards and shortcuts to the hosting
 * HomeDeliveryActivity. It then asks the presenter for storefront categories, which the base class
 * shows in this layout's lista_categorias_vitrine. When another activity hosts the fragment, no
 * button is wired and no categories are requested.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.HomeDeliveryActivity

/**
 * Home cards and shortcuts. Each card hands its action to HomeDeliveryActivity.genealCard; the
 * shortcuts call the activity's own entry points.
 */
class LaGuapaFragment : CardapioVitrineFragment() {

    companion object {
        // Information page shown by the image card.
        private const val TIPO_IMAGEM_INFORMACOES = 1

        fun newInstance(): LaGuapaFragment = LaGuapaFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_la_guapa, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // super runs first, so categories set earlier are drawn. A host other than
        // HomeDeliveryActivity returns here, leaving every button inert.
        val home = activity as? HomeDeliveryActivity ?: return
        val cards = mapOf(
            R.id.card_delivery to TipoAcaoHomeGeneal.DELIVERY,
            R.id.card_balcao to TipoAcaoHomeGeneal.BALCAO,
            R.id.card_fale_conosco to TipoAcaoHomeGeneal.FALECONOSCO,
            R.id.card_imagem to TipoAcaoHomeGeneal.IMAGEM,
            R.id.card_cupons to TipoAcaoHomeGeneal.CUPONS,
            R.id.card_fidelidade to TipoAcaoHomeGeneal.FIDELIDADE,
            R.id.card_carteira to TipoAcaoHomeGeneal.CARTEIRA,
            R.id.card_mapa_lojas to TipoAcaoHomeGeneal.MAPA_LOJAS
        )
        cards.forEach { (id, acao) ->
            val tipo = if (acao == TipoAcaoHomeGeneal.IMAGEM) TIPO_IMAGEM_INFORMACOES else 0
            // The action reaches genealCard as its value, not as the enum constant.
            view.findViewById<View>(id).setOnClickListener { home.genealCard(acao.value, tipo) }
        }
        view.findViewById<View>(R.id.atalho_pedidos).setOnClickListener { home.meusPedidos() }
        view.findViewById<View>(R.id.atalho_notificacoes).setOnClickListener { home.notificacoes() }
        view.findViewById<View>(R.id.atalho_vouchers).setOnClickListener { home.validateGoToVouchers() }
        view.findViewById<View>(R.id.atalho_retro).setOnClickListener { home.retro() }
        view.findViewById<View>(R.id.atalho_toys).setOnClickListener { home.toysGiraffas() }
        view.findViewById<View>(R.id.bt_pedir_agora).setOnClickListener { home.btPedirAgora() }
        // Requested after the listeners are set. The answer arrives later through the view's
        // showCardapioVitrine, and only when the response succeeds with categories.
        home.presenter.loadCategoriasVitrine()
    }
}
