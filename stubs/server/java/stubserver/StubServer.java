package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Test stand-in (stub server) for the app's backend: one server on 127.0.0.1, HTTPS on 443 and
 * HTTP on 80, for every host the app names (stickers-api.example, files.example,
 * uploads.memes.example, memes.example, media.example, legal-terms.example). The JVM's hosts file
 * points those names here and its trust store trusts the build's certificate
 * (System property stub.server.keystore). Answers come from {@link Estado}, seeded from
 * stubs/server/data (System property stub.server.data). GET /__reset on any host reloads the
 * seed and GET /__estado returns the whole state; stub.server.log prints each request.
 */
public final class StubServer {

    private static final String INICIADO = "stub.server.started";

    private final Estado estado = new Estado();
    private final Path datos;

    private StubServer(Path datos) throws IOException {
        this.datos = datos;
        estado.cargar(datos);
    }

    /**
     * Starts the server once per JVM. Each Robolectric sandbox loads its own copy of this class,
     * so the guard is a System property and the state lives only in the first server: other
     * copies talk to it over HTTP, as the app does.
     */
    public static synchronized void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(INICIADO) != null) return;
            try {
                new StubServer(Paths.get(System.getProperty("stub.server.data", "stubs/server/data"))).escuchar();
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            System.setProperty(INICIADO, "true");
        }
    }

    /** Reloads the seed in the running server. */
    public static void reset() {
        admin("/__reset");
    }

    /** The running server's whole state as JSON (users, stickers, follows, favourites, reports, files). */
    public static String estado() {
        return admin("/__estado");
    }

    private static String admin(String ruta) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://stickers-api.example" + ruta).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + ruta, e);
        }
    }

    /** Runs the server alone (as root, for ports 443 and 80) until the process is stopped. */
    public static void main(String[] args) {
        if (System.getProperty("stub.server.keystore") == null) {
            System.setProperty("stub.server.keystore", "target/certs/server.p12");
        }
        start();
        System.out.println("stub server on https://127.0.0.1:443 and http://127.0.0.1:80, data "
                + Paths.get(System.getProperty("stub.server.data", "stubs/server/data")).toAbsolutePath());
    }

    private void escuchar() throws Exception {
        char[] clave = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.server.keystore"))) {
            ks.load(in, clave);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, clave);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE"); // Robolectric puts Conscrypt first
        ssl.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS tables read EC parameters from the first provider when first used; under
        // Robolectric that is Conscrypt, which can't give them. Load them with it set aside.
        java.security.Provider[] proveedores = java.security.Security.getProviders();
        if (proveedores.length > 0 && proveedores[0].getName().equals("Conscrypt")) {
            java.security.Security.removeProvider("Conscrypt");
            try {
                ssl.createSSLEngine();
            } finally {
                java.security.Security.insertProviderAt(proveedores[0], 1);
            }
        }

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", this::atender);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    private void atender(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        int codigo = 500;
        try {
            byte[] cuerpo = ex.getRequestBody().readAllBytes();
            Object[] r = responder(ex, host, cuerpo);
            codigo = r == null ? 404 : r[1] == null ? 400 : 200;
            String tipo = r == null || r[1] == null ? "application/json; charset=utf-8" : (String) r[0];
            byte[] datos = codigo == 404 ? "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8)
                    : codigo == 400 ? "{\"error\":\"bad request\"}".getBytes(StandardCharsets.UTF_8)
                    : r[1] instanceof String ? ((String) r[1]).getBytes(StandardCharsets.UTF_8) : (byte[]) r[1];
            enviar(ex, codigo, tipo, datos);
        } catch (RuntimeException e) {
            e.printStackTrace();
            enviar(ex, codigo, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            if (System.getProperty("stub.server.log") != null) {
                System.out.println("stub-server " + ex.getRequestMethod() + " " + host + ex.getRequestURI() + " -> " + codigo);
            }
        }
    }

    /** {content type, String or byte[] answer (null: bad request)}, or null if nothing is there. */
    private Object[] responder(HttpExchange ex, String host, byte[] cuerpo) throws IOException {
        String ruta = ex.getRequestURI().getPath();
        Map<String, String> q = formulario(ex.getRequestURI().getRawQuery());
        String json = "application/json; charset=utf-8";
        if (ruta.equals("/__reset")) {
            estado.cargar(datos);
            return new Object[]{json, "{\"success\":1}"};
        }
        if (ruta.equals("/__estado")) return new Object[]{json, estado.volcar()};
        switch (host) {
            case "stickers-api.example":
                switch (ruta) {
                    case "/stickers_ivan.php": return new Object[]{json, estado.listar(q)};
                    case "/usuario.php": return new Object[]{json, estado.usuario(formulario(texto(cuerpo)))};
                    case "/favoritos.php": return new Object[]{json, estado.votar(formulario(texto(cuerpo)))};
                    case "/reportar.php": return new Object[]{json, estado.reportar(formulario(texto(cuerpo)))};
                    default:
                        return ruta.startsWith("/stickers/") ? imagen(estado.fichero(ruta.substring(10))) : null;
                }
            case "files.example":
            case "uploads.memes.example":
                return ruta.equals("/fichero.php") ? new Object[]{json, subir(ex, cuerpo)} : null;
            case "memes.example":
                if (ruta.equals("/text.php")) return new Object[]{json, estado.textos(q.get("idioma"))};
                return ruta.equals("/meme.php") ? new Object[]{json, estado.imagenes(q.containsKey("meme"))} : null;
            case "media.example":
                return ruta.startsWith("/stickers/memes/") ? imagen(estado.imagen(ruta.substring(16))) : null;
            case "legal-terms.example":
                return ruta.equals("/condiciones.html") ? new Object[]{"text/html; charset=utf-8", estado.condiciones()} : null;
            default:
                return null;
        }
    }

    private static Object[] imagen(byte[] datos) {
        return datos == null ? null : new Object[]{datos.length > 8 && datos[1] == 'P' ? "image/png" : "image/webp", datos};
    }

    /** multipart/form-data with "uploadedfile" (file), "permiso" and "id_user". */
    private String subir(HttpExchange ex, byte[] cuerpo) {
        String tipo = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int i = tipo.indexOf("boundary=");
        if (!ex.getRequestMethod().equals("POST") || i < 0) return null;
        byte[] limite = ("--" + tipo.substring(i + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, String> campos = new HashMap<>();
        String nombreFichero = null;
        byte[] fichero = null;
        int desde = buscar(cuerpo, limite, 0);
        while (desde >= 0) {
            int inicio = desde + limite.length + 2; // CRLF after the boundary
            int fin = buscar(cuerpo, limite, inicio);
            if (fin < 0) break;
            int cabecera = buscar(cuerpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), inicio);
            if (cabecera < 0 || cabecera > fin) break;
            String cabeceras = new String(cuerpo, inicio, cabecera - inicio, StandardCharsets.UTF_8);
            byte[] valor = java.util.Arrays.copyOfRange(cuerpo, cabecera + 4, Math.max(cabecera + 4, fin - 2));
            String nombre = parametro(cabeceras, "name");
            if ("uploadedfile".equals(nombre)) {
                nombreFichero = parametro(cabeceras, "filename");
                fichero = valor;
            } else if (nombre != null) {
                campos.put(nombre, new String(valor, StandardCharsets.UTF_8).trim());
            }
            desde = fin;
        }
        if (fichero == null) return null;
        return estado.subir(nombreFichero, fichero, Estado.entero(campos.get("permiso")), Estado.entero(campos.get("id_user")));
    }

    private static String parametro(String cabeceras, String clave) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + clave + "=\"([^\"]*)\"").matcher(cabeceras);
        return m.find() ? m.group(1) : null;
    }

    private static int buscar(byte[] datos, byte[] patron, int desde) {
        fuera:
        for (int i = Math.max(desde, 0); i <= datos.length - patron.length; i++) {
            for (int j = 0; j < patron.length; j++) if (datos[i + j] != patron[j]) continue fuera;
            return i;
        }
        return -1;
    }

    private static String texto(byte[] cuerpo) {
        return new String(cuerpo, StandardCharsets.UTF_8);
    }

    /** Decodes a=b&c=d; a key without '=' (or the "null" that comprobarIdOnesignal sends first) maps to "". */
    private static Map<String, String> formulario(String datos) {
        Map<String, String> campos = new HashMap<>();
        if (datos == null) return campos;
        for (String par : datos.split("&")) {
            if (par.isEmpty()) continue;
            int igual = par.indexOf('=');
            String clave = igual < 0 ? par : par.substring(0, igual);
            String valor = igual < 0 ? "" : par.substring(igual + 1);
            campos.put(URLDecoder.decode(clave, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
        }
        return campos;
    }

    private static void enviar(HttpExchange ex, int codigo, String tipo, byte[] datos) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(codigo, head ? -1 : datos.length == 0 ? -1 : datos.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(datos);
        }
    }
}
