/*
 * Stand-in for the vehicle-test platform backend that the app calls at http://server.example:9909
 * and http://api.example:9909 (both names point here through stubs/hosts). It serves every path in
 * shared/server-api.md on 127.0.0.1:9909 and answers {code, message, data} from the request and
 * its own state: users, booked vehicles and each test process's steps come from
 * stubs/backend-data.json; tokens, flows, step states, random/video events and uploads live in
 * memory. It also serves the example pictures (demoImg) that the app fetches from
 * http://server.example and http://monitor.example, on 127.0.0.1:80: a GET of a demoImg path
 * answers with the image file under stubs/images at that path, 404 for a path it doesn't hold.
 * start() reloads the data file and forgets all state, so tests start fresh.
 *
 * Step states as the app reads them: 1 to start, 2 running, 3 photos uploaded, 4 ended. A step
 * with isEnd 0 is automatic: once started (and its test photos uploaded, if isTestPhoto is 1) it
 * has the data file's result, which /cmdResult reports; a reported pass moves on to the next step,
 * a fail waits for /appOperate (retest or skip). A step with isEnd 1 ends by hand (/cmdConfirm
 * oper 1) with the data file's result, which /cmdResult then reports in the same way. Every /cmd
 * reply of a running flow carries the vehicle's live data. Confirming the FINISH step ends the flow.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class BackendStub {

    public static final int PORT = 9909;
    public static final int IMAGE_PORT = 80;
    private static final Object LOCK = new Object();
    private static final Gson GSON = new Gson();
    private static final List<String> STEP_PATHS = Arrays.asList("/app/v2/cmdConfirm", "/app/v2/appOperate",
            "/app/v2/userConfirm", "/app/v2/userInput", "/app/v2/uploadPhoto", "/app/v2/uploadVideo");

    private static HttpServer server, imageServer;
    private static Path images;                                              // the demoImg paths' files
    private static JsonObject data;
    private static final Map<String, String> tokens = new HashMap<>();       // token -> username
    private static final Set<String> replaced = new HashSet<>();             // tokens whose flow was taken over
    private static final List<Flow> flows = new ArrayList<>();
    private static final Map<String, Flow> current = new HashMap<>();        // token -> flow it opened last
    private static final Map<String, String> lastHeaders = new HashMap<>();  // lat/lng of the last request
    private static final Map<String, Integer> uploads = new HashMap<>();     // photo or video name -> bytes

    /** One running or finished test flow of a booked vehicle. */
    static class Flow {
        String id, flowNo, owner, user, licensePlate;
        JsonObject vehicle;
        long startedAt = System.currentTimeMillis();
        List<Step> steps = new ArrayList<>();
        int cur;
        boolean finished;
    }

    /** One step of a flow, as defined in the data file plus its state. */
    static class Step {
        JsonObject def;
        String id, startTime = "", endTime = "", endType = "";
        int state = 1, isPass, attempt;
        long startedAt, eventAt;
        boolean photosUploaded, randomOut, tipOut, randomReported, videoOut;

        int intOf(String key) {
            return def.has(key) ? def.get(key).getAsInt() : 0;
        }
    }

    /** One form field or multipart part. */
    static class Part {
        String name, fileName;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : "stubs/backend-data.json");
        System.out.println("backend stand-in listening on 127.0.0.1:" + PORT);
    }

    public static void start() throws IOException {
        start(System.getProperty("backend.data", "stubs/backend-data.json"));
    }

    /** (Re)starts the server with fresh state read from dataFile. */
    public static synchronized void start(String dataFile) throws IOException {
        stop();
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        synchronized (LOCK) {
            data = GSON.fromJson(text, JsonObject.class);
            tokens.clear();
            replaced.clear();
            flows.clear();
            lastHeaders.clear();
            uploads.clear();
            current.clear();
            // A vehicle booked as isTest 2 is already being tested on some other phone.
            for (JsonElement v : data.getAsJsonArray("vehicles")) {
                if (v.getAsJsonObject().get("isTest").getAsInt() == 2) {
                    openFlow(v.getAsJsonObject(), "", "", v.getAsJsonObject().get("flowNo").getAsString());
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", BackendStub::handle);
        server.start();
        images = Paths.get(dataFile).toAbsolutePath().getParent().resolve("images");
        imageServer = HttpServer.create(new InetSocketAddress("127.0.0.1", IMAGE_PORT), 0);
        imageServer.createContext("/", BackendStub::image);
        imageServer.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (imageServer != null) {
            imageServer.stop(0);
            imageServer = null;
        }
    }

    /** The lat or lng header of the last request that carried one, or null. */
    public static String lastHeader(String name) {
        synchronized (LOCK) {
            return lastHeaders.get(name);
        }
    }

    /** Size in bytes of the last uploaded photo or video with this name, or -1. */
    public static int uploadedSize(String name) {
        synchronized (LOCK) {
            Integer size = uploads.get(name);
            return size == null ? -1 : size;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        JsonObject reply;
        synchronized (LOCK) {
            try {
                reply = answer(exchange.getRequestURI().getPath(), exchange.getRequestHeaders(), body);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = fail("500", "服务器内部错误");
            }
        }
        send(exchange, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /** A GET of a demoImg path: the image file at that path under stubs/images, or 404. */
    private static void image(HttpExchange exchange) throws IOException {
        Path file = images.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(images) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "image/jpeg", Files.readAllBytes(file));
    }

    private static JsonObject answer(String path, Headers headers, byte[] body) {
        String contentType = headers.getFirst("Content-Type");
        List<Part> parts = contentType != null && contentType.startsWith("multipart/")
                ? multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9))
                : form(body);
        String auth = headers.getFirst("Authorization");
        String token = auth != null && auth.startsWith("Basic ") ? auth.substring(6).trim() : "";
        String lat = headers.getFirst("lat"), lng = headers.getFirst("lng");
        if (lat != null && lng != null) {
            lastHeaders.put("lat", lat);
            lastHeaders.put("lng", lng);
        }

        if (path.equals("/user/login")) {
            return login(param(parts, "username"), param(parts, "password"));
        }
        if (replaced.contains(token)) {
            return fail("100", "流程已被其他手机接管");
        }
        String user = tokens.get(token);
        if (user == null) {
            return fail("2", "登录已失效，请重新登录");
        }
        Flow flow = currentFlow(token);
        Step step = flow == null ? null : flow.steps.get(flow.cur);
        String instructionId = param(parts, "instructionId");
        JsonObject d = new JsonObject();
        switch (path) {
            case "/user/info":
                for (JsonElement u : data.getAsJsonArray("users")) {
                    if (u.getAsJsonObject().get("username").getAsString().equals(user)) {
                        JsonObject info = u.getAsJsonObject().deepCopy();
                        info.remove("password");
                        d.add("userinfo", info);
                    }
                }
                return ok(d);
            case "/user/logout":
                tokens.remove(token);
                return ok(d);
            case "/app/v2/vehicleOrder": {
                JsonArray list = new JsonArray();
                for (JsonElement v : data.getAsJsonArray("vehicles")) {
                    JsonObject row = v.getAsJsonObject().deepCopy();
                    row.remove("hour");
                    row.remove("realData");
                    list.add(row);
                }
                d.add("list", list);
                return ok(d);
            }
            case "/app/v2/vehicleInput":
            case "/app/v2/recheckVehicleInput": {
                boolean recheck = path.endsWith("recheckVehicleInput");
                String key = recheck ? "flowNo" : "vin";
                JsonObject vehicle = null;
                for (JsonElement v : data.getAsJsonArray("vehicles")) {
                    if (v.getAsJsonObject().get(key).getAsString().equals(param(parts, key))
                            && !param(parts, key).isEmpty()) {
                        vehicle = v.getAsJsonObject();
                    }
                }
                if (vehicle == null) {
                    return fail("1", recheck ? "未找到该流程的预约车辆" : "未找到该VIN号的预约车辆");
                }
                Flow opened = openFlow(vehicle, token, user, recheck ? param(parts, "flowNo") : "");
                if (!recheck && !param(parts, "licPlate").isEmpty()) {
                    opened.licensePlate = param(parts, "licPlate");
                }
                d.addProperty("flowNo", opened.flowNo);
                d.addProperty("hour", vehicle.get("hour").getAsInt());
                return ok(d);
            }
            case "/app/v2/currentFlow":
                if (flow == null) {
                    JsonObject none = new JsonObject();
                    none.addProperty("flowNo", "");
                    d.add("flow", none);
                    d.addProperty("startTime", "");
                } else {
                    d.add("flow", flowJson(flow));
                    d.addProperty("startTime", time(flow.startedAt));
                }
                return ok(d);
            case "/app/v2/queryTestRecord": {
                String flowNo = param(parts, "flowNo");
                JsonArray list = new JsonArray();
                for (Flow f : flows) {
                    boolean wanted = flowNo.isEmpty()
                            ? (flow != null ? f == flow : user.equals(f.user))
                            : f.flowNo.equals(flowNo);
                    if (wanted) {
                        addRecords(f, list);
                    }
                }
                d.add("list", list);
                return ok(d);
            }
            case "/app/v2/cmd":
                return ok(order(flow, step, instructionId, param(parts, "eventId")));
            case "/app/v2/cmdResult": {
                int resultCode = 0, type = 0;
                String eventId = param(parts, "eventId");
                if (step != null && step.randomOut && !step.randomReported && eventId.equals(step.id + "_R")) {
                    step.randomReported = true;
                    resultCode = step.def.getAsJsonObject("randomEvent").get("result").getAsInt();
                    type = 2;
                } else if (step != null && step.id.equals(instructionId)) {
                    if (step.state != 4 && step.intOf("isEnd") == 0 && step.startedAt > 0
                            && (step.intOf("isTestPhoto") != 1 || step.photosUploaded)) {
                        end(step, step.intOf("result"), "0");
                    }
                    resultCode = step.state == 4 ? step.isPass : 0;
                    if (step.state == 4 && step.isPass != 2) {
                        advance(flow);
                    }
                }
                d.addProperty("resultCode", resultCode);
                d.addProperty("type", type);
                return ok(d);
            }
            case "/app/v2/randomEvents": {
                JsonArray list = new JsonArray();
                for (Flow f : flows) {
                    if (f.flowNo.equals(param(parts, "flowNo")) || (f == flow && param(parts, "flowNo").isEmpty())) {
                        for (Step s : f.steps) {
                            if (s.randomOut) {
                                JsonObject record = new JsonObject();
                                record.add("name", s.def.getAsJsonObject("randomEvent").get("name"));
                                record.add("result", s.randomReported
                                        ? s.def.getAsJsonObject("randomEvent").get("result") : new JsonPrimitive(0));
                                list.add(record);
                            }
                        }
                    }
                }
                d.add("list", list);
                return ok(d);
            }
            case "/app/v2/flowFinish":
                for (Flow f : flows) {
                    if (!f.finished && f.flowNo.equals(param(parts, "flowNo"))) {
                        finish(f);
                        return ok(d);
                    }
                }
                return fail("1", "流程不存在或已结束");
            default:
                break;
        }

        // The calls below act on the flow's current step, named by the phone.
        if (!STEP_PATHS.contains(path)) {
            return fail("404", "接口不存在: " + path);
        }
        String id = path.equals("/app/v2/cmdConfirm") ? param(parts, "id") : instructionId;
        if (step == null || !step.id.equals(id)) {
            return fail("1", "步骤不存在或已变更");
        }
        switch (path) {
            case "/app/v2/cmdConfirm": {
                String oper = param(parts, "oper");
                if (oper.equals("0") && step.def.get("code").getAsString().equals("FINISH")) {
                    end(step, 1, "0");
                    finish(flow);
                } else if (oper.equals("0") && step.startedAt == 0) {
                    step.state = 2;
                    step.startedAt = System.currentTimeMillis();
                    step.startTime = time(step.startedAt);
                } else if (oper.equals("1")) {
                    end(step, step.intOf("result"), oper);
                } else if (oper.equals("2")) {
                    end(step, 0, oper);
                    advance(flow);
                }
                return ok(d);
            }
            case "/app/v2/appOperate":
                if (param(parts, "state").equals("1")) {
                    Step again = newStep(flow, step.def, flow.cur, step.attempt + 1);
                    flow.steps.set(flow.cur, again);
                } else if (param(parts, "state").equals("2")) {
                    end(step, step.isPass, "2");
                    advance(flow);
                }
                return ok(d);
            case "/app/v2/uploadPhoto":
            case "/app/v2/uploadVideo": {
                boolean video = path.endsWith("uploadVideo");
                List<String> names = new ArrayList<>();
                List<Part> files = new ArrayList<>();
                for (Part p : parts) {
                    if (p.name.equals(video ? "videoName" : "photoName")) {
                        names.add(p.text());
                    } else if (p.name.equals(video ? "video" : "photos") && p.fileName != null) {
                        files.add(p);
                    }
                }
                for (int i = 0; i < names.size(); i++) {
                    if (i >= files.size() || files.get(i).bytes.length == 0) {
                        return fail("1", (video ? "视频" : "照片") + "“" + names.get(i) + "”没有上传文件");
                    }
                }
                if (names.isEmpty()) {
                    return fail("1", video ? "没有上传视频" : "没有上传照片");
                }
                for (int i = 0; i < names.size(); i++) {
                    uploads.put(names.get(i), files.get(i).bytes.length);
                }
                if (!video && (step.state == 1 || step.state == 2)) {
                    step.photosUploaded = step.state == 2;
                    step.state = 3;
                }
                return ok(d);
            }
            default:
                return ok(d);
        }
    }

    private static JsonObject login(String username, String password) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("username").getAsString().equals(username)
                    && user.get("password").getAsString().equals(password)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, username);
                JsonObject d = new JsonObject();
                d.addProperty("access_token", token);
                return ok(d);
            }
        }
        return fail("1", "用户名或密码错误");
    }

    /** The token's running flow, or null. */
    private static Flow currentFlow(String token) {
        Flow f = current.get(token);
        return f != null && !f.finished && f.owner.equals(token) ? f : null;
    }

    /**
     * Opens a flow for the vehicle, or takes over the one running for it: the former owner's
     * token gets code 100 from then on.
     */
    private static Flow openFlow(JsonObject vehicle, String token, String user, String flowNo) {
        for (Flow f : flows) {
            if (!f.finished && f.vehicle == vehicle) {
                if (!f.owner.equals(token) && tokens.containsKey(f.owner)) {
                    replaced.add(f.owner);
                }
                f.owner = token;
                f.user = user;
                current.put(token, f);
                return f;
            }
        }
        Flow f = new Flow();
        f.id = String.valueOf(flows.size() + 1);
        f.flowNo = !flowNo.isEmpty() ? flowNo
                : "F" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%03d", flows.size() + 1);
        f.owner = token;
        f.user = user;
        f.vehicle = vehicle;
        f.licensePlate = vehicle.get("licensePlate").getAsString();
        JsonArray defs = data.getAsJsonObject("processes").getAsJsonArray(vehicle.get("testProcess").getAsString());
        for (int i = 0; i < defs.size(); i++) {
            f.steps.add(newStep(f, defs.get(i).getAsJsonObject(), i, 0));
        }
        vehicle.addProperty("isTest", 2);
        vehicle.addProperty("flowNo", f.flowNo);
        flows.add(f);
        current.put(token, f);
        return f;
    }

    private static Step newStep(Flow f, JsonObject def, int index, int attempt) {
        Step s = new Step();
        s.def = def;
        s.attempt = attempt;
        s.id = f.flowNo + "_" + (index + 1) + "_" + attempt;
        return s;
    }

    private static void end(Step s, int isPass, String endType) {
        s.state = 4;
        s.isPass = isPass;
        s.endType = endType;
        s.endTime = time(System.currentTimeMillis());
    }

    private static void advance(Flow f) {
        if (f.cur + 1 < f.steps.size()) {
            f.cur++;
        } else {
            finish(f);
        }
    }

    private static void finish(Flow f) {
        f.finished = true;
        f.vehicle.addProperty("isTest", 1);
    }

    /**
     * What /cmd hands out: the current step when the phone does not hold it yet; while the step
     * runs, its random event, then that event's tip, then its video event, each once; otherwise
     * nothing new. Each reply carries the vehicle's live data (realData) as of now.
     */
    private static JsonObject order(Flow flow, Step step, String instructionId, String eventId) {
        JsonObject d = new JsonObject();
        if (step == null) {
            return d;
        }
        JsonObject random = step.def.getAsJsonObject("randomEvent");
        JsonObject video = step.def.getAsJsonObject("videoEvent");
        boolean running = step.state == 2 || step.state == 3;
        if (!step.id.equals(instructionId)) {
            d.addProperty("type", 0);
            d.add("stepBean", stepJson(flow, step));
        } else if (running && random != null && !step.randomOut) {
            step.randomOut = true;
            step.eventAt = System.currentTimeMillis();
            d.addProperty("type", 2);
            d.add("randomEvent", eventJson(step, random, "_R"));
        } else if (running && random != null && !step.tipOut && random.has("tip") && eventId.equals(step.id + "_R")) {
            step.tipOut = true;
            d.addProperty("type", 2);
            d.add("randomEventTip", random.get("tip"));
        } else if (running && video != null && !step.videoOut) {
            step.videoOut = true;
            step.eventAt = System.currentTimeMillis();
            d.addProperty("type", 3);
            d.add("videoEvent", eventJson(step, video, "_V"));
        }
        if (flow.vehicle.has("realData")) {
            JsonObject realData = flow.vehicle.getAsJsonObject("realData").deepCopy();
            realData.addProperty("realTime", time(System.currentTimeMillis()));
            d.add("realData", realData);
        }
        return d;
    }

    private static JsonObject eventJson(Step step, JsonObject def, String suffix) {
        JsonObject e = new JsonObject();
        e.addProperty("id", step.id + suffix);
        e.addProperty("instructionId", step.id);
        for (String key : new String[]{"code", "name", "note", "demoImg", "time"}) {
            if (def.has(key)) {
                e.add(key, def.get(key));
            }
        }
        e.addProperty("residueTime", def.get("time").getAsInt());
        e.addProperty("startTime", time(step.eventAt));
        if (suffix.equals("_R")) {
            e.addProperty("randomResult", 0);
        }
        return e;
    }

    private static JsonObject stepJson(Flow flow, Step s) {
        JsonObject j = s.def.deepCopy();
        for (String key : new String[]{"stage", "result", "randomEvent", "videoEvent"}) {
            j.remove(key);
        }
        j.addProperty("id", s.id);
        j.addProperty("flowNo", flow.flowNo);
        j.addProperty("state", s.state);
        j.addProperty("isPass", s.isPass);
        j.addProperty("stepResult", s.isPass);
        j.addProperty("endType", s.endType);
        j.addProperty("residueStepTime", residueSeconds(s));
        return j;
    }

    private static int residueSeconds(Step s) {
        int total = s.intOf("endTime") * 60;
        if (s.startedAt == 0 || s.state == 4) {
            return total;
        }
        return Math.max(0, total - (int) ((System.currentTimeMillis() - s.startedAt) / 1000));
    }

    private static JsonObject flowJson(Flow f) {
        JsonObject j = new JsonObject();
        j.addProperty("id", f.id);
        j.addProperty("flowNo", f.flowNo);
        for (String key : new String[]{"announce", "appointDate", "vin", "vehType"}) {
            j.add(key, f.vehicle.get(key));
        }
        j.addProperty("licensePlate", f.licensePlate);
        j.add("process", f.vehicle.get("testProcess"));
        long minutes = (System.currentTimeMillis() - f.startedAt) / 60000;
        j.addProperty("residueTime", Math.max(0, f.vehicle.get("hour").getAsInt() * 60 - (int) minutes));
        j.add("stepBean", stepJson(f, f.steps.get(f.cur)));
        return j;
    }

    /** Appends the flow's records: a header row per stage, then a "-" row per step. */
    private static void addRecords(Flow f, JsonArray list) {
        String stage = null;
        for (Step s : f.steps) {
            String stepStage = s.def.has("stage") ? s.def.get("stage").getAsString() : null;
            if (stepStage != null && !stepStage.equals(stage)) {
                list.add(record(stepStage, 0, 0, "", "", stepStage, 0));
            }
            stage = stepStage;
            list.add(record(s.def.get("name").getAsString(), s.state, s.isPass, s.startTime, s.endTime,
                    s.def.get("orderStep").getAsString(), (residueSeconds(s) + 59) / 60));
        }
    }

    private static JsonObject record(String name, int state, int isPass, String start, String end,
                                     String orderStep, int residueTime) {
        JsonObject r = new JsonObject();
        r.addProperty("name", name);
        r.addProperty("state", state);
        r.addProperty("isPass", isPass);
        r.addProperty("startTime", start);
        r.addProperty("endTime", end);
        r.addProperty("orderStep", orderStep);
        r.addProperty("residueTime", residueTime);
        return r;
    }

    private static JsonObject ok(JsonObject d) {
        JsonObject r = new JsonObject();
        r.addProperty("code", "0");
        r.addProperty("message", "成功");
        r.add("data", d);
        return r;
    }

    private static JsonObject fail(String code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        return r;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String param(List<Part> parts, String name) {
        for (Part p : parts) {
            if (p.name.equals(name)) {
                return p.text();
            }
        }
        return "";
    }

    private static List<Part> form(byte[] body) {
        List<Part> parts = new ArrayList<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            Part p = new Part();
            try {
                p.name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                p.bytes = URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8")
                        .getBytes(StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            parts.add(p);
        }
        return parts;
    }

    /** multipart/form-data: parts split on "--boundary", headers and content split on a blank line. */
    private static List<Part> multipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        // ISO-8859-1 maps each byte to one char, so the text can be cut and turned back into bytes.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String[] chunks = raw.split("--" + Pattern.quote(boundary.replace("\"", "")), -1);
        for (int i = 1; i < chunks.length; i++) {
            String chunk = chunks[i];
            if (chunk.startsWith("--")) {
                break;
            }
            int split = chunk.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = chunk.substring(0, split);
            String content = chunk.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Part p = new Part();
            p.name = headerValue(head, "name");
            p.fileName = headerValue(head, "filename");
            p.bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (p.name != null) {
                parts.add(p);
            }
        }
        return parts;
    }

    private static String headerValue(String head, String key) {
        int at = head.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        String value = head.substring(from, head.indexOf('"', from));
        return new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
