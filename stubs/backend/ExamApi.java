/* Part of the backend stand-in: child health exams (儿保) and their reservations, the parents' account
   money (balance, statement, WeChat withdrawal account, withdrawals), self-paid vaccine orders, and the
   citizen card. Exam items, time ranges and the vaccines for sale come from the "exam" block of
   seed.json; the institutions from the shared "institutions". Balances, orders and reservations live
   here per parent and child. WeChat pays nothing here: a payment that needs WeChat stays pending. */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers the exam, account-money, self-paid vaccine and citizen-card routes, resolves each
 * caller through AccountApi, and refuses any child that is not on the parent's account.
 * Reservations are kept in insertion order and counted against each seed time range's places to
 * give the free slots; an item's state comes first from the child's reservations and only then
 * from the category's starting age in months. Payments go through pay: when the balance part
 * covers the whole price it is taken at once and the paid callback runs, and otherwise a
 * PendingPay is stored and the reply carries the prepay fields. In the code here the balance
 * changes only in the synchronized credit and payFromBalance, and each change puts a new line at
 * the front of the statement; cancelling a paid reservation or refunding a bought order credits
 * the price back. Reservation, payment and order ids share one counter that starts at 8000;
 * payment ids are prefixed P and order ids O.
 */
public class ExamApi {
    private static final String BASE = "api.new.vendor.example/";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /** One exam reservation of a child. */
    public static class ExamReservation {
        public final String id;
        public final String pid;
        public final String childId;
        public final JSONObject item;
        public final String institutionId;
        public final LocalDate date;
        public final JSONObject range;
        public final List<JSONObject> options = new ArrayList<>();
        public BigDecimal price;
        /** reserved, cancelled or finished. */
        public String state = "reserved";
        public boolean paid;

        ExamReservation(String id, String pid, String childId, JSONObject item, String institutionId, LocalDate date, JSONObject range) {
            this.id = id;
            this.pid = pid;
            this.childId = childId;
            this.item = item;
            this.institutionId = institutionId;
            this.date = date;
            this.range = range;
        }

        public boolean needsPay() {
            return !paid && price.signum() > 0;
        }
    }

    /** One self-paid vaccine order: bought (paid, not used), used, or refunded. */
    public static class Order {
        public final String id;
        public final String childId;
        public final JSONObject vaccine;
        public final String payTime;
        public String finishTime = "";
        public String state = "bought";

        Order(String id, String childId, JSONObject vaccine, String payTime) {
            this.id = id;
            this.childId = childId;
            this.vaccine = vaccine;
            this.payTime = payTime;
        }
    }

    /** A parent's money: the balance, the statement (newest first), the WeChat withdrawal account and the orders. */
    public static class Wallet {
        public BigDecimal balance = BigDecimal.ZERO;
        public final List<JSONObject> statement = new ArrayList<>();
        public String nickname = "";
        public final List<Order> orders = new ArrayList<>();
    }

    /** A payment waiting for WeChat (which, here, never pays). */
    public static class PendingPay {
        public final String payOrderId;
        public final BigDecimal fromBalance;
        public final BigDecimal byWechat;
        public final String what;

        PendingPay(String payOrderId, BigDecimal fromBalance, BigDecimal byWechat, String what) {
            this.payOrderId = payOrderId;
            this.fromBalance = fromBalance;
            this.byWechat = byWechat;
            this.what = what;
        }
    }

    private final Backend backend;
    private final JSONObject seed;
    private final Map<String, Wallet> wallets = new ConcurrentHashMap<>(); // tests read it while requests run
    public final Map<String, ExamReservation> reservations = new LinkedHashMap<>();
    public final Map<String, PendingPay> pending = new LinkedHashMap<>();
    private int lastId = 8000;

