/* Part of the backend stand-in: vaccines and their schedule by age, each child's vaccination record and
   reservations (book, list, cancel, pay the self-paid part), institutions with their work dates, time
   ranges, stock (the work plan) and the default institution, the health questionnaire and reports.
   Reference data: the "vaccine" block of seed.json and the shared "institutions". */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

/**
 * Answers the app's vaccine, institution, reservation and payment endpoints from state that lives
 * only in memory, registering each handler with the Backend in the constructor. The constructor
 * reads the AccountApi through backend.area, so it relies on Backend building the Account area
 * before this one. Each child's ChildRecord is made the first time it is asked for and then shared
 * by the plan, list, booking, cancel and pay handlers. book checks every requested step before it
 * gives out a reservation id, so a refusal adds nothing to the record. Cancelling and paying find
 * reservations through find, and payment goes to ExamApi.pay with a callback that marks the chosen
 * reservations paid. Dates are stored as yyyy-MM-dd and are written with dots only in replies.
 */
public class VaccineApi {
    private static final String BASE = "api.new.vendor.example/";
    private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    /** What the stand-in keeps per child: the steps given (stepid to date), reservations, questionnaires, reports. */
    public static class ChildRecord {
        public final Map<String, String> given = new HashMap<>();
        public final List<JSONObject> reservations = new ArrayList<>();
        public final List<JSONObject> health = new ArrayList<>();
        public final List<String> reports = new ArrayList<>();
        public final List<JSONObject> payments = new ArrayList<>();
        /** The institutions the child has had, the default one first. */
        public final List<String> institutions = new ArrayList<>();
        /** Replacement vaccines already bought for the child (displaceVaccineId). */
        public final Set<Integer> bought = new LinkedHashSet<>();
    }

    private final Backend backend;
    private final AccountApi accounts;
    private final JSONObject seed;
    private final Map<String, ChildRecord> records = new ConcurrentHashMap<>(); // tests read it while requests run
    private int lastReservationId = 9000;
    public VaccineApi(Backend backend) {
        this.backend = backend;
        this.accounts = backend.area(AccountApi.class);
        this.seed = backend.seed.getJSONObject("vaccine");
        backend.on(BASE + "vaccine/getvaccinemain", this::vaccineMain);
        backend.on(BASE + "vaccine/getvaccinedetail", this::vaccineDetail);
        backend.on(BASE + "vaccine/getagreement", this::agreement);
        backend.on(BASE + "Vaccine/GetNewByIdVaccine", this::vaccineDescription);
        backend.on(BASE + "vaccine/getdisplacevaccine", this::displaceVaccine);
        backend.on(BASE + "Service/GetInstitution", this::institution);
        backend.on(BASE + "Institution/Get_SearchResInstitutionList", this::searchInstitutions);
        backend.on(BASE + "Institution/updatedefaultinstitution", this::setDefaultInstitution);
        backend.on(BASE + "Institution/GetInstitutionByLocation", this::mapImage);
        backend.on(BASE + "WorkPlan/GetByInstitutionId_WorkPlan", this::workPlan);
        backend.on(BASE + "vaccine/getreservationlist", this::reservationList);
        backend.on(BASE + "vaccine/getreservationreservedlist", this::reservedList);
        backend.on(BASE + "institution/getinstitutionworkdates", this::workDates);
        backend.on(BASE + "institution/getinstitutionrangetime", this::rangeTime);
        backend.on(BASE + "vaccine/reservationnew", this::reserve);
        backend.on(BASE + "Vaccine/cancelreservationsnew", this::cancelNew);
        backend.on(BASE + "Vaccine/GetCancelReservation", r -> Backend.ok(seed.getJSONArray("cancelReasons")));
        backend.on(BASE + "Vaccine/getiscanreservation", this::canCancel);
        backend.on(BASE + "Service/savepreflight", this::saveHealth);
        backend.on(BASE + "service/errorreport", this::report);
        backend.on(BASE + "OrderPay/VaccineReservationPay", this::payReservations);
        backend.on(BASE + "OrderPay/PresentPay", this::presentPay);
        // the older institution choice (ChooseInstitutionActivity) on the fixed address
        backend.on("203.0.113.10/ymbb/api/common/getprovince", r -> Backend.ok(regions().keySet()));
        backend.on("203.0.113.10/ymbb/api/common/getcity", r -> Backend.ok(region(regions(), r.param("nodename")).keySet()));
        backend.on("203.0.113.10/ymbb/api/common/getdistrict", this::districts);
        backend.on("203.0.113.10/ymbb/api/institution/getreservationinstitutionlist", this::institutionsIn);
    }

    // ---- reference data ----

    public JSONObject vaccine(String id) {
        for (Object v : seed.getJSONArray("vaccines")) {
            if (((JSONObject) v).getString("id").equals(id)) {
                return (JSONObject) v;
            }
        }
        throw new Backend.Refusal(1, "疫苗不存在");
    }

    /** The vaccine of a step, with "step" set to the step and "index" to its number (1-based). */
    private JSONObject step(String stepid) {
        for (Object v : seed.getJSONArray("vaccines")) {
            JSONArray steps = ((JSONObject) v).getJSONArray("steps");
            for (int i = 0; i < steps.size(); i++) {
                if (steps.getJSONObject(i).getString("stepid").equals(stepid)) {
                    JSONObject found = new JSONObject();
                    found.put("vaccine", v);
                    found.put("step", steps.getJSONObject(i));
                    found.put("index", i + 1);
                    return found;
                }
            }
        }
        throw new Backend.Refusal(1, "疫苗剂次不存在");
    }

