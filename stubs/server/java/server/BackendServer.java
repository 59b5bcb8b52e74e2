// Stand-in for the app's backend (not to be had here): a small working replacement of its API, see README.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * 后端替身：回答 RetInterface 的接口（表单 POST，JSON 应答），状态都在内存里。
 * 数据见 server/data.json；图片 /img/*，网页 /h5/*；师傅端操作 /worker/advance。
 */
public class BackendServer {
    static final long TOKEN_TTL = 2 * 3600_000L, CODE_TTL = 10 * 60_000L, DAY = 86400_000L;
    static final String[] TITLES = {"待接单", "已接单", "已完成", "服务中", "待支付", "审核失败", "待评价", "已评价", "待确认收款", "已超时", "已挂起"};
    static final String[] TEXTS = {"已提交，正在为您派单", "已被师傅接单，师傅正在赶来", "已完成", "师傅已开始服务", "服务已完成，请支付费用",
            "审核未通过", "已支付，请对本次服务进行评价", "评价成功，感谢您的支持", "现金支付已提交，等待师傅确认收款", "已超时", "已挂起"};
    static final int[][] LIST_TYPES = {null, {0, 1, 3, 9, 10}, {4, 8}, {2, 5, 6, 7}, {6}, {7}};

    interface Handler { Map<String, Object> run(Map<String, String> p); }

    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    static class Tok { final User u; final long at; Tok(User u, long at) { this.u = u; this.at = at; } }

    static class User {
        String id, phone, name, token, password = "", face = "", sex = "0";
        int integral;
        LocalDate lastSign;
        final List<Map<String, Object>> signs = new ArrayList<>();
        final List<Addr> addrs = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
        final List<Map<String, Object>> msgs = new ArrayList<>();
        final Set<String> read = new HashSet<>();
    }

    static class Addr { String id, name, phone, province, city, area, address, loc = "", zone = "", tags = ""; boolean def; }

    static class Coupon { String id; JsonObject t; User u; long start, end; int status = 1; }

    static class Order {
        String id, num, kind, orderStatus, title, sub, img, middle, last, content = "", ctime, top = "";
        String addrName, addrPhone, addrText, loc, payType = "未支付", pending = "", cid = "";
        final List<String> images = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        User user;
        int status, number = 1, shares, stars, wstars;
        double unit, price = -1, peijian, chaoqu, coupon, shareOff;
        boolean deleted, worker, cancelled;

        double price() { return price >= 0 ? price : unit * number; }

        double total() { return Math.max(0, price() + peijian + chaoqu - shareOff - coupon); }
    }

    final HttpServer http;
    final JsonObject d;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom rnd = new SecureRandom();
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, JsonObject> services = new java.util.TreeMap<>(), items = new HashMap<>(), brands = new HashMap<>(), models = new HashMap<>(), faults = new HashMap<>();
    final Map<String, String> parent = new HashMap<>(), regionNames = new HashMap<>(), pendingThirds = new HashMap<>();
    final Map<String, User> users = new HashMap<>(), thirds = new HashMap<>();
    final Map<String, Tok> tokens = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Coupon> coupons = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    public final List<Map<String, String>> advices = new ArrayList<>();
    /** 每个接口最近一次收到的参数（签名由测试按应用的算法核对）。 */
    public final Map<String, Map<String, String>> received = new HashMap<>();
    int seq = 10000;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        start(port);
        System.out.println("后端替身已启动：http://127.0.0.1:" + port + "/");
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /** 最近一次发给该手机号、还未用掉的验证码。 */
    public synchronized String lastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    BackendServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        try (InputStream in = BackendServer.class.getResourceAsStream("/server/data.json")) {
            d = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement ce : d.getAsJsonArray("categories")) {
            JsonObject c = ce.getAsJsonObject();
            for (JsonElement se : c.getAsJsonArray("child")) {
                JsonObject s = se.getAsJsonObject();
                parent.put(s(s, "id"), s(c, "id"));
                if (c.has("phone")) {
                    brands.put(s(s, "id"), s);
                    for (JsonElement me : s.getAsJsonArray("models")) {
                        models.put(s(me, "id"), me.getAsJsonObject());
                        parent.put(s(me, "id"), s(s, "id"));
                    }
                } else index(s);
            }
        }
        for (JsonElement f : d.getAsJsonArray("phone_faults")) faults.put(s(f, "id"), f.getAsJsonObject());
        for (JsonElement pe : d.getAsJsonArray("regions")) {
            JsonObject pr = pe.getAsJsonObject();
            regionNames.put(s(pr, "id"), s(pr, "name"));
            for (JsonElement ce : pr.getAsJsonArray("cities")) {
                JsonObject c = ce.getAsJsonObject();
                regionNames.put(s(c, "id"), s(c, "name"));
                parent.put("r" + s(c, "id"), s(pr, "id"));
                for (JsonElement ae : c.getAsJsonArray("areas")) {
                    regionNames.put(s(ae, "id"), s(ae, "name"));
                    parent.put("r" + s(ae, "id"), s(c, "id"));
                }
            }
        }
        routes();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    void index(JsonObject s) {
        services.put(s(s, "id"), s);
        for (JsonElement ie : arr(s, "items")) {
            JsonObject it = ie.getAsJsonObject();
            items.put(s(it, "id"), it);
            parent.put(s(it, "id"), s(s, "id"));
            if (it.has("items")) index(it);
        }
    }

