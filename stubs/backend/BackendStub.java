// Stands in for the app's HTTP backend at Constants.IP (POST /alertPro-gsa-web/services/<path>), which can't be had here.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStub {
    /** All data: the lists of seed.json plus what requests add. Tests may edit it, e.g. user("13800000002").put("money", "100"). */
    public static Map<String, Object> db;
    public static final Map<String, String> codes = new HashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    static final Random rnd = new Random();
    static String base;

    public static HttpServer start(int port) throws IOException {
        db = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), UTF_8),
                new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        codes.clear();
        files.clear();
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", BackendStub::handle);
        s.start();
        return s;
    }

    public static void main(String[] a) throws IOException {
        int port = Integer.parseInt(a.length > 0 ? a[0] : System.getProperty("backend.port", "8080"));
        System.out.println("backend stand-in on http://127.0.0.1:" + start(port).getAddress().getPort());
    }

    /** The user with this user_id or phone, or null. */
    public static Map<String, Object> user(String idOrPhone) {
        for (Map<String, Object> u : L("users"))
            if (s(u, "user_id").equals(idOrPhone) || s(u, "phone").equals(idOrPhone)) return u;
        return null;
    }

    static synchronized void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), type = "image/png";
        base = "http://" + x.getRequestHeaders().getFirst("Host");
        byte[] out;
        try {
            if (path.startsWith("/img/")) out = png(path.hashCode());
            else if (path.startsWith("/upload/")) out = files.get(path);
            else if (path.startsWith("/page/")) {
                out = page(path.split("/"));
                type = "text/html;charset=utf-8";
            } else if (path.contains("/services/")) {
                type = "application/json;charset=utf-8";
                out = json(api(path.substring(path.indexOf("/services/") + 10), params(x)));
            } else out = null;
        } catch (IllegalStateException e) {
            out = json(err("1", e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            type = "application/json;charset=utf-8";
            out = json(err("500", "服务器错误"));
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) x.getResponseBody().write(out);
        x.close();
    }

    @SuppressWarnings("unchecked")
    static Object api(String path, Map<String, String> p) {
        String uid = p.getOrDefault("userid", ""), kw = p.getOrDefault("keyword", "");
        switch (path) {
            case "img/list":
                return ok("data", rows(L("banners"), f("imgUrl title mId")));
            case "menu/list":
                return ok("data", rows(where("menus", m -> s(m, "parentId").equals(p.getOrDefault("parentId", ""))),
                        f("cId cIcon cName cSort cType cJuri cStatus identifier")));
            case "article/hits": {
                List<Map<String, Object>> l = sort(where("articles", a -> in(a, p)), "createTime");
                int[] b = batch(l.size(), p.get("index"), 2);
                return ok("data", m("index", b[0] % b[1] + 1, "list", rows(ring(l, b[0], 2), BackendStub::article)));
            }
            case "pdf/hits": {
                List<Map<String, Object>> l = sort(where("pdfs", a -> in(a, p)), "hits");
                int[] b = batch(l.size(), p.get("index"), 2);
                return ok("data", m("index", b[0], "pageSize", "2", "pageIndex", "" + b[0], "list",
                        rows(ring(l, b[0], 2), BackendStub::pdf)));
            }
            case "question/hotList": {
                List<Map<String, Object>> l = sort(where("questions", q -> true), "see_num");
                int[] b = batch(l.size(), p.get("index"), 3);
                return ok("index", b[0] % b[1] + 1, "data", rows(ring(l, b[0], 3), BackendStub::quest));
            }
            case "video/hits":
                return ok("data", m("list", rows(slice(sort(where("videos", v -> in(v, p)), "hits"), 0, 3), BackendStub::video)));
            case "article/list": {
                String area = p.getOrDefault("areacode", "");
                return pageByIndex(order(where("articles", a -> in(a, p) && has(a, kw, "title text")
                        && (area.isEmpty() || within("areas", "code", s(a, "areacode"), area))), p), p, BackendStub::article);
            }
            case "pdf/list":
                return pageByIndex(order(where("pdfs", a -> in(a, p) && has(a, kw, "title text")), p), p, BackendStub::pdf);
            case "video/list":
                return pageByIndex(order(where("videos", a -> in(a, p) && has(a, kw, "title descript")), p), p, BackendStub::video);
            case "article/details":
                return detail("articles", "aId", p);
            case "pdf/details":
                return detail("pdfs", "pId", p);
            case "index/details":
                return detail("indexEntries", "iId", p);
            case "video/details": {
                Map<String, Object> v = find("videos", "vId", p.get("vId"));
                if (v == null) return err("1", "视频不存在");
                v.put("hits", "" + (num(s(v, "hits"), 0) + 1));
                return ok("data", m("video", pick(v, "vId title icon descript url hits createTime")));
            }
            case "index/tablelist":
            case "dictionary/tablelist":
                return pageByIndex(where(path.startsWith("index") ? "indexTables" : "codeTables", t -> in(t, p) && has(t, kw, "tNum tName")),
                        p, f("tId tNum tName"));
            case "index/infolist":
            case "dictionary/infolist":
                return pageByIndex(where(path.startsWith("index") ? "indexEntries" : "codeEntries",
                        e -> s(e, "tId").equals(p.get("tId")) && has(e, kw, "iName")), p, f("iId iName columnCJuri"));
            case "dictionary/detailslist":
                if (find("codeEntries", "iId", p.get("iId")) == null) return err("1", "代码表不存在");
                return ok("data", m("list", rows(where("codes", c -> s(c, "iId").equals(p.get("iId"))
                        && (kw.isEmpty() ? s(c, "parentId").equals(p.get("parentId")) : has(c, kw, "dCode dName"))), c -> {
                    Map<String, Object> r = pick(c, "dId dCode dName dExplain dTop parentId");
                    r.put("sub", find("codes", "parentId", s(c, "dId")) == null ? "0" : "1");
                    return r;
                })));
            case "search/list": {
                List<Object> g = new ArrayList<>();
                for (Object[] k : new Object[][]{
                        {"文章", "1", rows(where("articles", a -> has(a, kw, "title text")), BackendStub::article)},
                        {"课件", "3", rows(where("pdfs", a -> has(a, kw, "title text")), BackendStub::pdf)},
                        {"问答", "2", rows(where("questions", q -> has(q, kw, "title content")), BackendStub::quest)}})
                    if (!((List<?>) k[2]).isEmpty()) g.add(m("cName", k[0], "cType", k[1], "list", k[2]));
                return g.isEmpty() ? err("300", "未搜索到结果", "data", g) : ok("data", g);
            }
            case "areacode/list":
                return ok("data", m("parentId", p.getOrDefault("parentId", ""), "list",
                        rows(where("areas", a -> s(a, "parentId").equals(p.get("parentId"))), f("areaname type code"))));
            case "appsUserws/getSMSCode": {
                boolean known = find("users", "phone", p.get("phone")) != null;
                if ("1".equals(p.get("type")) == known) return err("1", known ? "该手机号已注册" : "该手机号未注册");
                String c = String.format("%06d", rnd.nextInt(1000000));
                codes.put(p.get("phone"), c);
                System.out.println("SMS code for " + p.get("phone") + ": " + c);
                return ok("code", c);
            }
            case "appsUserws/register": {
                if (find("users", "phone", p.get("phone")) != null) return err("1", "该手机号已注册");
                if (!codes.remove(p.get("phone"), p.get("code"))) return err("1", "验证码错误");
                Map<String, Object> u = m("user_id", id(), "phone", p.get("phone"), "pwd", p.get("pwd"), "name", p.get("name"),
                        "photo", "", "identity", "2", "flag", id(), "vip_type", "0", "vip_endtime", "", "areacode", "",
                        "department", "", "email", "", "money", "0");
                L("users").add(u);
                Map<String, Object> d = withArea(pick(u, "identity photo name phone"), "");
                d.put("Flag", u.get("flag"));
                d.put("vip", "0");
                return ok("data", d);
            }
            case "appsUserws/loginAppuser": {
                Map<String, Object> u = find("users", "phone", p.get("phone"));
                return u != null && s(u, "pwd").equals(p.get("pwd")) ? ok("data", login(u)) : err("1", "手机号或密码错误");
            }
            case "appsUserws/loginAppuserCode":
            case "appsUserws/upPwd": {
                Map<String, Object> u = find("users", "phone", p.get("phone"));
                if (u == null) return err("1", "该手机号未注册");
                if (!codes.remove(p.get("phone"), p.get("code"))) return err("1", "验证码错误");
                if (path.endsWith("Code")) return ok("data", login(u));
                u.put("pwd", p.get("pwd"));
                return ok("msg", "修改成功");
            }
            case "appsUserws/queryUser": {
                Map<String, Object> u = me(p);
                return ok("data", withArea(pick(u, "name photo areacode identity department email vip_endtime vip_type"), s(u, "areacode")));
            }
            case "appsUserws/userPerfect": {
                Map<String, Object> u = me(p);
                for (String k : "name identity department areacode email".split(" ")) u.put(k, p.getOrDefault(k, s(u, k)));
                return ok("msg", "提交成功");
            }
            case "appsUserws/uploadPhoto": {
                Map<String, Object> u = me(p);
                if (!p.containsKey("photo")) return err("1", "请选择图片");
                u.put("photo", p.get("photo"));
                return ok("photo", base + p.get("photo"));
            }
            case "question/listClassify":
            case "question/listClassifyForAsk":
                return ok("data", rows(L("classifies"), f("classifyName classify")));
            case "payamount/getPaymentAmountForExpert":
                me(p);
                return ok("data", m("pay_amount", s(db, "askPrice")));
            case "question/askMutualQuestion":
            case "question/askExpertQuestion": {
                Map<String, Object> u = me(p);
                boolean expert = path.endsWith("ExpertQuestion");
                if (expert && !pay(u, s(db, "askPrice"), "专家提问")) return err("1", "余额不足，请先充值");
                L("questions").add(m("q_id", id(), "type", expert ? "2" : "1", "ask_id", uid, "classify", p.get("classify"),
                        "title", p.get("ask_title"), "content", p.get("ask_content"), "res_url", p.getOrDefault("photo", ""),
                        "ask_time", now(), "see_num", "0", "replies", new ArrayList<>(), "buyers", new ArrayList<>()));
                return ok("msg", "提交问题成功");
            }
            case "question/listQuestion": {
                String t = p.getOrDefault("query_type", "0"), c = p.getOrDefault("query_classify", "");
                List<Map<String, Object>> l = where("questions", q -> (t.isEmpty() || t.equals("0") || t.equals(s(q, "type")))
                        && (c.isEmpty() || c.equals(s(q, "classify"))) && has(q, p.getOrDefault("query_title", ""), "title content"));
                return pageByStart(sort(l, "0".equals(p.get("query_see")) && !"0".equals(p.get("query_time")) ? "see_num" : "ask_time"),
                        p, "startNum", "showNum");
            }
            case "question/expertNeedAnswer":
                me(p);
                return pageByStart(sort(where("questions", q -> !"1".equals(s(q, "type")) && reps(q).size() % 2 == 0 && reps(q).size() < 3),
                        "ask_time"), p, "startPage", "searchNum");
            case "question/purchased":
                me(p);
                return pageByStart(sort(where("questions", q -> list(q, "buyers").contains(uid)), "ask_time"), p, "startNum", "showNum");
            case "question/myAskMutatualQuestion":
            case "question/myAskExpertQuestion":
                me(p);
                return pageByStart(sort(where("questions", q -> uid.equals(s(q, "ask_id"))
                        && path.contains("Mutatual") == "1".equals(s(q, "type"))), "ask_time"), p, "startNum", "showNum");
            case "question/myReplyMutatualQuestion":
                me(p);
                return pageByStart(sort(where("questions", q -> "1".equals(s(q, "type"))
                        && reps(q).stream().anyMatch(r -> uid.equals(s(r, "user_id")))), "ask_time"), p, "startNum", "showNum");
            case "question/expertDetail":
            case "question/mutualDetail": {
                Map<String, Object> u = me(p), q = find("questions", "q_id", p.get("q_id"));
                if (q == null) return err("1", "问题不存在");
                boolean free = "1".equals(s(q, "type")) || uid.equals(s(q, "ask_id")) || "0".equals(s(u, "identity"))
                        || list(q, "buyers").contains(uid);
                int st = num(p.get("startNum"), 0);
                if (free && st == 0) q.put("see_num", "" + (num(s(q, "see_num"), 0) + 1));
                List<Object> r = new ArrayList<>();
                if (free) for (Map<String, Object> e : slice(reps(q), st, num(p.get("showNum"), 1000))) {
                    Map<String, Object> w = user(s(e, "user_id"));
                    r.add(m("name", s(w, "name"), "photo", url(s(w, "photo")), "time", s(e, "time"), "vip_type", s(w, "vip_type"),
                            "content", s(e, "content"), "status", s(e, "status")));
                }
                return ok("paystatus", free ? "1" : "0", "paymoney", s(db, "viewPrice"), "startNum", "" + (st + r.size()),
                        "showNum", p.getOrDefault("showNum", "10"), "data", m("question", quest(q), "reply", r));
            }
            case "accountBargainws/questionPay": {
                Map<String, Object> u = me(p), q = find("questions", "q_id", p.get("q_id"));
                if (q == null) return err("1", "问题不存在");
                if (list(q, "buyers").contains(uid)) return ok();
                if (!pay(u, s(db, "viewPrice"), "查看答疑")) return err("1", "余额不足，请先充值");
                list(q, "buyers").add(uid);
                return ok("msg", "支付成功");
            }
            case "question/replyExpertQuestion":
            case "question/replyMutualQuestion": {
                me(p);
                Map<String, Object> q = find("questions", "q_id", p.get("q_id"));
                if (q == null) return err("1", "问题不存在");
                reps(q).add(m("user_id", uid, "content", p.get("content"), "time", now(), "status", p.getOrDefault("status", "0")));
                if (!uid.equals(s(q, "ask_id")))
                    L("messages").add(m("userId", s(q, "ask_id"), "mType", "3", "rId", s(q, "q_id"), "cId", "", "icon", "",
                            "title", "您的提问有了新的回复", "content", s(q, "title"), "createTime", now()));
                return ok("msg", "回复成功");
            }
            case "appAccountws/queryAccount":
                return ok("data", m("version", "1", "user_id", uid, "money", s(me(p), "money")));
            case "appAccountws/getAccountLog": {
                me(p);
                Map<String, Object> r = pageByIndex(sort(where("logs", l -> uid.equals(s(l, "user_id"))), "op_time"), p,
                        f("op_name op_type money user_id tag op_time"));
                Map<String, Map<String, Object>> g = new LinkedHashMap<>();
                Map<String, Object> d = (Map<String, Object>) r.get("data");
                for (Object o : (List<?>) d.get("list")) {
                    Map<String, Object> e = (Map<String, Object>) o;
                    list(g.computeIfAbsent(s(e, "op_time").substring(0, 10), k -> m("date", k, "list", new ArrayList<>())), "list").add(e);
                }
                d.put("list", new ArrayList<>(g.values()));
                return r;
            }
            case "recharge/list":
                return ok("data", rows(where("plans", r -> s(r, "rType").equals(p.get("rType"))),
                        f("descript payAmount payAmountDouble rAmount rId")));
            case "aliPayws/orderPay":
            case "weixinPayws/orderPay": {
                me(p);
                String no = id();
                L("orders").add(m("orderNo", no, "user_id", uid, "r_id", p.get("r_id"), "total_amount", p.get("total_amount"),
                        "channel", path.substring(0, path.indexOf('/')), "status", "unpaid", "time", now()));
                // The order string built here has only out_trade_no, total_amount and subject, and
                // carries no signature. A real Alipay app-pay order string also carries app_id,
                // method, biz_content and a sign over those fields, and the Alipay SDK checks them
                // before it opens a payment.
                if (path.startsWith("ali")) return ok("data", m("orderStr", "out_trade_no=" + no + "&total_amount="
                        + p.get("total_amount") + "&subject=" + s(find("plans", "rId", p.get("r_id")), "descript")));
                // The prepayid, noncestr and sign returned here are random strings. WeChat Pay
                // issues the real prepay id from its unified order call, and the real sign is a
                // hash of the payment fields under the merchant key, which the WeChat SDK passes
                // on to be checked.
                return ok("data", m("prepayid", "wx" + no, "noncestr", id(), "timestamp", "" + System.currentTimeMillis() / 1000,
                        "sign", id().toUpperCase()));
            }
            case "feedbackMessws/customService":
            case "feedbackMessws/enterpriseVip":
            case "feedbackMessws/addFeedback": {
                Map<String, Object> fb = new LinkedHashMap<>(p);
                fb.remove("sign");
                fb.put("kind", path.substring(path.indexOf('/') + 1));
                fb.put("time", now());
                L("feedback").add(fb);
                return ok("msg", "提交成功");
            }
            case "message/list":
                return pageByIndex(sort(where("messages", e -> s(e, "userId").isEmpty() || s(e, "userId").equals(uid)), "createTime"), p,
                        f("icon mType rId userId cId title createTime content"));
            default:
                return err("404", "接口不存在");
        }
    }

    static Map<String, Object> me(Map<String, String> p) {
        Map<String, Object> u = user(p.getOrDefault("userid", ""));
        if (u == null) throw new IllegalStateException("请先登录");
        return u;
    }

    static boolean pay(Map<String, Object> u, String price, String what) {
        BigDecimal left = new BigDecimal(s(u, "money")).subtract(new BigDecimal(price));
        if (left.signum() < 0) return false;
        u.put("money", left.toPlainString());
        L("logs").add(m("user_id", s(u, "user_id"), "op_name", what, "op_type", "2", "money", price, "tag", "", "op_time", now()));
        return true;
    }

    static Map<String, Object> login(Map<String, Object> u) {
        return withArea(pick(u, "user_id photo name phone identity flag vip_type"), s(u, "areacode"));
    }

    static Map<String, Object> withArea(Map<String, Object> r, String code) {
        r.put("prov", "");
        r.put("city", "");
        r.put("county", "");
        for (Map<String, Object> a = find("areas", "code", code); a != null; a = find("areas", "code", s(a, "parentId")))
            if (num(s(a, "type"), 0) > 0) r.put(new String[]{"", "prov", "city", "county"}[num(s(a, "type"), 0)], s(a, "areaname"));
        return r;
    }

    static Object article(Map<String, Object> a) {
        Map<String, Object> r = pick(a, "aId title createTime color columnCJuri icon");
        r.put("areacode", s(find("areas", "code", s(a, "areacode")), "areaname"));
        r.put("columnName", s(find("menus", "cId", s(a, "cId")), "cName"));
        return r;
    }

    static Object pdf(Map<String, Object> a) {
        Map<String, Object> r = pick(a, "pId title createTime color columnCJuri icon");
        r.put("aId", s(a, "pId"));
        r.put("columnName", s(find("menus", "cId", s(a, "cId")), "cName"));
        return r;
    }

    static Object video(Map<String, Object> v) {
        Map<String, Object> r = pick(v, "vId title icon hits columnCJuri");
        r.put("createtime", s(v, "createTime"));
        return r;
    }

    static Map<String, Object> quest(Map<String, Object> q) {
        Map<String, Object> u = user(s(q, "ask_id")), r = pick(q, "q_id type title content ask_id ask_time see_num res_url");
        r.put("ask_name", s(u, "name"));
        r.put("ask_photo", url(s(u, "photo")));
        r.put("ask_vip", s(u, "vip_type"));
        r.put("ask_num", "" + reps(q).size());
        r.put("classify", s(find("classifies", "classify", s(q, "classify")), "classifyName"));
        return r;
    }

    static Map<String, Object> detail(String list, String key, Map<String, String> p) {
        Map<String, Object> r = find(list, key, p.get(key));
        if (r == null) return err("1", "内容不存在");
        r.put("hits", "" + (num(s(r, "hits"), 0) + 1));
        return ok("title", s(r, "title") + s(r, "iName"), "data", base + "/page/" + list + "/" + p.get(key));
    }

    static byte[] page(String[] a) {
        Map<String, Object> r = null;
        for (String k : "aId pId iId".split(" ")) if (r == null) r = find(a[2], k, a[3]);
        if (r == null) return null;
        String t = s(r, "title") + s(r, "iName");
        return ("<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>" + t + "</h3><p>"
                + s(r, "text").replace("\n", "</p><p>") + "</p></body></html>").getBytes(UTF_8);
    }

    static byte[] png(int seed) throws IOException {
        BufferedImage i = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) i.setRGB(x, y, Color.HSBtoRGB((seed & 255) / 255f, .45f, x + y < 64 ? .95f : .8f));
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(i, "png", o);
        return o.toByteArray();
    }

    static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> p = new HashMap<>();
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        InputStream in = x.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        String body = new String(o.toByteArray(), ISO_8859_1);
        if (ct.startsWith("multipart/")) {
            for (String part : body.split("--" + ct.substring(ct.indexOf("boundary=") + 9))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), val = part.substring(h + 4, part.length() - 2);
                int n = head.indexOf("name=\"") + 6;
                String name = head.substring(n, head.indexOf('"', n));
                if (head.contains("filename=\"")) {
                    String f = "/upload/" + id() + ".png";
                    files.put(f, val.getBytes(ISO_8859_1));
                    p.put(name, f);
                } else p.put(name, new String(val.getBytes(ISO_8859_1), UTF_8));
            }
        } else for (String kv : (new String(o.toByteArray(), UTF_8) + "&" + x.getRequestURI().getRawQuery()).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    static Map<String, Object> pageByIndex(List<Map<String, Object>> l, Map<String, String> p, Function<Map<String, Object>, Object> row) {
        int i = num(p.get("pageIndex"), 1), n = num(p.get("pageSize"), 10);
        List<Object> r = rows(slice(l, (i - 1) * n, n), row);
        Map<String, Object> d = m("pageIndex", "" + (r.isEmpty() ? i : i + 1), "pageSize", "" + n, "list", r);
        return r.isEmpty() ? err("300", i == 1 ? "暂无数据" : "没有更多数据了", "data", d) : ok("data", d);
    }

    static Map<String, Object> pageByStart(List<Map<String, Object>> l, Map<String, String> p, String startKey, String showKey) {
        int st = num(p.get(startKey), 0), n = num(p.get(showKey), 10);
        List<Object> r = rows(slice(l, st, n), BackendStub::quest);
        return r.isEmpty() ? err("300", st == 0 ? "暂无数据" : "没有更多数据了", "data", r, "startNum", "" + st, "showNum", "" + n)
                : ok("data", r, "startNum", "" + (st + r.size()), "showNum", "" + n);
    }

    static int[] batch(int size, String index, int k) {
        int n = Math.max(1, (size + k - 1) / k);
        return new int[]{Math.floorMod(num(index, 1) - 1, n) + 1, n};
    }

    static List<Map<String, Object>> ring(List<Map<String, Object>> l, int b, int k) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (int i = 0; i < Math.min(k, l.size()); i++) r.add(l.get(((b - 1) * k + i) % l.size()));
        return r;
    }

    static List<Map<String, Object>> order(List<Map<String, Object>> l, Map<String, String> p) {
        String o = p.getOrDefault("orderby", "");
        return o.equals("1") ? sort(l, "createTime") : o.equals("2") ? sort(l, "hits") : l;
    }

    static List<Map<String, Object>> sort(List<Map<String, Object>> l, String key) {
        Comparator<Map<String, Object>> c = key.toLowerCase().endsWith("time") ? (a, b) -> s(b, key).compareTo(s(a, key))
                : (a, b) -> Integer.compare(num(s(b, key), 0), num(s(a, key), 0));
        l.sort(c);
        return l;
    }

    static boolean in(Map<String, Object> r, Map<String, String> p) {
        return within("menus", "cId", s(r, "cId"), p.get("cId"));
    }

    static boolean within(String list, String key, String id, String root) {
        for (Map<String, Object> r = find(list, key, id); r != null; r = find(list, key, s(r, "parentId")))
            if (s(r, key).equals(root)) return true;
        return false;
    }

    static boolean has(Map<String, Object> r, String kw, String fields) {
        for (String k : fields.split(" ")) if (s(r, k).contains(kw)) return true;
        return false;
    }

    static List<Map<String, Object>> where(String list, Predicate<Map<String, Object>> f) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> e : L(list)) if (f.test(e)) r.add(e);
        return r;
    }

    static Map<String, Object> find(String list, String key, String val) {
        for (Map<String, Object> e : L(list)) if (s(e, key).equals(val)) return e;
        return null;
    }

    static List<Object> rows(List<Map<String, Object>> l, Function<Map<String, Object>, Object> row) {
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> e : l) r.add(row.apply(e));
        return r;
    }

    static Function<Map<String, Object>, Object> f(String fields) {
        return e -> pick(e, fields);
    }

    static Map<String, Object> pick(Map<String, Object> e, String fields) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : fields.split(" ")) r.put(k, url(s(e, k)));
        return r;
    }

    static <T> List<T> slice(List<T> l, int from, int n) {
        from = Math.min(Math.max(from, 0), l.size());
        return l.subList(from, Math.min(from + n, l.size()));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> L(String name) {
        return (List<Map<String, Object>>) db.get(name);
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> m, String key) {
        return (List<Object>) m.get(key);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> reps(Map<String, Object> q) {
        return (List<Map<String, Object>>) q.get("replies");
    }

    static String s(Map<String, ?> m, String k) {
        return m == null || m.get(k) == null ? "" : String.valueOf(m.get(k));
    }

    static String url(String v) {
        return v.startsWith("/") ? base + v : v;
    }

    static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static byte[] json(Object o) {
        return gson.toJson(o).getBytes(UTF_8);
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> r = m("status", "success", "msg", "成功", "errorCode", "0");
        r.putAll(m(kv));
        return r;
    }

    static Map<String, Object> err(String code, String msg, Object... kv) {
        Map<String, Object> r = m("status", "error", "msg", msg, "errorCode", code);
        r.putAll(m(kv));
        return r;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
}
