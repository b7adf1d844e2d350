package ralvirix.voceqpad.com.br.ralvirix.screens.promotionalVouchers

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Plain screen: shows its title.
 */
class PromotionalVouchersActivity : TelaSimplesActivity(R.string.titulo_vouchers)
