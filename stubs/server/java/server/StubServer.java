/*
 * Stand-in for the app's server (greenbus-webapp), which can't be had here: a small working
 * replacement that answers the app's requests from its own state, loaded from data.json beside it.
 * It listens on 127.0.0.1 and takes requests in proxy form (an absolute URL in the request line),
 * so the app reaches it through the JVM's http.proxyHost / http.proxyPort.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class StubServer {
    private static final String PREFIX = "/greenbus-webapp/openapi/";

    private final JSONObject data;
    private final String today = LocalDate.now().toString();
    /** The code last sent to each phone. */
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;

    public StubServer(String dataFile) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        new StubServer(args.length > 1 ? args[1] : "stubs/server/data.json").start(Integer.parseInt(args[0]));
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("stub server on 127.0.0.1:" + port);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(pair.substring(0, eq < 0 ? pair.length() : eq),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Object answer = path.startsWith(PREFIX) ? answer(path.substring(PREFIX.length()), query) : null;
        byte[] body = answer == null ? new byte[0] : JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String action, Map<String, String> q) {
        JSONObject run = first("runs", "linetimeId", q.get("linetimeId"));
        switch (action) {
            case "app!driverVersion.excsec":
                return ok(data.getJSONObject("version"));
            case "app!sendValidcode.excsec": {
                if (first("drivers", "username", q.get("telphone")) == null) {
                    return fail("该手机号不是司机账号");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(q.get("telphone"), code);
                System.out.println("SMS to " + q.get("telphone") + ": 验证码 " + code);
                return ok(null);
            }
            case "app!driverLoginValid.excsec": {
                JSONObject driver = first("drivers", "username", q.get("telphone"));
                if (driver == null || !q.get("validCode").equals(codes.get(q.get("telphone")))) {
                    return fail("验证码错误");
                }
                driver.put("pushKey", q.get("pushKey"));
                return ok(driver);
            }
            case "app!driverLinetimes.excsec": {
                JSONArray runs = new JSONArray();
                for (JSONObject each : where("runs", "driverId", q.get("driverId"))) {
                    JSONObject row = new JSONObject(new HashMap<>(each));
                    row.remove("sites");
                    runs.add(row);
                }
                return ok(runs);
            }
            case "app!getSysconfig.excsec":
                return ok(data.getJSONObject("sysconfig"));
            case "app!driverLinetimeDetail.excsec": {
                if (run == null) {
                    return fail("班次不存在");
                }
                JSONObject detail = new JSONObject();
                detail.put("status", run.getIntValue("status"));
                detail.put("runDate", today);
                detail.put("siteStr", run.getJSONArray("sites"));
                return ok(detail);
            }
            case "app!driverGo.excsec":
                return move(run, 0, 1, "班次已发车");
            case "app!driverToSite.excsec": {
                if (run == null || run.getIntValue("status") != 1) {
                    return fail("班次不在行驶中");
                }
                run.put("lastSiteId", q.get("siteId"));
                System.out.println("run " + q.get("linetimeId") + " at " + q.get("siteName"));
                return ok(null);
            }
            case "app!setLineTimePosition.excsec": {
                if (run == null) {
                    return fail("班次不存在");
                }
                run.put("longitude", q.get("longitude"));
                run.put("latitude", q.get("latitude"));
                return ok(null);
            }
            case "app!driverEnd.excsec": {
                Map<String, Object> answer = move(run, 1, 2, "班次不在行驶中");
                if (Boolean.TRUE.equals(answer.get("success"))) {
                    data.getJSONArray("records").add(record(run));
                }
                return answer;
            }
            case "app!driverLinetimeRecords.excsec":
                return ok(records(q.get("driverId"), Integer.parseInt(q.get("pageNo")), Integer.parseInt(q.get("pageSize"))));
            default:
                return null;
        }
    }

    /** Moves the run's status from one value to the next, or fails with the message. */
    private Map<String, Object> move(JSONObject run, int from, int to, String message) {
        if (run == null || run.getIntValue("status") != from) {
            return fail(message);
        }
        run.put("status", to);
        return ok(null);
    }

    private JSONObject record(JSONObject run) {
        int nums = 0;
        for (Object site : run.getJSONArray("sites")) {
            nums += ((JSONObject) site).getIntValue("upNums");
        }
        JSONObject record = new JSONObject();
        record.put("driverId", run.get("driverId"));
        record.put("runDate", today);
        record.put("linetimeId", run.get("linetimeId"));
        record.put("startTime", run.get("startTime"));
        record.put("endTime", run.get("endTime"));
        record.put("nums", nums);
        record.put("ticketFee", new BigDecimal(run.getString("price")).multiply(BigDecimal.valueOf(nums)));
        return record;
    }

    /** The driver's records grouped by day, newest day first, pageSize days a page. */
    private List<JSONObject> records(String driverId, int pageNo, int pageSize) {
        TreeMap<String, JSONArray> days = new TreeMap<>();
        for (JSONObject record : where("records", "driverId", driverId)) {
            days.computeIfAbsent(record.getString("runDate"), day -> new JSONArray()).add(record);
        }
        List<JSONObject> page = new ArrayList<>();
        int skip = (pageNo - 1) * pageSize;
        for (Map.Entry<String, JSONArray> day : days.descendingMap().entrySet()) {
            if (skip-- <= 0 && page.size() < pageSize) {
                JSONObject group = new JSONObject();
                group.put("runDate", day.getKey());
                group.put("linetimeRecordVOs", day.getValue());
                page.add(group);
            }
        }
        return page;
    }

    /** The rows of that part of the data whose key has that value. */
    private List<JSONObject> where(String part, String key, String value) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object each : data.getJSONArray(part)) {
            if (((JSONObject) each).getString(key).equals(value)) {
                rows.add((JSONObject) each);
            }
        }
        return rows;
    }

    private JSONObject first(String part, String key, String value) {
        List<JSONObject> rows = where(part, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", true);
        answer.put("message", "操作成功");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", false);
        answer.put("message", message);
        return answer;
    }
}
