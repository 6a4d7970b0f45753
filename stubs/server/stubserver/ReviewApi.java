// Part of the stand-in server (stubs/server) for the app's review API and ERP servers, which can't be had here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.*;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refused;

/** The review API (base http://review.example/api/): version check, login, stores, questionnaires, answers, uploads. */
public final class ReviewApi {

    /** An uploaded file as it arrived. */
    static final class Upload {
        final String name, type;
        final byte[] bytes;

        Upload(String name, String type, byte[] bytes) { this.name = name; this.type = type; this.bytes = bytes; }
    }

    private final JsonObject version;
    private final byte[] apk;
    private final List<JsonObject> users, stores, questionnaires;
    private final Map<String, String> tokens = new HashMap<>(); // token -> login_user
    private final List<JsonObject> answers = new ArrayList<>();
    private final Map<String, Upload> files = new HashMap<>();

    ReviewApi(JsonObject seed) {
        version = seed.getAsJsonObject("version");
        apk = new byte[version.get("apkSize").getAsInt()];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + (i >> 8));
        users = objects(seed, "users");
        stores = objects(seed, "stores");
        questionnaires = objects(seed, "questionnaires");
    }

    /** Answers one call, or null for an unknown path. */
    JsonElement handle(Call c) {
        switch (c.key) {
            case "index/getLatestVersion": return latestVersion(c);
            case "login/login": return login(c);
            case "index/storeList": return storeList(c);
            case "index/signIn": return signIn(c);
            case "index/questionnaireList": return questionnaireList(c);
            case "index/questionnaireDetails": return questionnaireDetails(c);
            case "index/submitAnswer": return submitAnswer(c);
            default: return null;
        }
    }

    private JsonElement latestVersion(Call c) {
        return obj("versioncode", version.get("versioncode").getAsInt(),
                "url", "http://" + c.host + "/download/" + str(version, "apkName"), "mark", str(version, "mark"));
    }

    private JsonElement login(Call c) {
        String loginUser = c.get("login_user"), password = c.get("password");
        if (loginUser.isEmpty() || password.isEmpty()) throw new Refused("请输入用户名和密码");
        JsonObject user = find(users, "login_user", loginUser);
        if (user == null || !password.equals(str(user, "password"))) throw new Refused("用户名或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, loginUser);
        c.token = token;
        return obj("id", str(user, "id"), "name", str(user, "name"), "login_user", loginUser, "token", token);
    }

    /** Refuses unless login_user and token belong to one login. */
    private void checkToken(Call c) {
        String loginUser = c.get("login_user"), token = c.get("token");
        if (loginUser.isEmpty() || token.isEmpty() || !loginUser.equals(tokens.get(token))) {
            throw new Refused("登录已失效，请重新登录");
        }
        c.token = token;
    }

    private JsonElement storeList(Call c) {
        checkToken(c);
        double lng = c.dbl("lng"), lat = c.dbl("lat");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : stores) {
            double d = distance(lat, lng, s.get("lat").getAsDouble(), s.get("lng").getAsDouble());
            list.add(obj("store_id", str(s, "store_id"), "store_name", str(s, "store_name"),
                    "store_manager", str(s, "store_manager"), "distance", Math.round(d * 10) / 10.0));
        }
        Collections.sort(list, (a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(o);
        return out;
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonObject store(String id) { return must(find(stores, "store_id", id), "门店不存在"); }

    private JsonElement signIn(Call c) {
        checkToken(c);
        JsonObject s = store(c.need("store"));
        return obj("store", str(s, "store_id"), "store_name", str(s, "store_name"));
    }

    private JsonElement questionnaireList(Call c) {
        checkToken(c);
        String store = str(store(c.need("store")), "store_id");
        JsonArray out = new JsonArray();
        for (JsonObject q : questionnaires) {
            JsonArray only = q.getAsJsonArray("stores");
            if (only != null && only.size() > 0 && !contains(only, store)) continue;
            out.add(obj("id", str(q, "id"), "name", str(q, "name"), "store", store, "state", str(q, "state")));
        }
        return out;
    }

    private JsonObject questionnaire(String id) { return must(find(questionnaires, "id", id), "问卷不存在"); }

    private JsonElement questionnaireDetails(Call c) {
        checkToken(c);
        JsonArray out = new JsonArray();
        for (JsonElement e : questionnaire(c.need("id")).getAsJsonArray("questions")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.add("imgs", new JsonArray());
            out.add(o);
        }
        return out;
    }

    private JsonElement submitAnswer(Call c) {
        checkToken(c);
        JsonObject q = questionnaire(c.need("questionnaire_id"));
        if (!"1".equals(str(q, "state"))) throw new Refused("问卷已关闭");
        if (c.get("sign_image").isEmpty()) throw new Refused("缺少签名");
        JsonArray given = c.body == null || !c.body.has("answerData") || !c.body.get("answerData").isJsonArray()
                ? new JsonArray() : c.body.getAsJsonArray("answerData");
        Map<String, JsonObject> questions = new HashMap<>();
        for (JsonElement e : q.getAsJsonArray("questions")) questions.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        Set<String> answered = new HashSet<>();
        for (JsonElement e : given) {
            JsonObject answer = e.getAsJsonObject();
            JsonObject question = questions.get(str(answer, "question_id"));
            if (question == null) throw new Refused("问题不属于该问卷: " + str(answer, "question_id"));
            boolean known = false;
            for (JsonElement choice : question.getAsJsonArray("answer")) {
                known |= str(choice.getAsJsonObject(), "answerId").equals(str(answer, "answer_id"));
            }
            if (!known) throw new Refused("答案不存在: " + str(answer, "answer_id"));
            answered.add(str(answer, "question_id"));
        }
        if (!answered.containsAll(questions.keySet())) throw new Refused("还有问题未作答");
        JsonObject kept = c.body.deepCopy();
        kept.addProperty("answer_no", String.valueOf(answers.size() + 1));
        kept.addProperty("received", new Date().getTime() / 1000);
        answers.add(kept);
        return obj("id", str(kept, "answer_no"));
    }

    /** index/uploadImage: keeps the bytes, answers {url} pointing at this server. */
    JsonElement upload(Call c, Upload upload) {
        if (upload == null || upload.bytes.length == 0) throw new Refused("没有收到文件");
        String ext = upload.name.contains(".") ? upload.name.substring(upload.name.lastIndexOf('.')) : "";
        String name = (files.size() + 1) + "-" + UUID.randomUUID().toString().substring(0, 8) + ext.replaceAll("[^.A-Za-z0-9]", "");
        files.put(name, upload);
        return obj("url", "http://" + c.host + "/api/files/" + name);
    }

    byte[] apk(String name) { return name.equals(str(version, "apkName")) ? apk : null; }

    byte[] file(String name) {
        Upload u = files.get(name);
        return u == null ? null : u.bytes;
    }

    String fileType(String name) {
        Upload u = files.get(name);
        if (u != null && u.type != null && !u.type.contains("octet-stream") && !u.type.contains("form-data")) return u.type;
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    // ---- accessors for tests ----

    /** The answers submitted so far (the posted QuestionnaireAnswerModel JSON plus answer_no). */
    public List<JsonObject> answers() { return new ArrayList<>(answers); }

    /** Bytes of an uploaded file, by its URL or name; null if none. */
    public byte[] uploaded(String urlOrName) { return file(urlOrName.substring(urlOrName.lastIndexOf('/') + 1)); }

    /** The APK bytes served at the version check's url. */
    public byte[] apkBytes() { return apk.clone(); }

    public void setLatestVersionCode(int versionCode) { version.addProperty("versioncode", versionCode); }

    // ---- helpers ----

    /** A JSON object from key, value pairs (String, Number, Boolean or JsonElement values). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : StubServer.GSON.toJsonTree(v));
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e instanceof JsonNull ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static List<JsonObject> objects(JsonObject seed, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    /** The object, or a refusal with msg when it is null. */
    static JsonObject must(JsonObject o, String msg) {
        if (o == null) throw new Refused(msg);
        return o;
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (str(o, key).equals(value)) return o;
        return null;
    }

    static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) if (e.getAsString().equals(value)) return true;
        return false;
    }
}
