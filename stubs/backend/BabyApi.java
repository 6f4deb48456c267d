/* Part of the backend stand-in: the babies (children) of a parent. The child records live in
   AccountApi.children; a record that the stand-in knows under a parent's mobile but that is not linked
   yet carries a "mobile" field (the third-party records of seed.json's "baby" block start that way).
   Endpoints: find and link children by mobile or by inoculation barcode, create a newborn card, list,
   detail, update, the avatar, delete, the camel-case child record, birth hospitals of an area. */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BabyApi {
    private static final String BASE = "api.new.vendor.example/";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");

    private final Backend backend;
    private final AccountApi accounts;

    public BabyApi(Backend backend) {
        this.backend = backend;
        this.accounts = backend.area(AccountApi.class);
        JSONArray known = backend.seed.getJSONObject("baby").getJSONArray("children");
        for (int i = 0; known != null && i < known.size(); i++) {
            knownChild(known.getJSONObject(i));
        }
        backend.on(BASE + "children/getthirdchildrenbymobile", this::byMobile);
        backend.on(BASE + "Children/BindChildren", this::bind);
        backend.on(BASE + "Children/QueryChildren", this::query);
        backend.on(BASE + "children/getchilddetail", this::detail);
        backend.on(BASE + "children/getchildrenlist", this::list);
        backend.on(BASE + "children/updatechildreninfo", this::update);
        backend.on("203.0.113.10/ymbb/api/children/updatechildreninfo", this::update);
        backend.on(BASE + "children/deletechild", this::delete);
        backend.on(BASE + "forms/uploadchildavatar", this::avatar);
        backend.on(BASE + "forms/photo", this::photo);
        backend.on(BASE + "ChildNewBorn/ChildNewBornRegister", this::newborn);
        backend.on(BASE + "ChildNewBorn/GetAraeInstitution", this::birthHospitals);
        backend.on(BASE + "Service/getchild", this::childNew);
    }

    /**
     * A child record known to the stand-in from another system (the fields of seed.json's
     * "baby.children" items: name, gender 1/2, birthdate, inoculationcardnumber, mobile, ...).
     */
    public JSONObject knownChild(JSONObject fields) {
        JSONObject child = accounts.newChild(fields.getString("name"), fields.getString("gender"), fields.getString("birthdate"));
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            if (!"birthdate".equals(field.getKey())) {
                child.put(field.getKey(), field.getValue());
            }
        }
        return child;
    }

    /** The code on the child's QR code: "YM" and the child id padded to 13 digits. */
    public static String qrCode(JSONObject child) {
        String id = child.getString("childid");
        StringBuilder code = new StringBuilder("YM");
        for (int i = id.length(); i < 13; i++) {
            code.append('0');
        }
        return code.append(id).toString();
    }

    private Object byMobile(Backend.Request request) {
        accounts.parent(request);
        String mobile = request.param("mobile");
        JSONArray found = new JSONArray();
        for (JSONObject child : accounts.unlinked(mobile)) {
            found.add(AccountApi.correlationBaby(child));
        }
        return Backend.ok(found);
    }

    /** BIND_CHILDREN (childrennumber: card numbers joined by ";") and BIND_THIRD_CHILDREN (JsonString: a candidate). */
    private Object bind(Backend.Request request) {
        AccountApi.Account account = accounts.parent(request);
        String json = request.param("JsonString");
        if (json != null) {
            JSONObject candidate = JSON.parseObject(json);
            JSONObject child = null;
            for (JSONObject c : accounts.children.values()) {
                if (same(c.getString("inoculationcardnumber"), field(candidate, "InoculationCardNumber"))
                        && same(qrCode(c), field(candidate, "QRCode"))) {
                    child = c;
                }
            }
            JSONObject dto = new JSONObject(true);
            dto.put("success", child != null);
            dto.put("childid", child == null ? "" : child.getString("childid"));
            dto.put("message", child == null ? "未找到该宝宝的接种档案" : "绑定成功");
            if (child != null) {
                link(account, child);
            }
            return Backend.ok(dto);
        }
        String numbers = String.valueOf(request.param("childrennumber"));
        String first = null;
        for (String number : numbers.split("[;,]")) {
            for (JSONObject child : accounts.children.values()) {
                if (!number.trim().isEmpty() && number.trim().equals(child.getString("inoculationcardnumber"))
                        && account.mobile().equals(child.getString("mobile"))) {
                    link(account, child);
                    if (first == null) {
                        first = child.getString("childid");
                    }
                }
            }
        }
        if (first == null) {
            throw new Backend.Refusal(1, "未找到要关联的宝宝");
        }
        JSONObject dto = new JSONObject(true);
        dto.put("success", true);
        dto.put("childid", first);
        return Backend.ok(dto);
    }

    /** QUERY_THIRD_CHILDREN: one record with the barcode and birth date is linked; several are offered. */
    private Object query(Backend.Request request) {
        AccountApi.Account account = accounts.parent(request);
        JSONObject query = JSON.parseObject(String.valueOf(request.param("JsonString")));
        String barcode = field(query, "InoculationCardNumber");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject child : accounts.children.values()) {
            if (barcode != null && barcode.equals(child.getString("inoculationcardnumber"))) {
                found.add(child);
            }
        }
        JSONObject dto = new JSONObject(true);
        dto.put("success", false);
        dto.put("childid", "");
        JSONArray candidates = new JSONArray();
        dto.put("result", candidates);
        if (found.isEmpty()) {
            dto.put("message", "未查询到该接种条形码的宝宝");
        } else if (found.size() > 1) {
            dto.put("message", "该条形码下有多位宝宝，请选择您的宝宝");
            for (JSONObject child : found) {
                JSONObject c = new JSONObject(true);
                c.put("Name", child.getString("name"));
                c.put("BirthDate", child.getString("birthdatestr"));
                c.put("MotherName", child.getString("mothername"));
                c.put("FatherName", child.getString("fathername"));
                c.put("InstitutionName", child.getString("defaultinstitutionname"));
                c.put("InoculationCardNumber", child.getString("inoculationcardnumber"));
                c.put("qRCode", qrCode(child));
                candidates.add(c);
            }
        } else if (!sameDay(found.get(0).getString("birthdatestr"), field(query, "BirthDate"))) {
            dto.put("message", "宝宝出生日期与接种档案不符");
        } else {
            JSONObject child = found.get(0);
            child.put("relationships", field(query, "RelationShip"));
            link(account, child);
            dto.put("success", true);
            dto.put("childid", child.getString("childid"));
            dto.put("message", "绑定成功");
        }
        return Backend.ok(dto);
    }

    private Object detail(Backend.Request request) {
        return Backend.ok(mine(request));
    }

    private Object list(Backend.Request request) {
        AccountApi.Account account = accounts.parent(request);
        if (account.children.isEmpty()) {
            throw new Backend.Refusal(1, "您还没有添加宝宝");
        }
        JSONArray children = new JSONArray();
        for (String id : account.children) {
            JSONObject child = accounts.children.get(id);
            JSONObject item = new JSONObject(true);
            item.put("childid", id);
            item.put("name", child.getString("name"));
            item.put("age", age(child.getString("birthdatestr")));
            item.put("thumb", child.getString("thumb"));
            children.add(item);
        }
        JSONObject dto = new JSONObject(true);
        dto.put("children", children);
        dto.put("childpath", "");
        return Backend.ok(dto);
    }

    /** The uploaded pictures (the children's and parents' avatars, newborn photos); each is served at forms/photo?id=<its index>. */
    private final List<byte[]> photos = new ArrayList<>();

    /** UPDATE_CHILD_AVATAR: the photo comes as the file part "photo"; the URL it is served at is the new thumb. */
    private Object avatar(Backend.Request request) {
        JSONObject child = mine(request);
        String url = keepAvatar(request);
        child.put("thumb", url);
        JSONObject dto = new JSONObject(true);
        dto.put("url", url);
        return Backend.ok(dto);
    }

    /** Keeps an avatar upload's file part "photo" (refused when there is none); answers the URL it is served at. */
    String keepAvatar(Backend.Request request) {
        byte[] photo = request.files.get("photo");
        if (photo == null || photo.length == 0) {
            throw new Backend.Refusal(1, "请选择头像");
        }
        return keep(photo);
    }

    private String keep(byte[] photo) {
        photos.add(photo);
        return backend.url() + "/" + BASE + "forms/photo?id=" + (photos.size() - 1);
    }

    /** An uploaded picture, as the bytes that were sent. */
    private Object photo(Backend.Request request) {
        return photos.get(Integer.parseInt(request.param("id")));
    }

    private Object update(Backend.Request request) {
        JSONObject child = mine(request);
        String field = String.valueOf(request.param("field"));
        String value = request.param("newvalue");
        if (value == null || value.trim().isEmpty()) {
            throw new Backend.Refusal(1, "修改的内容不能为空");
        }
        child.put("birthdate".equals(field) ? "birthdatestr" : field, value);
        return Backend.ok(AccountApi.success());
    }

    private Object delete(Backend.Request request) {
        AccountApi.Account account = accounts.parent(request);
        JSONObject child = mine(request);
        String id = child.getString("childid");
        account.children.remove(id);
        if (id.equals(account.parent.getString("defaultchildid"))) {
            account.parent.put("defaultchildid", account.children.isEmpty() ? "-1" : account.children.get(0));
        }
        return Backend.ok(AccountApi.success());
    }

    /**
     * XINSHENGER_CREATE: the newborn card, its photo (if sent) as the file part "thumb", served like an avatar;
     * replies {rm, error, dto{result: childid}}, refusals with rmid 6 and "error".
     */
    private Object newborn(Backend.Request request) {
        AccountApi.Account account = accounts.parent(request);
        JSONObject card = JSON.parseObject(String.valueOf(request.param("JsonString")));
        String error = null;
        if (isEmpty(field(card, "name"))) {
            error = "宝宝姓名不能为空";
        } else if (isEmpty(field(card, "motherName")) || isEmpty(field(card, "motherPhone"))) {
            error = "母亲姓名和手机号码不能为空";
        } else if (isEmpty(field(card, "institutionCode")) || !hasInstitution("code", field(card, "institutionCode"))) {
            error = "请选择出生医院";
        }
        JSONObject reply;
        if (error != null) {
            reply = Backend.reply(6, "建卡失败", null);
            reply.put("error", error);
            return reply;
        }
        String gender = field(card, "gender");
        JSONObject child = accounts.newChild(field(card, "name"), gender, day(field(card, "birthDate")));
        child.put("mothername", field(card, "motherName"));
        child.put("motherphone", field(card, "motherPhone"));
        child.put("fathername", field(card, "fatherName"));
        child.put("fatherphone", field(card, "fatherPhone"));
        child.put("homeaddress", field(card, "PresentAdrDetail"));
        child.put("birthaddress", field(card, "BirthAddress"));
        institution(child, "code", field(card, "institutionCode"));
        child.put("hospitalofbirth", child.getString("defaultinstitutionname"));
        byte[] photo = request.files.get("thumb");
        if (photo != null) {
            child.put("thumb", keep(photo));
        }
        link(account, child);
        JSONObject dto = new JSONObject(true);
        dto.put("result", child.getString("childid"));
        reply = Backend.ok(dto);
        reply.put("error", "");
        return reply;
    }

    /** GetAraeInstitution: the institutions of an area (district code). */
    private Object birthHospitals(Backend.Request request) {
        accounts.parent(request);
        String area = request.param("AraeCode");
        JSONArray found = new JSONArray();
        JSONArray institutions = backend.seed.getJSONArray("institutions");
        for (int i = 0; i < institutions.size(); i++) {
            JSONObject institution = institutions.getJSONObject(i);
            if (institution.getString("areacode").equals(area)) {
                JSONObject item = new JSONObject(true);
                item.put("institutionCode", institution.getString("code"));
                item.put("ssqName", institution.getString("name"));
                found.add(item);
            }
        }
        return Backend.ok(found);
    }

    /** GET_CHILD_NEW: the child record in camel case (ChildrenDtoNew). */
    private Object childNew(Backend.Request request) {
        AccountApi.Account account = accounts.parent(request);
        String id = String.valueOf(request.param("AsyncId"));
        JSONObject child = accounts.children.get(id);
        if (child == null || !account.children.contains(id)) {
            throw new Backend.Refusal(1, "宝宝不存在");
        }
        JSONObject dto = new JSONObject(true);
        dto.put("ChildId", id);
        dto.put("name", child.getString("name"));
        dto.put("Avatar", child.getString("thumb"));
        dto.put("ChildrenNumber", child.getString("childrennumber"));
        dto.put("HomeAddress", child.getString("homeaddress"));
        dto.put("FatherName", child.getString("fathername"));
        dto.put("MotherName", child.getString("mothername"));
        dto.put("FatherPhone", child.getString("fatherphone"));
        dto.put("MotherPhone", child.getString("motherphone"));
        dto.put("BirthDate", child.getString("birthdatestr"));
        dto.put("Gender", "2".equals(child.getString("gender")) ? "F" : "M");
        dto.put("HospitalOfBirth", child.getString("hospitalofbirth"));
        dto.put("BirthCertificateNo", child.getString("birthcertificateno"));
        dto.put("InoculationCardNumber", child.getString("inoculationcardnumber"));
        dto.put("InoculationSerialNumber", child.getString("inoculationserialnumber"));
        dto.put("DefaultInstitutionId", child.getString("defaultinstitutionid"));
        dto.put("QRCode", qrCode(child));
        return Backend.ok(dto);
    }

    /** The child of the request's childid, linked to the logged-in parent. */
    private JSONObject mine(Backend.Request request) {
        AccountApi.Account account = accounts.parent(request);
        String id = String.valueOf(request.param("childid"));
        JSONObject child = accounts.children.get(id);
        if (child == null || !account.children.contains(id)) {
            throw new Backend.Refusal(1, "宝宝不存在");
        }
        return child;
    }

    private void link(AccountApi.Account account, JSONObject child) {
        child.remove("mobile");
        accounts.link(account, child);
    }

    /** Sets the child's default institution from the seeded institution whose key has the value. */
    private void institution(JSONObject child, String key, String value) {
        child.put("defaultinstitutionid", value);
        child.put("defaultinstitutionname", "");
        JSONArray institutions = backend.seed.getJSONArray("institutions");
        for (int i = 0; i < institutions.size(); i++) {
            JSONObject institution = institutions.getJSONObject(i);
            if (institution.getString(key).equals(value)) {
                child.put("defaultinstitutionid", institution.getString("id"));
                child.put("defaultinstitutionname", institution.getString("name"));
            }
        }
    }

    private boolean hasInstitution(String key, String value) {
        JSONArray institutions = backend.seed.getJSONArray("institutions");
        for (int i = 0; i < institutions.size(); i++) {
            if (institutions.getJSONObject(i).getString(key).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** A field of a JSON object sent by the app, its key in any case. */
    private static String field(JSONObject object, String name) {
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue() == null ? null : String.valueOf(entry.getValue());
            }
        }
        return null;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }

    /** The date part (yyyy-MM-dd) of a date the app sends ("2025-6-1", "2025-06-01 08:30"). */
    private static String day(String date) {
        return LocalDate.parse(date.trim().split(" ")[0], DAY).toString();
    }

    private static boolean sameDay(String a, String b) {
        try {
            return day(a).equals(day(b));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The age the list shows, e.g. "1岁2个月" or "3个月12天". */
    private static String age(String birthdate) {
        Period p = Period.between(LocalDate.parse(birthdate), LocalDate.now());
        if (p.getYears() > 0) {
            return p.getYears() + "岁" + p.getMonths() + "个月";
        }
        return p.getMonths() + "个月" + p.getDays() + "天";
    }
}
