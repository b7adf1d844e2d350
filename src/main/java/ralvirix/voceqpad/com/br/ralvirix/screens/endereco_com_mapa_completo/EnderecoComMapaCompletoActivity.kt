/*
 * Lets the user fill in or edit a delivery address, saves it through a presenter or to a local
 * database, geocodes it, and then opens the establishment list. onCreate reads the address and
 * edit mode from the intent, fills the fields and wires the buttons. The save button copies the
 * fields into the shared endereco object. With a logged-in user the presenter is asked to save,
 * and its callbacks (finishEdicao, finishCadastro, showListaEstabelecimentosDelivery) carry on the
 * flow. Without a user the address goes straight to the local database. The geocoding step calls
 * finishCadastro on every outcome it handles, and that method opens the next screen and returns
 * the address as this screen's result.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_completo

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.thetechnocafe.gurleensethi.liteutils.ValidationError
import com.thetechnocafe.gurleensethi.liteutils.validator

import kotlinx.android.synthetic.main.activity_endereco_com_mapa_completo.*

import java.io.IOException
import java.util.Locale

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
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos_delivery.EstabelecimentosDeliveryActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

/**
 * Implements the presenter's view contract, so the presenter calls back into this screen when its
 * requests finish.
 */
class EnderecoComMapaCompletoActivity : BaseActivity(), CadastroEnderecoContract.UserView {

    /**
     * Built lazily on first use, which is the first save that goes through realizarCadastro. The
     * ApiClient is initialised with this activity before the presenter receives it.
     */
    private val presenter: CadastroEnderecoContract.UserActionsListener<CadastroEnderecoContract.UserView> by lazy {
        val apiClient = ApiClient()
        apiClient.init(this)
        CadastroEnderecoPresenter(this,this,apiClient)
    }

    /**
     * Filled in setup from the stored login. Null sends the save button down the local-only path.
     */
    private var user: CadastroUsuarioRequest? = null
    /**
     * Starts as an empty Endereco so the form has a target. It is replaced by the intent extra,
     * written by the save button and the geocoder, and replaced again in finishCadastro.
     */
    private var endereco: Endereco? = Endereco()
    /**
     * Stays 0 until casa or trabalho is selected. It is copied into endereco.tipoEndereco and into
     * the local record on save.
     */
    private var tipo: Int = 0

    /**
     * Read from the EDICAO extra. It decides between update and create in realizarCadastro.
     */
    private var tipoCadastro = 0

    /**
     * Set true only by finishEdicao and reset to false by a save without a user. It makes
     * salvarCadastro update an existing local row instead of adding one.
     */
    private var isEdicao = false

    private val uiUtil = UIUtil(this)

    /**
     * Extra key for the address, both for the list screen and for the result returned to the
     * caller.
     */
    private val EDICAO_ENDERECO = "EdicaoEndereco"

    private val ESTABELECIMENTO_VIRINE = "EstabelecimentoVitrine"

    /**
     * Toggled by the "sem número" control. When true, an empty number is allowed and is saved as
     * "0".
     */
    var semNumero: Boolean = false

    private val EDICAO = "IsEdicao"


    /**
     * This contract callback has no effect on this screen.
     */
    override fun showEnderecoValido(valido: Boolean, endereco: Endereco) {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_endereco_com_mapa_completo)

        val toolbar = findViewById<View>(R.id.toolbar_cadastro) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Without the extra the form starts empty and fills a new Endereco. The safe cast leaves
        // endereco null if the extra has another type.
        if (intent.hasExtra("Endereco")) {
            endereco = intent.getSerializableExtra("Endereco") as? Endereco

        }

        // 2 and 4 mark an edit of a saved address, as on the complement screen that opens this one.
        if (intent.hasExtra(EDICAO)) {
            tipoCadastro = intent.getIntExtra(EDICAO, 0)
        }

