// Stand-in for the app's server (not available): a small working HTTPS server on the JDK's com.sun.net.httpserver.
// It serves the interface-config JSON at the URLs the app fetches it from, naming its own endpoints, and answers every
// endpoint the app calls in the envelope HttpClient checks ({status, message, ...}), computed from its in-memory state
// seeded from data.json beside it. Course media, documents, resources, images and uploads are served as small files.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Server {
    static final String HOST = "https://www.portal.example";
    static final String SYNC_TOKEN = "YOUR_SYNC_TOKEN"; // the app signs study_sync with md5(datetime + this)
    static final int PAGE = 10;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String[] EXT = {"", ".mp4", ".mp3", ".html", ".txt"}; // by item type: 1 video, 2 audio, 3 SCORM page, 4 document
    static final Map<Integer, String> TOOL_API = Map.of(4, "toolbox_resource", 5, "toolbox_album", 9, "toolbox_offline_course",
            10, "toolbox_class_student", 11, "toolbox_class_staff", 12, "toolbox_class_sign", 17, "course_note_list", 18, "toolbox_discuss_user");

    interface Api { Object call(Req r) throws Exception; }

    static class Fail extends RuntimeException { Fail(String message) { super(message); } }

    // ---- state, as seeded from data.json ----
    static class Db {
        String under_construction, version, about_phone, about_QQ;
        List<String> interests, rating_items;
        Map<String, Integer> keywords;
        Map<String, String> news_kinds, staff_types;
        List<User> users;
        List<Group> category_group;
        List<Map<String, String>> subject_type, lecturer_category, banners, modules;
        List<Subject> subjects;
        List<Lecturer> lecturers;
        List<Course> courses;
        List<Elective> electives;
        List<Tool> course_tools;
        List<Clazz> classes;
        List<Photo> photos;
        List<Note> notes;
        List<Comment> comments;
        List<Post> notices, news;
        Map<String, Integer> web_logins = new HashMap<>();
    }
    static class User {
        int user_id, user_status = 1, sync_fail;
        String username, password, realname, mobile, email, org_name, position, sex, avatar, token, theme = "0", is_standard_version = "1";
        List<String> interests; // null until the user has picked them
        List<Integer> required = new ArrayList<>(), favorites = new ArrayList<>();
    }
    static class Group { String group_name; List<Category> category; }
    static class Category { String id, category_name; int type, is_topics; List<Category> category; }
    static class Subject { String id, name, category, year, type, remark; int topic; }
    static class Lecturer { String id, lecturer_name, category, position_title, position_title_short; List<Map<String, String>> details; }
    static class Course {
        int id, courseware_type, duration, courseware_tail, hot, recommend, comment_complete;
        String course_name, category, subject, lecturer, keyword, introduction, learning_hour, online_date;
        List<Item> items;
    }
    static class Item { String name; int type; List<Item> children; }
    static class Elective { int id, user_id, course_id, study_duration, completed; String create_time, complete_time = ""; Map<String, Sco> sco = new LinkedHashMap<>(); }
    static class Sco { String last_learn_time = ""; int lesson_location, completed; }
    static class Tool { int id, tool_type; String tool_name; }
    static class Member { int user_id, staff_type; String group_no = "", hotel = "", room = "", room_phone = "", class_committee = ""; }
    static class Clazz {
        String id, class_name, class_type_name, begin_date, end_date, introduction, exam_score, sign_code;
        int type, is_register, register_limit;
        List<Member> members, staff;
        Map<String, Integer> courses; // course id -> 1 required, 2 elective
        List<Tool> tools;
        List<Map<String, String>> resources, schedule, discuss;
        List<String> signs = new ArrayList<>(); // "user_id date"
    }
    static class Photo { int id, tool_id, user_id; String class_id, title, photo, create_time; List<Integer> likers = new ArrayList<>(); }
    static class Note { int id, user_id, course_id; String notes, create_time; }
    static class Comment { int id, user_id, course_id, like; String comment, rating, create_time; }
    static class Post { int id; String kind, type, title, content, create_time; }

    class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new TreeMap<>();
        String p(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int d) { try { return Integer.parseInt(p(k)); } catch (NumberFormatException e) { return d; } }
        User user() { return userById(i("user_id", -1)); }
        User me() { User u = user(); if (u == null || u.user_status != 1) throw new Fail("Please log in first"); return u; }
    }

    final HttpsServer https;
    final ExecutorService pool = Executors.newCachedThreadPool();
    final Map<String, Api> api = new LinkedHashMap<>();
    final Map<String, String> sms = new HashMap<>(); // mobile -> code sent and not yet used
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<String> syncReports = new ArrayList<>(); // sync-failure reports the app uploaded
    final Random random = new Random();
    final Db db;
    int nextId = 10000;

    /** Starts on 127.0.0.1:port with the PKCS12 keystore, state seeded from stubs/server/data.json. */
    public static Server start(int port, String keystore, String password) throws Exception {
        return new Server(port, keystore, password, "stubs/server/data.json");
    }

    Server(int port, String keystore, String password, String data) throws Exception {
        db = GSON.fromJson(new String(Files.readAllBytes(Paths.get(data)), UTF_8), Db.class);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) { ks.load(in, password.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(pool);
        register();
        https.start();
    }

    public void stop() { https.stop(0); pool.shutdownNow(); }

    /** The SMS code last sent to this mobile and not used yet (what the phone would receive). */
    public synchronized String sms(String mobile) { return sms.get(mobile); }

    /** The maintenance switch served as interfaces.under_construction. */
    public synchronized void setMaintenance(boolean on) { db.under_construction = on ? "1" : "0"; }

    /** The app version served by version_check as the latest one. */
    public synchronized void setVersion(String version) { db.version = version; }

    // ---- HTTP ----
    void handle(HttpExchange x) {
        try {
            String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
            Req r = parse(x);
            byte[] body;
            int code = 200;
            if (path.startsWith("/mobile/") && path.endsWith(".json")) body = json(config());
            else if (path.startsWith("/api/") && api.containsKey(path.substring(5))) body = json(call(path.substring(5), r));
            else if (path.startsWith("/pages/")) { body = page(path.substring(7), r).getBytes(UTF_8); type = "text/html; charset=utf-8"; }
            else if ((body = file(path)) != null) type = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8"
                    : path.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
            else { code = 404; body = json(m("status", 0, "message", "Not found: " + path)); }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(code, body.length);
            x.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            try { x.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            x.close();
        }
    }

    Req parse(HttpExchange x) throws Exception {
        Req r = new Req();
        form(r, x.getRequestURI().getRawQuery());
        byte[] b = x.getRequestBody().readAllBytes();
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        if (!ct.startsWith("multipart/form-data")) { form(r, new String(b, UTF_8)); return r; }
        String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(b, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) continue;
            byte[] data = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) r.files.put(name.group(1), data);
            else r.p.put(name.group(1), new String(data, UTF_8));
        }
        return r;
    }

    static void form(Req r, String s) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) r.p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    synchronized Object call(String name, Req r) throws Exception {
        try { return api.get(name).call(r); } catch (Fail f) { return m("status", 0, "message", f.getMessage()); }
    }

    synchronized Map<String, Object> config() {
        Map<String, Object> in = new LinkedHashMap<>();
        for (String k : api.keySet()) if (!k.equals("news")) in.put(k, HOST + "/api/" + k);
        in.put("under_construction", db.under_construction);
        in.put("under_construction_url", HOST + "/pages/maintenance");
        in.put("download", HOST + "/download");
        in.put("evaluation", HOST + "/pages/exams");
        in.put("exam_user_list", HOST + "/pages/exams");
        in.put("exam_course_start", HOST + "/pages/exam");
        return m("status", 1, "message", "", "interfaces", in);
    }

    // ---- files ----
    synchronized byte[] file(String path) throws Exception {
        if (path.startsWith("/upload/")) return uploads.get(path.substring(8));
        if (path.startsWith("/img/") && path.endsWith(".png")) return png(path.hashCode());
        String title = files().get(path);
        return title == null ? null : content(path, title);
    }

    /** Every file the state names: path -> title. */
    Map<String, String> files() {
        Map<String, String> f = new HashMap<>();
        for (Course c : db.courses)
            for (Map<String, Object> l : leaves(manifest(c)))
                for (String k : new String[]{"url", "url_fluent", "url_HD"}) f.put(((String) l.get(k)).substring(HOST.length()), (String) l.get("sco_name"));
        for (Clazz k : db.classes) for (Map<String, String> res : k.resources) f.put(resPath(res), res.get("title"));
        f.put("/files/app.apk", "app " + db.version);
        return f;
    }

    static String resPath(Map<String, String> res) { return "/files/res/" + res.get("id") + "/" + res.get("file"); }

    static byte[] content(String path, String title) {
        if (path.endsWith(".html")) return ("<html><body><h1>" + title + "</h1><p>Work through this page.</p></body></html>").getBytes(UTF_8);
        StringBuilder b = new StringBuilder();
        while (b.length() < 1024 + (path.hashCode() & 2047)) b.append(title).append('\n');
        return b.toString().getBytes(UTF_8);
    }

    /** A 16x16 PNG filled with a colour taken from the seed. */
    static byte[] png(int seed) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < 16; y++) { z.write(0); for (int x = 0; x < 16; x++) { z.write(seed >> 16); z.write(seed >> 8); z.write(seed); } }
        }
        out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(ISO_8859_1));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- web pages opened in WebViews ----
    synchronized String page(String name, Req r) {
        User u = r.user();
        StringBuilder b = new StringBuilder("<h1>" + name + "</h1>");
        switch (name) {
            case "maintenance":
                b.append("1".equals(db.under_construction) ? "The service is under maintenance, please come back later." : "The service is running.");
                break;
            case "exams":
            case "exam":
                for (Elective e : electives(u))
                    if (name.equals("exams") || e.course_id == r.i("course_id", -1))
                        b.append("<p>").append(course(e.course_id).course_name).append(": ").append(e.completed == 1 ? "exam open" : "finish the course first").append("</p>");
                break;
            case "record":
                for (Elective e : electives(u))
                    if (e.create_time.startsWith(r.p("year")) || e.complete_time.startsWith(r.p("year")))
                        b.append("<p>").append(course(e.course_id).course_name).append(": ").append(e.study_duration / 60).append(" min")
                                .append(e.completed == 1 ? ", completed " + e.complete_time : "").append("</p>");
                break;
            case "news":
                for (Post n : db.news) if (n.id == r.i("id", -1)) b.append("<h2>").append(n.title).append("</h2><p>").append(n.content).append("</p>");
                break;
            case "tool":
                for (Clazz k : db.classes) for (Tool t : k.tools) if (t.id == r.i("id", -1)) b.append("<h2>").append(t.tool_name).append("</h2><p>").append(k.class_name).append("</p>");
                for (Tool t : db.course_tools) if (t.id == r.i("id", -1)) b.append("<h2>").append(t.tool_name).append("</h2>");
                break;
            default:
                for (Map<String, String> x : db.modules) if (name.equals(x.get("page"))) b.append("<h2>").append(x.get("name")).append("</h2>");
        }
        if (u != null) b.append("<footer>").append(u.realname).append("</footer>");
        return "<html><head><meta charset=\"utf-8\"></head><body>" + b + "</body></html>";
    }

    // ---- helpers ----
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String message, Object... kv) {
        Map<String, Object> m = m("status", 1, "message", message);
        m.putAll(m(kv));
        return m;
    }

    static byte[] json(Object o) { return GSON.toJson(o).getBytes(UTF_8); }
    static String img(String name) { return HOST + "/img/" + name + ".png"; }
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    static String num(double d) { return d == (long) d ? "" + (long) d : "" + d; }
    static String js(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
    static int ji(JsonObject o, String k) { try { return Integer.parseInt(js(o, k)); } catch (NumberFormatException e) { return 0; } }
    static boolean has(String text, String key) { return text != null && text.toLowerCase().contains(key.toLowerCase()); }

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    <T> List<T> page(List<T> l, Req r) {
        int p = Math.max(1, r.i("currentPage", 1));
        return new ArrayList<>(l.subList(Math.min(l.size(), (p - 1) * PAGE), Math.min(l.size(), p * PAGE)));
    }

    User userById(int id) { for (User u : db.users) if (u.user_id == id) return u; return null; }
    User userByMobile(String mobile) { for (User u : db.users) if (mobile.equals(u.mobile)) return u; return null; }
    Course course(int id) { for (Course c : db.courses) if (c.id == id) return c; return null; }
    Course course(Req r) { Course c = course(r.i("course_id", -1)); if (c == null) throw new Fail("No such course"); return c; }
    Lecturer lecturer(String id) { for (Lecturer l : db.lecturers) if (l.id.equals(id)) return l; return null; }
    Clazz clazz(String id) { for (Clazz k : db.classes) if (k.id.equals(id)) return k; throw new Fail("No such class"); }
    /** The class named by class_id, once tool_id is checked to be one of its tools. */
    Clazz toolClass(Req r) {
        Clazz k = clazz(r.p("class_id"));
        for (Tool t : k.tools) if (("" + t.id).equals(r.p("tool_id"))) return k;
        throw new Fail("No such tool in this class");
    }
    String avatar(User u) { return u.avatar != null ? u.avatar : img("avatar-" + u.user_id); }

    Elective elective(User u, int courseId) {
        for (Elective e : electives(u)) if (e.course_id == courseId) return e;
        return null;
    }

    List<Elective> electives(User u) {
        List<Elective> l = new ArrayList<>();
        if (u != null) for (Elective e : db.electives) if (e.user_id == u.user_id) l.add(e);
        return l;
    }

    boolean completed(User u, Course c) { Elective e = elective(u, c.id); return e != null && e.completed == 1; }
    int completedCount(Course c) { int n = 0; for (Elective e : db.electives) if (e.course_id == c.id && e.completed == 1) n++; return n; }
    int joinedCount(Course c) { int n = 0; for (Elective e : db.electives) if (e.course_id == c.id) n++; return n; }

    List<Course> where(Predicate<Course> p) {
        List<Course> l = new ArrayList<>();
        for (Course c : db.courses) if (p.test(c)) l.add(c);
        return l;
    }

    /** The category and every category below it. */
    Set<String> under(String cat) { Set<String> s = new HashSet<>(); for (Group g : db.category_group) collect(g.category, cat, false, s); return s; }

    static void collect(List<Category> l, String cat, boolean inside, Set<String> out) {
        if (l != null) for (Category c : l) { boolean in = inside || c.id.equals(cat); if (in) out.add(c.id); collect(c.category, cat, in, out); }
    }

    List<Course> interesting(User u) {
        List<Course> l = u == null || u.interests == null || u.interests.isEmpty() ? where(c -> c.recommend == 1) : where(c -> u.interests.contains(c.keyword));
        Collections.shuffle(l, random);
        return l;
    }

    List<Course> newest(int type) {
        List<Course> l = where(c -> type == 0 || c.courseware_type == type);
        l.sort((a, b) -> b.online_date.compareTo(a.online_date));
        return l;
    }

    List<Course> ranked(boolean byCompleted) {
        List<Course> l = where(c -> true);
        l.sort(Comparator.comparingInt((Course c) -> byCompleted ? completedCount(c) : joinedCount(c) + c.hot).reversed());
        return l;
    }

    List<Object> list(List<Course> l, User u, int max) {
        List<Object> out = new ArrayList<>();
        for (Course c : l.subList(0, Math.min(max, l.size()))) out.add(course(c, u));
        return out;
    }

    Map<String, Object> courses(List<Course> l, Req r) {
        Set<String> years = new TreeSet<>(Comparator.reverseOrder());
        for (Course c : l) years.add(c.online_date.substring(0, 4));
        String year = r.p("year");
        if (!year.isEmpty()) l.removeIf(c -> !c.online_date.startsWith(year));
        List<Object> out = new ArrayList<>();
        for (Course c : page(l, r)) out.add(course(c, r.user()));
        return ok("", "course", out, "years", new ArrayList<>(years));
    }

    List<Object> manifest(Course c) {
        List<Object> out = new ArrayList<>();
        int[] sn = {0};
        for (Item it : c.items) out.add(item(c, it, sn));
        return out;
    }

    Map<String, Object> item(Course c, Item it, int[] sn) {
        String sco = "" + (c.id * 100 + ++sn[0]);
        Map<String, Object> m = m("sco_id", sco, "sco_name", it.name, "identifier", sco, "identifierref", "RES-" + sco,
                "course_id", "" + c.id, "sn", sn[0], "type", it.type, "is_child", it.children == null ? 0 : 1);
        if (it.children != null) {
            List<Object> ch = new ArrayList<>();
            for (Item x : it.children) ch.add(item(c, x, sn));
            m.put("children", ch);
        } else {
            String base = HOST + "/files/course/" + c.id + "/" + sco, ext = EXT[it.type];
            m.put("url", base + ext);
            m.put("url_fluent", base + (it.type == 1 ? "_L" : "") + ext);
            m.put("url_HD", base + (it.type == 1 ? "_H" : "") + ext);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> leaves(List<Object> manifest) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : manifest) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (m.containsKey("children")) out.addAll(leaves((List<Object>) m.get("children")));
            else out.add(m);
        }
        return out;
    }

    Map<String, Object> course(Course c, User u) {
        Elective e = elective(u, c.id);
        Lecturer l = lecturer(c.lecturer);
        int likes = 0, dislikes = 0, n = 0;
        double score = 0;
        for (Comment k : db.comments)
            if (k.course_id == c.id) {
                if (k.like == 1) likes++;
                if (k.like == 2) dislikes++;
                if (k.rating != null && k.rating.startsWith("["))
                    for (JsonElement s : new JsonParser().parse(k.rating).getAsJsonArray()) { score += ji(s.getAsJsonObject(), "score"); n++; }
            }
        List<Object> sco = new ArrayList<>();
        String last = "";
        if (e != null)
            for (Map.Entry<String, Sco> s : e.sco.entrySet()) {
                Sco v = s.getValue();
                sco.add(m("sco_id", s.getKey(), "last_learn_time", v.last_learn_time, "lesson_location", "" + v.lesson_location, "completed", v.completed));
                if (v.last_learn_time.compareTo(last) > 0) last = v.last_learn_time;
            }
        return m("id", c.id, "course_id", c.id, "uuid", "course-" + c.id, "course_no", "C" + c.id, "course_name", c.course_name,
                "category", c.category, "keyword", c.keyword, "introduction", c.introduction, "provider", "Online Academy",
                "cover_image", img("course-" + c.id), "lecturer", l.lecturer_name, "lecturer_avatar", img("lecturer-" + l.id),
                "lecturer_introduction", l.position_title, "course_type", u != null && u.required.contains(c.id) ? "1" : "2",
                "duration", c.duration, "learning_hour", c.learning_hour, "assessement_type", 1, "course_status", 1,
                "online_date", c.online_date, "expire_date", "", "offline_date", "", "courseware_mobile_type", c.courseware_type,
                "definition", c.courseware_type == 1 ? 2 : 1, "manifest", GSON.toJson(manifest(c)), "completed_count", "" + completedCount(c),
                "like_count", "" + likes, "dislike_count", "" + dislikes, "is_annual_enabled", "0", "user_course_id", e == null ? 0 : e.id,
                "elective_type", u != null && u.required.contains(c.id) ? 1 : 2, "score", "", "last_study", last,
                "is_completed", e == null ? 0 : e.completed, "completed_status", e == null ? 0 : e.completed,
                "complete_time", e == null ? "" : e.complete_time, "elective_create", e == null ? "" : e.create_time,
                "study_duration", "" + (e == null ? 0 : e.study_duration), "sco", GSON.toJson(sco),
                "is_favorite", u != null && u.favorites.contains(c.id) ? 1 : 0, "lecturer_details", GSON.toJson(l.details),
                "rating_score", n == 0 ? "0" : String.format(Locale.ROOT, "%.1f", score / n), "courseware_tail", "" + c.courseware_tail,
                "courseware_type", c.courseware_type);
    }

    Map<String, Object> user(User u) {
        return m("user_id", "" + u.user_id, "token", u.token, "user_status", u.user_status,
                "message", u.user_status == 1 ? "" : "This account has been disabled", "interest", u.interests == null ? 0 : 1,
                "is_standard_version", u.is_standard_version, "course_property", "1", "avatar", avatar(u), "realname", u.realname, "position", u.position,
                "email", u.email, "mobile", u.mobile, "org_name", u.org_name, "username", u.username,
                "about_phone", db.about_phone, "about_QQ", db.about_QQ);
    }

    Map<String, Object> subject(Subject s) {
        List<Course> l = where(c -> s.id.equals(c.subject));
        double hours = 0;
        for (Course c : l) hours += Double.parseDouble(c.learning_hour);
        return m("id", s.id, "name", s.name, "subject_id", s.id, "subject_name", s.name, "create_time", s.year + "-01-01",
                "course_count", "" + l.size(), "total_period", num(hours), "logo", img("subject-" + s.id), "subject_logo", img("subject-" + s.id),
                "subject_remark", s.remark, "is_time_search", 1);
    }

    List<Object> subjects(Predicate<Subject> p) {
        List<Object> out = new ArrayList<>();
        for (Subject s : db.subjects) if (p.test(s)) out.add(subject(s));
        return out;
    }

    Map<String, Object> lecturer(Lecturer l) {
        return m("id", l.id, "lecturer_name", l.lecturer_name, "avatar", img("lecturer-" + l.id), "position_title", l.position_title,
                "position_title_short", l.position_title_short, "total_course", "" + where(c -> l.id.equals(c.lecturer)).size(), "details", l.details);
    }

    List<Object> lecturers(Predicate<Lecturer> p) {
        List<Object> out = new ArrayList<>();
        for (Lecturer l : db.lecturers) if (p.test(l)) out.add(lecturer(l));
        return out;
    }

    boolean in(Clazz k, User u) {
        if (u != null) for (Member x : k.members) if (x.user_id == u.user_id) return true;
        if (u != null) for (Member x : k.staff) if (x.user_id == u.user_id) return true;
        return false;
    }

    Map<String, Object> clazz(Clazz k, User u) {
        boolean in = in(k, u), all = true;
        double req = 0, opt = 0, doneReq = 0, doneOpt = 0;
        for (Map.Entry<String, Integer> cc : k.courses.entrySet()) {
            Course c = course(Integer.parseInt(cc.getKey()));
            double h = Double.parseDouble(c.learning_hour);
            boolean done = completed(u, c);
            if (cc.getValue() == 1) { req += h; if (done) doneReq += h; else all = false; }
            else { opt += h; if (done) doneOpt += h; }
        }
        return m("id", k.id, "class_uuid", "class-" + k.id, "class_name", k.class_name, "class_type", k.type, "type", k.type,
                "class_type_name", k.class_type_name, "begin_date", k.begin_date, "end_date", k.end_date, "introduction", k.introduction,
                "logo", img("class-" + k.id), "register_limit", k.register_limit, "is_register", k.is_register, "register_status", in ? 2 : 0,
                "register_status_name", in ? "Registered" : k.is_register == 1 ? "Open for registration" : "Closed",
                "is_course_learnable", in ? 1 : 0, "learnable_message", in ? "" : "Register for this class to study its courses",
                "required_period", num(req), "optional_period", num(opt), "completed_required_period", num(doneReq),
                "completed_optional_period", num(doneOpt), "class_course_num", "" + k.courses.size(), "class_period", num(req + opt),
                "is_completed", in && all ? "1" : "0", "exam_score", k.exam_score, "get_exam_score", "0");
    }

    Map<String, Object> tool(Tool t) {
        String a = TOOL_API.get(t.tool_type);
        return m("id", t.id, "tool_name", t.tool_name, "tool_logo", img("tool-" + t.tool_type), "tool_type", t.tool_type,
                "tool_url", a != null ? HOST + "/api/" + a : HOST + "/pages/tool?id=" + t.id);
    }

    Map<String, Object> photo(Photo p, User u) {
        User o = userById(p.user_id);
        return m("id", p.id, "title", p.title, "user_id", p.user_id, "realname", o == null ? "" : o.realname, "likes", p.likers.size(),
                "like", u != null && p.likers.contains(u.user_id) ? 1 : 0, "photo", p.photo != null ? p.photo : img("photo-" + p.id),
                "create_time", p.create_time);
    }

    Map<String, Object> person(Member x) {
        User u = userById(x.user_id);
        return m("user_id", "" + u.user_id, "avatar", avatar(u), "realname", u.realname, "sex", u.sex, "position", u.position,
                "email", u.email, "mobile", u.mobile, "room_phone", x.room_phone, "hotel", x.hotel, "room", x.room, "group_no", x.group_no,
                "class_committee", x.class_committee);
    }

    Photo photo(Req r) {
        for (Photo p : db.photos) if (p.id == r.i("album_id", -1)) return p;
        throw new Fail("No such photo");
    }

    void sendSms(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new Fail("Please enter a valid mobile number");
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(mobile, code);
        System.out.println("[server] SMS to " + mobile + ": your code is " + code);
    }

    void checkSms(String mobile, String code) {
        if (code.isEmpty() || !code.equals(sms.get(mobile))) throw new Fail("Wrong verification code");
        sms.remove(mobile);
    }

    Map<String, Object> keywords(String field) {
        List<Map.Entry<String, Integer>> l = new ArrayList<>(db.keywords.entrySet());
        l.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : l.subList(0, Math.min(10, l.size()))) out.add(field == null ? e.getKey() : m(field, e.getKey()));
        return ok("", field == null ? "resource" : "keyword", out);
    }

    void searched(String keyword) { db.keywords.merge(keyword, 1, Integer::sum); }

    Map<String, Object> news(String kind, List<Post> l) {
        List<Object> out = new ArrayList<>();
        for (Post n : l) if (n.kind.equals(kind)) out.add(m("id", n.id, "title", n.title, "info_url", HOST + "/pages/news?id=" + n.id, "create_time", n.create_time));
        return ok("", "info", out);
    }

    // ---- endpoints ----
    void register() {
        // accounts, SMS codes, sessions
        api.put("login", r -> {
            String name = r.p("username");
            for (User u : db.users)
                if ((name.equals(u.username) || name.equals(u.mobile)) && u.password.equals(r.p("password"))) {
                    if (u.user_status == 1) u.token = UUID.randomUUID().toString();
                    return ok("Login successful", "user", user(u));
                }
            throw new Fail("Wrong username or password");
        });
        api.put("register_sms", r -> {
            if (userByMobile(r.p("mobile")) != null) throw new Fail("This mobile number is already registered");
            sendSms(r.p("mobile"));
            return ok("The verification code has been sent", "sms", "");
        });
        api.put("register", r -> {
            String mobile = r.p("mobile");
            if (userByMobile(mobile) != null) throw new Fail("This mobile number is already registered");
            if (r.p("realname").isEmpty() || r.p("password").isEmpty()) throw new Fail("Name and password must not be empty");
            checkSms(mobile, r.p("sms"));
            User u = new User();
            u.user_id = nextId++;
            u.username = u.mobile = mobile;
            u.realname = r.p("realname");
            u.password = r.p("password");
            u.email = u.org_name = u.position = u.sex = "";
            db.users.add(u);
            return ok("Registration successful, please log in");
        });
        api.put("get_sms", r -> {
            if (userByMobile(r.p("mobile")) == null) throw new Fail("No account uses this mobile number");
            sendSms(r.p("mobile"));
            return ok("The verification code has been sent", "sms", "");
        });
        api.put("password_getback", r -> {
            User u = userByMobile(r.p("mobile"));
            if (u == null) throw new Fail("No account uses this mobile number");
            if (r.p("password").isEmpty()) throw new Fail("The password must not be empty");
            checkSms(u.mobile, r.p("sms"));
            u.password = r.p("password");
            u.token = null;
            return ok("Password reset, please log in");
        });
        api.put("password_change", r -> {
            User u = r.me();
            if (!u.password.equals(r.p("old_password"))) throw new Fail("The old password is wrong");
            if (r.p("new_password").isEmpty()) throw new Fail("The new password must not be empty");
            u.password = r.p("new_password");
            return ok("Password changed");
        });
        api.put("user_status", r -> {
            User u = r.user();
            if (u == null) throw new Fail("Please log in first");
            boolean live = u != null && u.user_status == 1 && u.token != null && u.token.equals(r.p("token"));
            return ok(live ? "" : u != null && u.user_status != 1 ? "This account has been disabled" : "Your session has ended, please log in again",
                    "user_status", live ? 1 : 0, "sync_fail", u == null ? 0 : u.sync_fail, "theme", u == null ? "0" : u.theme);
        });
        api.put("syncfail_upload_file", r -> {
            if (r.p("data").isEmpty()) throw new Fail("The report is empty");
            syncReports.add(r.p("data"));
            return ok("Report received");
        });
        api.put("login_checkCodeLogin", r -> {
            User u = r.me();
            if (r.p("qrcode").isEmpty()) throw new Fail("Not a login code");
            if (db.web_logins.containsKey(r.p("qrcode"))) throw new Fail("This QR code has already been used");
            db.web_logins.put(r.p("qrcode"), u.user_id);
            return ok("Web login confirmed for " + u.realname);
        });
        api.put("version_check", r -> {
            boolean same = db.version.equals(r.p("version"));
            return ok(same ? "This is the latest version" : "Version " + db.version + " is available", "version_status", same ? 0 : 1,
                    "update_url", HOST + "/files/app.apk");
        });
        api.put("user_detail", r -> ok("", "user", user(r.me())));
        api.put("user", r -> {
            User u = r.me();
            if (r.files.containsKey("avatar")) {
                String name = "avatar-" + u.user_id + "-" + nextId++ + ".jpg";
                uploads.put(name, r.files.get("avatar"));
                u.avatar = HOST + "/upload/" + name;
                return ok("Avatar updated", "avatar", u.avatar);
            }
            if (!r.p("email").isEmpty()) {
                if (!r.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("Please enter a valid email address");
                u.email = r.p("email");
                return ok("Email changed");
            }
            String mobile = r.p("mobile");
            if (!mobile.matches("1\\d{10}")) throw new Fail("Please enter a valid mobile number");
            User other = userByMobile(mobile);
            if (other != null && other != u) throw new Fail("This mobile number is already used");
            u.mobile = mobile;
            return ok("Mobile number changed");
        });
        api.put("learning_interest", r -> {
            User u = r.me();
            List<Object> out = new ArrayList<>();
            for (String i : db.interests) out.add(m("interest_name", i, "interest_selected", u.interests != null && u.interests.contains(i) ? 1 : 0));
            return ok("", "interest", out);
        });
        api.put("learning_interest_select", r -> {
            User u = r.me();
            List<String> l = new ArrayList<>();
            for (JsonElement e : new JsonParser().parse(r.p("interest").isEmpty() ? "[]" : r.p("interest")).getAsJsonArray()) {
                if (!db.interests.contains(e.getAsString())) throw new Fail("Unknown interest: " + e.getAsString());
                l.add(e.getAsString());
            }
            if (l.isEmpty()) throw new Fail("Please choose at least one interest");
            u.interests = l;
            return ok("Interests saved");
        });
        api.put("notice", r -> {
            r.me();
            List<Post> l = new ArrayList<>();
            for (Post n : db.notices) if (r.p("notice_id").isEmpty() || n.id < r.i("notice_id", 0)) l.add(n);
            l.sort((a, b) -> b.id - a.id);
            List<Object> out = new ArrayList<>();
            for (Post n : l.subList(0, Math.min(PAGE, l.size())))
                out.add(m("id", "" + n.id, "title", n.title, "content", n.content, "create_time", n.create_time, "type", n.type));
            return ok("", "notice", out);
        });
        api.put("user_record", r -> {
            User u = r.me();
            Set<String> years = new TreeSet<>(Comparator.reverseOrder());
            years.add(now().substring(0, 4));
            for (Elective e : electives(u)) { years.add(e.create_time.substring(0, 4)); if (!e.complete_time.isEmpty()) years.add(e.complete_time.substring(0, 4)); }
            return ok("", "years", new ArrayList<>(years), "record", List.of(m("title", "Courses studied", "url", HOST + "/pages/record"),
                    m("title", "Exams", "url", HOST + "/pages/exams")));
        });

        // study time
        api.put("datetime", r -> ok("", "datetime", now()));
        api.put("study_sync", r -> {
            JsonObject s = new JsonParser().parse(r.p("data")).getAsJsonObject().getAsJsonObject("study_sync");
            User u = userById(ji(s, "user_id"));
            if (u == null) throw new Fail("Please log in first");
            if (!md5(js(s, "datetime") + SYNC_TOKEN).equalsIgnoreCase(js(s, "digest"))) { u.sync_fail = 1; throw new Fail("Study data rejected"); }
            List<Object> out = new ArrayList<>();
            for (JsonElement cs : s.getAsJsonArray("course_sync")) {
                JsonObject o = cs.getAsJsonObject();
                Elective e = null;
                for (Elective x : electives(u)) if (x.id == ji(o, "user_course_id")) e = x;
                if (e == null) continue;
                for (JsonElement sd : o.getAsJsonArray("scorm_data")) {
                    JsonObject d = sd.getAsJsonObject();
                    e.study_duration += ji(d, "session_time");
                    Sco sc = e.sco.computeIfAbsent(js(d, "sco_id"), k -> new Sco());
                    if (js(d, "last_learn_time").compareTo(sc.last_learn_time) >= 0) { sc.last_learn_time = js(d, "last_learn_time"); sc.lesson_location = ji(d, "lesson_location"); }
                    sc.completed = Math.max(sc.completed, ji(d, "scorm_status"));
                }
                Course c = course(e.course_id);
                boolean all = true;
                for (Map<String, Object> l : leaves(manifest(c))) { Sco sc = e.sco.get((String) l.get("identifierref")); all &= sc != null && sc.completed == 1; }
                if (e.completed == 0 && (all || e.study_duration * 100 >= c.duration * 60 * (100 - c.courseware_tail))) { e.completed = 1; e.complete_time = now(); }
                out.add(m("course_id", e.course_id, "user_course_id", e.id, "study_duration", "" + e.study_duration, "is_completed", e.completed));
            }
            u.sync_fail = 0;
            return ok("Study time saved", "course", out);
        });

        // home page, categories, subjects, lecturers, search
        api.put("recommend", r -> {
            User u = r.user();
            List<Object> cats = new ArrayList<>(), tabs = new ArrayList<>(), big = new ArrayList<>(), subjects = new ArrayList<>(), lcats = new ArrayList<>(), classes = new ArrayList<>();
            cats.add(m("category", "Guess you like", "category_type", 0, "course", list(interesting(u), u, 4)));
            for (Group g : db.category_group)
                for (Category k : g.category) {
                    List<Course> l = where(c -> under(k.id).contains(c.category));
                    if (!l.isEmpty()) cats.add(m("category", k.category_name, "category_type", Integer.parseInt(k.id), "course", list(l, u, 4)));
                }
            tabs.add(m("category", "Newest videos", "category_type", -1, "course", list(newest(1), u, 4)));
            tabs.add(m("category", "Newest audio", "category_type", -2, "course", list(newest(2), u, 4)));
            for (int i = 0; i < db.banners.size(); i++) {
                Map<String, String> b = db.banners.get(i);
                big.add(m("category", b.get("category_name"), "category_name", b.get("category_name"), "logo", img("banner-" + i), "param", b.get("param"),
                        "url", b.get("page") == null ? "" : HOST + "/pages/" + b.get("page"), "type", Integer.parseInt(b.get("type"))));
            }
            for (Map<String, String> t : db.subject_type)
                subjects.add(m("subject_name", t.get("categorytab"), "subject_type", Integer.parseInt(t.get("categoryType")),
                        "subject", subjects(s -> s.topic == 0 && s.type.equals(t.get("categoryType")))));
            for (Map<String, String> c : db.lecturer_category)
                lcats.add(m("category_id", c.get("id"), "category", c.get("name"), "lecturer", lecturers(l -> l.category.equals(c.get("id")))));
            for (Clazz k : db.classes) classes.add(clazz(k, u));
            Map<String, Object> home = ok("", "recommend_big", big, "class_list", m("class_name", "Training classes", "class", classes),
                    "recommend_category", cats, "recommend_course_list", List.of(m("recommend_category", tabs),
                            m("recommend_category", List.of(m("category", "Most completed", "category_type", -11, "course", list(ranked(true), u, 4))))), "recommend_subject", subjects,
                    "recommend_ts_topics", m("subject_name", "Topics", "subject", subjects(s -> s.topic == 1)),
                    "recommend_lecturer", m("lecturer_name", "Lecturers", "lecturer_category", lcats));
            for (Map.Entry<String, String> k : db.news_kinds.entrySet()) {
                Map<String, Object> n = news(k.getKey(), db.news);
                List<?> info = (List<?>) n.get("info");
                home.put(k.getKey(), m("category_name", k.getValue(), "infoMore", HOST + "/api/news?kind=" + k.getKey(), "info", info.subList(0, Math.min(3, info.size()))));
            }
            return home;
        });
        api.put("news", r -> {
            Map<String, Object> n = news(r.p("kind"), db.news);
            n.put("info", page((List<?>) n.get("info"), r));
            return n;
        });
        api.put("smart_index", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> x : db.modules) out.add(m("name", x.get("name"), "img", img("module-" + x.get("page")), "url", HOST + "/pages/" + x.get("page")));
            return ok("", "data", out);
        });
        api.put("category", r -> ok("", "category_group", db.category_group, "subject_type", db.subject_type));
        api.put("subject", r -> {
            String cat = r.p("category_id"), year = r.p("year"), type = r.p("type");
            Set<String> cats = under(cat), years = new TreeSet<>(Comparator.reverseOrder());
            for (Subject s : db.subjects) if (cat.isEmpty() || cats.contains(s.category)) years.add(s.year);
            // a topic category's subjects come whatever term and year are sent: the app hides both filters for it
            // but still sends the first term and the year of the category shown before
            return ok("", "years", new ArrayList<>(years), "subject", subjects(s -> (cat.isEmpty() || cats.contains(s.category))
                    && (!cat.isEmpty() && s.topic == 1 || (!year.matches("\\d{4}") || year.equals(s.year)) && (type.isEmpty() || type.equals(s.type)))));
        });
        api.put("subject_search", r -> { searched(r.p("keyword")); return ok("", "subject", subjects(s -> has(s.name, r.p("keyword")) || has(s.remark, r.p("keyword")))); });
        api.put("search_keyword", r -> keywords("keyword_name"));
        api.put("course_search", r -> {
            String k = r.p("keyword");
            if (k.isEmpty()) throw new Fail("Please enter a keyword");
            searched(k);
            return courses(where(c -> has(c.course_name, k) || has(c.keyword, k) || has(c.introduction, k) || has(lecturer(c.lecturer).lecturer_name, k)), r);
        });
        api.put("search_resource", r -> {
            String k = r.p("keyword");
            if (k.isEmpty()) return keywords(null);
            searched(k);
            int type = r.i("type", 1);
            List<Object> classes = new ArrayList<>();
            if (type == 3) for (Clazz c : db.classes) if (has(c.class_name, k) || has(c.introduction, k)) classes.add(clazz(c, r.user()));
            return ok("", "course", type == 1 ? courses(where(c -> has(c.course_name, k) || has(c.keyword, k)), r).get("course") : List.of(),
                    "subject", type == 2 ? subjects(s -> has(s.name, k)) : List.of(), "clazz", classes,
                    "lecturer", type == 4 ? lecturers(l -> has(l.lecturer_name, k) || has(l.position_title, k)) : List.of());
        });
        api.put("teacher", r -> ok("", "category", db.lecturer_category,
                "lecturer", page(lecturers(l -> r.p("lecturer_type").isEmpty() || l.category.equals(r.p("lecturer_type"))), r)));
        api.put("teacher_course", r -> courses(where(c -> c.lecturer.equals(r.p("lecturer_id"))), r));

        // course lists
        api.put("course_newest", r -> {
            String date = r.p("date");
            String from = r.p("type").equals("2") && date.matches("\\d+")
                    ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - Long.parseLong(date) * 86400000L)) : "";
            List<Course> l = newest(r.i("courseware_type", 0));
            l.removeIf(c -> r.p("type").equals("1") ? !c.online_date.startsWith(date) : c.online_date.compareTo(from) < 0);
            return courses(l, r);
        });
        api.put("course_hot", r -> courses(ranked(false), r));
        api.put("course_home_recommend", r -> {
            int t = r.i("category_type", -3);
            return courses(t == 0 ? interesting(r.user()) : t == -11 ? ranked(true) : t == -12 ? ranked(false)
                    : t > 0 ? where(c -> under("" + t).contains(c.category)) : where(c -> c.recommend == 1), r);
        });
        api.put("course_type", r -> {
            User u = r.me();
            String type = r.p("type"), sel = r.p("course_type");
            return courses(where(c -> type.equals("1") ? u.required.contains(c.id) && (sel.isEmpty() || sel.equals("1") == (elective(u, c.id) != null))
                    : !u.required.contains(c.id) && elective(u, c.id) != null), r);
        });
        api.put("course_uncomplete", r -> { User u = r.me(); return courses(where(c -> elective(u, c.id) != null && !completed(u, c)), r); });
        api.put("course_complete", r -> {
            User u = r.me();
            String year = r.p("year");
            r.p.remove("year");
            return courses(where(c -> completed(u, c) && elective(u, c.id).complete_time.startsWith(year)), r);
        });
        api.put("course_collect", r -> { User u = r.me(); return courses(where(c -> u.favorites.contains(c.id)), r); });
        api.put("course_list", r -> {
            String id = r.p("subject_id").isEmpty() ? r.p("category_id") : r.p("subject_id");
            Set<String> cats = under(id);
            return courses(where(c -> id.equals(c.subject) || cats.contains(c.category)), r);
        });

        // one course: detail, join, favourite
        api.put("course", r -> {
            Course c = course(r.i("course_id", -1));
            return ok("", "course", c == null ? List.of() : List.of(course(c, r.user())));
        });
        api.put("course_elective", r -> {
            User u = r.me();
            Course c = course(r);
            if (elective(u, c.id) != null) throw new Fail("You have already joined this course");
            Elective e = new Elective();
            e.id = nextId++;
            e.user_id = u.user_id;
            e.course_id = c.id;
            e.create_time = now();
            db.electives.add(e);
            return ok("Joined " + c.course_name);
        });
        api.put("course_unelective", r -> {
            User u = r.me();
            for (Elective e : electives(u))
                if (e.id == r.i("user_course_id", -1)) {
                    if (u.required.contains(e.course_id)) throw new Fail("Required courses cannot be dropped");
                    db.electives.remove(e);
                    return ok("Course dropped");
                }
            throw new Fail("You have not joined this course");
        });
        api.put("course_favorite", r -> {
            User u = r.me();
            Course c = course(r);
            if (u.favorites.contains(c.id)) throw new Fail("Already in your favourites");
            u.favorites.add(c.id);
            return ok("Added to favourites");
        });
        api.put("course_unfavorite", r -> {
            User u = r.me();
            if (!u.favorites.remove((Integer) course(r).id)) throw new Fail("Not in your favourites");
            return ok("Removed from favourites");
        });

        // comments and ratings
        api.put("course_comment_list", r -> {
            User u = r.user();
            Course c = course(r);
            List<Comment> l = new ArrayList<>();
            for (Comment k : db.comments) if (k.course_id == c.id) l.add(k);
            l.sort((a, b) -> u != null && a.user_id == u.user_id ? -1 : u != null && b.user_id == u.user_id ? 1 : b.id - a.id);
            boolean mine = !l.isEmpty() && u != null && l.get(0).user_id == u.user_id;
            // the user's own rating, one score per rating item (0 = not rated yet), for the rating page
            List<Object> rating = new ArrayList<>();
            for (String item : db.rating_items) {
                int score = 0;
                if (mine && l.get(0).rating != null && l.get(0).rating.startsWith("["))
                    for (JsonElement s : new JsonParser().parse(l.get(0).rating).getAsJsonArray()) if (item.equals(js(s.getAsJsonObject(), "name"))) score = ji(s.getAsJsonObject(), "score");
                rating.add(m("name", item, "score", score));
            }
            List<Object> out = new ArrayList<>();
            for (Comment k : page(l, r)) {
                User o = userById(k.user_id);
                out.add(m("id", "" + k.id, "comment", k.comment, "is_mine", u != null && k.user_id == u.user_id ? 1 : 0, "my_comment_like", k.like,
                        "realname", o.realname, "avatar", avatar(o), "create_time", k.create_time));
            }
            return ok("", "is_completed", c.comment_complete, "comment_message", "Please finish the course before commenting",
                    "verify_status", mine ? 1 : 0, "comment", out, "comment_size", l.size(),
                    "user_comment", m("max_score", 5, "comment", mine ? l.get(0).comment : "", "rating", rating));
        });
        api.put("course_comment_send", r -> {
            User u = r.me();
            Course c = course(r);
            if (c.comment_complete == 1 && !completed(u, c)) throw new Fail("Please finish the course before commenting");
            if (r.p("comment").isEmpty() && r.p("rating").isEmpty()) throw new Fail("The comment is empty");
            Comment k = null;
            for (Comment x : db.comments) if (x.course_id == c.id && x.user_id == u.user_id) k = x;
            if (k == null) { k = new Comment(); k.id = nextId++; k.user_id = u.user_id; k.course_id = c.id; db.comments.add(k); }
            if (r.i("like", 0) != 0) k.like = r.i("like", 0);
            if (!r.p("comment").isEmpty()) k.comment = r.p("comment");
            if (!r.p("rating").isEmpty()) k.rating = r.p("rating");
            k.create_time = now();
            return ok("Comment saved");
        });
        api.put("course_comment_delete", r -> {
            User u = r.me();
            for (Comment k : db.comments)
                if (("" + k.id).equals(r.p("comment_id")) && k.course_id == r.i("course_id", -1)) {
                    if (k.user_id != u.user_id) break;
                    db.comments.remove(k);
                    return ok("Comment deleted");
                }
            throw new Fail("You can only delete your own comment");
        });

        // notes
        api.put("course_note_list", r -> {
            User u = r.me();
            Course c = course(r);
            List<Note> l = new ArrayList<>();
            for (Note n : db.notes) if (n.user_id == u.user_id && n.course_id == c.id) l.add(n);
            l.sort((a, b) -> b.id - a.id);
            List<Object> out = new ArrayList<>();
            for (Note n : l) if ((r.p("note_id").isEmpty() || n.id < r.i("note_id", 0)) && out.size() < PAGE)
                out.add(m("id", "" + n.id, "notes", n.notes, "create_time", n.create_time));
            return ok("", "note", out, "note_size", l.size());
        });
        api.put("course_note_update", r -> {
            User u = r.me();
            Course c = course(r);
            if (r.p("note").isEmpty()) throw new Fail("The note is empty");
            Note n = null;
            for (Note x : db.notes) if (("" + x.id).equals(r.p("note_id")) && x.user_id == u.user_id) n = x;
            if (n == null && !r.p("note_id").isEmpty()) throw new Fail("No such note");
            if (n == null) { n = new Note(); n.id = nextId++; n.user_id = u.user_id; n.course_id = c.id; db.notes.add(n); }
            n.notes = r.p("note");
            n.create_time = now();
            return ok("Note saved");
        });
        api.put("course_note_delete", r -> {
            User u = r.me();
            if (!db.notes.removeIf(n -> ("" + n.id).equals(r.p("note_id")) && n.user_id == u.user_id)) throw new Fail("No such note");
            return ok("Note deleted");
        });

        // classes
        api.put("clazz", r -> {
            User u = r.user();
            List<Object> out = new ArrayList<>();
            for (Clazz k : db.classes)
                if (r.p("type").equals("0") ? in(k, u) : !r.p("type").equals("1") || k.is_register == 1 && !in(k, u)) out.add(clazz(k, u));
            return ok("", "clazz", out);
        });
        api.put("clazz_detail", r -> ok("", "clazz", List.of(clazz(clazz(r.p("class_id")), r.user()))));
        api.put("class_course", r -> {
            User u = r.user();
            Clazz k = clazz(r.p("class_id"));
            return courses(where(c -> k.courses.containsKey("" + c.id) && (r.p("type").isEmpty() || r.p("type").equals("" + k.courses.get("" + c.id)))
                    && (r.p("complete").isEmpty() || r.p("complete").equals(completed(u, c) ? "1" : "0"))), r);
        });
        api.put("toolbox", r -> {
            List<Object> out = new ArrayList<>();
            if (!r.p("class_id").isEmpty()) { for (Tool t : clazz(r.p("class_id")).tools) out.add(tool(t)); }
            else { course(r); for (Tool t : db.course_tools) out.add(tool(t)); }
            return ok("", "toolbox", out);
        });
        api.put("toolbox_resource", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> res : clazz(r.p("class_id")).resources)
                if (r.p("tool_id").isEmpty() || r.p("tool_id").equals(res.get("tool_id")))
                    out.add(m("id", res.get("id"), "file_id", res.get("id"), "title", res.get("title"), "file_url", HOST + resPath(res),
                            "file_logo", img("file-" + res.get("file")), "create_time", res.get("create_time"), "tool_id", res.get("tool_id"),
                            "file_size", String.format(Locale.ROOT, "%.1f KB", content(resPath(res), res.get("title")).length / 1024.0)));
            return ok("", "resource", out);
        });
        api.put("toolbox_album", r -> {
            User u = r.user();
            clazz(r.p("class_id"));
            List<Photo> l = new ArrayList<>();
            for (Photo p : db.photos) if (p.class_id.equals(r.p("class_id")) && p.tool_id == r.i("tool_id", -1)) l.add(p);
            l.sort((a, b) -> b.id - a.id);
            int cursor = r.i("album_id", -1);
            List<Object> out = new ArrayList<>();
            for (Photo p : l)
                if (cursor < 0 ? out.size() < PAGE : r.p("type").equals("1") ? p.id < cursor && out.size() < PAGE : p.id > cursor) out.add(photo(p, u));
            return ok("", "photo", out);
        });
        api.put("toolbox_album_upload", r -> {
            User u = r.me();
            Clazz k = clazz(r.p("class_id"));
            if (!in(k, u)) throw new Fail("Only class members can upload photos");
            if (r.files.isEmpty()) throw new Fail("No photo selected");
            for (byte[] b : r.files.values()) {
                Photo p = new Photo();
                p.id = nextId++;
                p.class_id = k.id;
                p.tool_id = r.i("tool_id", -1);
                p.user_id = u.user_id;
                p.title = u.realname;
                p.create_time = now();
                uploads.put("photo-" + p.id + ".jpg", b);
                p.photo = HOST + "/upload/photo-" + p.id + ".jpg";
                db.photos.add(p);
            }
            return ok("Uploaded " + r.files.size() + " photo(s)");
        });
        api.put("toolbox_album_zan", r -> {
            User u = r.me();
            Photo p = photo(r);
            boolean before = p.likers.contains(u.user_id);
            if (before) p.likers.remove((Integer) u.user_id); else p.likers.add(u.user_id);
            // like is the state before this tap: the app stores it and then inverts it
            return ok(before ? "Like removed" : "Liked", "photo_id", p.id, "like", before ? 1 : 0, "likes", p.likers.size());
        });
        api.put("toolbox_album_delete", r -> {
            User u = r.me();
            Photo p = photo(r);
            if (p.user_id != u.user_id) throw new Fail("You can only delete your own photos");
            db.photos.remove(p);
            uploads.remove("photo-" + p.id + ".jpg");
            return ok("Photo deleted", "photo_id", p.id);
        });
        api.put("toolbox_offline_course", r -> {
            Map<String, List<Object>> days = new TreeMap<>();
            for (Map<String, String> s : toolClass(r).schedule)
                days.computeIfAbsent(s.get("date"), d -> new ArrayList<>()).add(m("course_time", s.get("time"), "course_name", s.get("title"),
                        "lecturer", s.get("lecturer"), "location", s.get("location")));
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, List<Object>> d : days.entrySet()) out.add(m("course_date", d.getKey(), "course_info", d.getValue()));
            return ok("", "course", out);
        });
        api.put("toolbox_discuss_user", r -> {
            Map<String, List<Object>> days = new TreeMap<>();
            for (Map<String, String> s : toolClass(r).discuss)
                days.computeIfAbsent(s.get("date"), d -> new ArrayList<>()).add(m("discuss_no", s.get("no"), "discuss_title", s.get("title"),
                        "discuss_time", s.get("time"), "location", s.get("location"), "participants", s.get("participants")));
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, List<Object>> d : days.entrySet()) out.add(m("discuss_date", d.getKey(), "info", d.getValue()));
            return ok("", "discuss", out);
        });
        api.put("toolbox_class_student", r -> {
            Map<String, List<Object>> groups = new TreeMap<>();
            for (Member x : toolClass(r).members)
                groups.computeIfAbsent(x.group_no, g -> new ArrayList<>()).add(person(x));
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, List<Object>> g : groups.entrySet()) out.add(m("group_no", g.getKey(), "user", g.getValue()));
            return ok("", "student", out);
        });
        api.put("toolbox_class_staff", r -> {
            Map<Integer, List<Object>> types = new TreeMap<>();
            for (Member x : toolClass(r).staff)
                types.computeIfAbsent(x.staff_type, g -> new ArrayList<>()).add(person(x));
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Integer, List<Object>> t : types.entrySet())
                out.add(m("staff_type", t.getKey(), "type_name", db.staff_types.get("" + t.getKey()), "user", t.getValue()));
            return ok("", "staff", out);
        });
        api.put("toolbox_class_sign", r -> {
            User u = r.me();
            for (Clazz k : db.classes)
                if (k.sign_code.equals(r.p("qrcode"))) {
                    if (!in(k, u)) throw new Fail("You are not in " + k.class_name);
                    String today = now().substring(0, 10);
                    if (k.signs.contains(u.user_id + " " + today)) throw new Fail("You have already signed in today");
                    k.signs.add(u.user_id + " " + today);
                    return ok("Signed in to " + k.class_name + " at " + now().substring(11, 16));
                }
            throw new Fail("This is not a sign-in code");
        });
    }
}
