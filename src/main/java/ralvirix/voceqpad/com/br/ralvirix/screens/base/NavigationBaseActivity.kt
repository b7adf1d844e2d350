/*
 * Provides an abstract base screen that wraps each subclass layout in a shared navigation drawer
 * and routes drawer clicks to the app's other screens. onCreate inflates the base layout, and the
 * setContentView overrides then place the subclass content inside its view_stub container;
 * subclasses must call initDrawer with their toolbar afterwards to attach the toggle and click
 * handlers. Drawer actions depend on the user field, which onResume and refreshDrawer reload from
 * AutenticacaoHelper. The presenter loads the referral reward and calls back setValorIndique,
 * which rebuilds the header through refreshDrawer from the values kept in SharedLocalBD.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.mikhaellopez.circularimageview.CircularImageView

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.AppEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.TipoRecompensaIndicacaoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.TipoValorIndicacaoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.CardapioActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.carteira.CarteiraActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.contato.ContatoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cupom.view.CupomActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade.FidelidadeActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.indique_amigos.IndiqueAmigosActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.login.LoginActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.notificacoes.NotificacoesActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.numero_telefone.NumeroTelefoneActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.pedidos.PedidosActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.perfil.PerfilActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil

abstract class NavigationBaseActivity : BaseActivity(), NavigationBaseContract.UserView, NavigationView.OnNavigationItemSelectedListener {

    private var navView: NavigationView? = null
    private var viewStub: FrameLayout? = null
    /**
     * Null until onCreate looks up drawer_layout; every use goes through a safe call, so calls
     * made before that do nothing.
     */
    var mDrawerLayout: DrawerLayout? = null
    private var mDrawerToggle: ActionBarDrawerToggle? = null
    private var mToolbar: Toolbar? = null
    private var opcao_menu: Int = 0
    private var img_vqp: ImageView? = null
    /**
     * Request code for the profile screen; onActivityResult reacts only to this code.
     */
    val EDITAR_PERFIL_REQUEST_CODE = 350
    /**
     * Request code used when the phone-number screen is opened from showAccountKit.
     */
    private val APP_REQUEST_CODE = 652
    /**
     * Null means nobody is signed in; this gates every drawer action, and it is reloaded from
     * storage on each resume and each refreshDrawer.
     */
    var user: CadastroUsuarioRequest? = null
    /**
     * Reloaded on every menu selection, so a registration status changed elsewhere is used at
     * once.
     */
    var user_cadastro: CadastroUsuarioResponse? = null


    /**
     * Built on first use only, with an ApiClient initialised against this activity; the first use
     * is in onResume, and only once a user is signed in.
     */
    private val presenter: NavigationBaseContract.UserActionsListener<NavigationBaseContract.UserView> by lazy {
        NavigationBasePresenter(this, this, ApiClient().also { it.init(this) })
    }


    /**
     * Whether a user was signed in when this screen was last left; null before the first resume.
     */
    private var logadoAoSair: Boolean? = null

    /**
     * Reloads the user on each resume so a login or logout done in another screen is seen by the
     * drawer click handlers. A user new to this screen gets its OneSignal id registered and its
     * referral values loaded; after a sign-in (a guest before) the pending addresses go too.
     */
    override fun onResume() {
        super.onResume()
        user = AutenticacaoHelper.obterUsuario(this)
        if (user != null && logadoAoSair != true) {
            // A null flag is not false, so a user already signed in on the first resume skips the
            // pending-address upload; only a guest-to-user change triggers it.
            if (logadoAoSair == false) sucessCadastro()
            presenter.verificarIdUsuarioOneSignal()
            loadValorIndiqueAmigos()
        }
    }

    override fun onPause() {
        super.onPause()
        // Read from storage rather than from user, so the flag matches what the next onResume
        // compares against.
        logadoAoSair = AutenticacaoHelper.obterUsuario(this) != null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Calls the superclass version directly because the overrides below would try to add the
        // base layout into viewStub, which is still null here and would make the call do nothing.
        super.setContentView(R.layout.base_navigation_activity)
        navView = findViewById<NavigationView>(R.id.nav_view)
        img_vqp = findViewById<ImageView>(R.id.img_vqp)
        // A plain FrameLayout that later receives the subclass content; it must be found before a
        // subclass calls setContentView.
        viewStub = findViewById<FrameLayout>(R.id.view_stub)

        mDrawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)


    }

    fun animinShake(view: View) {
        // Plays a 700 ms shake animation on the given view.
        YoYo.with(Techniques.Shake).duration(700).playOn(view);

    }


    /**
     * Must run after onCreate, since it uses navView and mDrawerLayout found there; a subclass
     * passes the toolbar from its own layout.
     */
    fun initDrawer(toolbar: Toolbar) {

        mToolbar = toolbar

        setSupportActionBar(mToolbar)

        // CardapioActivity gets no drawer toggle or up button, so mDrawerToggle stays null and the
        // lifecycle hooks below skip it.
        if (this !is CardapioActivity) {

            mDrawerToggle = ActionBarDrawerToggle(
                    this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close)

            mDrawerLayout?.addDrawerListener(mDrawerToggle!!)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

        }


        // Works only for a signed-in user; the screen's result comes back through onActivityResult
        // with EDITAR_PERFIL_REQUEST_CODE.
        navView?.getHeaderView(0)?.findViewById<FloatingActionButton>(br.com.voceqpad.dicunto.R.id.fab_editar_perfil)?.setOnClickListener { v ->
            if (user != null) {
                val intent = Intent(v.context, PerfilActivity::class.java)
                startActivityForResult(intent, EDITAR_PERFIL_REQUEST_CODE)
            }
        }


        navView?.getHeaderView(0)?.findViewById<TextView>(R.id.txt_logar)?.setOnClickListener { v ->
            val intent = Intent(v.context, LoginActivity::class.java)
            startActivity(intent)
            mDrawerLayout?.closeDrawer(GravityCompat.START);
        }

        navView?.getHeaderView(0)?.findViewById<RelativeLayout>(R.id.relative_indique_amigos)?.setOnClickListener { v ->
            val intent = Intent(v.context, IndiqueAmigosActivity::class.java)
            startActivity(intent)
            mDrawerLayout?.closeDrawer(GravityCompat.START)
        }



        // Menu item taps go to onNavigationItemSelected below.
        navView?.setNavigationItemSelectedListener(this)

        // The logo opens the site address from the string resource in whatever app handles
        // ACTION_VIEW.
        img_vqp?.setOnClickListener {
            val urlVQP = getString(R.string.site_vqp)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlVQP))
            startActivity(intent)
        }

    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncing after onPostCreate lets the toggle icon match the drawer state restored during
        // creation.
        if (mDrawerToggle != null)
            mDrawerToggle!!.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Pass any configuration change to the drawer toggle
        if (mDrawerToggle != null) {
            mDrawerToggle!!.onConfigurationChanged(newConfig)

        }
    }


    /**
     * Inflates with viewStub as parent so the root gets FrameLayout params, but does not attach;
     * it is then added with MATCH_PARENT in both directions, replacing the size declared in the
     * layout.
     */
    override fun setContentView(layoutResID: Int) {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        val inflatedView = inflater?.inflate(layoutResID, viewStub, false)
        val layoutParam = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        viewStub?.addView(inflatedView, layoutParam)
    }


    /**
     * A view passed without params also fills the container.
     */
    override fun setContentView(view: View?) {
        val layoutParam = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        viewStub?.addView(view, layoutParam)
    }


    /**
     * Keeps the caller's params unchanged.
     */
    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        viewStub?.addView(view, params)
    }


    /**
     * Without a signed-in user every item just opens the login screen. Returning false leaves the
     * tapped item unmarked as selected in the NavigationView.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        if (user != null) {

            val context = this
            user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            opcao_menu = item.itemId
            when (item.itemId) {

                R.id.nav_carteira -> {
                    logAnalytics_menu("meus_cartoes")
                    // For a user whose record has statusCadastro 2, this item opens the
                    // phone-number screen instead, and the drawer stays open; the same check
                    // guards coupons, loyalty, notifications and orders.
                    if (user_cadastro != null && user_cadastro?.statusCadastro == 2) {
                        showAccountKit()
                    } else {
                        val intent = Intent(context, CarteiraActivity::class.java)
                        startActivity(intent)
                        mDrawerLayout?.closeDrawer(GravityCompat.START);
                    }


                }
                R.id.nav_cupons -> {
                    logAnalytics_menu("meus_cupons")
                    if (user_cadastro != null && user_cadastro?.statusCadastro == 2) {
                        showAccountKit()
                    } else {
                        val intent = Intent(context, CupomActivity::class.java)
                        intent.putExtra("menu", true)
                        startActivity(intent)
                        mDrawerLayout?.closeDrawer(GravityCompat.START);

                    }

                }
                // Contact needs no registration check.
                R.id.nav_fale -> {
                    logAnalytics_menu("fale_conosco")
                    val intent = Intent(context, ContatoActivity::class.java)
                    startActivity(intent)
                    mDrawerLayout?.closeDrawer(GravityCompat.START);
                }
                R.id.nav_fidelidade -> {

                    logAnalytics_menu("fidelidade")

                    if (user_cadastro != null && user_cadastro?.statusCadastro == 2) {
                        showAccountKit()
                    } else {
                        val intent = Intent(context, FidelidadeActivity::class.java)
                        startActivity(intent)
                        mDrawerLayout?.closeDrawer(GravityCompat.START)
                    }

                }
                R.id.nav_notificacoes -> {
                    logAnalytics_menu("notificações")
                    if (user_cadastro != null && user_cadastro?.statusCadastro == 2) {
                        showAccountKit()
                    } else {
                        val intent = Intent(context, NotificacoesActivity::class.java)
                        startActivity(intent)
                        mDrawerLayout?.closeDrawer(GravityCompat.START)
                    }

                }

                R.id.nav_pedidos -> {
                    logAnalytics_menu("meus_pedidos")
                    if (user_cadastro != null && user_cadastro?.statusCadastro == 2) {
                        showAccountKit()
                    } else {
                        val intent = Intent(context, PedidosActivity::class.java)
                        startActivity(intent)
                        mDrawerLayout?.closeDrawer(GravityCompat.START)
                    }


                }

                // Logout also rebuilds the header in guest mode through refreshDrawer.
                R.id.nav_sair -> {
                    logAnalytics_menu("sair")
                    logout()
                    mDrawerLayout?.closeDrawer(GravityCompat.START)

                }
            }


        } else {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            mDrawerLayout?.closeDrawer(GravityCompat.START);
        }

        return false
    }


    /**
     * Clears the stored session and saved addresses before refreshDrawer, so its reload of user
     * finds no one and hides the signed-in parts.
     */
    private fun logout() {

        AutenticacaoHelper.sair(this)

        EnderecoLocalDB(this).limparEnderecos()

        refreshDrawer()

    }

    /**
     * The result arrives later through setValorIndique.
     */
    fun loadValorIndiqueAmigos() {
        presenter.loadValorIndiqueAmigos()
    }

    /**
     * Presenter callback once the referral values are loaded; refreshDrawer reads them from
     * SharedLocalBD.
     */
    override fun setValorIndique() {
        refreshDrawer()
    }

    /**
     * Rebuilds the drawer header and item visibility from the stored user; it finds menu items by
     * position, so reordering the menu resource changes which items it hides.
     */
    fun refreshDrawer() {

        val context = this

        user = AutenticacaoHelper.obterUsuario(this)

        val menu = navView?.menu

        // The item at index 1 is hidden for everyone.
        menu?.getItem(1)?.isVisible = false

        if (user != null) {


            // The item at index 6 is shown only while a user is signed in.
            menu?.getItem(6)?.isVisible = true
            navView?.getHeaderView(0)?.findViewById<FloatingActionButton>(br.com.voceqpad.dicunto.R.id.fab_editar_perfil)?.visibility = View.VISIBLE
            navView?.getHeaderView(0)?.findViewById<TextView>(br.com.voceqpad.dicunto.R.id.text_nome)?.visibility = View.VISIBLE
            navView?.getHeaderView(0)?.findViewById<TextView>(R.id.txt_logar)?.visibility = View.GONE


            val imgPerfil = navView?.getHeaderView(0)?.findViewById<ImageView>(br.com.voceqpad.dicunto.R.id.iv_perfil)

            if (imgPerfil != null) {
                val imgMini = AutenticacaoHelper.obterFotoUsuario(this)
                UIUtil(this).let { it ->
                    if (it.contextIsAvailable(context))
                        Glide.with(this)
                                .load(imgMini)
                                .apply(RequestOptions().fitCenter())
                                .into(imgPerfil)
                }
            }


            var nome = user?.nome

            // When the first name is missing, the surname with a leading space is shown instead.
            if (nome == null) {
                nome = " " + user?.sobreNome
                nome = nome ?: ""
            }

            // Longer names are cut to 21 characters plus "...", so a 30-character name shows as 24
            // characters; a name of exactly 24 is shown whole.
            if (nome.length > 24) {

                navView?.getHeaderView(0)?.findViewById<TextView>(br.com.voceqpad.dicunto.R.id.text_nome)?.text = nome.substring(0, 21) + "..."
            } else {
                navView?.getHeaderView(0)?.findViewById<TextView>(br.com.voceqpad.dicunto.R.id.text_nome)?.text = nome
            }


            val valor = SharedLocalBD.getValorIndiqueAmigos(baseContext)

            // Any stored value above zero shows the referral block; zero or less hides it.
            if (valor > 0F) {
                navView?.getHeaderView(0)?.findViewById<RelativeLayout>(R.id.relative_indique_amigos)?.visibility = View.VISIBLE

                // Spaces are removed from the formatted currency text so it fits in the sentence.
                val indique = formatCurrency(valor).replace(" ", "")
                val tipoIndiqueAmigos = SharedLocalBD.getTipoIndiqueAmigos(baseContext)

                var valorTipo = indique
                // Percentage rewards are shown as a whole number with a percent sign
                if (SharedLocalBD.getTipoRecompensaIndicador(baseContext) != TipoValorIndicacaoEnum.Absoluto.value) {
                    // toInt truncates: a stored 15.7 shows as "15%"; the doubled percent sign in
                    // the format prints one literal sign.
                    valorTipo = String.format("%d%%", valor.toInt())
                }

                // Coupon-type rewards read as a discount, all others as wallet credit, such as
                // "Ganhe 15% de desconto!".
                val texto = if (tipoIndiqueAmigos == TipoRecompensaIndicacaoEnum.Cupom.value)
                    String.format("Ganhe %s de desconto!", valorTipo)
                else
                    String.format("Ganhe %s em sua carteira!", valorTipo)

                navView?.getHeaderView(0)?.findViewById<TextView>(R.id.txt_valor_indique)?.text = texto
            } else {
                navView?.getHeaderView(0)?.findViewById<RelativeLayout>(R.id.relative_indique_amigos)?.visibility = View.GONE
            }


        } else {

            menu?.getItem(6)?.isVisible = false
            // The photo loaded for a user is cleared, so the logged-out header shows the default
            // avatar background.
            navView?.getHeaderView(0)?.findViewById<CircularImageView>(br.com.voceqpad.dicunto.R.id.iv_perfil)?.background = ContextCompat.getDrawable(context, R.drawable.avatar)
            navView?.getHeaderView(0)?.findViewById<CircularImageView>(br.com.voceqpad.dicunto.R.id.iv_perfil)?.setImageDrawable(null)

            // Guest mode hides edit, name and referral, and shows the login text.
            navView?.getHeaderView(0)?.findViewById<FloatingActionButton>(br.com.voceqpad.dicunto.R.id.fab_editar_perfil)?.visibility = View.GONE
            navView?.getHeaderView(0)?.findViewById<TextView>(br.com.voceqpad.dicunto.R.id.text_nome)?.visibility = View.GONE
            navView?.getHeaderView(0)?.findViewById<TextView>(R.id.txt_logar)?.visibility = View.VISIBLE

            navView?.getHeaderView(0)?.findViewById<RelativeLayout>(R.id.relative_indique_amigos)?.visibility = View.GONE

        }


        // Retitles the item at index 1 only when AppEnum.Giraffas has value 143.
        if (AppEnum.Giraffas.value.toString() == "143") {

            menu?.getItem(1)?.setTitle("Meus Códigos")

        }

        navView?.refreshDrawableState()

    }

    /**
     * Opens the phone-number screen for a result under APP_REQUEST_CODE.
     */
    private fun showAccountKit() {


        val intent = Intent(this, NumeroTelefoneActivity::class.java)
        startActivityForResult(intent, APP_REQUEST_CODE)


    }

    /**
     * On a successful profile edit the drawers close and a success bar appears under the toolbar;
     * any other result only redraws the drawer.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (requestCode == EDITAR_PERFIL_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {

                mDrawerLayout?.closeDrawers()

                showSneakBarTop(mToolbar, "Perfil atualizado com sucesso", R.color.sucesso, R.drawable.icn_check_white)

            } else {
                mDrawerLayout?.refreshDrawableState()
            }

        }

    }


    /**
     * Presenter-facing message display, anchored to the drawer layout: success uses the success
     * colour and check icon, failure the error colour and icon.
     */
    override fun showSenakBarTop(msg: String, sucess: Boolean) {

        if (sucess) {
            showSneakBarTop(findViewById(R.id.drawer_layout), msg, R.color.sucesso, R.drawable.icn_check_white)
        } else {
            showSneakBarTop(findViewById(R.id.drawer_layout), msg, R.color.erro, R.drawable.iconex)
        }

    }

    /**
     * Called from onResume after a guest-to-user change; hands off to enviarEnderecosPendentes.
     */
    override fun sucessCadastro() {
        enviarEnderecosPendentes()
    }


}