    public ExamApi(Backend backend) {
        this.backend = backend;
        this.seed = backend.seed.getJSONObject("exam");
        backend.on(BASE + "ChildHealth/GetExamMain", this::examMain);
        backend.on(BASE + "ChildHealth/GetExamItemDetail", this::itemDetail);
        backend.on(BASE + "ChildHealth/GetCanExamRvsList", this::canReserveList);
        backend.on(BASE + "ChildHealth/GetExamHasRvsList", r -> reservedList(r, false));
        backend.on(BASE + "ChildHealth/GetExamRvsExpiredList", r -> reservedList(r, true));
        backend.on(BASE + "ChildHealth/GetExamInstitutionWorkDates", this::workDates);
        backend.on(BASE + "ChildHealth/GetExamInstitutionRangeTime", this::rangeTimes);
        backend.on(BASE + "ChildHealth/ExamReservation", this::reserve);
        backend.on(BASE + "ChildHealth/ExamReservationPay", this::payExam);
        backend.on(BASE + "ChildHealth/CancelExamReservation", this::cancel);
        backend.on(BASE + "ChildHealth/FinishExam", this::finish);
        backend.on(BASE + "account/myaccount", this::myAccount);
        backend.on(BASE + "account/accountdetail", this::accountDetail);
        backend.on(BASE + "account/binding", this::bindWechat);
        backend.on(BASE + "account/postal", this::withdraw);
        backend.on(BASE + "VaccineStorage/GetCanBuyDisplaceVaccine", this::vaccinesForSale);
        backend.on(BASE + "OrderPay/DisplaceVaccinePay", this::payVaccines);
        backend.on(BASE + "VaccineStorage/GetVaccineOrders", this::orders);
        backend.on(BASE + "OrderPay/OrderRefund", this::refund);
        backend.on(BASE + "Children/BindCityCard", r -> cityCard(r, true));
        backend.on(BASE + "Children/UnBindCityCard", r -> cityCard(r, false));
    }

    // ---- money, for the other areas too ----

    public Wallet wallet(String pid) {
        return wallets.computeIfAbsent(pid, k -> new Wallet());
    }

    /** Puts money on a parent's balance (a refund, a top-up) and writes it in the statement. */
    public synchronized void credit(String pid, BigDecimal amount, String body) {
        Wallet wallet = wallet(pid);
        wallet.balance = wallet.balance.add(amount);
        record(wallet, 1, body, amount);
    }

    /** Pays from a parent's balance, as RESERVATION_PAY and the other payments do; more than the balance is refused. */
    public synchronized void payFromBalance(String pid, BigDecimal amount, String body) {
        Wallet wallet = wallet(pid);
        if (amount.signum() < 0 || amount.compareTo(wallet.balance) > 0) {
            throw new Backend.Refusal(41, "账户余额不足");
        }
        if (amount.signum() == 0) {
            return;
        }
        wallet.balance = wallet.balance.subtract(amount);
        record(wallet, 2, body, amount.negate());
    }

    private void record(Wallet wallet, int type, String body, BigDecimal amount) {
        JSONObject line = new JSONObject(true);
        line.put("type", type);
        line.put("body", body);
        line.put("money", (amount.signum() > 0 ? "+" : "") + money(amount));
        line.put("balance", money(wallet.balance));
        line.put("time", LocalDateTime.now().format(TIME));
        wallet.statement.add(0, line);
    }

    /** Marks a bought self-paid vaccine order as used (the clinic gave the vaccine). */
    public synchronized void consume(String pid, String orderId) {
        Order order = order(pid, orderId);
        order.state = "used";
        order.finishTime = LocalDateTime.now().format(TIME);
    }

    // ---- exams ----

