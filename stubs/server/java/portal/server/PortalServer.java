// Replacement for the portal server that cannot be had (for tests and the start command):
// listens on 127.0.0.1 ports 80 (HTTP) and 443 (HTTPS), routes on the path whatever the host,
// answers the app's calls from the seed data and keeps what is posted in memory.
// A plain socket loop rather than com.sun.net.httpserver, which refuses paths such as
// "//mobile/getCzSmsCode" that the app's URLs produce.
package portal.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class PortalServer {
    static final String COOKIE = "SID";

    /** One API call. */
    interface Call {
        Res answer(Req r) throws Exception;
    }

    private final Map<String, Call> exact = new LinkedHashMap<String, Call>();
    private final Map<String, Call> prefixed = new LinkedHashMap<String, Call>();
    private final File staticDir;
    private final MemberApi members;
    private final Object lock = new Object();
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "portal-server-request");
            t.setDaemon(true);
            return t;
        }
    });
    private final List<Thread> acceptThreads = new ArrayList<Thread>();
    private final List<String> clearTargets = new ArrayList<String>();
    private ServerSocket httpSocket;
    private ServerSocket httpsSocket;

    private PortalServer(File dataDir) throws IOException {
        SiteData data = new SiteData(dataDir);
        staticDir = new File(dataDir, "static").getCanonicalFile();
        members = new MemberApi(data);
        final MessageApi messages = new MessageApi(data, members);
        final ContentApi content = new ContentApi(data, messages);
        final InfoApi info = new InfoApi(data);

        exact.put("/mobile/getConfigList", content::config);
        prefixed.put("/mobile/column/", content::column);
        prefixed.put("/mobile/article/", content::articlePage);
        exact.put("/mobile/getNews", content::news);
        exact.put("/mobile/getLeaderList", content::leaderList);
        exact.put("/mobile/getLeaderInfo", content::leaderInfo);
        exact.put("/mobile/getOnlineWorkConfigList", content::serviceRoot);
        exact.put("/mobile/getOnlineWork", content::serviceChildren);
        prefixed.put("/mobile/serviceGuide/", content::servicePage);
        exact.put("/mobile/getMobileInfoList", content::district);
        prefixed.put("/mobile/districtInfo/", content::districtPage);

        exact.put("/mobile/getPublicTopCatalog", info::topCatalog);
        exact.put("/mobile/getOrganListByCatId", info::organList);
        exact.put("/mobile/getPublicClassify", info::classify);
        exact.put("/mobile/getPublicCatalog", info::catalog);
        exact.put("/mobile/getRetrievalPublicContent", info::retrieval);
        exact.put("/mobile/getPublicInstitution", info::institution);
        exact.put("/mobile/getPublicAnnualReport", info::annualReport);
        exact.put("/mobile/getPublicInstitutionInfo", info::contentPage);
        exact.put("/mobile/getPublicAnnualReportInfo", info::contentPage);
        exact.put("/mobile/getPublicGuide", info::guidePage);

        exact.put("/mobile/getInteractionConfigListCZ", messages::config);
        exact.put("/mobile/getGuestbookUnit", messages::units);
        exact.put("/mobile/saveMessageBoard", messages::save);
        exact.put("/mobile/getMessageBoardPage", messages::myMessages);
        prefixed.put("/mobile/messageBoard/", messages::page);

        exact.put("/mobile/getCzSmsCode", members::smsCode);
        exact.put("/mobile/getSmsCode", members::smsCode);
        exact.put("/mobile/register", members::register);
        exact.put("/mobile/checkLogin", members::login);
        exact.put("/mobile/checkPlatform", members::loginPlatform);
        exact.put("/mobile/getMemberVO", members::memberInfo);
        exact.put("/mobile/checkPhoneCode", members::checkPhoneCode);
        exact.put("/mobile/checkQuestion", members::checkQuestion);
        exact.put("/mobile/savePassword", members::savePassword);
        exact.put("/mobile/updatePassword", members::updatePassword);
        exact.put("/mobile/saveMember", members::saveMember);
        exact.put("/mobile/logout", members::logout);
    }

    /**
     * Loads the seed data of dataDir and listens on 127.0.0.1:80, and on 127.0.0.1:443 when the
     * system property portal.keystore names a PKCS12 key store (password: portal.keystore.password).
     */
    public static PortalServer start(File dataDir) throws IOException {
        PortalServer s = new PortalServer(dataDir);
        InetAddress local = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        try {
            s.httpSocket = s.listen(new ServerSocket(), new InetSocketAddress(local, 80));
            String keystore = System.getProperty("portal.keystore");
            if (keystore != null && !keystore.isEmpty()) {
                SSLContext ssl = sslContext(keystore, System.getProperty("portal.keystore.password", ""));
                s.httpsSocket = s.listen(ssl.getServerSocketFactory().createServerSocket(),
                        new InetSocketAddress(local, 443));
            }
        } catch (IOException e) {
            s.stop();
            throw e;
        }
        return s;
    }

    private ServerSocket listen(final ServerSocket server, InetSocketAddress address) throws IOException {
        server.setReuseAddress(true);
        server.bind(address, 50);
        Thread accept = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        try {
                            pool.execute(new Runnable() {
                                public void run() {
                                    serve(socket);
                                }
                            });
                        } catch (RejectedExecutionException e) {
                            socket.close(); // accepted while stopping
                        }
                    } catch (IOException e) {
                        if (server.isClosed()) return;
                    }
                }
            }
        }, "portal-server-" + address.getPort());
        accept.setDaemon(true);
        accept.start();
        acceptThreads.add(accept);
        return server;
    }

    private static SSLContext sslContext(String keystore, String password) throws IOException {
        try (InputStream in = new FileInputStream(keystore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException("key store " + keystore + ": " + e.getMessage(), e);
        }
    }

    /** Closes both ports and returns once they are free. */
    public void stop() {
        pool.shutdown();
        for (ServerSocket server : new ServerSocket[] {httpSocket, httpsSocket}) {
            try {
                if (server != null) server.close();
            } catch (IOException e) {
                // already closed
            }
        }
        for (Thread t : acceptThreads) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        pool.shutdownNow();
    }

    /** The last SMS code issued for a phone (printed on the console in place of sending it), or null. */
    public String lastSmsCode(String phone) {
        synchronized (lock) {
            return members.lastSmsCode(phone);
        }
    }

    /** Whether a request to the given path came over plain HTTP (port 80). */
    public boolean heardInClear(String path) {
        synchronized (lock) {
            for (String target : clearTargets) {
                if (target.contains(path)) return true;
            }
            return false;
        }
    }

    /** The push channel id (bduserid) last sent for an account, or null. */
    public String pushChannel(String uid) {
        synchronized (lock) {
            return members.pushChannel(uid);
        }
    }

    /** Starts with the data folder args[0] (default stubs/server/data) and runs until killed. */
    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "stubs/server/data");
        final PortalServer s = start(dir);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("[portal-server] listening on http://127.0.0.1:80"
                + (s.httpsSocket != null ? " and https://127.0.0.1:443" : " (no HTTPS: portal.keystore is not set)")
                + ", data " + dir.getAbsolutePath());
        Thread.currentThread().join();
    }

    /** One connection, one request: reads it, answers 200 and closes ("Connection: close"). */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(20000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String line = readLine(in);
            while (line != null && line.isEmpty()) line = readLine(in);
            String[] request = line == null ? new String[0] : line.split(" ");
            if (request.length < 2) return;
            Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon <= 0) continue;
                String name = h.substring(0, colon).trim().toLowerCase();
                if (!headers.containsKey(name)) headers.put(name, new ArrayList<String>());
                headers.get(name).add(h.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(header(headers, "expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            if (!(s instanceof SSLSocket)) {
                synchronized (lock) {
                    clearTargets.add(request[1]);
                }
            }
            byte[] body = readBody(in, headers);
            Res res = answer(request[1], headers, body);
            StringBuilder head = new StringBuilder("HTTP/1.1 200 OK\r\n");
            head.append("Content-Type: ").append(res.contentType).append("\r\n");
            head.append("Content-Length: ").append(res.body.length).append("\r\n");
            if (res.setCookie != null) head.append("Set-Cookie: ").append(res.setCookie).append("\r\n");
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            if (!"HEAD".equalsIgnoreCase(request[0])) out.write(res.body);
            out.flush();
        } catch (IOException e) {
            // the client went away or the TLS handshake failed: nothing to answer
        }
    }

    private Res answer(String target, Map<String, List<String>> headers, byte[] body) {
        try {
            // an absolute target (http://host/path) keeps only its path and query
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int q = target.indexOf('?');
            String type = header(headers, "content-type");
            String form = type == null || type.contains("x-www-form-urlencoded")
                    ? new String(body, StandardCharsets.UTF_8) : null;
            Req req = new Req(q < 0 ? target : target.substring(0, q), q < 0 ? null : target.substring(q + 1),
                    form, headers.get("cookie"));
            return route(req);
        } catch (Exception e) {
            e.printStackTrace();
            return Res.fail("服务器内部错误：" + e);
        }
    }

    private static String header(Map<String, List<String>> headers, String name) {
        List<String> values = headers.get(name);
        return values == null ? null : values.get(0);
    }

    /** A line up to LF, without CR; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (line.size() > 65536) throw new IOException("line too long");
            line.write(c);
        }
        if (c == -1 && line.size() == 0) return null;
        String s = new String(line.toByteArray(), StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    /** The body by Content-Length, or chunked. */
    private static byte[] readBody(InputStream in, Map<String, List<String>> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(header(headers, "transfer-encoding"))) {
            for (String size = readLine(in); size != null; size = readLine(in)) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while (size != null && !size.isEmpty()) size = readLine(in); // trailers
                    break;
                }
                copy(in, body, n);
                readLine(in);
            }
        } else if (header(headers, "content-length") != null) {
            copy(in, body, Integer.parseInt(header(headers, "content-length")));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream to, int n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int read = in.read(buf, 0, Math.min(n, buf.length));
            if (read < 0) throw new IOException("body cut short");
            to.write(buf, 0, read);
            n -= read;
        }
    }

    private Res route(Req req) throws Exception {
        Call call = exact.get(req.path);
        for (Map.Entry<String, Call> e : prefixed.entrySet()) {
            if (call == null && req.path.startsWith(e.getKey())) call = e.getValue();
        }
        if (call == null) return staticFile(req.path);
        synchronized (lock) {
            return call.answer(req);
        }
    }

    /** Files under data/static: apk/version.txt, the package, the share icon, images, the front page. */
    private Res staticFile(String path) throws IOException {
        File f = new File(staticDir, path).getCanonicalFile();
        if (f.isDirectory()) f = new File(f, "index.html");
        if (!f.getPath().startsWith(staticDir.getPath() + File.separator) || !f.isFile()) {
            return Res.fail("没有这个接口或文件：" + path);
        }
        String name = f.getName().toLowerCase();
        String type = name.endsWith(".html") ? Res.HTML
                : name.endsWith(".txt") ? "text/plain; charset=UTF-8"
                : name.endsWith(".json") ? Res.JSON
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        return new Res(Files.readAllBytes(f.toPath()), type);
    }
}
