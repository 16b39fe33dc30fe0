/*
 * Stand-in for the servers the app talks to, which can't be reached here: its own hosts in the
 * code (*.example: app server, config, keyword, parameter and theme servers), the music-index
 * API, the YouTube Data API and watch pages, YouTube thumbnails, SoundCloud's API, Last.fm's API
 * and the search-suggestion service. One small HTTP server on 127.0.0.1 that answers the requests
 * the code makes from a small catalogue (StubCatalogue), computing each answer from the request
 * (StubApis). The app's URLs stay as written: the server is also a forward HTTP proxy, and start()
 * points the JVM's standard proxy properties at it, as a device's network would route the hosts.
 * An https URL reaches it as a CONNECT, which it answers with TLS under a self-signed certificate
 * made at start (by the JDK's keytool) and trusted by this JVM alone. Unknown hosts and paths
 * answer 404; nothing is forwarded anywhere.
 */
package cloud.renbevo.free.music.player.app.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The server and the setting that routes the app's hosts to it.
 */
public class StubServer {
    private static final String PASSWORD = "stubserver";

    private static int port = -1;

    private final ServerSocket serverSocket;
    private final KeyManager[] keyManagers;
    private final StubApis apis = new StubApis();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stub-server");
        thread.setDaemon(true);
        return thread;
    });

    private StubServer(ServerSocket serverSocket, KeyManager[] keyManagers) {
        this.serverSocket = serverSocket;
        this.keyManagers = keyManagers;
    }

    /**
     * Starts the server once per JVM and routes the hosts to it: sets http(s).proxyHost/Port to
     * it (local addresses stay direct through http.nonProxyHosts) and makes this JVM trust its
     * certificate (javax.net.ssl.trustStore and HttpsURLConnection's default factory). Call it before the app starts (in a test's @BeforeClass), as OkHttp
     * clients fix their trust when they are built. Returns the port.
     */
    public static synchronized int start() throws Exception {
        if (port > 0) {
            return port;
        }
        File keyStoreFile = makeKeyStore();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, PASSWORD.toCharArray());

        StubServer server = new StubServer(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()), kmf.getKeyManagers());
        Thread acceptor = new Thread(server::acceptLoop, "stub-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        port = server.serverSocket.getLocalPort();

        String portText = String.valueOf(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", portText);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", portText);
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        trust(keyStore, keyStoreFile);
        return port;
    }

    /**
     * A PKCS12 key store with a new RSA key whose certificate names every https host of
     * StubApis.TLS_HOSTS, made by the JDK's keytool in a temp folder.
     */
    private static File makeKeyStore() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("stub-server").toFile();
        dir.deleteOnExit();
        File file = new File(dir, "server.p12");
        file.deleteOnExit();
        StringBuilder names = new StringBuilder("SAN=");
        for (String host : StubApis.TLS_HOSTS) {
            names.append(names.length() > 4 ? ",dns:" : "dns:").append(host);
        }
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "30", "-dname", "CN=stub-server", "-ext", names.toString(),
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        return file;
    }

    /**
     * Makes the certificate the trust anchor of this JVM: the trust store property for clients
     * that build their own trust manager (OkHttp clients built after this call), and
     * HttpsURLConnection's default factory for those that use the default (HttpsURLConnection,
     * the Google HTTP client, Picasso).
     */
    private static void trust(KeyStore keyStore, File keyStoreFile) throws Exception {
        Certificate certificate = keyStore.getCertificate("stub");
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("stub", certificate);
        File file = new File(keyStoreFile.getParentFile(), "trust.p12");
        file.deleteOnExit();
        try (OutputStream out = new java.io.FileOutputStream(file)) {
            trustStore.store(out, PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(trustStore);
        final X509TrustManager jdkTrust = (X509TrustManager) tmf.getTrustManagers()[0];
        // A plain X509TrustManager: Conscrypt's sessions can't answer the JDK's extended trust
        // manager's host check, which HttpsURLConnection's host name check does instead.
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                jdkTrust.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                jdkTrust.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return jdkTrust.getAcceptedIssuers();
            }
        };
        HttpsURLConnection.setDefaultSSLSocketFactory(new ClientSocketFactory(new TrustManager[]{trustManager}));
    }

    /**
     * A TLS context of the provider that is first at the time of the call. Robolectric may put
     * Conscrypt first after start(), and the JDK's own TLS then no longer works, so no context is
     * kept across calls.
     */
    static SSLContext tls(KeyManager[] keyManagers, TrustManager[] trustManagers) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers, trustManagers, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void acceptLoop() {
        while (true) {
            try {
                final Socket socket = serverSocket.accept();
                workers.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * One request per connection. A CONNECT opens the tunnel, the TLS session inside it and then
     * reads the request sent through it.
     */
    private void serve(Socket socket) {
        try (Socket plain = socket) {
            Request request = Request.read(plain.getInputStream(), null);
            if (request == null) {
                return;
            }
            if ("CONNECT".equals(request.method)) {
                String host = request.target.substring(0, request.target.lastIndexOf(':')).toLowerCase(Locale.ROOT);
                if (!StubApis.TLS_HOSTS.contains(host)) {
                    write(plain.getOutputStream(), Response.notFound());
                    return;
                }
                OutputStream out = plain.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                try (SSLSocket tls = (SSLSocket) tls(keyManagers, null).getSocketFactory()
                        .createSocket(plain, host, plain.getPort(), false)) {
                    tls.setUseClientMode(false);
                    tls.startHandshake();
                    Request inner = Request.read(tls.getInputStream(), "https");
                    if (inner != null) {
                        write(tls.getOutputStream(), answer(inner));
                    }
                }
            } else {
                write(plain.getOutputStream(), answer(request));
            }
        } catch (Exception e) {
            // A client that went away or a broken request: nothing to answer.
        }
    }

    private Response answer(Request request) {
        try {
            Response response = apis.answer(request);
            return response != null ? response : Response.notFound();
        } catch (Exception e) {
            e.printStackTrace();
            return Response.text(500, "Internal Server Error", "text/plain", String.valueOf(e));
        }
    }

    private static void write(OutputStream out, Response response) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.code).append(' ')
                .append(response.reason).append("\r\n");
        head.append("Content-Type: ").append(response.contentType).append("\r\n");
        head.append("Content-Length: ").append(response.body.length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(response.body);
        out.flush();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * HttpsURLConnection's factory: sockets of a new context of the first provider (see tls)
     * that trusts the server's certificate.
     */
    private static class ClientSocketFactory extends SSLSocketFactory {
        private final TrustManager[] trustManagers;

        ClientSocketFactory(TrustManager[] trustManagers) {
            this.trustManagers = trustManagers;
        }

        private SSLSocketFactory factory() {
            return tls(null, trustManagers).getSocketFactory();
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return factory().getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return factory().getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket() throws IOException {
            return factory().createSocket();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return factory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return factory().createSocket(host, port);
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return factory().createSocket(host, port, localHost, localPort);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return factory().createSocket(host, port);
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return factory().createSocket(address, port, localAddress, localPort);
        }
    }

    /**
     * A request as the handlers see it: the host it was meant for (lower case), the path, and
     * the query and form fields decoded (the first value of a repeated name).
     */
    static class Request {
        String method;
        String target;
        String scheme;
        String host;
        String path;
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> params = new HashMap<>();
        byte[] body = new byte[0];

        /** The named query or form field, or "" when it is absent. */
        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /**
         * Reads the request line, headers and a Content-Length body. The target is taken
         * between the first and the last space, so a raw space in a query survives. Null at the
         * end of the stream.
         */
        static Request read(InputStream in, String tunnelScheme) throws IOException {
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return null;
            }
            Request request = new Request();
            int first = line.indexOf(' ');
            int last = line.lastIndexOf(' ');
            request.method = line.substring(0, first);
            request.target = last > first ? line.substring(first + 1, last) : line.substring(first + 1);
            String header;
            while ((header = readLine(in)) != null && !header.isEmpty()) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    request.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                            header.substring(colon + 1).trim());
                }
            }
            String length = request.headers.get("content-length");
            if (length != null) {
                request.body = new byte[Integer.parseInt(length)];
                int done = 0;
                while (done < request.body.length) {
                    int len = in.read(request.body, done, request.body.length - done);
                    if (len < 0) {
                        throw new IOException("body cut short");
                    }
                    done += len;
                }
            }
            if (!"CONNECT".equals(request.method)) {
                request.locate(tunnelScheme);
            }
            return request;
        }

        /** Splits the target (absolute through the proxy, else a path with a Host header). */
        private void locate(String tunnelScheme) throws IOException {
            String pathAndQuery = target;
            scheme = tunnelScheme != null ? tunnelScheme : "http";
            host = headers.get("host");
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                URI uri = URI.create(slash < 0 ? target : target.substring(0, slash));
                scheme = uri.getScheme();
                host = uri.getHost();
                pathAndQuery = slash < 0 ? "/" : target.substring(slash);
            }
            if (host != null && host.indexOf(':') > 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            host = host == null ? "" : host.toLowerCase(Locale.ROOT);
            int mark = pathAndQuery.indexOf('?');
            path = mark < 0 ? pathAndQuery : pathAndQuery.substring(0, mark);
            if (mark >= 0) {
                parseFields(pathAndQuery.substring(mark + 1));
            }
            String type = headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseFields(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseFields(String fields) throws IOException {
            for (String field : fields.split("&")) {
                if (field.isEmpty()) {
                    continue;
                }
                int eq = field.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? field : field.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(field.substring(eq + 1), "UTF-8");
                if (!params.containsKey(name)) {
                    params.put(name, value);
                }
            }
        }

        private static String readLine(InputStream in) throws IOException {
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    int end = line.length();
                    return end > 0 && line.charAt(end - 1) == '\r' ? line.substring(0, end - 1) : line.toString();
                }
                line.append((char) c);
            }
            return line.length() == 0 ? null : line.toString();
        }
    }

    /**
     * A complete answer: status, reason phrase, content type and body.
     */
    static class Response {
        final int code;
        final String reason;
        final String contentType;
        final byte[] body;

        Response(int code, String reason, String contentType, byte[] body) {
            this.code = code;
            this.reason = reason;
            this.contentType = contentType;
            this.body = body;
        }

        static Response text(int code, String reason, String contentType, String body) {
            return new Response(code, reason, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        static Response json(Object json) {
            return text(200, "OK", "application/json; charset=utf-8", json.toString());
        }

        static Response notFound() {
            return text(404, "Not Found", "text/plain", "Not Found");
        }
    }
}