    private Object examMain(Backend.Request request) {
        AccountApi.Account account = accounts().parent(request);
        if (account.children.isEmpty()) {
            throw new Backend.Refusal(22, "请先关联宝宝");
        }
        String childId = request.param("childid");
        if (!account.children.contains(childId)) {
            childId = account.children.contains(account.parent.getString("defaultchildid"))
                    ? account.parent.getString("defaultchildid") : account.children.get(0);
        }
        JSONObject child = accounts().children.get(childId);
        int months = ageMonths(child);
        JSONObject institution = institution(child.getString("defaultinstitutionid"));
        JSONObject dto = new JSONObject(true);
        dto.put("childid", childId);
        dto.put("childname", child.getString("name"));
        dto.put("age", (months / 12) + "岁" + (months % 12) + "月");
        dto.put("birthday", birth(child).format(DateTimeFormatter.ofPattern("yyyy.MM.dd")));
        dto.put("defaultinstitutionid", institution == null ? "" : institution.getString("id"));
        dto.put("defaultinstitutionname", institution == null ? "" : institution.getString("name"));
        JSONArray children = new JSONArray();
        for (String id : account.children) {
            JSONObject c = new JSONObject(true);
            c.put("childid", id);
            c.put("name", accounts().children.get(id).getString("name"));
            children.add(c);
        }
        dto.put("children", children);
        JSONArray categories = new JSONArray();
        for (Object o : seed.getJSONArray("categories")) {
            JSONObject category = (JSONObject) o;
            JSONObject c = new JSONObject(true);
            c.put("examCategoryId", category.getString("id"));
            c.put("examCategoryName", category.getString("name"));
            c.put("iscurr", months >= category.getIntValue("fromMonths") && months < category.getIntValue("toMonths") ? 1 : 0);
            JSONArray exams = new JSONArray();
            for (JSONObject item : items()) {
                if (category.getString("id").equals(item.getString("category"))) {
                    exams.add(examRow(item, childId, months));
                }
            }
            c.put("examList", exams);
            categories.add(c);
        }
        dto.put("examCategoryList", categories);
        return Backend.ok(dto);
    }

    private Object itemDetail(Backend.Request request) {
        AccountApi.Account account = accounts().parent(request);
        String childId = ownChild(account, request.param("ChildId"));
        JSONObject item = item(request.param("ExamItemId"));
        JSONObject examItem = new JSONObject(true);
        examItem.put("examName", item.getString("name"));
        examItem.put("examType", item.getString("type"));
        examItem.put("intro", item.getString("intro"));
        examItem.put("note", item.getString("note"));
        examItem.put("price", item.getString("price"));
        JSONObject dto = new JSONObject(true);
        dto.put("examItem", examItem);
        dto.put("ReservationState", state(item, childId, ageMonths(accounts().children.get(childId))));
        dto.put("options", options(item));
        return Backend.ok(dto);
    }

    private Object canReserveList(Backend.Request request) {
        AccountApi.Account account = accounts().parent(request);
        String childId = ownChild(account, request.param("childid"));
        int months = ageMonths(accounts().children.get(childId));
        JSONArray list = new JSONArray();
        for (JSONObject item : items()) {
            if (item.getString("type").equals(request.param("ExamType")) && "可预约".equals(state(item, childId, months))) {
                list.add(examRow(item, childId, months));
            }
        }
        return Backend.ok(list);
    }

    private Object reservedList(Backend.Request request, boolean expired) {
        AccountApi.Account account = accounts().parent(request);
        String childId = ownChild(account, request.param("ChildId"));
        LocalDate today = LocalDate.now();
        JSONArray list = new JSONArray();
        for (ExamReservation r : reservations.values()) {
            if (r.childId.equals(childId) && "reserved".equals(r.state)
                    && r.item.getString("type").equals(request.param("ExamType"))
                    && r.date.isBefore(today) == expired) {
                list.add(reservationRow(r));
            }
        }
        return Backend.ok(list);
    }

    private Object workDates(Backend.Request request) {
        JSONObject institution = institution(request.param("institutionid"));
        if (institution == null) {
            throw new Backend.Refusal(31, "该机构不存在");
        }
        item(request.param("examItemId"));
        JSONArray list = new JSONArray();
        for (LocalDate day : workDays()) {
            JSONObject d = new JSONObject(true);
            d.put("value", day.format(DAY));
            d.put("text", day.format(DAY) + " " + WEEKDAYS[day.getDayOfWeek().getValue() - 1]);
            d.put("isFull", free(institution.getString("id"), day, null) == 0 ? 1 : 0);
            list.add(d);
        }
        return Backend.ok(list);
    }

