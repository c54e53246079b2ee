// Stand-in API server (not the product's): the website grader.
package server;

import static server.StandInServer.map;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The grader's API (no sign-in: the app sends no token to it) and its report pages. A grading run
 * is made from the site as the store holds it at that moment (pages, blog, social accounts); it is
 * pending for graderSettings.gradingMs, then its result is given by the partial poll and the parse
 * page. Updating the accounts changes the site, so the next run is graded from the new values.
 */
final class GraderRoutes {
    private static final String GRADER_HOST = "marketing\\.grader(qa)?\\.com";
    private static final String[] CATEGORIES = {"Blogging", "Social media", "SEO", "Lead generation", "Mobile"};

    private final StandInServer server;
    private final Store store;

    GraderRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("GET", StandInServer.API, "/marketinggrader/v1/reports/new", this::newRun);
        server.route("GET", StandInServer.API, "/marketinggrader/v1/reports/(.*)/new", this::newRun);
        server.route("GET", StandInServer.API, "/marketinggrader/v1/reports/([^/]+)/partial", this::partial);
        server.route("POST", StandInServer.API, "/marketinggrader/v1/website/(.*)/update", this::update);
        server.route("GET", GRADER_HOST, "/report/parse/([^/]+)", this::parsePage);
        server.route("GET", GRADER_HOST, "/report/parse/([^/]+)/done", this::donePage);
        server.route("GET", GRADER_HOST, "/report/(.+)", this::permalinkPage);
    }

    // ---- the website as the app sends it: raw in the path, maybe with a scheme and a path ----

    /** The typed text from a path segment: %xx decoded, and the "//" of a scheme that the path lost put back. */
    private static String website(String raw) {
        String s = URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8).trim();
        return s.replaceFirst("^([A-Za-z][A-Za-z0-9+.-]*):/(?!/)", "$1://");
    }

    /** "https://www.Bakery.example/x" gives "bakery.example"; null when it is no web address. */
    static String domain(String website) {
        String s = website.trim().toLowerCase();
        s = s.replaceFirst("^https?://", "");
        int end = s.length();
        for (char c : new char[] {'/', '?', '#', ':'}) {
            int i = s.indexOf(c);
            if (i >= 0 && i < end) end = i;
        }
        s = s.substring(0, end);
        if (s.startsWith("www.")) s = s.substring(4);
        return s.matches("([a-z0-9]([a-z0-9-]*[a-z0-9])?\\.)+[a-z]{2,}") ? s : null;
    }

    private Map<String, Object> site(String domain, boolean create) {
        Map<String, Object> site = store.find("graderSites", "domain", domain);
        if (site == null && create) {
            site = map("domain", domain, "https", false, "blogUrl", "", "twitter", "", "facebookPage", "",
                    "pages", new ArrayList<>());
            store.list("graderSites").add(site);
        }
        return site;
    }

    private Map<String, Object> run(String guid) {
        Map<String, Object> run = store.find("graderRuns", "guid", guid);
        if (run == null) throw new StandInServer.Refusal(404, "no grading run " + guid);
        return run;
    }

    private boolean finished(Map<String, Object> run) {
        return System.currentTimeMillis() - num(run.get("startedAt")) >= num(run.get("gradingMs"));
    }

    // ---- API ----

    private StandInServer.Resp newRun(StandInServer.Req req) {
        String website = req.match.groupCount() == 0 ? "" : website(req.match.group(1));
        String domain = domain(website);
        if (domain == null) {
            throw new StandInServer.Refusal(400, "\"" + website + "\" is not a website address");
        }
        Map<String, Object> site = site(domain, false);
        if (site == null) {
            // A site the grader has not crawled yet: nothing is known but its address.
            site = map("domain", domain, "https", website.toLowerCase().startsWith("https://"), "blogUrl", "",
                    "twitter", "", "facebookPage", "", "pages", new ArrayList<>());
        }
        Map<String, Object> run = map(
                "guid", StandInServer.newId(),
                "website", website,
                "domain", domain,
                "startedAt", System.currentTimeMillis(),
                "gradingMs", num(((Map<?, ?>) store.data.get("graderSettings")).get("gradingMs")),
                "blogUrl", str(site.get("blogUrl")),
                "twitter", str(site.get("twitter")),
                "facebookPage", str(site.get("facebookPage")),
                "report", grade(site));
        store.list("graderRuns").add(run);
        return StandInServer.Resp.json(map("guid", run.get("guid")));
    }

    private StandInServer.Resp partial(StandInServer.Req req) {
        Map<String, Object> run = run(req.match.group(1));
        if (!finished(run)) {
            long elapsed = System.currentTimeMillis() - num(run.get("startedAt"));
            return StandInServer.Resp.json(map("guid", run.get("guid"), "status", "PENDING",
                    "percentDone", Math.min(99, 100 * elapsed / Math.max(1, num(run.get("gradingMs"))))));
        }
        return StandInServer.Resp.json(map("guid", run.get("guid"), "status", "DONE", "contents", map(
                "Blog", map("blogUrl", enc(run.get("blogUrl"))),
                "Twitter", map("twitterUserName", enc(run.get("twitter"))),
                "Facebook", map("pageLink", enc(run.get("facebookPage"))))));
    }

    /** The body is JSON whatever Content-Type the app gives it. */
    @SuppressWarnings("unchecked")
    private StandInServer.Resp update(StandInServer.Req req) {
        String website = website(req.match.group(1));
        String domain = domain(website);
        if (domain == null) {
            throw new StandInServer.Refusal(400, "\"" + website + "\" is not a website address");
        }
        Object body = req.json();
        if (!(body instanceof Map)) {
            throw new StandInServer.Refusal(400, "expected a JSON object with BlogUrl, Twitter and FacebookPageUrl");
        }
        Map<String, Object> in = (Map<String, Object>) body;
        Map<String, Object> site = site(domain, true);
        site.put("blogUrl", str(in.get("BlogUrl")).trim());
        site.put("twitter", str(in.get("Twitter")).trim().replaceFirst("^@", ""));
        site.put("facebookPage", str(in.get("FacebookPageUrl")).trim());
        return StandInServer.Resp.json(map("domain", domain, "blogUrl", site.get("blogUrl"),
                "twitter", site.get("twitter"), "facebookPage", site.get("facebookPage")));
    }

    // ---- pages of the grader's site ----

    /**
     * The page the app's hidden web view loads: its script sets window.graderReport to the report
     * as a JSON string, then goes to a URL with "#allDone", which the app intercepts to read it.
     * While the run is still pending the page reloads itself.
     */
    private StandInServer.Resp parsePage(StandInServer.Req req) {
        Map<String, Object> run = store.find("graderRuns", "guid", req.match.group(1));
        if (run == null) {
            return new StandInServer.Resp(404, "text/html; charset=utf-8",
                    "<!DOCTYPE html><html><body><p>No such report.</p></body></html>".getBytes(StandardCharsets.UTF_8));
        }
        String lang = req.param("lang") == null ? "en" : req.param("lang").replaceAll("[^A-Za-z-]", "");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html lang=\"" + lang + "\"><head><meta charset=\"utf-8\">"
                + "<title>Website Grader: " + esc(str(run.get("website"))) + "</title></head><body>");
        if (!finished(run)) {
            html.append("<p>Still grading ").append(esc(str(run.get("website")))).append("…</p>")
                    .append("<script>setTimeout(function () { location.reload(); }, 1000);</script>");
        } else {
            Map<?, ?> report = (Map<?, ?>) run.get("report");
            html.append("<h1>").append(esc(str(run.get("website")))).append(": ").append(report.get("grade")).append("</h1>")
                    .append("<script type=\"application/json\" id=\"graderReport\" data-next=\"/report/parse/")
                    .append(run.get("guid")).append("/done#allDone\">")
                    .append(Json.write(report).replace("</", "<\\/"))
                    .append("</script><script>\n")
                    .append("var data = document.getElementById('graderReport');\n")
                    .append("window.graderReport = data.textContent;\n")
                    .append("window.location.href = data.getAttribute('data-next');\n")
                    .append("</script>");
        }
        return StandInServer.Resp.html(html.append("</body></html>").toString());
    }

    private StandInServer.Resp donePage(StandInServer.Req req) {
        run(req.match.group(1));
        return StandInServer.Resp.html("<!DOCTYPE html><html><body><p>Report loaded.</p></body></html>");
    }

    /** The report's permalink (shared by email): the latest finished run of that website. */
    private StandInServer.Resp permalinkPage(StandInServer.Req req) {
        String website = website(req.match.group(1));
        String domain = domain(website);
        Map<String, Object> latest = null;
        for (Map<String, Object> run : store.list("graderRuns")) {
            if (run.get("domain").equals(domain) && finished(run)) latest = run;
        }
        if (latest == null) {
            return new StandInServer.Resp(404, "text/html; charset=utf-8",
                    ("<!DOCTYPE html><html><body><p>" + esc(website) + " has not been graded yet.</p></body></html>")
                            .getBytes(StandardCharsets.UTF_8));
        }
        Map<?, ?> report = (Map<?, ?>) latest.get("report");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Website Grader: ")
                .append(esc(website)).append("</title></head><body><h1>").append(esc(website)).append(": ")
                .append(report.get("grade")).append("</h1><ul>");
        List<?> sections = (List<?>) report.get("sections");
        for (int i = 0; i < sections.size(); i++) {
            Map<?, ?> section = (Map<?, ?>) sections.get(i);
            html.append("<li>").append(section.get("name")).append(": ").append(section.get("checked"))
                    .append(" / ").append(((List<?>) section.get("checklist")).size()).append("</li>");
        }
        return StandInServer.Resp.html(html.append("</ul></body></html>").toString());
    }

    // ---- grading: five sections of three checks each, judged from the site's data ----

    private Map<String, Object> grade(Map<String, Object> site) {
        String domain = str(site.get("domain"));
        List<Map<String, Object>> pages = new ArrayList<>();
        for (Object p : (List<?>) site.get("pages")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> page = (Map<String, Object>) p;
            pages.add(page);
        }
        String blogUrl = str(site.get("blogUrl"));
        String blogHost = host(blogUrl);
        String twitter = str(site.get("twitter"));
        String facebook = str(site.get("facebookPage"));
        String facebookName = facebook.replaceFirst("^https?://(www\\.)?facebook\\.com/", "").replaceAll("/+$", "");
        LocalDate today = LocalDate.now();

        List<List<Object>> sections = new ArrayList<>();
        for (int i = 0; i < CATEGORIES.length; i++) sections.add(new ArrayList<>());

        // Blogging
        long newest = -1;
        int posts = 0;
        for (Map<String, Object> post : store.list("graderBlogPosts")) {
            if (!blogHost.isEmpty() && post.get("blog").equals(blogHost)) {
                posts++;
                long days = num(post.get("daysAgo"));
                if (newest < 0 || days < newest) newest = days;
            }
        }
        sections.get(0).add(item("has-blog", "You have a blog", !blogHost.isEmpty(),
                "A blog gives people a reason to come back and gives search engines new pages to find.",
                blogHost.isEmpty() ? "We found no blog for " + domain + "." : "Your blog is at " + blogUrl + ".",
                "Start a blog and add its address under Edit accounts."));
        sections.get(0).add(item("blog-often", "You blog regularly", newest >= 0 && newest <= 30,
                "Sites that post at least once a month get more visits from search.",
                newest < 0 ? "We found no posts on your blog."
                        : posts + " posts; the latest on " + today.minusDays(newest) + " (" + newest + " days ago).",
                "Post at least once a month; plan your next few topics now."));
        boolean onDomain = !blogHost.isEmpty() && (blogHost.equals(domain) || blogHost.endsWith("." + domain));
        sections.get(0).add(item("blog-domain", "Your blog is on your own domain", onDomain,
                "Links to a blog on your own domain also count for your website.",
                blogHost.isEmpty() ? "There is no blog to check." : blogHost + (onDomain ? " is" : " is not") + " part of " + domain + ".",
                "Host the blog at blog." + domain + " or " + domain + "/blog."));

        // Social media
        Map<String, Object> tw = profile("twitter", twitter);
        Map<String, Object> fb = profile("facebook", facebookName);
        sections.get(1).add(item("twitter", "You have a Twitter account", !twitter.isEmpty(),
                "People look for you where they already spend their time.",
                twitter.isEmpty() ? "No Twitter account is linked." : tw == null ? "@" + twitter + " is linked; we could not read it."
                        : "@" + twitter + " has " + tw.get("followers") + " followers.",
                "Create a Twitter account for your business and add it under Edit accounts."));
        sections.get(1).add(item("facebook", "You have a Facebook page", !facebook.isEmpty(),
                "A Facebook page lets customers follow and recommend you.",
                facebook.isEmpty() ? "No Facebook page is linked." : fb == null ? facebook + " is linked; we could not read it."
                        : facebook + " has " + fb.get("followers") + " followers.",
                "Create a Facebook page and add its name under Edit accounts."));
        long lastSocial = -1;
        for (Map<String, Object> p : new Map[] {tw, fb}) {
            if (p != null && (lastSocial < 0 || num(p.get("lastPostDaysAgo")) < lastSocial)) lastSocial = num(p.get("lastPostDaysAgo"));
        }
        sections.get(1).add(item("social-active", "You post on social media every week", lastSocial >= 0 && lastSocial <= 7,
                "Accounts that stay quiet lose their followers' attention.",
                lastSocial < 0 ? "We found no posts on your social accounts."
                        : "Your latest social post was on " + today.minusDays(lastSocial) + ".",
                "Share something useful at least once a week."));

        // SEO
        int titled = 0, described = 0;
        for (Map<String, Object> p : pages) {
            if (!str(p.get("title")).isEmpty()) titled++;
            if (!str(p.get("description")).isEmpty()) described++;
        }
        sections.get(2).add(item("page-titles", "Your pages have titles", !pages.isEmpty() && titled == pages.size(),
                "The title is what search results show first.",
                pages.isEmpty() ? "We could not read any page of " + domain + "." : titled + " of " + pages.size() + " pages have a title.",
                "Give every page a short title that says what it offers."));
        sections.get(2).add(item("meta-descriptions", "Your pages have meta descriptions", !pages.isEmpty() && described == pages.size(),
                "Search results show the meta description under the title.",
                pages.isEmpty() ? "We could not read any page of " + domain + "." : described + " of " + pages.size() + " pages have a meta description.",
                "Write a one-sentence description for every page."));
        boolean https = Boolean.TRUE.equals(site.get("https"));
        sections.get(2).add(item("https", "Your site is secure (HTTPS)", https,
                "Browsers mark pages without HTTPS as not secure, and search ranks them lower.",
                domain + (https ? " answers over HTTPS." : " does not answer over HTTPS."),
                "Get a certificate for " + domain + " and redirect http to https."));

        // Lead generation
        long forms = 0, ctas = 0, landing = 0;
        for (Map<String, Object> p : pages) {
            forms += num(p.get("forms"));
            ctas += num(p.get("ctas"));
            if (Boolean.TRUE.equals(p.get("landing"))) landing++;
        }
        sections.get(3).add(item("forms", "Visitors can contact you through a form", forms > 0,
                "A form turns a visitor into someone you can follow up with.",
                forms + " forms on " + pages.size() + " pages.",
                "Add a contact form to your most visited page."));
        sections.get(3).add(item("ctas", "You have calls to action", ctas > 0,
                "A call to action tells visitors what to do next.",
                ctas + " calls to action on " + pages.size() + " pages.",
                "Add a button that leads to an offer on every page."));
        sections.get(3).add(item("landing-pages", "You have landing pages", landing > 0,
                "A landing page made for one offer converts better than a home page.",
                landing + " landing pages found.",
                "Make a landing page for your best offer."));

        // Mobile
        int viewport = 0, light = 0, noPlugins = 0;
        for (Map<String, Object> p : pages) {
            if (Boolean.TRUE.equals(p.get("viewport"))) viewport++;
            if (num(p.get("kb")) <= 1024) light++;
            if (!Boolean.TRUE.equals(p.get("plugins"))) noPlugins++;
        }
        boolean any = !pages.isEmpty();
        sections.get(4).add(item("viewport", "Your pages fit a phone screen", any && viewport == pages.size(),
                "Without a viewport setting, phones show a shrunk desktop page.",
                viewport + " of " + pages.size() + " pages set a viewport.",
                "Add <meta name=\"viewport\" content=\"width=device-width\"> to every page."));
        sections.get(4).add(item("page-size", "Your pages are light", any && light == pages.size(),
                "Heavy pages load slowly on a phone network.",
                light + " of " + pages.size() + " pages weigh 1 MB or less.",
                "Compress images and drop scripts you do not use."));
        sections.get(4).add(item("plugins", "Your pages need no plugins", any && noPlugins == pages.size(),
                "Phones do not run browser plugins such as Flash.",
                (pages.size() - noPlugins) + " of " + pages.size() + " pages use a plugin.",
                "Replace plugin content with HTML5 video or images."));

        long checked = 0, total = 0;
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < CATEGORIES.length; i++) {
            long sectionChecked = 0;
            for (Object o : sections.get(i)) {
                if (Boolean.TRUE.equals(((Map<?, ?>) o).get("checked"))) sectionChecked++;
            }
            checked += sectionChecked;
            total += sections.get(i).size();
            out.add(map("name", CATEGORIES[i], "checked", sectionChecked, "checklist", sections.get(i)));
        }
        return map("website", domain, "grade", Math.round(100.0 * checked / total), "sections", out);
    }

    private static Map<String, Object> item(String key, String title, boolean checked, String why, String found, String fix) {
        return map("key", key, "title", title, "checked", checked,
                "how_to_fix", fix,
                "how_to_fix_link", "http://marketing.grader.com/help/" + key,
                "text", List.of(
                        map("header", "Why it matters", "text", why
                                + " <a href=\"http://marketing.grader.com/help/" + key + "\">Learn more</a>"),
                        map("header", "What we found", "text", found)));
    }

    private Map<String, Object> profile(String network, String name) {
        if (name.isEmpty()) return null;
        for (Map<String, Object> p : store.list("graderSocialProfiles")) {
            if (p.get("network").equals(network) && str(p.get("name")).equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    private static String host(String url) {
        String s = url.trim().toLowerCase().replaceFirst("^https?://", "");
        int slash = s.indexOf('/');
        return slash >= 0 ? s.substring(0, slash) : s;
    }

    private static long num(Object o) {
        return o == null ? 0 : ((Number) o).longValue();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static String enc(Object o) {
        return URLEncoder.encode(str(o), StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
