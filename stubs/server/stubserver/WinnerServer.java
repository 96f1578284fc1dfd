/*
 * Stand-in for the app's back end (the service behind /sst/appservice.do and /sst/showcenter.do).
 * A small loopback HTTP server written from the app's callers (see ref/server-api.md): accounts,
 * captchas, profiles, résumés, collections, likes, applications and play history live in memory;
 * companies, jobs, lessons and topics come from data.json; images are its own plain PNGs.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class WinnerServer {
    private static final String OK = "11111", FAIL = "11110";
    private static final long CAPTCHA_LIFE = 10 * 60 * 1000L;
    private static final Map<String, Color> IMAGE_KINDS = Map.of(
            "cp", new Color(0x3F7FBF), "lesson", new Color(0x4CAF50), "page", new Color(0xFF9800),
            "topic", new Color(0x9C27B0), "qrcode", new Color(0x212121));

    static class Company { String id, name, img, about; }
    static class Job { String id, kind, hot, heading, cpid, cpbm, cpcity, pcxz, jxz, linkman, email, telephone, jd; }
    static class Lesson { String id, kind, vid, title, teacher, cpid, img, crtime, min, teacherIntro, about; List<String> pages; }
    static class Topic { String id, title, source, img, readtime, praise, crtime; List<String> body; }
    static class Data { List<Company> companies; List<Job> jobs; List<Lesson> lessons; List<Topic> topics; }

    static class Captcha { String code; long time; boolean used; }

    static class User {
        String id, telephone, password, groom = "";
        String name = "", school = "", giade = "", phone = "", email = "", zhuanye = "", city = "", logo = "";
        Map<String, String> geren;
        List<Map<String, String>> work = new ArrayList<>(), shetuan = new ArrayList<>();
        Set<String> collects = new LinkedHashSet<>(), likes = new HashSet<>(), plays = new LinkedHashSet<>(), applied = new LinkedHashSet<>();
        List<String> delivered = new ArrayList<>();
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Data data;
    private final HttpServer http;
    private final String base;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Captcha> captchas = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<Map<String, String>> forms = new ArrayList<>();
    private final Map<String, String> nextReplies = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>(), statistics = new ArrayList<>();
    private int nextUserId = 1001, avatarCount = 0, appVersion = 1;
    private String appUrl;

    private WinnerServer(int port) throws IOException {
        String file = System.getProperty("winner.data", "stubs/server/data.json");
        try (Reader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            data = gson.fromJson(r, Data.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        appUrl = base + "/sst/download/winner.apk";
        http.createContext("/sst/", this::handle);
    }

    public static WinnerServer start(int port) throws IOException {
        WinnerServer s = new WinnerServer(port);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        WinnerServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    public String baseUrl() { return base; }

    public void stop() { http.stop(0); }

    public synchronized String captcha(String phone) {
        Captcha c = captchas.get(phone);
        return c == null ? null : c.code;
    }

    public synchronized void setAppVersion(int version, String url) {
        appVersion = version;
        if (url != null) appUrl = url;
    }

    /** For tests: the next form of that type gets this body, as a back end might answer it, instead of its answer. */
    public synchronized void replyNext(String type, String body) {
        nextReplies.put(type, body);
    }

    public synchronized List<Map<String, String>> requests() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> f : forms) copy.add(new LinkedHashMap<>(f));
        return copy;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && path.equals("/sst/appservice.do")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String reply;
                synchronized (this) {
                    Map<String, String> form = parse(body);
                    forms.add(form);
                    reply = nextReplies.containsKey(form.get("type")) ? nextReplies.remove(form.get("type")) : gson.toJson(answer(form));
                }
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/sst/showcenter.do")) {
                Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
                String page = topicPage(q.get("path"), q.get("id"));
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? "<html><body>Not found</body></html>" : page).getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] png = image(path);
                if (png == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/png", png);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return m;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private synchronized byte[] image(String path) {
        if (avatars.containsKey(path)) return avatars.get(path);
        if (!named(path)) return null;
        String name = path.substring("/sst/img/".length());
        int dash = name.indexOf('-');
        Color c = dash < 0 ? null : IMAGE_KINDS.get(name.substring(0, dash));
        if (c == null) return null;
        return images.computeIfAbsent(name.substring(0, dash), k -> {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new RuntimeException(e); }
            return out.toByteArray();
        });
    }

    /** Only the images that the data and its users name are served. */
    private boolean named(String path) {
        for (Company c : data.companies) if (path.equals(c.img)) return true;
        for (Lesson l : data.lessons) if (path.equals(l.img) || l.pages != null && l.pages.contains(path)) return true;
        for (Topic t : data.topics) if (path.equals(t.img)) return true;
        for (User u : users.values()) if (path.equals("/sst/img/qrcode-" + u.id + ".png")) return true;
        return false;
    }

    private synchronized String topicPage(String path, String id) {
        if (!"discuss".equals(path) && !"discuss_weixin".equals(path) && !"discuss_weibo".equals(path)) return null;
        Topic t = topic(id);
        if (t == null) return null;
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(t.title)).append("</title></head><body><h1>").append(esc(t.title))
                .append("</h1><p>").append(esc(t.source)).append("</p><img src=\"").append(url(t.img)).append("\">");
        for (String p : t.body) b.append("<p>").append(esc(p)).append("</p>");
        return b.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String url(String path) { return path != null && path.startsWith("/") ? base + path : path; }

    // ---- protocol ----

    private static Map<String, Object> status(String s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("STATUS", s);
        return m;
    }

    private static Map<String, Object> with(String s, String key, Object value) {
        Map<String, Object> m = status(s);
        m.put(key, value);
        return m;
    }

    private static String v(Map<String, String> f, String key) {
        String s = f.get(key);
        return s == null ? "" : s;
    }

    private Map<String, Object> answer(Map<String, String> f) {
        String type = v(f, "type"), tel = v(f, "telephone");
        User u = users.get(tel);
        switch (type) {
            case "001": return issueCaptcha(tel, u == null, "00102", "00101");
            case "004": return issueCaptcha(tel, u != null, "00402", "00402");
            case "002": return register(f, tel, u);
            case "005": {
                if (u == null || !captchaOk(tel, v(f, "random"))) return status("00502");
                if (v(f, "password").isEmpty()) return status(FAIL);
                captchas.get(tel).used = true;
                u.password = v(f, "password");
                return status(OK);
            }
            case "003": {
                Map<String, Object> r = status(u == null ? "00305" : !u.password.equals(v(f, "password")) ? "00304" : OK);
                r.put("appUrl", appUrl);
                r.put("appVersion", String.valueOf(appVersion));
                if (u != null && u.password.equals(v(f, "password"))) r.put("userinfo", userinfo(u));
                return r;
            }
            case "094": {
                if (tel.isEmpty()) return status(FAIL);
                if (u == null) {
                    u = newUser(tel, v(f, "name"));
                    u.name = v(f, "name");
                    u.logo = v(f, "logo");
                }
                u.password = v(f, "name");
                return with(OK, "id", u.id);
            }
            case "031": return status(u == null ? FAIL : OK);
            case "018": return u == null ? status(FAIL) : with(OK, "userinfo", userinfo(u));
            case "006": return profile(f, u);
            case "085": {
                statistics.add(f);
                System.out.println("statistics: " + v(f, "phone_tag") + " " + v(f, "phone_model"));
                return status(OK);
            }
            case "020": {
                if (v(f, "content").isEmpty()) return status(FAIL);
                feedback.add(f);
                System.out.println("feedback from " + tel + " (" + v(f, "email") + "): " + v(f, "content"));
                return status(OK);
            }
            case "065": return with(OK, "free", jobList("internship"));
            case "076": {
                String kind = Map.of("0", "practice", "1", "fulltime", "2", "parttime").get(v(f, "num"));
                return kind == null ? status(FAIL) : with(OK, "free", jobList(kind));
            }
            case "066": {
                Job j = job(v(f, "id"));
                return j == null ? status(FAIL) : with(OK, "free", jobDetails(j, u));
            }
            case "067": {
                if (u == null || job(v(f, "id")) == null) return status(FAIL);
                return status(u.applied.add(v(f, "id")) ? OK : "06503");
            }
            case "095": {
                if (u == null || job(v(f, "titleid")) == null) return status(FAIL);
                u.delivered.add(v(f, "titleid"));
                return status(OK);
            }
            case "070": {
                Company c = company(v(f, "id"));
                if (c == null) return status(FAIL);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", c.id);
                m.put("cpname", c.name);
                m.put("cpimg", url(c.img));
                m.put("cpabout", c.about);
                return with(OK, "free", m);
            }
            case "083": {
                List<Object> l = new ArrayList<>();
                for (Lesson x : data.lessons) l.add(lessonBean(x));
                return with(OK, "free", l);
            }
            case "041": case "084": {
                boolean ppt = type.equals("084");
                String id = ppt ? v(f, "id") : v(f, "COURSEID");
                for (Lesson x : data.lessons) {
                    if (ppt == "ppt".equals(x.kind) && (id.equals(x.id) || id.equals(x.vid)))
                        return with(OK, "free", lessonDetails(x, u));
                }
                return status(OK); // no such lesson: the end of the "next" chain
            }
            case "068": {
                List<Object> l = new ArrayList<>();
                for (Topic t : data.topics) l.add(topicBean(t));
                return with(OK, "free", l);
            }
            case "069": {
                Topic t = topic(v(f, "id"));
                if (t == null) return status(OK); // no such topic: the end of the "next" chain
                Map<String, Object> m = topicBean(t);
                int i = data.topics.indexOf(t);
                m.put("downppt", i + 1 < data.topics.size() ? data.topics.get(i + 1).id : "0");
                m.put("zan", u != null && u.likes.contains("topic:" + t.id) ? "0" : "1");
                return with(OK, "free", m);
            }
            case "072": return mark(u, v(f, "COURSEID"), v(f, "prop1"), v(f, "prop4"));
            case "093": {
                String key = key(v(f, "prop4"), v(f, "id"));
                return status(u != null && key != null && u.likes.remove(key) ? OK : FAIL);
            }
            case "077": return search(v(f, "keywords").trim().toLowerCase(Locale.ROOT));
            case "046": return myLessons(u, true);
            case "048": return myLessons(u, false);
            case "079": return myJobs(u, false, false);
            case "080": return myJobs(u, false, true);
            case "081": return myJobs(u, true, false);
            case "082": return myJobs(u, true, true);
            case "092": {
                if (u == null) return status(FAIL);
                Map<String, Object> r = status(OK);
                if (u.geren != null) r.put("geren", u.geren);
                r.put("work", u.work);
                r.put("shetuan", u.shetuan);
                return r;
            }
            case "089": {
                if (u == null) return status("08901");
                u.geren = new LinkedHashMap<>();
                for (String k : new String[]{"name", "sex", "year", "majors", "study", "city", "phone", "email", "summary", "kecheng", "hobbies"})
                    u.geren.put(k, v(f, k));
                return status(OK);
            }
            case "087": return addEntry(users.get(v(f, "uid")), f, OK, "duty", "cpname", "department", "rpname", "city", "content");
            case "088": return addEntry(users.get(v(f, "uid")), f, "111111", "associationname", "position", "ctime", "projectexperience");
            default: return status(FAIL);
        }
    }

    private Map<String, Object> issueCaptcha(String tel, boolean allowed, String refused, String invalid) {
        if (!tel.matches("1\\d{10}")) return status(invalid);
        if (!allowed) return status(refused);
        Captcha c = new Captcha();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.time = System.currentTimeMillis();
        captchas.put(tel, c);
        System.out.println("captcha for " + tel + ": " + c.code);
        return status(OK);
    }

    private boolean captchaOk(String tel, String code) {
        Captcha c = captchas.get(tel);
        return c != null && !c.used && c.code.equals(code) && System.currentTimeMillis() - c.time <= CAPTCHA_LIFE;
    }

    private Map<String, Object> register(Map<String, String> f, String tel, User u) {
        if (u != null) return status("00202");
        Captcha c = captchas.get(tel);
        if (c == null || c.used || !c.code.equals(v(f, "random"))) return status("002030");
        if (System.currentTimeMillis() - c.time > CAPTCHA_LIFE) return status("002031");
        if (v(f, "Password").isEmpty()) return status(FAIL);
        c.used = true;
        u = newUser(tel, v(f, "Password"));
        u.phone = tel;
        u.groom = v(f, "groom");
        return status(OK);
    }

    private User newUser(String tel, String password) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.telephone = tel;
        u.password = password;
        users.put(tel, u);
        return u;
    }

    private Map<String, Object> userinfo(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("telephone", u.telephone);
        m.put("qrcodeimg", base + "/sst/img/qrcode-" + u.id + ".png");
        m.put("logo", url(u.logo));
        m.put("name", u.name);
        m.put("school", u.school);
        m.put("giade", u.giade);
        m.put("phone", u.phone);
        m.put("email", u.email);
        m.put("zhuanye", u.zhuanye);
        m.put("city", u.city);
        return m;
    }

    private Map<String, Object> profile(Map<String, String> f, User u) {
        if (u == null || (!v(f, "id").isEmpty() && !v(f, "id").equals(u.id))) return status("22222");
        if (f.containsKey("headpic")) {
            byte[] png;
            try {
                png = Base64.getMimeDecoder().decode(v(f, "headpic"));
            } catch (IllegalArgumentException e) {
                png = new byte[0];
            }
            if (png.length == 0) return with(FAIL, "PATH", "");
            avatars.remove(u.logo);
            u.logo = "/sst/head/" + u.id + "-" + (++avatarCount) + ".png";
            avatars.put(u.logo, png);
            return with(OK, "PATH", url(u.logo));
        }
        String[] keys = {"name", "school", "giade", "phone", "email", "zhuanye", "city"};
        String[] vals = new String[keys.length];
        for (int i = 0; i < keys.length; i++) vals[i] = v(f, keys[i]).trim();
        // a blank box keeps the stored value
        if (!vals[0].isEmpty()) u.name = vals[0];
        if (!vals[1].isEmpty()) u.school = vals[1];
        if (!vals[2].isEmpty()) u.giade = vals[2];
        if (!vals[3].isEmpty()) u.phone = vals[3];
        if (!vals[4].isEmpty()) u.email = vals[4];
        if (!vals[5].isEmpty()) u.zhuanye = vals[5];
        if (!vals[6].isEmpty()) u.city = vals[6];
        return status(OK);
    }

    private Map<String, Object> addEntry(User u, Map<String, String> f, String ok, String... keys) {
        if (u == null) return status(FAIL);
        Map<String, String> e = new LinkedHashMap<>();
        for (String k : keys) e.put(k, v(f, k));
        (keys[0].equals("duty") ? u.work : u.shetuan).add(e);
        return status(ok);
    }

    // ---- records ----

    private Company company(String id) {
        for (Company c : data.companies) if (c.id.equals(id)) return c;
        return null;
    }

    private Job job(String id) {
        for (Job j : data.jobs) if (j.id.equals(id)) return j;
        return null;
    }

    private Lesson lesson(String id) {
        for (Lesson l : data.lessons) if (l.id.equals(id)) return l;
        return null;
    }

    private Topic topic(String id) {
        for (Topic t : data.topics) if (t.id.equals(id)) return t;
        return null;
    }

    /** The key of a collected, liked or played thing, from 072/093's prop4 ("1"/"5" lesson, "2" topic, "3"/"4" job). */
    private String key(String prop4, String id) {
        switch (prop4) {
            case "1": case "5": return lesson(id) == null ? null : "lesson:" + id;
            case "2": return topic(id) == null ? null : "topic:" + id;
            case "3": case "4": return job(id) == null ? null : "job:" + id;
            default: return null;
        }
    }

    private Map<String, Object> mark(User u, String id, String prop1, String prop4) {
        String key = key(prop4, id);
        if (u == null || key == null) return status(FAIL);
        switch (prop1) {
            case "0": return status(u.collects.add(key) ? OK : "07101");
            case "2": return status(u.likes.add(key) ? OK : "07101");
            case "1":
                u.plays.remove(key);
                u.plays.add(key);
                return status(OK);
            default: return status(FAIL);
        }
    }

    private Map<String, Object> jobBean(Job j) {
        Company c = company(j.cpid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", j.id);
        m.put("hot", j.hot);
        m.put("heading", j.heading);
        m.put("title", j.heading);
        m.put("cpname", c.name);
        m.put("cpimg", url(c.img));
        m.put("cpbm", j.cpbm);
        return m;
    }

    private List<Object> jobList(String kind) {
        List<Object> l = new ArrayList<>();
        for (Job j : data.jobs) if (j.kind.equals(kind)) l.add(jobBean(j));
        return l;
    }

    private Map<String, Object> jobDetails(Job j, User u) {
        Map<String, Object> m = jobBean(j);
        m.put("jxz", j.jxz);
        m.put("jd", j.jd);
        m.put("cpcity", j.cpcity);
        m.put("pcxz", j.pcxz);
        m.put("linkman", j.linkman);
        m.put("email", j.email);
        m.put("telephone", j.telephone);
        m.put("shoucang", u != null && u.collects.contains("job:" + j.id) ? "0" : "1");
        m.put("cpid", j.cpid);
        return m;
    }

    private Map<String, Object> lessonBean(Lesson x) {
        Map<String, Object> m = new LinkedHashMap<>();
        boolean ppt = "ppt".equals(x.kind);
        String corp = company(x.cpid).name;
        m.put("id", x.id);
        m.put("pptvid", ppt ? "ppt" : "video");
        if (ppt) {
            m.put("COURSEIMG", url(x.img));
            m.put("COURSETITLE", x.title);
            m.put("TEACHER", x.teacher);
            m.put("PPTNUM", String.valueOf(x.pages.size()));
            m.put("CORPNAME", corp);
        } else {
            m.put("vid", x.vid);
            m.put("image", url(x.img));
            m.put("coursetitle", x.title);
            m.put("teacher", x.teacher);
            m.put("min", x.min);
            m.put("corpname", corp);
        }
        m.put("crtime", x.crtime);
        return m;
    }

    private Map<String, Object> lessonDetails(Lesson x, User u) {
        Map<String, Object> m = lessonBean(x);
        boolean ppt = "ppt".equals(x.kind);
        int i = data.lessons.indexOf(x);
        Lesson next = i + 1 < data.lessons.size() ? data.lessons.get(i + 1) : null;
        // the next lesson as the app reads it: a video by its vid (> 4 chars), a deck by its id (<= 4 chars)
        String nextId = next == null ? "0" : "ppt".equals(next.kind) ? next.id : next.vid;
        m.put("zan", u != null && u.likes.contains("lesson:" + x.id) ? "0" : "1");
        m.put("shoucang", u != null && u.collects.contains("lesson:" + x.id) ? "0" : "1");
        if (ppt) {
            m.put("downppt", nextId);
            m.put("teacherout", x.teacherIntro);
            m.put("CORPABOUT", x.about);
            List<String> pages = new ArrayList<>();
            for (String p : x.pages) pages.add(url(p));
            m.put("PPTIMG", String.join("@@##@@", pages));
        } else {
            m.put("downvid", nextId);
            m.put("teachername", x.teacher);
            m.put("teacherjs", x.teacherIntro);
            m.put("corpabout", x.about);
        }
        return m;
    }

    private Map<String, Object> topicBean(Topic t) {
        int praise = Integer.parseInt(t.praise);
        for (User u : users.values()) if (u.likes.contains("topic:" + t.id)) praise++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("tltitle", t.title);
        m.put("befrom", t.source);
        m.put("tlimg", url(t.img));
        m.put("readtime", t.readtime);
        m.put("praise", String.valueOf(praise));
        m.put("crtime", t.crtime);
        return m;
    }

    private static boolean has(String keyword, String... texts) {
        for (String s : texts) if (s != null && s.toLowerCase(Locale.ROOT).contains(keyword)) return true;
        return false;
    }

    private Map<String, Object> search(String k) {
        List<Object> zhiwei = new ArrayList<>(), gongsi = new ArrayList<>(), kecheng = new ArrayList<>(), luntan = new ArrayList<>();
        if (!k.isEmpty()) {
            for (Job j : data.jobs) if (has(k, j.heading, company(j.cpid).name)) zhiwei.add(jobBean(j));
            for (Company c : data.companies) if (has(k, c.name)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", c.id);
                m.put("cpname", c.name);
                m.put("cpimg", url(c.img));
                gongsi.add(m);
            }
            for (Lesson x : data.lessons) if (has(k, x.title, x.teacher, company(x.cpid).name)) kecheng.add(lessonBean(x));
            for (Topic t : data.topics) if (has(k, t.title)) luntan.add(topicBean(t));
        }
        Map<String, Object> r = status(OK);
        r.put("zhiwei", zhiwei);
        r.put("gongsi", gongsi);
        r.put("kecheng", kecheng);
        r.put("luntan", luntan);
        return r;
    }

    /** 046 (lessons played, newest first) and 048 (lessons collected). */
    private Map<String, Object> myLessons(User u, boolean played) {
        if (u == null) return status(FAIL);
        List<String> keys = new ArrayList<>(played ? u.plays : u.collects);
        Collections.reverse(keys);
        List<Object> l = new ArrayList<>();
        for (String key : keys) {
            if (!key.startsWith("lesson:")) continue;
            Lesson x = lesson(key.substring(7));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", x.id);
            m.put("vid", "ppt".equals(x.kind) ? "NO" : x.vid);
            m.put("title", x.title);
            m.put("cpimg", url(x.img));
            m.put("cpname", company(x.cpid).name);
            m.put("cpbm", x.teacher);
            l.add(m);
        }
        return with(OK, "free", l);
    }

    /** 079/080 (collected) and 081/082 (applied): internships (kinds internship, practice) or the other posts. */
    private Map<String, Object> myJobs(User u, boolean applied, boolean internship) {
        if (u == null) return status(FAIL);
        List<String> ids = new ArrayList<>();
        if (applied) ids.addAll(u.applied);
        else for (String key : u.collects) if (key.startsWith("job:")) ids.add(key.substring(4));
        Collections.reverse(ids);
        List<Object> l = new ArrayList<>();
        for (String id : ids) {
            Job j = job(id);
            boolean isInternship = j.kind.equals("internship") || j.kind.equals("practice");
            if (isInternship == internship) l.add(jobBean(j));
        }
        return with(OK, "free", l);
    }
}