    public JSONObject institution(String id) {
        for (Object o : backend.seed.getJSONArray("institutions")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        throw new Backend.Refusal(1, "接种单位不存在");
    }

    /** The vaccination data of an institution: work days, time ranges, stock, pay. */
    private JSONObject work(String institutionid) {
        institution(institutionid);
        return seed.getJSONObject("institutions").getJSONObject(institutionid);
    }

    private JSONObject displace(int id) {
        for (Object o : seed.getJSONArray("displace")) {
            if (((JSONObject) o).getIntValue("displaceVaccineId") == id) {
                return (JSONObject) o;
            }
        }
        throw new Backend.Refusal(1, "替代疫苗不存在");
    }

    // ---- children ----

    /** The child of the requesting parent; another parent's or an unknown child is refused. */
    private JSONObject child(Backend.Request request, String childid) {
        AccountApi.Account account = accounts.parent(request);
        if (childid == null || !account.children.contains(childid)) {
            throw new Backend.Refusal(1, "宝宝不存在");
        }
        return accounts.children.get(childid);
    }

    private static LocalDate birth(JSONObject child) {
        return LocalDate.parse(child.getString("birthdatestr").substring(0, 10));
    }

    static int ageMonths(JSONObject child) {
        Period p = Period.between(birth(child), LocalDate.now());
        return Math.max(0, p.getYears() * 12 + p.getMonths());
    }

    private static String ageText(JSONObject child) {
        Period p = Period.between(birth(child), LocalDate.now());
        if (p.isNegative()) {
            return "0天";
        }
        if (p.getYears() > 0) {
            return p.getYears() + "岁" + (p.getMonths() > 0 ? p.getMonths() + "个月" : "");
        }
        return p.getMonths() > 0 ? p.getMonths() + "个月" + p.getDays() + "天" : p.getDays() + "天";
    }

    /** The child's record; a child seen for the first time has had every step due more than 3 months ago. */
    public ChildRecord record(JSONObject child) {
        return records.computeIfAbsent(child.getString("childid"), id -> {
            ChildRecord record = new ChildRecord();
            int age = ageMonths(child);
            for (Object v : seed.getJSONArray("vaccines")) {
                for (Object s : ((JSONObject) v).getJSONArray("steps")) {
                    JSONObject step = (JSONObject) s;
                    if (step.getIntValue("months") <= age - 3) {
                        record.given.put(step.getString("stepid"), birth(child).plusMonths(step.getIntValue("months")).toString());
                    }
                }
            }
            record.institutions.add(child.getString("defaultinstitutionid"));
            return record;
        });
    }

    public ChildRecord record(String childid) {
        return record(accounts.children.get(childid));
    }

    private static boolean active(JSONObject reservation) {
        return "reserved".equals(reservation.getString("state"));
    }

    private JSONObject activeReservation(ChildRecord record, String stepid) {
        for (JSONObject r : record.reservations) {
            if (active(r) && r.getString("vaccinestepid").equals(stepid)) {
                return r;
            }
        }
        return null;
    }

    /** A step as the app's VaccineData for the child at the institution. */
    private JSONObject vaccineData(JSONObject child, JSONObject vaccine, JSONObject step, int index, String institutionid) {
        JSONObject work = work(institutionid);
        JSONObject d = new JSONObject(true);
        d.put("vaccineid", vaccine.getString("id"));
        d.put("vaccinename", vaccine.getString("name"));
        d.put("vaccinecode", vaccine.getString("code"));
        d.put("vaccinestepid", step.getString("stepid"));
        d.put("step", "第" + index + "剂");
        d.put("stepindex", String.valueOf(index));
        d.put("necessary", vaccine.getString("necessary"));
        d.put("pricetype", vaccine.getString("pricetype"));
        d.put("price", vaccine.getDoubleValue("price"));
        d.put("needPay", vaccine.getDoubleValue("price") > 0 && work.getIntValue("isopenpay") == 1);
        d.put("isOpenPay", work.getIntValue("isopenpay"));
        d.put("institutionname", institution(institutionid).getString("name"));
        d.put("status", work.getJSONObject("stock").getIntValue(vaccine.getString("id")) > 0 ? 1 : 0);
        d.put("displaceVaccineId", 0);
        d.put("IsPreflight", 0);
        d.put("timerangeid", 0);
        d.put("remark", "");
        String given = record(child).given.get(step.getString("stepid"));
        JSONObject reservation = activeReservation(record(child), step.getString("stepid"));
        if (given != null) {
            d.put("isinoculation", "已接种");
            d.put("rsvdate", dotted(given));
        } else if (reservation != null) {
            d.put("isinoculation", "已预约");
            d.put("rsvdate", dotted(reservation.getString("rsvdate")));
        } else {
            d.put("isinoculation", "未接种");
            d.put("rsvdate", dotted(birth(child).plusMonths(step.getIntValue("months")).toString()));
        }
        return d;
    }

    /** A day (kept as yyyy-MM-dd) as the app's readers of rsvdate parse it: yyyy.MM.dd. */
    private static String dotted(String date) {
        return date.replace('-', '.');
    }

    private static String monthText(int months) {
        if (months == 0) {
            return "出生时";
        }
        if (months < 12) {
            return months + "月龄";
        }
        return months / 12 + "岁" + (months % 12 > 0 ? months % 12 + "个月" : "");
    }

    /** The child's steps by the month of age they fall due, as VaccineData at its default institution. */
    public TreeMap<Integer, JSONArray> plan(JSONObject child) {
        TreeMap<Integer, JSONArray> byMonth = new TreeMap<>();
        for (Object v : seed.getJSONArray("vaccines")) {
            JSONArray steps = ((JSONObject) v).getJSONArray("steps");
            for (int i = 0; i < steps.size(); i++) {
                JSONObject step = steps.getJSONObject(i);
                byMonth.computeIfAbsent(step.getIntValue("months"), m -> new JSONArray())
                        .add(vaccineData(child, (JSONObject) v, step, i + 1, child.getString("defaultinstitutionid")));
            }
        }
        return byMonth;
    }

    private Object vaccineMain(Backend.Request request) {
        AccountApi.Account account = accounts.parent(request);
        JSONObject child = child(request, request.param("childid"));
        String institutionid = child.getString("defaultinstitutionid");
        int age = ageMonths(child);
        TreeMap<Integer, JSONArray> byMonth = plan(child);
        Integer current = byMonth.floorKey(age);
        JSONArray monthlist = new JSONArray();
        for (Map.Entry<Integer, JSONArray> e : byMonth.entrySet()) {
            JSONObject cycle = new JSONObject(true);
            cycle.put("months", String.valueOf(e.getKey()));
            cycle.put("monthstr", monthText(e.getKey()));
            cycle.put("iscurr", e.getKey().equals(current) ? 1 : 0);
            cycle.put("vaccinelist", e.getValue());
            monthlist.add(cycle);
        }
        JSONArray children = new JSONArray();
        for (String id : account.children) {
            JSONObject c = accounts.children.get(id);
            JSONObject item = new JSONObject(true);
            item.put("childid", id);
            item.put("name", c.getString("name"));
            item.put("age", ageText(c));
            item.put("thumb", c.getString("thumb"));
            children.add(item);
        }
        JSONArray institutions = new JSONArray();
        for (String id : record(child).institutions) {
            JSONObject ins = institution(id);
            JSONObject item = new JSONObject(true);
            item.put("institutionid", id);
            item.put("institutionname", ins.getString("name"));
            item.put("address", ins.getString("address"));
            item.put("description", ins.getString("description"));
            item.put("servicetime", ins.getString("servicetime"));
            item.put("isdefault", id.equals(institutionid) ? 1 : 0);
            item.put("cancelReservation", work(id).getBooleanValue("cancelreservation"));
            institutions.add(item);
        }
        JSONObject dto = new JSONObject(true);
        dto.put("childid", child.getString("childid"));
        dto.put("childname", child.getString("name"));
        dto.put("age", ageText(child));
        dto.put("birthday", child.getString("birthdatestr"));
        dto.put("defaultinstitutionid", institutionid);
        dto.put("defaultinstitutionname", child.getString("defaultinstitutionname"));
        dto.put("ishasvaccinationschedule", "1");
        dto.put("citycard", child.getString("citycard") == null ? "" : child.getString("citycard"));
        dto.put("monthlist", monthlist);
        dto.put("children", children);
        dto.put("institutionlist", institutions);
        return Backend.ok(dto);
    }

    private Object vaccineDetail(Backend.Request request) {
        JSONObject vaccine = vaccine(request.param("vaccineid"));
        JSONObject dto = new JSONObject(true);
        dto.put("vaccineid", vaccine.getString("id"));
        dto.put("vaccinename", vaccine.getString("name"));
        dto.put("vaccineproperty", vaccine.getString("property"));
        dto.put("intro", vaccine.getString("intro"));
        dto.put("note", vaccine.getString("note"));
        JSONArray alternatives = new JSONArray();
        for (Object o : seed.getJSONArray("displace")) {
            JSONObject d = (JSONObject) o;
            if (d.getString("forVaccine").equals(vaccine.getString("id"))) {
                JSONObject item = new JSONObject(true);
                item.put("vaccineid", d.getString("displaceVaccineId"));
                item.put("vaccinename", d.getString("vaccineName"));
                item.put("vaccineproperty", d.getString("pricetype") + " ￥" + d.getDoubleValue("price"));
                item.put("intro", d.getString("intro"));
                alternatives.add(item);
            }
        }
        dto.put("defaultvaccine", alternatives);
        return Backend.ok(dto);
    }

    public String agreementText(JSONObject vaccine) {
        String text = seed.getString("agreement");
        for (String key : new String[]{"name", "intro", "taboo", "bad"}) {
            text = text.replace("{" + key + "}", vaccine.getString(key));
        }
        return text;
    }

    private Object agreement(Backend.Request request) {
        JSONObject vaccine = vaccine(request.param("vaccineid"));
        JSONObject dto = new JSONObject(true);
        dto.put("vaccineid", vaccine.getString("id"));
        dto.put("vaccineagreement", agreementText(vaccine));
        return Backend.ok(dto);
    }

    /** GetNewByIdVaccine: {"Value": the description as JSON text}; its "pid" is the vaccine id. */
    private Object vaccineDescription(Backend.Request request) {
        JSONObject vaccine = vaccine(request.param("pid"));
        JSONObject d = new JSONObject(true);
        d.put("VaccineId", vaccine.getString("id"));
        d.put("VaccineCode", vaccine.getString("code"));
        d.put("VaccineName", vaccine.getString("name"));
        d.put("VaccineType", vaccine.getString("type"));
        d.put("VaccineAttribute", vaccine.getString("property"));
        StringBuilder alternatives = new StringBuilder();
        for (Object o : seed.getJSONArray("displace")) {
            if (((JSONObject) o).getString("forVaccine").equals(vaccine.getString("id"))) {
                alternatives.append(alternatives.length() > 0 ? "、" : "").append(((JSONObject) o).getString("vaccineName"));
            }
        }
        d.put("DisplaceVaccine", alternatives.toString());
        d.put("Necessary", vaccine.getString("necessary"));
        d.put("OwnExpenses", vaccine.getString("pricetype"));
        d.put("Price", String.valueOf(vaccine.getDoubleValue("price")));
        d.put("TotalTimes", String.valueOf(vaccine.getJSONArray("steps").size()));
        d.put("Intro", vaccine.getString("intro"));
        d.put("Note", vaccine.getString("note"));
        d.put("Agreement", agreementText(vaccine));
        d.put("InSchedule", "免费".equals(vaccine.getString("pricetype")) ? "是" : "否");
        d.put("Result", vaccine.getString("result"));
        d.put("Part", vaccine.getString("part"));
        d.put("Taboo", vaccine.getString("taboo"));
        d.put("Bad", vaccine.getString("bad"));
        d.put("Notice", vaccine.getString("note"));
        JSONObject reply = new JSONObject();
        reply.put("Value", d.toJSONString());
        return reply;
    }

    private Object displaceVaccine(Backend.Request request) {
        JSONObject child = child(request, request.param("childid"));
        String vaccineid = vaccine(request.param("vaccineid")).getString("id");
        JSONArray items = new JSONArray();
        if (work(request.param("institutionid")).getIntValue("isopenpay") == 1) {
            ChildRecord record = record(child);
            for (Object o : seed.getJSONArray("displace")) {
                JSONObject d = (JSONObject) o;
                if (d.getString("forVaccine").equals(vaccineid)) {
                    JSONObject item = new JSONObject(true);
                    for (String key : new String[]{"displaceVaccineId", "vaccineName", "corp_FullName", "price", "necessary", "pricetype"}) {
                        item.put(key, d.get(key));
                    }
                    boolean bought = record.bought.contains(d.getIntValue("displaceVaccineId"));
                    item.put("isDisplace", bought ? 1 : 0);
                    if (bought) {
                        items.add(0, item);
                    } else {
                        items.add(item);
                    }
                }
            }
        }
        JSONObject dto = new JSONObject(true);
        dto.put("item", items);
        return Backend.ok(dto);
    }

    // ---- institutions ----

    private Object institution(Backend.Request request) {
        String id = request.param("AsyncId");
        JSONObject ins = institution(id);
        JSONObject work = work(id);
        JSONObject dto = new JSONObject(true);
        dto.put("InstitutionId", id);
        dto.put("InstitutionName", ins.getString("name"));
        dto.put("Address", ins.getString("address"));
        dto.put("Description", ins.getString("description"));
        dto.put("CanReservation", ins.getBooleanValue("canreservation"));
        dto.put("Subdistrict", work.getString("subdistrict"));
        dto.put("IsOpenPay", work.getIntValue("isopenpay"));
        dto.put("IsOpenCityCard", work.getIntValue("isopencitycard"));
        dto.put("Enabled", work.getBooleanValue("enabled"));
        dto.put("RsvDate", String.valueOf(work.getIntValue("rsvdays")));
        dto.put("InstitutionCode", ins.getString("code"));
        return Backend.ok(dto);
    }

    private JSONObject listItem(JSONObject ins, String defaultId) {
        JSONObject item = new JSONObject(true);
        item.put("institutionid", ins.getString("id"));
        item.put("institutionname", ins.getString("name"));
        item.put("address", ins.getString("address"));
        item.put("description", ins.getString("description"));
        item.put("servicetime", ins.getString("servicetime"));
        item.put("isdefault", ins.getString("id").equals(defaultId) ? 1 : 0);
        item.put("cancelReservation", work(ins.getString("id")).getBooleanValue("cancelreservation"));
        return item;
    }

    private Object searchInstitutions(Backend.Request request) {
        JSONObject query = JSON.parseObject(request.param("JsonString"));
        JSONObject child = child(request, query.getString("ChildId"));
        String keyword = query.getString("keyword") == null ? "" : query.getString("keyword").trim();
        String area = query.getString("ssqId") == null ? "" : query.getString("ssqId").trim();
        JSONArray found = new JSONArray();
        for (Object o : backend.seed.getJSONArray("institutions")) {
            JSONObject ins = (JSONObject) o;
            if (ins.getBooleanValue("canreservation")
                    && (area.isEmpty() || ins.getString("areacode").startsWith(area))
                    && (keyword.isEmpty() || ins.getString("name").contains(keyword) || ins.getString("address").contains(keyword))) {
                found.add(listItem(ins, child.getString("defaultinstitutionid")));
            }
        }
        return Backend.ok(found);
    }

    private JSONObject regions() {
        return seed.getJSONObject("regions");
    }

    private static JSONObject region(JSONObject regions, String name) {
        JSONObject region = regions.getJSONObject(name);
        if (region == null) {
            throw new Backend.Refusal(1, "没有该地区");
        }
        return region;
    }

    private Object districts(Backend.Request request) {
        for (Object cities : regions().values()) {
            JSONArray districts = ((JSONObject) cities).getJSONArray(request.param("nodename"));
            if (districts != null) {
                return Backend.ok(districts);
            }
        }
        throw new Backend.Refusal(1, "没有该地区");
    }

    /** The bookable institutions in a city's district whose name or address holds the keyword, a page at a time. */
    private Object institutionsIn(Backend.Request request) {
        JSONObject child = child(request, request.param("childid"));
        String place = request.param("city") + request.param("district");
        String keyword = request.param("keyword") == null ? "" : request.param("keyword").trim();
        int skip = Integer.parseInt(request.param("skipcount"));
        int count = Integer.parseInt(request.param("askcount"));
        JSONArray found = new JSONArray();
        for (Object o : backend.seed.getJSONArray("institutions")) {
            JSONObject ins = (JSONObject) o;
            if (ins.getBooleanValue("canreservation") && ins.getString("address").startsWith(place)
                    && (ins.getString("name").contains(keyword) || ins.getString("address").contains(keyword))) {
                found.add(listItem(ins, child.getString("defaultinstitutionid")));
            }
        }
        return Backend.ok(new JSONArray(found.subList(Math.min(skip, found.size()), Math.min(skip + count, found.size()))));
    }

    private Object setDefaultInstitution(Backend.Request request) {
        JSONObject child = child(request, request.param("childid"));
        JSONObject ins = institution(request.param("institutionid"));
        child.put("defaultinstitutionid", ins.getString("id"));
        child.put("defaultinstitutionname", ins.getString("name"));
        ChildRecord record = record(child);
        record.institutions.remove(ins.getString("id"));
        record.institutions.add(0, ins.getString("id"));
        return Backend.ok(AccountApi.success());
    }

    /** The map of an institution, by its code: a (quoted) image URL on this stand-in. */
    private Object mapImage(Backend.Request request) {
        String code = request.param("requestId");
        for (Object o : backend.seed.getJSONArray("institutions")) {
            if (((JSONObject) o).getString("code").equals(code)) {
                return JSON.toJSONString(backend.url() + seed.getString("mapImage").replace("{code}", code));
            }
        }
        return JSON.toJSONString("");
    }

    /** Today's work plan: each vaccine and its stock (0 enough, 1 none, 2 little), gzip + Base64 in "Value". */
    private Object workPlan(Backend.Request request) throws IOException {
        String id = request.param("InstitutionId");
        JSONObject work = work(id);
        boolean open = work.getJSONArray("workdays").contains(LocalDate.now().getDayOfWeek().getValue());
        JSONArray plan = new JSONArray();
        for (Object v : seed.getJSONArray("vaccines")) {
            JSONObject vaccine = (JSONObject) v;
            int stock = work.getJSONObject("stock").getIntValue(vaccine.getString("id"));
            JSONObject item = new JSONObject(true);
            item.put("VaccineName", vaccine.getString("name"));
            item.put("State", stock == 0 ? 1 : stock < 10 ? 2 : 0);
            item.put("Remark", open ? "" : "今日不接种");
            plan.add(item);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(plan.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply = new JSONObject();
        reply.put("Value", Base64.getEncoder().encodeToString(bytes.toByteArray()));
        return reply;
    }

    // ---- work dates and times ----

    /** The days that can be booked at the institution: its work days from tomorrow to the end of next month. */
    private List<LocalDate> workDays(String institutionid) {
        JSONArray days = work(institutionid).getJSONArray("workdays");
        List<LocalDate> dates = new ArrayList<>();
        LocalDate end = LocalDate.now().plusMonths(1).withDayOfMonth(LocalDate.now().plusMonths(1).lengthOfMonth());
        for (LocalDate d = LocalDate.now().plusDays(1); !d.isAfter(end); d = d.plusDays(1)) {
            if (days.contains(d.getDayOfWeek().getValue())) {
                dates.add(d);
            }
        }
        return dates;
    }

    /** Children booked in a time range of a day (a child with several vaccines counts once). */
    private int booked(String institutionid, String date, String timerangeid) {
        Set<String> children = new LinkedHashSet<>();
        for (Map.Entry<String, ChildRecord> e : records.entrySet()) {
            for (JSONObject r : e.getValue().reservations) {
                if (active(r) && r.getString("institutionid").equals(institutionid) && r.getString("rsvdate").equals(date)
                        && r.getString("timerangeid").equals(timerangeid)) {
                    children.add(e.getKey());
                }
            }
        }
        return children.size();
    }

    private JSONObject timeRange(String institutionid, String timerangeid) {
        for (Object o : work(institutionid).getJSONArray("timeranges")) {
            if (((JSONObject) o).getString("timerangeid").equals(timerangeid)) {
                return (JSONObject) o;
            }
        }
        throw new Backend.Refusal(1, "预约时段不存在");
    }

    private int left(String institutionid, String date, JSONObject range) {
        return range.getIntValue("capacity") - booked(institutionid, date, range.getString("timerangeid"));
    }

    private Object workDates(Backend.Request request) {
        child(request, request.param("childid"));
        String id = request.param("institutionid");
        JSONArray dates = new JSONArray();
        for (LocalDate d : workDays(id)) {
            int left = 0;
            for (Object o : work(id).getJSONArray("timeranges")) {
                left += Math.max(0, left(id, d.toString(), (JSONObject) o));
            }
            JSONObject item = new JSONObject(true);
            item.put("value", d.toString());
            item.put("text", d.getMonthValue() + "月" + d.getDayOfMonth() + "日 " + WEEKDAYS[d.getDayOfWeek().getValue() - 1]);
            item.put("isFull", left > 0 ? 0 : 1);
            dates.add(item);
        }
        return Backend.ok(dates);
    }

    private Object rangeTime(Backend.Request request) {
        String id = request.param("institutionid");
        String date = request.param("workdate");
        if (!workDays(id).contains(LocalDate.parse(date))) {
            throw new Backend.Refusal(1, "该日期不是接种日");
        }
        JSONArray ranges = new JSONArray();
        for (Object o : work(id).getJSONArray("timeranges")) {
            JSONObject range = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            item.put("timerangeid", range.getString("timerangeid"));
            item.put("timestr", range.getString("timestr"));
            item.put("rscount", Math.max(0, left(id, date, range)));
            ranges.add(item);
        }
        return Backend.ok(ranges);
    }

    // ---- reservations ----

    /** Books the steps for the child at the institution, date and time range; all or none. */
    public List<JSONObject> book(AccountApi.Account account, JSONObject child, String institutionid, String date, String timerangeid,
                                 List<String[]> steps) {
        if (!account.children.contains(child.getString("childid"))) {
            throw new Backend.Refusal(1, "宝宝不存在");
        }
        JSONObject work = work(institutionid);
        if (!institution(institutionid).getBooleanValue("canreservation") || !work.getBooleanValue("enabled")) {
            throw new Backend.Refusal(1, "该接种点暂未开通预约功能");
        }
        if (date == null || !workDays(institutionid).contains(LocalDate.parse(date))) {
            throw new Backend.Refusal(1, "该日期不可预约");
        }
        JSONObject range = timeRange(institutionid, timerangeid);
        ChildRecord record = record(child);
        boolean already = false;
        for (JSONObject r : record.reservations) {
            already |= active(r) && r.getString("rsvdate").equals(date) && r.getString("timerangeid").equals(timerangeid)
                    && r.getString("institutionid").equals(institutionid);
        }
        if (!already && left(institutionid, date, range) <= 0) {
            throw new Backend.Refusal(1, "该时段预约已满，请选择其他时段");
        }
        if (steps.isEmpty()) {
            throw new Backend.Refusal(1, "请选择要预约的疫苗");
        }
        List<JSONObject> made = new ArrayList<>();
        for (String[] s : steps) {
            JSONObject found = step(s[0]);
            JSONObject vaccine = found.getJSONObject("vaccine");
            if (record.given.containsKey(s[0])) {
                throw new Backend.Refusal(1, vaccine.getString("name") + "已接种");
            }
            if (activeReservation(record, s[0]) != null) {
                throw new Backend.Refusal(1, vaccine.getString("name") + "已预约");
            }
            if (found.getJSONObject("step").getIntValue("months") > ageMonths(child)) {
                throw new Backend.Refusal(1, vaccine.getString("name") + "未到接种时间");
            }
            if (work.getJSONObject("stock").getIntValue(vaccine.getString("id")) <= 0) {
                throw new Backend.Refusal(1, vaccine.getString("name") + "缺苗，暂不能预约");
            }
            JSONObject r = vaccineData(child, vaccine, found.getJSONObject("step"), found.getIntValue("index"), institutionid);
            int displaceId = s[1] == null || s[1].isEmpty() ? 0 : Integer.parseInt(s[1]);
            if (displaceId != 0) {
                JSONObject d = displace(displaceId);
                if (!d.getString("forVaccine").equals(vaccine.getString("id"))) {
                    throw new Backend.Refusal(1, "替代疫苗不适用");
                }
                r.put("vaccinename", d.getString("vaccineName"));
                r.put("necessary", d.getString("necessary"));
                r.put("pricetype", d.getString("pricetype"));
                r.put("price", record.bought.contains(displaceId) ? 0.0 : d.getDoubleValue("price"));
                r.put("displaceVaccineId", displaceId);
            }
            r.put("needPay", r.getDoubleValue("price") > 0 && work.getIntValue("isopenpay") == 1);
            made.add(r);
        }
        LocalDate day = LocalDate.parse(date);
        for (JSONObject r : made) {
            r.put("reservationid", String.valueOf(++lastReservationId));
            r.put("institutionid", institutionid);
            r.put("rsvdate", date);
            r.put("timerangeid", Integer.parseInt(timerangeid));
            r.put("timestr", range.getString("timestr"));
            r.put("ampm", Integer.parseInt(range.getString("timestr").substring(0, 2)) > 12 ? "下午" : "上午");
            r.put("weekday", WEEKDAYS[day.getDayOfWeek().getValue() - 1]);
            r.put("isinoculation", "已预约");
            r.put("payStatus", 0);
            r.put("state", "reserved");
            r.put("parentid", account.pid);
            record.reservations.add(r);
        }
        return made;
    }

    private Object reserve(Backend.Request request) {
        AccountApi.Account account = accounts.parent(request);
        JSONArray list = JSON.parseArray(request.param("jsonString"));
        if (list == null || list.isEmpty()) {
            throw new Backend.Refusal(1, "请选择要预约的疫苗");
        }
        JSONObject first = list.getJSONObject(0);
        List<String[]> steps = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject e = list.getJSONObject(i);
            for (String key : new String[]{"childId", "institutionid", "rsvdate", "timerangeid"}) {
                if (!String.valueOf(e.get(key)).equals(String.valueOf(first.get(key)))) {
                    throw new Backend.Refusal(1, "一次预约只能选择同一接种单位和时段");
                }
            }
            JSONObject found = step(e.getString("stepindex"));
            if (!found.getJSONObject("vaccine").getString("id").equals(e.getString("vaccineId"))) {
                throw new Backend.Refusal(1, "疫苗剂次不存在");
            }
            steps.add(new String[]{e.getString("stepindex"), e.getString("displaceVaccineId")});
        }
        JSONObject child = child(request, first.getString("childId"));
        List<JSONObject> made = book(account, child, first.getString("institutionid"), first.getString("rsvdate"),
                first.getString("timerangeid"), steps);
        JSONArray dto = new JSONArray();
        for (JSONObject r : made) {
            JSONObject item = new JSONObject(true);
            item.put("ReservationId", r.getString("reservationid"));
            item.put("stepindex", r.getString("vaccinestepid"));
            item.put("displaceVaccineId", String.valueOf(r.getIntValue("displaceVaccineId")));
            item.put("childId", child.getString("childid"));
            item.put("parentId", account.pid);
            item.put("vaccineId", r.getString("vaccineid"));
            item.put("institutionid", r.getString("institutionid"));
            item.put("rsvdate", dotted(r.getString("rsvdate")));
            item.put("timerangeid", String.valueOf(r.getIntValue("timerangeid")));
            item.put("price", r.getDoubleValue("price"));
            item.put("needPay", r.getBooleanValue("needPay"));
            dto.add(item);
        }
        return Backend.ok(dto);
    }

    private JSONObject listed(JSONObject reservation) {
        JSONObject item = new JSONObject(true);
        item.putAll(reservation);
        item.remove("state");
        item.remove("parentid");
        item.put("rsvdate", dotted(reservation.getString("rsvdate")));
        return item;
    }

    /** Reservations for the child's due steps that are not booked or given yet (a step follows only given ones). */
    private Object reservationList(Backend.Request request) {
        JSONObject child = child(request, request.param("childid"));
        String institutionid = child.getString("defaultinstitutionid");
        ChildRecord record = record(child);
        int age = ageMonths(child);
        JSONArray items = new JSONArray();
        for (Object v : seed.getJSONArray("vaccines")) {
            JSONArray steps = ((JSONObject) v).getJSONArray("steps");
            for (int i = 0; i < steps.size(); i++) {
                JSONObject step = steps.getJSONObject(i);
                String stepid = step.getString("stepid");
                if (!record.given.containsKey(stepid)) {
                    if (step.getIntValue("months") <= age && activeReservation(record, stepid) == null) {
                        items.add(vaccineData(child, (JSONObject) v, step, i + 1, institutionid));
                    }
                    break;
                }
            }
        }
        JSONObject dto = new JSONObject(true);
        dto.put("item", items);
        dto.put("ReservationQueue", null);
        return Backend.ok(dto);
    }

    /** The child's booked reservations that are still to come. */
    private Object reservedList(Backend.Request request) {
        JSONObject child = child(request, request.param("childid"));
        JSONArray items = new JSONArray();
        JSONObject queue = null;
        String today = LocalDate.now().toString();
        for (JSONObject r : record(child).reservations) {
            if (active(r) && r.getString("rsvdate").compareTo(today) >= 0) {
                JSONObject item = listed(r);
                if (r.getString("rsvdate").equals(today)) {
                    // on the day the questionnaire is asked for (1) until it is sent (5)
                    boolean sent = false;
                    for (JSONObject h : record(child).health) {
                        sent |= today.equals(h.getString("date"));
                    }
                    item.put("IsPreflight", sent ? 5 : 1);
                }
                items.add(item);
                if (r.getString("rsvdate").equals(today) && queue == null) {
                    queue = new JSONObject(true);
                    // the other children booked in that time range are ahead (seqNo); the parent's own number follows them (queueNum)
                    int ahead = booked(r.getString("institutionid"), today, String.valueOf(r.getIntValue("timerangeid"))) - 1;
                    queue.put("queueNum", "A" + (101 + ahead));
                    queue.put("seqNo", String.valueOf(ahead));
                    queue.put("reserveTime", r.getString("timestr"));
                }
            }
        }
        JSONObject dto = new JSONObject(true);
        dto.put("item", items);
        dto.put("ReservationQueue", queue);
        // with no visit today the key stays, as an explicit null, so the app drops its empty queue object
        return JSON.toJSONString(Backend.ok(dto), SerializerFeature.WriteMapNullValue);
    }

    /** The active reservation an entry names: by its id, or (id "0", as just booked) by child and step. */
    private JSONObject find(Backend.Request request, JSONObject entry) {
        String id = null;
        for (String key : entry.keySet()) {
            if (key.equalsIgnoreCase("ReservationId")) {
                id = entry.getString(key);
            }
        }
        String childid = entry.getString("childId");
        if (childid != null) {
            child(request, childid);
        }
        AccountApi.Account account = accounts.parent(request);
        for (String c : account.children) {
            if (childid != null && !childid.equals(c)) {
                continue;
            }
            for (JSONObject r : record(c).reservations) {
                if (!active(r)) {
                    continue;
                }
                if (id != null && !id.equals("0") && !id.isEmpty() ? r.getString("reservationid").equals(id)
                        : r.getString("vaccinestepid").equals(entry.getString("stepindex"))) {
                    return r;
                }
            }
        }
        throw new Backend.Refusal(1, "预约不存在或已取消");
    }

    private static JSONObject result(boolean success, String result) {
        JSONObject dto = new JSONObject(true);
        dto.put("success", success);
        dto.put("result", result);
        return dto;
    }

    /** Cancels the reservations; none is cancelled when one of them is for today. */
    private Object cancel(Backend.Request request, List<JSONObject> entries, String type, String canceltype, String remark) {
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject entry : entries) {
            JSONObject r = find(request, entry);
            if ("1".equals(type)) {
                // all the reservations of that visit (the child's, on that day)
                for (JSONObject other : record(childOf(r)).reservations) {
                    if (active(other) && other.getString("rsvdate").equals(r.getString("rsvdate")) && !chosen.contains(other)) {
                        chosen.add(other);
                    }
                }
            } else if (!chosen.contains(r)) {
                chosen.add(r);
            }
        }
        String today = LocalDate.now().toString();
        for (JSONObject r : chosen) {
            if (r.getString("rsvdate").equals(today)) {
                return Backend.ok(result(false, "接种当天不能取消预约"));
            }
        }
        for (JSONObject r : chosen) {
            r.put("state", "cancelled");
            r.put("canceltype", canceltype);
            r.put("cancelremark", remark);
        }
        return Backend.ok(result(true, "取消成功"));
    }

    private String childOf(JSONObject reservation) {
        for (Map.Entry<String, ChildRecord> e : records.entrySet()) {
            if (e.getValue().reservations.contains(reservation)) {
                return e.getKey();
            }
        }
        throw new Backend.Refusal(1, "预约不存在");
    }

    private Object cancelNew(Backend.Request request) {
        JSONArray list = JSON.parseArray(request.param("Reservation"));
        if (list == null || list.isEmpty()) {
            throw new Backend.Refusal(1, "请选择要取消的预约");
        }
        List<JSONObject> entries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            entries.add(list.getJSONObject(i));
        }
        return cancel(request, entries, request.param("ReservationType"), request.param("canceltype"), request.param("remark"));
    }

