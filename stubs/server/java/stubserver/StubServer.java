/*
 * Stand-in for the app's own server (the API behind R.string.url_base), which can't be had.
 * A small HTTP server on 127.0.0.1 (port from System property "stub.port", default 8089):
 * /api/... answers the app's ApiClient from data kept in memory (seeded from
 * stubserver/dados.json, see Api), and /sdk/<channel> takes what the SDKs send. Every request is
 * logged so tests can read what reached the server.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public final class StubServer {

    private static final String PARAR = "stubserver.parar";
    private static StubServer instancia;

    private final HttpServer http;
    private final Api api = new Api();
    private final List<String[]> log = new ArrayList<>();

    private StubServer(int porta) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        http.createContext("/", this::atender);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server once and returns it. */
    public static synchronized StubServer start() {
        if (instancia == null) {
            // Each Robolectric sandbox loads this class anew: the server of an earlier sandbox
            // in this JVM gives the port up first (the key holds a java.lang type, seen by all).
            Object anterior = System.getProperties().remove(PARAR);
            if (anterior instanceof Runnable) ((Runnable) anterior).run();
            try {
                instancia = new StubServer(Integer.getInteger("stub.port", 8089));
                HttpServer http = instancia.http;
                System.getProperties().put(PARAR, (Runnable) () -> http.stop(0));
            } catch (IOException e) {
                throw new IllegalStateException("stub server could not listen", e);
            }
        }
        return instancia;
    }

    /** Reloads the seed data and forgets every request. */
    public synchronized void reset() {
        api.carregar();
        log.clear();
    }

    /** Bodies (query strings for GETs) of the requests whose path ends with pathSuffix, oldest first. */
    public synchronized List<String> bodies(String pathSuffix) {
        List<String> lista = new ArrayList<>();
        for (String[] r : log) {
            if (r[0].endsWith(pathSuffix)) lista.add(r[1]);
        }
        return lista;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server at http://127.0.0.1:" + Integer.getInteger("stub.port", 8089) + "/");
        Thread.currentThread().join();
    }

    private void atender(HttpExchange troca) throws IOException {
        String metodo = troca.getRequestMethod();
        String caminho = troca.getRequestURI().getPath();
        String query = troca.getRequestURI().getRawQuery();
        String corpo = ler(troca.getRequestBody());
        int status = 200;
        JsonElement resposta;
        synchronized (this) {
            log.add(new String[]{caminho, "GET".equals(metodo) ? (query == null ? "" : query) : corpo});
            try {
                if (caminho.startsWith("/sdk/") && caminho.length() > 5) {
                    resposta = caixa(metodo);
                } else if (caminho.startsWith("/api/")) {
                    resposta = api.tratar(metodo, troca.getRequestURI().getRawPath().substring(5), query, corpo,
                            troca.getRequestHeaders().getFirst("UsuarioId"));
                } else {
                    resposta = null;
                }
                if (resposta == null) {
                    status = 404;
                    resposta = Api.erro("Recurso não encontrado.");
                }
            } catch (RuntimeException e) {
                // A body that is not the JSON the endpoint expects
                status = 400;
                resposta = Api.erro("Requisição inválida.");
            }
        }
        byte[] saida = resposta.toString().getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(status, saida.length);
        try (OutputStream os = troca.getResponseBody()) {
            os.write(saida);
        }
    }

    private JsonElement caixa(String metodo) {
        if (!"POST".equals(metodo)) return null;
        JsonObject ok = new JsonObject();
        ok.addProperty("Sucesso", true);
        return ok;
    }

    private static String ler(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bloco = new byte[4096];
        int n;
        while ((n = in.read(bloco)) > 0) buffer.write(bloco, 0, n);
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
