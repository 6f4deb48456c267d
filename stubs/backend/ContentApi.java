/* Part of the backend stand-in: the home and discover content (articles, banners, questions, news),
   the parents' and system messages and their push queue, the push client registration, error logs,
   the feature flag (Sdkin), the app version with its download, and the "read the notice" task. */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers handlers on the shared Backend and answers them from the seed's "content" block and
 * from per-parent state held in memory. Messages made by tell go to the front of the inbox list
 * and to the end of the unpushed queue; the push poll empties that queue, and deleting a message
 * removes it from both, or else hides a matching seed system message for that parent. An inbox is
 * made on first use, only after the pid resolves to an account, and starts with the seed's welcome
 * message. Article and banner lists are copies of seed items with image and page addresses pointed
 * at this backend; category and suggested lists are sorted by CreateTime, newest first, and paged
 * ten at a time. The version check records the sent code and offers the download address only when
 * latestVersion is higher.
 */
public class ContentApi {
    private static final String HOST = "api.new.vendor.example";
    private static final String BASE = HOST + "/";
    private static final int PAGE = 10;

    /** A parent's inbox: its messages (newest first), those not pushed yet, and the system messages it deleted. */
    public static class Inbox {
        public final List<JSONObject> messages = new ArrayList<>();
        public final List<JSONObject> unpushed = new ArrayList<>();
        public final Set<String> hiddenSystem = new HashSet<>();
    }

    private final Backend backend;
    private final JSONObject seed;
    private final Map<String, Inbox> inboxes = new HashMap<>();
    /** Push client ids per pid: appclinetid, bd_userid, bd_chanelid. */
    public final Map<String, JSONObject> clients = new LinkedHashMap<>();
    /** Devices registered through the Baidu push receiver, by their app client id. */
    public final Map<String, JSONObject> devices = new LinkedHashMap<>();
    /** Error reports as sent (pid, ChildId, ExceptionType, ExceptionDes). */
    public final List<JSONObject> errorLogs = new ArrayList<>();
    /** The "read the notice" task per parent id: its Id, and whether it is done. */
    private final Map<String, JSONObject> tutorialTasks = new HashMap<>();
    /** The version codes that the version checks sent, in order. */
    public final List<String> versionChecks = new ArrayList<>();
    /** The latest app version code and name; the app sends its own code. */
    public int latestVersion;
    public String latestVersionName;
    /** The IsCan flag that Sdkin serves (0 hides the service tab). */
    public int serviceTab;
    private int lastMessageId = 0;
    private int lastTaskId = 300;

    public ContentApi(Backend backend) {
        this.backend = backend;
        this.seed = backend.seed.getJSONObject("content");
        latestVersion = seed.getJSONObject("version").getIntValue("code");
        latestVersionName = seed.getJSONObject("version").getString("name");
        serviceTab = seed.getIntValue("serviceTab");

        backend.on(BASE + "Service/Sdkin", r -> Backend.ok(JSON.toJSONString(map("IsCan", serviceTab))));
        backend.on(BASE + "service/updateappclientinfo", this::setAppClient);
        backend.on("203.0.113.10/app/api/common/registappclient", this::registerDevice);
        backend.on(BASE + "Service/ExceptionLog", this::errorLog);
        backend.on(BASE + "common/compareversion", this::compareVersion);
        backend.on(BASE + seed.getJSONObject("version").getString("apk").substring(1), r -> "PK selletor " + latestVersionName);
        backend.on(BASE + "Service/getapppushmessage", this::pushMessages);
        backend.on(BASE + "common/getparentmessage", r -> Backend.ok(inbox(r).messages));
        backend.on(BASE + "common/getsystemmessage", this::systemMessages);
        backend.on(BASE + "common/removeparentmessage", this::removeMessage);

        backend.on(BASE + "Service/GetNewMain", r -> main(
                "article", suggested(true), "banner", items("banners"), "question", category(43)));
        backend.on(BASE + "Service/GetNewFind", r -> main("news", suggested(false), "banner", items("findBanners")));
        backend.on(BASE + "Service/GetNewFindByDictItemId", this::articlesOfCategory);
        backend.on(BASE + "Article/Detail", this::articlePage);
        backend.on(BASE + "api/CompleteTask/GetByType_CompleteTask", this::tutorialTask);
        backend.on(BASE + "api/CompleteTask/Update_CompleteTask", this::completeTutorial);
        backend.on(BASE + "Service/GetFindingsType", this::foundTypes);
        backend.on(BASE + "service/getsuggestfindings", this::foundTop);
        backend.on(BASE + "Service/findingsnew", this::foundNews);
    }