    private Object canCancel(Backend.Request request) {
        JSONObject query = JSON.parseObject(request.param("JsonString"));
        JSONObject r;
        try {
            r = find(request, query);
        } catch (Backend.Refusal refusal) {
            return Backend.ok(result(false, refusal.getMessage()));
        }
        if (r.getString("rsvdate").equals(LocalDate.now().toString())) {
            return Backend.ok(result(false, "接种当天不能取消预约"));
        }
        return Backend.ok(result(true, ""));
    }

    private Object saveHealth(Backend.Request request) {
        JSONObject child = child(request, request.param("childid"));
        JSONArray answers = JSON.parseArray(request.param("list"));
        if (answers == null || answers.isEmpty()) {
            throw new Backend.Refusal(1, "请填写询问表");
        }
        JSONObject entry = new JSONObject(true);
        entry.put("reservationid", request.param("reservationid"));
        entry.put("date", LocalDate.now().toString());
        entry.put("list", answers);
        record(child).health.add(entry);
        return Backend.ok("1");
    }

    private Object report(Backend.Request request) {
        JSONObject child = child(request, request.param("Childid"));
        record(child).reports.add(LocalDate.now().toString());
        return Backend.ok(AccountApi.success());
    }

    // ---- payments ----

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static double amount(String text) {
        try {
            return text == null || text.isEmpty() ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Backend.Refusal(1, "金额不正确");
        }
    }

