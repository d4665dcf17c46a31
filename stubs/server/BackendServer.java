// Replacement of the app's web backend, written for this project from the requests the app sends.
// It computes every answer from the data file (venues.txt) and the request.
// Start it from the repository root (JDK 17, no build step):
//     java stubs/server/BackendServer.java [port] [datafile]
// The defaults are port 8089 and stubs/server/venues.txt; it listens on localhost only.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class BackendServer {

    static final String[] FLAGS = {"manger", "hotels", "shop", "out", "sante", "auto", "decouverte", "beach"};
    static final int PAGE = 15;

    record Phone(String type, String value) {}
    record Contact(String description, String url) {}
    record Photo(String id, String title, String description, String avatar, String username) {}
    record Comment(String author, long writtenMillis, String avatar, Double rating, String parent, String content) {}

    static final class Venue {
        String id, flag, label, title, address, commune, wilaya, lat, lng, description;
        Double rating;
        int reviews, hits;
        Integer prix;
        final List<String> attrKeys = new ArrayList<>(), attrValues = new ArrayList<>();
        final List<Phone> phones = new ArrayList<>();
        final List<Contact> contacts = new ArrayList<>();
        final List<Photo> photos = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();

        double latD() { return Double.parseDouble(lat); }
        double lngD() { return Double.parseDouble(lng); }
        String photoAt(int i) { return i < photos.size() ? photos.get(i).id() : ""; }
    }

    static final Map<String, Venue> VENUES = new LinkedHashMap<>();
    static final Map<String, Photo> PHOTOS = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = args.length > 1 ? Path.of(args[1]) : defaultDataFile();
        load(data);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("Backend stub: " + VENUES.size() + " venues from " + data + ", listening on http://localhost:" + port + "/");
    }

    /** venues.txt beside this source file, else stubs/server/venues.txt or venues.txt in the working directory. */
    static Path defaultDataFile() {
        try {
            var source = BackendServer.class.getProtectionDomain().getCodeSource();
            if (source != null) {
                Path beside = Path.of(source.getLocation().toURI()).getParent().resolve("venues.txt");
                if (Files.isRegularFile(beside)) return beside;
            }
        } catch (Exception ignored) {
            // fall through to the working-directory candidates
        }
        Path fromRoot = Path.of("stubs", "server", "venues.txt");
        return Files.isRegularFile(fromRoot) ? fromRoot : Path.of("venues.txt");
    }

    // ---------------------------------------------------------------- data file

    static void load(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            try {
                if (f[0].equals("venue")) {
                    addVenue(f);
                    continue;
                }
                Venue v = VENUES.get(f[1]);
                if (v == null) throw new IllegalArgumentException("unknown venue id " + f[1]);
                switch (f[0]) {
                    case "phone" -> v.phones.add(new Phone(f[2], f[3]));
                    case "contact" -> v.contacts.add(new Contact(f[2], f[3]));
                    case "photo" -> {
                        Photo p = new Photo(f[2], f[3], f[4], none(f[5]), f[6]);
                        v.photos.add(p);
                        PHOTOS.put(p.id(), p);
                    }
                    case "comment" -> v.comments.add(new Comment(f[2], parseTime(f[3]), none(f[4]),
                            f[5].isEmpty() ? null : Double.valueOf(f[5]), none(f[6]), f[7]));
                    default -> throw new IllegalArgumentException("unknown record type " + f[0]);
                }
            } catch (RuntimeException e) {
                throw new IllegalArgumentException(file + ":" + (n + 1) + ": " + e.getMessage(), e);
            }
        }
    }

    static void addVenue(String[] f) {
        Venue v = new Venue();
        v.id = String.valueOf(Integer.parseInt(f[1]));
        v.flag = f[2];
        if (!List.of(FLAGS).contains(v.flag)) throw new IllegalArgumentException("unknown category flag " + v.flag);
        v.label = f[3];
        v.title = f[4];
        v.address = f[5];
        v.commune = f[6];
        v.wilaya = f[7];
        v.lat = decimal(f[8]);
        v.lng = decimal(f[9]);
        v.rating = f[10].isEmpty() ? null : Double.valueOf(f[10]);
        v.reviews = Integer.parseInt(f[11]);
        v.hits = Integer.parseInt(f[12]);
        for (String pair : f[13].split(",")) {
            if (pair.isBlank()) continue;
            String[] kv = pair.split("=", 2);
            v.attrKeys.add(kv[0].strip());
            v.attrValues.add(kv.length > 1 ? kv[1].strip() : "1");
            if (kv[0].strip().equals("prix")) v.prix = Integer.valueOf(kv[1].strip());
        }
        v.description = f[14].isBlank() ? "---" : f[14];
        VENUES.put(v.id, v);
    }

    /** A coordinate as text that always holds a decimal point. */
    static String decimal(String s) {
        Double.parseDouble(s);
        return s.contains(".") ? s : s + ".0";
    }

    static String none(String s) { return s.isEmpty() ? null : s; }

    /** ISO date-time with offset, or epoch seconds. */
    static long parseTime(String s) {
        return s.chars().allMatch(Character::isDigit) ? Long.parseLong(s) * 1000
                : OffsetDateTime.parse(s).toInstant().toEpochMilli();
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/hawesse_app/functions.php") || path.equals("/venues_app/functions.php")) {
                Map<String, String> p = params(ex);
                String body = functions(p);
                send(ex, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/hawess/index.php")) {
                Map<String, String> p = params(ex);
                Photo photo = PHOTOS.get(p.getOrDefault("id", ""));
                if (!"photo.view".equals(p.get("task")) || photo == null) {
                    send(ex, 404, "text/plain; charset=UTF-8", "Photo introuvable\n".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", png(Integer.parseInt(photo.id()), "normal".equals(p.get("type"))));
                }
            } else if (path.equals("/")) {
                send(ex, 200, "text/plain; charset=UTF-8", "Hawesse backend stub OK\n".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", ("Error: " + e + "\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** Query string then form body; a repeated name keeps its last value. The body charset defaults to ISO-8859-1. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, p);
        Charset cs = StandardCharsets.ISO_8859_1;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null) {
            for (String part : type.split(";")) {
                String t = part.strip();
                if (t.toLowerCase(Locale.ROOT).startsWith("charset=")) cs = Charset.forName(t.substring(8).replace("\"", ""));
            }
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        parseForm(new String(body, StandardCharsets.ISO_8859_1), cs, p);
        return p;
    }

    static void parseForm(String raw, Charset cs, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs);
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs));
        }
    }

    static byte[] png(int id, boolean normal) throws IOException {
        BufferedImage img = normal ? new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB)
                : new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((float) ((id * 0.618033988749895) % 1.0), 0.55f, 0.85f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- tasks

    static String functions(Map<String, String> p) {
        String task = p.getOrDefault("task", "");
        if (task.equals("getList") || task.equals("getMap") || task.equals("getSearch")) return venueList(task, p);
        Venue v = VENUES.get(p.getOrDefault("id", "").strip());
        if (task.equals("getInfosByID")) return v == null ? "" : infos(v);
        if (v == null) return "[]";
        return switch (task) {
            case "getPhotos" -> array(v.photos, ph -> obj("id", q(ph.id()), "title", q(ph.title()),
                    "description", q(ph.description()), "avatar", q(ph.avatar()), "username", q(ph.username())));
            case "getPhones" -> array(v.phones, ph -> obj("type", q(ph.type()), "value", q(ph.value())));
            case "getContact" -> array(v.contacts, c -> obj("description", q(c.description()), "url", q(c.url())));
            case "getComments" -> comments(v, isTrue(p, "byNotes"));
            default -> "[]";
        };
    }

    /** getList, getMap and getSearch: filter, measure, sort, then one page of 15 from offset "limit". */
    static String venueList(String task, Map<String, String> p) {
        double lat = num(p.get("latitude")), lng = num(p.get("longitude"));
        Predicate<Venue> keep;
        Comparator<Venue> order;
        if (task.equals("getSearch")) {
            String term = fold(p.getOrDefault("search", "").strip());
            String region = fold(p.getOrDefault("region", "").strip());
            keep = v -> (fold(v.title).contains(term) || fold(v.label).contains(term))
                    && (region.isEmpty() || fold(v.commune).contains(region) || fold(v.wilaya).contains(region));
            order = isTrue(p, "near") ? byDistance(lat, lng) : byName();
        } else {
            List<String> wanted = new ArrayList<>();
            for (String flag : FLAGS) if (isTrue(p, flag)) wanted.add(flag);
            keep = v -> wanted.isEmpty() || wanted.contains(v.flag);
            String idz = p.getOrDefault("idz", "").strip();
            if (task.equals("getMap")) {
                String latNO = p.getOrDefault("latNO", "0").strip(), lngNO = p.getOrDefault("lngNO", "0").strip();
                if (!latNO.isEmpty() && !latNO.equals("0")) {
                    lat = num(latNO);
                    lng = num(lngNO);
                }
                if (!idz.isEmpty()) {
                    List<String> ids = List.of(idz.split("__"));
                    keep = v -> ids.contains(v.id);
                } else if (p.containsKey("latNE") && p.containsKey("latSO")) {
                    double n = num(p.get("latNE")), s = num(p.get("latSO")), e = num(p.get("lngNE")), w = num(p.get("lngSO"));
                    keep = keep.and(v -> v.latD() >= Math.min(n, s) && v.latD() <= Math.max(n, s)
                            && v.lngD() >= Math.min(e, w) && v.lngD() <= Math.max(e, w));
                }
            }
            order = sortOrder(p, lat, lng);
        }
        int offset = Math.max(0, (int) num(p.get("limit")));
        double fromLat = lat, fromLng = lng;
        boolean map = task.equals("getMap");
        return array(VENUES.values().stream().filter(keep).sorted(order).skip(offset).limit(PAGE).toList(),
                v -> obj("id", q(v.id), "title", q(v.title), "photo", q(map && v.photos.isEmpty() ? null : v.photoAt(0)),
                        "distance_in_km", q(km(v, fromLat, fromLng)), "category", q(v.label), "commune", q(v.commune),
                        "wilaya", q(v.wilaya), "rating", number(v.rating), "latitude", q(v.lat), "longitude", q(v.lng)));
    }

    /**
     * The first true flag of by_distance, by_name, by_reviews, by_notes wins; distance is the default.
     * A true by_money goes first, whatever else is set: the order above then ranks venues of one price.
     */
    static Comparator<Venue> sortOrder(Map<String, String> p, double lat, double lng) {
        Comparator<Venue> order;
        if (isTrue(p, "by_distance")) order = byDistance(lat, lng);
        else if (isTrue(p, "by_name")) order = byName();
        else if (isTrue(p, "by_reviews")) order = Comparator.<Venue>comparingInt(v -> -v.reviews).thenComparing(byName());
        else if (isTrue(p, "by_notes")) // best rating first, unrated last
            order = Comparator.<Venue>comparingDouble(v -> v.rating == null ? 1 : -v.rating).thenComparing(byName());
        else order = byDistance(lat, lng);
        if (isTrue(p, "by_money")) // cheapest first (prix 1 = "$"), venues without a prix last
            order = Comparator.<Venue>comparingInt(v -> v.prix == null ? Integer.MAX_VALUE : v.prix).thenComparing(order);
        return order;
    }

    static Comparator<Venue> byDistance(double lat, double lng) {
        return Comparator.<Venue>comparingDouble(v -> haversine(lat, lng, v.latD(), v.lngD())).thenComparing(byName());
    }

    static Comparator<Venue> byName() {
        return Comparator.comparing((Venue v) -> fold(v.title)).thenComparing(v -> v.id);
    }

    static String infos(Venue v) {
        return "[" + obj("title", q(v.title), "address", q(v.address), "commune", q(v.commune), "wilaya", q(v.wilaya),
                "category", q(v.label), "rating", number(v.rating), "rating_count", String.valueOf(v.reviews),
                "photo", q(v.photoAt(0)), "photo2", q(v.photoAt(1)), "photo3", q(v.photoAt(2)),
                "photo4", q(v.photoAt(3)), "photo5", q(v.photoAt(4)), "description", q(v.description),
                "hits", q(String.valueOf(v.hits)), "phone", q(v.phones.isEmpty() ? null : v.phones.get(0).value()),
                "latitude", q(v.lat), "longitude", q(v.lng),
                "attributs", q(String.join(",", v.attrKeys)), "valeurs", q(String.join(",", v.attrValues))) + "]";
    }

    /** byNotes: best rating first, unrated last, then newest; otherwise (byDate) newest first. */
    static String comments(Venue v, boolean byNotes) {
        Comparator<Comment> newest = Comparator.comparingLong(c -> -c.writtenMillis());
        Comparator<Comment> order = byNotes
                ? Comparator.<Comment>comparingDouble(c -> c.rating() == null ? 1 : -c.rating()).thenComparing(newest)
                : newest;
        long now = System.currentTimeMillis();
        return array(v.comments.stream().sorted(order).toList(), c -> obj("username", q(c.author()),
                "created", String.valueOf(Math.max(0, now - c.writtenMillis())), "content", q(c.content()),
                "profile_value", q(c.avatar()), "rating", number(c.rating()), "parent_author_name", q(c.parent())));
    }

    // ---------------------------------------------------------------- helpers

    static boolean isTrue(Map<String, String> p, String name) {
        return "true".equalsIgnoreCase(p.getOrDefault(name, "").strip());
    }

    static double num(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.strip());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Lower case without accents, for case-insensitive matching and name order. */
    static String fold(String s) {
        return Normalizer.normalize(s.toLowerCase(Locale.ROOT), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String km(Venue v, double lat, double lng) {
        return String.format(Locale.ROOT, "%.3f", haversine(lat, lng, v.latD(), v.lngD()));
    }

    static <T> String array(List<T> items, java.util.function.Function<T, String> toJson) {
        return items.stream().map(toJson).collect(Collectors.joining(",", "[", "]"));
    }

    /** An object from alternating names and already-encoded JSON values. */
    static String obj(String... namesAndValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(q(namesAndValues[i])).append(':').append(namesAndValues[i + 1]);
        }
        return sb.append('}').toString();
    }

    static String number(Double d) { return d == null ? "null" : d.toString(); }

    /** A JSON string literal, or null. */
    static String q(String s) {
        if (s == null) return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> {
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
            }
        }
        return sb.append('"').toString();
    }
}
