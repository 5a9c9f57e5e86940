package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * Test stand-in (stub server): the in-memory state of the app's backend (users, stickers with their
 * publish and ban state, follows, favourites, which are the votes, reports, stored files, memes,
 * decorations and texts by language), loaded from the seed in stubs/server/data. Every answer is
 * JSON computed from this state in the shape that Api and ObtenerMemes parse.
 */
final class Estado {

    static final String URL_FICHEROS = "https://stickers-api.example/stickers/";
    static final String AVATAR = "avatar.webp";

    static final class Usuario {
        int id;
        String nombre = "", correo = "", google = "null", oneSignal = "", tipo = "", imagen = "", fondo = "null";
    }

    static final class Sticker {
        int id, idU, catId, publico = 1, baneado;
        String image;
    }

    private final TreeMap<Integer, Usuario> usuarios = new TreeMap<>();
    private final TreeMap<Integer, Sticker> stickers = new TreeMap<>();
    /** Pairs {seguidor, seguido} and {usuario, sticker}, in the order they were made. */
    private final Set<List<Integer>> seguidos = new LinkedHashSet<>();
    private final Set<List<Integer>> favoritos = new LinkedHashSet<>();
    private final List<String> reportes = new ArrayList<>();
    private final Map<String, byte[]> ficheros = new TreeMap<>();
    private final Map<String, byte[]> memes = new TreeMap<>();
    private final Map<String, byte[]> decoraciones = new TreeMap<>();
    private final Map<String, List<String>> textos = new TreeMap<>();
    private byte[] condiciones = new byte[0];

    /** Drops everything and loads the seed again. */
    synchronized void cargar(Path datos) throws IOException {
        usuarios.clear(); stickers.clear(); seguidos.clear(); favoritos.clear(); reportes.clear();
        ficheros.clear(); memes.clear(); decoraciones.clear(); textos.clear();
        for (String[] f : filas(datos.resolve("usuarios.tsv"))) {
            Usuario u = new Usuario();
            u.id = Integer.parseInt(f[0]);
            u.nombre = f[1]; u.correo = f[2]; u.google = f[3]; u.oneSignal = f[4]; u.tipo = f[5];
            u.imagen = f[6].isEmpty() ? "" : URL_FICHEROS + f[6];
            u.fondo = f[7].equals("null") ? "null" : URL_FICHEROS + f[7];
            usuarios.put(u.id, u);
        }
        for (String[] f : filas(datos.resolve("stickers.tsv"))) {
            Sticker s = new Sticker();
            s.id = Integer.parseInt(f[0]); s.image = f[1]; s.idU = Integer.parseInt(f[2]);
            s.catId = Integer.parseInt(f[3]); s.publico = Integer.parseInt(f[4]); s.baneado = Integer.parseInt(f[5]);
            stickers.put(s.id, s);
        }
        for (String[] f : filas(datos.resolve("seguidos.tsv"))) seguidos.add(par(f[0], f[1]));
        for (String[] f : filas(datos.resolve("favoritos.tsv"))) favoritos.add(par(f[0], f[1]));
        leerCarpeta(datos.resolve("stickers"), ficheros);
        leerCarpeta(datos.resolve("memes"), memes);
        leerCarpeta(datos.resolve("decoraciones"), decoraciones);
        try (Stream<Path> l = Files.list(datos.resolve("textos"))) {
            for (Path p : (Iterable<Path>) l::iterator) {
                List<String> lineas = new ArrayList<>();
                for (String t : Files.readAllLines(p, StandardCharsets.UTF_8)) if (!t.isBlank()) lineas.add(t.trim());
                textos.put(p.getFileName().toString().replace(".txt", ""), lineas);
            }
        }
        condiciones = Files.readAllBytes(datos.resolve("condiciones.html"));
    }

    private static List<String[]> filas(Path p) throws IOException {
        List<String[]> filas = new ArrayList<>();
        for (String l : Files.readAllLines(p, StandardCharsets.UTF_8)) {
            if (!l.isBlank() && !l.startsWith("#")) filas.add(l.split("\t", -1));
        }
        return filas;
    }

    private static void leerCarpeta(Path carpeta, Map<String, byte[]> destino) throws IOException {
        try (Stream<Path> l = Files.list(carpeta)) {
            for (Path p : (Iterable<Path>) l::iterator) destino.put(p.getFileName().toString(), Files.readAllBytes(p));
        }
    }

    private static List<Integer> par(Object a, Object b) {
        return Arrays.asList(Integer.valueOf(a.toString().trim()), Integer.valueOf(b.toString().trim()));
    }

    // ---- stickers_ivan.php ----