    private Object payReservations(Backend.Request request) {
        AccountApi.Account account = accounts.parent(request);
        List<JSONObject> chosen = new ArrayList<>();
        double price = 0;
        for (String id : String.valueOf(request.param("reservationIds")).split(",")) {
            JSONObject entry = new JSONObject();
            entry.put("ReservationId", id.trim());
            JSONObject r = find(request, entry);
            if (r.getBooleanValue("needPay")) { // the app sends every reservation of the booking, free ones too
                chosen.add(r);
                price += r.getDoubleValue("price");
            }
        }
        if (chosen.isEmpty()) {
            throw new Backend.Refusal(1, "该预约无需支付");
        }
        // the balance part the app sends is taken at once; WeChat is asked for the rest of the price
        return backend.area(ExamApi.class).pay(account.pid, BigDecimal.valueOf(round(price)), request, "预约疫苗", () -> {
            for (JSONObject r : chosen) {
                r.put("needPay", false);
                r.put("payStatus", 1);
            }
        });
    }

    /** Pays a present (PresentPay, from the QR pay screen) for the child at the institution. */
    private Object presentPay(Backend.Request request) {
        AccountApi.Account account = accounts.parent(request);
        JSONObject child = child(request, request.param("childId"));
        work(request.param("institutionId"));
        double need = amount(request.param("needPayMoney"));
        if (need <= 0) {
            throw new Backend.Refusal(1, "支付金额不正确");
        }
        // the screen offers WeChat only: the app sends no balance part
        return backend.area(ExamApi.class).pay(account.pid, BigDecimal.valueOf(need), request, "现场支付", () -> {
            JSONObject entry = new JSONObject(true);
            entry.put("bodyType", request.param("bodyType"));
            entry.put("institutionid", request.param("institutionId"));
            entry.put("money", need);
            record(child).payments.add(entry);
        });
    }

    /** Marks a replacement vaccine bought for the child (what the vaccine store does). */
    public void bought(String childid, int displaceVaccineId) {
        record(childid).bought.add(displaceVaccineId);
    }
}