    // ---------------------------------------------------------------- 接口表
    void routes() {
        // No text message goes out: the code is only printed to the console and kept in codes,
        // where lastCode reads it back, although the reply tells the app it was sent as a real
        // verification service would.
        routes.put("user/sendcode", p -> {
            String phone = phone(p.get("user_mobile"));
            String code = String.format("%06d", rnd.nextInt(1000000));
            codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
            System.out.println("[验证码] " + phone + " : " + code);
            return ok("验证码已发送", null);
        });
        routes.put("user/register", p -> {
            String phone = phone(p.get("phone"));
            if (users.containsKey(phone)) throw fail("该手机号已注册，请直接登录");
            String pass = password(p.get("password"));
            checkCode(phone, p.get("verify"));
            User u = newUser(phone);
            u.password = pass;
            return ok("注册成功", login(u));
        });
        routes.put("user/verifylogin", p -> {
            String phone = phone(p.get("phone"));
            checkCode(phone, p.get("verify"));
            User u = users.get(phone);
            return ok("登录成功", login(u == null ? newUser(phone) : u));
        });
        routes.put("user/accountlogin", p -> {
            User u = users.get(str(p.get("phone")));
            if (u == null || u.password.isEmpty() || !u.password.equals(p.get("password"))) throw fail("账号或密码错误");
            return ok("登录成功", login(u));
        });
        routes.put("user/thirdlogin", p -> {
            if (str(p.get("openid")).isEmpty() || str(p.get("third_type")).isEmpty()) throw fail("第三方授权信息不完整");
            String key = p.get("third_type") + ":" + p.get("openid");
            User u = thirds.get(key);
            if (u != null) return ok("登录成功", login(u));
            String tid = next();
            pendingThirds.put(tid, key);
            return reply("M218", "请绑定手机号", m("third_id", tid));
        });
        routes.put("user/thirdregister", p -> {
            String key = pendingThirds.get(str(p.get("third_id")));
            if (key == null) throw fail("授权已失效，请重新授权登录");
            String phone = phone(p.get("phone"));
            checkCode(phone, p.get("verify"));
            User u = users.containsKey(phone) ? users.get(phone) : newUser(phone);
            thirds.put(key, u);
            pendingThirds.remove(p.get("third_id"));
            return ok("绑定成功", login(u));
        });
        routes.put("user/resetpass", p -> {
            String phone = phone(p.get("phone"));
            User u = users.get(phone);
            if (u == null) throw fail("该手机号未注册");
            String pass = password(p.get("password"));
            checkCode(phone, p.get("verify"));
            u.password = pass;
            return ok("密码重置成功，请重新登录", null);
        });
        routes.put("center/refreshtoken", p -> {
            Tok k = tokens.get(str(p.get("token")));
            if (k == null || !k.u.id.equals(p.get("user_id"))) throw new Fail("M201", "请重新登录");
            return ok("刷新成功", m("token", login(k.u).get("token")));
        });
        routes.put("center/getusercenter", p -> {
            User u = user(p);
            return ok(m("uid", u.id, "phone_num", u.phone, "r_name", u.name, "face", u.face, "sex", u.sex,
                    "password", u.password.isEmpty() ? "0" : "1", "is_sign", LocalDate.now().equals(u.lastSign) ? "1" : "0"));
        });
        routes.put("center/modifyuserinfo", p -> {
            User u = user(p);
            String name = str(p.get("r_name")).trim(), sex = str(p.get("sex"));
            if (name.length() > 16) throw fail("昵称不能超过16个字");
            if (!name.isEmpty()) u.name = name;
            if (sex.matches("[012]")) u.sex = sex;
            if (!str(p.get("face")).isEmpty()) u.face = upload(p.get("face"));
            return ok("用户信息修改成功", null);
        });
        Handler phoneChange = p -> {
            User u = user(p);
            String phone = phone(p.get("phone"));
            if (users.containsKey(phone)) throw fail("该手机号已被使用");
            checkCode(phone, p.get("verify"));
            users.remove(u.phone);
            u.phone = phone;
            users.put(phone, u);
            return ok("手机号修改成功", null);
        };
        routes.put("center/modifyuserphone", phoneChange);

        routes.put("index/main", p -> ok(m("category", list(d.getAsJsonArray("categories"), c -> m("id", s(c, "id"), "name", s(c, "name"), "pic", s(c, "img"))))));
        routes.put("index/categorylist", p -> ok(list(d.getAsJsonArray("categories"), c -> m("category_id", s(c, "id"), "name", s(c, "name"), "middle_img", s(c, "img"),
                "child", list(arr(c, "child"), s -> m("category_id", s(s, "id"), "name", s(s, "name"), "middle_img", s(s, "img")))))));
        routes.put("index/recserver", p -> ok(m("categoryList", list(d.getAsJsonArray("recommend"), e -> {
            JsonObject s = services.get(e.getAsString());
            return m("category_id", s(s, "id"), "name", s(s, "name"), "price_title", s(s, "price_title"), "small_img", s(s, "img"), "big_img", arr(s, "banner").get(0).getAsString());
        }))));
        routes.put("index/categoryinfo", p -> {
            JsonObject s = services.get(str(p.get("cateid")));
            if (s == null) throw fail("该服务不存在");
            return ok(m("categoryInfo", m("name", s(s, "name"), "is_click", s.has("is_click") ? s.get("is_click").getAsInt() : 0, "banner", arr(s, "banner"), "detail", arr(s, "detail")),
                    "categoryList", list(arr(s, "items"), it -> {
                        int old = it.getAsJsonObject().get("oldprice").getAsInt();
                        return m("cid", s(it, "id"), "name", s(it, "name"), "price", s(it, "price"), "price_title", "0".equals(s(it, "price")) ? "面议" : "¥" + s(it, "price"),
                                "oldprice_title", old > 0 ? "¥" + old : "0", "oldprice", old);
                    })));
        });
        routes.put("index/getphonecategory", p -> {
            String id = str(p.get("id"));
            List<Object> out = new ArrayList<>();
            if (models.containsKey(id)) faults.values().stream().sorted((a, b) -> s(a, "id").compareTo(s(b, "id")))
                    .forEach(f -> out.add(m("category_id", s(f, "id"), "name", s(f, "name"), "img", s(f, "img"))));
            else models.values().stream().filter(mo -> id.equals(parent.get(s(mo, "id"))) || id.equals(parent.get(parent.get(s(mo, "id")))))
                    .sorted((a, b) -> s(a, "id").compareTo(s(b, "id")))
                    .forEach(mo -> out.add(m("category_id", s(mo, "id"), "name", s(mo, "name"), "img", s(brands.get(parent.get(s(mo, "id"))), "img"))));
            if (out.isEmpty()) throw fail("暂无可选机型");
            return ok(out);
        });
        routes.put("index/startuppage", p -> {
            List<Object> l = new ArrayList<>();
            for (JsonElement e : d.getAsJsonArray("startup"))
                if (s(e, "type").equals(p.get("type"))) l.add(m("content", s(e, "content"), "jump_value", s(e, "jump_value")));
            if (l.isEmpty()) throw fail("暂无数据");
            return ok(l);
        });
        routes.put("index/popup", p -> ok(d.getAsJsonArray("popup")));
        routes.put("index/hotsearchkeyword", p -> ok(d.getAsJsonArray("hot_keywords")));
        routes.put("index/search", p -> {
            String k = str(p.get("keyword")).trim();
            if (k.isEmpty()) throw fail("请输入搜索内容");
            List<Object> sl = new ArrayList<>();
            for (JsonObject s : services.values()) {
                if (services.containsKey(parent.get(s(s, "id")))) continue; // 只搜二级服务
                List<JsonObject> its = new ArrayList<>();
                for (JsonElement ie : arr(s, "items")) its.add(ie.getAsJsonObject());
                List<JsonObject> hit = its.stream().filter(it -> s(it, "name").contains(k)).collect(Collectors.toList());
                if (!s(s, "name").contains(k) && hit.isEmpty()) continue;
                double min = its.stream().mapToDouble(it -> Double.parseDouble(s(it, "price"))).filter(v -> v > 0).min().orElse(0);
                sl.add(m("id", s(s, "id"), "name", s(s, "name"), "is_zigou", (hit.isEmpty() ? its : hit).stream().map(it -> s(it, "name")).collect(Collectors.joining("、")),
                        "price", money(min), "p_img", s(s, "img")));
            }
            List<Object> nl = list(d.getAsJsonArray("news"), n -> s(n, "title").contains(k) || s(n, "content").contains(k) ? news(n.getAsJsonObject()) : null);
            nl.removeIf(o -> o == null);
            if (sl.isEmpty() && nl.isEmpty()) throw fail("没有找到与“" + k + "”相关的内容");
            return ok(m("serviceList", sl, "newsList", nl));
        });
        routes.put("index/newslist", p -> {
            String type = str(p.get("type"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : d.getAsJsonArray("news"))
                if (type.equals("0") || type.equals(s(e, "type"))) l.add(e.getAsJsonObject());
            if ("hot".equals(p.get("sort"))) l.sort((a, b) -> b.get("read_num").getAsInt() - a.get("read_num").getAsInt());
            else l.sort((a, b) -> s(b, "ctime").compareTo(s(a, "ctime")));
            // 各专题都从 0 起翻页（InforFragment 的 loadInt）
            return ok(page(l, p, 0).stream().map(this::news).collect(Collectors.toList()));
        });
        routes.put("index/getregionlist", p -> {
            String id = str(p.get("id")), level = str(p.get("level"));
            List<Object> l = new ArrayList<>();
            for (JsonElement pe : d.getAsJsonArray("regions")) {
                JsonObject pr = pe.getAsJsonObject();
                if (level.equals("1")) l.add(m("id", s(pr, "id"), "provinceID", s(pr, "id"), "province", s(pr, "name"), "open", "1", "level", 1));
                for (JsonElement ce : pr.getAsJsonArray("cities")) {
                    JsonObject c = ce.getAsJsonObject();
                    if (level.equals("2") && id.equals(s(pr, "id"))) l.add(m("id", s(c, "id"), "cityID", s(c, "id"), "city", s(c, "name"), "father", s(pr, "id"), "level", 2));
                    if (level.equals("3") && id.equals(s(c, "id")))
                        for (JsonElement ae : c.getAsJsonArray("areas"))
                            l.add(m("id", s(ae, "id"), "areaID", s(ae, "id"), "area", s(ae, "name"), "father", s(c, "id"), "level", 3));
                }
            }
            return ok(l);
        });
        routes.put("index/superarea", p -> ok(list(d.getAsJsonArray("superareas"), a -> m("area_id", s(a, "area_id"), "name", s(a, "name"),
                "address", list(arr(a, "polygon"), e -> m("longitude", e.getAsJsonArray().get(0).getAsString(), "latitude", e.getAsJsonArray().get(1).getAsString()))))));
        routes.put("index/advice", p -> {
            if (str(p.get("type")).isEmpty()) throw fail("请选择需要反馈的标签");
            if (str(p.get("content")).trim().isEmpty()) throw fail("请填写反馈内容");
            advices.add(new HashMap<>(p));
            System.out.println("[意见反馈] 用户" + p.get("user_id") + "（" + p.get("type") + "）：" + p.get("content"));
            return ok("感谢您的反馈", null);
        });
        routes.put("index/invitation", p -> ok(m("link_url", "{host}/h5/page/invite?uid=" + str(p.get("user_id")), "share_url", "{host}/h5/page/share?uid=" + str(p.get("user_id")))));

        routes.put("center/getuseraddresslist", p -> {
            // 默认地址排第一（UrgentAddressList 只看第一行）；tags 给标签名（1 家、2 公司、3 学校），详情接口仍给代码
            List<Addr> l = new ArrayList<>(user(p).addrs);
            l.sort((a, b) -> Boolean.compare(b.def, a.def));
            return ok(page(l, p, 0).stream().map(a -> m("id", a.id, "name", a.name, "phone", a.phone, "address", addrText(a), "address_area", a.zone,
                    "address_type", a.def ? "1" : "0", "tags", Map.of("1", "家", "2", "公司", "3", "学校").getOrDefault(a.tags, a.tags))).collect(Collectors.toList()));
        });
        routes.put("center/getuseraddressinfo", p -> {
            Addr a = addr(user(p), p.get("aid"));
            return ok(m("name", a.name, "phone", a.phone, "province", a.province, "city", a.city, "area", a.area, "province_name", name(a.province),
                    "city_name", name(a.city), "area_name", name(a.area), "simple_address", a.address, "address_type", a.def ? "1" : "0", "tags", a.tags));
        });
        routes.put("center/adduseraddress", p -> {
            User u = user(p);
            Addr a = fillAddr(new Addr(), p);
            a.id = next();
            a.loc = str(p.get("localtion"));
            u.addrs.add(0, a);
            if (a.def || u.addrs.size() == 1) setDefault(u, a);
            return ok("地址添加成功", m("id", a.id));
        });
        routes.put("center/modifyuseraddress", p -> {
            User u = user(p);
            Addr a = fillAddr(addr(u, p.get("aid")), p);
            if (a.def) setDefault(u, a);
            return ok("地址修改成功", m("id", a.id));
        });
        routes.put("center/deluseraddress", p -> {
            User u = user(p);
            Addr a = addr(u, p.get("aid"));
            u.addrs.remove(a);
            if (a.def && !u.addrs.isEmpty()) u.addrs.get(0).def = true;
            return ok("地址已删除", null);
        });
        routes.put("center/modifydefaultaddress", p -> {
            User u = user(p);
            setDefault(u, addr(u, p.get("aid")));
            return ok("已设为默认地址", null);
        });

        routes.put("center/submitorder", this::submit);
        routes.put("center/getorderlist", p -> {
            User u = user(p);
            int type = num(p.get("type"), 0);
            if (type < 0 || type >= LIST_TYPES.length) throw fail("订单类型错误");
            List<Order> l = new ArrayList<>();
            for (Order o : orders.values())
                if (o.user == u && !o.deleted && (type == 0 || has(LIST_TYPES[type], o.status))) l.add(0, o);
            // 订单各页签从 1 起翻页（0 也当第一页）；已评价页签从 0 起
            return ok(page(l, p, type == 5 ? 0 : 1).stream().map(o -> m("id", o.id, "type", o.kind, "order_status", o.orderStatus, "last_type", o.last,
                    "middle_type", o.middle, "order_num", o.num, "price", money(o.price()), "status", String.valueOf(o.status), "unit_price", money(o.unit),
                    "number", String.valueOf(o.number), "status_title", title(o), "big_title", o.title, "small_title", o.sub, "order_img", o.img,
                    "total_price", money(o.total()))).collect(Collectors.toList()));
        });
        routes.put("center/getorderinfo", p -> {
            Order o = order(p);
            int helps = Math.min(o.shares, d.getAsJsonObject("share").get("max").getAsInt());
            double cut = o.shareOff;
            return ok(m("address_info", m("name", o.addrName, "phone", o.addrPhone, "address", o.addrText),
                    "orderinfo", m("order_num", o.num, "order_status", o.orderStatus, "status", String.valueOf(o.status), "status_title", title(o), "big_title", o.title,
                            "small_title", o.sub, "unit_price", money(o.unit), "number", String.valueOf(o.number), "order_img", o.img, "ctime", o.ctime,
                            "appointment", "尽快上门", "pay_type", o.payType, "middle_type", o.middle),
                    "price_info", m("price", money(o.price()), "peijian_price", money(o.peijian), "chaoqu_price", money(o.chaoqu), "coupon_price", money(o.coupon),
                            "share_price", money(cut), "share_title", helps == 0 ? "邀请好友帮砍" : "好友已帮砍" + helps + "次", "total_price", money(o.total())),
                    "message", m("content", o.content, "img", o.images),
                    "share", m("share_num", String.valueOf(Math.max(helps - 1, 0)), "is_first_share", o.shares > 0 ? "1" : "0", "share_money", money(cut),
                            "title", s(d.getAsJsonObject("share"), "title"), "desc", s(d.getAsJsonObject("share"), "desc"), "img_url", s(d.getAsJsonObject("share"), "img"),
                            "url", "{host}/h5/page/help?oid=" + o.id)));
        });
        routes.put("center/getorderstatus", p -> {
            Order o = order(p);
            return ok(m("order_id", o.id, "status", String.valueOf(o.status)));
        });
        routes.put("center/getcanceltags", p -> {
            order(p);
            return ok(d.getAsJsonArray("cancel_tags"));
        });
        routes.put("center/cancelorder", p -> {
            Order o = order(p);
            if (o.status != 0 && o.status != 1) throw fail("当前订单状态不能取消");
            if (str(p.get("tag")).isEmpty()) throw fail("请选择取消原因");
            o.cancelled = true;
            o.tags = split(p.get("tag"));
            setStatus(o, 2);
            return ok("订单已取消", null);
        });
        routes.put("center/deleteorder", p -> {
            Order o = order(p);
            if (!has(new int[]{2, 5, 7}, o.status)) throw fail("当前订单不能删除");
            o.deleted = true;
            return ok("订单已删除", null);
        });
        routes.put("center/recordsharelog", p -> {
            Order o = order(p);
            if (!has(new int[]{0, 1, 3, 4}, o.status)) throw fail("当前订单不能参与帮砍");
            if (o.shares++ < d.getAsJsonObject("share").get("max").getAsInt()) o.shareOff += dbl(s(d.getAsJsonObject("share"), "cut"));
            return ok("分享成功", null);
        });
        routes.put("center/getworkerinfo", p -> {
            Order o = order(p);
            if (!o.worker) throw fail("暂无师傅接单");
            JsonObject w = d.getAsJsonObject("worker"), c = d.getAsJsonObject("center");
            String[] ll = o.loc.split(",");
            double olon = ll.length == 2 ? dbl(ll[0]) : 0, olat = ll.length == 2 ? dbl(ll[1]) : 0;
            if (olon == 0 && olat == 0) { olon = dbl(s(c, "lon")); olat = dbl(s(c, "lat")); }
            double wlat = dbl(s(w, "lat")), wlon = dbl(s(w, "lon"));
            double km = 6371 * Math.acos(Math.min(1, Math.sin(Math.toRadians(olat)) * Math.sin(Math.toRadians(wlat))
                    + Math.cos(Math.toRadians(olat)) * Math.cos(Math.toRadians(wlat)) * Math.cos(Math.toRadians(wlon - olon))));
            return ok(m("worker", m("name", s(w, "name"), "face", s(w, "face"), "phone_num", s(w, "phone_num"), "order_count", s(w, "order_count"), "stars", w.get("stars").getAsInt()),
                    "location", m("worker_lat", s(w, "lat"), "worker_lon", s(w, "lon"), "order_lat", String.valueOf(olat), "order_lon", String.valueOf(olon), "distance", String.valueOf(Math.round(km * 1000))),
                    "tag", w.get("tag"), "worker_type", w.get("worker_type")));
        });
        routes.put("center/getcommenttags", p -> {
            order(p);
            return ok(d.getAsJsonArray("comment_tags"));
        });
        routes.put("center/ordercomment", p -> {
            Order o = order(p);
            if (o.status != 6) throw fail("该订单当前不能评价");
            int st = num(p.get("server"), 0), wk = num(p.get("worker"), 0);
            if (st < 1 || st > 5 || wk < 1 || wk > 5) throw fail("请进行星级评价");
            if (str(p.get("tags")).isEmpty()) throw fail("请选择评价标签");
            o.stars = st;
            o.wstars = wk;
            o.tags = split(p.get("tags"));
            setStatus(o, 7);
            String cid = "1".equals(p.get("is_coupon")) ? grant(o.user, s(d, "comment_coupon")).id : "0";
            return ok("评价成功", m("coupon_id", Integer.parseInt(cid)));
        });
        routes.put("center/getordercomment", p -> {
            Order o = order(p);
            if (o.stars == 0) throw fail("该订单还没有评价");
            List<Object> names = new ArrayList<>();
            for (JsonElement t : d.getAsJsonArray("comment_tags"))
                if (o.tags.contains(s(t, "tag_id"))) names.add(s(t, "name"));
            return ok(m("stars", o.stars, "worker_stars", o.wstars, "tags_title", names));
        });
        routes.put("center/getordercommentnum", p -> {
            User u = user(p);
            long wait = orders.values().stream().filter(o -> o.user == u && !o.deleted && o.status == 6).count();
            long done = orders.values().stream().filter(o -> o.user == u && !o.deleted && o.status == 7).count();
            return ok(m("waitnum", String.valueOf(wait), "oknum", String.valueOf(done)));
        });

        routes.put("pay/index", this::pay);
        routes.put("center/getcouponlist", p -> {
            User u = user(p);
            int type = num(p.get("type"), 1);
            long now = System.currentTimeMillis();
            List<Object> l = new ArrayList<>();
            for (Coupon c : u.coupons)
                if (type == 2 ? c.status == 2 : c.status == 1 && (type == 3) == (c.end < now)) l.add(coupon(c));
            if (l.isEmpty()) throw fail("暂无优惠券");
            return ok(l);
        });
        routes.put("center/getordercouponlist", p -> {
            Order o = order(p);
            List<Object> yes = new ArrayList<>(), no = new ArrayList<>();
            for (Coupon c : o.user.coupons)
                if (c.status == 1 && c.end > System.currentTimeMillis()) (usable(c, o) ? yes : no).add(coupon(c));
            return ok(m("usecoupon", yes, "nousecoupon", no));
        });
        routes.put("center/getcouponinfo", p -> {
            User u = user(p);
            Coupon c = coupons.get(str(p.get("coupon_id")));
            if (c == null || c.u != u) throw fail("优惠券不存在");
            return ok(m("coupon", coupon(c)));
        });

        routes.put("center/dailysignin", p -> {
            User u = user(p);
            if (LocalDate.now().equals(u.lastSign)) throw fail("今天已经签到过了，明天再来吧");
            int pts = d.get("sign_points").getAsInt();
            u.lastSign = LocalDate.now();
            u.integral += pts;
            String remark = "签到成功，获得" + pts + "积分";
            u.signs.add(0, m("record_id", next(), "sign_num", String.valueOf(pts), "remark", "每日签到", "ctime", time(System.currentTimeMillis())));
            return ok(remark, m("remark", remark));
        });
        routes.put("center/dailysignlist", p -> {
            User u = user(p);
            return ok(m("user", m("integral", String.valueOf(u.integral)), "record", page(u.signs, p, 0)));
        });

        routes.put("center/messagelist", p -> {
            User u = user(p);
            String type = str(p.get("type"));
            List<Map<String, Object>> l = messages(u, type);
            List<Map<String, Object>> pg = page(l, p, 0);
            if (type.equals("3")) for (Map<String, Object> x : l) u.read.add((String) x.get("msg_id")); // 活动消息看过即算已读
            return ok(pg);
        });
        routes.put("center/readmessage", p -> {
            User u = user(p);
            String mid = str(p.get("mid"));
            boolean known = false;
            for (Map<String, Object> x : messages(u, str(p.get("type")))) known |= mid.equals(x.get("msg_id")); // type：1 服务 2 系统 3 活动
            if (!known) throw fail("消息不存在");
            u.read.add(mid);
            return ok("已读", null);
        });
        routes.put("center/noticemessage", p -> {
            User u = user(p);
            Map<String, Object> out = new LinkedHashMap<>();
            String[][] kinds = {{"1", "service_msg", "service_message", "暂无服务消息"}, {"2", "system_msg", "system_message", "暂无系统消息"}, {"3", "activity_msg", "activity_message", "暂无活动消息"}};
            for (String[] k : kinds) {
                List<Map<String, Object>> l = messages(u, k[0]);
                out.put(k[1], m("count", (int) l.stream().filter(x -> x.get("is_read").equals(0)).count(), k[2], l.isEmpty() ? k[3] : l.get(0).get("title")));
            }
            return ok(out);
        });

        // 师傅端（另一个应用）把订单往下推：order_id、status，付款前可带 price/peijian/chaoqu
        routes.put("worker/advance", p -> {
            Order o = orders.get(str(p.get("order_id")));
            if (o == null || o.deleted || o.cancelled) throw fail(o == null || o.deleted ? "订单不存在" : "订单已取消");
            int s = num(p.get("status"), -1);
            if (s < 1 || s > 10) throw fail("status 应为 1-10");
            if (s == 1 || s == 3 || s == 4) o.worker = true;
            if (p.containsKey("price")) o.price = dbl(p.get("price"));
            if (p.containsKey("peijian")) o.peijian = dbl(p.get("peijian"));
            if (p.containsKey("chaoqu")) o.chaoqu = dbl(p.get("chaoqu"));
            if (s == 6 && o.status == 4) { // 线上支付到账
                o.payType = o.pending.isEmpty() ? "线上支付" : o.pending;
                useCoupon(o, coupons.get(o.cid));
            }
            setStatus(o, s);
            return ok("订单状态已更新为" + title(o), m("order_id", o.id, "status", String.valueOf(s)));
        });
    }

    Map<String, Object> submit(Map<String, String> p) {
        User u = user(p);
        Addr a = u.addrs.stream().filter(x -> x.id.equals(p.get("address_id"))).findFirst().orElse(null);
        if (a == null) throw fail("请选择服务地址");
        Order o = new Order();
        String dt = str(p.get("detail_type")), ut = str(p.get("type"));
        JsonObject urgent = d.getAsJsonObject("urgent");
        if (items.containsKey(dt)) {
            JsonObject it = items.get(dt), s = services.get(parent.get(dt));
            o.kind = "1";
            o.title = s(it, "name");
            o.sub = s(s, "name");
            o.img = s(s, "img");
            o.middle = s(s, "id");
            o.unit = dbl(s(it, "price"));
            o.number = Math.max(1, num(p.get("number"), 1));
        } else if (models.containsKey(dt)) {
            List<String> names = new ArrayList<>();
            for (String f : split(p.get("phone_type"))) {
                if (!faults.containsKey(f)) throw fail("维修故障不存在");
                names.add(s(faults.get(f), "name"));
            }
            if (names.isEmpty()) throw fail("请选择维修故障");
            JsonObject b = brands.get(parent.get(dt));
            o.kind = "2";
            o.title = s(b, "name") + " " + s(models.get(dt), "name");
            o.sub = String.join("、", names);
            o.img = s(b, "img");
            o.middle = "";
        } else if (urgent.has(ut)) {
            JsonObject s = services.get(s(urgent.getAsJsonObject(ut), "service"));
            o.kind = "3";
            o.title = s(urgent.getAsJsonObject(ut), "name");
            o.sub = "紧急上门服务";
            o.img = s(s, "img");
            o.middle = s(s, "id");
            dt = o.middle;
        } else throw fail("请选择维修项目");
        for (String img : split(p.get("images"))) o.images.add(upload(img));
        o.top = top(dt);
        o.last = dt;
        o.user = u;
        o.orderStatus = p.containsKey("status") ? p.get("status") : "0";
        o.content = str(p.get("content"));
        o.addrName = a.name;
        o.addrPhone = a.phone;
        o.addrText = addrText(a);
        o.loc = a.loc;
        o.chaoqu = a.zone.isEmpty() ? dbl(s(d, "chaoqu_price")) : 0;
        o.id = next();
        o.num = new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
        o.ctime = time(System.currentTimeMillis());
        orders.put(o.id, o);
        setStatus(o, 0);
        return ok("下单成功", m("order_id", o.id));
    }

    Map<String, Object> pay(Map<String, String> p) {
        Order o = order(p);
        if (o.status != 4) throw fail(o.status == 8 ? "该订单已支付，等待师傅确认收款" : "该订单当前不需要支付");
        Coupon c = coupons.get(str(p.get("cid")));
        if (c != null && (c.u != o.user || !usable(c, o))) c = null; // 不可用的券不抵扣
        double due = o.total() - (c == null ? 0 : off(c, o));
        String type = str(p.get("pay_type"));
        if (due < 0.005) {
            o.payType = "优惠券抵扣";
            useCoupon(o, c);
            setStatus(o, 6);
            return reply("201", "订单已支付，请评价本次服务", null);
        }
        if (type.equals("3")) {
            o.payType = "现金支付";
            useCoupon(o, c);
            setStatus(o, 8);
            return ok("请将现金交给师傅，等待师傅确认收款", null);
        }
        o.cid = c == null ? "" : c.id;
        String amount = money(due), trade = o.num + "-" + next();
        // The order string holds only trade number, amount and subject, with no app id or
        // signature, so unlike a real Alipay order string the Alipay SDK cannot pay it; the order
        // stays at status 4 until worker/advance reports status 6.
        if (type.equals("1")) {
            o.pending = "支付宝";
            return ok(m("orderstr", "out_trade_no=" + trade + "&total_amount=" + amount + "&subject=" + o.title));
        }
        // appid and partnerid are fixed and sign is just the trade number rather than a signature
        // over the fields, so the WeChat SDK cannot complete a payment with these; as with Alipay,
        // payment only lands when worker/advance moves the order from 4 to 6, which then applies
        // the coupon remembered in cid.
        if (type.equals("2")) {
            o.pending = "微信支付";
            Map<String, Object> w = m("appid", "wx0000000000000000", "partnerid", "1900000109", "prepayid", "wx" + trade.replace("-", ""),
                    "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", trade);
            return ok(w);
        }
        throw fail("请选择支付方式");
    }

    // ---------------------------------------------------------------- 状态帮手
    User user(Map<String, String> p) {
        String t = str(p.get("token"));
        Tok k = tokens.get(t);
        if (k == null) throw new Fail("M201", "请先登录");
        if (!t.equals(k.u.token)) throw new Fail("M203", "登录状态已更新，请刷新");
        if (System.currentTimeMillis() - k.at > TOKEN_TTL) throw new Fail("M202", "登录已过期");
        return k.u;
    }

    Map<String, Object> login(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, new Tok(u, System.currentTimeMillis()));
        return m("user_id", u.id, "token", u.token);
    }