    private Object rangeTimes(Backend.Request request) {
        String institutionId = request.param("institutionid");
        if (institution(institutionId) == null) {
            throw new Backend.Refusal(31, "该机构不存在");
        }
        LocalDate day = workDay(request.param("workdate"));
        JSONArray list = new JSONArray();
        for (Object o : seed.getJSONArray("timeRanges")) {
            JSONObject range = (JSONObject) o;
            JSONObject t = new JSONObject(true);
            t.put("timerangeid", range.getString("id"));
            t.put("timestr", range.getString("ampm") + " " + range.getString("time"));
            t.put("rscount", free(institutionId, day, range));
            list.add(t);
        }
        return Backend.ok(list);
    }

    private Object reserve(Backend.Request request) {
        AccountApi.Account account = accounts().parent(request);
        String childId = ownChild(account, request.param("ChildId"));
        JSONObject item = item(request.param("ExamItemId"));
        String institutionId = request.param("InstitutionId");
        if (institution(institutionId) == null) {
            throw new Backend.Refusal(31, "该机构不存在");
        }
        if (!"可预约".equals(state(item, childId, ageMonths(accounts().children.get(childId))))) {
            throw new Backend.Refusal(32, "该项目当前不可预约");
        }
        LocalDate day = workDay(request.param("RsvDate"));
        JSONObject range = null;
        for (Object o : seed.getJSONArray("timeRanges")) {
            if (((JSONObject) o).getString("id").equals(request.param("TimeRangeId"))) {
                range = (JSONObject) o;
            }
        }
        if (range == null) {
            throw new Backend.Refusal(33, "请选择预约时间");
        }
        if (free(institutionId, day, range) == 0) {
            throw new Backend.Refusal(34, "此时间段已约满");
        }
        ExamReservation r = book(account.pid, childId, item.getString("id"), institutionId, day, range.getString("id"), request.param("options"));
        JSONObject result = new JSONObject(true);
        result.put("needPay", r.needsPay() ? "1" : "0");
        result.put("examReservationId", r.id);
        result.put("price", money(r.price));
        result.put("examPrice", item.getString("price"));
        result.put("options", r.options);
        return Backend.ok(result(true, result));
    }

    /** Books an exam for a parent's child (the day and range as given; the endpoint checks them first), with the chosen option ids. */
    public ExamReservation book(String pid, String childId, String itemId, String institutionId, LocalDate day, String rangeId, String chosen) {
        JSONObject item = item(itemId);
        JSONObject range = null;
        for (Object o : seed.getJSONArray("timeRanges")) {
            if (((JSONObject) o).getString("id").equals(rangeId)) {
                range = (JSONObject) o;
            }
        }
        ExamReservation r = new ExamReservation(String.valueOf(++lastId), pid, childId, item, institutionId, day, range);
        BigDecimal price = new BigDecimal(item.getString("price"));
        if (chosen != null && !chosen.trim().isEmpty()) {
            for (String id : chosen.split(",")) {
                JSONObject option = null;
                for (Object o : options(item)) {
                    if (((JSONObject) o).getString("optionalItemId").equals(id.trim())) {
                        option = (JSONObject) o;
                    }
                }
                if (option == null) {
                    throw new Backend.Refusal(35, "可选项不存在");
                }
                r.options.add(option);
                price = price.add(new BigDecimal(option.getString("optionalItemPrice")));
            }
        }
        r.price = price;
        reservations.put(r.id, r);
        return r;
    }

    private Object payExam(Backend.Request request) {
        AccountApi.Account account = accounts().parent(request);
        ExamReservation r = reservations.get(request.param("ExamReservationId"));
        if (r == null || !r.pid.equals(account.pid) || !"reserved".equals(r.state)) {
            throw new Backend.Refusal(36, "预约不存在");
        }
        if (!r.needsPay()) {
            return payReply(0, "该预约无需支付", null);
        }
        return pay(account.pid, r.price, request, "儿保体检：" + r.item.getString("name"), () -> r.paid = true);
    }

