/*
 * Completes an address that arrives in the "Endereco" intent extra. It reverse-geocodes the
 * coordinates into postal code, district, state and city, then shows a form for number,
 * complement, reference and home/work type. On save, a logged-in user's address goes through the
 * presenter, which answers through the UserView callbacks. Without a user, the address goes
 * straight into EnderecoLocalDB. The mutable endereco field is shared by geocoding, the form and
 * the callbacks. onCreate geocodes before setup so the location line shows the geocoded district,
 * city and state.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_complemento

import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.thetechnocafe.gurleensethi.liteutils.ValidationError
import com.thetechnocafe.gurleensethi.liteutils.validator
import java.util.Locale
import kotlinx.android.synthetic.main.activity_endereco_com_mapa_complemento.*
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.ClusterItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.StatusEstabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoEnderecoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_vertical.CardapioVerticalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco.CadastroEnderecoContract
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco.CadastroEnderecoPresenter
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_completo.EnderecoComMapaCompletoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_places.EnderecoPlacesApiMainActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos_delivery.EstabelecimentosDeliveryActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

/**
 * Implements the presenter's UserView, so the presenter's progress, snackbar, establishment-list
 * and finish callbacks all land in this screen.
 */
class EnderecoComMapaComplementoActivity : BaseActivity(), CadastroEnderecoContract.UserView {


    /**
     * When true, an empty number field is accepted on save and stored as "0".
     */
    var semNumero: Boolean = false
    private var user: CadastroUsuarioRequest? = null
    /**
     * Holds the TipoEnderecoEnum value set by selectCasa or selectTrabalho. It stays 0 if neither
     * is picked, and that 0 is written to tipoEndereco on save.
     */
    private var tipo = 0
    private var endereco : Endereco? = null
    /**
     * In salvarCadastro it decides between updating the local row and adding a new one. In the
     * "alterar mapa" click it decides between reopening the places search and going back.
     */
    private var isEdicao = false
    /**
     * Read from the "IsEdicao" extra. Values 2 and 4 make the presenter update instead of create,
     * 1 and 5 lead to the delivery list after saving, and 5 or more keep isEdicao false.
     */
    private var tipoCadastro = 0
    private val uiUtil = UIUtil(this)
    private val EDICAO_ENDERECO = "EdicaoEndereco"
    private val ESTABELECIMENTO_VIRINE = "EstabelecimentoVitrine"
    private val EDICAO = "IsEdicao"

    /**
     * Lazy, so the ApiClient is built and initialised only when a save first reaches
     * realizarCadastro.
     */
    private val presenter: CadastroEnderecoContract.UserActionsListener<CadastroEnderecoContract.UserView> by lazy {
        CadastroEnderecoPresenter(this, this, ApiClient().apply { init(this@EnderecoComMapaComplementoActivity) })
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_endereco_com_mapa_complemento)
        setSupportActionBar(toolbar_cadastro)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (intent.hasExtra("Endereco")) {
            endereco = intent.getSerializableExtra("Endereco") as? Endereco
        }

        // tipoCadastro must be read before the EDICAO_ENDERECO check, which tests it. For example,
        // 4 sets isEdicao while 5 leaves it false, though the form is filled either way.
        if (intent.hasExtra(EDICAO)) {
            tipoCadastro = intent.getIntExtra(EDICAO, 0)
        }

        if (intent.hasExtra(EDICAO_ENDERECO)) {
            if (tipoCadastro < 5){
                isEdicao = true
            }
            preencherDados()

        }

        // Missing coordinates fall back to "0", so the geocoder still runs at 0.0,0.0. If endereco
        // is null, the safe calls below write nothing.
        var latitude = endereco?.latitude ?: "0"
        var longitued = endereco?.longitude ?: "0"

        getAddressFromLatLng(latitude, longitued)