    User newUser(String phone) {
        User u = new User();
        u.id = next();
        u.phone = phone;
        u.name = "用户" + phone.substring(7);
        users.put(phone, u);
        for (JsonElement e : d.getAsJsonArray("register_coupons")) grant(u, e.getAsString());
        return u;
    }

    void checkCode(String phone, String verify) {
        String[] c = codes.get(phone);
        if (c == null || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_TTL || !c[0].equals(verify)) throw fail("验证码错误或已过期");
        codes.remove(phone);
    }

    Order order(Map<String, String> p) {
        User u = user(p);
        Order o = orders.get(str(p.get("oid")));
        if (o == null || o.user != u || o.deleted) throw fail("订单不存在");
        return o;
    }

    void setStatus(Order o, int s) {
        o.status = s;
        String text = o.cancelled ? "已取消" : TEXTS[s];
        o.user.msgs.add(0, m("msg_id", next(), "title", "订单" + title(o), "content", "您的订单" + o.num + text, "order", o.id, "ctime", time(System.currentTimeMillis())));
    }

    String title(Order o) {
        return o.cancelled ? "已取消" : TITLES[o.status];
    }

    Addr addr(User u, String id) {
        return u.addrs.stream().filter(a -> a.id.equals(id)).findFirst().orElseThrow(() -> fail("地址不存在"));
    }

