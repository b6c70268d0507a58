/*
 * Maps a file name or a File to a Swing icon chosen by its extension, using a fixed table of icons
 * that is built from GIF resources on the classpath when the class is first initialized.
 * getIconForFile either returns the default icon at once or reduces the File to its name and hands
 * that to getIconForName. getIconForName takes the text after the last dot, lowercases it and
 * scans every table row for a matching extension. The table, the default icon and the cached class
 * object are static state that every caller shares; lookups only read them and hand back the same
 * Icon instances to all callers. Any input that yields no extension or no matching row gets the
 * default icon, so a lookup never returns null.
 */
package unnamed;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Holds only static members and is used without instances. Its first use runs every field
 * initializer below in source order, so the default image and every table image are built before
 * the first lookup returns. A later change to this table costs load time for every caller, even
 * one who needs a single icon.
 */
public class FileIcons {

	/**
	 * Caches the result of loadClass("FileIcons") for the resource lookups below. It is filled by
	 * whichever static initializer runs first, so the class lookup happens once and every later
	 * row reuses it.
	 */
	static Class ownerClass;

	/**
	 * Fallback returned for null, empty, extensionless, directory and unmatched inputs. The
	 * resource path begins with a slash, so Class.getResource resolves it from the classpath root
	 * rather than from this class's package directory. The image must therefore sit in an image
	 * folder at the root of the classpath or jar. This is the first initializer in source order to
	 * find ownerClass null, so it is the one that calls loadClass; every row of the table after it
	 * reuses the cached value.
	 */
	public final static Icon defaultIcon = new ImageIcon(
			(ownerClass == null ? (ownerClass = loadClass("FileIcons")) : ownerClass)
					.getResource("/image/fFile.gif"));