    /** Checks the split the app sends (balance part + WeChat part = the price); pays from the balance at once, or leaves it to WeChat. */
    public Object pay(String pid, BigDecimal price, Backend.Request request, String body, Runnable paid) {
        // The app sends the part it takes from the balance; the rest of the price goes to WeChat
        // (needPayMoney is only the app's estimate of that rest).
        BigDecimal fromBalance = amount(request.param("amountPayMoney"));
        if (fromBalance.signum() < 0 || fromBalance.compareTo(price) > 0) {
            return payReply(0, "支付金额不正确", null);
        }
        BigDecimal byWechat = price.subtract(fromBalance);
        if (fromBalance.compareTo(wallet(pid).balance) > 0) {
            return payReply(0, "账户余额不足", null);
        }
        if (byWechat.signum() == 0) {
            payFromBalance(pid, fromBalance, body);
            paid.run();
            return payReply(1, "支付成功", null);
        }
        PendingPay pay = new PendingPay("P" + (++lastId), fromBalance, byWechat, body);
        pending.put(pay.payOrderId, pay);
        return payReply(2, "请在微信中完成支付", pay);
    }

    private static JSONObject payReply(int code, String message, PendingPay pay) {
        JSONObject data = new JSONObject(true);
        if (pay != null) {
            data.put("partnerid", "1900000000");
            data.put("prepayid", "wx" + pay.payOrderId);
            data.put("noncestr", Long.toHexString(System.nanoTime()));
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("packageAndroid", "Sign=WXPay");
            data.put("sign", AccountApi.md5(pay.payOrderId + pay.byWechat));
            data.put("payOrderId", pay.payOrderId);
        }
        JSONObject dto = new JSONObject(true);
        dto.put("returnCode", code);
        dto.put("returnMsg", message);
        dto.put("returnData", data);
        return Backend.ok(dto);
    }

    private Object cancel(Backend.Request request) {
        AccountApi.Account account = accounts().parent(request);
        ExamReservation r = reservations.get(request.param("ExamReservationId"));
        if (r == null || !r.pid.equals(account.pid) || !"reserved".equals(r.state)) {
            return Backend.ok(result(false, "预约不存在或已取消"));
        }
        r.state = "cancelled";
        if (r.paid && r.price.signum() > 0) {
            credit(account.pid, r.price, "取消儿保预约退款：" + r.item.getString("name"));
            return Backend.ok(result(true, "取消成功，已退回账户余额"));
        }
        return Backend.ok(result(true, "取消成功"));
    }

    private Object finish(Backend.Request request) {
        AccountApi.Account account = accounts().parent(request);
        String childId = ownChild(account, request.param("childid"));
        for (ExamReservation r : reservations.values()) {
            if (r.childId.equals(childId) && "reserved".equals(r.state) && r.item.getString("id").equals(request.param("examItemId"))) {
                if (r.needsPay()) {
                    return Backend.ok(result(false, "请先完成支付"));
                }
                r.state = "finished";
                return Backend.ok(result(true, "体检已完成"));
            }
        }
        return Backend.ok(result(false, "没有该项目的预约"));
    }

    // ---- account money ----

    private Object myAccount(Backend.Request request) {
        AccountApi.Account account = accounts().parent(request);
        Wallet wallet = wallet(account.pid);
        JSONObject result = new JSONObject(true);
        result.put("money", wallet.balance.doubleValue());
        result.put("bindingstatus", !wallet.nickname.isEmpty());
        result.put("nickname", wallet.nickname);
        result.put("tip", seed.getString("withdrawalTip"));
        JSONObject dto = new JSONObject(true);
        dto.put("result", result);
        return Backend.ok(dto);
    }

    private Object accountDetail(Backend.Request request) {
        AccountApi.Account account = accounts().parent(request);
        List<JSONObject> statement = wallet(account.pid).statement;
        int page = Math.max(1, Integer.parseInt(String.valueOf(request.param("pageindex"))));
        int from = Math.min(statement.size(), (page - 1) * 10);
        return Backend.ok(new JSONArray(new ArrayList<Object>(statement.subList(from, Math.min(statement.size(), from + 10)))));
    }