    /** Sends the parent a message: it lands in the inbox and waits for the next push poll. */
    public JSONObject tell(AccountApi.Account account, String text) {
        Inbox inbox = inbox(account.pid);
        JSONObject message = new JSONObject(true);
        message.put("msgid", "m" + (++lastMessageId));
        message.put("msg", text);
        message.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        inbox.messages.add(0, message);
        inbox.unpushed.add(message);
        return message;
    }

    public Inbox inbox(String pid) {
        Inbox inbox = inboxes.get(pid);
        if (inbox == null) {
            AccountApi.Account account = account(pid);
            inboxes.put(pid, inbox = new Inbox());
            tell(account, seed.getString("welcome"));
        }
        return inbox;
    }

    /** The account of a pid; an unknown one means the login expired. */
    private AccountApi.Account account(String pid) {
        Backend.Request byPid = new Backend.Request("");
        byPid.params.put("pid", pid);
        return backend.area(AccountApi.class).parent(byPid);
    }

    /** Whether the parent has confirmed reading the pre-vaccination notice. */
    public boolean tutorialDone(String pid) {
        JSONObject task = tutorialTasks.get(pid);
        return task != null && task.getBooleanValue("done");
    }

    /** Marks the parent's notice as read (as confirming it on another device would). */
    public void completeTutorialOf(String pid) {
        tutorialTasks.computeIfAbsent(pid, p -> map("Id", String.valueOf(++lastTaskId), "ParentId", p)).put("done", true);
    }

    private Inbox inbox(Backend.Request request) {
        return inbox(backend.area(AccountApi.class).parent(request).pid);
    }

    private Object setAppClient(Backend.Request request) {
        AccountApi.Account account = backend.area(AccountApi.class).parent(request);
        String id = request.param("appclinetid");
        if (id == null || id.isEmpty()) {
            throw new Backend.Refusal(2, "缺少推送客户端标识");
        }
        clients.put(account.pid, map("appclinetid", id, "bd_userid", request.param("bd_userid"),
                "bd_chanelid", request.param("bd_chanelid")));
        return Backend.ok(map("token", account.token));
    }

    public Object registerDevice(Backend.Request request) {
        String id = request.param("appclinetid");
        String user = request.param("bd_userid");
        String channel = request.param("bd_chanelid");
        JSONObject device = map("appclinetid", id, "bd_userid", user, "bd_chanelid", channel,
                "devicetype", request.param("devicetype"));
        boolean ok = id != null && !id.isEmpty();
        if (ok) {
            devices.put(id, device);
        }
        return Backend.ok(map("appclientidsuccess", ok, "bdusersuccess", ok && user != null && !user.isEmpty(),
                "bdchanelidsuccess", ok && channel != null && !channel.isEmpty()));
    }

    private Object errorLog(Backend.Request request) {
        errorLogs.add(map("pid", request.param("pid"), "ChildId", request.param("ChildId"),
                "ExceptionType", request.param("ExceptionType"), "ExceptionDes", request.param("ExceptionDes")));
        return Backend.ok(map("success", true));
    }

    private Object compareVersion(Backend.Request request) {
        versionChecks.add(request.param("currentversion"));
        int current;
        try {
            current = Integer.parseInt(String.valueOf(request.param("currentversion")).trim());
        } catch (NumberFormatException e) {
            throw new Backend.Refusal(2, "版本号不正确");
        }
        boolean newer = latestVersion > current;
        return Backend.ok(map("IsCan", newer ? "0" : "1", "success", newer ? "false" : "true",
                "version", latestVersionName,
                "DownLoadUrl", newer ? backend.url() + "/" + HOST + seed.getJSONObject("version").getString("apk") : ""));
    }

    private Object pushMessages(Backend.Request request) {
        Inbox inbox = inbox(request);
        List<JSONObject> pending = new ArrayList<>(inbox.unpushed);
        inbox.unpushed.clear();
        return Backend.ok(pending);
    }

    private Object systemMessages(Backend.Request request) {
        Inbox inbox = inbox(request);
        JSONArray shown = new JSONArray();
        for (Object m : seed.getJSONArray("systemMessages")) {
            if (!inbox.hiddenSystem.contains(((JSONObject) m).getString("msgid"))) {
                shown.add(m);
            }
        }
        return Backend.ok(shown);
    }

    private Object removeMessage(Backend.Request request) {
        Inbox inbox = inbox(request);
        String msgid = request.param("msgid");
        boolean removed = inbox.messages.removeIf(m -> m.getString("msgid").equals(msgid));
        inbox.unpushed.removeIf(m -> m.getString("msgid").equals(msgid));
        if (!removed) {
            for (Object m : seed.getJSONArray("systemMessages")) {
                if (((JSONObject) m).getString("msgid").equals(msgid)) {
                    removed = inbox.hiddenSystem.add(msgid);
                }
            }
        }
        if (!removed) {
            throw new Backend.Refusal(2, "消息不存在或已删除");
        }
        return Backend.ok(map("success", true));
    }

