package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_places

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import ralvirix.voceqpad.com.br.ralvirix.R

/**
 * Place search of the address flow, shown as a plain screen with its title.
 */
class EnderecoPlacesApiMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_endereco_tela)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = "Buscar endereço"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.txt_mensagem).text = "Busque o endereço de entrega pelo nome da rua."
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
