package ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix

import android.content.Context
import android.content.Intent
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.ScreenType

/**
 * Plain screen: shows its title.
 */
class PaymentPixActivity : TelaSimplesActivity(R.string.titulo_pix) {

    companion object {
        /**
         * item is the order id; pedidoEmAndamento tells that it comes from an order in progress.
         */
        fun newInstance(context: Context, screenType: ScreenType, item: Int, pedidoEmAndamento: Boolean): Intent =
            Intent(context, PaymentPixActivity::class.java)
                .putExtra("screenType", screenType)
                .putExtra("pedidoId", item)
                .putExtra("pedidoEmAndamento", pedidoEmAndamento)
    }
}
