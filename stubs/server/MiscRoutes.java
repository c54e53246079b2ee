// Stand-in API server (not the product's): the survey prompt, settings, push registrations and the update check.
package server;

import static server.StandInServer.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The feedback survey (which survey a user is asked, what they said to the prompt, their answers),
 * push registrations (this user's devices and which portals send them which pushes), and the
 * update check. Store keys: miscSurveys, miscSurveyStatuses, miscSurveySubmissions, miscReleases,
 * miscPushDevices, miscPushRegistrations, miscPushOutbox. Dated facts are kept as days before now
 * (…DaysAgo) or, once written, as epoch ms (…At).
 *
 * <p>Besides the app's endpoints, a few that the app does not call and that stand for other
 * parties: a marketer launching a new survey and reading its results, the push service's device
 * list, an event (a form submission, a stream item) that the push service fans out to the devices
 * registered for it, the device's push inbox, and the publisher releasing a version.
 */
final class MiscRoutes {
    private static final long DAY = 86_400_000L;
    private static final List<String> PUSH_TYPES = Arrays.asList("FORM_SUBMISSION", "SOCIAL_MONITORING");
    private static final List<String> SURVEY_STATUSES = Arrays.asList("Opened", "Cancelled");

    private final StandInServer server;
    private final Store store;

    MiscRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        String api = StandInServer.API;
        server.route("GET", api, "/mobileforms/v1/surveys/nps", this::survey);
        server.route("POST", api, "/mobileforms/v1/surveys/status", this::surveyStatus);
        server.route("POST", api, "/mobileforms/v1/surveys/submit", this::surveySubmit);
        server.route("POST", api, "/mobileforms-standin/v1/surveys", this::launchSurvey);
        server.route("GET", api, "/mobileforms-standin/v1/surveys/([^/]+)/results", this::surveyResults);

        server.route("POST", api, "/mobilepush/v1/userRegistrations/register/bourbon/android", this::registerDevice);
        server.route("GET", api, "/mobilepush/v1/userRegistrations/all/(\\d+)", this::registrations);
        server.route("PUT", api, "/mobilepush/v1/userRegistrations/byUser/(\\d+)/([^/]+)", this::enablePush);
        server.route("DELETE", api, "/mobilepush/v1/userRegistrations/byUser/(\\d+)/([^/]+)", this::disablePush);
        server.route("DELETE", api, "/mobilepush/v2/register/android/([^/]+)", this::unregisterDevice);
        server.route("GET", api, "/mobilepush-standin/v1/devices", this::devices);
        server.route("POST", api, "/mobilepush-standin/v1/events", this::pushEvent);
        server.route("GET", api, "/mobilepush-standin/v1/outbox", this::outbox);

        server.route("GET", api, "/mobile/v2/updateAvailable/android", this::updateAvailable);
        server.route("POST", api, "/mobile-standin/v2/releases/android", this::release);
        server.route("DELETE", api, "/mobile-standin/v2/releases/android/(\\d+)", this::withdrawRelease);
    }

    // ---------------------------------------------------------------- small helpers

    private static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o));
    }

    /** When a dated fact happened: its stored epoch ms (key+"At", or "at") or now minus its days (key+"DaysAgo", or "daysAgo"). */
    private static long when(Map<String, Object> m, String key) {
        Object at = m.get(key.isEmpty() ? "at" : key + "At");
        if (at instanceof Number) return ((Number) at).longValue();
        Object days = m.get(key.isEmpty() ? "daysAgo" : key + "DaysAgo");
        return System.currentTimeMillis() - (days instanceof Number ? ((Number) days).longValue() : 0) * DAY;
    }

    private static StandInServer.Refusal refuse(int status, String message) {
        return new StandInServer.Refusal(status, message);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(StandInServer.Req req) {
        Object parsed;
        try {
            parsed = req.json();
        } catch (RuntimeException e) {
            throw refuse(400, "the body is not JSON");
        }
        if (!(parsed instanceof Map)) throw refuse(400, "a JSON object is required");
        return (Map<String, Object>) parsed;
    }

    private static long userId(StandInServer.Req req) {
        return num(req.user.get("userId"));
    }

    /** The user named in the path must be the signed-in one. */
    private static void sameUser(StandInServer.Req req, String pathUserId) {
        if (Long.parseLong(pathUserId) != userId(req)) throw refuse(403, "user " + pathUserId + " is not the signed-in user");
    }

    // ---------------------------------------------------------------- survey

    /** The user the survey calls are about: emailAddress must be the signed-in user's. */
    private static String surveyEmail(StandInServer.Req req, String given) {
        String mine = String.valueOf(req.user.get("email"));
        if (given == null || given.isEmpty()) throw refuse(400, "emailAddress is required");
        if (!given.equalsIgnoreCase(mine)) throw refuse(403, given + " is not the signed-in user");
        return mine;
    }

    /** The portal's running survey: the one launched last, or null. */
    private Map<String, Object> currentSurvey(long portalId) {
        Map<String, Object> current = null;
        for (Map<String, Object> s : store.list("miscSurveys")) {
            if (num(s.get("portalId")) == portalId && (current == null || when(s, "launched") > when(current, "launched"))) {
                current = s;
            }
        }
        return current;
    }

    private Map<String, Object> submission(String guid, String email) {
        for (Map<String, Object> s : store.list("miscSurveySubmissions")) {
            if (guid.equals(s.get("surveyGuid")) && email.equalsIgnoreCase(String.valueOf(s.get("email")))) return s;
        }
        return null;
    }

    private boolean declined(String guid, String email) {
        for (Map<String, Object> s : store.list("miscSurveyStatuses")) {
            if (guid.equals(s.get("surveyGuid")) && email.equalsIgnoreCase(String.valueOf(s.get("email")))
                    && "Cancelled".equals(s.get("value"))) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> fields(Map<String, Object> survey) {
        return (List<Map<String, Object>>) survey.get("fields");
    }

    /** The survey as the app reads it: one field per group. */
    private static Map<String, Object> surveyJson(Map<String, Object> s) {
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> f : fields(s)) {
            groups.add(map("default", false, "smartGroup", false, "fields", List.of(f)));
        }
        return map("guid", s.get("guid"), "name", s.get("name"), "portalid", num(s.get("portalId")),
                "submmitText", s.get("submitText"), "formFieldGroups", groups);
    }

    /** Whether this user is asked now: a survey runs in the portal and they neither answered nor declined it. */
    private StandInServer.Resp survey(StandInServer.Req req) {
        server.auth(req);
        String email = surveyEmail(req, req.param("emailAddress"));
        Map<String, Object> s = currentSurvey(req.portalId);
        if (s == null) {
            return StandInServer.Resp.json(map("surveyToShow", false, "message", "No survey is running in portal " + req.portalId + "."));
        }
        String guid = (String) s.get("guid");
        if (submission(guid, email) != null) {
            return StandInServer.Resp.json(map("surveyToShow", false, "message", email + " has answered " + s.get("name") + "."));
        }
        if (declined(guid, email)) {
            return StandInServer.Resp.json(map("surveyToShow", false, "message", email + " declined " + s.get("name") + "."));
        }
        return StandInServer.Resp.json(map("surveyToShow", true, "message", "Please answer " + s.get("name") + ".", "survey", surveyJson(s)));
    }

    /** What the user did with the prompt or the survey screen, kept against the portal's running survey. */
    private StandInServer.Resp surveyStatus(StandInServer.Req req) {
        server.auth(req);
        String email = surveyEmail(req, req.query.get("emailAddress"));
        if (!"cm_survey_seen".equals(req.form.get("property"))) throw refuse(400, "property must be cm_survey_seen");
        String value = req.form.get("value");
        if (!SURVEY_STATUSES.contains(value)) throw refuse(400, "value must be one of " + SURVEY_STATUSES);
        Map<String, Object> s = currentSurvey(req.portalId);
        if (s == null) throw refuse(404, "no survey is running in portal " + req.portalId);
        store.list("miscSurveyStatuses").add(map("surveyGuid", s.get("guid"), "email", email, "value", value,
                "at", System.currentTimeMillis()));
        return StandInServer.Resp.json(map("email", email, "property", "cm_survey_seen", "value", value, "surveyGuid", s.get("guid")));
    }

    /** Checks one answer against its field; returns the answer as stored. */
    @SuppressWarnings("unchecked")
    private static String checkAnswer(Map<String, Object> field, String value) {
        String name = (String) field.get("name");
        String type = String.valueOf(field.get("type"));
        if ("number".equals(type)) {
            double score;
            try {
                score = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                throw refuse(400, name + " must be a number");
            }
            if (score < 0 || score > 10) throw refuse(400, name + " must be between 0 and 10");
            return value;
        }
        if ("enumeration".equals(type)) {
            List<String> labels = new ArrayList<>();
            for (Map<String, Object> o : (List<Map<String, Object>>) field.get("options")) labels.add((String) o.get("label"));
            List<String> picked = "checkbox".equals(field.get("fieldType")) ? Arrays.asList(value.split(", ")) : List.of(value);
            for (String p : picked) {
                if (!labels.contains(p)) throw refuse(400, name + ": \"" + p + "\" is not one of " + labels);
            }
        }
        return value;
    }

    /** Stores the answers (answered fields only); every required field must be answered. */
    private StandInServer.Resp surveySubmit(StandInServer.Req req) {
        server.auth(req);
        String guid = req.query.get("formId");
        Map<String, Object> s = guid == null ? null : store.find("miscSurveys", "guid", guid);
        if (s == null || num(s.get("portalId")) != req.portalId) throw refuse(404, "no survey " + guid + " in portal " + req.portalId);
        String email = surveyEmail(req, req.form.get("email"));
        if (submission(guid, email) != null) throw refuse(409, email + " has already answered this survey");
        Map<String, Object> answers = new LinkedHashMap<>();
        answers.put("email", email);
        for (Map<String, Object> f : fields(s)) {
            String name = (String) f.get("name");
            if (name.equals("email")) continue;
            String value = req.form.get(name);
            if (value == null || value.trim().isEmpty()) {
                if (Boolean.TRUE.equals(f.get("required"))) throw refuse(400, name + " is required");
                continue;
            }
            answers.put(name, checkAnswer(f, value));
        }
        for (String k : req.form.keySet()) {
            if (!answers.containsKey(k) && !k.equals("email")) throw refuse(400, "the survey has no field " + k);
        }
        String id = StandInServer.newId();
        store.list("miscSurveySubmissions").add(map("id", id, "surveyGuid", guid, "email", email, "answers", answers,
                "at", System.currentTimeMillis()));
        return StandInServer.Resp.json(map("submissionId", id, "surveyGuid", guid));
    }

    /** (Not called by the app.) A marketer launches a new survey in the portal, with the questions of the last one. */
    private StandInServer.Resp launchSurvey(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> last = currentSurvey(req.portalId);
        if (last == null) throw refuse(404, "portal " + req.portalId + " has no survey to start from");
        Map<String, Object> given = req.body == null || req.body.isEmpty() ? Map.of() : body(req);
        Map<String, Object> s = map("guid", "survey-" + req.portalId + "-" + StandInServer.newId(), "portalId", req.portalId,
                "name", given.getOrDefault("name", last.get("name")), "submitText", last.get("submitText"),
                "launchedAt", System.currentTimeMillis(), "fields", last.get("fields"));
        store.list("miscSurveys").add(s);
        return StandInServer.Resp.json(surveyJson(s));
    }

    /** (Not called by the app.) The survey's answers and statuses, and its score: % promoters (9-10) minus % detractors (0-6). */
    private StandInServer.Resp surveyResults(StandInServer.Req req) {
        server.auth(req);
        String guid = req.match.group(1);
        Map<String, Object> s = store.find("miscSurveys", "guid", guid);
        if (s == null || num(s.get("portalId")) != req.portalId) throw refuse(404, "no survey " + guid + " in portal " + req.portalId);
        List<Object> submissions = new ArrayList<>();
        int promoters = 0, detractors = 0, scored = 0;
        for (Map<String, Object> sub : store.list("miscSurveySubmissions")) {
            if (!guid.equals(sub.get("surveyGuid"))) continue;
            submissions.add(map("email", sub.get("email"), "answers", sub.get("answers"), "at", when(sub, "")));
            Object score = ((Map<?, ?>) sub.get("answers")).get("nps_score");
            if (score != null) {
                double v = Double.parseDouble(String.valueOf(score));
                scored++;
                if (v >= 9) promoters++;
                if (v <= 6) detractors++;
            }
        }
        List<Object> statuses = new ArrayList<>();
        for (Map<String, Object> st : store.list("miscSurveyStatuses")) {
            if (guid.equals(st.get("surveyGuid"))) statuses.add(map("email", st.get("email"), "value", st.get("value")));
        }
        return StandInServer.Resp.json(map("guid", guid, "responses", submissions.size(),
                "nps", scored == 0 ? null : (Object) Math.round(100.0 * (promoters - detractors) / scored),
                "submissions", submissions, "statuses", statuses));
    }

    // ---------------------------------------------------------------- push

    private static Map<String, Object> deviceJson(Map<String, Object> d) {
        return map("id", num(d.get("id")), "alias", d.get("alias"), "token", d.get("token"),
                "deviceName", d.get("deviceName"), "appVersion", d.get("appVersion"));
    }

    private static Map<String, Object> registrationJson(Map<String, Object> r) {
        return map("id", num(r.get("id")), "userId", num(r.get("userId")), "portalId", num(r.get("portalId")), "pushType", r.get("pushType"));
    }

    private long nextId(String list) {
        long max = 0;
        for (Map<String, Object> m : store.list(list)) max = Math.max(max, num(m.get("id")));
        return max + 1;
    }

    /** This device for the signed-in user: kept by its push token, so registering again updates it. */
    private StandInServer.Resp registerDevice(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> b = body(req);
        String alias = String.valueOf(b.get("alias"));
        if (!alias.equals(String.valueOf(userId(req)))) throw refuse(403, "alias " + alias + " is not the signed-in user");
        Object token = b.get("token");
        if (!(token instanceof String) || ((String) token).isEmpty()) throw refuse(400, "the device has no push token");
        Map<String, Object> d = store.find("miscPushDevices", "token", token);
        if (d == null) {
            d = map("id", nextId("miscPushDevices"), "token", token);
            store.list("miscPushDevices").add(d);
        }
        d.put("alias", alias);
        d.put("deviceName", b.get("deviceName"));
        d.put("appVersion", b.get("appVersion"));
        d.put("registeredAt", System.currentTimeMillis());
        return StandInServer.Resp.json(deviceJson(d));
    }

    /** The user's push registrations, for the portals they still belong to. */
    private StandInServer.Resp registrations(StandInServer.Req req) {
        server.auth(req);
        sameUser(req, req.match.group(1));
        List<Long> portals = store.portalIdsOf(req.user);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : store.list("miscPushRegistrations")) {
            if (num(r.get("userId")) == userId(req) && portals.contains(num(r.get("portalId")))) out.add(registrationJson(r));
        }
        return StandInServer.Resp.json(out);
    }

    /** The registration the path and ?regPortalId= name, checked; null when there is none. */
    private Map<String, Object> findRegistration(StandInServer.Req req, Object[] key) {
        sameUser(req, req.match.group(1));
        String type = req.match.group(2);
        if (!PUSH_TYPES.contains(type)) throw refuse(400, "push type must be one of " + PUSH_TYPES);
        String regPortal = req.query.get("regPortalId");
        if (regPortal == null || !regPortal.matches("\\d+")) throw refuse(400, "regPortalId is required");
        long portalId = Long.parseLong(regPortal);
        if (!store.portalIdsOf(req.user).contains(portalId)) throw refuse(403, "portal " + portalId + " is not open to this user");
        key[0] = type;
        key[1] = portalId;
        for (Map<String, Object> r : store.list("miscPushRegistrations")) {
            if (num(r.get("userId")) == userId(req) && num(r.get("portalId")) == portalId && type.equals(r.get("pushType"))) return r;
        }
        return null;
    }

    private StandInServer.Resp enablePush(StandInServer.Req req) {
        server.auth(req);
        Object[] key = new Object[2];
        Map<String, Object> r = findRegistration(req, key);
        if (r == null) {
            r = map("id", nextId("miscPushRegistrations"), "userId", userId(req), "portalId", key[1], "pushType", key[0]);
            store.list("miscPushRegistrations").add(r);
        }
        return StandInServer.Resp.json(registrationJson(r));
    }

    private StandInServer.Resp disablePush(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> r = findRegistration(req, new Object[2]);
        if (r == null) throw refuse(404, "no such push registration");
        store.list("miscPushRegistrations").remove(r);
        return StandInServer.Resp.json(map("removed", registrationJson(r)));
    }

    /** Signing out: the device with this push token stops getting the user's pushes. */
    private StandInServer.Resp unregisterDevice(StandInServer.Req req) {
        server.auth(req);
        String token = req.match.group(1);
        Map<String, Object> d = store.find("miscPushDevices", "token", token);
        if (d == null || !String.valueOf(userId(req)).equals(String.valueOf(d.get("alias")))) {
            throw refuse(404, "no device " + token + " of this user");
        }
        store.list("miscPushDevices").remove(d);
        store.list("miscPushOutbox").removeIf(p -> token.equals(p.get("token")));
        return StandInServer.Resp.json(map("removed", deviceJson(d)));
    }

    /** (Not called by the app.) The signed-in user's devices, as the push service lists them. */
    private StandInServer.Resp devices(StandInServer.Req req) {
        server.auth(req);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : store.list("miscPushDevices")) {
            if (String.valueOf(userId(req)).equals(String.valueOf(d.get("alias")))) out.add(deviceJson(d));
        }
        return StandInServer.Resp.json(out);
    }

    /** A contact's name from the store, or null. */
    private String contactName(long portalId, long vid) {
        for (Map<String, Object> c : store.list("contacts")) {
            if (c.get("portalId") != null && c.get("vid") != null && num(c.get("portalId")) == portalId && num(c.get("vid")) == vid) {
                Map<?, ?> p = c.get("properties") instanceof Map ? (Map<?, ?>) c.get("properties") : Map.of();
                String name = ((p.get("firstname") == null ? "" : p.get("firstname")) + " " + (p.get("lastname") == null ? "" : p.get("lastname"))).trim();
                return name.isEmpty() ? String.valueOf(p.get("email")) : name;
            }
        }
        return null;
    }

    /** A monitoring stream's name from the store, or null. */
    private String streamName(long portalId, String guid) {
        for (Map<String, Object> st : store.list("monitoringStreams")) {
            if (guid.equals(st.get("streamGuid")) && st.get("portalId") != null && num(st.get("portalId")) == portalId) {
                return String.valueOf(st.get("name"));
            }
        }
        return null;
    }

    private static String required(Map<String, Object> b, String key) {
        Object v = b.get(key);
        if (v == null || String.valueOf(v).isEmpty()) throw refuse(400, key + " is required");
        return String.valueOf(v);
    }

    /**
     * (Not called by the app.) Something happened in the portal: {"type":"FORM_SUBMISSION","vid":n[,"name":s]} or
     * {"type":"SOCIAL_MONITORING","streamGuid","handle","text"[,"itemId","streamName"]} (names
     * default to the contact's and the stream's in the store). The push service
     * queues one push for every device of every user registered for that type in this portal.
     */
    private StandInServer.Resp pushEvent(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> b = body(req);
        String type = required(b, "type");
        if (!PUSH_TYPES.contains(type)) throw refuse(400, "type must be one of " + PUSH_TYPES);
        long pid = req.portalId;
        String alert;
        Map<String, Object> extras = new LinkedHashMap<>();
        if (type.equals("FORM_SUBMISSION")) {
            long vid = num(required(b, "vid"));
            String name = b.get("name") != null ? String.valueOf(b.get("name")) : contactName(pid, vid);
            if (name == null) throw refuse(404, "no contact " + vid + " in portal " + pid);
            alert = "New form submission: " + name;
            extras.put("msg", alert);
            extras.put("url", pid + "/contacts/" + vid);
        } else {
            String guid = required(b, "streamGuid");
            String handle = required(b, "handle");
            String text = required(b, "text");
            alert = handle + ": " + text;
            extras.put("msg", alert);
            extras.put("url", b.get("itemId") != null ? pid + "/sm/si/" + guid + "/x/" + b.get("itemId") : pid + "/sm/stream/" + guid);
            String streamName = b.get("streamName") != null ? String.valueOf(b.get("streamName")) : streamName(pid, guid);
            if (streamName == null) throw refuse(404, "no stream " + guid + " in portal " + pid);
            extras.put("streamName", streamName);
            extras.put("streamItemName", handle);
            extras.put("streamItemText", text);
        }
        int queued = 0;
        for (Map<String, Object> r : store.list("miscPushRegistrations")) {
            if (num(r.get("portalId")) != pid || !type.equals(r.get("pushType"))) continue;
            for (Map<String, Object> d : store.list("miscPushDevices")) {
                if (String.valueOf(num(r.get("userId"))).equals(String.valueOf(d.get("alias")))) {
                    store.list("miscPushOutbox").add(map("token", d.get("token"), "alert", alert, "extras", extras,
                            "at", System.currentTimeMillis()));
                    queued++;
                }
            }
        }
        return StandInServer.Resp.json(map("queued", queued));
    }

    /** (Not called by the app.) What the push service hands this device now, oldest first; handed pushes leave the queue. */
    private StandInServer.Resp outbox(StandInServer.Req req) {
        server.auth(req);
        String token = req.query.get("token");
        Map<String, Object> d = token == null ? null : store.find("miscPushDevices", "token", token);
        if (d == null || !String.valueOf(userId(req)).equals(String.valueOf(d.get("alias")))) {
            throw refuse(404, "no device " + token + " of this user");
        }
        List<Object> out = new ArrayList<>();
        for (Iterator<Map<String, Object>> it = store.list("miscPushOutbox").iterator(); it.hasNext(); ) {
            Map<String, Object> p = it.next();
            if (token.equals(p.get("token"))) {
                out.add(map("alert", p.get("alert"), "extras", p.get("extras")));
                it.remove();
            }
        }
        return StandInServer.Resp.json(out);
    }

    // ---------------------------------------------------------------- update check

    /** The app asks without a token: the newest Android release says which versions are too old. */
    private StandInServer.Resp updateAvailable(StandInServer.Req req) {
        Map<String, Object> newest = null;
        for (Map<String, Object> r : store.list("miscReleases")) {
            if ("android".equals(r.get("platform")) && (newest == null || when(r, "released") > when(newest, "released"))) newest = r;
        }
        if (newest == null) throw refuse(404, "no Android release");
        long period = newest.get("displayPeriodMs") != null ? num(newest.get("displayPeriodMs")) : num(newest.get("displayPeriodDays")) * DAY;
        return StandInServer.Resp.json(map("minimumVersion", num(newest.get("minimumVersion")), "latestVersion", num(newest.get("versionCode")),
                "displayPeriod", period, "text", newest.get("text"), "detailUrl", newest.get("detailUrl")));
    }

    /** (Not called by the app.) The publisher releases a version: {"versionCode","minimumVersion","displayPeriodDays"|"displayPeriodMs","text","detailUrl"}. */
    private StandInServer.Resp release(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> b = body(req);
        long version = num(required(b, "versionCode"));
        long minimum = num(required(b, "minimumVersion"));
        if (minimum > version) throw refuse(400, "minimumVersion cannot be above versionCode");
        if (b.get("displayPeriodMs") == null && b.get("displayPeriodDays") == null) throw refuse(400, "a display period is required");
        Map<String, Object> r = map("id", nextId("miscReleases"), "platform", "android", "versionCode", version, "minimumVersion", minimum,
                "releasedAt", System.currentTimeMillis(), "text", required(b, "text"), "detailUrl", required(b, "detailUrl"));
        if (b.get("displayPeriodMs") != null) r.put("displayPeriodMs", num(b.get("displayPeriodMs")));
        else r.put("displayPeriodDays", num(b.get("displayPeriodDays")));
        store.list("miscReleases").add(r);
        return StandInServer.Resp.json(r);
    }

    /** (Not called by the app.) The publisher withdraws a release. */
    private StandInServer.Resp withdrawRelease(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> r = store.find("miscReleases", "id", Long.parseLong(req.match.group(1)));
        if (r == null) throw refuse(404, "no release " + req.match.group(1));
        store.list("miscReleases").remove(r);
        return StandInServer.Resp.json(map("removed", r.get("id")));
    }
}
