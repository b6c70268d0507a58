/*
 * Serves files under a folder over HTTP/1.1 on loopback, one thread per connection. Absolute-form
 * requests for another port are forwarded only to loopback targets, and raw bytes are relayed
 * after that.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;

/**
 * Stands in for the update server the agent fetches its index file and patch zips from. It serves
 * the files under a folder over HTTP/1.1 on 127.0.0.1 (GET in absolute or origin form, keep-alive,
 * Content-Length; 404 for anything else), and answers as an HTTP proxy: a request naming another
 * host:port is passed there and the connection relayed (loopback targets only).
 *
 * Start: java -cp target/test-classes stubs.UpdateServer FOLDER [PORT]
 */
public class UpdateServer extends Thread {
    private ServerSocket server;
    private File root;

    public UpdateServer(File root, int port) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.root = root;
        setDaemon(true);
        start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void run() {
        try {
            while (true) {
                final Socket s = server.accept();
                new Thread() {
                    public void run() {
                        serve(s);
                    }
                }.start();
            }
        } catch (IOException e) {
        }
    }

    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = readLine(in)) != null) {
                StringBuffer head = new StringBuffer(line).append("\r\n");
                int length = 0;
                boolean close = false;
                String h;
                while ((h = readLine(in)) != null && h.length() > 0) {
                    head.append(h).append("\r\n");
                    if (h.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(h.substring(15).trim());
                    }
                    close |= h.equalsIgnoreCase("Connection: close");
                }
                // Any request body is read by Content-Length and dropped; chunked bodies are not
                // read, unlike in a real HTTP server.
                in.readNBytes(length);
                String[] request = line.split(" ");
                URI uri = URI.create(request[1]);
                String status = "404 Not Found";
                byte[] body = new byte[0];
                // A request whose URI carries this server's own port is served from the folder,
                // whatever the host.
                if (uri.getHost() != null && uri.getPort() != getPort()) {
                    Socket t = SocksProxy.open(InetAddress.getByName(uri.getHost()), uri.getPort() < 0 ? 80 : uri.getPort());
                    if (t != null) {
                        t.getOutputStream().write(head.append("\r\n").toString().getBytes("ISO-8859-1"));
                        SocksProxy.relay(s, t);
                        return;
                    }
                    status = "502 Bad Gateway";
                } else {
                    File file = new File(root, uri.getPath());
                    if (request[0].equals("GET") && file.isFile() && uri.getPath().indexOf("..") < 0) {
                        status = "200 OK";
                        body = Files.readAllBytes(file.toPath());
                    }
                }
                out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length + "\r\n" + (close ? "Connection: close\r\n" : "") + "\r\n").getBytes("ISO-8859-1"));
                out.write(body);
                out.flush();
                if (close) {
                    break;
                }
            }
        } catch (Exception e) {
        }
        SocksProxy.close(s);
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuffer sb = new StringBuffer();
        int b;
        while ((b = in.read()) != '\n') {
            if (b == -1) {
                return null;
            }
            if (b != '\r') {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        UpdateServer server = new UpdateServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Update server on 127.0.0.1:" + server.getPort() + " serving " + args[0]);
        server.join();
    }
}
