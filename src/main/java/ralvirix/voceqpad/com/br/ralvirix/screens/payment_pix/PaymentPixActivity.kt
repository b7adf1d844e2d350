package ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.ScreenType

/**
 * Plain screen: shows its title.
 */
class PaymentPixActivity : AppCompatActivity() {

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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tela_simples)
        findViewById<TextView>(R.id.txt_titulo_tela).setText(R.string.titulo_pix)
    }
}
