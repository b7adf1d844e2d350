/*
 * Shows a waiting message and checks for fine location permission, asking for it when it is
 * missing. It then takes the last known position and passes a geocoded Endereco to the complement
 * screen. Control runs from onCreate or onRequestPermissionsResult to obterLocalizacao to
 * abrirComplemento. That last step either writes an error into txt_mensagem and leaves the screen
 * open, or starts the next screen and finishes. No fresh location is requested, so a device with
 * no stored fix ends at the error message.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.LocationServices

import java.util.Locale

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_complemento.EnderecoComMapaComplementoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_complemento.converterEstados

/**
 * "Use my location": reads the device's last known location, turns it into an Endereco through
 * the geocoder and opens the complement screen with it as a new address (IsEdicao 5: the form is
 * filled, the save continues to the delivery list).
 */
class EnderecoComMapaActivity : AppCompatActivity() {

    /**
     * Request code that ties the permission answer back to this screen; answers carrying any other
     * code are ignored.
     */
    private val PERMISSAO_LOCALIZACAO = 4001
    /**
     * Extra keys the complement screen reads. "Endereco" is written as a literal in
     * abrirComplemento.
     */
    private val EDICAO_ENDERECO = "EdicaoEndereco"
    private val EDICAO = "IsEdicao"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_endereco_tela)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = "Usar minha localização"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.txt_mensagem).text = "Buscando sua localização..."

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            obterLocalizacao()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), PERMISSAO_LOCALIZACAO)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSAO_LOCALIZACAO) {
            // An empty result array, as when the request is interrupted, makes firstOrNull return
            // null and falls into the refusal branch, the same as a denial.
            if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                obterLocalizacao()
            } else {
                findViewById<TextView>(R.id.txt_mensagem).text = "Permita o acesso à localização para usar este recurso."
            }
        }
    }

    /**
     * Google's fused location first; when it fails or has no fix, the newest fix any enabled
     * provider of the system's LocationManager kept.
     */
    @SuppressLint("MissingPermission")
    private fun obterLocalizacao() {
        LocationServices.getFusedLocationProviderClient(this).lastLocation
            .addOnSuccessListener(this) { location -> abrirComplemento(location ?: ultimaLocalizacaoDoAparelho()) }
            .addOnFailureListener(this) { abrirComplemento(ultimaLocalizacaoDoAparelho()) }
    }

    @SuppressLint("MissingPermission")
    private fun ultimaLocalizacaoDoAparelho(): Location? {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only enabled providers are asked, and those with no stored fix are skipped. The newest
        // fix by time wins, so a fix with time 2000 beats one with time 1000. With no providers or
        // no fixes the result is null.
        return locationManager.getProviders(true).mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }

    private fun abrirComplemento(location: Location?) {
        if (location == null) {
            findViewById<TextView>(R.id.txt_mensagem).text = "Não foi possível obter sua localização."
            return
        }
        // Without a geocoder match the address carries the coordinates only.
        val address = try {
            // Asks for at most one match. A null list, an empty list or any exception all leave
            // address null.
            Geocoder(this, Locale.getDefault()).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
        } catch (e: Exception) {
            null
        }
        // The state name is upper-cased and stripped of spaces before converterEstados, so "São
        // Paulo" becomes "SÃOPAULO" and then "SP". The coordinates are kept as the decimal strings
        // Double.toString produces.
        val endereco = Endereco(address?.thoroughfare, address?.subThoroughfare, address?.postalCode, address?.subLocality,
                address?.subAdminArea, address?.adminArea, address?.adminArea?.uppercase()?.replace(" ", "")?.converterEstados(),
                "Brasil", null, null, null, location.latitude.toString(), location.longitude.toString(), null)

        val intent = Intent(this, EnderecoComMapaComplementoActivity::class.java)
        intent.putExtra("Endereco", endereco)
        // The same address goes under both keys, so it reaches whichever one the complement screen
        // reads.
        intent.putExtra(EDICAO_ENDERECO, endereco)
        intent.putExtra(EDICAO, 5)
        // finish() takes this screen off the stack, so Back from the complement screen skips it.
        startActivity(intent)
        finish()
    }

    /**
     * Up only closes this screen and goes back to whatever opened it.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
