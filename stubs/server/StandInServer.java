// Stand-in for the app's servers (every *.example host in the code), which can't be reached from here. It answers
// the paths that ApiService and the other callers send, over HTTP on port 80 and HTTPS on 443 of this machine,
// from the data files in stubs/server-data: lists are built from the files present and paged by the request,
// downloads (/files/PATH) are the files themselves, and posts are kept and read back. Runs and tests reach it through settings
// only: the JVM's hosts file and trust store (tools/stand-in-tls.sh, surefire's argLine).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private static final Gson GSON = new Gson();
    private static boolean started;
    /** The form posts received, in order (feedback and the like). */
    public static final List<Map<String, String>> POSTS = new CopyOnWriteArrayList<>();
    /** The files uploaded, by name; each is downloaded again from /uploads/NAME. */
    public static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();

    private StandInServer() {
    }

    /** Starts the server once; a server that another class loader of this JVM started already serves. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            http.createContext("/", StandInServer::handle);
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", StandInServer::handle);
            https.start();
        } catch (BindException alreadyServing) {
            // started by this JVM under another class loader
        }
        started = true;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (FileInputStream in = new FileInputStream(System.getProperty("stand-in.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        // JSSE reads its EC curves once, through the first provider in line; under Robolectric that is
        // Conscrypt, which can't describe the binary curves, so the JDK's own providers answer that once.
        Provider[] providers = Security.getProviders();
        List<Integer> moved = new ArrayList<>();
        for (int i = 0; i < providers.length; i++) {
            if (!providers[i].getName().startsWith("Sun") && !providers[i].getName().equals("SUN")) {
                moved.add(i);
                Security.removeProvider(providers[i].getName());
            }
        }
        try {
            context.createSSLEngine();
        } finally {
            for (int i : moved) {
                Security.insertProviderAt(providers[i], i + 1);
            }
        }
        return context;
    }

    private static File data(String path) {
        return new File(System.getProperty("stand-in.data", "stubs/server-data"), path);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                upload(exchange, type, body);
                return;
            }
            Object answer = answer(exchange.getRequestURI().getPath(), params);
            if (answer instanceof File) {
                send(exchange, 200, Files.readAllBytes(((File) answer).toPath()));
            } else if (answer instanceof byte[]) {
                send(exchange, 200, (byte[]) answer);
            } else if (answer != null) {
                send(exchange, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "{\"result\":404,\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Object answer(String path, Map<String, String> params) throws IOException {
        switch (path) {
            case "/api/list/get/":
                List<JsonElement> items = array(data("lists/" + params.get("topic") + ".json"));
                return ok(Map.of("items", page(items, integer(params, "offset", 0), integer(params, "limit", 20)),
                        "total", items.size()));
            case "/api/app_skin/list/":
                return ok(Map.of("list", page(skins(null), pageStart(params, "number"), integer(params, "number", 20))));
            case "/api/emoticon/list/":
                List<JsonElement> albums = jsonFiles(data("albums"));
                int size = integer(params, "page_size", 10);
                List<JsonElement> albumPage = page(albums, pageStart(params, "page_size"), size);
                Map<String, Object> albumData = new LinkedHashMap<>();
                albumData.put("total", albums.size());
                albumData.put("page", integer(params, "page", 1));
                albumData.put("page_size", size);
                albumData.put("has_more", pageStart(params, "page_size") + albumPage.size() < albums.size() ? 1 : 0);
                albumData.put("list", albumPage);
                albumData.put("ads", List.of());
                albumData.put("banners", List.of());
                return ok(albumData);
            case "/api/lexicon/list/":
                List<String> languages = List.of(params.getOrDefault("languages", "").split(","));
                List<JsonElement> dicts = new ArrayList<>();
                for (JsonElement dict : jsonFiles(data("dicts"))) {
                    if (languages.contains(dict.getAsJsonObject().get("lang_remark").getAsString())) {
                        dicts.add(dict);
                    }
                }
                return ok(Map.of("list", dicts));
            case "/api/emoji":
                return Map.of("success", true, "data", jsonFiles(data("emoji-sets")));
            case "/api/gif_series_list":
                return listOf(gifTypes());
            case "/api/gif_list":
                return listOf(page(gifs(integer(params, "id", 0)), pageStart(params, "page_size"), integer(params, "page_size", 8)));
            case "/api/skin/get_categories/":
                return ok(skinHome(params));
            case "/api/category/get_list/":
                return ok(Map.of("categories", array(data("skin-categories.json"))));
            case "/api/skin/get_category_skins/":
                List<JsonElement> categorySkins = skins(params.get("category_id"));
                return ok(Map.of("total", categorySkins.size(), "skins", page(categorySkins, pageStart(params, "number"),
                        integer(params, "number", 20))));
            case "/api/skin/get_skin_by_name/":
                for (JsonElement skin : skins(null)) {
                    if (skin.getAsJsonObject().get("name").getAsString().equals(params.get("skin_name"))) {
                        return ok(skin);
                    }
                }
                return null;
            case "/api/app/get_version/":
                JsonObject latest = JsonParser.parseString(Files.readString(data("version.json").toPath())).getAsJsonObject();
                boolean hasNew = integer(params, "cur_vercode", 0) < latest.get("new_vercode").getAsInt();
                return ok(Map.of("has_new", hasNew, "ver_info", latest));
            case "/api/user_feedback":
                params.put("received", Long.toString(System.currentTimeMillis()));
                POSTS.add(params);
                return ok(null);
            case "/api/user_feedback_reply":
                return ok(replies(params.get("device_id"), Long.parseLong(params.getOrDefault("t", "0"))));
            case "/transliterate.ashx":
                return transliterate(params.getOrDefault("word", ""));
            default:
                if (path.startsWith("/uploads/")) {
                    return UPLOADS.get(path.substring("/uploads/".length()));
                }
                if (path.startsWith("/files/")) {
                    File file = data(path.substring("/files/".length()));
                    return file.isFile() ? file : null;
                }
                File fixed = data("static" + path + (path.endsWith("/") ? "index" : "") + ".json");
                return fixed.isFile() ? JsonParser.parseString(Files.readString(fixed.toPath())) : null;
        }
    }

    /**
     * The online transliteration of a Latin word: the lines of transliteration.tsv ("latin<TAB>script<TAB>...") whose
     * key is the word, as "script/weight|script/weight", the first the heaviest.
     */
    private static Map<String, Object> transliterate(String word) throws IOException {
        StringBuilder candidates = new StringBuilder();
        for (String line : Files.readAllLines(data("transliteration.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (fields[0].equalsIgnoreCase(word)) {
                for (int i = 1; i < fields.length; i++) {
                    candidates.append(candidates.length() > 0 ? "|" : "").append(fields[i]).append('/').append(fields.length - i);
                }
            }
        }
        return Map.of("w", word, "r", candidates.toString(), "serverBuild", "stand-in", "staleClient", false);
    }

    /**
     * The skin home: its name and banner skins (by name) from skin-home.json, and the categories of
     * skin-categories.json with their skins, paged by page and number.
     */
    private static Map<String, Object> skinHome(Map<String, String> params) throws IOException {
        List<JsonElement> categories = array(data("skin-categories.json"));
        List<Object> page = new ArrayList<>();
        for (JsonElement category : page(categories, pageStart(params, "number"), integer(params, "number", 5))) {
            JsonObject withSkins = category.getAsJsonObject().deepCopy();
            withSkins.add("top_skins", GSON.toJsonTree(page(skins(withSkins.get("id").getAsString()), 0,
                    integer(params, "top_n", 8))));
            page.add(withSkins);
        }
        JsonObject home = JsonParser.parseString(Files.readString(data("skin-home.json").toPath())).getAsJsonObject();
        List<JsonElement> banners = new ArrayList<>();
        for (JsonElement skin : skins(null)) {
            if (home.getAsJsonArray("banners").contains(skin.getAsJsonObject().get("name"))) {
                banners.add(skin);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", categories.size());
        data.put("name", home.get("name").getAsString());
        data.put("banners", banners);
        data.put("ads", List.of());
        data.put("special_categories", List.of());
        data.put("categories", page);
        return data;
    }

    /** Each skins/NAME.json, in name order; with a category id, only that category's. */
    private static List<JsonElement> skins(String categoryId) throws IOException {
        List<JsonElement> skins = new ArrayList<>();
        for (JsonElement skin : jsonFiles(data("skins"))) {
            if (categoryId == null || skin.getAsJsonObject().get("category_id").getAsString().equals(categoryId)) {
                skins.add(skin);
            }
        }
        return skins;
    }

    /** The items of a folder of JSON files, one a file, in name order. */
    private static List<JsonElement> jsonFiles(File folder) throws IOException {
        List<JsonElement> items = new ArrayList<>();
        for (File file : sorted(folder)) {
            items.add(JsonParser.parseString(Files.readString(file.toPath())));
        }
        return items;
    }

    /**
     * The replies to a device's feedback received after the time since: the n-th message the device posted is answered
     * by the n-th line of feedback-replies.json, at the time the message came.
     */
    private static List<Map<String, String>> replies(String deviceId, long since) throws IOException {
        List<JsonElement> texts = array(data("feedback-replies.json"));
        List<Map<String, String>> replies = new ArrayList<>();
        int n = 0;
        for (Map<String, String> post : POSTS) {
            if (deviceId != null && deviceId.equals(post.get("device_id")) && n < texts.size()) {
                String text = texts.get(n++).getAsString();
                if (Long.parseLong(post.get("received")) > since) {
                    replies.add(Map.of("reply", text, "reply_time", post.get("received")));
                }
            }
        }
        return replies;
    }

    /** Keeps each file of a multipart upload and answers with the address of each. */
    private static void upload(HttpExchange exchange, String type, byte[] body) throws IOException {
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String separator = new String(boundary, StandardCharsets.ISO_8859_1);
        Map<String, String> urls = new LinkedHashMap<>();
        for (String part : text.split(java.util.regex.Pattern.quote(separator))) {
            int name = part.indexOf("filename=\"");
            int start = part.indexOf("\r\n\r\n");
            if (name < 0 || start < 0) {
                continue;
            }
            String fileName = part.substring(name + 10, part.indexOf('"', name + 10));
            byte[] content = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            UPLOADS.put(fileName, content);
            urls.put(fileName, "https://api.keyboard.example/uploads/" + fileName);
        }
        send(exchange, 200, GSON.toJson(Map.of("result", true, "url_map", urls)).getBytes(StandardCharsets.UTF_8));
    }

    /** Each folder gifs/ID-NAME is a GIF category. */
    private static List<Object> gifTypes() {
        List<Object> types = new ArrayList<>();
        for (File folder : sorted(data("gifs"))) {
            String[] idName = folder.getName().split("-", 2);
            types.add(Map.of("id", Integer.parseInt(idName[0]), "name", idName[1]));
        }
        return types;
    }

    /** A category's GIFs, each named as its file without the extension. */
    private static List<Object> gifs(int id) {
        List<Object> gifs = new ArrayList<>();
        for (File folder : sorted(data("gifs"))) {
            if (folder.getName().startsWith(id + "-")) {
                for (File gif : sorted(folder)) {
                    String url = "https://api.keyboard.example/files/gifs/" + folder.getName() + "/" + gif.getName();
                    gifs.add(Map.of("Url", url, "Name", gif.getName().replaceAll("\\.[^.]*$", ""), "FirstFrameUrl", url));
                }
            }
        }
        return gifs;
    }

    private static List<File> sorted(File folder) {
        File[] files = folder.listFiles();
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        list.sort(null);
        return list;
    }

    private static List<JsonElement> array(File file) throws IOException {
        List<JsonElement> list = new ArrayList<>();
        if (file.isFile()) {
            JsonParser.parseString(Files.readString(file.toPath())).getAsJsonArray().forEach(list::add);
        }
        return list;
    }

    /** Pages start at 1. */
    private static int pageStart(Map<String, String> params, String sizeName) {
        return (integer(params, "page", 1) - 1) * integer(params, sizeName, 20);
    }

    private static <T> List<T> page(List<T> all, int offset, int limit) {
        return all.subList(Math.min(Math.max(offset, 0), all.size()), Math.min(Math.max(offset, 0) + Math.max(limit, 0), all.size()));
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", 0);
        answer.put("message", "ok");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> listOf(List<?> list) {
        return Map.of("list", list);
    }

    private static int integer(Map<String, String> params, String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.merge(name, value, (a, b) -> a + "," + b);
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
