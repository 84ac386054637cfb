package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST backend at https://api.service.example (not reachable here). A small
 * in-memory server on the JDK's HTTP server, answering every request code of
 * com.mellaren.yihubang.main.net.ChatHttpClient. Spread, banner, credits accounts and the current
 * version come from a data file (stubs/server-data.json); everything else starts empty. A notice it
 * records (a comment, reply or like) and award(phone) are pushed to the user's alias through the
 * JPush stand-in, which reaches the app when it runs in this process.
 * Start: {@code main(port [dataFile])}; the app is pointed at it with the system property
 * {@code standin.server} = the printed base URL.
 */
public class StandInServer {

    /** The system property that points ChatHttpClient at a stand-in server. */
    public static final String SETTING = "standin.server";
    static final int PAGE = 20;
    static final int UNLOCKS_PER_DAY = 5;

    static class User {
        int id;
        String username, phone, password, chatPassword, nickname, url = "";
        String hospital = "", department = "", introduce = "", position = "", occupation = "";
        int sex;
        final Set<Integer> friends = new LinkedHashSet<>();
        final Set<Integer> blacks = new LinkedHashSet<>();
        final Map<Integer, String> remarks = new HashMap<>();
    }

    static class Post {
        int id, userId, width, height, forward, status;
        String style, content;
        String[] urls = {"", "", ""};
        boolean anonymous;
        long time;
        final Set<Integer> likers = new LinkedHashSet<>();
    }

    static class Comment {
        int id, postId, userId;
        String content, kind, replyNickname = "";
        long time;
    }

    static class Message {
        int id, toUser, fromUser, postId;
        String content, myContent = "";
        long time;
    }

    static class Group {
        String id, name, desc, avatar = "";
        int owner;
        boolean open;
        final List<Integer> members = new ArrayList<>();
    }

    private final HttpServer http;
    private final String base;
    private final JSONObject data;
    private final Random random = new Random();
    /** Logs every request (set by main; in-process tests log only the send-code codes). */
    private boolean verbose;
    private final Map<String, Integer> nextIds = new HashMap<>();

    private final List<User> users = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Group> groups = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> schedules = new HashMap<>();
    private final Map<String, Integer> unlocks = new HashMap<>();
    private final Map<Integer, List<String>> creditBindings = new HashMap<>();
    private final Map<Integer, String> creditCurrent = new HashMap<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final List<JSONObject> recommendations = new ArrayList<>();