    private Object bindWechat(Backend.Request request) {
        AccountApi.Account account = accounts().parent(request);
        String token = request.param("refresh_token");
        if (token == null || token.trim().isEmpty() || "null".equals(token)) {
            throw new Backend.Refusal(42, "微信授权失败");
        }
        Wallet wallet = wallet(account.pid);
        wallet.nickname = "微信用户" + token.substring(Math.max(0, token.length() - 4));
        JSONObject dto = new JSONObject(true);
        dto.put("nickname", wallet.nickname);
        dto.put("bindingstatus", true);
        dto.put("money", wallet.balance.doubleValue());
        return Backend.ok(dto);
    }

    private Object withdraw(Backend.Request request) {
        AccountApi.Account account = accounts().parent(request);
        JSONObject form = JSON.parseObject(request.param("jsonString"));
        accounts().checkCode(form.getString("mobile"), form.getString("vcode"));
        if (!account.mobile().equals(form.getString("mobile"))) {
            throw new Backend.Refusal(43, "手机号码与账户不符");
        }
        Wallet wallet = wallet(account.pid);
        BigDecimal money = amount(form.getString("money"));
        if (wallet.nickname.isEmpty()) {
            return Backend.ok(result(false, "请先绑定微信提现账户"));
        }
        if (money.compareTo(BigDecimal.ONE) < 0) {
            return Backend.ok(result(false, "提现金额需要大于等于1"));
        }
        if (money.compareTo(wallet.balance) > 0) {
            return Backend.ok(result(false, "提现金额超过账户余额"));
        }
        payFromBalance(account.pid, money, "提现到微信：" + wallet.nickname);
        return Backend.ok(result(true, "提现申请已提交"));
    }

    // ---- self-paid vaccines ----

    private Object vaccinesForSale(Backend.Request request) {
        AccountApi.Account account = accounts().parent(request);
        ownChild(account, request.param("childid"));
        return Backend.ok(seed.getJSONArray("displaceVaccines"));
    }

    private Object payVaccines(Backend.Request request) {
        AccountApi.Account account = accounts().parent(request);
        String childId = ownChild(account, request.param("childId"));
        List<JSONObject> chosen = new ArrayList<>();
        BigDecimal price = BigDecimal.ZERO;
        String ids = String.valueOf(request.param("displaceVaccineIds"));
        for (String id : ids.split(",")) {
            JSONObject vaccine = null;
            for (Object o : seed.getJSONArray("displaceVaccines")) {
                if (((JSONObject) o).getString("displaceVaccineId").equals(id.trim())) {
                    vaccine = (JSONObject) o;
                }
            }
            if (vaccine == null) {
                return payReply(0, "请先选择疫苗", null);
            }
            chosen.add(vaccine);
            price = price.add(vaccine.getBigDecimal("price"));
        }
        if (chosen.size() > 2) {
            return payReply(0, "您一次最多选中两支疫苗。", null);
        }
        StringBuilder names = new StringBuilder();
        for (JSONObject v : chosen) {
            names.append(names.length() == 0 ? "" : "、").append(v.getString("vaccineName"));
        }
        return pay(account.pid, price, request, "购买自费疫苗：" + names, () -> {
            for (JSONObject v : chosen) {
                wallet(account.pid).orders.add(new Order("O" + (++lastId), childId, v, LocalDateTime.now().format(TIME)));
            }
        });
    }