    /** feed (memes = last id seen, 0 for the first page), mios, user or favoritos. */
    synchronized String listar(Map<String, String> q) {
        List<Sticker> lista = new ArrayList<>();
        if (q.containsKey("mios")) {
            int u = entero(q.get("mios"));
            for (Sticker s : stickers.descendingMap().values()) if (s.idU == u) lista.add(s);
        } else if (q.containsKey("user")) {
            int u = entero(q.get("user"));
            for (Sticker s : stickers.descendingMap().values()) if (s.idU == u && publico(s)) lista.add(s);
        } else if (q.containsKey("favoritos")) {
            int u = entero(q.get("favoritos"));
            for (List<Integer> f : favoritos) {
                Sticker s = stickers.get(f.get(1));
                if (f.get(0) == u && s != null && s.baneado == 0) lista.add(s);
            }
        } else if (q.containsKey("memes")) {
            int desde = entero(q.get("memes"));
            int pagina = Integer.getInteger("stub.server.pagina", 20);
            for (Sticker s : stickers.descendingMap().values()) {
                if (lista.size() >= pagina) break;
                if (publico(s) && (desde <= 0 || s.id < desde)) lista.add(s);
            }
        } else {
            return null;
        }
        List<String> json = new ArrayList<>();
        for (Sticker s : lista) json.add(json(s));
        return lista(json);
    }

    private static boolean publico(Sticker s) {
        return s.publico == 1 && s.baneado == 0;
    }

    int votos(int idSticker) {
        int n = 0;
        for (List<Integer> f : favoritos) if (f.get(1) == idSticker) n++;
        return n;
    }

    // ---- usuario.php: one method per Dradanor_01 action; null means a bad request ----

    synchronized String usuario(Map<String, String> p) {
        String accion = p.getOrDefault("Dradanor_01", "");
        Usuario u;
        Sticker s;
        switch (accion) {
            case "insert":
                if (p.getOrDefault("id_one_signal", "").isEmpty()) return null;
                u = porOneSignal(p.get("id_one_signal"));
                return lista(json(u != null ? u : crear(p.get("id_one_signal"))));
            case "comprobaronesignal":
                u = usuarios.get(entero(p.get("id_user")));
                String os = p.getOrDefault("id_one_signal", "");
                if (u == null) u = porOneSignal(os);
                if (u == null) u = crear(os);
                if (!os.isEmpty()) u.oneSignal = os;
                return lista(json(u));
            case "update":
                String google = p.getOrDefault("user_id_google", "");
                if (google.isEmpty() || google.equals("null")) return null;
                u = null;
                for (Usuario x : usuarios.values()) if (x.google.equals(google)) u = x;
                if (u == null) u = porOneSignal(p.getOrDefault("id_one_signal", ""));
                if (u == null) u = crear(p.getOrDefault("id_one_signal", ""));
                u.google = google;
                if (!p.getOrDefault("id_one_signal", "").isEmpty()) u.oneSignal = p.get("id_one_signal");
                if (!p.getOrDefault("correo", "").isEmpty()) u.correo = p.get("correo");
                if (!p.getOrDefault("nombre", "").isEmpty()) u.nombre = p.get("nombre");
                if (!p.getOrDefault("imagen", "").isEmpty()) u.imagen = p.get("imagen");
                if (p.containsKey("tipo")) u.tipo = p.get("tipo");
                return lista(json(u));
            case "updatenombre":
                u = usuarios.get(entero(p.get("id_user")));
                if (u == null || p.getOrDefault("nombre", "").isBlank()) return exito(false);
                u.nombre = p.get("nombre").trim();
                return lista(json(u));
            case "eliminarSticker":
                Sticker borrado = stickers.remove(entero(p.get("id_sticker")));
                if (borrado == null) return exito(false);
                favoritos.removeIf(f -> f.get(1) == borrado.id);
                ficheros.remove(borrado.image);
                return exito(true);
            case "publicar":
                s = stickers.get(entero(p.get("id_sticker")));
                if (s == null) return exito(false);
                int nuevo = entero(p.get("accion"));
                if (s.baneado == 0 && nuevo >= 0 && nuevo <= 2) s.publico = nuevo;
                return lista(json(s));
            case "get":
                String nombre = p.getOrDefault("nombre", "").trim();
                if (nombre.startsWith("@")) nombre = nombre.substring(1);
                for (Usuario x : usuarios.values()) if (x.nombre.equalsIgnoreCase(nombre)) return lista(json(x));
                return lista(new ArrayList<>());
            case "getid":
                u = usuarios.get(entero(p.get("id")));
                return u == null ? lista(new ArrayList<>()) : lista(json(u));
            case "setseguido":
            case "deleteseguido":
                int seguidor = entero(p.get("id_seguidor")), seguido = entero(p.get("id_seguido"));
                if (!usuarios.containsKey(seguidor) || !usuarios.containsKey(seguido)) return exito(false);
                List<Integer> par = par(seguidor, seguido);
                return exito(accion.equals("setseguido") ? seguidos.add(par) : seguidos.remove(par));
            case "getseguido":
                return usuarios(entero(p.get("id_seguidor")), 0, 1);
            case "getseguidores":
                return usuarios(entero(p.get("id_seguido")), 1, 0);
            case "getdestacados":
                return destacados();
            case "getnpublicaciones":
                int id = entero(p.get("id_user"));
                return cuenta("npublicaciones", stickers.values().stream().filter(x -> x.idU == id && publico(x)).count());
            case "getnsegidos":
                return cuenta("nsegidos", contar(seguidos, 0, entero(p.get("id_user"))));
            case "getnsegidores":
                return cuenta("nsegidores", contar(seguidos, 1, entero(p.get("id_user"))));
            default:
                return null;
        }
    }

