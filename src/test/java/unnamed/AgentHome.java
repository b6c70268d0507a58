package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A product home with a copy of the shipped agent home (dist/aua) in its "aua" folder, the
 * agent's directories written as absolute paths.
 */
class AgentHome
{
    final File product;
    final File aua;
    final File config;

    AgentHome(File root, String productVersion) throws Exception
    {
        product = new File(root, "product");
        aua = new File(product, "aua");
        new File(aua, "builds").mkdirs();
        // The path is relative to the working directory, so tests must run from the project root
        // where dist/aua exists.
        File[] builds = new File("dist/aua/builds").listFiles();
        for(int i = 0; i < builds.length; i++)
            Files.copy(builds[i].toPath(), new File(aua, "builds/" + builds[i].getName()).toPath());
        Files.copy(new File("dist/aua/version.txt").toPath(), new File(aua, "version.txt").toPath());
        String xml = read(new File("dist/aua/config.xml"));
        // The text must match the shipped config exactly. If it does not, replace changes nothing
        // and the relative directories stay.
        xml = xml.replace("home-dir=\".\" work-dir=\".\" product-home=\"..\"",
            "home-dir=\"" + aua + "\" work-dir=\"" + aua + "\" product-home=\"" + product + "\"");
        config = write(new File(aua, "config.xml"), xml);
        write(new File(product, "version.txt"), productVersion);
    }

    static String read(File f) throws Exception
    {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    static File write(File f, String text) throws Exception
    {
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    /**
     * Profile.sys is stored XOR-ed with the key stream of XorDecryptingInputStream; XOR-ing twice
     * gives back the text, so the same stream encodes it.
     */
    static void writeProfile(File f, String xml) throws Exception
    {
        byte[] text = xml.getBytes("UTF-8");
        InputStream in = new XorDecryptingInputStream(new ByteArrayInputStream(text));
        byte[] data = new byte[text.length];
        // A ByteArrayInputStream hands over all its bytes in one read when the buffer is large
        // enough, so one call suffices.
        int n = in.read(data);
        FileOutputStream out = new FileOutputStream(f);
        out.write(data, 0, n);
        out.close();
    }

    /** Writes a patch zip from name/content pairs. */
    static void zip(File zip, String[] entries) throws Exception
    {
        zip.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // Entries alternate name and content, so the array length must be even. Example: {"a.txt",
        // "x"} gives one entry.
        for(int i = 0; i < entries.length; i += 2)
        {
            out.putNextEntry(new ZipEntry(entries[i]));
            out.write(entries[i + 1].getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
    }

    /** An index entry for a product patch from base to version, kept at /patches/name-version.zip. */
    static String entry(String name, String base, String version)
    {
        // Example: entry("p", "1.0", "1.1") points at /patches/p-1.1.zip.
        return "<AutoUpdate name=\"" + name + "\" version=\"" + version + "\" base=\"" + base
            + "\" date=\"2026-12-01\"><DataFile path=\"/patches/" + name + "-" + version + ".zip\"/></AutoUpdate>";
    }

    void index(String entries) throws Exception
    {
        write(new File(aua, "index.xml"), "<LiveUpdate>" + entries + "</LiveUpdate>");
    }
}
