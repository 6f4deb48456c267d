/* Part of the backend stand-in: accounts, the SMS code, login, password, profile and the parent's avatar. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountApi {
    private static final String BASE = "api.new.vendor.example/";

    /** A parent's account: the password, the profile that the login reply carries as "parent", and the linked children's ids. */
    public static class Account {
        public final String pid;
        public String password;
        public String token = "";
        public final JSONObject parent = new JSONObject(true);
        public final List<String> children = new ArrayList<>();

        Account(String pid, String mobile, String password) {
            this.pid = pid;
            this.password = password;
            parent.put("mobile", mobile);
            parent.put("name", "");
            parent.put("area", "广州市");
            parent.put("currentaddress", "");
            parent.put("neednotify", "1");
            parent.put("defaultchildid", "-1");
            parent.put("defaultinstitutionid", "");
            parent.put("defaultinstitutionname", "");
            parent.put("avatar", "");
            parent.put("daysbeforereservation", 1);
            parent.put("daysafterreservation", 1);
        }

        public String mobile() {
            return parent.getString("mobile");
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byMobile = new HashMap<>();
    private final Map<String, Account> byPid = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Every child the stand-in knows, by childid: name, gender, birthdatestr, relationships, inoculationcardnumber, ... */
    public final Map<String, JSONObject> children = new LinkedHashMap<>();
    private int lastPid = 1000;
    private int lastChildId = 5000;

    public AccountApi(Backend backend) {
        backend.on(BASE + "Service/GetVerificationCode", this::sendCode);
        backend.on(BASE + "account/Regist", this::register);
        backend.on(BASE + "account/login", this::login);
        backend.on(BASE + "account/updateparentpwd", this::updatePassword);
        backend.on(BASE + "account/updateinfo", this::updateInfo);
        backend.on(BASE + "common/getallcitys", r -> Backend.ok(backend.seed.getJSONObject("account").getJSONArray("cities")));
        backend.on(BASE + "service/issimplepassword", this::isSimplePassword);
        backend.on(BASE + "forms/uploadparentavatar", r -> avatar(backend, r));
    }

    /** Opens an account as the register job does, for jobs that start from a registered parent. */
    public Account register(String mobile, String password) {
        Account account = new Account(String.valueOf(++lastPid), mobile, password);
        byMobile.put(mobile, account);
        byPid.put(account.pid, account);
        return account;
    }

    /** The logged-in parent that sent the request (its pid); an unknown pid means the login expired. */
    public Account parent(Backend.Request request) {
        Account account = byPid.get(String.valueOf(request.param("pid")));
        if (account == null) {
            throw new Backend.Refusal(15, "登录信息已过期，请重新登录");
        }
        return account;
    }

    /** A new child record (not linked to a parent yet) with the given fields and a new childid. */
    public JSONObject newChild(String name, String gender, String birthdate) {
        JSONObject child = new JSONObject(true);
        child.put("childid", String.valueOf(++lastChildId));
        child.put("name", name);
        child.put("gender", gender);
        child.put("birthdatestr", birthdate);
        child.put("relationships", "妈妈");
        child.put("inoculationcardnumber", "44010" + lastChildId);
        child.put("thumb", "");
        child.put("defaultinstitutionid", "101");
        child.put("defaultinstitutionname", "越秀区儿童医院预防接种门诊");
        children.put(child.getString("childid"), child);
        return child;
    }

    /** A new child record kept under a parent's mobile (as the vaccination records hold it), not linked yet. */
    public JSONObject newChild(String name, String gender, String birthdate, String mobile) {
        JSONObject child = newChild(name, gender, birthdate);
        child.put("mobile", mobile);
        return child;
    }

    /** The child records kept under the mobile that no parent has linked yet. */
    public List<JSONObject> unlinked(String mobile) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject child : children.values()) {
            if (mobile != null && mobile.equals(child.getString("mobile")) && !linked(child.getString("childid"))) {
                found.add(child);
            }
        }
        return found;
    }

    private boolean linked(String childid) {
        for (Account account : byPid.values()) {
            if (account.children.contains(childid)) {
                return true;
            }
        }
        return false;
    }

    /** A child record in the shape the app reads as CorrelationBaby (the register reply, LookForBabyActivity). */
    public static JSONObject correlationBaby(JSONObject child) {
        JSONObject baby = new JSONObject(true);
        baby.put("name", child.getString("name"));
        baby.put("gender", "2".equals(child.getString("gender")) ? "F" : "M");
        baby.put("childrennumber", child.containsKey("childrennumber") ? child.getString("childrennumber") : child.getString("childid"));
        baby.put("birthcertificateno", child.getString("birthcertificateno"));
        baby.put("hospitalofbirth", child.getString("hospitalofbirth"));
        baby.put("birthdate", child.getString("birthdatestr"));
        baby.put("inoculationcardnumber", child.getString("inoculationcardnumber"));
        baby.put("inoculationserialnumber", child.getString("inoculationserialnumber"));
        baby.put("parentid", null);
        return baby;
    }

    /** Links a child to a parent; the first one linked becomes the default child. */
    public void link(Account account, JSONObject child) {
        String childid = child.getString("childid");
        if (!account.children.contains(childid)) {
            account.children.add(childid);
        }
        if ("-1".equals(account.parent.getString("defaultchildid"))) {
            account.parent.put("defaultchildid", childid);
        }
    }

    public Account byMobile(String mobile) {
        return byMobile.get(mobile);
    }

    /** The last SMS code sent to the mobile (what its owner reads on the phone). */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Checks the SMS code sent with a request; a wrong one is refused. */
    public void checkCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            throw new Backend.Refusal(2, "验证码错误");
        }
    }

    private Object sendCode(Backend.Request request) {
        String mobile = request.param("PhoneNumber");
        JSONObject reply = new JSONObject();
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            reply.put("Message", "手机号码格式不正确");
            return reply;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": your code is " + code);
        reply.put("value", md5(code));
        return reply;
    }

    private Object register(Backend.Request request) {
        String mobile = request.param("mobile");
        checkCode(mobile, request.param("vcode"));
        if (byMobile.containsKey(mobile)) {
            throw new Backend.Refusal(3, "该手机号码已注册");
        }
        smsCodes.remove(mobile);
        Account account = register(mobile, request.param("pwd"));
        account.token = newToken();
        JSONObject dto = new JSONObject(true);
        dto.put("pid", account.pid);
        dto.put("token", account.token);
        JSONArray found = new JSONArray();
        for (JSONObject child : unlinked(mobile)) {
            found.add(correlationBaby(child));
        }
        dto.put("children", found);
        return Backend.ok(dto);
    }

    private Object login(Backend.Request request) {
        Account account = byMobile.get(request.param("account"));
        if (account == null || !account.password.equals(request.param("pwd"))) {
            throw new Backend.Refusal(1, "账号或密码错误");
        }
        account.token = newToken();
        JSONObject dto = new JSONObject(true);
        dto.put("pid", account.pid);
        dto.put("token", account.token);
        String area = account.parent.getString("area");
        dto.put("area", area.substring(0, area.indexOf('市') + 1));
        dto.put("parent", account.parent);
        return Backend.ok(dto);
    }

    private Object updatePassword(Backend.Request request) {
        String mobile = request.param("mobile");
        checkCode(mobile, request.param("vcode"));
        Account account = byMobile.get(mobile);
        if (account == null) {
            throw new Backend.Refusal(4, "该手机号码未注册");
        }
        smsCodes.remove(mobile);
        account.password = request.param("pwd");
        return Backend.ok(success());
    }

    private Object updateInfo(Backend.Request request) {
        Account account = parent(request);
        String field = request.param("field");
        String value = request.param("newvalue");
        if ("mobile".equals(field)) {
            byMobile.remove(account.mobile());
            byMobile.put(value, account);
        }
        account.parent.put(field, value);
        return Backend.ok(success());
    }

    /** UPDATE_PARENT_AVATAR: the photo comes as the file part "photo", kept with the children's; the URL it is served at is the parent's new avatar. */
    private Object avatar(Backend backend, Backend.Request request) {
        Account account = parent(request);
        String url = backend.area(BabyApi.class).keepAvatar(request);
        account.parent.put("avatar", url);
        JSONObject dto = new JSONObject(true);
        dto.put("url", url);
        return Backend.ok(dto);
    }

    private Object isSimplePassword(Backend.Request request) {
        String password = parent(request).password;
        boolean simple = password.matches("(\\d)\\1*") || "0123456789".contains(password) || "9876543210".contains(password);
        return Backend.reply(0, simple ? "您的密码过于简单，请尽快修改密码" : "", "");
    }

    public static JSONObject success() {
        JSONObject dto = new JSONObject(true);
        dto.put("success", true);
        return dto;
    }

    private String newToken() {
        return new BigInteger(128, random).toString(16);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