    private Usuario porOneSignal(String oneSignal) {
        for (Usuario u : usuarios.values()) if (!oneSignal.isEmpty() && u.oneSignal.equals(oneSignal)) return u;
        return null;
    }

    private Usuario crear(String oneSignal) {
        Usuario u = new Usuario();
        u.id = usuarios.isEmpty() ? 1 : usuarios.lastKey() + 1;
        u.nombre = "Usuario" + u.id;
        u.oneSignal = oneSignal;
        u.imagen = URL_FICHEROS + AVATAR;
        usuarios.put(u.id, u);
        return u;
    }

    /** Users at position otro of the follow pairs whose position este is id. */
    private String usuarios(int id, int este, int otro) {
        List<String> json = new ArrayList<>();
        for (List<Integer> f : seguidos) {
            if (f.get(este) == id && usuarios.containsKey(f.get(otro))) json.add(json(usuarios.get(f.get(otro))));
        }
        return lista(json);
    }

    private static long contar(Set<List<Integer>> pares, int posicion, int id) {
        return pares.stream().filter(f -> f.get(posicion) == id).count();
    }

    /** Users with public stickers, most followed first, then most voted. */
    private String destacados() {
        List<Usuario> lista = new ArrayList<>();
        Map<Integer, Integer> votos = new LinkedHashMap<>();
        for (Usuario u : usuarios.values()) {
            int v = 0;
            boolean alguno = false;
            for (Sticker s : stickers.values()) {
                if (s.idU == u.id && publico(s)) { alguno = true; v += votos(s.id); }
            }
            if (alguno) { lista.add(u); votos.put(u.id, v); }
        }
        lista.sort(Comparator.comparingLong((Usuario u) -> -contar(seguidos, 1, u.id))
                .thenComparingInt(u -> -votos.get(u.id)).thenComparingInt(u -> u.id));
        List<String> json = new ArrayList<>();
        for (Usuario u : lista.subList(0, Math.min(10, lista.size()))) json.add(json(u));
        return lista(json);
    }

    // ---- favoritos.php, reportar.php ----

    /** vto 1 marks the sticker favourite of the user (one vote), -1 takes it back. */
    synchronized String votar(Map<String, String> p) {
        Sticker s = stickers.get(entero(p.get("cid")));
        int u = entero(p.get("Iduser"));
        if (s == null || !usuarios.containsKey(u)) return exito(false);
        int vto = entero(p.get("vto"));
        if (vto > 0) favoritos.add(par(u, s.id));
        else if (vto < 0) favoritos.remove(par(u, s.id));
        return lista(json(s));
    }

    synchronized String reportar(Map<String, String> p) {
        int s = entero(p.get("idsticker"));
        if (!stickers.containsKey(s)) return exito(false);
        reportes.add("{\"idusuario\":" + entero(p.get("idusuario")) + ",\"idsticker\":" + s
                + ",\"descripcion\":" + texto(p.getOrDefault("descripcion", "")) + "}");
        return exito(true);
    }

    // ---- fichero.php ----

