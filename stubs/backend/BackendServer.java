// Stands in for the app's backend servers (remote config, device API, feature flags, marketing
// segments, geo lookup, the two analytics collectors and the OIDC sign-in server), which can't be
// had here. It serves the small data set in stubs/backend/data/ on 127.0.0.1 in the JSON shapes the
// app's Moshi models (se/brinevo/api/**) parse. "{{base}}" in the data becomes this server's base URL.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class BackendServer {

    /** Collector names for {@link #received(String)}. */
    public static final String REYNOLDS = "reynolds";
    public static final String BN = "bn";
    public static final String PUSH = "push";
    public static final String ORDERS = "orders";

    private static final int SEARCH_PAGE_SIZE = 10;
    private static final Pattern CONFIG_PATH = Pattern.compile("/v6\\.17/latest/android/([^/]+)/app_config\\.json");
    private static final Pattern IMAGE_PATH = Pattern.compile("/images/([^/]+)/(\\d+)x(\\d+|annan)/(\\d+)\\.(jpg|png)");

    private final File dataDir;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> authCodes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> idTokens = new ConcurrentHashMap<>();
    private final Set<String> orderTokens = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private final byte[] signingKey = new byte[32];

    private HttpServer server;
    private String baseUrl;
    // The data set, loaded at start with the base URL filled in.
    private JsonObject appConfig, configList, paywalls, legalInfo, menu, meowth, segments, oidc;
    private final Map<String, JsonObject> articlesByPath = new LinkedHashMap<>();
    private final Map<String, JsonObject> articlesById = new LinkedHashMap<>();
    private final Map<String, JsonObject> sectionsByPath = new LinkedHashMap<>();
    private final Map<String, JsonObject> tagsByPath = new LinkedHashMap<>();
    private final Map<String, JsonObject> videosByPath = new LinkedHashMap<>();
    private final Map<String, JsonObject> videosById = new LinkedHashMap<>();
    private final Map<String, JsonObject> pagesByPath = new LinkedHashMap<>();
    private JsonArray podcasts, messages, geoRegions;

    /** dataDir null: stubs/backend/data seen from the working dir. */
    public BackendServer(File dataDir) {
        this.dataDir = dataDir != null ? dataDir : findDataDir();
        random.nextBytes(signingKey);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendServer backend = new BackendServer(args.length > 1 ? new File(args[1]) : null);
        backend.start(port);
        System.out.println(backend.baseUrl());
    }

    /** data/ next to this file, seen from the working dir (the repo root or stubs/backend). */
    private static File findDataDir() {
        for (String candidate : new String[]{"stubs/backend/data", "data", "../stubs/backend/data"}) {
            File dir = new File(candidate);
            if (new File(dir, "app_config.json").isFile()) return dir;
        }
        throw new IllegalStateException("stubs/backend/data not found from " + new File("").getAbsolutePath());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        loadData();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** What a collector (reynolds, bn) or recorder (push, orders) has received, oldest first. */
    public List<String> received(String collector) {
        List<String> list = received.get(collector);
        if (list == null) return Collections.emptyList();
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** Ends every sign-in session at the provider (as a sign-out elsewhere does): ID and refresh tokens stop working. */
    public void endSessions() {
        idTokens.clear();
        refreshTokens.clear();
    }

    private void record(String collector, String body) {
        List<String> list = received.computeIfAbsent(collector, k -> Collections.synchronizedList(new ArrayList<>()));
        list.add(body);
    }

    // ---- data -------------------------------------------------------------------------------

    private JsonElement load(String name) throws IOException {
        String text = Files.readString(new File(dataDir, name).toPath(), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{{base}}", baseUrl));
    }

    private void loadData() throws IOException {
        appConfig = load("app_config.json").getAsJsonObject();
        configList = load("configs.json").getAsJsonObject();
        paywalls = load("paywall.json").getAsJsonObject();
        legalInfo = load("legalinfo.json").getAsJsonObject();
        menu = load("menu.json").getAsJsonObject();
        meowth = load("meowth.json").getAsJsonObject();
        segments = load("segments.json").getAsJsonObject();
        oidc = load("oidc.json").getAsJsonObject();
        podcasts = load("podcasts.json").getAsJsonArray();
        messages = load("messages.json").getAsJsonArray();
        geoRegions = load("geo.json").getAsJsonArray();
        for (Map<String, JsonObject> index : List.of(articlesByPath, articlesById, sectionsByPath, tagsByPath, videosByPath, videosById, pagesByPath)) {
            index.clear();
        }
        for (JsonElement e : load("articles.json").getAsJsonArray()) {
            JsonObject article = e.getAsJsonObject();
            articlesByPath.put(normalize(pathOf(str(article, "linkUrl"))), article);
            articlesById.put(tracking(article).get("contentId").getAsString(), article);
        }
        for (JsonElement e : load("sections.json").getAsJsonArray()) {
            sectionsByPath.put(normalize(str(e.getAsJsonObject(), "path")), e.getAsJsonObject());
        }
        for (JsonElement e : load("tags.json").getAsJsonArray()) {
            tagsByPath.put(normalize(str(e.getAsJsonObject(), "path")), e.getAsJsonObject());
        }
        for (JsonElement e : load("videos.json").getAsJsonArray()) {
            JsonObject video = e.getAsJsonObject();
            videosByPath.put(normalize(pathOf(str(video, "linkUrl"))), video);
            videosById.put(video.getAsJsonObject("settings").getAsJsonObject("tracking").get("contentId").getAsString(), video);
        }
        for (JsonElement e : load("pages.json").getAsJsonArray()) {
            pagesByPath.put(normalize(str(e.getAsJsonObject(), "path")), e.getAsJsonObject());
        }
    }

    // ---- HTTP plumbing ----------------------------------------------------------------------

    private static final class Req {
        String method, path, body;
        Map<String, String> query = new LinkedHashMap<>();
        HttpExchange exchange;

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    private static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private Res json(JsonElement body) {
        return json(200, body);
    }

    private Res json(int status, JsonElement body) {
        return new Res(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Res error(int status, String message) {
        return json(status, obj("error", message));
    }

    private static Res empty(int status) {
        return new Res(status, null, new byte[0]);
    }

    private static Res redirect(String location) {
        Res res = empty(302);
        res.headers.put("Location", location);
        return res;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Res res;
        try {
            Req req = new Req();
            req.exchange = exchange;
            req.method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            req.path = uri.getRawPath() == null ? "/" : URLDecoder.decode(uri.getRawPath().replace("+", "%2B"), StandardCharsets.UTF_8);
            req.query = parseForm(uri.getRawQuery());
            req.body = readBody(exchange);
            res = route(req);
        } catch (BadRequest e) {
            res = error(400, e.getMessage());
        } catch (Exception e) {
            res = error(500, String.valueOf(e));
        }
        if (res == null) res = error(404, "not found: " + exchange.getRequestURI());
        res.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        if (res.type != null) exchange.getResponseHeaders().set("Content-Type", res.type);
        boolean noBody = res.body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(res.status, noBody ? -1 : res.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(res.body);
            }
        }
        exchange.close();
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        byte[] bytes = in.readAllBytes();
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if (encoding != null && encoding.toLowerCase(Locale.ROOT).contains("gzip") && bytes.length > 0) {
            bytes = new GZIPInputStream(new ByteArrayInputStream(bytes)).readAllBytes();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    private Res route(Req req) throws IOException {
        String p = req.path;
        boolean get = req.method.equals("GET") || req.method.equals("HEAD");
        boolean post = req.method.equals("POST");
        // Remote config and its environment list.
        if (get && p.equals("/v6.17/latest/_configs.json")) return json(configList);
        Matcher config = CONFIG_PATH.matcher(p);
        if (get && config.matches()) return remoteConfig(config.group(1));
        // Feature flags, collectors, segments, geo.
        if (get && p.equals(endpointPath("meowthUrl"))) return json(meowth);
        if (post && p.equals(endpointPath("reynoldsUrl") + "collect/")) return collect(REYNOLDS, req);
        if (post && p.equals(endpointPath("bnTrackingUrl"))) return collect(BN, req);
        String segmentsBase = endpointPath("deliveranceUrl");
        if (get && p.startsWith(segmentsBase) && p.length() > segmentsBase.length()) {
            return marketingSegments(p.substring(segmentsBase.length()));
        }
        if (get && p.equals("/") && req.query.containsKey("latitude")) return geo(req);
        // Sign-in.
        if (p.startsWith("/oidc/")) return oidc(req);
        Matcher image = IMAGE_PATH.matcher(p);
        if (get && image.matches()) return image(image);
        // Device API, fixed paths.
        if (get && p.startsWith("/app-paywall/")) return paywall(p.substring("/app-paywall".length()), req);
        if (get && p.equals("/resolve-type")) return resolve(req);
        if (post && p.equals("/recommendations")) return recommendations(req);
        if (get && p.equals("/app-pod")) return podcast(req);
        if (get && p.equals("/search")) return search(req);
        if (get && p.startsWith("/app-widget/")) return topNews(p.substring("/app-widget/".length()));
        if (get && p.equals("/legalinfo")) return json(legalInfo);
        if (get && p.equals("/app-messages")) return deviceMessage(req);
        if (get && p.equals("/app-menu")) return json(menu);
        if (post && p.equals("/user/push/subscribe")) return pushSubscribe(req);
        if (get && p.equals("/user/entitlements")) return json(entitlements(userFor(req)));
        if (post && p.equals("/user/play-store-order")) return purchaseOrder(req);
        if (post && p.startsWith("/dynamic/")) return dynamicWidget(p.substring("/dynamic/".length()), req);
        // Device API, content by path.
        if (get) return content(normalize(p), req);
        return null;
    }

    // ---- remote config, flags, collectors ----------------------------------------------------

    private String endpointPath(String key) {
        return pathOf(appConfig.getAsJsonObject("endpoints").get(key).getAsString());
    }

    private Res remoteConfig(String environment) {
        for (JsonElement e : configList.getAsJsonObject("android").getAsJsonArray("exp_config")) {
            if (str(e.getAsJsonObject(), "name").equals(environment)) {
                JsonObject copy = appConfig.deepCopy();
                copy.addProperty("environment", environment);
                return json(copy);
            }
        }
        return null;
    }

    private Res collect(String collector, Req req) {
        if (req.body.isEmpty()) throw new BadRequest("empty hit");
        if (collector.equals(REYNOLDS)) {
            // Measurement-protocol hits, one per line; each needs a hit type, client id and property.
            for (String line : req.body.split("\n")) {
                if (line.isBlank()) continue;
                Map<String, String> hit = parseForm(line);
                if (!hit.containsKey("t") || !hit.containsKey("cid") || !hit.containsKey("tid")) {
                    throw new BadRequest("hit lacks t, cid or tid: " + line);
                }
                record(collector, line);
            }
        } else {
            JsonParser.parseString(req.body);
            record(collector, req.body);
        }
        return empty(204);
    }

    private Res marketingSegments(String clientId) {
        JsonElement list = segments.getAsJsonObject("clients").get(clientId);
        return json(obj("message", "success", "marketing_segments", list != null ? list : segments.get("default")));
    }

    private Res geo(Req req) {
        double lat = number(req.query.get("latitude")), lon = number(req.query.get("longitude"));
        for (JsonElement e : geoRegions) {
            JsonObject r = e.getAsJsonObject();
            if (lat >= r.get("latFrom").getAsDouble() && lat <= r.get("latTo").getAsDouble()
                    && lon >= r.get("lonFrom").getAsDouble() && lon <= r.get("lonTo").getAsDouble()) {
                return json(obj("bongeoCode", r.get("bongeoCode"), "bongeoRegionCode", r.get("bongeoRegionCode"),
                        "bongeoLanCode", r.get("bongeoLanCode")));
            }
        }
        return error(404, "no region for " + lat + "," + lon);
    }

    // ---- content -----------------------------------------------------------------------------

    /** GET {path}: the app asks for a section, article, tag page, web-TV article or web page. */
    private Res content(String path, Req req) {
        JsonObject section = sectionsByPath.get(path);
        // A section marked with a status answers that error (a section whose server is down).
        if (section != null && section.has("status")) return error(section.get("status").getAsInt(), "unavailable");
        if (section != null) return json(section(section, req.query));
        JsonObject article = articlesByPath.get(path);
        if (article != null) return json(gated(article));
        JsonObject tag = tagsByPath.get(path);
        if (tag != null) return json(tagPage(tag));
        JsonObject video = videosByPath.get(path);
        if (video != null) return json(video(video));
        JsonObject page = pagesByPath.get(path);
        if (page != null) {
            String html = "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + str(page, "title")
                    + "</title></head><body><h1>" + str(page, "title") + "</h1><p>" + str(page, "body") + "</p></body></html>";
            return new Res(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    private JsonObject section(JsonObject section, Map<String, String> query) {
        List<JsonObject> articles = new ArrayList<>();
        for (JsonElement id : section.getAsJsonArray("articles")) articles.add(articlesById.get(id.getAsString()));
        int offset = (int) number(query.getOrDefault("offset", "0"));
        int limit = (int) number(query.getOrDefault("limit", String.valueOf(articles.size())));
        articles = articles.subList(Math.min(offset, articles.size()), Math.min(offset + Math.max(limit, 0), articles.size()));
        JsonArray widgets = new JsonArray();
        if (!articles.isEmpty()) widgets.add(teaserWidget(articles, section.get("pageName").getAsString()));
        JsonArray videoItems = new JsonArray();
        for (JsonElement id : section.getAsJsonArray("videos")) {
            JsonObject video = videosById.get(id.getAsString());
            videoItems.add(obj("type", "webtv-teaser-item", "headline", video.get("headline"), "image", video.get("image"),
                    "link", webTvLink(video), "tracking", null));
        }
        if (videoItems.size() > 0 && offset == 0) widgets.add(obj("type", "webtv-teaser", "items", videoItems));
        if (section.has("dynamic") && !section.get("dynamic").isJsonNull() && offset == 0) {
            widgets.add(obj("type", "dynamic-widget", "source", section.get("dynamic")));
        }
        String url = baseUrl + str(section, "path");
        JsonObject settings = settings(str(section, "pageName"), str(section, "title"), "section", section.getAsJsonArray("sections"), url, false);
        // A section with ads: an ad space after the teasers, and the section's ad settings (the ad unit).
        if (section.has("ads")) {
            JsonObject ads = section.getAsJsonObject("ads");
            JsonObject space = obj("slotName", ads.get("slotName"), "slotNameNo", 1, "pos", ads.get("pos"),
                    "sizes", arr(obj("width", ads.get("width"), "height", ads.get("height"))), "initialSize", null, "prebidEnabled", false);
            if (offset == 0) widgets.add(obj("type", "ad-space-multiplatform", "dfp", obj("mobile", space, "tablet", space)));
            settings.add("ads", obj("adsDisabled", false, "dfp", obj("pageType", "section", "adUnitId", ads.get("adUnitId"),
                    "slotName", ads.get("slotName"), "slotNameNo", 1, "fullScreenPos", null, "fullScreenSizes", null)));
        }
        return obj("banner", offset == 0 ? section.get("banner") : null, "linkUrl", url, "column", obj("widgets", widgets), "settings", settings);
    }

    private JsonObject settings(String pageName, String title, String contentType, JsonArray sections, String linkUrl,
                                boolean premium) {
        return obj("ads", obj("adsDisabled", true), "tracking", obj("contentId", pageName, "pageName", pageName, "title", title,
                "isPremium", premium, "contentType", contentType, "sections", sections, "linkUrl", linkUrl));
    }

    /** A teaser widget: one full-width row per article, with its top picture and headline. */
    private JsonObject teaserWidget(List<JsonObject> articles, String placement) {
        JsonArray rows = new JsonArray();
        for (JsonObject article : articles) {
            JsonArray components = new JsonArray();
            if (topImage(article) != null) components.add(obj("type", "image", "image", topImage(article)));
            components.add(obj("type", "headline", "styledText", styledText(str(article, "headline"))));
            JsonObject cell = obj("components", components, "link", articleLink(article));
            rows.add(obj("layout", "100", "link", articleLink(article), "cells", arr(cell)));
        }
        // The widget's impression: the event the app reports once a row of it is shown.
        JsonObject impression = obj("eventName", "impression", "eventParams", arr(obj("key", "placement", "value", placement)));
        return obj("type", "teaser", "rows", rows, "tracking", obj("category", placement, "label", "teaser", "impression", impression), "vignette", null);
    }

    /** Premium articles come without their full body: nobody here has entitlements (all unpaid). */
    private JsonObject gated(JsonObject article) {
        if (!article.get("isPremium").getAsBoolean()) return article;
        JsonObject copy = article.deepCopy();
        JsonArray items = new JsonArray();
        int keep = paywalls.get("keepBodyItems").getAsInt();
        for (JsonElement e : copy.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            String type = str(item, "type");
            if (type.equals("article-body")) {
                JsonArray body = item.getAsJsonArray("items");
                JsonArray kept = new JsonArray();
                for (int i = 0; i < Math.min(keep, body.size()); i++) kept.add(body.get(i));
                item.add("items", kept);
                items.add(item);
                items.add(paywallItem("default", id(article)));
            } else {
                items.add(item);
            }
        }
        copy.add("items", items);
        tracking(copy).addProperty("userHasAccess", false);
        tracking(copy).addProperty("contentAccessStatus", "locked");
        return copy;
    }

    private JsonObject paywallItem(String variant, String articleId) {
        JsonObject variants = paywalls.getAsJsonObject("variants");
        JsonObject paywall = (variants.has(variant) ? variants.getAsJsonObject(variant)
                : variants.getAsJsonObject("default")).deepCopy();
        paywall.getAsJsonObject("additionalOrderInfo").addProperty("articleId", articleId);
        return paywall;
    }

    /** GET /app-paywall{article path}?site=&variant=: the native paywall for that article. */
    private Res paywall(String path, Req req) {
        JsonObject article = articlesByPath.get(normalize(path));
        JsonObject video = videosByPath.get(normalize(path));
        if (article == null && video == null) return null;
        if (req.query.get("site") == null) throw new BadRequest("site missing");
        String variant = req.query.getOrDefault("variant", "default");
        JsonObject item = paywallItem(variant.isEmpty() ? "default" : variant, article != null ? id(article) : id(video));
        return json(obj("type", "app-paywall", "items", arr(item), "linkUrl", str(article != null ? article : video, "linkUrl"),
                "settings", article != null ? article.get("settings")
                        : settings("paywall", str(video, "headline"), "video", new JsonArray(), str(video, "linkUrl"), true)));
    }

    /** A premium video answers with the paywall item instead (all unpaid here). */
    private JsonObject video(JsonObject video) {
        if (!video.get("isPremium").getAsBoolean()) return video;
        return obj("type", "app-paywall", "items", arr(paywallItem("default", id(video))), "linkUrl", str(video, "linkUrl"),
                "settings", null);
    }

    private JsonObject tagPage(JsonObject tag) {
        List<JsonObject> tagged = new ArrayList<>();
        for (JsonObject article : articlesById.values()) {
            if (tagPaths(article).contains(normalize(str(tag, "path")))) tagged.add(article);
        }
        JsonArray items = arr(obj("type", "tag-page-headline", "text", tag.get("name")),
                obj("type", "tag-page-description", "items", arr(styledText(str(tag, "description")))), tagPageTeasers(tagged));
        String url = baseUrl + str(tag, "path");
        return obj("settings", settings("tag/" + str(tag, "name"), str(tag, "name"), "tag-page", arr(new JsonPrimitive("tag")), url, false),
                "name", tag.get("name"), "items", items, "linkUrl", url);
    }

    private JsonObject tagPageTeasers(List<JsonObject> articles) {
        JsonArray teasers = new JsonArray();
        for (JsonObject article : articles) teasers.add(tagPageTeaser(article));
        return obj("type", "tag-page-teasers", "items", teasers);
    }

    private JsonObject tagPageTeaser(JsonObject article) {
        String preamble = preamble(article);
        return obj("type", "tag-page-teaser", "publishDateFormatted", publishDate(article), "headline", article.get("headline"),
                "headlineFontScale", 1.0, "subHeadline", preamble == null ? null : styledText(preamble), "image", topImage(article),
                "link", articleLink(article), "tracking", null, "imageUrl", null, "isPremium", article.get("isPremium"));
    }

    /** GET /search?q=&page=&google=: substring search over headlines and texts, 1-based pages. */
    private Res search(Req req) {
        String q = req.query.get("q");
        if (q == null) throw new BadRequest("q missing");
        int page = (int) number(req.query.getOrDefault("page", "1"));
        if (page < 1) throw new BadRequest("page is 1-based");
        String needle = q.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        if (!needle.isEmpty()) {
            for (JsonObject article : articlesById.values()) {
                StringBuilder text = new StringBuilder(str(article, "headline"));
                collectTexts(article.get("items"), text);
                if (text.toString().toLowerCase(Locale.ROOT).contains(needle)) hits.add(article);
            }
        }
        JsonArray result = new JsonArray();
        int from = (page - 1) * SEARCH_PAGE_SIZE;
        for (int i = from; i < Math.min(from + SEARCH_PAGE_SIZE, hits.size()); i++) result.add(tagPageTeaser(hits.get(i)));
        return json(obj("search", q, "searchResult", result, "emptyText", hits.isEmpty() ? "No results for \"" + q + "\"" : null,
                "emptyIcon", null));
    }

    private static void collectTexts(JsonElement element, StringBuilder out) {
        if (element == null || element.isJsonNull()) return;
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) collectTexts(e, out);
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                if (e.getKey().equals("text") && e.getValue().isJsonPrimitive()) out.append('\n').append(e.getValue().getAsString());
                else if (e.getValue().isJsonArray() || e.getValue().isJsonObject()) collectTexts(e.getValue(), out);
            }
        }
    }

    /** GET /resolve-type?flashId= or ?articleUrl=: what kind of content an id or URL names. */
    private Res resolve(Req req) {
        String flashId = req.query.get("flashId");
        if (flashId != null) {
            JsonObject article = articlesById.get(flashId);
            if (article != null) return json(articleLink(article));
            JsonObject video = videosById.get(flashId);
            return video == null ? null : json(webTvLink(video));
        }
        String url = req.query.get("articleUrl");
        if (url == null) throw new BadRequest("flashId or articleUrl missing");
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            throw new BadRequest("bad articleUrl: " + url);
        }
        if (uri.getHost() != null && !baseUrl.equals(uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort())) {
            return json(link("external", url));
        }
        String path = normalize(uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath());
        if (articlesByPath.containsKey(path)) return json(articleLink(articlesByPath.get(path)));
        if (sectionsByPath.containsKey(path)) return json(link("standard-section", baseUrl + str(sectionsByPath.get(path), "path")));
        if (tagsByPath.containsKey(path)) return json(link("tag-page", baseUrl + str(tagsByPath.get(path), "path")));
        if (videosByPath.containsKey(path)) return json(webTvLink(videosByPath.get(path)));
        if (pagesByPath.containsKey(path)) return json(link("internal-web", baseUrl + str(pagesByPath.get(path), "path")));
        return null;
    }

    /** POST /recommendations {contentId, clientId, userId}: articles sharing a tag with contentId. */
    private Res recommendations(Req req) {
        JsonObject request = bodyObject(req);
        String contentId = requireString(request, "contentId");
        List<JsonObject> related = related(contentId, 3);
        return json(obj("type", "additional-exits", "items",
                arr(obj("type", "tag-page-headline", "text", "Read more"), tagPageTeasers(related))));
    }

    /** POST /dynamic/{recommended|latest}: a teaser widget for the article in the body. */
    private Res dynamicWidget(String kind, Req req) {
        JsonObject request = bodyObject(req);
        String contentId = requireString(request, "contentId");
        int limit = (int) number(req.query.getOrDefault("limit", "3"));
        List<JsonObject> articles;
        if (kind.equals("recommended")) {
            articles = related(contentId, limit);
        } else if (kind.equals("latest")) {
            articles = new ArrayList<>(articlesById.values());
            articles.removeIf(a -> id(a).equals(contentId));
            articles.sort((a, b) -> str(tracking(b), "publishDate").compareTo(str(tracking(a), "publishDate")));
            articles = articles.subList(0, Math.min(limit, articles.size()));
        } else {
            return null;
        }
        return json(teaserWidget(articles, "dynamic-" + kind));
    }

    /** Other articles ranked by tags shared with the given one, then newest first. */
    private List<JsonObject> related(String contentId, int limit) {
        JsonObject source = articlesById.get(contentId);
        Set<String> tags = source == null ? Collections.emptySet() : tagPaths(source);
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject a : articlesById.values()) if (!id(a).equals(contentId)) others.add(a);
        others.sort((a, b) -> {
            int shared = Long.compare(tagPaths(b).stream().filter(tags::contains).count(),
                    tagPaths(a).stream().filter(tags::contains).count());
            return shared != 0 ? shared : str(tracking(b), "publishDate").compareTo(str(tracking(a), "publishDate"));
        });
        return others.subList(0, Math.min(Math.max(limit, 0), others.size()));
    }

    /** GET /app-pod?link=: the podcast episode stored under that link (or its path). */
    private Res podcast(Req req) {
        String link = req.query.get("link");
        if (link == null) throw new BadRequest("link missing");
        for (JsonElement e : podcasts) {
            JsonObject pod = e.getAsJsonObject();
            if (str(pod, "link").equals(link) || pathOf(str(pod, "link")).equals(normalize(pathOf(link)))) {
                JsonObject body = pod.deepCopy();
                body.remove("link");
                return json(body);
            }
        }
        return json(404, obj("error", "no podcast at " + link, "link", link("browser", link)));
    }

    /** GET /app-widget/topnews/[section]: the top article of that section for the home-screen widget. */
    private Res topNews(String widgetPath) {
        if (!widgetPath.startsWith("topnews")) return null;
        String rest = widgetPath.substring("topnews".length());
        JsonObject section = sectionsByPath.get(normalize(rest.isEmpty() ? "/" : rest));
        if (section == null || section.getAsJsonArray("articles").size() == 0) return null;
        JsonObject article = articlesById.get(section.getAsJsonArray("articles").get(0).getAsString());
        JsonObject headline = obj("styledText", styledText(str(article, "headline")), "fontSize", null, "fontScale", null);
        return json(obj("type", "topnews", "content",
                obj("headline", headline, "image", topImage(article), "linkUrl", article.get("linkUrl"))));
    }

    /** GET /app-messages?appName=&os=&system=&version=: the first message whose filter matches. */
    private Res deviceMessage(Req req) {
        for (JsonElement e : messages) {
            JsonObject match = e.getAsJsonObject().getAsJsonObject("match");
            if (!matches(match, "appName", req.query.get("appName")) || !matches(match, "os", req.query.get("os"))) continue;
            String version = req.query.get("version");
            if (match.has("minVersion") && version != null && compareVersions(version, str(match, "minVersion")) < 0) continue;
            return json(e.getAsJsonObject().get("message"));
        }
        return empty(204);
    }

    private static boolean matches(JsonObject filter, String key, String value) {
        return !filter.has(key) || (value != null && filter.get(key).getAsString().equalsIgnoreCase(value));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? parseIntOr(x[i]) : 0, i < y.length ? parseIntOr(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static int parseIntOr(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- user: push, entitlements, orders ----------------------------------------------------

    private Res pushSubscribe(Req req) {
        JsonObject doc = bodyObject(req);
        for (String key : new String[]{"appName", "fcmToken", "appPushId"}) requireString(doc, key);
        if (!doc.has("tags") || !doc.get("tags").isJsonArray()) throw new BadRequest("tags missing");
        record(PUSH, gson.toJson(doc));
        return empty(200);
    }

    /** Nobody has entitlements here: every answer is unpaid; a signed-in user gets a name. */
    private JsonObject entitlements(JsonObject user) {
        JsonObject ga = obj("accountSource", user == null ? "anonymous" : "registered");
        return obj("isSubscriber", false, "isPremiumMax", false, "isInAppPurchase", false, "message", null,
                "trackingInfo", obj("googleAnalytics", ga), "productName", "", "userName", user == null ? "" : str(user, "name"),
                "userId", user == null ? null : user.get("sub"), "products", new JsonArray(), "isPlusAllt", false, "externalIds", null);
    }

    /**
     * POST /user/play-store-order: an order needs a signed-in user (401 without a known ID token); it is recorded; a
     * purchase token seen before answers 409 (already owned). The store can't be asked to verify it, so it stays
     * pending and unpaid.
     */
    private Res purchaseOrder(Req req) {
        if (userFor(req) == null) return error(401, "sign-in needed");
        JsonObject order = bodyObject(req);
        if (!order.has("receipt") || !order.get("receipt").isJsonObject()) throw new BadRequest("receipt missing");
        JsonObject receipt = order.getAsJsonObject("receipt");
        for (String key : new String[]{"orderId", "purchaseToken", "packageName", "productId"}) requireString(receipt, key);
        requireString(order, "currency");
        if (!order.has("price") || !order.has("isUpgrade")) throw new BadRequest("price or isUpgrade missing");
        if (!orderTokens.add(str(receipt, "purchaseToken"))) return error(409, "purchase token already used");
        record(ORDERS, gson.toJson(order));
        return json(obj("status", "pending", "userEntitlements", entitlements(userFor(req))));
    }

    private JsonObject userFor(Req req) {
        String token = req.header("X-Bnidtoken");
        return token == null ? null : idTokens.get(token);
    }

    // ---- OIDC stand-in -----------------------------------------------------------------------

    private Res oidc(Req req) {
        String issuer = baseUrl + "/oidc";
        switch (req.path) {
            case "/oidc/.well-known/openid-configuration": {
                return json(obj("issuer", issuer, "authorization_endpoint", issuer + "/authorize", "token_endpoint", issuer + "/token",
                        "end_session_endpoint", issuer + "/logout", "jwks_uri", issuer + "/jwks",
                        "response_types_supported", gson.toJsonTree(List.of("code")),
                        "subject_types_supported", gson.toJsonTree(List.of("public")),
                        "id_token_signing_alg_values_supported", gson.toJsonTree(List.of("HS256")),
                        "scopes_supported", gson.toJsonTree(List.of("openid", "profile", "email", "offline_access")),
                        "grant_types_supported", gson.toJsonTree(List.of("authorization_code", "refresh_token")),
                        "code_challenge_methods_supported", gson.toJsonTree(List.of("S256", "plain"))));
            }
            case "/oidc/jwks":
                return json(JsonParser.parseString("{\"keys\":[]}"));
            case "/oidc/authorize":
                return authorize(req.query);
            case "/oidc/token":
                if (!req.method.equals("POST")) return error(405, "POST only");
                return token(parseForm(req.body));
            case "/oidc/logout": {
                String hint = req.query.get("id_token_hint");
                if (hint != null) {
                    idTokens.remove(hint);
                    refreshTokens.values().removeIf(grant -> hint.equals(str(grant, "idToken")));
                }
                String back = req.query.get("post_logout_redirect_uri");
                if (back == null) return empty(200);
                String state = req.query.get("state");
                return redirect(back + (state == null ? "" : (back.contains("?") ? "&" : "?") + "state=" + encode(state)));
            }
            default:
                return null;
        }
    }

    /** Hands out a one-time code for the hinted (or first) user and redirects back to the app. */
    private Res authorize(Map<String, String> q) {
        String redirectUri = q.get("redirect_uri");
        // Both failures answer a 400 here. OAuth 2.0 instead sends an unsupported_response_type
        // error back by redirect when the redirect_uri is valid.
        if (redirectUri == null || !"code".equals(q.get("response_type"))) throw new BadRequest("redirect_uri and response_type=code needed");
        if (!knownClient(q.get("client_id"))) throw new BadRequest("unknown client_id");
        JsonArray users = oidc.getAsJsonArray("users");
        // No sign-in page or consent step is shown, unlike at an OpenID Connect provider's
        // authorization endpoint; the code goes straight back in the redirect.
        JsonObject user = users.get(0).getAsJsonObject();
        String hint = q.get("login_hint");
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (hint != null && (hint.equals(str(u, "email")) || hint.equals(str(u, "sub")))) user = u;
        }
        String code = randomId();
        JsonObject grant = obj("user", user, "clientId", q.get("client_id"), "redirectUri", redirectUri);
        for (String key : new String[]{"nonce", "code_challenge", "code_challenge_method", "scope"}) {
            if (q.get(key) != null) grant.addProperty(key, q.get(key));
        }
        authCodes.put(code, grant);
        String sep = redirectUri.contains("?") ? "&" : "?";
        String state = q.get("state");
        return redirect(redirectUri + sep + "code=" + encode(code) + (state == null ? "" : "&state=" + encode(state)));
    }

    private Res token(Map<String, String> form) {
        String grantType = form.get("grant_type");
        JsonObject grant;
        if ("authorization_code".equals(grantType)) {
            grant = authCodes.remove(String.valueOf(form.get("code")));
            if (grant == null) return error(400, "invalid_grant");
            if (!str(grant, "redirectUri").equals(form.get("redirect_uri")) || !str(grant, "clientId").equals(form.get("client_id"))) {
                return error(400, "invalid_grant");
            }
            if (grant.has("code_challenge")) {
                String verifier = form.get("code_verifier");
                if (verifier == null) return error(400, "invalid_grant");
                String method = grant.has("code_challenge_method") ? str(grant, "code_challenge_method") : "plain";
                String expected = method.equals("S256") ? base64Url(sha256(verifier)) : verifier;
                if (!expected.equals(str(grant, "code_challenge"))) return error(400, "invalid_grant");
            }
        } else if ("refresh_token".equals(grantType)) {
            grant = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
            if (grant == null) return error(400, "invalid_grant");
            grant = grant.deepCopy();
            grant.remove("nonce");
            idTokens.remove(str(grant, "idToken"));
        } else {
            return error(400, "unsupported_grant_type");
        }
        JsonObject user = grant.getAsJsonObject("user");
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = obj("iss", baseUrl + "/oidc", "sub", user.get("sub"), "aud", str(grant, "clientId"), "iat", now,
                "exp", now + 3600, "name", user.get("name"), "email", user.get("email"));
        if (grant.has("nonce")) claims.add("nonce", grant.get("nonce"));
        String idToken = jwt(claims);
        String refreshToken = randomId();
        grant.addProperty("idToken", idToken);
        idTokens.put(idToken, user);
        refreshTokens.put(refreshToken, grant);
        return json(obj("access_token", randomId(), "token_type", "Bearer", "expires_in", 3600, "id_token", idToken,
                "refresh_token", refreshToken, "scope", grant.has("scope") ? str(grant, "scope") : "openid"));
    }

    private boolean knownClient(String clientId) {
        for (JsonElement e : oidc.getAsJsonArray("clients")) if (e.getAsString().equals(clientId)) return true;
        return false;
    }

    private String jwt(JsonObject claims) {
        String header = base64Url("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = base64Url(gson.toJson(claims).getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            byte[] signature = mac.doFinal((header + "." + payload).getBytes(StandardCharsets.US_ASCII));
            return header + "." + payload + "." + base64Url(signature);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.US_ASCII));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private String randomId() {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        return base64Url(bytes);
    }

    // ---- images ------------------------------------------------------------------------------

    /** /images/{name}/{w}x{h}/{width}.jpg (the app's puffer URL form): a plain picture of that size. */
    private Res image(Matcher m) throws IOException {
        int width = Math.min(Integer.parseInt(m.group(4)), 2048);
        int height = m.group(3).equals("annan") ? width * 9 / 16
                : Math.max(1, width * Integer.parseInt(m.group(3)) / Math.max(1, Integer.parseInt(m.group(2))));
        BufferedImage img = new BufferedImage(Math.max(width, 1), Math.min(height, 4096), BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((m.group(1).hashCode() & 0xffff) / 65535f, 0.35f, 0.8f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String format = m.group(5).equals("png") ? "png" : "jpg";
        ImageIO.write(img, format, out);
        return new Res(200, format.equals("png") ? "image/png" : "image/jpeg", out.toByteArray());
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** A JSON object from key, value pairs; a null value is written as JSON null. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof String ? new JsonPrimitive((String) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive((Number) v));
        }
        return o;
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement item : items) a.add(item);
        return a;
    }

    private static JsonObject link(String type, String url) {
        return obj("type", type, "linkUrl", url);
    }

    private static JsonObject articleLink(JsonObject article) {
        return link("standard-article", str(article, "linkUrl"));
    }

    private static JsonObject webTvLink(JsonObject video) {
        return obj("type", "webtv-article", "linkUrl", str(video, "linkUrl"), "isLive", video.get("isLive"),
                "durationFormatted", video.get("durationFormatted"), "isPremium", video.get("isPremium"));
    }

    private static JsonObject styledText(String text) {
        return obj("text", text, "entities", null);
    }

    private static JsonObject tracking(JsonObject article) {
        return article.getAsJsonObject("settings").getAsJsonObject("tracking");
    }

    private static String id(JsonObject article) {
        return str(tracking(article), "contentId");
    }

    private static JsonObject itemOfType(JsonObject article, String type) {
        for (JsonElement e : article.getAsJsonArray("items")) {
            if (type.equals(str(e.getAsJsonObject(), "type"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject topImage(JsonObject article) {
        JsonObject image = itemOfType(article, "image");
        return image == null ? null : image.getAsJsonObject("image");
    }

    private static String publishDate(JsonObject article) {
        JsonObject info = itemOfType(article, "publish-info");
        return info == null ? "" : str(info, "publishDateFormatted");
    }

    private static String preamble(JsonObject article) {
        JsonObject preamble = itemOfType(article, "preamble");
        if (preamble == null || preamble.getAsJsonArray("items").size() == 0) return null;
        return str(preamble.getAsJsonArray("items").get(0).getAsJsonObject(), "text");
    }

    private static Set<String> tagPaths(JsonObject article) {
        Set<String> paths = new LinkedHashSet<>();
        JsonObject tags = itemOfType(article, "tags-list");
        if (tags != null) {
            for (JsonElement e : tags.getAsJsonArray("items")) {
                paths.add(normalize(pathOf(str(e.getAsJsonObject().getAsJsonObject("link"), "linkUrl"))));
            }
        }
        return paths;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private JsonObject bodyObject(Req req) {
        try {
            return JsonParser.parseString(req.body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new BadRequest("JSON object body expected");
        }
    }

    private static String requireString(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonPrimitive()) throw new BadRequest(key + " missing");
        return o.get(key).getAsString();
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            throw new BadRequest("not a number: " + s);
        }
    }

    private static String pathOf(String url) {
        String path = URI.create(url).getPath();
        return path == null || path.isEmpty() ? "/" : path;
    }

    /** Paths compare without a trailing slash, except the root. */
    private static String normalize(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            map.putIfAbsent(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
