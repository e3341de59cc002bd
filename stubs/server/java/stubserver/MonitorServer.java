// Stand-in for the school-monitoring server the app talks to (which cannot be had): serves the
// school list, password login, grades, paged classes, class schedules and logout from a data file
// of its own (system property classlive.server.data, default stubs/server/data.json), with real
// tokens issued and revoked. Runs on loopback (127.0.0.1) only.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorServer {

    private static final int PAGE_SIZE = 10;
    private static final List<String> SCHOOL_CALLS = Arrays.asList("service_passwd_login",
            "service_get_grade_list", "service_get_grade_class_list", "service_get_class_schedule",
            "service_user_logout");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final JsonArray schools;
    // token -> host path of the school it was issued for
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private MonitorServer(HttpServer server, JsonArray schools) {
        this.server = server;
        this.schools = schools;
    }

    public static MonitorServer start(int port) throws IOException {
        String file = System.getProperty("classlive.server.data", "stubs/server/data.json");
        JsonArray schools;
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            schools = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("schools");
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final MonitorServer server = new MonitorServer(http, schools);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        MonitorServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        // Runs until killed: the server's thread keeps the JVM alive.
        System.out.println(server.getSchoolListUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getSchoolListUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = params(ex);
            String[] parts = ex.getRequestURI().getPath().substring(1).split("/", -1);
            JsonObject reply = null;
            if (parts.length == 1 && parts[0].equals("service_get_school_list")) {
                reply = result(0, schoolList(), "ok");
            } else if (parts.length == 2 && SCHOOL_CALLS.contains(parts[1])) {
                JsonObject school = findSchool(parts[0]);
                if (school != null) {
                    reply = call(school, parts[1], params);
                }
            }
            byte[] body = (reply == null ? "Not Found" : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply == null
                    ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject call(JsonObject school, String name, Map<String, String> params) {
        String path = school.get("host").getAsString();
        if (name.equals("service_passwd_login")) {
            return login(school, params.get("name"), params.get("passwd"));
        }
        String token = params.get("token");
        if (token == null || !path.equals(tokens.get(token))) {
            return result(2, null, "登录已过期，请重新登录");
        }
        switch (name) {
            case "service_get_grade_list": {
                JsonArray grades = new JsonArray();
                for (JsonElement e : school.getAsJsonArray("grades")) {
                    JsonObject grade = e.getAsJsonObject();
                    JsonObject out = new JsonObject();
                    out.add("id", grade.get("id"));
                    out.add("name", grade.get("name"));
                    out.add("classes", classPage(school, grade, 1));
                    grades.add(out);
                }
                return result(0, grades, "ok");
            }
            case "service_get_grade_class_list": {
                JsonObject grade = find(school.getAsJsonArray("grades"), "id", params.get("grade_id"));
                if (grade == null) {
                    return result(1, null, "年级不存在");
                }
                int page;
                try {
                    page = Integer.parseInt(params.get("page_num"));
                } catch (NumberFormatException e) {
                    page = 0;
                }
                if (page < 1) {
                    return result(1, null, "页码错误");
                }
                return result(0, classPage(school, grade, page), "ok");
            }
            case "service_get_class_schedule":
                return schedule(school, params.get("gid"), params.get("date"));
            default: // service_user_logout
                tokens.remove(token);
                return result(0, null, "ok");
        }
    }

    private JsonObject login(JsonObject school, String name, String passwd) {
        for (JsonElement e : school.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("name").getAsString().equals(name)
                    && account.get("passwd").getAsString().equals(passwd)) {
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                StringBuilder token = new StringBuilder();
                for (byte b : bytes) {
                    token.append(String.format("%02x", b));
                }
                tokens.put(token.toString(), school.get("host").getAsString());
                JsonObject data = new JsonObject();
                data.addProperty("token", token.toString());
                return result(0, data, "ok");
            }
        }
        return result(1, null, "账号或密码错误");
    }

    private JsonArray schoolList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : schools) {
            JsonObject school = e.getAsJsonObject().deepCopy();
            school.remove("accounts");
            school.remove("grades");
            school.addProperty("host", baseUrl(e.getAsJsonObject()));
            list.add(school);
        }
        return list;
    }

    /** One page (1-based, PAGE_SIZE a page) of a grade's classes with their status worked out now. */
    private JsonArray classPage(JsonObject school, JsonObject grade, int page) {
        JsonArray classes = grade.getAsJsonArray("classes");
        JsonArray out = new JsonArray();
        LocalTime now = LocalTime.now();
        boolean open = !now.isBefore(time(school, "monitor_start_time")) && now.isBefore(time(school, "monitor_end_time"));
        JsonObject course = open ? runningCourse(grade, now) : null;
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, classes.size()); i++) {
            JsonObject c = classes.get(i).getAsJsonObject().deepCopy();
            c.add("grade_id", grade.get("id"));
            c.add("grade_name", grade.get("name"));
            c.addProperty("order_value", i + 1);
            String stream = c.get("stream_addr").getAsString();
            if (!stream.contains("://")) {
                c.addProperty("stream_addr", baseUrl(school) + stream);
            }
            c.addProperty("class_status", !open ? 0 : course != null ? 2 : 1);
            c.addProperty("period_name", course != null ? course.get("period_name").getAsString() : "");
            out.add(c);
        }
        return out;
    }

    private JsonObject schedule(JsonObject school, String gid, String date) {
        JsonObject grade = null;
        for (JsonElement e : school.getAsJsonArray("grades")) {
            if (find(e.getAsJsonObject().getAsJsonArray("classes"), "gid", gid) != null) {
                grade = e.getAsJsonObject();
            }
        }
        if (grade == null) {
            return result(1, null, "班级不存在");
        }
        LocalDate day;
        try {
            day = LocalDate.parse(date == null ? "" : date);
        } catch (DateTimeParseException e) {
            return result(1, null, "日期格式错误");
        }
        LocalDateTime now = LocalDateTime.now();
        JsonArray courses = new JsonArray();
        JsonArray timetable = grade.getAsJsonArray("timetable");
        for (int i = 0; i < timetable.size(); i++) {
            JsonObject course = timetable.get(i).getAsJsonObject().deepCopy();
            boolean ended = LocalDateTime.of(day, time(course, "end_time")).isBefore(now);
            course.addProperty("video_url", ended
                    ? baseUrl(school) + "replay/" + gid + "/" + day + "/" + (i + 1) + ".mp4" : "");
            courses.add(course);
        }
        return result(0, courses, "ok");
    }

    private static JsonObject runningCourse(JsonObject grade, LocalTime now) {
        for (JsonElement e : grade.getAsJsonArray("timetable")) {
            JsonObject course = e.getAsJsonObject();
            if (!now.isBefore(time(course, "start_time")) && now.isBefore(time(course, "end_time"))) {
                return course;
            }
        }
        return null;
    }

    private JsonObject findSchool(String path) {
        return find(schools, "host", path);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String baseUrl(JsonObject school) {
        return getSchoolListUrl() + school.get("host").getAsString() + "/";
    }

    private static LocalTime time(JsonObject o, String key) {
        return LocalTime.parse(o.get(key).getAsString());
    }

    private static JsonObject result(int code, JsonElement data, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.add("data", data);
        result.addProperty("msg", msg);
        return result;
    }

    /** Query parameters plus those of an x-www-form-urlencoded body, UTF-8. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        parse(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parse(String s, Map<String, String> params) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