    private Object orders(Backend.Request request) {
        AccountApi.Account account = accounts().parent(request);
        String childId = ownChild(account, request.param("childId"));
        String state = "2".equals(request.param("dataType")) ? "used" : "bought";
        List<JSONObject> rows = new ArrayList<>();
        for (Order order : wallet(account.pid).orders) {
            if (order.childId.equals(childId) && order.state.equals(state)) {
                JSONObject row = new JSONObject(true);
                row.putAll(order.vaccine);
                row.put("orderId", order.id);
                row.put("payTime", order.payTime);
                row.put("finishTime", order.finishTime);
                rows.add(0, row);
            }
        }
        int page = Math.max(1, Integer.parseInt(String.valueOf(request.param("pageindex"))));
        int from = Math.min(rows.size(), (page - 1) * 10);
        return Backend.ok(new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + 10)))));
    }

    private Object refund(Backend.Request request) {
        AccountApi.Account account = accounts().parent(request);
        Order order = order(account.pid, request.param("orderId"));
        if (!"bought".equals(order.state)) {
            throw new Backend.Refusal(44, "该订单不能退款");
        }
        order.state = "refunded";
        credit(account.pid, order.vaccine.getBigDecimal("price"), "自费疫苗退款：" + order.vaccine.getString("vaccineName"));
        JSONObject dto = new JSONObject(true);
        dto.put("result", "退款成功，已退回账户余额");
        return Backend.ok(dto);
    }

    private Order order(String pid, String orderId) {
        for (Order order : wallet(pid).orders) {
            if (order.id.equals(orderId)) {
                return order;
            }
        }
        throw new Backend.Refusal(45, "订单不存在");
    }

    // ---- citizen card ----

    private Object cityCard(Backend.Request request, boolean bind) {
        AccountApi.Account account = accounts().parent(request);
        JSONObject form = JSON.parseObject(request.param("jsonString"));
        String childId = ownChild(account, form.getString("ChildId"));
        JSONObject child = accounts().children.get(childId);
        String card = String.valueOf(form.getString("CityCardNo"));
        if (!bind) {
            if (!card.equals(child.getString("citycard"))) {
                return Backend.ok(result(false, "该民生卡未绑定"));
            }
            child.put("citycard", "");
            return Backend.ok(result(true, "解绑成功"));
        }
        accounts().checkCode(form.getString("mobile"), form.getString("vcode"));
        if (!card.matches("\\d{19}")) {
            return Backend.ok(result(false, "请输入19位民生卡号"));
        }
        if (!String.valueOf(child.getString("inoculationcardnumber")).equals(form.getString("InoculationCardNumber"))) {
            return Backend.ok(result(false, "接种证号与宝宝不符"));
        }
        child.put("citycard", card);
        return Backend.ok(result(true, "绑定成功"));
    }

    // ---- helpers ----

    private AccountApi accounts() {
        return backend.area(AccountApi.class);
    }

    /** The child, which must be one of the parent's. */
    private String ownChild(AccountApi.Account account, String childId) {
        if (childId == null || !account.children.contains(childId)) {
            throw new Backend.Refusal(22, "请先关联宝宝");
        }
        return childId;
    }

    private List<JSONObject> items() {
        return seed.getJSONArray("items").toJavaList(JSONObject.class);
    }

    private JSONObject item(String id) {
        for (JSONObject item : items()) {
            if (item.getString("id").equals(id)) {
                return item;
            }
        }
        throw new Backend.Refusal(30, "体检项目不存在");
    }

    private JSONObject institution(String id) {
        for (Object o : backend.seed.getJSONArray("institutions")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONArray options(JSONObject item) {
        JSONArray list = new JSONArray();
        JSONArray options = item.getJSONArray("options");
        if (options != null) {
            for (Object o : options) {
                JSONObject option = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("optionalItemId", option.getString("id"));
                row.put("optionalItemName", option.getString("name"));
                row.put("optionalItemIntro", option.getString("intro"));
                row.put("optionalItemPrice", option.getString("price"));
                list.add(row);
            }
        }
        return list;
    }

    /** 已预约 with a live reservation, 已体检 once finished, 可预约 from the item's age on, else 不可预约. */
    private String state(JSONObject item, String childId, int months) {
        for (ExamReservation r : reservations.values()) {
            if (r.childId.equals(childId) && r.item.getString("id").equals(item.getString("id"))) {
                if ("finished".equals(r.state)) {
                    return "已体检";
                }
                if ("reserved".equals(r.state)) {
                    return "已预约";
                }
            }
        }
        for (Object o : seed.getJSONArray("categories")) {
            JSONObject category = (JSONObject) o;
            if (category.getString("id").equals(item.getString("category"))) {
                return months >= category.getIntValue("fromMonths") ? "可预约" : "不可预约";
            }
        }
        return "不可预约";
    }

    private JSONObject examRow(JSONObject item, String childId, int months) {
        JSONObject row = new JSONObject(true);
        row.put("examItemId", item.getString("id"));
        row.put("examName", item.getString("name"));
        row.put("examPrice", item.getString("price"));
        row.put("price", item.getString("price"));
        row.put("priceType", new BigDecimal(item.getString("price")).signum() > 0 ? "自费" : "免费");
        row.put("reservationState", state(item, childId, months));
        row.put("options", options(item));
        return row;
    }

    private JSONObject reservationRow(ExamReservation r) {
        JSONObject institution = institution(r.institutionId);
        JSONObject row = new JSONObject(true);
        row.put("examReservationId", r.id);
        row.put("examItemId", r.item.getString("id"));
        row.put("examName", r.item.getString("name"));
        row.put("name", r.item.getString("name"));
        row.put("institutionName", institution == null ? "" : institution.getString("name"));
        row.put("rsvDate", r.date.format(DAY));
        row.put("workday", WEEKDAYS[r.date.getDayOfWeek().getValue() - 1]);
        row.put("ampm", r.range.getString("ampm"));
        row.put("time", r.range.getString("time"));
        row.put("price", money(r.price));
        row.put("examPrice", r.item.getString("price"));
        row.put("needPay", r.needsPay() ? "1" : "0");
        row.put("priceType", r.price.signum() > 0 ? "自费" : "免费");
        row.put("reservationState", "已预约");
        row.put("options", r.options);
        return row;
    }

    /** The institutions' exam work days: the seed's weekdays in the coming daysAhead days, from tomorrow. */
    private List<LocalDate> workDays() {
        List<LocalDate> days = new ArrayList<>();
        List<Integer> weekdays = seed.getJSONArray("workDays").toJavaList(Integer.class);
        for (int i = 1; i <= seed.getIntValue("daysAhead"); i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            if (weekdays.contains(day.getDayOfWeek().getValue())) {
                days.add(day);
            }
        }
        return days;
    }

    private LocalDate workDay(String text) {
        try {
            LocalDate day = LocalDate.parse(String.valueOf(text).trim(), DateTimeFormatter.ofPattern("yyyy-M-d"));
            if (workDays().contains(day)) {
                return day;
            }
        } catch (RuntimeException e) {
            // not a date
        }
        throw new Backend.Refusal(38, "请选择可预约的日期");
    }

    /** Free places of a time range (all ranges when range is null) at an institution on a day. */
    private int free(String institutionId, LocalDate day, JSONObject range) {
        int free = 0;
        for (Object o : seed.getJSONArray("timeRanges")) {
            JSONObject t = (JSONObject) o;
            if (range != null && !t.getString("id").equals(range.getString("id"))) {
                continue;
            }
            int taken = 0;
            for (ExamReservation r : reservations.values()) {
                if ("reserved".equals(r.state) && r.institutionId.equals(institutionId) && r.date.equals(day)
                        && r.range.getString("id").equals(t.getString("id"))) {
                    taken++;
                }
            }
            free += Math.max(0, t.getIntValue("places") - taken);
        }
        return free;
    }

    private static LocalDate birth(JSONObject child) {
        return LocalDate.parse(child.getString("birthdatestr").substring(0, 10));
    }

    private static int ageMonths(JSONObject child) {
        return (int) Period.between(birth(child), LocalDate.now()).toTotalMonths();
    }

    private static BigDecimal amount(String text) {
        if (text == null || text.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(String.valueOf(text).trim());
        } catch (NumberFormatException e) {
            throw new Backend.Refusal(40, "金额不正确");
        }
    }

    private static String money(BigDecimal amount) {
        return amount.stripTrailingZeros().toPlainString();
    }

    private static JSONObject result(boolean success, Object result) {
        JSONObject dto = new JSONObject(true);
        dto.put("success", success);
        dto.put("result", result);
        return dto;
    }
}
