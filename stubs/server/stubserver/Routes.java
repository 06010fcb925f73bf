// Stand-in of the app's server: the state in memory and the handler of each api path.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

@SuppressWarnings("unchecked")
class Routes {

    interface Fn {
        Object run(Req r);
    }

    private static final String[] HELP_STATUS = {"退回", "", "待帮扶", "帮扶中", "已帮扶"}; // index status+1
    private static final String[] LOVE_STATUS = {"", "待审核", "待认领", "已认领", "已完成"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final String base;
    private final Map<String, Object> seed;
    /**
     * Every record lives in these lists, parsed once from the seed file, and handlers change them
     * in place, so nothing survives a restart.
     */
    private final List<Map<String, Object>> users, streets, units, political, love, helps, volunteers, messages, works;
    private final Map<String, Fn> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>(); // paths that need no token
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(); // kind:phone -> code
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String[]> pages = new HashMap<>(); // path -> title, text
    private final Set<String> collections = new HashSet<>(); // user:work
    private final List<Map<String, Object>> workApplications = new ArrayList<>();
    private final Random random = new Random();

    Routes(String base, String seedFile) throws Exception {
        this.base = base;
        Gson reader = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(Paths.get(seedFile)), StandardCharsets.UTF_8)) {
            seed = reader.fromJson(in, new TypeToken<Map<String, Object>>() { }.getType());
        }
        users = list("users");
        streets = list("streets");
        units = list("units");
        political = list("political");
        love = list("love");
        helps = list("helps");
        volunteers = list("volunteers");
        messages = list("messages");
        works = list("works");
        for (Map<String, Object> a : list("articles")) page("article", a);
        for (Map<String, Object> a : list("horse")) page("horse", a);
        for (Map<String, Object> a : list("notices")) page("notice", a);
        for (Map<String, Object> w : works) page("work", w);
        for (Map<String, Object> c : list("core")) {
            page("core", c);
            for (Map<String, Object> c2 : (List<Map<String, Object>>) c.getOrDefault("children", new ArrayList<>())) {
                page("core", c2);
            }
        }
        pages.put("page/app", new String[]{"下载新版本", "新版本安装包。"});
        account();
        help();
        loveList();
        volunteer();
        work();
        content();
    }

    // ---------------------------------------------------------------- dispatch

    /** The JSON reply, or null when the path is unknown. */
    synchronized String handle(String path, Req r) {
        Fn fn = routes.get(path.toLowerCase());
        if (fn == null) {
            return null;
        }
        try {
            if (!open.contains(path.toLowerCase())) {
                Long id = tokens.get(r.s("token"));
                if (id == null) {
                    throw new Fail(-2, "登录已失效，请重新登录");
                }
                r.user = byId(users, id);
            }
            return gson.toJson(fn.run(r));
        } catch (Fail f) {
            return gson.toJson(m("code", f.code, "msg", f.getMessage(), "data", null));
        }
    }

    synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    synchronized String page(String path) {
        String[] p = pages.get(path);
        if (p == null) {
            return null;
        }
        String img = p.length > 2 && p[2] != null ? "<p><img src=\"" + base + p[2] + "\" width=\"100%\"></p>" : "";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p[0] + "</title></head><body><h3>"
                + p[0] + "</h3>" + img + "<p>" + p[1] + "</p></body></html>";
    }

    private void on(String path, boolean token, Fn fn) {
        routes.put(path.toLowerCase(), fn);
        if (!token) {
            open.add(path.toLowerCase());
        }
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return m("code", 1, "msg", msg, "data", data);
    }

    // ---------------------------------------------------------------- account

    private void account() {
        on("api/login/registerSendSms", false, r -> {
            String mobile = r.need("mobile");
            String type = r.need("type");
            if (type.equals("1") && byField(users, "mobile", mobile) != null) throw new Fail("该手机号已注册");
            if (type.equals("2") && byField(users, "mobile", mobile) == null) throw new Fail("该手机号未注册");
            sms(type.equals("1") ? "register" : "login", mobile);
            return ok("验证码已发送", null);
        });
        on("api/login/register", false, r -> {
            String mobile = r.need("mobile");
            String password = r.need("password");
            if (byField(users, "mobile", mobile) != null) throw new Fail("该手机号已注册");
            checkCode("register", mobile, r.need("code"));
            users.add(m("id", nextId(users), "mobile", mobile, "password", password, "role_id", 1,
                    "username", "用户" + mobile.substring(Math.max(0, mobile.length() - 4))));
            return ok("注册成功", null);
        });
        on("api/login/login", false, r -> {
            Map<String, Object> u = byField(users, "mobile", r.need("username"));
            if (u == null) throw new Fail("该手机号未注册");
            if (r.s("is_code").equals("1")) {
                checkCode("login", str(u, "mobile"), r.need("code"));
            } else if (!str(u, "password").equals(r.need("password"))) {
                throw new Fail("密码错误");
            }
            String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
            tokens.put(token, num(u, "id"));
            return ok("登录成功", m("token", token, "id", num(u, "id"), "mobile", u.get("mobile"),
                    "username", u.get("username"), "role_id", num(u, "role_id")));
        });
        on("api/member/memberInfo", true, r -> ok("", m("role_id", num(r.user, "role_id"),
                "username", r.user.get("username"), "mobile", r.user.get("mobile"))));
        on("api/person/passWordIndex", true, r -> ok("", m("mobile", r.user.get("mobile"))));
        on("api/person/codeChange", true, r -> {
            String mobile = r.need("mobile");
            if (r.s("type").equals("1")) { // new phone number
                if (byField(users, "mobile", mobile) != null) throw new Fail("该手机号已注册");
                sms("mobile", mobile);
            } else {
                if (!mobile.equals(str(r.user, "mobile"))) throw new Fail("手机号与账号不符");
                sms("password", mobile);
            }
            return ok("验证码已发送", null);
        });
        on("api/person/codeMobile", true, r -> {
            String code = r.need("code");
            String pw = r.need("pass_word");
            if (!pw.equals(r.s("pass_word2"))) throw new Fail("两次输入的密码不一致");
            checkCode("password", str(r.user, "mobile"), code);
            r.user.put("password", pw);
            return ok("密码修改成功", null);
        });
        on("api/person/changeMobile", true, r -> {
            String mobile = r.need("mobile");
            String code = r.need("code");
            if (byField(users, "mobile", mobile) != null) throw new Fail("该手机号已注册");
            checkCode("mobile", mobile, code);
            r.user.put("mobile", mobile);
            return ok("手机号修改成功", null);
        });
    }

    private void sms(String kind, String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(kind + ":" + mobile, code);
        // Besides the console line, the code goes into a JVM system property keyed by the phone
        // number, where code in the same process can read it; no text message is sent.
        System.setProperty("stubserver.sms." + mobile, code);
        System.out.println("[stubserver SMS] to " + mobile + " (" + kind + "): 验证码 " + code);
    }

    private void checkCode(String kind, String mobile, String code) {
        if (!code.equals(codes.get(kind + ":" + mobile))) throw new Fail("验证码错误");
        codes.remove(kind + ":" + mobile);
    }

    // ---------------------------------------------------------------- help applications

    private void help() {
        on("api/ApplyHelp/index", true, r -> {
            List<Object> zhibu = new ArrayList<>();
            for (Map<String, Object> u : units) zhibu.add(m("id", str(u, "id"), "value", u.get("value")));
            return ok("", m("address", streets, "zhibu", zhibu));
        });
        on("api/applyHelp/getZhiBuList", true, r -> {
            Map<String, Object> u = byField(units, "id", r.need("id"));
            if (u == null) throw new Fail("单位不存在");
            return ok("", u.get("branches"));
        });
        on("api/ApplyHelp/upload", true, r -> {
            if (r.file == null) throw new Fail("缺少参数：file");
            String ext = r.fileName != null && r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : ".jpg";
            String path = "uploads/images/" + (r.s("type").isEmpty() ? "file" : r.s("type")) + "-" + (uploads.size() + 1) + ext;
            uploads.put(path, r.file);
            return ok("上传成功", m("url", path));
        });
        on("api/ApplyHelp/applyHelp", true, r -> {
            Map<String, Object> h = m("id", nextId(helps), "user", num(r.user, "id"), "status", 1, "pass_msg", "",
                    "create_time", now(), "pass_time", "");
            fillHelp(h, r);
            helps.add(h);
            return ok("提交成功，请等待审核", null);
        });
        on("api/member/checks", true, r -> {
            Map<String, Object> h = helpFor(r);
            Map<String, Object> d = new LinkedHashMap<>(h);
            d.put("id", str(h, "id"));
            d.put("level", str(h, "level").equals("2") ? "紧急" : "一般");
            d.put("born_date", date(str(h, "born_date"), "-"));
            d.put("rudang_date", date(str(h, "rudang_date"), "-"));
            d.put("work_address", "翔安区-" + h.get("street") + "-" + h.get("community"));
            d.put("status_name", HELP_STATUS[(int) num(h, "status") + 1]);
            return ok("", d);
        });
        on("api/member/edit", true, r -> {
            Map<String, Object> h = helpFor(r);
            fillHelp(h, r);
            if (num(h, "status") == -1 && num(h, "user") == num(r.user, "id")) {
                h.put("status", 1); // a returned application goes back to review
            }
            return ok("保存成功", null);
        });
        on("api/member/examine", true, r -> {
            if (!admin(r.user)) throw new Fail("无权审核");
            Map<String, Object> h = helpFor(r);
            String remark = r.need("role_bei");
            long status = num(h, "status");
            String verdict;
            if (r.need("type").equals("1")) {
                if (status != 1 && status != 2) throw new Fail("该申请当前不可审核");
                h.put("status", status + 1);
                if (status == 2) h.put("pass_time", now());
                verdict = status == 1 ? "已通过审核，进入帮扶" : "已完成帮扶";
            } else {
                h.put("status", -1);
                verdict = "已被退回";
            }
            h.put("pass_msg", remark);
            message(num(h, "user"), 1, str(h, "id"), "帮扶申请审核结果", "您提交的" + h.get("name") + "的帮扶申请" + verdict + "。备注：" + remark);
            return ok("审核成功", null);
        });
        // applications to handle: an admin sees all of them, anyone else their own
        on("api/member/getHelpList", true, r -> helpList(r, true));
        // applications the caller filed
        on("api/member/myHelp", true, r -> helpList(r, false));
        on("api/text/test", true, r -> ok("", null));
    }

    private Map<String, Object> helpFor(Req r) {
        Map<String, Object> h = byField(helps, "id", r.need("id"));
        if (h == null) throw new Fail("申请不存在");
        if (num(h, "user") != num(r.user, "id") && !admin(r.user)) throw new Fail("无权查看该申请");
        return h;
    }

    private void fillHelp(Map<String, Object> h, Req r) {
        r.need("name");
        r.need("mobile");
        for (String k : new String[]{"level", "type", "name", "nation", "sex", "mobile", "danwei", "zhibu", "work_address_info",
                "msg", "msg_info", "id_img_up", "id_img_down", "id_code", "cardname"}) {
            if (r.p.containsKey(k) || !h.containsKey(k)) h.put(k, r.s(k));
        }
        h.put("born_date", date(r.s("born_date"), "-"));
        h.put("rudang_date", date(r.s("rudang_date"), "-"));
        String[] sc = streetAndCommunity(r.s("work_address"));
        h.put("street", sc[0]);
        h.put("community", sc[1]);
        List<String> buchong = new ArrayList<>();
        if (!r.s("buchong").isEmpty()) {
            Map<String, String> map = gson.fromJson(r.s("buchong"), new TypeToken<Map<String, String>>() { }.getType());
            TreeMap<Integer, String> sorted = new TreeMap<>();
            for (Map.Entry<String, String> e : map.entrySet()) sorted.put(Integer.parseInt(e.getKey()), e.getValue());
            buchong.addAll(sorted.values());
        }
        h.put("buchong", buchong);
    }

    /** reviewing: an admin sees all and may edit and examine the open ones; otherwise the caller edits own open or returned ones. */
    private Map<String, Object> helpList(Req r, boolean reviewing) {
        boolean admin = admin(r.user);
        boolean own = !reviewing || !admin;
        long[] tab = {0, 1, 2, 3, -1};
        long status = tab[Integer.parseInt(r.s("status").isEmpty() ? "0" : r.s("status"))];
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> h : newestFirst(helps)) {
            if (own && num(h, "user") != num(r.user, "id")) continue;
            if (status != 0 && num(h, "status") != status) continue;
            long s = num(h, "status");
            boolean edit = reviewing ? admin && (s == 1 || s == 2) : s == 1 || s == -1;
            rows.add(m("id", str(h, "id"), "is_edit", edit ? 1 : 0, "status", s, "status_name", HELP_STATUS[(int) s + 1],
                    "name", h.get("name"), "nation", h.get("nation"), "type", h.get("type"), "pass_msg", h.get("pass_msg"),
                    "create_time", h.get("create_time"), "pass_time", h.get("pass_time")));
        }
        return ok("", m("list", page(rows, r)));
    }

    // ---------------------------------------------------------------- love list

    private void loveList() {
        on("api/LoveList/iHelp", true, r -> ok("", m("political", political, "address", streets)));
        on("api/LoveList/apply", true, r -> {
            String type = r.need("type");
            if (!type.equals("1") && !type.equals("2")) throw new Fail("类型错误");
            r.need("realname");
            r.need("mobile");
            Map<String, Object> l;
            if (!r.s("id").isEmpty()) {
                l = byField(love, "id", r.s("id"));
                if (l == null) throw new Fail("记录不存在");
                if (num(l, "owner") != num(r.user, "id")) throw new Fail("无权编辑该记录");
                if (num(l, "status") > 2) throw new Fail("该记录已被认领，不能修改");
            } else {
                l = m("id", nextId(love), "owner", num(r.user, "id"), "status", 1, "create_time", now());
                love.add(l);
            }
            l.put("type", Long.parseLong(type));
            for (String k : new String[]{"realname", "danwei", "sex", "mobile", "address_info", "channel", "need_type", "info",
                    "wish_info", "help_political", "help_political_info"}) {
                l.put(k, r.s(k));
            }
            l.put("rudang_date", date(r.s("rudang_date"), "-"));
            String[] sc = streetAndCommunity(r.s("address"));
            l.put("street", sc[0]);
            l.put("community", sc[1]);
            return ok("提交成功，请等待审核", null);
        });
        // public list: reviewed entries
        on("api/index/loveList", false, r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> l : newestFirst(love)) if (num(l, "status") >= 2) rows.add(loveRow(l));
            return ok("", m("total", rows.size(), "list", rows));
        });
        // wishing wall: reviewed requests with a wish
        on("api/index/secondLoveList", false, r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> l : newestFirst(love)) {
                if (num(l, "status") >= 2 && num(l, "type") == 1 && !str(l, "wish_info").isEmpty()) rows.add(loveRow(l));
            }
            return ok("", m("total", rows.size(), "list", page(rows, r)));
        });
        on("api/index/loveInfo", true, r -> {
            Map<String, Object> l = loveById(r);
            long me = num(r.user, "id");
            boolean mine = num(l, "owner") == me || (l.get("helper") != null && num(l, "helper") == me);
            Map<String, Object> cfg = (Map<String, Object>) seed.get("love_config");
            return ok("", m("id", num(l, "id"), "type", num(l, "type"),
                    "is_take", num(l, "status") == 2 && num(l, "owner") != me ? 1 : 0, "is_mine", mine ? 1 : 0,
                    "status", num(l, "status"), "config_name", cfg.get("name"), "config_mobile", cfg.get("mobile"),
                    "config_address", cfg.get("address"), "address", str(l, "street").isEmpty() ? "" : "翔安区" + l.get("street") + l.get("community"),
                    "address_info", l.get("address_info"), "realname", l.get("realname"), "sex", l.get("sex"),
                    "rudang_date", date(str(l, "rudang_date"), "-"), "mobile", l.get("mobile"), "danwei", l.get("danwei"),
                    "channel", l.get("channel"), "info", l.get("info"), "wish_info", l.get("wish_info")));
        });
        on("api/lovelist/help", true, r -> {
            Map<String, Object> l = loveById(r);
            if (num(l, "status") != 2) throw new Fail("该记录当前不可认领");
            if (num(l, "owner") == num(r.user, "id")) throw new Fail("不能认领自己发布的记录");
            l.put("help_name", r.need("name"));
            l.put("help_mobile", r.need("mobile"));
            l.put("help_danwei", r.s("danwei"));
            l.put("help_sex", r.s("sex"));
            l.put("help_bron_date", r.s("bron_date"));
            l.put("help_political", r.s("help_political"));
            l.put("help_political_info", r.s("help_political_info"));
            l.put("helper", num(r.user, "id"));
            l.put("help_time", now());
            l.put("status", 3);
            message(num(l, "owner"), 2, str(l, "id"), "爱心苑认领通知", "您发布的爱心苑记录已被" + l.get("help_name") + "认领。");
            return ok("认领成功", null);
        });
        on("api/loveList/loveListInfoEdit", true, r -> {
            Map<String, Object> l = loveById(r);
            if (num(l, "owner") != num(r.user, "id")) throw new Fail("无权编辑该记录");
            return ok("", m("id", num(l, "id"), "realname", l.get("realname"), "danwei", l.get("danwei"), "sex", l.get("sex"),
                    "rudang_date", date(str(l, "rudang_date"), "/"), "mobile", l.get("mobile"),
                    "address", "翔安区/" + l.get("street") + "/" + l.get("community"), "address_info", l.get("address_info"),
                    "wish_info", l.get("wish_info"), "info", l.get("info"), "need_type", l.get("need_type"), "channel", l.get("channel")));
        });
        // the caller's own entries
        on("api/member/helpList", true, r -> {
            long status = Long.parseLong(r.s("status").isEmpty() ? "0" : r.s("status"));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> l : newestFirst(love)) {
                if (num(l, "owner") != num(r.user, "id") || (status != 0 && num(l, "status") != status)) continue;
                Map<String, Object> row = loveRow(l);
                // 0: an unclaimed request that its owner may still edit
                row.put("is_rl", num(l, "type") == 1 && num(l, "status") <= 2 ? 0 : 1);
                rows.add(row);
            }
            return ok("", m("data", page(rows, r)));
        });
        on("api/lovelist/zhengShu", true, r -> {
            Map<String, Object> l = loveById(r);
            long me = num(r.user, "id");
            if (num(l, "status") != 4 || (num(l, "owner") != me && (l.get("helper") == null || num(l, "helper") != me))) {
                throw new Fail("暂无证书");
            }
            String helpName = num(l, "type") == 2 ? str(l, "realname") : str(l, "help_name");
            return ok("", m("help_name", helpName, "create_time", l.getOrDefault("help_time", l.get("create_time"))));
        });
    }

    private Map<String, Object> loveById(Req r) {
        Map<String, Object> l = byField(love, "id", r.need("id"));
        if (l == null) throw new Fail("记录不存在");
        return l;
    }

    private Map<String, Object> loveRow(Map<String, Object> l) {
        String need = str(l, "need_type").equals("1") ? "物品" : str(l, "need_type").equals("2") ? "解答" : "";
        return m("id", num(l, "id"), "type", num(l, "type"), "type_name", num(l, "type") == 1 ? "求帮帮" : "我帮帮",
                "realname", l.get("realname"), "sex", l.get("sex"), "danwei", l.get("danwei"), "need_type", need,
                "info", l.get("info"), "wish_info", l.get("wish_info"), "status", LOVE_STATUS[(int) num(l, "status")],
                "create_time", l.get("create_time"));
    }

    // ---------------------------------------------------------------- volunteers

    private void volunteer() {
        on("api/member/volunteer", true, r -> {
            Map<String, Object> v = null;
            for (Map<String, Object> x : volunteers) if (num(x, "user") == num(r.user, "id")) v = x;
            Map<String, Object> out = null;
            if (v != null) {
                out = new LinkedHashMap<>(v);
                out.put("born_date", date(str(v, "born_date"), "-"));
                out.put("rudang_date", date(str(v, "rudang_date"), "-"));
            }
            return ok("", m("political", political, "zhibu", branches(), "volunteer", out));
        });
        on("api/member/applyVolunteer", true, r -> {
            Map<String, Object> v = null;
            for (Map<String, Object> x : volunteers) if (num(x, "user") == num(r.user, "id")) v = x;
            if (v != null && num(v, "status") == 0) throw new Fail("您的申请正在审核，请勿重复提交");
            if (v != null && num(v, "status") == 1) throw new Fail("您已是志愿者");
            r.need("name");
            r.need("mobile");
            Map<String, Object> p = byField(political, "id", r.need("political"));
            if (p == null) throw new Fail("政治面貌不存在");
            long zhibu = Long.parseLong(r.need("zhibu"));
            if (byField(branches(), "id", String.valueOf(zhibu)) == null) throw new Fail("支部不存在");
            if (v == null) {
                v = m("id", nextId(volunteers), "user", num(r.user, "id"));
                volunteers.add(v);
            }
            v.put("status", 0);
            v.put("beizhu", "");
            v.put("create_time", now());
            for (String k : new String[]{"name", "education", "sex", "mobile", "danwei", "personal", "service"}) v.put(k, r.s(k));
            v.put("political", num(p, "id"));
            v.put("political_info", r.s("political_info").isEmpty() ? 0 : Long.parseLong(r.s("political_info")));
            v.put("zhibu", zhibu);
            v.put("born_date", date(r.need("born_date"), "-"));
            v.put("rudang_date", date(r.s("rudang_date"), "-"));
            return ok("申请已提交，请等待审核", null);
        });
        on("api/member/volunteerInfo", true, r -> {
            Map<String, Object> v = null;
            if (!r.s("id").isEmpty()) {
                v = byField(volunteers, "id", r.s("id"));
                if (v == null) throw new Fail("申请不存在");
                if (num(v, "user") != num(r.user, "id") && !admin(r.user)) throw new Fail("无权查看该申请");
            } else {
                for (Map<String, Object> x : volunteers) if (num(x, "user") == num(r.user, "id")) v = x;
                if (v == null) throw new Fail("暂无志愿者申请");
            }
            Map<String, Object> p = byField(political, "id", str(v, "political"));
            String info = "";
            for (Map<String, Object> i : (List<Map<String, Object>>) p.get("info")) {
                if (num(i, "id") == num(v, "political_info")) info = str(i, "value");
            }
            return ok("", m("name", v.get("name"), "education", v.get("education"), "sex", v.get("sex"),
                    "born_date", date(str(v, "born_date"), "/"), "mobile", v.get("mobile"), "political", p.get("value"),
                    "political_info", info, "zhibu", str(byField(branches(), "id", str(v, "zhibu")), "value"), "danwei", v.get("danwei"), "rudang_date", date(str(v, "rudang_date"), "/"),
                    "personal", v.get("personal"), "service", v.get("service"), "status", num(v, "status")));
        });
    }

    private List<Map<String, Object>> branches() {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> u : units) all.addAll((List<Map<String, Object>>) u.get("branches"));
        return all;
    }

    // ---------------------------------------------------------------- works

    private void work() {
        on("api/index/work", true, r -> {
            String type = r.s("type");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> w : works) {
                if (type.isEmpty() || type.equals("0") || str(w, "type").equals(type)) rows.add(workRow(w));
            }
            Object img = ((Map<String, Object>) seed.get("work_img")).get(type);
            return ok("", m("img", img == null ? "" : base + img, "list", page(rows, r)));
        });
        on("api/index/info", true, r -> {
            Map<String, Object> w = workFor(r);
            Map<String, Object> d = workRow(w);
            d.putAll(w);
            d.put("url", base + "page/work/" + str(w, "id"));
            d.put("isCollection", collections.contains(num(r.user, "id") + ":" + str(w, "id")) ? 1 : 0);
            return ok("", d);
        });
        on("api/work/collectionWork", true, r -> {
            String key = num(r.user, "id") + ":" + str(workFor(r), "id");
            if (collections.remove(key)) return ok("已取消收藏", null);
            collections.add(key);
            return ok("收藏成功", null);
        });
        on("api/work/applyWork", true, r -> {
            Map<String, Object> w = workFor(r);
            workApplications.add(m("work", num(w, "id"), "user", num(r.user, "id"), "name", r.need("name"),
                    "mobile", r.need("mobile"), "info", r.need("info"), "create_time", now()));
            return ok("申请成功，请等待企业联系", null);
        });
        on("api/member/myCollection", true, r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> w : works) {
                if (collections.contains(num(r.user, "id") + ":" + str(w, "id"))) rows.add(workRow(w));
            }
            return ok("", rows.isEmpty() ? null : m("img", "", "list", rows)); // no favourites: no data
        });
    }

    private Map<String, Object> workFor(Req r) {
        Map<String, Object> w = byField(works, "id", r.need("id"));
        if (w == null) throw new Fail("信息不存在");
        return w;
    }

    private Map<String, Object> workRow(Map<String, Object> w) {
        return m("id", num(w, "id"), "work_id", num(w, "id"), "type", num(w, "type"), "title", w.get("title"),
                "create_time", w.get("create_time"), "wages", w.get("wages"), "company", w.get("company"),
                "address", w.get("address"), "url", base + "page/work/" + str(w, "id"));
    }

    // ---------------------------------------------------------------- content

    private void content() {
        on("api/index/index", false, r -> {
            List<Object> article = new ArrayList<>();
            for (Map<String, Object> a : list("articles")) {
                article.add(m("id", num(a, "id"), "title", a.get("title"), "create_time", a.get("create_time"),
                        "img", base + a.get("img"), "url", base + "page/article/" + str(a, "id")));
            }
            List<Object> horse = new ArrayList<>();
            for (Map<String, Object> h : list("horse")) {
                horse.add(m("id", num(h, "id"), "title", h.get("title"), "url", base + "page/horse/" + str(h, "id")));
            }
            return ok("", m("lunbo", lunbo(), "article", article, "horse", horse));
        });
        on("api/index/articleList", false, r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> n : list("notices")) {
                rows.add(m("id", num(n, "id"), "title", n.get("title"), "create_time", n.get("create_time"),
                        "url", base + "page/notice/" + str(n, "id")));
            }
            return ok("", m("total", rows.size(), "list", rows));
        });
        on("api/article/index", false, r -> ok("", m("lunbo", lunbo(), "list", coreRows(list("core")))));
        on("api/article/second", false, r -> {
            Map<String, Object> c = byField(list("core"), "id", r.need("id"));
            if (c == null || c.get("children") == null) throw new Fail("栏目不存在");
            return ok("", m("lunbo", lunbo(), "list", coreRows((List<Map<String, Object>>) c.get("children"))));
        });
        on("api/member/msgList", true, r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> msg : newestFirst(messages)) {
                if (num(msg, "user") != num(r.user, "id")) continue;
                rows.add(m("id", num(msg, "id"), "type", num(msg, "type"), "apply_id", str(msg, "apply_id"),
                        "title", msg.get("title"), "content", msg.get("content"), "create_time", msg.get("create_time")));
            }
            return ok("", m("list", rows));
        });
        on("api/index/upgrade", false, r -> {
            Map<String, Object> v = (Map<String, Object>) seed.get("version");
            return ok("", m("version_code", System.getProperty("stubserver.version", str(v, "version_code")),
                    "description", v.get("description"), "app_down", base + "page/app"));
        });
    }

    private List<Object> lunbo() {
        List<Object> out = new ArrayList<>();
        for (Object p : (List<Object>) seed.get("lunbo")) out.add(m("path", base + p));
        return out;
    }

    private List<Object> coreRows(List<Map<String, Object>> entries) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : entries) {
            out.add(m("id", str(c, "id"), "title", c.get("title"), "is_next", c.containsKey("is_next") ? num(c, "is_next") : 0,
                    "url", base + "page/core/" + str(c, "id")));
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private void message(long user, int type, String applyId, String title, String content) {
        messages.add(m("id", nextId(messages), "user", user, "type", type, "apply_id", applyId,
                "title", title, "content", content, "create_time", now()));
    }

    private void page(String kind, Map<String, Object> e) {
        pages.put("page/" + kind + "/" + str(e, "id"), new String[]{str(e, "title"),
                e.containsKey("content") ? str(e, "content") : str(e, "company") + " " + str(e, "condition"), (String) e.get("img")});
    }

    private List<Map<String, Object>> list(String key) {
        Object v = seed.get(key);
        return v == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) v;
    }

    private static boolean admin(Map<String, Object> u) {
        return num(u, "role_id") == 2 || num(u, "role_id") == 4;
    }

    private static List<Object> page(List<?> rows, Req r) {
        int p = Math.max(1, Integer.parseInt(r.s("page").isEmpty() ? "1" : r.s("page")));
        int limit = Math.max(1, Integer.parseInt(r.s("limit").isEmpty() ? "10" : r.s("limit")));
        int from = Math.min(rows.size(), (p - 1) * limit);
        return new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + limit)));
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    /** "翔安区-street-community" or "翔安区/street/community"; anything else is kept whole, as a server stores it. */
    private String[] streetAndCommunity(String address) {
        String[] parts = address.split("[-/]", -1);
        if (parts.length == 3) {
            return new String[]{parts[1], parts[2]};
        }
        return new String[]{address, ""};
    }

    /** A date given as Y/M/D or Y-M-D, kept as Y-M-D and answered with the separator the reader splits on. */
    private static String date(String in, String sep) {
        String[] p = in.trim().split("[/-]");
        if (in.replaceAll("[/\\-\\s]", "").isEmpty()) {
            return "";
        }
        try {
            LocalDate d = LocalDate.of(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
            return d.getYear() + sep + d.getMonthValue() + sep + d.getDayOfMonth();
        } catch (RuntimeException e) {
            throw new Fail("日期格式错误：" + in);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long nextId(List<Map<String, Object>> rows) {
        long max = 0;
        for (Map<String, Object> r : rows) max = Math.max(max, num(r, "id"));
        return max + 1;
    }

    private static Map<String, Object> byId(List<Map<String, Object>> rows, long id) {
        return byField(rows, "id", String.valueOf(id));
    }

    private static Map<String, Object> byField(List<Map<String, Object>> rows, String key, String value) {
        for (Map<String, Object> r : rows) if (str(r, key).equals(value.trim())) return r;
        return null;
    }

    private static String str(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    private static long num(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(String.valueOf(v).trim());
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }
}
