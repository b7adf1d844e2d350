/*
 * Shows the user's referral code and reward terms, and lets the user copy or share the code.
 * onCreate inflates the layout, sets up the toolbar and attaches click handlers, then asks the
 * presenter to load the data. The presenter stores the response and calls setupInfos back, which
 * reads it through getInfos to fill the texts. Only the presenter holds the loaded data: copying
 * reads the code from the field that setupInfos fills, and sharing reads the presenter's response
 * directly.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.indique_amigos

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.google.android.material.card.MaterialCardView

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.TipoRecompensaIndicacaoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.TipoValorIndicacaoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.util.ClipboardUtil
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency

class IndiqueAmigosActivity : BaseActivity(), IndiqueAmigosContract.IndiqueAmigosView {

    /**
     * The presenter is created on first use, which is the obterInfos call in onCreate. The
     * ApiClient is given this activity through init before the presenter receives it.
     */
    private val presenter: IndiqueAmigosContract.IndiqueAmigosPresenter<IndiqueAmigosContract.IndiqueAmigosView> by lazy {
        IndiqueAmigosPresenter(this, ApiClient().apply { init(this@IndiqueAmigosActivity) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_indique_amigos)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Listeners are attached before loading starts, so the buttons respond while data is still
        // pending; copying and sharing then work on empty values.
        setup()

        presenter.obterInfos()
    }

    private fun setup() {
        findViewById<CardView>(R.id.bt_copiar).setOnClickListener { copiarCodigoIndicacao() }
        findViewById<MaterialCardView>(R.id.bt_compartilhar).setOnClickListener { compartilharCodigo() }
        // Opens the rules URL from string resources in whichever app handles ACTION_VIEW for it.
        findViewById<RelativeLayout>(R.id.relative_regras).setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_regras_indique_amigo)))) }
    }

    private fun copiarCodigoIndicacao() {
        // Copies whatever txt_cupom shows, which is the code as setupInfos wrote it, not
        // uppercased as in sharing.
        ClipboardUtil.setClipboard(this, findViewById<TextView>(R.id.txt_cupom).text.toString())

        showSnackBarTop("Código copiado com sucesso!", true)
    }

    private fun compartilharCodigo() {
        // Both values fall back to empty when no response has loaded yet, which gives an empty
        // share text.
        val descricao = presenter.getInfos()?.descricao.orEmpty()
        // The code is uppercased before substitution: descricao "Use {} no app" with codigo "ab12"
        // yields "Use AB12 no app", and every double quote is then removed.
        val codigo = presenter.getInfos()?.codigo.orEmpty().uppercase()

        // The description carries a "{}" placeholder for the referral code
        val link = descricao.replace("{}", codigo).replace("\"", "")

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Start App")
        shareIntent.putExtra(Intent.EXTRA_TEXT, link)
        startActivity(Intent.createChooser(shareIntent, "Enviar para:"))
    }

    /**
     * Called by the presenter after it stores the response; does nothing when getInfos is null.
     * Both branches fill the same views and differ in the subtitle, the first benefit line and the
     * label under the first counter.
     */
    override fun setupInfos() {
        // A null reward type id is compared as 0. Only a match with Cupom takes the coupon branch;
        // every other id takes the wallet branch below.
        presenter.getInfos()?.also { infos ->
            if (infos.tipoRecompensaIndicacaoId ?: 0 == TipoRecompensaIndicacaoEnum.Cupom.value) {
                findViewById<TextView>(R.id.txt_subtitle).text = "Garanta benefícios exclusivos pra você e sua galera aqui no app! Compartilhe o seu cupom e comece a ganhar agora mesmo!"
                val valorIndicacao = infos.valorIndicacao ?: 0.0
                // Any value type other than Absoluto, null included, is shown as a percentage.
                // toInt truncates, so 12.9 shows as 12%.
                if (infos.tipoValorCupomIndicadoId != TipoValorIndicacaoEnum.Absoluto.value) {
                    val percentual = valorIndicacao.toInt()
                    findViewById<TextView>(R.id.txt_cupom1).text = Html.fromHtml("Ganhe <b>cupons de desconto de $percentual% a cada utilização</b> do seu código.")
                } else {
                    // Absolute amounts use formatCurrency, with plain spaces stripped from its
                    // result.
                    val valor = valorIndicacao.formatCurrency().replace(" ", "")
                    findViewById<TextView>(R.id.txt_cupom1).text = Html.fromHtml("Ganhe <b>cupons de desconto de $valor a cada utilização</b> do seu código.")
                }
                findViewById<TextView>(R.id.txt_cupom1_).text = "Mais cupons para usar no app!"

                val valorDesconto = infos.valorDesconto ?: 0.0
                // The friend's discount follows the same rule but is keyed on
                // tipoValorCupomIndicadorId, while the line above uses tipoValorCupomIndicadoId.
                if (infos.tipoValorCupomIndicadorId != TipoValorIndicacaoEnum.Absoluto.value) {
                    val percentual = valorDesconto.toInt()
                    findViewById<TextView>(R.id.txt_cupom2).text = Html.fromHtml("Seus amigos ganham <b>$percentual% de desconto</b> utilizando seu código compartilhado.")
                } else {
                    val valor = valorDesconto.formatCurrency().replace(" ", "")
                    findViewById<TextView>(R.id.txt_cupom2).text = Html.fromHtml("Seus amigos ganham <b>$valor de desconto</b> utilizando seu código compartilhado.")
                }
                // A missing minimum order value is shown as formatCurrency of 0.0.
                findViewById<TextView>(R.id.txt_cupom2_).text = Html.fromHtml("Pedido mínimo de <b>${((infos.valorPedidoMinimo ?: 0.0).formatCurrency())}")

                findViewById<TextView>(R.id.txt_cupom).text = infos.codigo.orEmpty()
                // Missing counts show as 0.
                findViewById<TextView>(R.id.txt_nr_selos).text = (infos.quantidadeCuponsCriados ?: 0).toString()
                findViewById<TextView>(R.id.txt_nr_indicacoes).text = (infos.quantidadeUsosCodigo ?: 0).toString()
                findViewById<TextView>(R.id.txt_nr_selos_desc).text = "Cupons disponíveis para você"
                findViewById<TextView>(R.id.txt_nr_indicacoes_desc).text = "Pessoas usaram o seu código"
            } else {
                findViewById<TextView>(R.id.txt_subtitle).text = "Garanta benefícios exclusivos pra você e sua galera aqui no app! Compartilhe o seu código e comece a ganhar agora mesmo!"
                // In this branch the referral amount is always formatted as currency, whatever its
                // value type, and its spaces are kept.
                val valorIndicacao = (infos.valorIndicacao ?: 0.0).formatCurrency()
                findViewById<TextView>(R.id.txt_cupom1).text = Html.fromHtml("Ganhe <b>$valorIndicacao</b> na sua carteira a cada utilização</b> do seu código.")
                findViewById<TextView>(R.id.txt_cupom1_).text = "Para utilizar em qualquer pedido!"

                val valorDesconto = infos.valorDesconto ?: 0.0
                if (infos.tipoValorCupomIndicadorId != TipoValorIndicacaoEnum.Absoluto.value) {
                    val percentual = valorDesconto.toInt()
                    findViewById<TextView>(R.id.txt_cupom2).text = Html.fromHtml("Seus amigos ganham <b>$percentual% de desconto</b> utilizando seu código compartilhado.")
                } else {
                    val valor = valorDesconto.formatCurrency().replace(" ", "")
                    findViewById<TextView>(R.id.txt_cupom2).text = Html.fromHtml("Seus amigos ganham <b>$valor de desconto</b> utilizando seu código compartilhado.")
                }
                findViewById<TextView>(R.id.txt_cupom2_).text = Html.fromHtml("Pedido mínimo de <b>${((infos.valorPedidoMinimo ?: 0.0).formatCurrency())}")

                findViewById<TextView>(R.id.txt_cupom).text = infos.codigo.orEmpty()
                findViewById<TextView>(R.id.txt_nr_selos).text = (infos.quantidadeCuponsCriados ?: 0).toString()
                findViewById<TextView>(R.id.txt_nr_indicacoes).text = (infos.quantidadeUsosCodigo ?: 0).toString()
                findViewById<TextView>(R.id.txt_nr_selos_desc).text = "Acumulados na carteira"
                findViewById<TextView>(R.id.txt_nr_indicacoes_desc).text = "Pessoas usaram o seu código"
            }
        }
    }

    /**
     * show picks the success colour and check icon, otherwise the error colour and icon; the bar
     * is anchored on main_indique.
     */
    override fun showSnackBarTop(text: String, show: Boolean) {
        if (show)
            showSneakBarTop(findViewById(R.id.main_indique), text, R.color.sucesso, R.drawable.icn_check_white)
        else
            showSneakBarTop(findViewById(R.id.main_indique), text, R.color.erro, R.drawable.iconex)
    }

    override fun showProgress(show: Boolean) {
        if (show) {
            initLoadingExplosao(findViewById(R.id.animation_view))
        } else {
            addFinishLoading(findViewById(R.id.animation_view))
        }
    }

    /**
     * Uses the same styling as showSnackBarTop, but the bar is anchored on the main_notificacoes
     * view.
     */
    override fun showSenakBarTop(msg: String, sucess: Boolean) {
        if (sucess)
            showSneakBarTop(findViewById(R.id.main_notificacoes), msg, R.color.sucesso, R.drawable.icn_check_white)
        else
            showSneakBarTop(findViewById(R.id.main_notificacoes), msg, R.color.erro, R.drawable.iconex)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The home arrow acts as back, and the item is still passed to the superclass,
                // whose result is returned.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
