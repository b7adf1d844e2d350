/*
 * Declares both sides of the address form. The view shows the validity of an address, progress,
 * top messages, the finished save or edit, and the delivery establishment list. The presenter, for
 * any View subtype T, saves, changes and validates an address and loads the establishments for an
 * address and location.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco;

import java.util.List;

import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco;
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento;
import ralvirix.voceqpad.com.br.ralvirix.data.model.Localizacao;
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter;
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View;

/**
 * Java, so that one screen can take the establishment list as a List and the other as a
 * MutableList.
 */
public interface CadastroEnderecoContract {

    interface UserView extends View {
        void showEnderecoValido(boolean valido, Endereco endereco);

        void finishCadastro(Endereco endereco);

        void finishEdicao(Endereco endereco);

        void showProgress(boolean show);

        void showSenakBarTop(String msg, boolean sucess);

        /**
         * ultimo is a boxed Integer, so unlike restauranteId it can be null.
         */
        void showListaEstabelecimentosDelivery(List<Estabelecimento> listaEstabelecimentos, Integer ultimo);
    }

    interface UserActionsListener<T extends View> extends Presenter<T> {
        void cadastrarEndereco(Endereco endereco);

        void validarEndereco(int restauranteId, Endereco endereco);

        void loadListaEstabelecimentosDelivery(String enderecoCompleto, String cep, String numero, String texto, Localizacao localizacao);

        void alterarEndereco(Endereco endereco);
    }
}
