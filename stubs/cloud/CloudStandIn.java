// Stand-in for the cloud services the program talks to, for running and testing it on this machine only:
// Microsoft Graph v1.0 (OneDrive drives, items, upload sessions, users, batch), Google Drive v3 (files, uploads,
// export, about, shared drives) and the v2 calls of the older code, their sign-in endpoints (Microsoft identity
// platform authorize/token and MSAL's instance discovery, Google OAuth 2.0 authorize/token incl. the service-account
// JWT grant), Gmail's profile and the internet check (http://www.google.com). It is not the vendors' service; it answers on
// 127.0.0.1:443 (HTTPS, its own self-signed certificate) and :80, and keeps each account's drive as a folder on disk:
//   <data>/onedrive/<user principal name>/...   <data>/google/<e-mail>/...   <data>/googledrives/<shared drive name>/...
// A Google Doc/Sheet/Slides is a file NAME.gdoc/.gsheet/.gslides holding the .docx/.xlsx/.pptx it exports as.
// Sign-in is a plain stand-in: any client id and secret are taken, the user is picked on the authorize page (or
// its "user" parameter); tokens carry the user's name. Run: java stubs/cloud/CloudStandIn.java [<data>]
// (default <data> = ~/cloud-standin). Certificate, trust stores and hosts file are made in <data>/.standin.
// Each drive's quota is $CLOUD_STANDIN_QUOTA bytes (default 1 TiB).
import com.sun.net.httpserver.*;
import javax.net.ssl.*;
import java.io.*;
import java.net.*;
import java.nio.channels.FileChannel;
import java.nio.file.*;
import java.nio.file.attribute.*;
import java.security.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import static java.nio.charset.StandardCharsets.*;

