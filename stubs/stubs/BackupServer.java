package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the backup server the client sends its ".obc" requests to. It takes them as the
 * client's request classes (BackupLogTask) write them: an HTTP POST of "/Kind.obc" with user,
 * password and arg1..arg6 in the query and the data as the body. The store is a folder:
 * FOLDER/user/set/ with set = arg3. Log requests (LogStartBackup, LogInfo, LogWarn, LogError) and
 * AddBackupSet, PurgeBackupSet, EndBackup, MovedFile, UpdatedFile and a task's *Task and *Item
 * requests add a line to log.txt; NewFile
 * unpacks its body, a block of the client's seed load (the entry's record read with
 * DataInputStream.readUTF: type T or F, set, name, time, ...; then the data), into files/name;
 * DeletedFile deletes files/arg4; GetFileList answers the tree under files/ as
 * &lt;ROOT&gt;&lt;D N=path&gt;&lt;F N= S= V=/&gt;; GetFile answers files/arg4 as such a block
 * (record T or F, arg3, arg4, time, size, version Current; then the data). Replies are
 * &lt;Reply&gt;&lt;OK/&gt;&lt;/Reply&gt; or &lt;Reply&gt;&lt;Err&gt;text&lt;/Err&gt;&lt;/Reply&gt;; a
 * free-trial request (FreeTrial.obc) is refused with
 * &lt;Reply&gt;&lt;FREE_TRIAL_NOT_ENABLED/&gt;&lt;/Reply&gt;. Loopback only.
 *
 * Start: java -cp target/test-classes stubs.BackupServer FOLDER [PORT]
 */
public class BackupServer implements HttpHandler {
    private static final String OK = "<Reply><OK/></Reply>";
    private HttpServer server;
    private File root;

    public BackupServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange x) throws IOException {
        byte[] data;
        try {
            byte[] body = x.getRequestBody().readAllBytes();
            data = answer(x.getRequestURI().getPath(), query(x.getRequestURI().getRawQuery()), body);
        } catch (Exception e) {
            data = text("<Reply><Err>" + escape(String.valueOf(e.getMessage())) + "</Err></Reply>");
        }
        x.sendResponseHeaders(200, data.length);
        OutputStream out = x.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] text(String reply) throws IOException {
        return (reply + "\n").getBytes("UTF-8");
    }

    private byte[] answer(String path, HashMap q, byte[] body) throws IOException {
        String kind = path.substring(path.lastIndexOf('/') + 1);
        if (!kind.endsWith(".obc")) {
            throw new IOException("Unknown request " + path);
        }
        kind = kind.substring(0, kind.length() - 4);
        if (kind.equals("FreeTrial")) {
            return text("<Reply><FREE_TRIAL_NOT_ENABLED/></Reply>");
        }
        String user = (String) q.get("user");
        if (user == null || user.length() == 0) {
            throw new IOException("No user");
        }
        File set = new File(new File(root, name(user)), name((String) q.get("arg3")));
        set.mkdirs();
        if (kind.equals("NewFile")) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
            String[] header = in.readUTF().split("\t");
            File f = inFiles(set, header[2]);
            if (header[0].equals("T")) {
                f.mkdirs();
            } else if (header[0].equals("F")) {
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), in.readAllBytes());
                f.setLastModified(Long.parseLong(header[3]));
            } else {
                throw new IOException("Unknown entry type " + header[0]);
            }
        } else if (kind.equals("DeletedFile")) {
            File f = inFiles(set, (String) q.get("arg4"));
            if (!f.exists() || !delete(f)) {
                throw new IOException("Cannot delete " + q.get("arg4"));
            }
        } else if (kind.equals("GetFileList")) {
            StringBuffer sb = new StringBuffer("<ROOT>");
            list(new File(set, "files"), "", sb);
            return text(sb.append("</ROOT>").toString());
        } else if (kind.equals("GetFile")) {
            File f = inFiles(set, (String) q.get("arg4"));
            if (!f.exists()) {
                throw new IOException("No file " + q.get("arg4"));
            }
            ByteArrayOutputStream block = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(block);
            out.writeUTF((f.isDirectory() ? "T" : "F") + "\t" + q.get("arg3") + "\t" + q.get("arg4") + "\t" + f.lastModified()
                + "\t" + (f.isDirectory() ? 0 : f.length()) + "\t\t\tCurrent\t\t");
            if (f.isFile()) {
                out.write(Files.readAllBytes(f.toPath()));
            }
            return block.toByteArray();
        } else if (kind.startsWith("Log") || kind.endsWith("BackupSet") || kind.equals("EndBackup") || kind.equals("MovedFile") || kind.equals("UpdatedFile")
                || kind.endsWith("Task") || kind.endsWith("Item")) {
            StringBuffer line = new StringBuffer(kind);
            for (int i = 1; q.containsKey("arg" + i); i++) {
                line.append('\t').append(q.get("arg" + i));
            }
            FileOutputStream log = new FileOutputStream(new File(set, "log.txt"), true);
            log.write(line.append('\n').toString().getBytes("UTF-8"));
            log.close();
        } else {
            throw new IOException("Unknown request " + kind);
        }
        return text(OK);
    }

    private static void list(File dir, String path, StringBuffer sb) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            String name = escape(files[i].getName());
            if (files[i].isDirectory()) {
                sb.append("<D N=\"").append(path).append('/').append(name).append("\">");
                list(files[i], path + "/" + name, sb);
                sb.append("</D>");
            } else {
                sb.append("<F N=\"").append(name).append("\" T=\"F\" S=\"").append(files[i].length())
                    .append("\" V=\"").append(files[i].lastModified()).append("\"/>");
            }
        }
    }

    private static File inFiles(File set, String path) throws IOException {
        if (path == null || path.indexOf("..") >= 0) {
            throw new IOException("Bad path " + path);
        }
        return new File(new File(set, "files"), path);
    }

    private static boolean delete(File f) {
        File[] c = f.listFiles();
        for (int i = 0; c != null && i < c.length; i++) {
            delete(c[i]);
        }
        return f.delete();
    }

    private static String name(String s) throws IOException {
        if (s == null || s.length() == 0 || s.indexOf('/') >= 0 || s.indexOf('\\') >= 0 || s.startsWith(".")) {
            throw new IOException("Bad name " + s);
        }
        return s;
    }

    private static HashMap query(String raw) throws IOException {
        HashMap q = new HashMap();
        String[] pairs = raw == null ? new String[0] : raw.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0) {
                q.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws Exception {
        BackupServer server = new BackupServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        System.out.println("Backup server on 127.0.0.1:" + server.getPort() + " storing in " + args[0]);
    }
}