        preencherDados()
        setup()
    }

    /**
     * Reverse-geocodes the coordinates, asking for up to five matches, and keeps only the first
     * match's postal code in endereco.cep. Bad numbers and an empty result both throw inside the
     * try, so they are caught and cep stays as it was.
     */
    fun getAddressFromLatLng(latitude: String, longitude: String) {
        val geocoder = Geocoder(this, Locale.getDefault())
        try {
            val addressList = geocoder.getFromLocation(latitude.toDouble(), longitude.toDouble(), 5)
            if (addressList != null) {
                endereco?.cep = addressList[0].postalCode
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * trimStart drops leading spaces, and null fields show as empty text. A tipoEndereco that
     * matches neither type leaves both options unselected and tipo at 0.
     */
    private fun preencherDados(){
        et_numero.setText(endereco?.numero?.trimStart() ?: "")
        et_rua.setText(endereco?.rua?.trimStart() ?: "")
        et_estado.setText(endereco?.estado?.trimStart() ?: "")
        et_sigla.setText(endereco?.estadoSigla?.trimStart() ?: "")
        et_bairro.setText(endereco?.bairro?.trimStart() ?: "")
        et_referencia.setText(endereco?.referencia?.trimStart() ?: "")
        et_complemento.setText(endereco?.complemento?.trimStart() ?: "")
        when(endereco?.tipoEndereco ?: 0){
            TipoEnderecoEnum.CASA.value -> selectCasa()
            TipoEnderecoEnum.TRABALHO.value -> selectTrabalho()
        }
    }

    private fun setup(){
        user = AutenticacaoHelper.obterUsuario(this)
        // Each tap flips the flag and swaps the background: gray means the number is required,
        // primary means "no number".
        relative_sem_numero.setOnClickListener {
            if(semNumero){
                semNumero = false
                view_sem_numero.setBackgroundResource(R.drawable.corner_bt_gray)
            }else{
                semNumero = true
                view_sem_numero.setBackgroundResource(R.drawable.corner_bt_primary)
            }
        }

        relative_casa.setOnClickListener{
            selectCasa()
        }

        relative_trabalho.setOnClickListener{
            selectTrabalho()
        }

        bt_cancelar.setOnClickListener{
            finish()
        }

        relative_salvar.setOnClickListener {

            // An empty number with semNumero off runs the nonEmpty validator to show the error and
            // shake the field, then returns before anything is saved. An empty number can only
            // reach the else branch when semNumero is on, and it is stored as "0".
            if(!semNumero && et_numero.text.length <= 0){
                et_numero.validator()
                        .nonEmpty()
                        .addErrorCallback { error ->
                            when (error) {
                                ValidationError.NON_EMPTY -> {
                                    if(!semNumero){
                                        et_numero.error = "Número inválido"
                                        YoYo.with(Techniques.Shake)
                                                .duration(700)
                                                .playOn(et_numero)
                                    }
                                }
                                else -> {
                                }

                            }
                        }.validate()

                return@setOnClickListener
            }else{
                if(et_numero.text.isNullOrEmpty()){
                    endereco?.numero = "0"
                }else{
                    endereco?.numero = et_numero.text.toString()
                }
            }
            // Only these fields come from the form. cep, cidade and the coordinates keep the
            // values from the intent extra.
            endereco?.complemento = et_complemento.text.toString()
            endereco?.referencia = et_referencia.text.toString()
            endereco?.rua = et_rua.text.toString()
            endereco?.bairro = et_bairro.text.toString()
            endereco?.estado = et_estado.text.toString()
            endereco?.estadoSigla = et_sigla.text.toString()
            endereco?.tipoEndereco = tipo

            // With a logged-in user the presenter saves the address and calls back. Otherwise the
            // address is added to the local database as a new entry.
            if(user != null) {
                realizarCadastro()
            }else{
                isEdicao = false
                salvarCadastro()
            }
        }
    }

    /**
     * Highlights casa and resets trabalho, so only one option looks selected at a time.
     */
    private fun selectCasa(){
        relative_trabalho.setBackgroundResource(R.drawable.corner_border_gray_edittext)
        relative_casa.setBackgroundResource(R.drawable.corner_border_primary)
        tipo = TipoEnderecoEnum.CASA.value
    }

    private fun selectTrabalho(){
        relative_casa.setBackgroundResource(R.drawable.corner_border_gray_edittext)
        relative_trabalho.setBackgroundResource(R.drawable.corner_border_primary)
        tipo = TipoEnderecoEnum.TRABALHO.value
    }

    /**
     * Requires endereco to be non-null. For example, tipoCadastro 4 calls alterarEndereco, while 0
     * calls cadastrarEndereco.
     */
    private fun realizarCadastro(){
        when(tipoCadastro){
            2, 4 -> { presenter.alterarEndereco(endereco!!) }
            else -> { presenter.cadastrarEndereco(endereco!!) }
        }
    }

    /**
     * isLocal defaults to true, and finishEdicao passes false. The country is always "Brasil".
     * Missing coordinates become 0.0.
     */
    private fun salvarCadastro(isLocal: Boolean = true){
        val database = EnderecoLocalDB(this)
        val address = EnderecoViewModel(
                endereco?.rua,
                endereco?.numero,
                endereco?.cep,
                endereco?.bairro,
                endereco?.cidade,
                endereco?.estado,
                "Brasil",
                endereco?.complemento,
                endereco?.referencia,
                tipo,
                endereco?.latitude?.toDouble() ?: 0.0,
                endereco?.longitude?.toDouble() ?: 0.0
        )

        // An edit updates the row with the same id. It marks that id as the selected address only
        // when it is above 0, so a null idEndereco (taken as 0) selects nothing.
        if(isEdicao){
            address.enderecoId = endereco?.idEndereco
            database.alterarEndereco(address)

            if ((address.enderecoId ?: 0) > 0) {
                database.enderecoSelecionadoId = address.enderecoId!!
            }
        }else{
            // A new row gets its local id from the database, and the id is recorded in
            // endereco.idLocal.
            database.adicionarEndereco(address)
            endereco?.idLocal = database.getUltimoIdLocal(this)
        }

        database.enderecosDBLocal = isLocal

        // The progress animation is started here and stopped in finishCadastro.
        showProgress(true)
        obterLocalizacao()

    }

    /**
     * Geocodes a query of the form "rua,numero,bairro,cidade,estado, Brasil,cep". Missing parts
     * leave empty segments such as ",,". It returns true only when coordinates were found and
     * written to endereco.
     */
    private fun obterLocalizacao(): Boolean {
        val coder = Geocoder(this)
        val address: List<Address>?

        try {
            val addressText = StringBuilder()

            addressText.append(endereco?.rua ?: "").append(',')
            addressText.append(endereco?.numero ?: "").append(',')
            addressText.append(endereco?.bairro ?: "").append(',')
            addressText.append(endereco?.cidade ?: "").append(',')
            addressText.append(endereco?.estado ?: "").append(", Brasil,")
            addressText.append(endereco?.cep ?: "")

            address = coder.getFromLocationName(addressText.toString(), 1)
            // A null or empty result, a match without coordinates or an IOException still finishes
            // the flow, keeping whatever coordinates endereco already had.
            if (address == null) {
                finishCadastro(endereco!!)
                return false
            }
            if (address.size > 0) {
                val location = address[0]
                if (location.hasLatitude() && location.hasLongitude()) {
                    endereco?.latitude = location.latitude.toString()
                    endereco?.longitude = location.longitude.toString()
                    finishCadastro(endereco!!)
                    return true
                }
            }

        } catch (ex: IOException) {
            finishCadastro(endereco!!)
            return false
        }
        finishCadastro(endereco!!)
        return false
    }

    /**
     * Logs the analytics event, stores the address, opens the establishment list with it, and
     * closes this screen. showProgress still runs after finish, because finish only schedules the
     * close.
     */
    override fun finishCadastro(endereco: Endereco){
        logAnalytics_add_endereco()
        this.endereco = endereco
        val listaEndereco = Intent(this, EstabelecimentosDeliveryActivity::class.java)
        listaEndereco.putExtra(EDICAO_ENDERECO, endereco)
        startActivity(listaEndereco)
        // The complement screen that opened this one for an edit takes the saved address back.
        setResult(Activity.RESULT_OK, Intent().putExtra(EDICAO_ENDERECO, endereco))
        finish()
        showProgress(false)
    }

    /**
     * The presenter's edit callback. It sets isEdicao so salvarCadastro updates the existing local
     * row, flags the data as not local, and works on the activity's endereco field.
     */
    override fun finishEdicao(endereco: Endereco) {
        isEdicao = true
        salvarCadastro(false)
    }

    /**
     * true starts the loading animation on animation_view, and false plays its finish.
     */
    override fun showProgress(show: Boolean) {
        if(show) {
            initLoadingExplosao(animation_view)
        }else{
            addFinishLoading(animation_view)
        }
    }

    /**
     * Success shows the sucesso colour with a check icon, and failure shows the erro colour with
     * another icon, both in a bar on main_complemento.
     */
    override fun showSenakBarTop(msg: String, sucess: Boolean) {

        if (sucess) {
            showSneakBarTop(main_complemento, msg, R.color.sucesso, R.drawable.icn_check_white)
        } else {
            showSneakBarTop(main_complemento, msg, R.color.erro, R.drawable.iconex)
        }
    }

    /**
     * A null list opens nothing. Either way this screen finishes.
     */
    override fun showListaEstabelecimentosDelivery(listaEstabelecimentos: List<Estabelecimento>?, ultimo: Int?) {
        showProgress(false)
        if (listaEstabelecimentos != null) {

            // Exactly one establishment that is ABERTO goes straight to its menu. Any other case
            // opens the list screen.
            if (listaEstabelecimentos.size == 1) {
                val estabelecimento = listaEstabelecimentos[0]

                if (estabelecimento.status == StatusEstabelecimento.ABERTO) {
                    // A null establishment id is passed on as 0.
                    setCardapioNormalListener(estabelecimento.id ?: 0)
                } else {
                    goToListaDeliverys(endereco, listaEstabelecimentos, ultimo)
                }
            } else {
                goToListaDeliverys(endereco, listaEstabelecimentos, ultimo)
            }

        }

        finish()
    }

    /**
     * The list is wrapped in a ClusterItem for the extra. ULTIMO is added only when it is above 0,
     * so null or 0 leaves it out.
     */
    private fun goToListaDeliverys(item: Endereco? = null, listaEstabelecimentos: List<Estabelecimento>? = null, ultimo: Int? = 0) {
        val listaEndereco = Intent(this, EstabelecimentosDeliveryActivity::class.java)
        listaEndereco.putExtra(EDICAO_ENDERECO, item)
        if (listaEstabelecimentos != null) {
            val clusterItem = ClusterItem()
            clusterItem.restaurante = listaEstabelecimentos
            listaEndereco.putExtra("LISTA_ESTABELECIMENTO", clusterItem)
        }
        if ((ultimo ?: 0) > 0) {
            listaEndereco.putExtra("ULTIMO", ultimo)
        }

        startActivity(listaEndereco)
    }

    /**
     * The toolbar's up arrow acts like the back button. The item is still passed to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens the menu screen for the given establishment on top of this one.
     */
    private fun setCardapioNormalListener(estabelecimentoId: Int) {

        val intent = CardapioVerticalActivity.startIntent(this, estabelecimentoId)
        ContextCompat.startActivity(this, intent, null)
    }

}