	/**
	 * Each row holds an ImageIcon at index 0 followed by the lowercase extensions that share it;
	 * for example, the zip.gif row also covers gz, tar and tgz. Rows are not keyed, so a lookup
	 * compares the extension with every string after index 0 in every row. Index 0 must stay an
	 * ImageIcon because the lookup casts it. A row holding only an icon is legal but can never
	 * match. When an extension is listed in two rows, the later row wins: htx sits in the htm row
	 * and again in its own row, and the htx.gif icon is the one returned.
	 */
	private final static Object[][] extensionIcons = {
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/abr.gif")),
					"abr" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/aca.gif")),
					"aca", "acg", "acs" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/acf.gif")),
					"acf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/aco.gif")),
					"aco", "act" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/acv.gif")),
					"acv", "atf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/acw.gif")),
					"acw" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/ade.gif")),
					"ade" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/adn.gif")),
					"adn" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/ado.gif")),
					"ado", "ahs", "atn", "ava", "axt", "ffo" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/adp.gif")),
					"adp" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/ahu.gif")),
					"ahu", "asv", "cha" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/aif.gif")),
					"aif", "aifc", "aiff", "avi", "asf", "asx", "au", "cda",
					"ivf", "mid", "midi", "mp3", "mpg", "m1v", "mp2", "mp2v",
					"mpa", "mpe", "mpeg", "mpv2", "rmi", "snd", "wav", "wax",
					"wm", "wma", "wmd", "wmp", "wms", "wmv", "wmx", "wmz",
					"wvx" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/aim.gif")),
					"aim" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/ais.gif")),
					"ais" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/alv.gif")),
					"alv" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/amp.gif")),
					"amp" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/ams.gif")),
					"ams" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/ani.gif")),
					"ani", "asa", "awx", "cdx", "cur", "drv", "hta", "ico",
					"ivt", "jod", "otf", "p10", "p7m", "pkg", "pko", "psw",
					"spl", "swf", "sys", "tlb" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/api.gif")),
					"api" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/apl.gif")),
					"apl", "8ba", "8bc", "8be", "8bf", "8bi", "8bp", "8bs",
					"8bx", "8by", "8li" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/asp.gif")),
					"asp", "ast" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass)
									.getResource("/icon/audiocd.gif")),
					"audiocd" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/bat.gif")),
					"bat" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/bkf.gif")),
					"bkf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/blg.gif")),
					"blg" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/blt.gif")),
					"blt" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/bmp.gif")),
					"bmp" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/box.gif")),
					"box" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/bsc.gif")),
					"bsc" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/c.gif")),
					"c" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/cab.gif")),
					"cab" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/cat.gif")),
					"cat" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/cdf.gif")),
					"cdf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/cdp.gif")),
					"cdp" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/cer.gif")),
					"cer", "crt", "der", "p7r", "p7b", "spc" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/chm.gif")),
					"chm" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/cht.gif")),
					"cht" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/cil.gif")),
					"cil" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/clp.gif")),
					"clp" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/cnf.gif")),
					"cnf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/cov.gif")),
					"cov" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/cpl.gif")),
					"cpl" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/cpp.gif")),
					"cpp", "cxx" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/crl.gif")),
					"crl" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/csf.gif")),
					"csf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/csh.gif")),
					"csh" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/csv.gif")),
					"csv" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/db.gif")),
					"db", "386", "chk", "ocx", "sdb", "vxd" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/ddf.gif")),
					"ddf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass)
									.getResource("/icon/desklink.gif")),
					"desklink" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/dib.gif")),
					"dib" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/dif.gif")),
					"dif", "slk" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/divx.gif")),
					"divx" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/dll.gif")),
					"dll" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/doc.gif")),
					"doc" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass)
									.getResource("/icon/dochtml.gif")),
					"dochtml", "dothtml" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/dot.gif")),
					"dot" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/dsm.gif")),
					"dsm" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/dsn.gif")),
					"dsn" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/dsp.gif")),
					"dsp", "dsw" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/dun.gif")),
					"dun", "pbk", "rnk" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/dvd.gif")),
					"dvd" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/eml.gif")),
					"eml", "userprofile" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/exe.gif")),
					"exe" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/fav.gif")),
					"fav" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/fdf.gif")),
					"fdf", "xfdf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/fon.gif")),
					"fon" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/fphtml.gif")),
					"fphtml" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/fpweb.gif")),
					"fpweb" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/gif.gif")),
					"gif", "emf", "png", "wmf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/gix.gif")),
					"gix", "gfi", "gfx", "gim", "gna", "gnx", "gwx", "gwz" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/gra.gif")),
					"gra" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/grd.gif")),
					"grd" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/grp.gif")),
					"grp" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/h.gif")),
					"h" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/hlp.gif")),
					"hlp", "msrcincident" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/hpp.gif")),
					"hpp", "hxx" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/hpf.gif")),
					"hpf", "pnq", "scm", "uin" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/ht.gif")),
					"ht" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/htm.gif")),
					"htm", "html", "htw", "htx", "stm", "url" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/htt.gif")),
					"htt" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/htx.gif")),
					"htx" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/icc.gif")),
					"icc", "icm", "msc" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/iii.gif")),
					"iii", "323", "uls" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/ini.gif")),
					"ini", "css", "inf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/ins.gif")),
					"ins", "isp" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/iqy.gif")),
					"iqy" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/it.gif")),
					"it" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/its.gif")),
					"its" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/jar.gif")),
					"jar", "jnlp", "sst", "p7s" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/java.gif")),
					"java", "idl", "vep" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/job.gif")),
					"job" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/jpg.gif")),
					"jpg", "jfif", "jpe", "jpeg" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/js.gif")),
					"js", "jse" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass)
									.getResource("/icon/livereg.gif")),
					"livereg" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/lwv.gif")),
					"lwv" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/m3u.gif")),
					"m3u" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mad.gif")),
					"mad" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/maf.gif")),
					"maf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mag.gif")),
					"mag" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mam.gif")),
					"mam" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mapimail.gif")),
					"mapimail" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/maq.gif")),
					"maq" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mar.gif")),
					"mar" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mas.gif")),
					"mas" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mat.gif")),
					"mat" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mav.gif")),
					"mav" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/maw.gif")),
					"maw" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mcr.gif")),
					"mcr", "que" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mda.gif")),
					"mda" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mdb.gif")),
					"mdb" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mdbhtml.gif")),
					"mdbhtml" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mde.gif")),
					"mde" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mdn.gif")),
					"mdn" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mdp.gif")),
					"mdp" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mdt.gif")),
					"mdt" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mdw.gif")),
					"mdw" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mdz.gif")),
					"mdz" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mht.gif")),
					"mht", "mhtml" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mmm.gif")),
					"mmm" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/mov.gif")),
					"mov", "qt" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/msg.gif")),
					"msg", "oft" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/msi.gif")),
					"msi", "msp" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/msstyles.gif")),
					"msstyles" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass)
									.getResource("/icon/mswmm.gif")),
					"mswmm" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/nfo.gif")),
					"nfo" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/nsf.gif")),
					"nsf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/ntf.gif")),
					"ntf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/nmw.gif")),
					"nmw" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/nws.gif")),
					"nws" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/obj.gif")),
					"obj", "idb", "ilk", "pch", "pdb", "res", "sbr" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/odl.gif")),
					"odl" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/opx.gif")),
					"opx" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/oqy.gif")),
					"oqy" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/oss.gif")),
					"oss" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/pdf.gif")),
					"pdf", "pdx" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/pfm.gif")),
					"pfm" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/pfx.gif")),
					"pfx", "p12" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/pma.gif")),
					"pma", "pmc", "pml", "pmr", "pmw" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/pmg.gif")),
					"pmg" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/pot.gif")),
					"pot" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass)
									.getResource("/icon/pothtml.gif")),
					"pothtml" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/ppa.gif")),
					"ppa" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/pps.gif")),
					"pps" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/ppt.gif")),
					"ppt" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass)
									.getResource("/icon/ppthtml.gif")),
					"ppthtml" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/prf.gif")),
					"prf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/psd.gif")),
					"psd", "eps", "pxr", "raw" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/psf.gif")),
					"psf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/psp.gif")),
					"psp" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/pt.gif")),
					"pt" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/pwz.gif")),
					"pwz" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/qds.gif")),
					"qds" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/ra.gif")),
					"ra", "ram", "rjs", "rm", "rmm", "rsml", "rv", "smi",
					"smil", "ssm" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/rar.gif")),
					"rar", "ace", "arj", "r00", "r01", "r02", "r03", "r04",
					"r05", "r06", "r07", "r08", "r09", "r10", "r11", "r12",
					"r13", "r14", "r15", "r16", "r17", "r18", "r19", "r20",
					"r21", "r22", "r23", "r24", "r25", "r26", "r27", "r28",
					"r29", "xxe" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/rat.gif")),
					"rat" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/rct.gif")),
					"rct", "rc" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/rdp.gif")),
					"rdp" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/reg.gif")),
					"reg" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/rmf.gif")),
					"rmf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/rqy.gif")),
					"rqy" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/rtf.gif")),
					"rtf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/sct.gif")),
					"sct", "wsc" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/shb.gif")),
					"shb", "shs" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/snp.gif")),
					"snp" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/sql.gif")),
					"sql" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/stl.gif")),
					"stl" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/svg.gif")),
					"svg", "svgz" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/theme.gif")),
					"theme" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/tif.gif")),
					"tif", "dcx", "pcx", "tiff", "wif", "xif" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/ttc.gif")),
					"ttc" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/ttf.gif")),
					"ttf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/txt.gif")),
					"txt", "dic", "exc", "log", "scp", "wtx" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/udl.gif")),
					"udl" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/vbs.gif")),
					"vbs", "vbe", "wsf" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/vcf.gif")),
					"vcf", "p7c" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/wab.gif")),
					"wab" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/wbk.gif")),
					"wbk" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/webpnp.gif")),
					"webpnp" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/wht.gif")),
					"wht" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/wiz.gif")),
					"wiz" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass)
									.getResource("/icon/wizhtml.gif")),
					"wizhtml" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/wri.gif")),
					"wri" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/wsh.gif")),
					"wsh" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/x3d.gif")),
					"x3d" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/xbm.gif")),
					"xbm" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/xla.gif")),
					"xla" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/xlb.gif")),
					"xlb" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/xlc.gif")),
					"xlc" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/xld.gif")),
					"xld" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/xlk.gif")),
					"xlk" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/xll.gif")),
					"xll" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/xlm.gif")),
					"xlm" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/xls.gif")),
					"xls" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/xlshtml.gif")),
					"xlshtml" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/xlt.gif")),
					"xlt" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass)
									.getResource("/icon/xlthtml.gif")),
					"xlthtml" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/xlv.gif")),
					"xlv" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/xlw.gif")),
					"xlw" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/xm.gif")),
					"xm", "s3m" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/xml.gif")),
					"xml" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/xsl.gif")),
					"xsl" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/zap.gif")),
					"zap" },
			{
					new ImageIcon(
							(ownerClass == null ? (ownerClass = loadClass("FileIcons"))
									: ownerClass).getResource("/icon/zip.gif")),
					"zip", "gz", "lha", "lzh", "tar", "tgz", "uu", "uue" } };

	/**
	 * Returns an icon for the given filename.
	 *
	 * @param	name	the file name whose extension selects the icon
	 * @return	The icon for the extension, or the default icon.
	 */
	public static final Icon getIconForName(String name) {
		// Will hold the index of the last dot in the name; -1 is the value lastIndexOf gives when
		// there is no dot at all.
		int i = -1;
		// Only read after it is reassigned from the substring below.
		String ext = "";
		// Stays null until a row matches. The check after the loop uses that null to tell "no
		// match" apart from a hit.
		Icon icon = null;

		// Tests both null and the empty string before any String method is called on name. A null
		// name therefore gets the default icon instead of a NullPointerException from lastIndexOf.
		if (name == null || "".equals(name)) {
			// Shares its result with every other fallback exit, so callers can rely on a non-null
			// Icon from this method.
			return defaultIcon;
		}

		// Only the last dot counts. For "backup.tar.gz" the extension is "gz", which is in the zip
		// row. For a dot-file such as ".project", the whole text after the leading dot, "project",
		// is tried as an extension.
		i = name.lastIndexOf(".");
		// A name such as "Makefile" or "README" has no dot, so i is -1 here.
		if (i == -1) {
			// Without this return, i + 1 below would be 0 and the whole name, for example
			// "Makefile", would be treated as an extension and looked up in the table.
			return defaultIcon;
		}
		// i + 1 skips the dot itself. For "report.pdf" the dot is at index 6, so the substring
		// starts at 7 and gives "pdf".
		ext = name.substring(i + 1);

		// A trailing dot, as in "notes.", leaves an empty extension. No table entry is an empty
		// string, so the scan would also miss; this exit just gives the same default without
		// scanning.
		if ("".equals(ext)) {
			// Same default icon as the other early exits above.
			return defaultIcon;
		}

		// Every extension in the table is lowercase, so lowering the input makes matching
		// case-insensitive. For example, "PHOTO.JPG" gives "jpg" and gets the jpg.gif icon. An
		// extension added to the table in upper or mixed case would never match.
		ext = ext.toLowerCase(); // ensure lowercase

		// Linear scan over all rows. k starts at 1 because index 0 of each row is the icon, not an
		// extension. The cost of a lookup grows with the total number of extensions listed in the
		// table.
		for (int j = 0; j < extensionIcons.length; j++)
			for (int k = 1; k < extensionIcons[j].length; k++) {
				// equals is called on the extension string, so a non-String entry in a row would
				// simply never match rather than throw.
				if (ext.equals(extensionIcons[j][k])) {
					// The cast relies on index 0 of every row being an ImageIcon. Putting another
					// Icon type there would throw ClassCastException when that row matches.
					icon = (ImageIcon) extensionIcons[j][0];
					// Leaves only the inner loop over one row's extensions. The outer loop keeps
					// scanning later rows, and a later row listing the same extension overwrites
					// icon. That is why "htx" resolves to the htx.gif row rather than the earlier
					// htm row. It also means every lookup scans the whole table, even after a
					// match.
					break;
				}
			}

		// An extension listed nowhere, such as "xyz" or "bashrc", reaches this point with icon
		// still null.
		if (icon == null) {
			// Supporting a new extension means adding it to an existing row or adding a new row in
			// extensionIcons; nothing in this method changes. Keep in mind that a later duplicate
			// overrides an earlier one.
			icon = defaultIcon;
		}

		// Returns the shared static instance from the table or the default field rather than a new
		// icon, so every caller gets the same object for the same row.
		return icon;
	}

	/**
	 * Returns an icon for the given file.
	 *
	 * @param	file	the file; directories get the default icon
	 * @return	The icon for the extension, or the default icon.
	 */
	public static final Icon getIconForFile(File file) {
		// A directory gets the default icon even if its name has an extension; for example, a
		// folder named "photos.zip" does not get the zip icon. File.isDirectory returns false for
		// a path that does not exist, so a missing "a.pdf" still gets the pdf icon from its name.
		// getName gives only the last path component, so a dot in a parent directory, as in
		// "/opt/app.v2/README", is not taken as an extension.
		return (file == null || file.isDirectory()) ? defaultIcon
				: getIconForName(file.getName());
	}

	/**
	 * Resolves a simple class name against FileIcons's own package, so "FileIcons" becomes this
	 * class's fully qualified name. The static initializers call it to fill ownerClass, whose
	 * getResource then resolves the icon paths.
	 */
	static final Class loadClass(String className) {
		try {
			// The package prefix is read from this class at run time rather than written out.
			// Moving the class to another package therefore keeps the lookup pointing at it
			// without editing the string.
			return Class.forName(FileIcons.class.getPackage().getName() + "." + className);
		} catch (ClassNotFoundException e) {
			// A static field initializer may not throw a checked exception, so
			// ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError with the
			// same message. If this ever fires during field initialization, initialization of
			// FileIcons fails and the class cannot be used.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