    /**
     * An icono_* or fondo_* file becomes the user's icon or background; a file named like an
     * existing sticker replaces it (and takes the publish choice); any other makes a new sticker.
     * Returns null if the upload is not acceptable.
     */
    synchronized String subir(String nombre, byte[] datos, int permiso, int idUser) {
        Usuario u = usuarios.get(idUser);
        if (u == null || nombre == null || !nombre.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") || datos.length == 0) return null;
        if (permiso < 0 || permiso > 2) permiso = 1;
        if (nombre.startsWith("icono_") || nombre.startsWith("fondo_")) {
            ficheros.put(nombre, datos);
            if (nombre.startsWith("icono_")) u.imagen = URL_FICHEROS + nombre;
            else u.fondo = URL_FICHEROS + nombre;
            return lista(json(u));
        }
        Sticker s = null;
        for (Sticker x : stickers.values()) if (x.image.equals(nombre)) s = x;
        if (s != null && s.idU != idUser) return null;
        if (s == null) {
            s = new Sticker();
            s.id = stickers.isEmpty() ? 1 : stickers.lastKey() + 1;
            s.image = nombre;
            s.idU = idUser;
            stickers.put(s.id, s);
        }
        if (s.baneado == 0) s.publico = permiso;
        ficheros.put(nombre, datos);
        return lista(json(s));
    }

    synchronized byte[] fichero(String nombre) {
        return ficheros.get(nombre);
    }

    // ---- memes.example, media.example, legal-terms.example ----

    /** meme.php?meme lists the memes, meme.php the decorations; their images are served by media.example. */
    synchronized String imagenes(boolean deMemes) {
        List<String> json = new ArrayList<>();
        int id = 1;
        for (String n : (deMemes ? memes : decoraciones).keySet()) json.add("{\"id\":" + id++ + ",\"imagen\":" + texto(n) + "}");
        return lista(json);
    }

    synchronized byte[] imagen(String nombre) {
        return memes.containsKey(nombre) ? memes.get(nombre) : decoraciones.get(nombre);
    }

    /** Texts in the language asked for, English if there are none in it. */
    synchronized String textos(String idioma) {
        List<String> lineas = textos.get(idioma == null ? "" : idioma.toLowerCase(Locale.ROOT));
        if (lineas == null) lineas = textos.getOrDefault("en", new ArrayList<>());
        List<String> json = new ArrayList<>();
        for (int i = 0; i < lineas.size(); i++) json.add("{\"id\":" + (i + 1) + ",\"texto\":" + texto(lineas.get(i)) + "}");
        return lista(json);
    }

    synchronized byte[] condiciones() {
        return condiciones;
    }

    /** The whole state, for tests: GET /__estado. */
    synchronized String volcar() {
        StringBuilder b = new StringBuilder("{\"usuarios\":[");
        String coma = "";
        for (Usuario u : usuarios.values()) {
            String j = json(u);
            b.append(coma).append(j, 0, j.length() - 1).append(",\"id_one_signal\":").append(texto(u.oneSignal))
                    .append(",\"nsegidos\":").append(contar(seguidos, 0, u.id))
                    .append(",\"nsegidores\":").append(contar(seguidos, 1, u.id)).append('}');
            coma = ",";
        }
        b.append("],\"stickers\":[");
        coma = "";
        for (Sticker s : stickers.values()) { b.append(coma).append(json(s)); coma = ","; }
        b.append("],\"seguidos\":").append(seguidos).append(",\"favoritos\":").append(favoritos)
                .append(",\"reportes\":").append(reportes).append(",\"ficheros\":[");
        coma = "";
        for (String f : ficheros.keySet()) { b.append(coma).append(texto(f)); coma = ","; }
        return b.append("]}").toString();
    }

    // ---- JSON ----

    private String json(Usuario u) {
        return "{\"idusuario\":\"" + u.id + "\",\"nombre\":" + texto(u.nombre) + ",\"correo\":" + texto(u.correo)
                + ",\"imagen\":" + texto(u.imagen) + ",\"fondo\":" + texto(u.fondo) + ",\"tipo\":" + texto(u.tipo)
                + ",\"user_id_google\":" + texto(u.google) + "}";
    }

    private String json(Sticker s) {
        Usuario u = usuarios.getOrDefault(s.idU, new Usuario());
        return "{\"id\":" + s.id + ",\"image\":" + texto(s.image) + ",\"id_u\":" + s.idU + ",\"cat_id\":" + s.catId
                + ",\"votos\":" + votos(s.id) + ",\"imagen\":" + texto(u.imagen) + ",\"fondo\":" + texto(u.fondo)
                + ",\"nombre\":" + texto(u.nombre) + ",\"publico\":" + s.publico + ",\"baneado\":" + s.baneado + "}";
    }

    private static String lista(String uno) {
        List<String> l = new ArrayList<>();
        l.add(uno);
        return lista(l);
    }

    private static String lista(List<String> objetos) {
        return "{\"MaterialWallpaper\":[" + String.join(",", objetos) + "]}";
    }

    private static String exito(boolean hecho) {
        return "{\"success\":" + (hecho ? 1 : 0) + "}";
    }

    private static String cuenta(String clave, long n) {
        return lista("{\"" + clave + "\":" + n + "}");
    }

    /** A JSON string in plain ASCII, so that a reader with any default charset gets it right. */
    static String texto(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static int entero(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
