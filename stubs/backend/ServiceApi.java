/* Part of the backend stand-in: the service tab (skin analysis and its rating, the school entry check
   and its e-mailed report), the adverse-event (AEFI) declarations on their own host with the "Value"
   envelope, the insurance dispatcher (codes 208001-208004) and its WeChat pay host (XML), the record
   transfer (move-out) and the feedback. State lives in memory; reference data in seed.json "service". */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ServiceApi {
    private static final String BASE = "api.new.vendor.example/";
    private static final String AEFI = "aefi.api.vendor.example/api/";
    private static final String YWX = "vai.vendor.example/api/Service/Index";
    private static final String PAY = "pay.vendor.example/api/pay/";
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    private final Backend backend;
    private final JSONObject seed;

    /** Ratings of the skin analysis: [pid, stars]. */
    public final List<String[]> ratings = new ArrayList<>();
    /** Reports e-mailed by the school entry check: [childid, address]. */
    public final List<String[]> emails = new ArrayList<>();
    /** Feedback texts: [pid, message]. */
    public final List<String[]> feedback = new ArrayList<>();
    /** Move-out applications by childid: {InstitutionId, MoveOutDetail}. */
    public final Map<String, JSONObject> moveOuts = new LinkedHashMap<>();
    /** AEFI case codes issued (GetGenerateCode) and the files uploaded under them. */
    public final Map<String, List<String>> aefiCodes = new LinkedHashMap<>();
    /** Uploaded AEFI files by name: their bytes. */
    public final Map<String, byte[]> aefiFiles = new HashMap<>();
    /** Saved AEFI declarations by AefiCode. */
    public final Map<String, JSONObject> declarations = new LinkedHashMap<>();
    /** Insurance orders by PolicyId. */
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** WeChat prepay ids by PolicyId (the order being paid). */
    public final Map<String, String> prepays = new HashMap<>();
    private int lastCode = 0;
    private int lastOrder = 0;

    public ServiceApi(Backend backend) {
        this.backend = backend;
        this.seed = backend.seed.getJSONObject("service");
        backend.on(BASE + "RabbitMq/RabbitMqCallSkin", r -> analyse(r, "skin"));
        backend.on(BASE + "RabbitMq/RabbitMqCallTetter", r -> analyse(r, "tetter"));
        backend.on(BASE + "RabbitMq/AddAvaluate", this::rate);
        backend.on(BASE + "api/InoculationFiles/InoculationFiles_Analysis", this::checkInoculation);
        backend.on(BASE + "api/InoculationFiles/InoculationFiles_ReportSendEmail", this::sendEmail);
        backend.on(BASE + "Children/GetMoveOut", r -> {
            backend.area(AccountApi.class).parent(r);
            return Backend.ok(seed.getJSONArray("moveout"));
        });
        backend.on(BASE + "Children/CreateMoveOut", this::createMoveOut);
        backend.on(BASE + "common/feedback", this::feedback);

        backend.on(AEFI + "Aefi_Process/GetByPhone_Aefi_Process", this::declarationsByPhone);
        backend.on(AEFI + "Institution/GetUseInstitution", r -> value(hospitals(r.param("ssqId"))));
        backend.on(AEFI + "Aefi_Process/GetGenerateCode", this::generateCode);
        backend.on(AEFI + "Vaccine/GetAll_Vaccine", r -> value(seed.getJSONArray("aefiVaccines")));
        backend.on(AEFI + "Manufactor/GetByBactCode_Manufactor", this::manufacturers);
        backend.on(AEFI + "RoutingVersion/GetRoutingCodeByName_RoutingVersion", this::routing);
        backend.on(AEFI + "file/FileUploadImg1", this::upload);
        backend.on(AEFI + "Aefi_Process/Save_Aefi_Process", this::saveDeclaration);
        backend.on(AEFI + "Aefi_Activity/GetActivityByNode_Aefi_Activity", r -> value(declaration(r.param("AefiCode")).getJSONArray("nodes")));
        backend.on(AEFI + "Aefi_Activity/GetAefi_GetProcessActive", this::processActive);
        backend.on(AEFI + "File/FileDownload", this::download);

        backend.on(YWX, this::insurance);
        backend.on(PAY + "UnifiedOrder", this::unifiedOrder);
    }

    /** {"Value": "<JSON text>"}, the envelope of the AEFI host, the insurance dispatcher and the skin analysis. */
    static JSONObject value(Object value) {
        JSONObject reply = new JSONObject(true);
        reply.put("Value", value instanceof String ? value : JSON.toJSONString(value));
        return reply;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    /** The JSON body of a POST (upJson); its fields, or the form fields when it has none. */
    private static JSONObject body(Backend.Request request) {
        return request.body.trim().startsWith("{") ? JSON.parseObject(request.body) : new JSONObject(new HashMap<>(request.params));
    }

    // ---- skin analysis ----

    /** Decodes the picture sent; what it shows (its colour) decides the finding among the seeded ones. */
    private Object analyse(Backend.Request request, String kind) throws Exception {
        JSONObject skin = new JSONObject(true);
        BufferedImage image = null;
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(String.valueOf(request.param("img")));
            image = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IllegalArgumentException e) {
            // not Base64: no picture
        }
        if (image == null || image.getWidth() < 16 || image.getHeight() < 16) {
            skin.put("error", "1");
            skin.put("msg", "未识别到清晰的皮肤图片，请重新拍摄上传");
            return value(skin);
        }
        long red = 0, green = 0, blue = 0;
        int n = 0;
        for (int y = 0; y < image.getHeight(); y += 4) {
            for (int x = 0; x < image.getWidth(); x += 4) {
                int rgb = image.getRGB(x, y);
                red += (rgb >> 16) & 0xff;
                green += (rgb >> 8) & 0xff;
                blue += rgb & 0xff;
                n++;
            }
        }
        red /= n;
        green /= n;
        blue /= n;
        JSONArray diseases = seed.getJSONObject("skinDiseases").getJSONArray(kind);
        // reddish pictures: the first (inflammatory) finding; pale ones: the second; others the third
        int pick = red > green + 40 && red > blue + 40 ? 0 : (red > 200 && green > 200 && blue > 200 ? 1 : 2);
        JSONObject disease = diseases.getJSONObject(Math.min(pick, diseases.size() - 1));
        double strength = Math.min(0.99, 0.5 + Math.abs(red - (green + blue) / 2.0) / 510.0);
        skin.put("Disease_name", disease.getString("name"));
        skin.put("features", disease.getString("features"));
        skin.put("confidence", String.format("%.2f", strength));
        skin.put("probability", Math.round(strength * 10000) / 10000.0);
        skin.put("img_key", AccountApi.md5(String.valueOf(request.param("img"))));
        skin.put("error", "0");
        skin.put("msg", "");
        return value(skin);
    }

    private Object rate(Backend.Request request) {
        String stars = request.param("AvaluateStar");
        if (stars == null || !stars.matches("[0-5]")) {
            throw new Backend.Refusal(1, "评价星级不正确");
        }
        ratings.add(new String[]{request.param("AvaluatePid"), stars});
        return Backend.ok(AccountApi.success());
    }

    // ---- school entry check ----

    private JSONObject child(String childid) {
        JSONObject child = backend.area(AccountApi.class).children.get(String.valueOf(childid));
        if (child == null) {
            throw new IllegalArgumentException("no child " + childid);
        }
        return child;
    }

    /** Passes a child whose record holds every programme (一类) dose due by its age; else 400 and the missing ones. */
    private Object checkInoculation(Backend.Request request) {
        JSONObject child = child(request.param("ChildId"));
        List<String> missing = new ArrayList<>();
        for (JSONArray doses : backend.area(VaccineApi.class).plan(child).headMap(VaccineApi.ageMonths(child), true).values()) {
            for (JSONObject dose : doses.toJavaList(JSONObject.class)) {
                if ("一类疫苗".equals(dose.getString("necessary")) && !"已接种".equals(dose.getString("isinoculation"))) {
                    missing.add(dose.getString("vaccinename") + dose.getString("step"));
                }
            }
        }
        if (!missing.isEmpty()) {
            JSONObject state = new JSONObject(true);
            state.put("InoculationFiles.InoculationFiles_Analysis", java.util.Collections.singletonList("尚未接种：" + String.join("、", missing)));
            JSONObject reply = new JSONObject(true);
            reply.put("Message", "请求无效。");
            reply.put("ModelState", state);
            throw new Backend.Failure(400, reply);
        }
        return "\"" + child.getString("name") + "的入托入学接种证查验已完成\"";
    }

    /**
     * No mail is sent here: the address is only checked against the pattern and recorded in
     * emails, while the reply "已发送" still reports it as sent, as the real report-mailing service
     * would after mailing it.
     */
    private Object sendEmail(Backend.Request request) {
        String email = request.param("Email");
        if (email == null || !EMAIL.matcher(email).matches()) {
            throw new IllegalArgumentException("bad e-mail address " + email);
        }
        child(request.param("ChildId"));
        emails.add(new String[]{request.param("ChildId"), email});
        return "\"已发送\"";
    }

    // ---- record transfer and feedback ----

    private Object createMoveOut(Backend.Request request) {
        backend.area(AccountApi.class).parent(request);
        String childid = request.param("ChildId");
        child(childid);
        JSONArray detail = JSON.parseArray(request.param("MoveOutDetail"));
        JSONObject dto = new JSONObject(true);
        dto.put("success", detail != null && !detail.isEmpty());
        if (dto.getBooleanValue("success")) {
            JSONObject application = new JSONObject(true);
            application.put("InstitutionId", request.param("InstitutionId"));
            application.put("MoveOutDetail", detail);
            moveOuts.put(childid, application);
        }
        return Backend.ok(dto);
    }

    private Object feedback(Backend.Request request) {
        AccountApi.Account account = backend.area(AccountApi.class).parent(request);
        String message = request.param("message");
        if (message == null || message.trim().isEmpty()) {
            throw new Backend.Refusal(1, "请输入您的意见！");
        }
        feedback.add(new String[]{account.pid, message});
        return Backend.ok(AccountApi.success());
    }

    // ---- AEFI declarations ----

    private JSONArray hospitals(String ssqId) {
        JSONArray hospitals = new JSONArray();
        for (Object o : backend.seed.getJSONArray("institutions")) {
            JSONObject institution = (JSONObject) o;
            if (ssqId != null && institution.getString("areacode").startsWith(ssqId.replaceAll("0+$", ""))) {
                JSONObject hospital = new JSONObject(true);
                hospital.put("InstitutionId", Integer.parseInt(institution.getString("id")));
                hospital.put("InstitutionName", institution.getString("name"));
                hospital.put("AreaCode", institution.getString("areacode"));
                hospitals.add(hospital);
            }
        }
        return hospitals;
    }

    private Object declarationsByPhone(Backend.Request request) {
        JSONArray list = new JSONArray();
        for (JSONObject d : declarations.values()) {
            if (d.getString("Phone").equals(request.param("Phone"))) {
                JSONObject row = new JSONObject(true);
                row.putAll(d);
                row.remove("nodes");
                list.add(0, row);
            }
        }
        return value(list);
    }

    private Object generateCode(Backend.Request request) {
        String area = request.param("AreaCode");
        if (area == null || !area.matches("\\d{6}")) {
            throw new IllegalArgumentException("no area code");
        }
        String code = "AEFI" + area + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", ++lastCode);
        aefiCodes.put(code, new ArrayList<>());
        return value(code);
    }

    private Object manufacturers(Backend.Request request) {
        JSONArray list = new JSONArray();
        for (Object o : seed.getJSONArray("aefiManufacturers")) {
            JSONObject m = (JSONObject) o;
            if (m.getString("VaccineCode").equals(request.param("bact_code"))) {
                list.add(m);
            }
        }
        return value(list);
    }

    private Object routing(Backend.Request request) {
        String code = seed.getJSONObject("aefiRouting").getString(String.valueOf(request.param("RoutingName")));
        if (code == null) {
            throw new IllegalArgumentException("no routing " + request.param("RoutingName"));
        }
        JSONObject routing = new JSONObject(true);
        routing.put("Routing_Code", code);
        routing.put("RoutingName", request.param("RoutingName"));
        return value(routing);
    }

    private Object upload(Backend.Request request) {
        String code = request.param("AefiCode");
        if (!aefiCodes.containsKey(code)) {
            throw new IllegalArgumentException("unknown case code " + code);
        }
        JSONObject body = JSON.parseObject(request.body);
        String key = body.getString("Key");
        JSONObject file = JSON.parseObject(body.getString(key));
        byte[] bytes = Base64.getMimeDecoder().decode(file.getString("Content"));
        if (bytes.length == 0) {
            throw new IllegalArgumentException("empty file");
        }
        String name = AccountApi.md5(code + "/" + request.param("FileName") + "/" + aefiFiles.size()) + ".img";
        aefiFiles.put(name, bytes);
        aefiCodes.get(code).add(name);
        return value(name);
    }

    private Object saveDeclaration(Backend.Request request) {
        JSONObject body = JSON.parseObject(request.body);
        // field names as the server reads them: without regard to case (the app sends aefiCode, bact_Name, ...)
        JSONObject p = new JSONObject(new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER));
        p.putAll(JSON.parseObject(body.getString(body.getString("key"))));
        String code = p.getString("AefiCode");
        if (!aefiCodes.containsKey(code) || declarations.containsKey(code)) {
            throw new IllegalArgumentException("unknown or used case code " + code);
        }
        if (!seed.getJSONObject("aefiRouting").containsValue(p.getString("Routing_Code"))) {
            throw new IllegalArgumentException("unknown routing " + p.getString("Routing_Code"));
        }
        JSONObject d = new JSONObject(true);
        for (String field : new String[]{"AefiCode", "ChildName", "BirthDate", "ParentName", "InoculationDate", "InstitutionId",
                "InstitutionName", "InoculationBar", "bact_code", "bact_Name", "ManufactorName", "ImageUrl", "Remark",
                "Routing_Code", "Routing_Previous", "Routing_Current", "Phone"}) {
            d.put(field, p.get(field) == null ? "" : String.valueOf(p.get(field)));
        }
        d.put("Routing_Next", d.getString("Routing_Current")); // the node pending: the one the case is sent to (nodes below)
        d.put("CreateTime", now());
        d.put("ModifyTime", now());
        d.put("IsComplete", false);
        d.put("Result", "待" + d.getString("InstitutionName") + "受理");
        JSONArray nodes = new JSONArray();
        JSONObject first = new JSONObject(true);
        first.put("Institution", "Person");
        first.put("InstitutionName", "受种者");
        first.put("Result", "已提交申报");
        first.put("ActionType", 0);
        first.put("IsComplete", true);
        first.put("IsReBack", false);
        JSONObject notice = new JSONObject(true);
        notice.put("Operator", d.getString("ParentName"));
        notice.put("Remark", d.getString("Remark"));
        notice.put("ModifyTime", now());
        JSONArray files = new JSONArray();
        List<String> uploaded = aefiCodes.get(code);
        if (!uploaded.isEmpty()) {
            files.add(String.join(",", uploaded));
        }
        notice.put("UploadFiles", files);
        first.put("OperationNotice", new JSONArray(new ArrayList<>(java.util.Collections.singletonList(notice))));
        nodes.add(first);
        JSONObject next = new JSONObject(true);
        next.put("Institution", d.getString("Routing_Current"));
        next.put("InstitutionName", d.getString("InstitutionName"));
        next.put("Result", "待受理");
        next.put("ActionType", 0);
        next.put("IsComplete", false);
        next.put("IsReBack", false);
        next.put("OperationNotice", new JSONArray());
        nodes.add(next);
        d.put("nodes", nodes);
        declarations.put(code, d);
        return value("保存成功");
    }

    private JSONObject declaration(String code) {
        JSONObject d = declarations.get(code);
        if (d == null) {
            throw new IllegalArgumentException("unknown case " + code);
        }
        return d;
    }

    private Object processActive(Backend.Request request) {
        JSONObject active = new JSONObject(true);
        active.put("Result", declaration(request.param("code")).getString("Result"));
        return value(active);
    }

    private Object download(Backend.Request request) {
        byte[] bytes = aefiFiles.get(request.param("fileName"));
        if (bytes == null) {
            throw new IllegalArgumentException("no file " + request.param("fileName"));
        }
        return value(Base64.getEncoder().encodeToString(bytes));
    }

    // ---- insurance ----

    private JSONObject product(String id) {
        for (Object o : seed.getJSONArray("insuranceProducts")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private Object insurance(Backend.Request request) {
        JSONObject model = body(request).getJSONObject("YWX_RequestModel");
        JSONObject order = model.getJSONObject("InsuranceOrder");
        switch (model.getString("Code")) {
            case "208001":
                return newOrder(order);
            case "208002": {
                JSONArray list = new JSONArray();
                for (JSONObject o : orders.values()) {
                    if (o.getString("PTel").equals(order.getString("PTel"))) {
                        list.add(o);
                    }
                }
                return value(list);
            }
            case "208003": {
                JSONObject reply = new JSONObject(true);
                JSONObject found = null;
                for (JSONObject o : orders.values()) {
                    if (order.getString("policyNo") != null && order.getString("policyNo").equals(o.getString("PolicyNo"))) {
                        found = o;
                    }
                }
                if (found == null || !"1".equals(found.getString("Status"))) {
                    reply.put("responseCode", 100001);
                    reply.put("responseMsg", "保单不存在或未生效");
                    return value(reply);
                }
                JSONObject pdf = new JSONObject(true);
                pdf.put("applyPolicyNo", found.getString("ApplyPolicyNo"));
                pdf.put("noticeNo", "");
                pdf.put("policyNo", found.getString("PolicyNo"));
                pdf.put("policyValue", Base64.getEncoder().encodeToString(policyPdf(found).getBytes(StandardCharsets.ISO_8859_1)));
                reply.put("responseCode", 999999);
                reply.put("responseMsg", "成功");
                reply.put("result", pdf.toJSONString());
                return value(reply);
            }
            case "208004": {
                JSONObject found = orders.get(order.getString("PolicyId"));
                // a refund is for a paid order that the insurer did not issue (Status "0")
                if (found == null || !"1".equals(found.getString("PolicyStatus")) || !"0".equals(found.getString("Status"))
                        || !found.getString("TransSeriaNo").equals(order.getString("TransSeriaNo"))) {
                    return value("申请失败,订单不可退款!");
                }
                found.put("Status", "2");
                found.put("Message", "已提交退款申请");
                return value("申请成功,等待确认!");
            }
            default:
                throw new IllegalArgumentException("unknown code " + model.getString("Code"));
        }
    }

    private Object newOrder(JSONObject order) {
        JSONObject product = product(order.getString("InsuranceInfoID"));
        if (product == null) {
            throw new IllegalArgumentException("unknown product " + order.getString("InsuranceInfoID"));
        }
        for (String field : new String[]{"PName", "PCardNum", "PTel", "PEm", "Place", "Name", "CardNum", "BeginDate", "EndDate"}) {
            if (order.getString(field) == null || order.getString(field).isEmpty()) {
                throw new IllegalArgumentException("missing " + field);
            }
        }
        JSONObject stored = new JSONObject(true);
        stored.putAll(order);
        String id = String.valueOf(20000 + ++lastOrder);
        stored.put("OrderID", id);
        stored.put("PolicyId", id);
        stored.put("Price", product.getString("Price"));
        stored.put("OrderDate", now());
        stored.put("BeginDate", order.getString("BeginDate").replace(' ', 'T'));
        stored.put("EndDate", order.getString("EndDate").replace(' ', 'T'));
        stored.put("PolicyStatus", "0");
        stored.put("Status", "0");
        stored.put("ApplyPolicyNo", "");
        stored.put("PolicyNo", "");
        stored.put("TransSeriaNo", "");
        stored.put("Message", "待支付");
        orders.put(id, stored);
        return value(stored);
    }

    private Object unifiedOrder(Backend.Request request) {
        JSONObject order = orders.get(request.param("OrderId"));
        if (order == null || !order.getString("InsuranceInfoID").equals(request.param("product_id"))) {
            throw new IllegalArgumentException("unknown order " + request.param("OrderId"));
        }
        String prepay = "wx" + AccountApi.md5(order.getString("PolicyId") + now()).substring(0, 28);
        prepays.put(prepay, order.getString("PolicyId"));
        String nonce = AccountApi.md5(prepay).substring(0, 16);
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign is the uppercase MD5 of the sorted fields alone. WeChat Pay's app-pay signature
        // appends the merchant key before hashing, so a client that checks this sign by WeChat's
        // rule would not match it.
        String sign = AccountApi.md5("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + prepay + "&timestamp=" + stamp).toUpperCase();
        return "<xml><partnerid>1900000109</partnerid><timestamp>" + stamp + "</timestamp><prepayid>" + prepay
                + "</prepayid><package>Sign=WXPay</package><noncestr>" + nonce + "</noncestr><sign>" + sign + "</sign></xml>";
    }

    /** The e-policy: a one-page PDF naming the policy. */
    private static String policyPdf(JSONObject order) {
        String text = "Policy " + order.getString("PolicyNo") + " " + order.getString("InsuranceInfoID");
        String stream = "BT /F1 18 Tf 40 780 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString();
    }
}