    private StandInServer(int port, JSONObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with empty state on 127.0.0.1:port (0 = a free port), reading dataFile. */
    public static StandInServer start(int port, String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataFile).toPath()), StandardCharsets.UTF_8);
        return new StandInServer(port, JSON.parseObject(text));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        String dataFile = args.length > 1 ? args[1] : "stubs/server-data.json";
        StandInServer s = start(port, dataFile);
        s.verbose = true;
        System.out.println(s.baseUrl());
        System.out.println("Point the app at it with -D" + SETTING + "=" + s.baseUrl());
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The data file's contents; tests may change values (e.g. "version") before a request. */
    public JSONObject data() {
        return data;
    }

    // ---------------------------------------------------------------- direct set-up for tests

    /** Registers a user as 10002 does (without a code) and returns the login "user" object. */
    public synchronized JSONObject addUser(String phone, String password, String nickname) {
        User u = newUser(phone, password, 1);
        if (nickname != null) {
            u.nickname = nickname;
        }
        return loginJson(u, newToken(u));
    }

    /** The login "user" object (with a fresh token) of the user with this phone, or null. */
    public synchronized JSONObject loginUser(String phone) {
        User u = byPhone(phone);
        return u == null ? null : loginJson(u, newToken(u));
    }

    /** A valid token for the user with this phone, as a login gives. */
    public synchronized String token(String phone) {
        User u = byPhone(phone);
        return u == null ? null : newToken(u);
    }

    /** The last code that send-code made for this phone. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Makes two users friends (both ways), as the chat stand-in reports an added contact. */
    public synchronized void addFriends(String username, String friend) {
        User a = byUsername(username), b = byUsername(friend);
        if (a != null && b != null && a != b) {
            a.friends.add(b.id);
            b.friends.add(a.id);
        }
    }

    /** Awards the user with this phone a prize: pushes "award" to the user (the app has no request for it). */
    public synchronized void award(String phone) {
        push(byPhone(phone).id, "award");
    }

    /** What 10016 feedback, 60011 report and 60008 spread stored: their params plus user_id and time. */
    public synchronized List<JSONObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<JSONObject> recommendations() {
        return new ArrayList<>(recommendations);
    }

    // ---------------------------------------------------------------- plumbing

    static class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    static Reply json(int status, Object value) {
        String text = value instanceof String ? (String) value : JSON.toJSONString(value);
        return new Reply(status, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static Reply fail(int status, String message) {
        JSONObject o = new JSONObject();
        o.put("message", message);
        return json(status, o);
    }

    static Reply ok() {
        return json(200, new JSONObject());
    }

    static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new Reply(200, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request r = new Request(ex);
            synchronized (this) {
                reply = route(r);
            }
            if (verbose) System.out.println("[stand-in] " + r.method + " " + r.path + " " + r.params.keySet() + " -> " + reply.status);
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail(500, "server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
        }
        ex.close();
    }

    private Matcher m;

    private boolean is(Request r, String method, String regex) {
        if (!r.method.equals(method)) {
            return false;
        }
        m = Pattern.compile(regex).matcher(r.path);
        return m.matches();
    }

    private Reply route(Request r) {
        User me = tokens.containsKey(r.token) ? byId(tokens.get(r.token)) : null;
        // ---- GET
        if (is(r, "GET", "/api/v1/version")) return json(200, String.valueOf(data.getIntValue("version")));
        if (is(r, "GET", "/api/v1/post/find")) return postPage(r, me, null, "posts");
        if (is(r, "GET", "/api/v2/post/list-throw")) return throwList(r, me);
        if (is(r, "GET", "/api/v2/post")) return postPage(r, me, r.get("style"), "posts");
        if (is(r, "GET", "/api/v1/post/auth-reset")) return unlock(me);
        if (is(r, "GET", "/api/v2/post/(\\d+)/list-comment")) return commentPage(r, Integer.parseInt(m.group(1)));
        if (is(r, "GET", "/api/v2/post/other")) return otherPosts(r, me);
        if (is(r, "GET", "/api/v2/post/([^/]+)")) return postWithComments(r, m.group(1), me);
        if (is(r, "GET", "/api/v2/message")) return messageList(r, me);
        if (is(r, "GET", "/api/v2/spread")) return json(200, expand(data.getJSONObject("spread")));
        if (is(r, "GET", "/api/v2/banner")) return json(200, expand(data.getJSONObject("banner")));
        if (is(r, "GET", "/api/v2/user/random-friends")) return randomFriends(r, me);
        if (is(r, "GET", "/api/v2/group/list")) return groupList(me);
        if (is(r, "GET", "/api/v2/group/public(?:/(.*))?")) return publicGroups(m.group(1));
        if (is(r, "GET", "/api/v2/group/([^/]+)")) return groupDetail(m.group(1), me);
        if (is(r, "GET", "/api/v2/user/nickname")) return nickname(r, me);
        if (is(r, "GET", "/api/v2/user/find-user")) return findUsers(r);
        if (is(r, "GET", "/api/v2/user/id-find-user")) return idFindUser(r);
        if (is(r, "GET", "/api/v2/user/username-find-user")) return usernameFindUser(r);
        if (is(r, "GET", "/api/v2/credit")) return creditInfo(me);
        if (is(r, "GET", "/api/v2/black")) return blackList(me);
        if (is(r, "GET", "/files/(.+)")) return file(m.group(1));
        if (is(r, "GET", "/static/(.+)")) return placeholderImage(m.group(1));
        if (is(r, "GET", "/api/v2/address")) return addressPage();
        if (is(r, "GET", "/api/v2/credit/reset-page")) return resetPage("");
        // ---- POST
        if (is(r, "POST", "/api/v1/user/send-code")) return sendCode(r);
        if (is(r, "POST", "/api/v1/user")) return register(r);
        if (is(r, "POST", "/api/v1/user/login")) return login(r);
        if (is(r, "POST", "/api/v1/user/check")) return check(r);
        if (is(r, "POST", "/api/v1/scheduletable")) return uploadSchedule(r, me);
        if (is(r, "POST", "/api/v1/scheduletable/search")) return searchSchedule(r);
        if (is(r, "POST", "/api/v1/post")) return createPost(r, me, r.get("style", "square"));
        if (is(r, "POST", "/api/v1/post/create-throw")) return createPost(r, me, "throw");
        if (is(r, "POST", "/api/v1/user/up-picture")) return uploadAvatar(r, me);
        if (is(r, "POST", "/api/v1/feedback")) return store(feedbacks, r, me);
        if (is(r, "POST", "/api/v1/post/like/(\\d+)")) return like(me, Collections.singletonList(m.group(1)));
        if (is(r, "POST", "/api/v2/post/like")) return like(me, split(r.get("likeString", "")));
        if (is(r, "POST", "/api/v2/comment")) return comment(r, me, false);
        if (is(r, "POST", "/api/v2/comment/reply")) return comment(r, me, true);
        if (is(r, "POST", "/api/v1/user/find-user-by-username")) return findByUsername(r);
        if (is(r, "POST", "/api/v2/user/show")) return showUser(r);
        if (is(r, "POST", "/api/v2/user/show-friends")) return showFriends(me);
        if (is(r, "POST", "/api/v1/file/auth")) return uploadToken(me);
        if (is(r, "POST", "/api/v2/group")) return createGroup(r, me);
        if (is(r, "POST", "/api/v2/credit/login")) return creditLogin(r, me);
        if (is(r, "POST", "/api/v2/credit/detail")) return creditDetail(r, me);
        if (is(r, "POST", "/api/v2/credit/update")) return creditUpdate(r, me);
        if (is(r, "POST", "/api/v2/credit/change-user")) return creditChangeUser(r, me);
        if (is(r, "POST", "/api/v2/credit/reset-page")) return creditReset(r);
        if (is(r, "POST", "/api/v2/remark")) return remark(r, me);
        if (is(r, "POST", "/api/v2/black")) return black(r.get("username"), me, true);
        if (is(r, "POST", "/api/v2/spread")) return store(recommendations, r, me);
        if (is(r, "POST", "/api/v2/report")) return me == null ? fail(401, "请先登录") : store(reports, r, me);
        if (is(r, "POST", "/standin/friend")) return friend(r);
        if (is(r, "POST", "/standin/group")) return groupMember(r);
        // ---- DELETE
        if (is(r, "DELETE", "/api/v2/post/([^/]+)")) return deletePost(m.group(1), me);
        if (is(r, "DELETE", "/api/v2/comment/([^/]+)")) return deleteComment(m.group(1), me);
        if (is(r, "DELETE", "/api/v2/message/flush")) return flushMessages(me);
        if (is(r, "DELETE", "/api/v2/message/([^/]+)")) return deleteMessage(m.group(1), me);
        if (is(r, "DELETE", "/api/v2/black/(.+)")) return black(m.group(1), me, false);
        if (is(r, "DELETE", "/api/v2/black")) return black(r.get("username"), me, false);
        if (is(r, "DELETE", "/api/v2/user/(.+)")) return deleteFriend(m.group(1), me);
        // ---- PUT
        if (is(r, "PUT", "/api/v1/user/forget-password")) return forgetPassword(r);
        if (is(r, "PUT", "/api/v1/user/reset-password")) return resetPassword(r, me);
        if (is(r, "PUT", "/api/v1/user/reset-(nickname|position|hospital|department|sex)")) return updateUser(r, me, m.group(1));
        if (is(r, "PUT", "/api/v2/user/update-introduce")) return updateUser(r, me, "introduce");
        if (is(r, "PUT", "/api/v2/group/([^/]+)")) return updateGroup(r, m.group(1), me);
        return fail(404, "no such request: " + r.method + " " + r.path);
    }

    // ---------------------------------------------------------------- helpers

    /** Ids count from 1 for each kind of thing. */
    private int newId(String kind) {
        int id = nextIds.containsKey(kind) ? nextIds.get(kind) : 1;
        nextIds.put(kind, id + 1);
        return id;
    }

    private User byId(Integer id) {
        for (User u : users) if (id != null && u.id == id) return u;
        return null;
    }

    private User byPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** Usernames are "YHB…" on the REST side and "yhb…" as chat keys: compared without case. */
    private User byUsername(String name) {
        for (User u : users) if (name != null && u.username.equalsIgnoreCase(name.trim())) return u;
        return null;
    }

    private Post post(String id) {
        for (Post p : posts) if (String.valueOf(p.id).equals(id)) return p;
        return null;
    }

    private static List<String> split(String text) {
        List<String> out = new ArrayList<>();
        for (String s : text.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static int pageNum(Request r) {
        return Math.max(1, r.getInt("pageNum", 1));
    }

    private static <T> List<T> page(List<T> newestFirst, int pageNum) {
        int from = Math.min((pageNum - 1) * PAGE, newestFirst.size());
        return new ArrayList<>(newestFirst.subList(from, Math.min(from + PAGE, newestFirst.size())));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** "今天 HH:mm", "昨天 HH:mm" or "yyyy-MM-dd" — the forms the list adapters test for. */
    static String timeText(long ms) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
        String hm = new SimpleDateFormat("HH:mm").format(new Date(ms));
        if (day.equals(today())) return "今天 " + hm;
        if (day.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)))) {
            return "昨天 " + hm;
        }
        return day;
    }

    static String historyText(long ms) {
        String t = timeText(ms);
        return t.contains(" ") ? t.substring(0, 2) : t;
    }

    /** Data-file URLs that start with "/" are served by this server. */
    private Object expand(Object o) {
        String text = JSON.toJSONString(o).replace("\"/static/", "\"" + base + "/static/");
        return JSON.parse(text);
    }

    private String storeFile(Request.Part part) {
        String ext = part.fileName != null && part.fileName.contains(".")
                ? part.fileName.substring(part.fileName.lastIndexOf('.')) : ".png";
        String name = newId("file") + ext;
        files.put(name, part.data);
        return base + "/files/" + name;
    }

    private static int[] imageSize(byte[] bytes) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            if (img != null) return new int[]{img.getWidth(), img.getHeight()};
        } catch (Exception ignored) {
        }
        return new int[]{0, 0};
    }

    // ---------------------------------------------------------------- users

    private User newUser(String phone, String password, int sex) {
        User u = new User();
        u.id = newId("user");
        u.phone = phone;
        u.password = password;
        u.sex = sex;
        u.username = "YHB" + phone;
        u.chatPassword = Integer.toHexString(random.nextInt()) + Integer.toHexString(random.nextInt());
        u.nickname = "用户" + (phone.length() > 4 ? phone.substring(phone.length() - 4) : phone);
        users.add(u);
        return u;
    }

    private String newToken(User u) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        tokens.put(t, u.id);
        return t;
    }

    private JSONObject publicJson(User u) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("id", u.id);
        o.put("username", u.username);
        o.put("nickname", u.nickname);
        o.put("url", u.url);
        o.put("sex", u.sex);
        o.put("introduce", u.introduce);
        o.put("hospital", u.hospital);
        o.put("department", u.department);
        o.put("position", u.position);
        return o;
    }

    private JSONObject loginJson(User u, String token) {
        JSONObject o = publicJson(u);
        o.put("password", u.chatPassword);
        o.put("access_token", token);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        o.put("expires_at", f.format(new Date(System.currentTimeMillis() + 30L * 86400000L)));
        o.put("phone_number", u.phone);
        o.put("occupation", u.occupation);
        return o;
    }

    private Reply sendCode(Request r) {
        String phone = r.get("phone_number", "").trim();
        if (phone.isEmpty()) return fail(400, "手机号不能为空");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[stand-in] code for " + phone + ": " + code);
        return ok();
    }

    private Reply check(Request r) {
        String phone = r.get("phone_number", "").trim();
        if (byPhone(phone) != null) return fail(409, "该手机号已被注册");
        return ok();
    }

    private Reply register(Request r) {
        String phone = r.get("phone_number", "").trim();
        String password = r.get("password", "");
        if (phone.isEmpty() || password.isEmpty()) return fail(400, "手机号或密码不能为空");
        if (byPhone(phone) != null) return fail(409, "该手机号已被注册");
        String code = codes.get(phone);
        if (code == null || !code.equals(r.get("code", "").trim())) return fail(400, "验证码错误");
        codes.remove(phone);
        User u = newUser(phone, password, r.getInt("sex", 1));
        u.occupation = r.get("occupation", "");
        JSONObject o = new JSONObject();
        o.put("user", publicJson(u));
        return json(201, o);
    }

    private Reply login(Request r) {
        User u = byPhone(r.get("phone_number", "").trim());
        if (u == null || !u.password.equals(r.get("password"))) return fail(401, "手机号或密码错误");
        JSONObject o = new JSONObject();
        o.put("user", loginJson(u, newToken(u)));
        return json(200, o);
    }

    private Reply forgetPassword(Request r) {
        String phone = r.get("phone_number", "").trim();
        User u = byPhone(phone);
        if (u == null) return fail(404, "该手机号未注册");
        String code = codes.get(phone);
        if (code == null || !code.equals(r.get("code", "").trim())) return fail(400, "验证码错误");
        if (r.get("password", "").isEmpty()) return fail(400, "密码不能为空");
        codes.remove(phone);
        u.password = r.get("password");
        return ok();
    }

    private Reply resetPassword(Request r, User me) {
        if (me == null) return fail(401, "请先登录");
        if (!me.password.equals(r.get("old_password"))) return fail(403, "原密码错误");
        if (r.get("password", "").isEmpty()) return fail(400, "密码不能为空");
        me.password = r.get("password");
        return ok();
    }

    private Reply updateUser(Request r, User me, String field) {
        if (me == null) return fail(401, "请先登录");
        String v = r.get(field);
        if (v == null) return fail(400, "缺少参数 " + field);
        switch (field) {
            case "nickname": me.nickname = v; break;
            case "position": me.position = v; break;
            case "hospital": me.hospital = v; break;
            case "department": me.department = v; break;
            case "introduce": me.introduce = v; break;
            default: me.sex = r.getInt("sex", me.sex);
        }
        return json(200, publicJson(me));
    }

    private Reply uploadAvatar(Request r, User me) {
        if (me == null) return fail(401, "请先登录");
        if (r.files.isEmpty()) return fail(400, "没有图片");
        me.url = storeFile(r.files.get(0));
        JSONObject o = new JSONObject();
        o.put("url", me.url);
        return json(201, o);
    }

    private Reply file(String name) {
        byte[] b = files.get(name);
        if (b == null) return fail(404, "no such file");
        String type = name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "image/png";
        return new Reply(200, b, type);
    }

    /** A small solid PNG for the data file's pictures, its colour taken from the name. */
    private Reply placeholderImage(String name) {
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
        for (int x = 0; x < 120; x++) for (int y = 0; y < 80; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            return fail(500, e.toString());
        }
        return new Reply(200, out.toByteArray(), "image/png");
    }

    private Reply findUsers(Request r) {
        String phone = r.get("phone_number", "").trim();
        String nick = r.get("nickname", "").trim();
        JSONArray list = new JSONArray();
        for (User u : users) {
            if ((!phone.isEmpty() && u.phone.equals(phone)) || (!nick.isEmpty() && u.nickname.contains(nick))
                    || (!nick.isEmpty() && u.username.equalsIgnoreCase(nick))) {
                list.add(publicJson(u));
            }
        }
        if (list.isEmpty()) return fail(200, "没有找到该用户");
        JSONObject o = new JSONObject();
        o.put("users", list);
        return json(200, o);
    }

    private Reply idFindUser(Request r) {
        User u = byId(r.getInt("user_id", r.getInt("userid", -1)));
        if (u == null) return fail(404, "用户不存在");
        JSONObject o = publicJson(u);
        o.put("users", Collections.singletonList(publicJson(u)));
        return json(200, o);
    }

    private Reply usernameFindUser(Request r) {
        User u = byUsername(r.get("username"));
        return u == null ? fail(404, "用户不存在") : json(200, publicJson(u));
    }

    private Reply findByUsername(Request r) {
        return usernameFindUser(r);
    }

    private Reply nickname(Request r, User me) {
        User u = byUsername(r.get("username"));
        if (u == null) return fail(404, "用户不存在");
        JSONObject o = new JSONObject();
        o.put("username", u.username);
        o.put("nickname", me != null && me.remarks.containsKey(u.id) ? me.remarks.get(u.id) : u.nickname);
        return json(200, o);
    }

    private Reply showUser(Request r) {
        User u = byUsername(r.get("username"));
        if (u == null) return fail(404, "用户不存在");
        JSONArray pics = new JSONArray();
        for (int i = posts.size() - 1; i >= 0 && pics.size() < 3; i--) {
            Post p = posts.get(i);
            if (p.userId != u.id || p.anonymous) continue;
            for (String url : p.urls) if (!url.isEmpty() && pics.size() < 3) pics.add(url);
        }
        JSONObject o = new JSONObject();
        o.put("user", publicJson(u));
        o.put("pics", pics);
        return json(200, o);
    }

    private Reply showFriends(User me) {
        if (me == null) return fail(401, "请先登录");
        JSONArray list = new JSONArray();
        for (int id : me.friends) {
            User f = byId(id);
            if (f == null) continue;
            JSONObject o = publicJson(f);
            if (me.remarks.containsKey(id)) {
                o.put("nickname", me.remarks.get(id));
                o.put("remark", me.remarks.get(id));
            }
            list.add(o);
        }
        JSONObject o = new JSONObject();
        o.put("friends", list);
        return json(200, o);
    }

    private Reply randomFriends(Request r, User me) {
        Set<String> skip = new LinkedHashSet<>();
        for (String s : split(r.get("friends", ""))) skip.add(s.toUpperCase());
        List<User> pool = new ArrayList<>();
        for (User u : users) {
            if (skip.contains(u.username.toUpperCase()) || (me != null && (u == me || me.friends.contains(u.id)))) continue;
            pool.add(u);
        }
        Collections.shuffle(pool, random);
        JSONArray list = new JSONArray();
        for (User u : pool.subList(0, Math.min(10, pool.size()))) list.add(publicJson(u));
        JSONObject o = new JSONObject();
        o.put("newFriends", list);
        return json(200, o);
    }

    private Reply remark(Request r, User me) {
        if (me == null) return fail(401, "请先登录");
        User t = byId(r.getInt("target_id", -1));
        if (t == null) return fail(404, "用户不存在");
        me.remarks.put(t.id, r.get("remark", ""));
        return ok();
    }

    private Reply friend(Request r) {
        User a = byUsername(r.get("username")), b = byUsername(r.get("friend"));
        if (a == null || b == null) return fail(404, "用户不存在");
        addFriends(a.username, b.username);
        return ok();
    }

    private Reply deleteFriend(String name, User me) {
        if (me == null) return fail(401, "请先登录");
        User f = byUsername(name);
        if (f == null) return fail(404, "用户不存在");
        me.friends.remove(f.id);
        f.friends.remove(me.id);
        return ok();
    }

    private Reply black(String name, User me, boolean add) {
        if (me == null) return fail(401, "请先登录");
        User u = byUsername(name);
        if (u == null) return fail(404, "用户不存在");
        if (add) me.blacks.add(u.id); else me.blacks.remove(u.id);
        return add ? json(201, new JSONObject()) : ok();
    }

    private Reply blackList(User me) {
        if (me == null) return fail(401, "请先登录");
        JSONArray list = new JSONArray();
        for (int id : me.blacks) list.add(publicJson(byId(id)));
        JSONObject o = new JSONObject();
        o.put("blacks", list);
        return json(200, o);
    }

    // ---------------------------------------------------------------- posts, likes, comments, messages

    /** Masks a throw post's text for everyone but its author; unlocking shows oldContent. */
    static String mask(String text) {
        StringBuilder b = new StringBuilder();
        for (char c : text.toCharArray()) b.append(Character.isLetterOrDigit(c) ? '*' : c);
        return b.toString();
    }

    private JSONObject postJson(Post p, User viewer) {
        User u = byId(p.userId);
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("id", p.id);
        o.put("user_id", p.userId);
        o.put("nickname", p.anonymous ? "匿名" : u == null ? "" : u.nickname);
        o.put("sex", u == null ? 0 : u.sex);
        o.put("url", p.anonymous ? "http://1.jpg" : u == null ? "" : u.url);
        o.put("time", timeText(p.time));
        o.put("historyTime", historyText(p.time));
        boolean masked = "throw".equals(p.style) && (viewer == null || viewer.id != p.userId);
        o.put("content", masked ? mask(p.content) : p.content);
        if ("throw".equals(p.style)) o.put("oldContent", p.content);
        o.put("url1", p.urls[0]);
        o.put("url2", p.urls[1]);
        o.put("url3", p.urls[2]);
        o.put("width", p.width);
        o.put("height", p.height);
        o.put("like", p.likers.size());
        int count = 0;
        for (Comment c : comments) if (c.postId == p.id) count++;
        o.put("comment", count);
        o.put("hadLiked", viewer != null && p.likers.contains(viewer.id));
        o.put("forward", p.forward);
        o.put("style", p.style);
        o.put("status", p.status);
        return o;
    }

    private List<Post> newestFirst(String style, Integer userId) {
        List<Post> out = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post p = posts.get(i);
            if ((style == null || style.equals(p.style)) && (userId == null || (p.userId == userId && !p.anonymous))) {
                out.add(p);
            }
        }
        return out;
    }

    private JSONArray postArray(List<Post> list, User viewer) {
        JSONArray a = new JSONArray();
        for (Post p : list) a.add(postJson(p, viewer));
        return a;
    }

    private Reply postPage(Request r, User me, String style, String key) {
        JSONObject o = new JSONObject();
        o.put(key, postArray(page(newestFirst(style, null), pageNum(r)), me));
        return json(200, o);
    }

    private Reply throwList(Request r, User me) {
        JSONObject o = new JSONObject();
        o.put("newPosts", postArray(page(newestFirst("throw", null), pageNum(r)), me));
        int unread = 0;
        for (Message msg : messages) if (me != null && msg.toUser == me.id) unread++;
        o.put("count", unread);
        return json(200, o);
    }

    private Reply otherPosts(Request r, User me) {
        User u = byUsername(r.get("username"));
        if (u == null) return fail(404, "用户不存在");
        JSONObject o = new JSONObject();
        o.put("posts", postArray(page(newestFirst(null, u.id), pageNum(r)), me));
        return json(200, o);
    }

    private Reply createPost(Request r, User me, String style) {
        if (me == null) return fail(401, "请先登录");
        String content = r.get("content", "");
        if (content.trim().isEmpty() && r.files.isEmpty()) return fail(400, "内容不能为空");
        Post p = new Post();
        p.id = newId("post");
        p.userId = me.id;
        p.style = style;
        p.content = content;
        p.time = System.currentTimeMillis();
        p.anonymous = "1".equals(r.get("anonymous")) || "true".equals(r.get("anonymous"));
        int n = 0;
        for (Request.Part part : r.files) {
            if (n == 3) break;
            if (n == 0) {
                int[] size = imageSize(part.data);
                p.width = size[0];
                p.height = size[1];
            }
            p.urls[n++] = storeFile(part);
        }
        for (int i = 1; i <= 3 && n < 3; i++) {
            String url = r.get("url" + i);
            if (url != null && url.startsWith("http")) p.urls[n++] = url;
        }
        if (p.width == 0) {
            p.width = r.getInt("width", 0);
            p.height = r.getInt("height", 0);
        }
        posts.add(p);
        return json(201, postJson(p, me));
    }

    private Reply deletePost(String id, User me) {
        if (me == null) return fail(401, "请先登录");
        Post p = post(id);
        if (p == null) return fail(404, "该状态已经被删除");
        if (p.userId != me.id) return fail(403, "只能删除自己的状态");
        posts.remove(p);
        comments.removeIf(c -> c.postId == p.id);
        return ok();
    }

    /** Records a notice for toUser and pushes its type ("like" or "reply") to the user's alias. */
    private void notify(String type, int toUser, User from, Post p, String content, String myContent) {
        if (toUser == from.id) return;
        Message msg = new Message();
        msg.id = newId("message");
        msg.toUser = toUser;
        msg.fromUser = from.id;
        msg.postId = p.id;
        msg.content = content;
        msg.myContent = myContent == null ? "" : myContent;
        msg.time = System.currentTimeMillis();
        messages.add(msg);
        push(toUser, type);
    }

    /**
     * A custom message to the user's push alias (the user id as decimal text), through the JPush
     * stand-in, which reaches the app when it runs in this process (tests, StartApp).
     */
    private static void push(int toUser, String type) {
        try {
            cn.jpush.android.api.JPushInterface.pushToAlias(String.valueOf(toUser), type);
        } catch (NoClassDefFoundError e) {
            // started alone (main): no Android classes and no app to reach
        }
    }

    private Reply like(User me, List<String> ids) {
        if (me == null) return fail(401, "请先登录");
        for (String id : ids) {
            Post p = post(id);
            if (p == null) continue;
            if (p.likers.remove(me.id)) continue;
            p.likers.add(me.id);
            notify("like", p.userId, me, p, "赞了你", null);
        }
        return json(201, new JSONObject());
    }

    private Reply comment(Request r, User me, boolean reply) {
        if (me == null) return fail(401, "请先登录");
        Post p = post(r.get("id"));
        if (p == null) return fail(404, "该状态已经被删除");
        String content = r.get("content", "");
        if (content.trim().isEmpty()) return fail(400, "评论不能为空");
        Comment c = new Comment();
        c.id = newId("comment");
        c.postId = p.id;
        c.userId = me.id;
        c.content = content;
        c.kind = reply ? "reply" : "send";
        c.time = System.currentTimeMillis();
        if (reply) {
            User target = byId(r.getInt("user_id", -1));
            c.replyNickname = r.get("nickname", target == null ? "" : target.nickname);
            if (target != null) notify("reply", target.id, me, p, content, r.get("replyContent"));
            if (target == null || target.id != p.userId) notify("reply", p.userId, me, p, content, null);
        } else {
            notify("reply", p.userId, me, p, content, null);
        }
        comments.add(c);
        return json(201, commentJson(c));
    }

    private JSONObject commentJson(Comment c) {
        User u = byId(c.userId);
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("id", c.id);
        o.put("user_id", c.userId);
        o.put("nickname", u == null ? "" : u.nickname);
        o.put("url", u == null ? "" : u.url);
        o.put("sex", u == null ? 0 : u.sex);
        o.put("time", timeText(c.time));
        o.put("content", c.content);
        o.put("kind", c.kind);
        o.put("replyNickname", c.replyNickname);
        return o;
    }

    private JSONArray commentArray(int postId, int pageNum) {
        List<Comment> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) if (comments.get(i).postId == postId) list.add(comments.get(i));
        JSONArray a = new JSONArray();
        for (Comment c : page(list, pageNum)) a.add(commentJson(c));
        return a;
    }

    private Reply commentPage(Request r, int postId) {
        if (post(String.valueOf(postId)) == null) return fail(404, "该状态已经被删除");
        JSONObject o = new JSONObject();
        o.put("comments", commentArray(postId, pageNum(r)));
        return json(200, o);
    }

    private Reply postWithComments(Request r, String id, User me) {
        Post p = post(id);
        if (p == null) return fail(404, "该状态已经被删除");
        JSONObject o = new JSONObject();
        o.put("post", postJson(p, me));
        o.put("comments", commentArray(p.id, pageNum(r)));
        return json(200, o);
    }

    private Reply deleteComment(String id, User me) {
        if (me == null) return fail(401, "请先登录");
        for (Comment c : comments) {
            if (String.valueOf(c.id).equals(id)) {
                Post p = post(String.valueOf(c.postId));
                if (c.userId != me.id && (p == null || p.userId != me.id)) return fail(403, "只能删除自己的评论");
                comments.remove(c);
                return ok();
            }
        }
        return fail(404, "评论不存在");
    }

    private Reply unlock(User me) {
        if (me == null) return fail(401, "请先登录");
        String key = me.id + "/" + today();
        int left = unlocks.containsKey(key) ? unlocks.get(key) : UNLOCKS_PER_DAY;
        if (left <= 0) return json(403, "{\"success\":false,\"message\":\"今天的解锁次数已用完\"}");
        unlocks.put(key, left - 1);
        JSONObject o = new JSONObject();
        o.put("times", left - 1);
        return json(200, o);
    }

    private Reply messageList(Request r, User me) {
        if (me == null) return fail(401, "请先登录");
        List<Message> mine = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) if (messages.get(i).toUser == me.id) mine.add(messages.get(i));
        JSONArray a = new JSONArray();
        for (Message msg : page(mine, pageNum(r))) {
            User from = byId(msg.fromUser);
            Post p = post(String.valueOf(msg.postId));
            JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
            o.put("id", msg.id);
            o.put("post_id", msg.postId);
            o.put("username", from == null ? "" : from.username);
            o.put("nickname", from == null ? "" : from.nickname);
            o.put("photo", from == null ? "" : from.url);
            o.put("time", timeText(msg.time));
            o.put("content", msg.content);
            o.put("pic", p == null ? "" : p.urls[0]);
            o.put("postContent", p == null ? "" : p.content);
            o.put("myNickname", me.nickname);
            o.put("myContent", msg.myContent);
            a.add(o);
        }
        return json(200, a);
    }

    private Reply deleteMessage(String id, User me) {
        if (me == null) return fail(401, "请先登录");
        boolean gone = messages.removeIf(msg -> msg.toUser == me.id && String.valueOf(msg.id).equals(id));
        return gone ? ok() : fail(404, "消息不存在");
    }

    private Reply flushMessages(User me) {
        if (me == null) return fail(401, "请先登录");
        messages.removeIf(msg -> msg.toUser == me.id);
        return ok();
    }

    // ---------------------------------------------------------------- schedule, feedback, report

    private Reply uploadSchedule(Request r, User me) {
        if (me == null) return fail(401, "请先登录");
        String table = r.get("scheduletable");
        if (table == null || r.get("week") == null) return fail(400, "缺少值班表或周数");
        schedules.put(me.phone + "/" + r.getInt("week", 0), table);
        return json(201, new JSONObject());
    }

    private Reply searchSchedule(Request r) {
        String table = schedules.get(r.get("phone_number", "").trim() + "/" + r.getInt("week", 0));
        if (table == null) return fail(404, "没有找到该周的值班表");
        JSONObject o = new JSONObject();
        o.put("scheduletable", table);
        return json(200, o);
    }

    private Reply store(List<JSONObject> into, Request r, User me) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(r.params));
        o.put("user_id", me == null ? null : me.id);
        o.put("time", System.currentTimeMillis());
        into.add(o);
        if (verbose) System.out.println("[stand-in] stored " + o);
        return json(201, new JSONObject());
    }

    private Reply uploadToken(User me) {
        JSONObject o = new JSONObject();
        o.put("token", Long.toHexString(random.nextLong()));
        o.put("url", base + "/files/");
        return json(200, o);
    }

    // ---------------------------------------------------------------- groups

    private Group group(String id) {
        for (Group g : groups) if (g.id.equals(id)) return g;
        return null;
    }

    private JSONObject groupItem(Group g) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("group_id", g.id);
        o.put("groupName", g.name);
        o.put("groupAvatar", g.avatar);
        return o;
    }

    private Reply createGroup(Request r, User me) {
        if (me == null) return fail(401, "请先登录");
        Group g = new Group();
        g.id = r.get("group_id", r.get("groupid", String.valueOf(System.currentTimeMillis()) + newId("group")));
        if (group(g.id) != null) return fail(409, "群组已存在");
        g.name = r.get("groupName", "");
        g.desc = r.get("descscription", r.get("description", ""));
        g.open = !"false".equals(r.get("public")) && !"0".equals(r.get("public"));
        g.owner = me.id;
        g.members.add(me.id);
        for (String name : split(r.get("members", ""))) {
            User u = byUsername(name);
            if (u != null && !g.members.contains(u.id)) g.members.add(u.id);
        }
        if (!r.files.isEmpty()) g.avatar = storeFile(r.files.get(0));
        groups.add(g);
        return json(201, groupDetailJson(g));
    }

    private JSONObject groupDetailJson(Group g) {
        JSONObject o = groupItem(g);
        o.put("descscription", g.desc);
        JSONArray members = new JSONArray();
        for (int id : g.members) {
            User u = byId(id);
            if (u == null) continue;
            JSONObject m = new JSONObject(new LinkedHashMap<String, Object>());
            m.put("username", u.username);
            m.put("nickName", u.nickname);
            m.put("url", u.url);
            m.put("sex", u.sex);
            members.add(m);
        }
        o.put("member", members);
        return o;
    }

    private Reply groupDetail(String id, User me) {
        Group g = group(id);
        return g == null ? fail(404, "群组不存在") : json(200, groupDetailJson(g));
    }

    private Reply groupList(User me) {
        if (me == null) return fail(401, "请先登录");
        JSONArray a = new JSONArray();
        for (Group g : groups) if (g.members.contains(me.id)) a.add(groupItem(g));
        return json(200, a);
    }

    /** The open groups whose name contains the text (the path is decoded by Request). */
    private Reply publicGroups(String text) {
        JSONArray a = new JSONArray();
        for (Group g : groups) if (g.open && (text == null || g.name.contains(text))) a.add(groupItem(g));
        return json(200, a);
    }

    /** The chat stand-in reports that a user joined a group, or was removed or blocked from it. */
    private Reply groupMember(Request r) {
        Group g = group(r.get("groupid"));
        User u = byUsername(r.get("username"));
        if (g == null || u == null) return fail(404, "群组或用户不存在");
        if (!"join".equals(r.get("action"))) g.members.remove((Integer) u.id);
        else if (!g.members.contains(u.id)) g.members.add(u.id);
        return ok();
    }

    private Reply updateGroup(Request r, String id, User me) {
        if (me == null) return fail(401, "请先登录");
        Group g = group(id);
        if (g == null) return fail(404, "群组不存在");
        if (g.owner != me.id) return fail(403, "只有群主可以修改");
        if (r.get("groupName") != null) g.name = r.get("groupName");
        if (r.get("descscription") != null) g.desc = r.get("descscription");
        JSONObject o = new JSONObject();
        o.put("groupName", g.name);
        o.put("descscription", g.desc);
        return json(200, o);
    }

    // ---------------------------------------------------------------- credits

    private JSONObject creditAccount(String username) {
        JSONArray all = data.getJSONArray("creditAccounts");
        for (int i = 0; all != null && i < all.size(); i++) {
            if (all.getJSONObject(i).getString("username").equals(username)) return all.getJSONObject(i);
        }
        return null;
    }

    private static double sum(List<JSONObject> records) {
        double s = 0;
        for (JSONObject rec : records) s += rec.getDoubleValue("credits");
        return s;
    }

    private static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** max = latest record's date and name with the account's total; credits = one row per year. */
    private JSONObject creditResults(JSONObject account) {
        List<JSONObject> records = new ArrayList<>();
        JSONArray rs = account.getJSONArray("records");
        for (int i = 0; rs != null && i < rs.size(); i++) records.add(rs.getJSONObject(i));
        records.sort((a, b) -> b.getString("date").compareTo(a.getString("date")));
        JSONObject max = new JSONObject(new LinkedHashMap<String, Object>());
        max.put("date", records.isEmpty() ? "" : records.get(0).getString("date"));
        max.put("name", records.isEmpty() ? account.getString("name") : records.get(0).getString("name"));
        max.put("credits", number(sum(records)));
        Map<String, List<JSONObject>> byYear = new LinkedHashMap<>();
        for (JSONObject rec : records) {
            byYear.computeIfAbsent(rec.getString("date").substring(0, 4), k -> new ArrayList<>()).add(rec);
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> e : byYear.entrySet()) {
            Map<String, Double> byKind = new LinkedHashMap<>();
            for (JSONObject rec : e.getValue()) byKind.merge(rec.getString("kind"), rec.getDoubleValue("credits"), Double::sum);
            List<String> row = new ArrayList<>();
            row.add(e.getKey() + "年度学分");
            row.add(e.getKey() + "年共" + number(sum(e.getValue())) + "分");
            for (Map.Entry<String, Double> k : byKind.entrySet()) row.add(k.getKey() + " " + number(k.getValue()) + "分");
            rows.add(row);
        }
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("max", max);
        o.put("credits", rows);
        return o;
    }

    private JSONObject creditInfoJson(User me) {
        JSONObject o = creditResults(creditAccount(creditCurrent.get(me.id)));
        o.put("usernames", creditBindings.get(me.id));
        return o;
    }

    private Reply creditInfo(User me) {
        if (me == null) return fail(401, "请先登录");
        if (!creditCurrent.containsKey(me.id)) return ok();
        return json(201, creditInfoJson(me));
    }

    private Reply creditLogin(Request r, User me) {
        if (me == null) return fail(401, "请先登录");
        String name = r.get("username", "").trim();
        JSONObject account = creditAccount(name);
        if (account == null || !account.getString("password").equals(r.get("password"))) return fail(400, "学分账号或密码错误");
        List<String> bound = creditBindings.computeIfAbsent(me.id, k -> new ArrayList<>());
        if (!bound.contains(name)) bound.add(name);
        creditCurrent.put(me.id, name);
        return json(201, creditInfoJson(me));
    }

    private Reply boundAccount(Request r, User me) {
        if (me == null) return fail(401, "请先登录");
        String name = r.get("username", "").trim();
        List<String> bound = creditBindings.get(me.id);
        if (bound == null || !bound.contains(name)) return fail(404, "没有绑定该学分账号");
        return null;
    }

    private Reply creditUpdate(Request r, User me) {
        Reply no = boundAccount(r, me);
        if (no != null) return no;
        creditCurrent.put(me.id, r.get("username").trim());
        return json(201, creditInfoJson(me));
    }

    private Reply creditChangeUser(Request r, User me) {
        Reply no = boundAccount(r, me);
        if (no != null) return no;
        creditCurrent.put(me.id, r.get("username").trim());
        return json(200, creditResults(creditAccount(r.get("username").trim())));
    }

    private Reply creditDetail(Request r, User me) {
        Reply no = boundAccount(r, me);
        if (no != null) return no;
        String year = r.get("year", "");
        JSONArray details = new JSONArray();
        JSONArray rs = creditAccount(r.get("username").trim()).getJSONArray("records");
        for (int i = 0; rs != null && i < rs.size(); i++) {
            JSONObject rec = rs.getJSONObject(i);
            if (!rec.getString("date").startsWith(year)) continue;
            List<String> row = new ArrayList<>();
            row.add(rec.getString("date"));
            row.add(rec.getString("name"));
            row.add(rec.getString("kind") + " " + number(rec.getDoubleValue("credits")) + "分");
            details.add(row);
        }
        JSONObject o = new JSONObject();
        o.put("details", details);
        return json(200, o);
    }

    private Reply resetPage(String note) {
        return html("找回学分密码", note + "<form method=\"post\" action=\"/api/v2/credit/reset-page\">"
                + "<p>学分卡号 <input name=\"username\"></p><p>姓名 <input name=\"name\"></p>"
                + "<p>新密码 <input name=\"password\" type=\"password\"></p><p><input type=\"submit\" value=\"重设密码\"></p></form>");
    }

    private Reply creditReset(Request r) {
        JSONObject account = creditAccount(r.get("username", "").trim());
        if (account == null || !account.getString("name").equals(r.get("name", "").trim()) || r.get("password", "").isEmpty()) {
            return resetPage("<p>卡号或姓名不正确。</p>");
        }
        account.put("password", r.get("password"));
        return resetPage("<p>密码已重设。</p>");
    }

    private Reply addressPage() {
        StringBuilder b = new StringBuilder("<p>学分查询与登记地址：</p><ul>");
        JSONArray list = data.getJSONArray("addresses");
        for (int i = 0; list != null && i < list.size(); i++) b.append("<li>").append(list.getString(i)).append("</li>");
        return html("学分登记地址", b.append("</ul>").toString());
    }
}
