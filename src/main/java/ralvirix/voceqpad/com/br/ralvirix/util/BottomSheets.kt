package ralvirix.voceqpad.com.br.ralvirix.util

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.HomeDeliveryActivity
import ralvirix.voceqpad.com.br.ralvirix.views.CustomRateStar

fun show(b: BottomSheetBehavior<View>) {
    b.state = BottomSheetBehavior.STATE_EXPANDED
}

fun hide(b: BottomSheetBehavior<View>) {
    b.state = BottomSheetBehavior.STATE_HIDDEN
}

/**
 * Dragging a sheet down closes it instead of leaving it at a peek height.
 */
private fun fecharAoArrastar(behavior: BottomSheetBehavior<View>) {
    behavior.isHideable = true
    behavior.skipCollapsed = true
}

/**
 * permissaoApp true: location is on but the app may not use it, so the sheet points to the app
 * settings; false: location is off. Both buttons report (ativar, permissaoApp).
 */
fun buildGpsBar(behavior: BottomSheetBehavior<View>, sheet: View, permissaoApp: Boolean, onAction: (Boolean, Boolean) -> Unit) {
    fecharAoArrastar(behavior)
    sheet.findViewById<TextView>(R.id.txt_gps_mensagem).setText(
        if (permissaoApp) R.string.gps_mensagem_permissao else R.string.gps_mensagem_desligado
    )
    sheet.findViewById<Button>(R.id.bt_ativar_gps).setText(
        if (permissaoApp) R.string.gps_abrir_configuracoes else R.string.gps_ativar
    )
    sheet.findViewById<Button>(R.id.bt_ativar_gps).setOnClickListener { onAction(true, permissaoApp) }
    sheet.findViewById<Button>(R.id.bt_agora_nao_gps).setOnClickListener { onAction(false, permissaoApp) }
}

fun buildPoliticaPrivacidade(behavior: BottomSheetBehavior<View>, sheet: View, onAccept: () -> Unit) {
    fecharAoArrastar(behavior)
    sheet.findViewById<Button>(R.id.bt_aceitar_privacidade).setOnClickListener { onAccept() }
}

fun buildPoliticaCookies(behavior: BottomSheetBehavior<View>, sheet: View, onAccept: () -> Unit, onRefuse: () -> Unit) {
    fecharAoArrastar(behavior)
    sheet.findViewById<Button>(R.id.bt_aceitar_cookies).setOnClickListener { onAccept() }
    sheet.findViewById<Button>(R.id.bt_recusar_cookies).setOnClickListener { onRefuse() }
}

/**
 * The loading sheet can't be dragged away; it goes when hidden by code.
 */
fun buildLoading(behavior: BottomSheetBehavior<View>, sheet: View) {
    behavior.isHideable = true
    behavior.isDraggable = false
    sheet.findViewById<TextView>(R.id.txt_loading).setText(R.string.carregando)
}

/**
 * Asks for a rating of the order comanda. Stars go to starListener, which answers through expand:
 * Expand(true, n) opens the comment and the send button with n stars marked, Expand(false, _)
 * shows the stars alone. Send reports (true, comment, stars, comanda, name, id); refuse closes the
 * sheet and reports (false, "", stars, comanda, name, id).
 */
fun buildRateBar(
    behavior: BottomSheetBehavior<View>,
    activity: AppCompatActivity,
    estabelecimento: Estabelecimento,
    comanda: String,
    sheet: View,
    starListener: CustomRateStar.StarListener,
    expand: MutableLiveData<HomeDeliveryActivity.State>,
    onRate: (Boolean, String, String, String, String, Int) -> Unit
) {
    fecharAoArrastar(behavior)
    val nome = estabelecimento.nome ?: ""
    val estabelecimentoId = estabelecimento.estabelecimentoId ?: 0
    val estrelas = sheet.findViewById<CustomRateStar>(R.id.rate_star)
    val comentario = sheet.findViewById<EditText>(R.id.edit_comentario_avaliacao)
    val viewComentario = sheet.findViewById<View>(R.id.view_avaliacao_comentario)
    var nota = 0
    sheet.findViewById<TextView>(R.id.txt_avaliacao_titulo).text =
        activity.getString(R.string.avaliacao_titulo, nome)
    estrelas.listener = starListener
    // Each rating starts clean: no stars, an empty hidden comment, the state collapsed.
    comentario.setText("")
    expand.value = HomeDeliveryActivity.State.Expand(false, 0)
    expand.removeObservers(activity)
    expand.observe(activity) { state ->
        if (state is HomeDeliveryActivity.State.Expand) {
            nota = state.number
            estrelas.nota = state.number
            viewComentario.visibility = if (state.value) View.VISIBLE else View.GONE
            if (state.value) show(behavior)
        }
    }
    sheet.findViewById<Button>(R.id.bt_enviar_avaliacao).setOnClickListener {
        onRate(true, comentario.text.toString(), nota.toString(), comanda, nome, estabelecimentoId)
    }
    sheet.findViewById<Button>(R.id.bt_recusar_avaliacao).setOnClickListener {
        hide(behavior)
        onRate(false, "", nota.toString(), comanda, nome, estabelecimentoId)
    }
}