public class CloudStandIn {
    static final String[] HOSTS = {"graph.microsoft.com", "login.microsoftonline.com", "login.live.com",
            "www.googleapis.com", "oauth2.googleapis.com", "accounts.google.com", "www.google.com", "gmail.googleapis.com"};
    static final String FOLDER = "application/vnd.google-apps.folder", OX = "application/vnd.openxmlformats-officedocument.";
    static final String[][] GDOCS = {{".gdoc", "application/vnd.google-apps.document", OX + "wordprocessingml.document", ".docx"},
            {".gsheet", "application/vnd.google-apps.spreadsheet", OX + "spreadsheetml.sheet", ".xlsx"},
            {".gslides", "application/vnd.google-apps.presentation", OX + "presentationml.presentation", ".pptx"}};
    static final String TENANT = UUID.nameUUIDFromBytes("cloud-standin".getBytes(UTF_8)).toString();
    static final long QUOTA = Long.parseLong(System.getenv().getOrDefault("CLOUD_STANDIN_QUOTA", "1099511627776"));
    static final Pattern ITEM = Pattern.compile("/drive/(root|items/([^/:]+))(?::(/[^:]*)?:?)?(/.*)?"),
            OWNER = Pattern.compile("/(me|users/([^/]+)|drives/([^/]+))(/.*)?"),
            RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)"), CRANGE = Pattern.compile("bytes (\\*|(\\d+)-(\\d+))/(\\*|\\d+)"),
            QCLAUSE = Pattern.compile("\\s*(?:'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents|(\\w+)\\s*(=|!=|contains)\\s*"
                    + "(?:'((?:[^'\\\\]|\\\\.)*)'|(\\w+)))\\s*(and\\s+|$)", Pattern.CASE_INSENSITIVE);
    static Path data, work;
    static final Map<String, Path> ids = new ConcurrentHashMap<>();
    static final Map<String, Session> sessions = new ConcurrentHashMap<>();

    static final class Session { Path target, tmp, home; Map<String, Object> meta; String user, conflict, fields; boolean google; long got, total = -1; }
    static final class Req {
        String method, host, path, rawPath; Map<String, String> q; Headers h = new Headers(); byte[] body;
        String q(String k) { return q.get(k); }
        String hd(String k) { return h.getFirst(k); }
    }
    static final class Resp {
        int code; Headers h = new Headers(); byte[] body = new byte[0]; Path file; long off, len;
        Resp(int c) { code = c; }
        Resp hdr(String k, String v) { h.set(k, v); return this; }
    }

    public static void main(String[] args) throws Exception {
        data = Paths.get(args.length > 0 ? args[0] : System.getProperty("user.home") + "/cloud-standin").toAbsolutePath().normalize();
        work = data.resolve(".standin");
        for (String d : new String[]{"onedrive", "google", "googledrives", ".standin/uploads"}) Files.createDirectories(data.resolve(d));
        String made = Files.exists(work.resolve("hosts")) ? Files.readString(work.resolve("hosts")) : "";   // the names of the last start
        if (!Files.exists(work.resolve("server.p12")) || !Arrays.stream(HOSTS).allMatch(h -> made.contains(" " + h + "\n"))) makeCertificates();
        Files.writeString(work.resolve("hosts"), Stream.concat(Stream.of("localhost", InetAddress.getLocalHost().getHostName()),
                Arrays.stream(HOSTS)).map(h -> "127.0.0.1 " + h + "\n").collect(Collectors.joining()));
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(work.resolve("server.p12"))) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : List.of(https, HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 64))) {
            s.createContext("/", CloudStandIn::exchange);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("Cloud stand-in on 127.0.0.1:443 and :80. OneDrive accounts: " + data.resolve("onedrive") + "/<user>, Google accounts: "
                + data.resolve("google") + "/<e-mail>, Google shared drives: " + data.resolve("googledrives") + "/<name>; JVM files in " + work);
    }

    static void makeCertificates() throws Exception {
        String kt = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), pem = work.resolve("standin.pem").toString();
        Path gp = work.resolve("googlecp/com/google/api/client/googleapis/google.p12");
        Files.createDirectories(gp.getParent());
        for (Path p : List.of(work.resolve("server.p12"), work.resolve("truststore.p12"), gp)) Files.deleteIfExists(p);
        run(kt, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=cloud-standin",
                "-ext", "SAN=" + Arrays.stream(HOSTS).map(h -> "dns:" + h).collect(Collectors.joining(",")),
                "-keystore", work.resolve("server.p12").toString(), "-storetype", "PKCS12", "-storepass", "changeit");
        run(kt, "-exportcert", "-rfc", "-alias", "standin", "-keystore", work.resolve("server.p12").toString(), "-storepass", "changeit", "-file", pem);
        run(kt, "-importcert", "-noprompt", "-alias", "standin", "-file", pem, "-keystore", work.resolve("truststore.p12").toString(),
                "-storetype", "PKCS12", "-storepass", "changeit");
        run(kt, "-importcert", "-noprompt", "-alias", "standin", "-file", pem, "-keystore", gp.toString(), "-storetype", "PKCS12", "-storepass", "notasecret");
    }

    static void run(String... cmd) throws Exception {
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IOException("failed: " + String.join(" ", cmd));
    }

    static void exchange(HttpExchange x) throws IOException {
        Resp r;
        Req q = new Req();
        try {
            q.method = x.getRequestMethod();
            q.h = x.getRequestHeaders();
            q.host = String.valueOf(q.hd("Host")).replaceAll(":\\d+$", "").toLowerCase();
            q.path = x.getRequestURI().getPath();
            q.rawPath = x.getRequestURI().getRawPath();
            q.q = query(x.getRequestURI().getRawQuery());
            q.body = x.getRequestBody().readAllBytes();
            if ("gzip".equalsIgnoreCase(q.hd("Content-Encoding"))) q.body = new GZIPInputStream(new ByteArrayInputStream(q.body)).readAllBytes();
            r = route(q);
        } catch (Exception e) {
            e.printStackTrace();
            r = text(500, "text/plain", String.valueOf(e));
        }
        System.out.println(q.method + " " + q.host + x.getRequestURI() + " -> " + r.code);
        x.getResponseHeaders().putAll(r.h);
        long n = r.file != null ? r.len : r.body.length;
        x.sendResponseHeaders(r.code, n == 0 ? -1 : n);
        try (OutputStream o = x.getResponseBody()) {
            if (r.file == null) o.write(r.body);
            else try (FileChannel c = FileChannel.open(r.file)) { c.transferTo(r.off, r.len, java.nio.channels.Channels.newChannel(o)); }
        }
    }

    static Resp route(Req r) throws Exception {
        String h = r.host, p = r.path;
        if (h.equals("graph.microsoft.com")) return graph(r);
        if (h.startsWith("login.")) {
            if (p.endsWith("/discovery/instance")) return json(200, m("tenant_discovery_endpoint", "https://" + h + "/" + TENANT
                    + "/v2.0/.well-known/openid-configuration", "api-version", "1.1", "metadata", List.of(m("preferred_network", "login.microsoftonline.com",
                    "preferred_cache", "login.windows.net", "aliases", List.of("login.microsoftonline.com", "login.windows.net", "login.microsoft.com", "sts.windows.net")))));
            if (p.matches(".*authorize(\\.srf)?")) return authorize(r, "onedrive");
            if (p.matches(".*token(\\.srf)?")) return token(r, true);
        }
        if (h.equals("www.google.com")) return text(200, "text/html", "<html><body>cloud stand-in</body></html>");
        if (p.startsWith("/o/oauth2/") && p.endsWith("auth")) return authorize(r, "google");
        if (p.equals("/token") || p.matches("/oauth2/v\\d/token|/o/oauth2/token")) return token(r, false);
        return drive(r);
    }

    // ---- sign-in ----
    static Resp authorize(Req r, String svc) throws IOException {
        String user = r.q("user"), redirect = r.q("redirect_uri"), state = r.q("state");
        if (user == null || user.isBlank()) {
            StringBuilder b = new StringBuilder("<html><body><h3>Sign in to the " + svc + " stand-in</h3><form method='get' action='" + esc(r.path) + "'>");
            r.q.forEach((k, v) -> b.append("<input type='hidden' name='").append(esc(k)).append("' value='").append(esc(v)).append("'>"));
            b.append("Account: <input name='user' list='a' value='").append(esc(r.q.getOrDefault("login_hint", ""))).append("'><datalist id='a'>");
            for (String a : accounts(svc)) b.append("<option value='").append(esc(a)).append("'>");
            return text(200, "text/html", b.append("</datalist> <button>Sign in</button></form></body></html>").toString());
        }
        Files.createDirectories(home(svc, user.trim()));
        // The code is a plain token that is valid for 600 s and can be redeemed any number of
        // times until then; real Microsoft and Google codes are single-use and are checked against
        // redirect_uri and any PKCE code_verifier, which this stub ignores.
        String code = token(svc.equals("google") ? "gc" : "msc", user.trim(), 600);
        if ("form_post".equals(r.q("response_mode")))
            return text(200, "text/html", "<html><body onload='document.forms[0].submit()'><form method='post' action='" + esc(redirect) + "'><input type='hidden' name='code' value='"
                    + esc(code) + "'>" + (state == null ? "" : "<input type='hidden' name='state' value='" + esc(state) + "'>") + "<button>Continue</button></form></body></html>");
        return new Resp(302).hdr("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + enc(code)
                + (state == null ? "" : "&state=" + enc(state)) + (svc.equals("google") ? "&scope=" + enc(r.q.getOrDefault("scope", "")) : "&session_state=" + TENANT));
    }

    static Resp token(Req r, boolean ms) throws IOException {
        Map<String, String> f = query(new String(r.body, UTF_8));
        String g = f.getOrDefault("grant_type", ""), user;
        if (g.equals("authorization_code")) user = untoken(f.get("code"), ms ? "msc" : "gc");
        else if (g.equals("refresh_token")) user = untoken(f.get("refresh_token"), ms ? "msr" : "gr");
        else if (g.equals("client_credentials")) user = "";
        else if (g.equals("urn:ietf:params:oauth:grant-type:jwt-bearer")) {
            // Only the assertion's payload is decoded, and its signature, audience and expiry are
            // not checked, unlike Google's token endpoint, which verifies the signed JWT; the user
            // comes from sub, else iss.
            Map<?, ?> c = (Map<?, ?>) parse(new String(Base64.getUrlDecoder().decode(f.get("assertion").split("\\.")[1]), UTF_8));
            user = (String) (c.get("sub") != null ? c.get("sub") : c.get("iss"));
        } else return json(400, m("error", "unsupported_grant_type", "error_description", "grant_type " + g + " is not supported"));
        if (user == null) return json(400, m("error", "invalid_grant", "error_description",
                ms ? "AADSTS70000: The provided grant is invalid or expired." : "Bad Request"));
        if (!user.isEmpty()) Files.createDirectories(home(ms ? "onedrive" : "google", user));
        Map<String, Object> o = m("token_type", "Bearer", "scope", f.getOrDefault("scope", ""), "expires_in", 3599,
                "access_token", token(ms ? "ms" : "g", user, 3600));
        if (!user.isEmpty() && !g.endsWith("jwt-bearer")) o.put("refresh_token", token(ms ? "msr" : "gr", user, 90 * 86400));
        if (ms) o.put("ext_expires_in", 3599);
        if (ms && !user.isEmpty()) {
            long now = Instant.now().getEpochSecond();
            // This id_token is unsigned (alg none, empty signature part), unlike the Microsoft
            // identity platform, which signs ID tokens, so a client that validates the signature
            // would reject it.
            o.put("id_token", b64("{\"typ\":\"JWT\",\"alg\":\"none\"}") + "." + b64(js(m("aud", f.getOrDefault("client_id", ""),
                    "iss", "https://login.microsoftonline.com/" + TENANT + "/v2.0", "iat", now, "nbf", now, "exp", now + 3600, "name", local(user),
                    "oid", oid(user), "preferred_username", user, "sub", oid(user), "tid", TENANT, "ver", "2.0"))) + ".");
            o.put("client_info", b64(js(m("uid", oid(user), "utid", TENANT))));
        }
        return json(200, o);
    }

    static String token(String kind, String user, long ttl) {
        return "standin-" + kind + "." + b64(user) + "." + (Instant.now().getEpochSecond() + ttl) + "." + UUID.randomUUID().toString().substring(0, 8);
    }

    static String untoken(String t, String kind) {
        String[] s = t == null ? new String[0] : t.split("\\.", -1);
        try {
            if (s.length == 4 && s[0].equals("standin-" + kind) && Long.parseLong(s[2]) > Instant.now().getEpochSecond())
                return new String(Base64.getUrlDecoder().decode(s[1]), UTF_8);
        } catch (RuntimeException e) { /* not one of ours */ }
        return null;
    }

    static String bearer(Req r) {
        String a = r.hd("Authorization");
        return a != null && a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : r.q("access_token");
    }

    // ---- Microsoft Graph ----
    static Resp graph(Req r) throws Exception {
        String p = r.path, tu;
        if (p.startsWith("/_download/")) {
            Path f = byId(p.substring(11));
            return f == null || !Files.isRegularFile(f) ? msErr(404, "itemNotFound", "The resource could not be found.") : media(r, mime(f), f, null);
        }
        if (p.startsWith("/_upload/")) return chunk(r, p.substring(9));
        if (!p.startsWith("/v1.0/")) return msErr(400, "BadRequest", "Invalid version.");
        if ((tu = untoken(bearer(r), "ms")) == null)
            return msErr(401, "InvalidAuthenticationToken", "Access token has expired or is not valid.");
        p = p.substring(5);
        if (p.equals("/$batch") && r.method.equals("POST")) return batch(r);
        if (p.equals("/users")) return page(r, accounts("onedrive").stream().map(CloudStandIn::msUser).collect(Collectors.toList()), 100);
        Matcher m = OWNER.matcher(p);
        if (!m.matches()) return msErr(400, "BadRequest", "Resource not found for the segment '" + p + "'.");
        String user, rest = m.group(4) == null ? "" : m.group(4);
        if (m.group(2) != null) user = accounts("onedrive").stream().filter(u -> u.equalsIgnoreCase(m.group(2)) || oid(u).equals(m.group(2))).findFirst().orElse(null);
        else if (m.group(3) != null) {
            Path d = byId(m.group(3).replaceFirst("^b!", ""));
            user = d == null ? null : d.getFileName().toString();
            rest = rest.isEmpty() ? "/drive" : "/drive" + rest;
        } else if (tu.isEmpty()) return msErr(400, "BadRequest", "/me request is only valid with delegated authentication flow.");
        else user = tu;
        if (user == null) return msErr(404, "Request_ResourceNotFound", "Resource '" + p.substring(1) + "' does not exist or one of its queried reference-property objects are not present.");
        Path root = home("onedrive", user);
        Files.createDirectories(root);
        if (rest.isEmpty()) return json(200, msUser(user));
        if (rest.equals("/drive")) return json(200, msDrive(user));
        if (rest.equals("/drives")) return json(200, m("value", List.of(msDrive(user))));
        Matcher im = ITEM.matcher(rest);
        if (!im.matches()) return msErr(400, "BadRequest", "Resource not found for the segment '" + rest + "'.");
        Path base = im.group(2) == null || im.group(2).equals("root") ? root : byId(im.group(2)), f = base;
        if (base != null && im.group(3) != null) f = base.resolve(im.group(3).replaceAll("^/+", "")).normalize();
        if (base == null || !f.startsWith(root)) return msErr(404, "itemNotFound", "The resource could not be found.");
        String act = im.group(4) == null ? "" : im.group(4).replace("/microsoft.graph.", "/"), op = r.method + " " + act, name = f.getFileName().toString();
        if ((op.equals("PUT /content") || op.equals("POST /createUploadSession")) && !f.equals(root) && !name.equals(name.replaceAll("[\"*:<>?\\\\|]", "")))
            return msErr(400, "invalidRequest", "The provided name cannot contain any illegal characters.");
        if (op.equals("PUT /content")) {
            if (Files.isDirectory(f)) return msErr(409, "nameAlreadyExists", "The specified item name already exists.");
            Path t = conflict(f, r.q.getOrDefault("@microsoft.graph.conflictBehavior", "replace"));
            if (t == null) return msErr(409, "nameAlreadyExists", "The specified item name already exists.");
            if (size(root) + r.body.length - (Files.isRegularFile(t) ? Files.size(t) : 0) > QUOTA) return msErr(507, "quotaLimitReached", "Quota limit reached");
            boolean existed = Files.exists(t);
            Files.createDirectories(t.getParent());
            Files.write(t, r.body);
            return json(existed ? 200 : 201, msItem(t, root, user));
        }
        if (op.equals("POST /createUploadSession")) {
            Map<String, Object> item = obj(obj(r.body).get("item"));
            Session s = session(f, root, user, String.valueOf(item.getOrDefault("@microsoft.graph.conflictBehavior", "replace")));
            if (s.conflict.equals("fail") && Files.exists(f)) return msErr(409, "nameAlreadyExists", "The specified item name already exists.");
            s.meta = m("modifiedTime", item.get("fileSystemInfo") instanceof Map ? ((Map<?, ?>) item.get("fileSystemInfo")).get("lastModifiedDateTime") : null);
            // expirationDateTime says one day, but sessions here never expire; Graph drops an
            // unfinished upload session once it expires.
            return json(200, m("uploadUrl", "https://graph.microsoft.com/_upload/" + s.tmp.getFileName(),
                    "expirationDateTime", Instant.now().plus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString(), "nextExpectedRanges", List.of("0-")));
        }
        if (!Files.exists(f)) return msErr(404, "itemNotFound", "The resource could not be found.");
        if (op.equals("GET ")) return json(200, msItem(f, root, user));
        // DELETE removes the item from disk at once, unlike OneDrive, which moves it to the
        // recycle bin.
        if (op.equals("DELETE ") && !f.equals(root)) { delete(f); return new Resp(204); }
        if (op.equals("GET /content")) return Files.isDirectory(f) ? msErr(404, "itemNotFound", "The resource could not be found.")
                : new Resp(302).hdr("Location", "https://graph.microsoft.com/_download/" + id(f));
        if (op.equals("GET /children") || op.startsWith("GET /search(q=")) {
            List<Path> kids;
            try (Stream<Path> s = act.equals("/children") ? Files.list(f) : Files.walk(f).skip(1)) { kids = s.collect(Collectors.toList()); }
            // Search matches only a case-insensitive substring of item names below f, whereas
            // Graph search also looks at file content and other metadata.
            String want = act.equals("/children") ? "" : act.replaceAll("^/search\\(q='(.*)'\\)$", "$1").replaceAll("[{}]", "").toLowerCase();
            List<Object> v = new ArrayList<>();
            // Of all $filter values only 'folder ne null' is honoured; any other filter is ignored
            // and every item is returned.
            for (Path k : sorted(kids))
                if (k.getFileName().toString().toLowerCase().contains(want) && (!"folder ne null".equals(r.q("$filter")) || Files.isDirectory(k)))
                    v.add(msItem(k, root, user));
            return page(r, v, 200);
        }
        if (op.equals("POST /children")) {
            Map<String, Object> b = obj(r.body);
            String n = String.valueOf(b.get("name"));
            if (n.isEmpty() || !n.equals(n.replaceAll("[\"*:<>?/\\\\|]", "")))
                return msErr(400, "invalidRequest", "The provided name cannot contain any illegal characters.");
            Path t = conflict(f.resolve(n), String.valueOf(b.containsKey("@microsoft.graph.conflictBehavior") ? b.get("@microsoft.graph.conflictBehavior") : "fail"));
            if (t == null) return msErr(409, "nameAlreadyExists", "The specified item name already exists.");
            if (b.containsKey("folder")) Files.createDirectories(t);
            else Files.write(t, new byte[0]);
            return json(201, msItem(t, root, user));
        }
        return msErr(400, "BadRequest", "Unsupported request " + op);
    }

    /** Where an upload or new item named f goes under @microsoft.graph.conflictBehavior b; null when it fails. */
    static Path conflict(Path f, String b) throws IOException {
        if (!Files.exists(f)) return f;
        if (b.equals("fail")) return null;
        if (b.equals("replace")) { if (Files.isDirectory(f)) delete(f); return f; }
        String n = f.getFileName().toString(), ext = n.lastIndexOf('.') > 0 && !Files.isDirectory(f) ? n.substring(n.lastIndexOf('.')) : "";
        for (int i = 1; ; i++) {
            Path t = f.resolveSibling(n.substring(0, n.length() - ext.length()) + " " + i + ext);
            if (!Files.exists(t)) return t;
        }
    }

    static Resp batch(Req r) throws Exception {
        List<Object> out = new ArrayList<>();
        // Sub-requests run one after another in array order, with no limit on their count and
        // dependsOn ignored; Graph caps a batch at 20 requests and may run them in any order
        // unless dependsOn is set.
        for (Object o : (List<?>) ((Map<?, ?>) parse(new String(r.body, UTF_8))).get("requests")) {
            Map<?, ?> q = (Map<?, ?>) o;
            Req s = new Req();
            URI u = new URI("https://graph.microsoft.com/v1.0" + q.get("url"));
            s.method = String.valueOf(q.get("method"));
            s.host = r.host;
            s.path = u.getPath();
            s.rawPath = u.getRawPath();
            s.q = query(u.getRawQuery());
            s.h.set("Authorization", r.hd("Authorization"));
            s.body = q.get("body") == null ? new byte[0] : js(q.get("body")).getBytes(UTF_8);
            Resp a = graph(s);
            out.add(m("id", q.get("id"), "status", a.code, "headers", m("Content-Type", "application/json"), "body", a.body.length > 0 ? parse(new String(a.body, UTF_8)) : null));
        }
        return json(200, m("responses", out));
    }

    static Resp page(Req r, List<Object> all, int dflt) {
        int top = Integer.parseInt(r.q.getOrDefault("$top", "" + dflt)), skip = Integer.parseInt(r.q.getOrDefault("$skiptoken", "0"));
        Map<String, Object> o = m("@odata.context", "https://graph.microsoft.com/v1.0/$metadata", "value", all.subList(Math.min(skip, all.size()), Math.min(skip + top, all.size())));
        if (skip + top < all.size()) o.put("@odata.nextLink", "https://graph.microsoft.com" + r.rawPath + "?$top=" + top + "&$skiptoken=" + (skip + top)
                + (r.q("$filter") == null ? "" : "&$filter=" + enc(r.q("$filter"))));
        return json(200, o);
    }

    static Map<String, Object> msUser(String upn) {
        return m("id", oid(upn), "displayName", local(upn), "givenName", local(upn), "userPrincipalName", upn, "mail", upn);
    }

    static Map<String, Object> msDrive(String user) throws IOException {
        Path root = home("onedrive", user);
        long used = size(root);
        // driveType is always business here, whatever the account, whereas OneDrive reports
        // personal for consumer accounts.
        return m("id", "b!" + id(root), "driveType", "business", "name", "OneDrive", "webUrl", "https://onedrive.live.com/", "owner", m("user", m("id", oid(user), "displayName", local(user), "email", user)),
                "quota", m("total", QUOTA, "used", used, "remaining", Math.max(0, QUOTA - used), "deleted", 0, "state", used >= QUOTA ? "exceeded" : "normal"));
    }

    static Map<String, Object> msItem(Path f, Path root, String user) throws IOException {
        BasicFileAttributes a = Files.readAttributes(f, BasicFileAttributes.class);
        String id = id(f), c = msTime(a.creationTime()), mt = msTime(a.lastModifiedTime()), did = "b!" + id(root);
        Map<String, Object> by = m("user", m("displayName", local(user), "email", user, "id", oid(user)));
        Map<String, Object> o = m("id", id, "name", f.equals(root) ? "root" : f.getFileName().toString(), "size", a.isDirectory() ? size(f) : a.size(),
                "createdDateTime", c, "lastModifiedDateTime", mt, "eTag", "\"{" + id + "}," + a.lastModifiedTime().toMillis() + "\"",
                "webUrl", "https://onedrive.live.com/?id=" + id,
                "createdBy", by, "lastModifiedBy", by, "fileSystemInfo", m("createdDateTime", c, "lastModifiedDateTime", mt),
                "parentReference", f.equals(root) ? m("driveId", did, "driveType", "business") : m("driveId", did, "driveType", "business",
                        "id", id(f.getParent()), "path", "/drive/root:" + (f.getParent().equals(root) ? "" : "/" + root.relativize(f.getParent()).toString())));
        if (f.equals(root)) o.put("root", m());
        if (a.isDirectory()) try (Stream<Path> s = Files.list(f)) { o.put("folder", m("childCount", s.count())); }
        else {
            // hashes is always empty, whereas OneDrive fills in content hashes for files, so a
            // client that verifies them has nothing to compare.
            o.put("file", m("mimeType", mime(f), "hashes", m()));
            o.put("@microsoft.graph.downloadUrl", "https://graph.microsoft.com/_download/" + id);
        }
        return o;
    }

    static Resp msErr(int c, String code, String msg) {
        return json(c, m("error", m("code", code, "message", msg, "innerError", m("date", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(),
                "request-id", UUID.randomUUID().toString()))));
    }

    // ---- upload sessions (Graph createUploadSession and Google resumable uploads) ----
    static Session session(Path target, Path home, String user, String conflict) throws IOException {
        Session s = new Session();
        s.target = target; s.home = home; s.user = user; s.conflict = conflict;
        s.tmp = Files.createFile(work.resolve("uploads").resolve(UUID.randomUUID().toString().replace("-", "")));
        sessions.put(s.tmp.getFileName().toString(), s);
        return s;
    }

    static Resp chunk(Req r, String sid) throws IOException {
        Session s = sessions.get(sid);
        if (s == null) return msErr(404, "itemNotFound", "The upload session was not found.");
        if (r.method.equals("DELETE")) { sessions.remove(sid); Files.deleteIfExists(s.tmp); return new Resp(204); }
        Matcher m = CRANGE.matcher(String.valueOf(r.hd("Content-Range")));
        long start = m.matches() && m.group(2) != null ? Long.parseLong(m.group(2)) : s.got;
        if (m.matches() && !m.group(4).equals("*")) s.total = Long.parseLong(m.group(4));
        else if (!m.matches() && r.method.equals("PUT")) s.total = r.body.length;
        if (start > s.got) return s.google ? gErr(400, "badContent", "Content-Range starts past the received bytes.")
                : msErr(416, "invalidRange", "The uploaded fragment does not start at the next expected byte.");
        if (s.total >= 0 && start == 0 && size(s.home) + s.total - (s.target != null && Files.isRegularFile(s.target) ? Files.size(s.target) : 0) > QUOTA) {
            sessions.remove(sid);
            return s.google ? gErr(403, "storageQuotaExceeded", "The user's Drive storage quota has been exceeded.") : msErr(507, "quotaLimitReached", "Quota limit reached");
        }
        // Fragments of any size are accepted; Graph asks for fragments in multiples of 320 KiB and
        // rejects a single fragment of 60 MiB or more.
        if (r.body.length > 0) try (FileChannel c = FileChannel.open(s.tmp, StandardOpenOption.WRITE)) {
            c.truncate(start);
            c.write(java.nio.ByteBuffer.wrap(r.body), start);
            s.got = start + r.body.length;
        }
        if (s.total < 0 || s.got < s.total) {
            if (s.google) return s.got == 0 ? new Resp(308) : new Resp(308).hdr("Range", "bytes=0-" + (s.got - 1));
            return json(r.method.equals("GET") ? 200 : 202, m("expirationDateTime", Instant.now().plus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString(),
                    "nextExpectedRanges", List.of(s.got + "-")));
        }
        sessions.remove(sid);
        if (s.google) return json(200, pick(gFile(gStore(s.home, s.meta, s.target, null, s.tmp), s.home), s.fields, "kind,id,name,mimeType"));
        Path t = conflict(s.target, s.conflict);
        if (t == null) return msErr(409, "nameAlreadyExists", "The specified item name already exists.");
        boolean existed = Files.exists(t);
        Files.createDirectories(t.getParent());
        Files.move(s.tmp, t, StandardCopyOption.REPLACE_EXISTING);
        if (s.meta.get("modifiedTime") != null) Files.setLastModifiedTime(t, FileTime.from(Instant.parse(String.valueOf(s.meta.get("modifiedTime")))));
        return json(existed ? 200 : 201, msItem(t, s.home, s.user));
    }

    // ---- Google Drive v3 ----
    static Resp drive(Req r) throws Exception {
        String user = untoken(bearer(r), "g"), p = r.path, fields = r.q("fields");
        if (p.startsWith("/upload/") && r.q("upload_id") != null) {
            Session s = sessions.get(r.q("upload_id"));
            return s == null || !s.google ? gErr(404, "notFound", "Upload session not found.") : chunk(r, r.q("upload_id"));
        }
        if (user == null) return gErr(401, "authError", "Request had invalid authentication credentials. Expected OAuth 2 access token, login cookie or other valid authentication credential.");
        Path home = home("google", user);
        Files.createDirectories(home);
        if (p.equals("/drive/v3/about")) {
            long used = size(home);
            return json(200, pick(m("kind", "drive#about", "user", m("kind", "drive#user", "displayName", local(user), "emailAddress", user, "me", true,
                    "permissionId", oid(user)), "storageQuota", m("limit", "" + QUOTA, "usage", "" + used, "usageInDrive", "" + used, "usageInDriveTrash", "0")), fields, "*"));
        }
        // The message and thread counts are always 0 and historyId is fixed, whereas the real
        // Gmail profile reports the mailbox's own figures.
        if (p.equals("/gmail/v1/users/me/profile")) return json(200, m("emailAddress", user, "messagesTotal", 0, "threadsTotal", 0, "historyId", "1"));
        if (p.equals("/drive/v3/drives")) {
            List<Object> v = new ArrayList<>();
            // Every account sees every folder under googledrives, whereas Drive lists only the
            // shared drives the user belongs to.
            for (String d : accounts("googledrives")) v.add(m("kind", "drive#drive", "id", id(home("googledrives", d)), "name", d));
            return json(200, pick(m("kind", "drive#driveList", "drives", v), fields, "*"));
        }
        if (p.startsWith("/drive/v2/")) return v2(r, home, user, p.substring(10).split("/"));
        boolean up = p.startsWith("/upload/");
        if (up || p.startsWith("/download/")) p = p.substring(p.indexOf('/', 1));
        if (!p.startsWith("/drive/v3/files")) return gErr(404, "notFound", "Not Found");
        String[] seg = p.substring(15).replaceFirst("^/", "").split("/");
        Path f = seg[0].isEmpty() ? null : gFind(seg[0], home);
        if (!seg[0].isEmpty() && f == null) return gErr(404, "notFound", "File not found: " + seg[0] + ".");
        if (f == null && r.method.equals("GET")) return gList(r, home);
        if (f == null ? r.method.equals("POST") : r.method.equals("PATCH")) {
            String type = r.q.getOrDefault("uploadType", up ? "media" : "");
            Map<String, Object> meta = new HashMap<>();
            byte[] content = null;
            if (type.equals("multipart")) {
                List<byte[]> parts = parts(r);
                meta.putAll(obj(parts.get(0)));
                content = parts.get(1);
            } else if (type.equals("media")) content = r.body;
            else if (r.body.length > 0) meta.putAll(obj(r.body));
            if (r.q("addParents") != null) meta.put("parents", List.of(r.q("addParents")));
            if (type.equals("resumable")) {
                Session s = session(f, home, user, "");
                s.google = true;
                s.meta = meta;
                s.fields = fields;
                if (r.hd("X-Upload-Content-Length") != null) s.total = Long.parseLong(r.hd("X-Upload-Content-Length"));
                return new Resp(200).hdr("Location", "https://www.googleapis.com/upload/drive/v3/files?uploadType=resumable&upload_id=" + s.tmp.getFileName());
            }
            if (content != null && size(home) + content.length > QUOTA) return gErr(403, "storageQuotaExceeded", "The user's Drive storage quota has been exceeded.");
            return json(200, pick(gFile(gStore(home, meta, f, content, null), home), fields, "kind,id,name,mimeType"));
        }
        if (seg.length > 1 && seg[1].equals("export")) {
            String[] t = gdoc(f);
            if (t == null) return gErr(403, "fileNotExportable", "Export only supports Docs Editors files.");
            if (t[2].equals(r.q("mimeType"))) return media(r, t[2], f, null);
            if (!"application/zip".equals(r.q("mimeType"))) return gErr(400, "badRequest", "The requested conversion is not supported.");
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(b)) { z.putNextEntry(new ZipEntry(gName(f) + t[3])); Files.copy(f, z); }
            return media(r, "application/zip", null, b.toByteArray());
        }
        if (r.method.equals("DELETE")) { delete(f); return new Resp(204); }
        if (!"media".equals(r.q("alt"))) return json(200, pick(gFile(f, home), fields, "kind,id,name,mimeType"));
        if (gdoc(f) != null || Files.isDirectory(f)) return gErr(403, "fileNotDownloadable", "Only files with binary content can be downloaded. Use Export with Docs Editors files.");
        return media(r, mime(f), f, null);
    }

    /** The Drive v2 requests of the older code: about, files/{id} and files/{id}/children. */
    static Resp v2(Req r, Path home, String user, String[] p) throws IOException {
        String base = "https://www.googleapis.com/drive/v2/files/";
        if (p[0].equals("about")) return json(200, m("kind", "drive#about", "name", local(user), "rootFolderId", id(home), "quotaBytesTotal", "" + QUOTA,
                "quotaBytesUsed", "" + size(home), "quotaBytesUsedInTrash", "0", "user", m("kind", "drive#user", "displayName", local(user), "emailAddress", user)));
        Path f = p.length > 1 && p[0].equals("files") ? gFind(p[1], home) : null;
        if (f == null) return gErr(404, "notFound", "File not found: " + (p.length > 1 ? p[1] : "") + ".");
        if (p.length > 2 && p[2].equals("children")) {
            List<Path> kids;
            try (Stream<Path> s = Files.list(f)) { kids = sorted(s.collect(Collectors.toList())); }
            int size = Integer.parseInt(r.q.getOrDefault("maxResults", "100")), from = Integer.parseInt(r.q.getOrDefault("pageToken", "0"));
            List<Object> items = new ArrayList<>();
            for (Path k : kids.subList(Math.min(from, kids.size()), Math.min(from + size, kids.size())))
                items.add(m("kind", "drive#childReference", "id", id(k), "selfLink", base + id(f) + "/children/" + id(k), "childLink", base + id(k)));
            Map<String, Object> o = m("kind", "drive#childList", "selfLink", base + id(f) + "/children", "items", items);
            if (from + size < kids.size()) o.put("nextPageToken", "" + (from + size));
            return json(200, o);
        }
        Map<String, Object> v = gFile(f, home), o = m("kind", "drive#file", "id", v.get("id"), "selfLink", base + v.get("id"), "alternateLink", v.get("webViewLink"),
                "title", v.get("name"), "mimeType", v.get("mimeType"), "labels", m("starred", false, "hidden", false, "trashed", false, "restricted", false, "viewed", true),
                "createdDate", v.get("createdTime"), "modifiedDate", v.get("modifiedTime"), "modifiedByMeDate", v.get("modifiedTime"), "version", "1",
                "parents", v.containsKey("parents") ? List.of(m("kind", "drive#parentReference", "id", id(f.getParent()), "isRoot", f.getParent().equals(home))) : List.of(),
                "exportLinks", v.get("exportLinks"), "fileExtension", v.get("fileExtension"), "fileSize", v.get("size"), "owners", v.get("owners"),
                "userPermission", m("kind", "drive#permission", "id", "me", "selfLink", base + v.get("id") + "/permissions/me", "role", "owner", "type", "user"),
                "explicitlyTrashed", false, "shared", false, "copyRequiresWriterPermission", false);
        o.values().removeIf(Objects::isNull);
        return json(200, o);
    }

    static Path gFind(String id, Path home) {
        Path f = id.equals("root") ? home : byId(id);
        return f != null && (f.startsWith(home) || f.startsWith(data.resolve("googledrives"))) ? f : null;
    }

    /** Writes a created or updated file (or folder) from Drive metadata; content comes as bytes or as a finished upload. */
    static Path gStore(Path home, Map<String, Object> meta, Path existing, byte[] content, Path upload) throws IOException {
        Object parents = meta.get("parents");
        Path dir = parents instanceof List && !((List<?>) parents).isEmpty() ? gFind(String.valueOf(((List<?>) parents).get(0)), home)
                : existing != null ? existing.getParent() : home;
        if (dir == null) throw new FileNotFoundException("parent " + parents);
        String name = String.valueOf(meta.getOrDefault("name", existing != null ? gName(existing) : "Untitled")).replace('/', '_');
        Object type = meta.get("mimeType");
        if (FOLDER.equals(type)) return Files.createDirectories(dir.resolve(name));
        for (String[] g : GDOCS) if (g[1].equals(type) || existing != null && type == null && gdoc(existing) == g) name += g[0];
        // A name already used in the target folder is overwritten, whereas Drive lets several
        // files with the same name sit in one folder.
        Path f = dir.resolve(name);
        if (existing != null && !existing.equals(f)) Files.move(existing, f, StandardCopyOption.REPLACE_EXISTING);
        if (upload != null) Files.move(upload, f, StandardCopyOption.REPLACE_EXISTING);
        else if (content != null || !Files.exists(f)) Files.write(f, content == null ? new byte[0] : content);
        if (meta.get("modifiedTime") != null) Files.setLastModifiedTime(f, FileTime.from(Instant.parse(String.valueOf(meta.get("modifiedTime")))));
        return f;
    }

    static Resp gList(Req r, Path home) throws IOException {
        String q = r.q.getOrDefault("q", "").trim();
        Path scope = "drive".equals(r.q("corpora")) && r.q("driveId") != null ? gFind(r.q("driveId"), home) : home, parent = null;
        List<Predicate<Path>> tests = new ArrayList<>();
        Matcher m = QCLAUSE.matcher(q);
        for (int at = 0; at < q.length(); at = m.end()) {
            if (!m.region(at, q.length()).lookingAt()) return gErr(400, "invalid", "Invalid Value");
            // Only 'x' in parents and the fields name, mimeType and trashed take effect, and only
            // joined by 'and'; any other field is parsed but ignored, and or, not and parentheses
            // fail as Invalid Value, unlike Drive's full q syntax. Because there is no trash,
            // trashed = true matches nothing and trashed = false changes nothing.
            String field = m.group(2) == null ? "parents" : m.group(2), op = m.group(3) == null ? "=" : m.group(3);
            String v = (m.group(1) != null ? m.group(1) : m.group(4) != null ? m.group(4) : m.group(5)).replaceAll("\\\\(.)", "$1");
            if (field.equals("parents")) {
                if ((parent = gFind(v, home)) == null) return gErr(404, "notFound", "File not found: " + v + ".");
            } else if (field.equals("trashed") && v.equals("true")) tests.add(x -> false);
            else if (field.equals("mimeType")) tests.add(x -> gMime(x).equals(v) == op.equals("="));
            else if (field.equals("name")) tests.add(x -> op.equals("contains") ? gName(x).contains(v) : gName(x).equals(v) == op.equals("="));
        }
        List<Path> c;
        try (Stream<Path> s = parent != null ? Files.list(parent) : Files.walk(scope).skip(1)) { c = s.collect(Collectors.toList()); }
        List<Path> hits = sorted(c).stream().filter(x -> tests.stream().allMatch(t -> t.test(x))).collect(Collectors.toList());
        // Only an orderBy that starts with folder is honoured (folders first); any other key
        // leaves the lowercase-name order.
        if (r.q.getOrDefault("orderBy", "").startsWith("folder")) hits.sort(Comparator.comparing(x -> !Files.isDirectory(x)));
        int size = Math.min(1000, Integer.parseInt(r.q.getOrDefault("pageSize", "100"))), from = Integer.parseInt(r.q.getOrDefault("pageToken", "0"));
        List<Object> files = new ArrayList<>();
        for (Path x : hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size()))) files.add(gFile(x, home));
        Map<String, Object> o = m("kind", "drive#fileList", "incompleteSearch", false, "files", files);
        if (from + size < hits.size()) o.put("nextPageToken", "" + (from + size));
        return json(200, pick(o, r.q("fields"), "kind,nextPageToken,incompleteSearch,files(kind,id,name,mimeType)"));
    }

    static Map<String, Object> gFile(Path f, Path home) throws IOException {
        BasicFileAttributes a = Files.readAttributes(f, BasicFileAttributes.class);
        Path shared = data.resolve("googledrives"), top = f.startsWith(shared) ? shared.resolve(shared.relativize(f).getName(0)) : home;
        String id = id(f), n = gName(f), user = home.getFileName().toString();
        // trashed and shared are always false, and owners always names the signed-in account, even
        // for shared-drive items, which have no owners in Drive.
        Map<String, Object> o = m("kind", "drive#file", "id", id, "name", f.equals(home) ? "My Drive" : n, "mimeType", gMime(f), "trashed", false,
                "shared", false, "createdTime", gTime(a.creationTime()), "modifiedTime", gTime(a.lastModifiedTime()),
                "webViewLink", "https://drive.google.com/" + (a.isDirectory() ? "drive/folders/" : "file/d/") + id + "/view",
                "owners", List.of(m("kind", "drive#user", "displayName", local(user), "emailAddress", user, "me", true, "permissionId", oid(user))));
        if (!f.equals(top)) o.put("parents", List.of(id(f.getParent())));
        if (f.startsWith(shared)) o.put("driveId", id(top));
        String[] g = gdoc(f);
        if (!a.isDirectory()) o.put("size", "" + a.size()); // Drive reports it for Docs/Sheets/Slides too
        if (g != null) o.put("exportLinks", m(g[2], "https://www.googleapis.com/drive/v3/files/" + id + "/export?mimeType=" + enc(g[2]),
                "application/zip", "https://www.googleapis.com/drive/v3/files/" + id + "/export?mimeType=application%2Fzip"));
        else if (!a.isDirectory()) {
            if (n.lastIndexOf('.') > 0) o.put("fileExtension", n.substring(n.lastIndexOf('.') + 1));
        }
        return o;
    }

    static String[] gdoc(Path f) {
        for (String[] g : GDOCS) if (f.getFileName().toString().endsWith(g[0]) && Files.isRegularFile(f)) return g;
        return null;
    }

    static String gName(Path f) { String n = f.getFileName().toString(); String[] g = gdoc(f); return g == null ? n : n.substring(0, n.length() - g[0].length()); }

    static String gMime(Path f) { String[] g = gdoc(f); return Files.isDirectory(f) ? FOLDER : g != null ? g[1] : mime(f); }

    /** Keeps only the members that the request's "fields" names (or, without it, the API's default fields). */
    static Map<String, Object> pick(Map<String, Object> o, String fields, String dflt) {
        String f = fields == null ? dflt : fields;
        if (f.contains("*")) return o;
        // Field names are matched flatly, so a name listed anywhere in fields is kept both at the
        // top level and inside list elements, unlike Drive's nested fields syntax; members of a
        // nested map that is not in a list are all kept.
        Set<String> keep = new HashSet<>(Arrays.asList(f.split("\\W+")));
        o.keySet().retainAll(keep);
        for (Object v : o.values()) if (v instanceof List) for (Object e : (List<?>) v) if (e instanceof Map) ((Map<?, ?>) e).keySet().retainAll(keep);
        return o;
    }

    static List<byte[]> parts(Req r) {
        byte[] b = r.body, d = ("--" + r.hd("Content-Type").replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(ISO_8859_1);
        List<byte[]> out = new ArrayList<>();
        for (int i = indexOf(b, d, 0); i >= 0 && b[i + d.length] != '-'; ) {
            int s = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), i) + 4, e = indexOf(b, d, s);
            out.add(Arrays.copyOfRange(b, s, e - 2));
            i = e;
        }
        return out;
    }

    static int indexOf(byte[] b, byte[] d, int from) {
        outer:
        for (int i = from; i <= b.length - d.length; i++) {
            for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Resp gErr(int c, String reason, String msg) {
        return json(c, m("error", m("code", c, "message", msg, "errors", List.of(m("domain", "global", "reason", reason, "message", msg)))));
    }

    // ---- files, ids, accounts ----
    static Path home(String svc, String user) { return data.resolve(svc).resolve(user.replaceAll("[/\\\\]", "_")); }

    static List<String> accounts(String svc) {
        try (Stream<Path> s = Files.list(data.resolve(svc))) {
            return s.filter(Files::isDirectory).map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList());
        } catch (IOException e) { return List.of(); }
    }

    /** A stable id made from the item's place under the data folder; remembered so that it can be looked up again. */
    static String id(Path p) {
        // The id comes from the path, so renaming or moving an item gives it a new id, unlike
        // OneDrive and Drive, where item ids stay the same.
        String rel = data.relativize(p).toString();
        try {
            String h = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(rel.getBytes(UTF_8)), 0, 16);
            String id = rel.startsWith("onedrive") ? "01" + h.toUpperCase() : "1" + h;
            ids.put(id, p);
            return id;
        } catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    static Path byId(String id) {
        Path p = ids.get(id);
        if (p != null && Files.exists(p)) return p;
        try (Stream<Path> s = Files.walk(data)) {
            s.filter(x -> !x.startsWith(work)).forEach(CloudStandIn::id);
        } catch (IOException | UncheckedIOException e) { /* a file went away while walking */ }
        p = ids.get(id);
        return p != null && Files.exists(p) ? p : null;
    }

    static List<Path> sorted(List<Path> l) {
        l.sort(Comparator.comparing(p -> p.getFileName().toString().toLowerCase()));
        return l;
    }

    static long size(Path p) throws IOException {
        try (Stream<Path> s = Files.walk(p)) { return s.filter(Files::isRegularFile).mapToLong(x -> x.toFile().length()).sum(); }
    }

    static void delete(Path p) throws IOException {
        try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
    }

    static String mime(Path f) {
        String t = null;
        try { t = Files.probeContentType(f); } catch (IOException e) { /* guessed below */ }
        if (t == null) t = URLConnection.guessContentTypeFromName(f.getFileName().toString());
        return t == null ? "application/octet-stream" : t;
    }

    static Resp media(Req r, String type, Path f, byte[] b) throws IOException {
        long total = f != null ? Files.size(f) : b.length, s = 0, e = total - 1;
        Resp o = new Resp(200).hdr("Content-Type", type);
        Matcher m = RANGE.matcher(String.valueOf(r.hd("Range")));
        if (m.matches() && total > 0) {
            s = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) e = Math.min(e, Long.parseLong(m.group(2)));
            if (s > e) return new Resp(416).hdr("Content-Range", "bytes */" + total);
            o.code = 206;
            o.hdr("Content-Range", "bytes " + s + "-" + e + "/" + total);
        }
        if (f == null) o.body = Arrays.copyOfRange(b, (int) s, (int) e + 1);
        else { o.file = f; o.off = s; o.len = e - s + 1; }
        return o;
    }

    static String oid(String user) { return UUID.nameUUIDFromBytes(("user:" + user.toLowerCase()).getBytes(UTF_8)).toString(); }

    static String local(String user) { return user.contains("@") ? user.substring(0, user.indexOf('@')) : user; }

    static String msTime(FileTime t) { return t.toInstant().truncatedTo(ChronoUnit.SECONDS).toString(); }

    static String gTime(FileTime t) { return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(t.toInstant()); }

    // ---- small helpers: query strings, JSON, HTML ----
    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) for (String kv : raw.split("&")) if (!kv.isEmpty()) {
            int i = kv.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return q;
    }

    static String enc(String s) { return URLEncoder.encode(s, UTF_8).replace("+", "%20"); }

    static String b64(String s) { return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(UTF_8)); }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;").replace("\"", "&quot;"); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static Resp json(int c, Object o) { return text(c, "application/json; charset=UTF-8", js(o)); }

    static Resp text(int c, String type, String s) { Resp r = new Resp(c).hdr("Content-Type", type); r.body = s.getBytes(UTF_8); return r; }

    static String js(Object o) {
        if (o == null) return "null";
        if (o instanceof Map) return ((Map<?, ?>) o).entrySet().stream().map(e -> js(e.getKey()) + ":" + js(e.getValue())).collect(Collectors.joining(",", "{", "}"));
        if (o instanceof Collection) return ((Collection<?>) o).stream().map(CloudStandIn::js).collect(Collectors.joining(",", "[", "]"));
        if (!(o instanceof String)) return String.valueOf(o);
        StringBuilder b = new StringBuilder("\"");
        for (char c : ((String) o).toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    static Object parse(String s) { return new Json(s).value(); }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) {
        if (o instanceof byte[]) o = ((byte[]) o).length == 0 ? null : parse(new String((byte[]) o, UTF_8));
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    static final class Json {
        final String s; int i;
        Json(String s) { this.s = s; }
        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                boolean obj = c == '{';
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == (obj ? '}' : ']')) { i++; return obj ? m : l; }
                do {
                    ws();
                    if (obj) { String k = str(); ws(); i++; m.put(k, value()); } else l.add(value());
                    ws();
                } while (s.charAt(i++) == ',');
                return obj ? m : l;
            }
            if (c == '"') return str();
            int st = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(st, i);
            return t.equals("null") ? null : t.equals("true") || t.equals("false") ? Boolean.valueOf(t) : t.matches("-?\\d+") ? (Object) Long.valueOf(t) : Double.valueOf(t);
        }
        String str() {
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(i += 1); c != '"'; c = s.charAt(++i)) {
                if (c != '\\') { b.append(c); continue; }
                c = s.charAt(++i);
                if (c == 'u') { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                else b.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
            }
            i++;
            return b.toString();
        }
        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    }
}