        setup()
    }

    /**
     * Asks for up to 5 results but copies only the first, overwriting the address fields and
     * replacing the coordinates with the geocoder's point. A non-numeric string or an empty result
     * list throws before any field is written, and the catch leaves endereco unchanged.
     */
    fun getAddressFromLatLng(latitude: String, longitude: String) {

        val geocoder = Geocoder(this, Locale.getDefault())

        try {
            val addresses = geocoder.getFromLocation(latitude.toDouble(), longitude.toDouble(), 5)



            if (addresses != null) {
                endereco?.cep = addresses[0].postalCode
                endereco?.bairro = addresses[0].subLocality
                endereco?.estado = addresses[0].adminArea
                // The state name is uppercased and stripped of spaces before conversion, e.g. "São
                // Paulo" becomes "SÃOPAULO". A null state becomes "".
                endereco?.estadoSigla = (endereco?.estado ?: "").uppercase().replace(" ", "").converterEstados()
                addresses[0].countryCode
                // The country is set to "Brasil" whatever country the geocoder returned.
                endereco?.pais = "Brasil"
                endereco?.cidade = addresses[0].subAdminArea
                endereco?.latitude = addresses[0].latitude.toString()
                endereco?.longitude = addresses[0].longitude.toString()

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun preencherDados() {

        // The number is kept only if it holds at least one digit. For example, " 12A" is shown as
        // "12A", while "S/N" is cleared in both the field and the model.
        val num = endereco?.numero ?: ""
        if (num.contains("[0-9]".toRegex())){
            et_numero.setText(num.trimStart())
        } else {
            et_numero.setText("")
            endereco?.numero = ""
        }

        et_referencia.setText((endereco?.referencia ?: "").trimStart())
        et_complemento.setText((endereco?.complemento ?: "").trimStart())



        // Any value other than CASA or TRABALHO leaves both options unselected and tipo at 0.
        val tipoEndereco = endereco?.tipoEndereco ?: 0
        if (tipoEndereco == TipoEnderecoEnum.CASA.value) {
            selectCasa()
        } else if (tipoEndereco == TipoEnderecoEnum.TRABALHO.value) {
            selectTrabalho()
        }
    }

    private fun setup() {
        user = AutenticacaoHelper.obterUsuario(this)

        // The map preview needs both coordinate strings to be non-empty; otherwise the whole map
        // view is hidden.
        val lat = endereco?.latitude ?: ""
        val long = endereco?.longitude ?: ""
        if (lat.length > 0 && long.length > 0) {
            val latitude = (endereco?.latitude ?: "0.0").toDouble()
            val longitude = (endereco?.longitude ?: "0.0").toDouble()

            uiUtil.showMapsImage(latitude, longitude, iv_mapa,160)
        } else {
            view_mapa.visibility  = View.GONE
        }



        txt_title.text = endereco?.rua ?: ""
        local_atual_title.text = endereco?.rua ?: ""

        txt_localizacao.text = "${endereco?.bairro ?: ""}, ${endereco?.cidade ?: ""} - ${endereco?.estadoSigla ?: ""}"

        // Opens the full address form with request code 1000; its result is handled in
        // onActivityResult.
        img_edit.setOnClickListener {
            val intent = Intent(this, EnderecoComMapaCompletoActivity::class.java)
            intent.putExtra("Endereco", endereco)
            intent.putExtra(EDICAO, tipoCadastro)
            startActivityForResult(intent, 1000)
        }

        // Toggles only the flag and the background; the typed number is left in place.
        relative_sem_numero.setOnClickListener {
            if (semNumero) {
                semNumero = false
                view_sem_numero.setBackgroundResource(R.drawable.corner_bt_gray)
            } else {
                semNumero = true
                view_sem_numero.setBackgroundResource(R.drawable.corner_bt_primary)
            }
        }

        relative_casa.setOnClickListener {
            selectCasa()
        }

        relative_trabalho.setOnClickListener {
            selectTrabalho()
        }

        // In edit mode this restarts the address search from the places screen and closes this
        // one; otherwise it returns to the previous screen.
        relative_alterar_mapa.setOnClickListener {
            if (isEdicao) {

                startActivity(Intent(this, EnderecoPlacesApiMainActivity::class.java))
                finish()
            } else {
                onBackPressed()
            }

        }

        relative_salvar.setOnClickListener {

            // Blocks the save only when "sem número" is off and the field is empty. The validator
            // shows the error and the shake animation, then the click returns without saving.
            if (!semNumero) {
                if (et_numero.text.length <= 0) {
                    et_numero.validator().nonEmpty()
                            .addErrorCallback {
                                if (it == ValidationError.NON_EMPTY) {
                                    if (!semNumero) {
                                        et_numero.error = "Número inválido"
                                        YoYo.with(Techniques.Shake).duration(700).playOn(et_numero)
                                    }
                                }
                            }.validate()
                    return@setOnClickListener
                }
            }

            // A blank field reaches here only with semNumero on, and is stored as "0".
            if (et_numero.text.isNullOrEmpty()) {
                endereco?.numero = "0"
            } else {
                endereco?.numero = et_numero.text.toString()
            }

            endereco?.complemento = et_complemento.text.toString()

            endereco?.referencia = et_referencia.text.toString()

            endereco?.tipoEndereco = tipo

            // A logged-in user saves through the server. A guest saves locally only, with isEdicao
            // forced false so a new local row is always added.
            if (user != null) {
                realizarCadastro()
            } else {

                isEdicao = false

                salvarCadastro()
            }

        }
    }

    private fun selectCasa() {
        relative_trabalho.setBackgroundResource(R.drawable.corner_border_gray_edittext)
        relative_casa.setBackgroundResource(R.drawable.corner_border_primary)
        tipo = TipoEnderecoEnum.CASA.value
    }

    private fun selectTrabalho() {
        relative_casa.setBackgroundResource(R.drawable.corner_border_gray_edittext)
        relative_trabalho.setBackgroundResource(R.drawable.corner_border_primary)
        tipo = TipoEnderecoEnum.TRABALHO.value
    }

    /**
     * The !! throws if the activity was started without an address extra.
     */
    private fun realizarCadastro() {
        if (tipoCadastro == 2 || tipoCadastro == 4) {
            presenter.alterarEndereco(endereco!!)
        } else {
            presenter.cadastrarEndereco(endereco!!)
        }
    }



    /**
     * Guest saves use the default isLocal true, while finishEdicao passes false.
     * setEnderecosDBLocal stores that flag before the screen finishes.
     */
    private fun salvarCadastro(isLocal: Boolean = true) {
        val database = EnderecoLocalDB(this)
        // Coordinates default to 0.0 when missing, and the country is fixed to "Brasil".
        val viewModelEndereco = EnderecoViewModel(endereco?.rua, endereco?.numero, endereco?.cep, endereco?.bairro,endereco?.cidade, endereco?.estado, "Brasil", endereco?.complemento, endereco?.referencia, tipo, (endereco?.latitude ?: "0.0").toDouble(), (endereco?.longitude ?: "0.0").toDouble())
        if (isEdicao) {
            viewModelEndereco.enderecoId = endereco?.idEndereco
            database.alterarEndereco(viewModelEndereco)
            // The address becomes the selected one only when its id is positive; a null idEndereco
            // counts as 0 and is skipped.
            if (viewModelEndereco.enderecoId ?: 0 > 0) {
                database.setEnderecoSelecionadoId(viewModelEndereco.enderecoId!!)
            }
        }else {
            database.adicionarEndereco(viewModelEndereco)
            // A new row's local id is read back from the database right after the insert.
            endereco?.idLocal = database.getUltimoIdLocal(this)
        }

        database.setEnderecosDBLocal(isLocal)
        finishCadastro(endereco!!)
    }

    /**
     * The full form (request 1000) saves the edited address itself. Its result goes on to this
     * screen's caller and this screen closes, so the address as it was before the edit is not
     * saved as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun showEnderecoValido(valido: Boolean, endereco: Endereco) {

    }

    /**
     * Reached at the end of salvarCadastro and through the UserView contract. It replaces endereco
     * with the one passed in before routing.
     */
    override fun finishCadastro(endereco: Endereco) {

        logAnalytics_add_endereco()

        this.endereco = endereco

        // Types 1 and 5 open the delivery list with the address and close this screen. Any other
        // type puts the address into this activity's launching intent and returns it as the OK
        // result.
        if (tipoCadastro == 1 || tipoCadastro == 5) {
            val intent = Intent(this, EstabelecimentosDeliveryActivity::class.java)
            intent.putExtra(EDICAO_ENDERECO, endereco)
                startActivity(intent)
                finish()
            } else {
                intent.putExtra(EDICAO_ENDERECO, endereco)
                setResult(Activity.RESULT_OK, (intent))
                finish()
            }
        }


    /**
     * After a reported update, the address is also written locally as an edit with isLocal false.
     * That path ends in finishCadastro.
     */
    override fun finishEdicao(endereco: Endereco) {

        isEdicao = true

        salvarCadastro(false)

    }



    override fun showProgress(show: Boolean) {
        if (show){
            initLoadingExplosao(animation_view)
        } else {
            addFinishLoading(animation_view)
        }
    }

    override fun showSenakBarTop(msg: String, sucess: Boolean) {
        if (sucess){
            showSneakBarTop(main_complemento, msg, R.color.sucesso, R.drawable.icn_check_white)
        } else {
            showSneakBarTop(main_complemento, msg, R.color.erro, R.drawable.iconex)
        }
    }

    /**
     * A single open establishment opens its menu directly; otherwise the list screen opens. A null
     * list opens nothing, and this screen finishes in every case.
     */
    override fun showListaEstabelecimentosDelivery(listaEstabelecimentos: MutableList<Estabelecimento>?, ultimo: Int?) {

        showProgress(false)

        listaEstabelecimentos?.let { resultado ->
            if (resultado.size == 1) {
                val mEstabelecimento = resultado.get(0)
                if (mEstabelecimento.status == StatusEstabelecimento.ABERTO) {
                    setCardapioNormalListener(mEstabelecimento.id ?: 0)
                } else {
                    goToListaDeliverys(endereco, resultado, ultimo)
                }
            } else {
                goToListaDeliverys(endereco, resultado, ultimo)
            }
        }
        finish()

    }

    /**
     * The list travels wrapped in a ClusterItem under "LISTA_ESTABELECIMENTO". "ULTIMO" is added
     * only when it is above 0.
     */
    private fun goToListaDeliverys(item: Endereco? = null, listaEstabelecimentos: MutableList<Estabelecimento>? = null, ultimo: Int? = 0) {

        var intent = Intent(this, EstabelecimentosDeliveryActivity::class.java)

        intent.putExtra(EDICAO_ENDERECO, item)

        if (listaEstabelecimentos != null) {

            val itemEstabelecimento = ClusterItem()
            itemEstabelecimento.restaurante = listaEstabelecimentos
            intent.putExtra("LISTA_ESTABELECIMENTO", itemEstabelecimento)

        }

        if ((ultimo ?: 0) > 0) {
            intent.putExtra("ULTIMO", ultimo)
        }

        startActivity(intent)
    }

    private fun setCardapioNormalListener(estabelecimentoId: Int) {
        ContextCompat.startActivity(this, CardapioVerticalActivity.startIntent(this, estabelecimentoId), null)
    }

    /**
     * The toolbar's home arrow behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

}
