package ralvirix.voceqpad.com.br.ralvirix.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco;
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel;

/**
 * Addresses kept on the device: the guest's list (each one numbered with a local id), the selected
 * address and its server id, whether the list still waits to be sent to the server and whether the
 * order is for delivery. Stored as JSON in SharedPreferences.
 */
public class EnderecoLocalDB {

    private static final String PREFERENCIAS = "EnderecoLocalDB";
    private static final String ENDERECOS = "Enderecos";
    private static final String ULTIMO_ID_LOCAL = "UltimoIdLocal";
    private static final String ENDERECO_SELECIONADO = "EnderecoSelecionado";
    private static final String ENDERECO_SELECIONADO_ID = "EnderecoSelecionadoId";
    private static final String ENDERECOS_DB_LOCAL = "EnderecosDBLocal";
    private static final String DELIVERY = "Delivery";

    private final Context context;
    private final Gson gson = new Gson();

    public EnderecoLocalDB(Context context) {
        this.context = context;
    }

    private static SharedPreferences preferencias(Context context) {
        return context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }

    public List<EnderecoViewModel> retornaEnderecos() {
        String json = preferencias(context).getString(ENDERECOS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<ArrayList<EnderecoViewModel>>() { }.getType());
    }

    private void gravarEnderecos(List<EnderecoViewModel> enderecos) {
        preferencias(context).edit().putString(ENDERECOS, gson.toJson(enderecos)).apply();
    }

    /**
     * The new address gets the next local id; getUltimoIdLocal reads it back.
     */
    public void adicionarEndereco(EnderecoViewModel endereco) {
        int idLocal = getUltimoIdLocal(context) + 1;
        endereco.setIdLocal(idLocal);
        List<EnderecoViewModel> enderecos = retornaEnderecos();
        enderecos.add(endereco);
        preferencias(context).edit().putInt(ULTIMO_ID_LOCAL, idLocal).apply();
        gravarEnderecos(enderecos);
    }

    public int getUltimoIdLocal(Context context) {
        return preferencias(context).getInt(ULTIMO_ID_LOCAL, 0);
    }

    /**
     * Replaces the stored address that is the same one (see mesmoEndereco), keeping its local id.
     */
    public void alterarEndereco(EnderecoViewModel endereco) {
        List<EnderecoViewModel> enderecos = retornaEnderecos();
        for (int i = 0; i < enderecos.size(); i++) {
            if (mesmoEndereco(enderecos.get(i), endereco)) {
                if (endereco.getIdLocal() == null) {
                    endereco.setIdLocal(enderecos.get(i).getIdLocal());
                }
                enderecos.set(i, endereco);
                gravarEnderecos(enderecos);
                return;
            }
        }
    }

    public void removerEndereco(EnderecoViewModel endereco) {
        List<EnderecoViewModel> enderecos = retornaEnderecos();
        for (int i = 0; i < enderecos.size(); i++) {
            if (mesmoEndereco(enderecos.get(i), endereco)) {
                enderecos.remove(i);
                gravarEnderecos(enderecos);
                return;
            }
        }
    }

    /**
     * The server's list replaces the stored one; each address keeps the local id it came with.
     */
    public void atualizarEnderecos(ArrayList<Endereco> enderecos) {
        List<EnderecoViewModel> lista = new ArrayList<>();
        for (Endereco e : enderecos) {
            lista.add(new EnderecoViewModel(e.getRua(), e.getNumero(), e.getCep(), e.getBairro(), e.getCidade(),
                    e.getEstado(), e.getPais(), e.getComplemento(), e.getReferencia(), e.getTipoEndereco(),
                    paraDouble(e.getLatitude()), paraDouble(e.getLongitude()), e.getIdEndereco(), e.getIdLocal()));
        }
        gravarEnderecos(lista);
    }

    /**
     * Empties the list; the selected address stays, so a caller can still match it afterwards.
     */
    public void limparEnderecos() {
        preferencias(context).edit().remove(ENDERECOS).apply();
    }

    public EnderecoViewModel getEnderecoSelecionado() {
        String json = preferencias(context).getString(ENDERECO_SELECIONADO, null);
        return json == null ? null : gson.fromJson(json, EnderecoViewModel.class);
    }

    public void setEnderecoSelecionado(EnderecoViewModel endereco) {
        preferencias(context).edit().putString(ENDERECO_SELECIONADO, gson.toJson(endereco)).apply();
    }

    /**
     * Server id of the selected address; 0 while none has been set.
     */
    public int getEnderecoSelecionadoId() {
        return preferencias(context).getInt(ENDERECO_SELECIONADO_ID, 0);
    }

    public void setEnderecoSelecionadoId(int enderecoId) {
        preferencias(context).edit().putInt(ENDERECO_SELECIONADO_ID, enderecoId).apply();
    }

    /**
     * True while the stored addresses were saved by a guest and not yet sent to the server.
     */
    public boolean getEnderecosDBLocal() {
        return preferencias(context).getBoolean(ENDERECOS_DB_LOCAL, false);
    }

    public void setEnderecosDBLocal(boolean enderecosDBLocal) {
        preferencias(context).edit().putBoolean(ENDERECOS_DB_LOCAL, enderecosDBLocal).apply();
    }

    public void setDelivery(boolean delivery) {
        preferencias(context).edit().putBoolean(DELIVERY, delivery).apply();
    }

    /**
     * The server id decides when the given address has one, then the local id; an address that has
     * neither (as rebuilt from a list row) is matched by its street, number, CEP, complement,
     * reference, type and coordinates.
     */
    private static boolean mesmoEndereco(EnderecoViewModel guardado, EnderecoViewModel endereco) {
        if (endereco.getEnderecoId() != null) {
            return endereco.getEnderecoId().equals(guardado.getEnderecoId());
        }
        if (endereco.getIdLocal() != null) {
            return endereco.getIdLocal().equals(guardado.getIdLocal());
        }
        return Objects.equals(guardado.getRua(), endereco.getRua())
                && Objects.equals(guardado.getNumero(), endereco.getNumero())
                && Objects.equals(guardado.getCep(), endereco.getCep())
                && Objects.equals(guardado.getComplemento(), endereco.getComplemento())
                && Objects.equals(guardado.getReferencia(), endereco.getReferencia())
                && Objects.equals(guardado.getTipoEndereco(), endereco.getTipoEndereco())
                && Objects.equals(guardado.getLatitude(), endereco.getLatitude())
                && Objects.equals(guardado.getLongitude(), endereco.getLongitude());
    }

    private static Double paraDouble(String valor) {
        return valor == null || valor.isEmpty() ? null : Double.valueOf(valor);
    }
}