    Addr fillAddr(Addr a, Map<String, String> p) {
        String name = str(p.get("name")).trim(), phone = str(p.get("phone")).trim(), address = str(p.get("address")).trim();
        String pr = str(p.get("province")), ci = str(p.get("city")), ar = str(p.get("area"));
        if (name.isEmpty() || phone.isEmpty() || address.isEmpty()) throw fail("请完善地址信息");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        if (!regionNames.containsKey(pr) || !pr.equals(parent.get("r" + ci)) || !ar.isEmpty() && !ci.equals(parent.get("r" + ar))) throw fail("请选择所在地区");
        a.name = name; a.phone = phone; a.address = address; a.province = pr; a.city = ci; a.area = ar;
        a.tags = str(p.get("tags"));
        a.zone = str(p.get("address_area"));
        a.def = "1".equals(p.get("is_default"));
        return a;
    }

    void setDefault(User u, Addr a) {
        for (Addr x : u.addrs) x.def = x == a;
    }

    String addrText(Addr a) {
        String c = name(a.city).equals(name(a.province)) ? "" : name(a.city);
        return name(a.province) + c + name(a.area) + a.address;
    }

    String name(String regionId) {
        return regionNames.getOrDefault(regionId, "");
    }

    Coupon grant(User u, String tpl) {
        Coupon c = new Coupon();
        for (JsonElement e : d.getAsJsonArray("coupons")) if (s(e, "id").equals(tpl)) c.t = e.getAsJsonObject();
        long now = System.currentTimeMillis(), days = c.t.get("days").getAsLong();
        c.id = next();
        c.u = u;
        c.end = now + days * DAY;
        c.start = Math.min(now, c.end - 30 * DAY);
        u.coupons.add(0, c);
        coupons.put(c.id, c);
        return c;
    }

