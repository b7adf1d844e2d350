/*
 * Stand-in for the app's own server: the endpoints behind ApiClient, working on data kept in
 * memory and seeded from stubserver/dados.json. Users are told apart by the UsuarioId header;
 * without it the caller is a guest. Answers use the app's keys ("Sucesso", "Mensagem", ...); a
 * refused request answers Sucesso false with a Mensagem.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Api {

    private static final int TAMANHO_PAGINA = 10;

    private JsonObject dados;
    private final Map<Integer, JsonObject> usuarios = new HashMap<>();
    private int proximoEnderecoId;

    Api() {
        carregar();
    }

    void carregar() {
        try (Reader r = new InputStreamReader(
                Api.class.getResourceAsStream("/stubserver/dados.json"), StandardCharsets.UTF_8)) {
            dados = JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/dados.json could not be read", e);
        }
        usuarios.clear();
        proximoEnderecoId = 1;
        for (JsonElement u : dados.getAsJsonArray("Usuarios")) {
            JsonObject usuario = u.getAsJsonObject();
            usuarios.put(usuario.get("UsuarioId").getAsInt(), usuario);
            for (JsonElement e : lista(usuario, "Enderecos")) {
                proximoEnderecoId = Math.max(proximoEnderecoId, e.getAsJsonObject().get("EnderecoId").getAsInt() + 1);
            }
        }
    }

    /** The answer for one request, or null when no endpoint has that method and path. */
    JsonElement tratar(String metodo, String caminho, String query, String corpo, String usuarioId) {
        JsonObject usuario = usuario(usuarioId);
        Map<String, String> q = parametros(query);
        String[] p = caminho.split("/");
        String rota = metodo + " " + caminho;
        switch (rota) {
            case "POST usuario/login": return entrar(json(corpo));
            case "PUT usuario/telefone": return confirmarTelefone(usuario, json(corpo));
            case "POST usuario/onesignal": return cadastrarOneSignal(usuario, json(corpo));
            case "GET usuario/egoi": return egoiId(usuario);
            case "GET indiqueamigos": return indiqueAmigos(usuario, false);
            case "GET indiqueamigos/valor": return indiqueAmigos(usuario, true);
            case "POST enderecos": return cadastrarEnderecos(usuario, json(corpo));
            case "PUT enderecos": return alterarEndereco(usuario, json(corpo));
            case "GET enderecos": return enderecos(usuario);
            case "GET enderecos/validar": return validarEndereco(usuario, q);
            case "POST estabelecimentos/delivery": return delivery(json(corpo));
            case "GET configuracoes": return configuracoes();
            case "GET destaques": return destaques();
            case "POST acessos": return registrarAcesso(usuarioId, json(corpo));
            case "GET politicas": return politicas(usuario);
            case "POST politicas/aceite": return aceitarPolitica(usuario, json(corpo));
            case "GET banner": return banner();
            case "GET atualizacao": return atualizacao(q.get("versao"));
            case "GET avaliacoes/pendentes": return avaliacoesPendentes(usuario);
            case "POST avaliacoes": return avaliar(usuario, json(corpo));
            case "GET retro": return retro(usuario);
            case "GET vitrine/categorias": return categoriasVitrine();
            case "GET pedidos/andamento": return pedidosEmAndamento(usuario);
            default: break;
        }
        if (p.length == 2 && p[0].equals("enderecos") && metodo.equals("DELETE")) return excluirEndereco(usuario, p[1]);
        if (p.length == 2 && p[0].equals("cep") && metodo.equals("GET")) return buscarCep(decodificar(p[1]));
        if (p.length == 2 && p[0].equals("estabelecimentos") && metodo.equals("GET")) return estabelecimento(p[1]);
        if (p.length == 3 && p[0].equals("avaliacoes") && p[2].equals("recusa") && metodo.equals("POST")) {
            return recusarAvaliacao(usuario, decodificar(p[1]));
        }
        return null;
    }

    // ---- users -------------------------------------------------------------------------------

    private JsonObject usuario(String usuarioId) {
        if (usuarioId == null || usuarioId.trim().isEmpty()) return null;
        int id = Integer.parseInt(usuarioId.trim());
        // A user the seed doesn't know starts with no data.
        return usuarios.computeIfAbsent(id, i -> {
            JsonObject novo = new JsonObject();
            novo.addProperty("UsuarioId", i);
            return novo;
        });
    }

    /** The user with this e-mail and password. */
    private JsonObject entrar(JsonObject req) {
        String email = texto(req, "Email");
        for (JsonObject usuario : usuarios.values()) {
            if (!email.isEmpty() && email.equalsIgnoreCase(texto(usuario, "Email"))
                    && texto(usuario, "Senha").equals(texto(req, "Senha"))) {
                return cadastro(usuario);
            }
        }
        return erro("E-mail ou senha incorretos.");
    }

    /** The confirmed phone number completes the registration. */
    private JsonObject confirmarTelefone(JsonObject usuario, JsonObject req) {
        if (usuario == null) return semUsuario();
        String telefone = digitos(texto(req, "telefone"));
        if (telefone.length() < 10 || telefone.length() > 11) return erro("Telefone inválido.");
        usuario.addProperty("Telefone", telefone);
        usuario.addProperty("StatusCadastro", 1);
        return cadastro(usuario);
    }

    /** The registration status and the user, under the keys of the app's CadastroUsuarioRequest. */
    private static JsonObject cadastro(JsonObject usuario) {
        JsonObject dadosUsuario = new JsonObject();
        for (String campo : new String[]{"Nome", "SobreNome", "Email", "DataNascimento"}) {
            dadosUsuario.addProperty(campo, texto(usuario, campo));
        }
        dadosUsuario.addProperty("telefone", texto(usuario, "Telefone"));
        dadosUsuario.addProperty("usuarioId", inteiro(usuario, "UsuarioId"));
        JsonObject r = ok();
        r.addProperty("StatusCadastro", inteiro(usuario, "StatusCadastro"));
        r.add("Usuario", dadosUsuario);
        return r;
    }

    private JsonObject cadastrarOneSignal(JsonObject usuario, JsonObject req) {
        if (usuario == null) return semUsuario();
        String id = texto(req, "IdOneSignal");
        if (id.isEmpty()) return erro("Id do OneSignal não informado.");
        usuario.addProperty("IdOneSignal", id);
        return ok();
    }

    private JsonObject egoiId(JsonObject usuario) {
        if (usuario == null) return semUsuario();
        JsonObject r = ok();
        if (usuario.has("EgoiPlayerId")) r.add("EgoiPlayerId", usuario.get("EgoiPlayerId"));
        return r;
    }

    private JsonObject indiqueAmigos(JsonObject usuario, boolean soValor) {
        if (usuario == null) return semUsuario();
        if (!usuario.has("IndiqueAmigos")) return erro("Programa de indicação indisponível para este usuário.");
        JsonObject registro = usuario.getAsJsonObject("IndiqueAmigos");
        JsonObject r = ok();
        for (Map.Entry<String, JsonElement> campo : registro.entrySet()) {
            boolean doValor = campo.getKey().equals("ValorIndicacao") || campo.getKey().equals("TipoRecompensaIndicacaoId")
                    || campo.getKey().equals("TipoValorCupomIndicadorId");
            if (!soValor || doValor) r.add(campo.getKey(), campo.getValue().deepCopy());
        }
        return r;
    }

    // ---- addresses ---------------------------------------------------------------------------

    private JsonObject cadastrarEnderecos(JsonObject usuario, JsonObject req) {
        if (usuario == null) return semUsuario();
        JsonArray enviados = lista(req, "Enderecos");
        if (enviados.size() == 0) return erro("Nenhum endereço enviado.");
        for (JsonElement e : enviados) {
            JsonObject end = e.getAsJsonObject();
            if (texto(end, "Rua").isEmpty()) return erro("Endereço incompleto: informe a rua.");
        }
        JsonArray guardados = listaCriada(usuario, "Enderecos");
        JsonArray ids = new JsonArray();
        // The id of the address marked selected, else of the last one
        int selecionado = 0;
        boolean marcado = false;
        for (JsonElement e : enviados) {
            JsonObject end = e.getAsJsonObject().deepCopy();
            int id = proximoEnderecoId++;
            end.addProperty("EnderecoId", id);
            JsonElement idLocal = end.remove("IdLocal");
            guardados.add(end);
            JsonObject par = new JsonObject();
            if (idLocal != null) par.add("IdLocal", idLocal);
            par.addProperty("EnderecoId", id);
            ids.add(par);
            boolean este = end.has("Selecionado") && end.get("Selecionado").getAsBoolean();
            if (!marcado || este) selecionado = id;
            marcado = marcado || este;
        }
        JsonObject r = ok();
        r.addProperty("EnderecoDeliveryId", selecionado);
        r.add("Enderecos", ids);
        return r;
    }

    private JsonObject alterarEndereco(JsonObject usuario, JsonObject end) {
        if (usuario == null) return semUsuario();
        JsonArray guardados = lista(usuario, "Enderecos");
        int id = inteiro(end, "EnderecoId");
        for (int i = 0; i < guardados.size(); i++) {
            if (inteiro(guardados.get(i).getAsJsonObject(), "EnderecoId") == id) {
                JsonObject novo = end.deepCopy();
                novo.remove("IdLocal");
                guardados.set(i, novo);
                return ok();
            }
        }
        return erro("Endereço não encontrado.");
    }

    private JsonObject enderecos(JsonObject usuario) {
        if (usuario == null) return semUsuario();
        JsonObject r = ok();
        r.add("Enderecos", lista(usuario, "Enderecos").deepCopy());
        return r;
    }

    private JsonObject excluirEndereco(JsonObject usuario, String id) {
        if (usuario == null) return semUsuario();
        JsonObject end = enderecoDoUsuario(usuario, Integer.parseInt(id));
        if (end == null) return erro("Endereço não encontrado.");
        lista(usuario, "Enderecos").remove(end);
        return ok();
    }

    private JsonObject buscarCep(String cep) {
        String numeros = digitos(cep);
        if (numeros.length() != 8) return erro("CEP inválido.");
        JsonObject achado = cep(numeros);
        if (achado == null) return erro("CEP não encontrado.");
        JsonObject r = ok();
        r.add("Endereco", achado.deepCopy());
        return r;
    }

    /** The address lies within the restaurant's delivery radius. */
    private JsonObject validarEndereco(JsonObject usuario, Map<String, String> q) {
        JsonObject restaurante = restaurante(q.get("restauranteId"));
        if (restaurante == null) return erro("Restaurante não encontrado.");
        double[] ponto = ponto(q.get("latitude"), q.get("longitude"));
        String enderecoId = q.get("enderecoId");
        if (ponto == null && usuario != null && enderecoId != null && enderecoId.matches("\\d+")) {
            JsonObject end = enderecoDoUsuario(usuario, Integer.parseInt(enderecoId));
            if (end != null) ponto = ponto(texto(end, "Latitude"), texto(end, "Longitude"));
        }
        if (ponto == null) ponto = pontoDoCep(q.get("cep"));
        if (ponto == null) return erro("Endereço não localizado.");
        JsonObject r = ok();
        r.addProperty("EnderecoValido", entrega(restaurante, ponto));
        return r;
    }

    // ---- restaurants -------------------------------------------------------------------------

    /**
     * The restaurants that deliver at the address, nearest first, the first page of them: Ultimo
     * is the id of the last one sent while more follow, else 0. With neither CEP nor location there
     * is nothing to look up, and the answer carries no message.
     */
    private JsonObject delivery(JsonObject req) {
        double[] ponto = null;
        if (req.has("Localizacao") && req.get("Localizacao").isJsonObject()) {
            JsonObject loc = req.getAsJsonObject("Localizacao");
            ponto = ponto(texto(loc, "Latitude"), texto(loc, "Longitude"));
        }
        if (ponto == null) {
            if (digitos(texto(req, "Cep")).isEmpty()) {
                JsonObject r = new JsonObject();
                r.addProperty("Sucesso", false);
                return r;
            }
            ponto = pontoDoCep(texto(req, "Cep"));
            if (ponto == null) return erro("CEP não encontrado.");
        }
        String filtro = texto(req, "Texto").toLowerCase(Locale.ROOT);
        List<JsonObject> atende = new ArrayList<>();
        List<Double> distancias = new ArrayList<>();
        for (JsonElement e : dados.getAsJsonArray("Estabelecimentos")) {
            JsonObject rest = e.getAsJsonObject();
            if (!entrega(rest, ponto)) continue;
            if (!filtro.isEmpty() && !texto(rest, "Nome").toLowerCase(Locale.ROOT).contains(filtro)) continue;
            double d = distancia(rest, ponto);
            int i = 0;
            while (i < distancias.size() && distancias.get(i) <= d) i++;
            atende.add(i, rest);
            distancias.add(i, d);
        }
        int fim = Math.min(atende.size(), TAMANHO_PAGINA);
        JsonArray pagina = new JsonArray();
        for (int i = 0; i < fim; i++) pagina.add(atende.get(i).deepCopy());
        JsonObject r = ok();
        r.add("Restaurantes", pagina);
        r.addProperty("Ultimo", fim < atende.size() ? inteiro(atende.get(fim - 1), "Id") : 0);
        return r;
    }

    private JsonObject estabelecimento(String id) {
        JsonObject rest = restaurante(id);
        if (rest == null) return erro("Restaurante não encontrado.");
        JsonObject r = ok();
        r.add("Estabelecimento", rest.deepCopy());
        return r;
    }

    // ---- home --------------------------------------------------------------------------------

    private JsonObject configuracoes() {
        JsonObject r = ok();
        for (Map.Entry<String, JsonElement> c : dados.getAsJsonObject("Configuracoes").entrySet()) {
            r.add(c.getKey(), c.getValue().deepCopy());
        }
        return r;
    }

    private JsonObject destaques() {
        List<JsonObject> ativos = new ArrayList<>();
        for (JsonElement e : dados.getAsJsonArray("Destaques")) {
            JsonObject d = e.getAsJsonObject();
            if (!d.get("Ativo").getAsBoolean()) continue;
            int i = 0;
            while (i < ativos.size() && inteiro(ativos.get(i), "Ordem") <= inteiro(d, "Ordem")) i++;
            ativos.add(i, d);
        }
        JsonArray lista = new JsonArray();
        for (JsonObject d : ativos) lista.add(d.deepCopy());
        JsonObject r = ok();
        r.add("Destaques", lista);
        return r;
    }

    private JsonObject registrarAcesso(String usuarioId, JsonObject req) {
        if (texto(req, "Tela").isEmpty()) return erro("Tela não informada.");
        JsonObject acesso = req.deepCopy();
        acesso.addProperty("UsuarioId", usuarioId);
        listaCriada(dados, "Acessos").add(acesso);
        return ok();
    }

    /** The policies the user has not accepted; a guest has accepted none. */
    private JsonObject politicas(JsonObject usuario) {
        JsonArray aceitas = usuario == null ? new JsonArray() : lista(usuario, "PoliticasAceitas");
        JsonArray pendentes = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray("Politicas")) {
            if (!aceitas.contains(e.getAsJsonObject().get("Tipo"))) pendentes.add(e.deepCopy());
        }
        JsonObject r = ok();
        r.add("Politicas", pendentes);
        return r;
    }

    private JsonObject aceitarPolitica(JsonObject usuario, JsonObject req) {
        if (usuario == null) return semUsuario();
        JsonElement tipo = req.get("Tipo");
        boolean existe = false;
        for (JsonElement e : dados.getAsJsonArray("Politicas")) {
            if (e.getAsJsonObject().get("Tipo").equals(tipo)) existe = true;
        }
        if (!existe) return erro("Política não encontrada.");
        JsonArray aceitas = listaCriada(usuario, "PoliticasAceitas");
        aceitas.remove(tipo);
        if (req.get("Aceito").getAsBoolean()) aceitas.add(tipo);
        return ok();
    }

    private JsonObject banner() {
        JsonObject r = ok();
        for (JsonElement e : dados.getAsJsonArray("Banners")) {
            if (e.getAsJsonObject().get("Ativo").getAsBoolean()) {
                r.add("Banner", e.deepCopy());
                break;
            }
        }
        return r;
    }

    private JsonObject atualizacao(String versao) {
        if (versao == null || !versao.matches("\\d+")) return erro("Versão inválida.");
        JsonObject r = ok();
        r.addProperty("Atualizar", Integer.parseInt(versao) < dados.get("VersaoApp").getAsInt());
        return r;
    }

    private JsonObject categoriasVitrine() {
        JsonObject r = ok();
        r.add("Categorias", dados.getAsJsonArray("CategoriasVitrine").deepCopy());
        return r;
    }

    // ---- orders and ratings ------------------------------------------------------------------

    /** Finished orders neither rated nor refused. */
    private JsonObject avaliacoesPendentes(JsonObject usuario) {
        JsonArray pendentes = new JsonArray();
        if (usuario != null) {
            for (JsonElement e : lista(usuario, "Pedidos")) {
                JsonObject pedido = e.getAsJsonObject();
                if (!pedido.get("Finalizado").getAsBoolean() || pedido.has("Nota") || pedido.has("AvaliacaoRecusada")) continue;
                JsonObject avaliacao = new JsonObject();
                avaliacao.addProperty("Comanda", texto(pedido, "Comanda"));
                JsonObject rest = restaurante(texto(pedido, "EstabelecimentoId"));
                if (rest != null) avaliacao.add("Estabelecimento", rest.deepCopy());
                pendentes.add(avaliacao);
            }
        }
        JsonObject r = ok();
        r.add("Avaliacoes", pendentes);
        return r;
    }

    private JsonObject avaliar(JsonObject usuario, JsonObject req) {
        if (usuario == null) return semUsuario();
        JsonObject pedido = pedido(usuario, texto(req, "Comanda"));
        if (pedido == null || !pedido.get("Finalizado").getAsBoolean()) return erro("Pedido não encontrado.");
        if (pedido.has("Nota")) return erro("Pedido já avaliado.");
        double nota;
        try {
            nota = Double.parseDouble(texto(req, "Nota"));
        } catch (NumberFormatException e) {
            nota = 0;
        }
        if (nota < 1 || nota > 5) return erro("Nota inválida.");
        pedido.addProperty("Nota", nota);
        pedido.addProperty("Comentario", texto(req, "Comentario"));
        return ok();
    }

    private JsonObject recusarAvaliacao(JsonObject usuario, String comanda) {
        if (usuario == null) return semUsuario();
        JsonObject pedido = pedido(usuario, comanda);
        if (pedido == null || !pedido.get("Finalizado").getAsBoolean()) return erro("Pedido não encontrado.");
        pedido.addProperty("AvaliacaoRecusada", true);
        return ok();
    }

    private JsonObject pedidosEmAndamento(JsonObject usuario) {
        JsonArray andamento = new JsonArray();
        if (usuario != null) {
            for (JsonElement e : lista(usuario, "Pedidos")) {
                JsonObject pedido = e.getAsJsonObject();
                if (pedido.get("Finalizado").getAsBoolean()) continue;
                JsonObject item = new JsonObject();
                item.add("Id", pedido.get("Id"));
                item.add("Comanda", pedido.get("Comanda"));
                item.add("Status", pedido.get("Status"));
                item.add("Pix", pedido.get("Pix"));
                JsonObject rest = restaurante(texto(pedido, "EstabelecimentoId"));
                if (rest != null) item.add("Estabelecimento", rest.get("Nome"));
                andamento.add(item);
            }
        }
        JsonObject r = ok();
        r.add("Pedidos", andamento);
        return r;
    }

    /** The user's finished orders summed up: how many, how much, the product ordered most. */
    private JsonObject retro(JsonObject usuario) {
        if (usuario == null) return semUsuario();
        int quantidade = 0;
        double total = 0;
        Map<String, Integer> produtos = new HashMap<>();
        String favorito = null;
        for (JsonElement e : lista(usuario, "Pedidos")) {
            JsonObject pedido = e.getAsJsonObject();
            if (!pedido.get("Finalizado").getAsBoolean()) continue;
            quantidade++;
            total += pedido.get("Valor").getAsDouble();
            for (JsonElement i : lista(pedido, "Itens")) {
                String produto = texto(i.getAsJsonObject(), "Produto");
                int soma = produtos.getOrDefault(produto, 0) + inteiro(i.getAsJsonObject(), "Quantidade");
                produtos.put(produto, soma);
                if (favorito == null || soma > produtos.get(favorito)) favorito = produto;
            }
        }
        JsonObject r = ok();
        r.addProperty("QuantidadePedidos", quantidade);
        r.addProperty("ValorTotal", Math.round(total * 100) / 100.0);
        r.addProperty("ProdutoFavorito", favorito);
        return r;
    }

    // ---- helpers -----------------------------------------------------------------------------

    static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("Sucesso", true);
        return r;
    }

    static JsonObject erro(String mensagem) {
        JsonObject r = new JsonObject();
        r.addProperty("Sucesso", false);
        r.addProperty("Mensagem", mensagem);
        return r;
    }

    private static JsonObject semUsuario() {
        return erro("Usuário não identificado.");
    }

    private JsonObject restaurante(String id) {
        if (id == null || !id.matches("\\d+")) return null;
        for (JsonElement e : dados.getAsJsonArray("Estabelecimentos")) {
            if (inteiro(e.getAsJsonObject(), "Id") == Integer.parseInt(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject cep(String numeros) {
        for (JsonElement e : dados.getAsJsonArray("Ceps")) {
            if (digitos(texto(e.getAsJsonObject(), "Cep")).equals(numeros)) return e.getAsJsonObject();
        }
        return null;
    }

    private double[] pontoDoCep(String cep) {
        JsonObject achado = cep == null ? null : cep(digitos(cep));
        return achado == null ? null : ponto(texto(achado, "Latitude"), texto(achado, "Longitude"));
    }

    private static JsonObject enderecoDoUsuario(JsonObject usuario, int id) {
        for (JsonElement e : lista(usuario, "Enderecos")) {
            if (inteiro(e.getAsJsonObject(), "EnderecoId") == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject pedido(JsonObject usuario, String comanda) {
        for (JsonElement e : lista(usuario, "Pedidos")) {
            if (texto(e.getAsJsonObject(), "Comanda").equals(comanda)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean entrega(JsonObject restaurante, double[] ponto) {
        return distancia(restaurante, ponto) <= restaurante.get("RaioEntregaKm").getAsDouble();
    }

    /** Haversine distance in km from the restaurant to the point. */
    static double distancia(JsonObject restaurante, double[] ponto) {
        JsonObject loc = restaurante.getAsJsonObject("Localizacao");
        double lat1 = Math.toRadians(loc.get("Latitude").getAsDouble());
        double lat2 = Math.toRadians(ponto[0]);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(ponto[1] - loc.get("Longitude").getAsDouble());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A point from text coordinates; null when either is missing, not a number, or both are 0. */
    private static double[] ponto(String latitude, String longitude) {
        try {
            double lat = Double.parseDouble(latitude);
            double lon = Double.parseDouble(longitude);
            return lat == 0 && lon == 0 ? null : new double[]{lat, lon};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject json(String corpo) {
        return JsonParser.parseString(corpo).getAsJsonObject();
    }

    private static JsonArray lista(JsonObject o, String campo) {
        return o.has(campo) && o.get(campo).isJsonArray() ? o.getAsJsonArray(campo) : new JsonArray();
    }

    private static JsonArray listaCriada(JsonObject o, String campo) {
        if (!o.has(campo) || !o.get(campo).isJsonArray()) o.add(campo, new JsonArray());
        return o.getAsJsonArray(campo);
    }

    private static String texto(JsonObject o, String campo) {
        return o.has(campo) && !o.get(campo).isJsonNull() ? o.get(campo).getAsString().trim() : "";
    }

    private static int inteiro(JsonObject o, String campo) {
        return o.has(campo) && !o.get(campo).isJsonNull() ? o.get(campo).getAsInt() : 0;
    }

    private static String digitos(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static String decodificar(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parametros(String query) {
        Map<String, String> q = new HashMap<>();
        if (query == null) return q;
        for (String par : query.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) q.put(decodificar(par.substring(0, i)), decodificar(par.substring(i + 1)));
        }
        return q;
    }
}
