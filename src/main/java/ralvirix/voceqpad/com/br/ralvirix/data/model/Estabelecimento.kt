/*
 * Holds an establishment record that Gson reads from JSON, with each annotated property filled
 * from the key named in its @SerializedName. Nested values such as discount, contact, opening
 * hours, withdrawal modes and loyalty stages come from their own model types. The class extends
 * BaseResponse and is Serializable. The properties declared with var (id, aberto, categorias,
 * UrlImagem, UrlLogo, pontosUsuario and the boost lists) can be reassigned after parsing, and the
 * val ones cannot.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.response.BaseResponse

/**
 * Not every parameter has a default, so the class has no no-argument constructor. Gson therefore
 * builds instances without running the constructor, and the defaults shown here ("" , 0, false,
 * INSALATA) apply only when Kotlin code calls the constructor directly. For JSON, a missing key
 * leaves the property null, so callers must handle null even where a default is written.
 * UrlImagem, UrlLogo and Endereco have no annotation, so Gson matches them to keys spelled exactly
 * like those property names. Java serialization of an instance works only if every non-null nested
 * value, including each list element, is serializable too.
 */
data class Estabelecimento(
    @SerializedName("Desconto")
    val desconto : Desconto? = null,
    @SerializedName("Bandeiras")
    val bandeiras: Bandeiras?,
    @SerializedName("ListaBandeiras")
    val listaBandeiras : ArrayList<String>?,
    @SerializedName("Contato")
    val contato: Contato?,
    @SerializedName("TipoCardapio")
    val tipoCardapio: TipoCardapio?,
    @SerializedName("Imagem")
    val imagem: Imagem?,
    var UrlImagem: String? = "",
    var UrlLogo: String? = "",
    @SerializedName("HorarioFuncionamentoTexto")
    val horarioFuncionamentoTexto: List<HorarioFuncionamentoTexto>?,
    @SerializedName("HorarioFuncionamento")
    val horarioFuncionamento: HorarioFuncionamento?,
    @SerializedName("Categoria")
    val categoria: String? = "",
    @SerializedName("Localizacao")
    val localizacao: Localizacao?,
    val Endereco : String?,
    @SerializedName("Categorias")
    var categorias: List<CategoriasItem>?,
    @SerializedName("Id")
    var id: Int? = 0,
    @SerializedName("EstabelecimentoId")
    val estabelecimentoId: Int? = 0,
    @SerializedName("EstimativaEntrega")
    val estimativa: String? = null,
    @SerializedName("Nome")
    val nome: String? = "",
    @SerializedName("Homologacao")
    val homologacao: Boolean? = false,
    @SerializedName("CpfNota")
    val cpfNota: Boolean? = false,
    @SerializedName("Aberto")
    var aberto: Boolean? = false,
    @SerializedName("ModalidadesRetirada")
    var modalidadesRetirada: List<ModalidadesRetiradaItem?>?,
    @SerializedName("StatusEstabelecimento")
    val status: StatusEstabelecimento?,
    @SerializedName("Telefone")
    val telefone: String? = "",
    @SerializedName("NumeroWhatsapp")
    val numeroWhatsapp: String? = "",
    @SerializedName("NomeBanco")
    val nomeBanco: String? = "",
    @SerializedName("AgenciaBanco")
    val agenciaBanco: String? = "",
    @SerializedName("ContaBanco")
    val contaBanco: String? = "",
    @SerializedName("TitularBanco")
    val titularBanco: String? = "",
    @SerializedName("DocumentoBanco")
    val documentoBanco: String? = "",
    @SerializedName("FidelidadeModelosPontos")
    val fidelidadeModelosPontos: List<FidelidadeModeloPontos>?,
    @SerializedName("FidelidadeBoostPontos")
    var fidelidadeBoostPontos: List<EstagioBoostPontos?>?,
    @SerializedName("FidelidadeBoostIntervaloPontos")
    var fidelidadeBoostIntervaloPontos: List<EstagioBoostIntervaloPontos?>?,
    @SerializedName("BoostPrimeiraCompra")
    var boostPrimeiraCompra: BoostPrimeiraCompra?,
    @SerializedName("PontosUsuario")
    var pontosUsuario: Double? = 0.0,
    @SerializedName("DataMaximaEntradaFidelidade")
    val dataMaximaEntradaFidelidade: String? = "",
    @SerializedName("DiasParaExpiracao")
    val diasParaExpiracao: Int? = 0,
    @SerializedName("DataExpiracao")
    val dataExpiracao: String? = "",
    @SerializedName("ParaInativar")
    val paraInativar: Boolean? = false,
    @SerializedName("ParaExpirar")
    val paraExpirar: Boolean? = false,
    @SerializedName("CardapioCorredor")
    val cardapioCorredor: Boolean? = false,
    @SerializedName("TipoLayoutCardapio")
    val tipoLayoutCardapio : TipoLayoutCardapio? = TipoLayoutCardapio.INSALATA,
    @SerializedName("EstabelecimentoTaxaServico")
    val taxaServico : TaxaServico?,
    @SerializedName("ValorMinimoPedidoFreteGratis")
    val valorMinimoPedidoFreteGratis: Double? = 0.0,
    @SerializedName("PossuiEntregaGratis")
    val possuiEntregaGratis : Boolean? = false

) : BaseResponse(), Serializable