    boolean usable(Coupon c, Order o) {
        String cat = s(c.t, "category");
        return c.status == 1 && c.end > System.currentTimeMillis() && dbl(s(c.t, "full_reduce")) <= o.total() && (cat.equals("0") || cat.equals(o.top));
    }

    /** 券抵扣的金额：1 减固定金额，2 免单，3 按折扣（8 即八折）算服务费。 */
    double off(Coupon c, Order o) {
        double v = dbl(s(c.t, "price"));
        String type = s(c.t, "type");
        double x = type.equals("2") ? o.total() : type.equals("3") ? o.price() * (10 - v) / 10 : v;
        return Math.min(Math.round(x * 100) / 100.0, o.total());
    }

    void useCoupon(Order o, Coupon c) {
        if (c == null || c.status != 1) return;
        o.coupon = off(c, o);
        c.status = 2;
        o.cid = c.id;
    }

    Map<String, Object> coupon(Coupon c) {
        JsonObject t = c.t;
        return m("coupon_id", c.id, "id", c.id, "user_id", c.u.id, "status", c.status == 1 && c.end < System.currentTimeMillis() ? "3" : String.valueOf(c.status),
                "title", s(t, "title"), "type", s(t, "type"), "price", s(t, "price"), "full_reduce", s(t, "full_reduce"), "content", s(t, "content"),
                "cate_type", s(t, "cate_type"), "coupons_category", s(t, "category"), "ctime", time(c.start), "start_time", date(c.start), "end_time", date(c.end));
    }