    /** The bean.Main reply: {rm, error, dto{...lists}}. */
    private Object main(Object... lists) {
        JSONObject reply = Backend.ok(map(lists));
        reply.put("error", "");
        return reply;
    }

    /** Seed items of a list with their image and page addresses on this stand-in. */
    private List<JSONObject> items(String list) {
        List<JSONObject> items = new ArrayList<>();
        for (Object o : seed.getJSONArray(list)) {
            JSONObject item = ((JSONObject) o).clone();
            item.put("ImageUrl", address(item.getString("ImageUrl")));
            item.put("Url", address("/Article/Detail?id=" + item.getIntValue("Id")));
            item.put("Enabled", true);
            items.add(item);
        }
        return items;
    }

    private List<JSONObject> category(int dictItemId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : items("articles")) {
            if (a.getIntValue("DictItemId") == dictItemId) {
                found.add(a);
            }
        }
        found.sort((a, b) -> b.getString("CreateTime").compareTo(a.getString("CreateTime")));
        return found;
    }

    /** Articles the editors suggest (the home's hot articles), or the others (discover's news), newest first. */
    private List<JSONObject> suggested(boolean suggested) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : items("articles")) {
            if (a.getBooleanValue("IsSuggest") == suggested) {
                found.add(a);
            }
        }
        found.sort((a, b) -> b.getString("CreateTime").compareTo(a.getString("CreateTime")));
        return found;
    }

    private static <T> List<T> page(List<T> all, int pageIndex) {
        int from = Math.max(0, (pageIndex - 1) * PAGE);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    private Object articlesOfCategory(Backend.Request request) {
        int category = number(request.param("DictItemId"));
        return main("article", page(category(category), Math.max(1, number(request.param("pageIndex")))));
    }

    private Object articlePage(Backend.Request request) {
        int id = number(request.param("id"));
        List<JSONObject> pages = items("articles");
        pages.addAll(items("banners"));
        pages.addAll(items("findBanners"));
        for (JSONObject a : pages) {
            if (a.getIntValue("Id") == id) {
                return "<html><body><h1>" + a.getString("Title") + "</h1><p>" + a.getString("Description") + "</p></body></html>";
            }
        }
        throw new Backend.Refusal(404, "文章不存在");
    }

    private Object tutorialTask(Backend.Request request) {
        String pid = request.param("ParentId");
        account(pid);
        JSONObject task = tutorialTasks.computeIfAbsent(pid, p -> map("Id", String.valueOf(++lastTaskId), "ParentId", p, "done", false));
        JSONObject reply = new JSONObject(true);
        reply.put("value", task.getBooleanValue("done") ? "" : JSON.toJSONString(map("Id", task.getString("Id"), "ParentId", pid)));
        return reply;
    }

    private Object completeTutorial(Backend.Request request) {
        JSONObject task = tutorialTasks.get(String.valueOf(request.param("ParentId")));
        if (task == null || !task.getString("Id").equals(request.param("Id"))) {
            throw new IllegalArgumentException("没有这个任务");
        }
        task.put("done", true);
        JSONObject reply = new JSONObject(true);
        reply.put("value", "true");
        return reply;
    }

    private Object foundTypes(Backend.Request request) {
        JSONArray types = new JSONArray();
        for (Object o : seed.getJSONArray("categories")) {
            JSONObject c = (JSONObject) o;
            types.add(map("columnId", String.valueOf(c.getIntValue("id")), "columnName", c.getString("name")));
        }
        return Backend.ok(types);
    }

    private JSONObject found(JSONObject article) {
        return map("title", article.getString("Title"), "description", article.getString("Description"),
                "url", article.getString("Url"), "imageurl", article.getString("ImageUrl"));
    }

    private Object foundTop(Backend.Request request) {
        JSONArray top = new JSONArray();
        for (JSONObject a : items("banners")) {
            top.add(found(a));
        }
        return Backend.ok(top);
    }

    private Object foundNews(Backend.Request request) {
        JSONObject query = JSON.parseObject(request.param("jsonString"));
        JSONArray news = new JSONArray();
        for (JSONObject a : page(category(number(query.getString("DictItemId"))), Math.max(1, query.getIntValue("pageIndex")))) {
            news.add(found(a));
        }
        return Backend.ok(news);
    }

    /** A path on this stand-in, as the app reaches the content host through it. */
    private String address(String path) {
        return backend.url() + "/" + HOST + path;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(String.valueOf(text).trim());
        } catch (NumberFormatException e) {
            throw new Backend.Refusal(2, "参数不正确");
        }
    }

    private static JSONObject map(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }
}
