/*
 * Sends HTTP/1.1 GET requests over sockets from a static pool, writing the request head by hand
 * and reading the response head one byte at a time. doGet picks an address, either the dotted-quad
 * host itself or one from this instance's RoundRobinHost list. It then gets a configured socket
 * through connect, writes the text from buildRequest and parses the reply's status, cookies,
 * length, chunking and keep-alive. It returns the HttpResponse whose stream now holds the body. On
 * an I/O error it retries the same address while the failed socket had been reused from the pool,
 * then moves on to addresses not yet tried. The cookie and alias lists are per-instance state
 * behind synchronized methods.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import sun.net.www.protocol.http.HttpURLConnection;

public class HttpClient implements HttpLogFlags {
    /**
     * Static, so every HttpClient instance acquires and releases sockets through this one pool.
     */
    protected static SocketPool connectionPool = new SocketPool();

    /**
     * The public constructors set the proxy host to "" and the port to "0"; buildRequest reads
     * only the proxy user and password.
     */
    protected String proxyHost;
    protected String proxyPort;
    protected String proxyUser;
    protected String proxyPassword;
    protected String user;
    protected String password;
    protected String userAgent;
    protected boolean noCache = false;
    /**
     * Milliseconds, applied as SO_TIMEOUT by configureSocket; 300000 ms is five minutes.
     */
    protected int socketTimeout = 300000;
    /**
     * Holds only the cookies of the most recent response, because parseCookies clears it before
     * filling it.
     */
    private ArrayList cookies = new ArrayList(10);
    /**
     * One RoundRobinHost per hostname, added on first use by doGet and searched linearly by
     * findIpAlias.
     */
    private ArrayList ipAliases = new ArrayList(10);

    static {
        // Process-wide settings made once at class load: 180000 ms is a 3-minute connect timeout,
        // 1800000 ms a 30-minute read timeout, and 10800 s keeps successful DNS lookups for three
        // hours, while failed lookups are cached for 0 or 10 seconds depending on the key.
        System.setProperty("sun.net.client.defaultConnectTimeout", "180000");
        System.setProperty("sun.net.client.defaultReadTimeout", "1800000");
        Security.setProperty("sun.net.inetaddr.ttl", "10800");
        Security.setProperty("networkaddress.cache.ttl", "10800");
        Security.setProperty("sun.net.inetaddr.negative.ttl", "0");
        Security.setProperty("networkaddress.cache.negative.ttl", "10");
    }

    /**
     * No server credentials and a five-minute socket timeout.
     */
    public HttpClient() {
        this(null, null, 300000);
    }

    /**
     * No proxy credentials.
     */
    public HttpClient(String user, String password, int socketTimeout) {
        this("", "0", null, null, socketTimeout, user, password);
    }

    protected HttpClient(String proxyHost, String proxyPort, String proxyUser, String proxyPassword, int socketTimeout, String user, String password) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
        this.socketTimeout = socketTimeout;
        this.user = user;
        this.password = password;

        // Reads the static user-agent string of the JDK's internal connection class; if that
        // access throws an Exception, a string built from JavaInfo is used instead.
        try {
            this.userAgent = HttpURLConnection.userAgent;
        } catch (Exception e) {
            this.userAgent = "Java vendor=" + JavaInfo.vendor + " version=" + JavaInfo.version;
        }

    }

    /**
     * Same as doGet with no cookie; checked exceptions still arrive through doGet's rethrow.
     */
    public final InputStream get(String sHost, String sPort, String sPath, HashMap params) throws IOException {
        return this.doGet(sHost, sPort, sPath, params, null);
    }

    /**
     * Any checked exception, such as the IOException from the last failed attempt, leaves this
     * method through sneakyThrow even though none is declared.
     */
    public final InputStream doGet(String sHost, String sPort, String sPath, HashMap params, String sCookie) {
        try {
            if (DEBUG) {
                System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "[Http.doGet] sHost=" + sHost + " sPort=" + sPort + " sPath=" + sPath + " sCookieMap=" + (sCookie == null ? "null" : "<hidden>"));
            }

            HttpResponse response = null;
            PooledSocket pooledSocket = null;
            Socket socket = null;
            OutputStream out = null;
            String sIP = null;
            RoundRobinHost ipAlias = null;
            // Every address attempted in this call goes here, so the failover step never returns
            // to one that has already failed.
            ArrayList triedIps = new ArrayList(8);
            if (isIpAddress(sHost)) {
                sIP = sHost;
            } else {
                ipAlias = this.findIpAlias(sHost);
                if (ipAlias == null) {
                    if (DEBUG || INFO) {
                        System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "[Http.doPost] Get New IPAlias. HTTP Instance: " + this.hashCode());
                    }

                    // Creating a RoundRobinHost can throw UnknownHostException, which the outer
                    // catch rethrows unchanged.
                    this.addIpAlias(sHost);
                    ipAlias = this.findIpAlias(sHost);
                }

                sIP = ipAlias.getCurrentAddress(false);
            }

            triedIps.add(sIP);

            // The loop ends by break on success, by rethrowing the error, or when no address is
            // left.
            while (sIP != null) {
                if (INFO || DEBUG) {
                    System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "[http.doGet] sIP=" + sIP);
                }

                try {
                    String sParams = encodeParams(params);
                    String sURL = "".equals(sParams) ? "" + this.getScheme() + sHost + ":" + sPort + sPath : "" + this.getScheme() + sHost + ":" + sPort + sPath + "?" + sParams;
                    // This IOException is thrown inside the try, so it passes through the same
                    // catch as a network error, including the step to other addresses.
                    if (sURL.indexOf(" ") != -1) {
                        String sError = "[Http.doGet] sURL='" + sURL + "' cannot contain space characters.";
                        throw new IOException(sError);
                    }

                    pooledSocket = this.connect(sIP, sHost, sPort);
                    socket = pooledSocket.getSocket();
                    if (DEBUG) {
                        System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "[http.doGet] Socket Info: " + socket.toString());
                    }

                    out = socket.getOutputStream();
                    if (DEBUG) {
                        System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "[http.doGet] Start sending header to server ...");
                    }

                    BufferedInputStream in = new BufferedInputStream(socket.getInputStream(), 32768);
                    // The response is created before anything is written, so the catch block can
                    // close it if the write or header read fails.
                    response = new HttpResponse(socket, in, out, this.connectionPool);
                    // The -10 content length is ignored, because buildRequest uses it only for
                    // POST; the head is encoded with the platform's default charset.
                    out.write(this.buildRequest(sURL, sHost, sPort, false, -10, sCookie).getBytes());
                    out.flush();
                    if (DEBUG) {
                        System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "[http.doGet] Finished sending header to server ...");
                        System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "[http.doGet] Reading HTTP header from server ...");
                    }

                    // Reading through the response consumes only the header bytes, leaving the
                    // body buffered in the stream for the caller.
                    String[] header = readResponseHeader(response);
                    if (DEBUG) {
                        System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "[http.doGet] Finished reading HTTP header from server.");
                    }

                    // Cookies are parsed before the status check, so even a rejected response
                    // replaces the stored cookies.
                    this.parseCookies(header);
                    checkStatusLine(header);
                    int contentLength = getContentLength(header);
                    boolean keepAlive = isKeepAlive(header);
                    boolean chunked = isChunked(header);
                    // An explicit Content-Length takes precedence: with "Content-Length: 10" and
                    // "Transfer-Encoding: chunked" both present, the body is read as 10 plain
                    // bytes.
                    if (contentLength < 0) {
                        response.setChunked(chunked);
                    } else {
                        response.setChunked(false);
                    }

                    if (DEBUG) {
                        System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "[Http.doGet] isCunked=" + chunked);
                    }

                    response.setContentLength(contentLength);
                    response.setKeepAlive(keepAlive);
                    // When the server signals close, the socket is released here while the
                    // response is still open for reading the body.
                    if (!keepAlive) {
                        SocketPool.release(this.connectionPool, socket, false);
                    }

                    if (DEBUG) {
                        System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "[Http.doGet] Getlength=" + response.getLength());
                    }
                    break;
                } catch (IOException e) {
                    if (DEBUG) {
                        System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "[http.doGet][IOException]" + e.getMessage());
                    }

                    // Cleanup on failure closes the output stream, then the response, then
                    // releases the socket with the failure flag set to true.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }

                    if (response != null) {
                        try {
                            response.close();
                        } catch (Exception ignored) {
                        }
                    }

                    SocketPool.release(this.connectionPool, socket, true);
                    // A reused pooled socket may have been closed by the server since its last
                    // use, so the same address is tried again on a new socket; a failure on a
                    // newly opened socket moves on to the next address instead.
                    if (pooledSocket != null && !pooledSocket.isNewlyOpened()) {
                        pooledSocket = null;
                        if (DEBUG) {
                            System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "[Http.doGet] Try again using new socket. Error=" + e.getMessage());
                        }
                        continue;
                    }
                    if (ipAlias != null) {
                        // Takes the alias's current address if it differs from the one that just
                        // failed, otherwise advances it, and skips any address in triedIps; a null
                        // ends the search.
                        do {
                            String sNextIp = ipAlias.getCurrentAddress(true);
                            if (!sIP.equals(sNextIp)) {
                                sIP = sNextIp;
                            } else {
                                sIP = ipAlias.nextAddress();
                            }
                        } while (sIP != null && triedIps.contains(sIP));

                        if (sIP != null) {
                            triedIps.add(sIP);
                            if (INFO || DEBUG) {
                                System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "[Http.doGet] Try again with another IP " + sIP + " because of " + e.getMessage());
                            }
                            continue;
                        }
                        // Every address has failed, so the alias is reset before the error is
                        // rethrown.
                        ipAlias.reset();
                    }

                    String sError = LogTime.timestamp() + Thread.currentThread().getName() + "[Http.doGet] Error=\'" + e.getMessage() + "\'";
                    if (DEBUG) {
                        System.out.println(sError);
                    }

                    // The caller sees the exception from the last attempt.
                    throw e;
                }
            }

            return response;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The scheme appears only in the URL text written into the request line.
     */
    protected String getScheme() {
        return "http://";
    }

    /**
     * Synchronized on the instance; each acquired socket, reused or new, is configured again, so
     * the current timeout always applies.
     */
    protected synchronized PooledSocket connect(String sIP, String sHost, String sPort) throws SocketException {
        PooledSocket pooledSocket = this.connectionPool.acquire(sIP, sHost, sPort, "", "", "", "", "N");
        this.configureSocket(pooledSocket.getSocket());
        return pooledSocket;
    }

    protected final void configureSocket(Socket socket) throws SocketException {
        socket.setSoTimeout(this.socketTimeout);
        socket.setReceiveBufferSize(32768);
        socket.setSendBufferSize(32768);
    }

    /**
     * Builds the request head as text; credentials become Basic values from "user:password", e.g.
     * user "u" and password "p" give "u:p" and "Basic dTpw". A null or whitespace-only user sends
     * no Authorization header, and a null password is concatenated as "null".
     */
    protected final String buildRequest(String sPath, String sHost, String sPort, boolean isPost, int iContentLength, String sCookie) {
        String sProxyAuth = null;
        String sAuth = null;
        String sRequest = "";
        boolean lProxyUserNull = this.proxyUser == null || "".equals(this.proxyUser.trim());
        boolean lUserNull = this.user == null || "".equals(this.user.trim());
        if (!lProxyUserNull) {
            String sProxy = "" + this.proxyUser + ":" + this.proxyPassword;
            byte[] bProxy = sProxy.getBytes();
            sProxyAuth = "Basic " + Base64.encode(bProxy);
        }

        if (!lUserNull) {
            String sUser = "" + this.user + ":" + this.password;
            byte[] bAuth = sUser.getBytes();
            sAuth = "Basic " + Base64.encode(bAuth);
        }

        // POST sends the given length and a header order different from GET, which always sends
        // Content-Length 0.
        if (isPost) {
            sRequest = "POST " + sPath + " " + "HTTP/1.1" + "\r\n";
            // Proxy-Authorization is written only in this noCache branch, so proxy credentials are
            // sent only when noCache is true.
            if (this.noCache) {
                sRequest = "" + sRequest + "User-Agent: " + HttpURLConnection.userAgent + "\r\n";
                sRequest = "" + sRequest + (lProxyUserNull ? "" : "Proxy-Authorization: " + sProxyAuth + "\r\n");
                sRequest = "" + sRequest + "Pragma: no-cache\r\n";
            } else {
                sRequest = "" + sRequest + "User-Agent: " + this.userAgent + "\r\n";
            }

            sRequest = "" + sRequest + "Content-type: application/x-www-form-urlencoded; charset=" + "UTF8" + "\r\n";
            sRequest = "" + sRequest + "Content-length: " + Integer.toString(iContentLength) + "\r\n";
            sRequest = "" + sRequest + (lUserNull ? "" : "Authorization: " + sAuth + "\r\n");
            sRequest = "" + sRequest + "Accept: * /*\r\n";
            sRequest = "" + sRequest + "Accept-Language: en-us\r\n";
            sRequest = "" + sRequest + "Connection: Keep-Alive" + "\r\n";
            sRequest = "" + sRequest + "Proxy-Connection: Keep-Alive" + "\r\n";
            sRequest = "" + sRequest + "Host: " + sHost + ":" + sPort + "\r\n";
        } else {
            sRequest = "GET " + sPath + " " + "HTTP/1.1" + "\r\n";
            if (this.noCache) {
                sRequest = "" + sRequest + "User-Agent: " + HttpURLConnection.userAgent + "\r\n";
                sRequest = "" + sRequest + (lProxyUserNull ? "" : "Proxy-Authorization: " + sProxyAuth + "\r\n");
                sRequest = "" + sRequest + "Pragma: no-cache\r\n";
            } else {
                sRequest = "" + sRequest + "User-Agent: " + this.userAgent + "\r\n";
            }

            sRequest = "" + sRequest + "Content-type: application/x-www-form-urlencoded; charset=" + "UTF8" + "\r\n";
            sRequest = "" + sRequest + "Content-Length: 0\r\n";
            sRequest = "" + sRequest + "Accept: * /*\r\n";
            sRequest = "" + sRequest + (lUserNull ? "" : "Authorization: " + sAuth + "\r\n");
            sRequest = "" + sRequest + "Accept-Language: en-us\r\n";
            sRequest = "" + sRequest + "Host: " + sHost + ":" + sPort + "\r\n";
            sRequest = "" + sRequest + "Connection: Keep-Alive" + "\r\n";
            sRequest = "" + sRequest + "Proxy-Connection: Keep-Alive" + "\r\n";
        }

        // The cookie string is passed in by the caller; the cookies stored by parseCookies are not
        // added here.
        if (sCookie != null && !"".equals(sCookie)) {
            sRequest = "" + sRequest + "Cookie: " + sCookie + "\r\n";
        }

        // The empty line ends the head, as the server expects.
        sRequest = "" + sRequest + "\r\n";
        return sRequest;
    }

    /**
     * Reads byte by byte so the stream stops exactly at the blank line and no body bytes are
     * consumed; each byte becomes one char. It returns the header split on CRLF, or null if the
     * stream ends before a blank line.
     */
    private static final String[] readResponseHeader(InputStream in) throws IOException {
        StringBuffer sb = new StringBuffer(1024);
        char prev3 = '\0';
        char prev2 = '\0';
        char prev1 = '\0';

        try {
            int read;
            while ((read = in.read()) != -1) {
                char current = (char) read;
                sb.append(current);
                // the header ends with an empty line: "\r\n\r\n"
                if (prev3 == '\r' && prev2 == '\n' && prev1 == '\r' && current == '\n') {
                    return StringUtil.split(sb.toString(), "\r\n");
                }

                prev3 = prev2;
                prev2 = prev1;
                prev1 = current;
            }

            return null;
        } finally {
            if (HEADER) {
                System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "[readHttpHeader] End Read Header");
            }
        }
    }

    /**
     * Returns "" for a null or empty map, otherwise URL-encoded key=value pairs joined by "&",
     * e.g. {a=1} gives "a=1". The order follows HashMap iteration and is unspecified, and a null
     * value throws NullPointerException.
     */
    protected static final String encodeParams(HashMap map) {
        StringBuffer sb = new StringBuffer(256);
        if (map == null) {
            return "";
        } else if (map.isEmpty()) {
            return "";
        } else {
            Iterator iter = map.keySet().iterator();

            for (int i = 0; iter.hasNext(); ++i) {
                if (i != 0) {
                    sb.append("&");
                }

                Object key = iter.next();
                Object value = map.get(key);
                sb.append(UrlEncoder.encode(key.toString()));
                sb.append("=");
                sb.append(UrlEncoder.encode(value.toString()));
            }

            return sb.toString();
        }
    }

    /**
     * Keep-alive is assumed unless a whole header line equals "Connection: close" or
     * "Proxy-Connection: close", ignoring case; it is called only after checkStatusLine has ruled
     * out a null header.
     */
    private static final boolean isKeepAlive(String[] shead) {
        for (int i = 0; i < shead.length; ++i) {
            if (HttpClient.HEADER) {
                System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "[isKeepAlive]: " + shead[i]);
            }

            if ("Connection: close".equalsIgnoreCase(shead[i]) || "Proxy-Connection: close".equalsIgnoreCase(shead[i])) {
                if (HttpClient.HEADER) {
                    System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "[isKeepAlive]: Die");
                }

                return false;
            }
        }

        return true;
    }

    /**
     * Only a whole line equal to "Transfer-Encoding: chunked", ignoring case, counts; a null
     * header gives false.
     */
    private static final boolean isChunked(String[] shead) {
        for (int i = 0; shead != null && i < shead.length; ++i) {
            if ("Transfer-Encoding: chunked".equalsIgnoreCase(shead[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the exact line "HTTP/1.1 200 OK" (case ignored) passes, so redirects, other 2xx codes
     * and HTTP/1.0 replies all throw, as does a null header.
     */
    private static final void checkStatusLine(String[] shead) throws HttpHeaderException {
        if (shead == null) {
            throw new HttpHeaderException(Thread.currentThread().getName() + "[Err] The HTTP header is null.");
        } else if (!"HTTP/1.1 200 OK".equalsIgnoreCase(shead[0])) {
            throw new HttpHeaderException(Thread.currentThread().getName() + "[Err] The first line of HTTP header is \'" + shead[0] + "\'");
        }
    }

    /**
     * Finds the first line containing "Content-Length: " with exactly that capitalization, e.g.
     * "Content-Length: 42" gives 42. It returns -1 when there is none, and a non-numeric value
     * throws NumberFormatException.
     */
    private static final int getContentLength(String[] shead) {
        for (int i = 0; shead != null && i < shead.length; ++i) {
            int index = shead[i].indexOf("Content-Length: ");
            if (index >= 0) {
                return Integer.parseInt(shead[i].substring(index + "Content-Length: ".length(), shead[i].length()).trim());
            }
        }

        return -1;
    }

    /**
     * Replaces the stored cookies with one CookieEntry per Set-Cookie line, matched by lowercased
     * prefix.
     */
    private final synchronized void parseCookies(String[] shead) {
        String keyword = "set-cookie";
        this.cookies.clear();

        for (int i = 0; shead != null && i < shead.length; ++i) {
            String headItem = shead[i];
            if (headItem.toLowerCase(Locale.US).startsWith(keyword)) {
                if (HttpClient.HEADER) {
                    System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "[Http.parseCookie] Found \'" + headItem + "\'");
                }

                // Skips the keyword and the colon after it, so "Set-Cookie: id=7" yields " id=7"
                // with its leading space; the first ';' part becomes the name=value map.
                String sItem = headItem.substring(keyword.length() + 1);
                String[] aItem = StringUtil.split(sItem, ";");
                String map = aItem[0];
                String expires = "";
                String path = "";
                String domain = "";
                boolean secure = false;

                for (int spos = 1; spos < aItem.length; ++spos) {
                    if ("secure".equalsIgnoreCase(aItem[spos].toLowerCase(Locale.US))) {
                        secure = true;
                    } else if (aItem[spos].indexOf(61) > 0) {
                        String[] bItem = StringUtil.split(aItem[spos], "=");
                        if ("expires".equalsIgnoreCase(bItem[0].toLowerCase(Locale.US))) {
                            expires = bItem[1];
                        } else if ("domain".equalsIgnoreCase(bItem[0].toLowerCase(Locale.US))) {
                            domain = bItem[1];
                        } else if ("path".equalsIgnoreCase(bItem[0].toLowerCase(Locale.US))) {
                            path = bItem[1];
                        }
                    }
                }

                if (HttpClient.HEADER) {
                    System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "[Http.parseCookie] Map=\'" + map + "\'");
                }

                CookieEntry ce = new CookieEntry(map, expires, path, domain, secure);
                this.cookies.add(ce);
            }
        }

    }

    public static final boolean isIpAddress(String ipAddress) {
        if (ipAddress == null) {
            return false;
        } else {
            String[] ipSegment = StringUtil.split(ipAddress, ".");
            if (ipSegment != null && ipSegment.length == 4) {
                for (int i = 0; i < ipSegment.length; ++i) {
                    try {
                        int num = Integer.parseInt(ipSegment[i]);
                        if (num < 0 || num > 255) {
                            return false;
                        }
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Exact, case-sensitive hostname match; a null name is logged and gives null.
     */
    public final synchronized RoundRobinHost findIpAlias(String sHostname) {
        if (sHostname == null) {
            System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "Hostname is null");
            return null;
        } else {
            Iterator iter = this.ipAliases.iterator();

            while (iter.hasNext()) {
                RoundRobinHost ipa = (RoundRobinHost) iter.next();
                if (INFO || HEADER) {
                    System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "sHostname: " + sHostname);
                    System.out.println(LogTime.timestamp() + Thread.currentThread().getName() + "ipa.getHostname(): " + ipa.getHostName());
                }

                if (sHostname.equals(ipa.getHostName())) {
                    return ipa;
                }
            }

            return null;
        }
    }

    /**
     * A null name is ignored, and no check is made for an existing entry; if the RoundRobinHost
     * constructor throws, nothing is added.
     */
    public final synchronized void addIpAlias(String sHostname) throws UnknownHostException {
        if (sHostname == null) {
            return;
        }

        RoundRobinHost ipa = new RoundRobinHost(sHostname);
        this.ipAliases.add(ipa);
    }

    /**
     * Looks up initCause by the cause's runtime class and calls it; any failure in the lookup or
     * the call is swallowed, leaving target unchanged.
     */
    private static final void initCauseReflectively(Exception target, Exception cause) {
        Class[] paramTypes = new Class[]{cause.getClass()};

        try {
            Method initCause = target.getClass().getMethod("initCause", paramTypes);
            initCause.invoke(target, cause);
        } catch (Throwable ignored) {
        }

    }

    /**
     * Package-level entry point that simply delegates to the reflective helper.
     */
    static final void setCause(Exception target, Exception cause) {
        initCauseReflectively(target, cause);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked at run time, so the original throwable
        // propagates unchanged; the RuntimeException return type lets callers write throw
        // sneakyThrow(t) to end a branch.
        throw (T) thrown;
    }
}