    /** 1 服务消息（订单），2 系统消息，3 活动消息；新的在前，三种同一形状。 */
    List<Map<String, Object>> messages(User u, String type) {
        List<Map<String, Object>> l = new ArrayList<>();
        if (type.equals("1")) for (Map<String, Object> x : u.msgs)
            l.add(m("msg_id", x.get("msg_id"), "title", x.get("title"), "type", "1", "content", x.get("content"), "desc", x.get("content"), "ctime", x.get("ctime"),
                    "is_read", u.read.contains(x.get("msg_id")) ? 1 : 0, "link_type", "order", "link_id", x.get("order"), "link_url", "", "url", "", "img", "",
                    "visit_type", "1", "start_at", "", "end_at", "", "tag", "", "tag_status", 0));
        String key = type.equals("2") ? "system_messages" : type.equals("3") ? "activity_messages" : null;
        if (key != null) for (JsonElement e : d.getAsJsonArray(key)) {
            JsonObject x = e.getAsJsonObject();
            boolean on = type.equals("3") && s(x, "end_at").compareTo(LocalDate.now().toString()) >= 0;
            l.add(m("msg_id", s(x, "id"), "title", s(x, "title"), "type", type, "content", s(x, "desc"), "desc", s(x, "desc"), "ctime", s(x, "ctime"),
                    "is_read", u.read.contains(s(x, "id")) ? 1 : 0, "link_type", "url", "link_id", "", "link_url", s(x, "link_url"), "url", s(x, "link_url"),
                    "img", s(x, "img"), "visit_type", "2", "start_at", s(x, "start_at"), "end_at", s(x, "end_at"),
                    "tag", type.equals("3") ? (on ? "进行中" : "已结束") : "", "tag_status", on ? 1 : 0));
        }
        if (key != null) l.sort((a, b) -> ((String) b.get("ctime")).compareTo((String) a.get("ctime")));
        return l;
    }

    Map<String, Object> news(JsonObject n) {
        return m("news_id", s(n, "id"), "title", s(n, "title"), "title_img", s(n, "img"), "ctime", s(n, "ctime"), "read_num", s(n, "read_num"), "link_url", "{host}/h5/news/" + s(n, "id"));
    }

    String top(String id) {
        while (parent.containsKey(id)) id = parent.get(id);
        return id;
    }

    String upload(String base64) {
        try {
            String id = next();
            uploads.put(id, Base64.getMimeDecoder().decode(base64.replaceFirst("^data:[^,]*;base64,", "")));
            return "{host}/img/up/" + id;
        } catch (IllegalArgumentException e) {
            throw fail("图片格式错误");
        }
    }

    // ---------------------------------------------------------------- HTTP
    void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().replaceFirst("^/+", "");
        String host = "http://" + (x.getRequestHeaders().getFirst("Host") == null ? "127.0.0.1:" + http.getAddress().getPort() : x.getRequestHeaders().getFirst("Host"));
        try {
            Map<String, String> p = params(x);
            if (path.startsWith("img/")) {
                byte[] up;
                synchronized (this) { up = path.startsWith("img/up/") ? uploads.get(path.substring(7)) : null; }
                send(x, up == null || up.length > 0 && up[0] == (byte) 0x89 ? "image/png" : "image/jpeg", up == null ? png(path) : up);
            } else if (path.startsWith("h5/")) {
                String html;
                synchronized (this) { html = page(path, p); }
                send(x, "text/html; charset=utf-8", html.replace("{host}", host).getBytes(StandardCharsets.UTF_8));
            } else {
                Handler h = routes.get(path);
                Map<String, Object> r;
                synchronized (this) {
                    received.put(path, p);
                    try {
                        r = h == null ? reply("404", "接口不存在：" + path, null) : h.run(p);
                    } catch (Fail f) {
                        r = reply(f.code, f.getMessage(), null);
                    }
                }
                send(x, "application/json; charset=utf-8", gson.toJson(r).replace("{host}", host).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, "application/json; charset=utf-8", gson.toJson(reply("500", "服务器错误", null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> p = new HashMap<>();
        String q = x.getRequestURI().getRawQuery();
        byte[] body;
        try (InputStream in = x.getRequestBody()) { body = in.readAllBytes(); }
        for (String part : ((q == null ? "" : q) + "&" + new String(body, StandardCharsets.UTF_8)).split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? part : part.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    static void send(HttpExchange x, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(200, b.length);
        try (OutputStream out = x.getResponseBody()) { out.write(b); }
    }

    static byte[] png(String path) throws IOException {
        BufferedImage im = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = im.createGraphics();
        g.setColor(new Color(0x808080 | (path.hashCode() & 0x7f7f7f)));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    /** h5/news/{id}：资讯正文；h5/page/{key}：data.json 的 pages。按钮调用应用的 android.showCategory。 */
    String page(String path, Map<String, String> p) {
        String[] seg = path.split("/");
        JsonObject pg = null;
        if (seg.length == 3 && seg[1].equals("news"))
            for (JsonElement e : d.getAsJsonArray("news"))
                if (s(e, "id").equals(seg[2])) {
                    JsonObject n = e.getAsJsonObject();
                    pg = new JsonObject();
                    pg.addProperty("title", s(n, "title"));
                    pg.addProperty("content", s(n, "ctime") + "<br>" + s(n, "content"));
                    if (n.has("category")) { pg.addProperty("button", "立即预约"); pg.addProperty("js", s(n, "category")); }
                }
        if (seg.length == 3 && seg[1].equals("page") && d.getAsJsonObject("pages").has(seg[2])) pg = d.getAsJsonObject("pages").getAsJsonObject(seg[2]);
        if (pg == null) pg = d.getAsJsonObject("pages").getAsJsonObject("share");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + s(pg, "title")
                + "</title></head><body><h3>" + s(pg, "title") + "</h3><p>" + s(pg, "content") + "</p>"
                + (pg.has("button") ? "<button onclick=\"window.android.showCategory('" + s(pg, "js") + "')\">" + s(pg, "button") + "</button>" : "") + "</body></html>";
    }

    // ---------------------------------------------------------------- 小工具
    static Map<String, Object> reply(String code, String msg, Object data) {
        Map<String, Object> r = m("code", code, "message", msg);
        if (data != null) r.put("data", data);
        return r;
    }

    static Map<String, Object> ok(Object data) { return reply("200", "成功", data); }

    static Map<String, Object> ok(String msg, Object data) { return reply("200", msg, data); }

    static Fail fail(String msg) { return new Fail("400", msg); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static List<Object> list(JsonArray a, java.util.function.Function<JsonElement, Object> f) {
        List<Object> l = new ArrayList<>();
        for (JsonElement e : a) l.add(f.apply(e));
        return l;
    }

    /** page 缺省时给全部；否则 page 从 base 起（小于 base 当第一页），page_num 缺省 20。 */
    static <T> List<T> page(List<T> l, Map<String, String> p, int base) {
        if (!p.containsKey("page")) return l;
        int n = Math.max(1, num(p.get("page_num"), 20)), from = Math.min(l.size(), (Math.max(num(p.get("page"), base), base) - base) * n);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + n)));
    }

    static String s(JsonElement e, String k) {
        JsonObject o = e == null ? null : e.getAsJsonObject();
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    static JsonArray arr(JsonElement e, String k) {
        return e.getAsJsonObject().has(k) ? e.getAsJsonObject().getAsJsonArray(k) : new JsonArray();
    }

    static String str(String v) { return v == null ? "" : v; }

    static int num(String v, int def) {
        try { return Integer.parseInt(str(v).trim()); } catch (NumberFormatException e) { return def; }
    }

    static double dbl(String v) {
        try { return Double.parseDouble(str(v).trim()); } catch (NumberFormatException e) { return 0; }
    }

    static boolean has(int[] a, int v) {
        for (int x : a) if (x == v) return true;
        return false;
    }

    static List<String> split(String v) {
        List<String> l = new ArrayList<>();
        for (String s : str(v).split(",")) if (!s.trim().isEmpty()) l.add(s.trim());
        return l;
    }

    static String phone(String v) {
        if (!str(v).matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return v;
    }

    static String password(String v) {
        if (str(v).length() < 6 || str(v).length() > 16) throw fail("密码长度范围在6—16位");
        return v;
    }

    static String money(double v) { return String.format("%.2f", v); }

    static String time(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t)); }

    static String date(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)); }

    String next() { return String.valueOf(++seq); }
}
