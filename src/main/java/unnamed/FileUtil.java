package unnamed;

import com.ixdaria.afc.util.MacUtil;
import com.ixdaria.afc.util.WindowsUtil;
import com.ixdaria.afc.util.nix.NixUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil
{
   private final static boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.util.FileUtil.debug")) ;

   /** indicate if MacUtil is used (Mac OS X 10.2 or later) */
   protected static boolean useMacUtil = AppConfig.isMacOSX && !new Version(System.getProperty("os.version")).isOlderThan(new Version("10.2"));

   private static NixUtil nixUtil = null;

   private static WindowsUtil windowsUtil = null;

   private static MacUtil macUtil = null;

   static
   {
      if (AppConfig.isWindows)
      {
         try
         {
            windowsUtil = new WindowsUtil() ;
         }
         catch (Throwable err)
         {
            if (debug)
            {
               System.out.println("[info][FileUtil.init] Unable to load WindowsUtil.dll") ;
               err.printStackTrace() ;
            }
         }
      }
      else if (AppConfig.isUnix)
      {
         try
         {
            nixUtil = NixUtil.getInstance();
         }
         catch (Throwable err)
         {
            if (debug)
            {
               System.out.println("[info][FileUtil.init] NixUtil.getInstance() failed");
               err.printStackTrace();
            }
         }
      }
      else if (useMacUtil)
      {
         try
         {
            macUtil = new MacUtil();
         }
         catch (Throwable err)
         {
            if (debug)
            {
               System.out.println("[info][FileUtil.init] Unable to load MacUtil");
               err.printStackTrace();
            }
         }
      }
   }

   /**
     * Attempt to remove the parent directories if empty.
     */
   public final static void removeEmptyParents(String path)
   {
      removeEmptyParentsOf(new File(path));
   }

   /**
    * Attempt to remove the parent directories if empty.
    * 
    */
   public final static void removeEmptyParentsOf(File file)
   {
      File parent = file.getParentFile() ;

      while (parent != null && parent.delete())
      {
         parent = parent.getParentFile() ;
      }
   }

   /**
    * Attempt to delete the specified folder recursively.
    * @return bytes deleted
    * @see #deleteTree(File)
    */
   public final static long deleteRecursively(String path)
   {
      return deleteTree(new File(path)) ;
   }

   /**
    * Attempt to delete a tree recursively.
    * @return bytes deleted
    */
   public final static long deleteTree(File dir)
   {
      long totalBytesDeleted = 0 ;

      if (dir != null && dir.exists())
      {
         if (dir.isFile())
         {
            long bytesDeleted = dir.length() ;
            deleteFile(dir) ;
            return bytesDeleted ;
         }
         else
         {
            String[] chunks = dir.list() ;
            for (int i = 0 ; chunks != null && i < chunks.length; i++)
            {
               File child = new File(dir, chunks[i]) ;
               // A link to a directory is deleted itself, not what it points to
               if (child.isDirectory() && !isSymbolicLink(child))
               {
                  totalBytesDeleted += deleteTree(child) ;
               }
               totalBytesDeleted += child.length() ;
               deleteFile(child) ;
            }
            deleteFile(dir) ;
         }
      }

      return totalBytesDeleted ;
   }

   public final static void copyFile(String in, String out) throws IOException
   {
      copyTree(new File(in), new File(out), false);
   }

   public final static void copyFile(File in, File out)
      throws IOException
   {
      copyTree(in, out, false);
   }

   public final static void copyFile(String in, String out, boolean handleSpecialFileName) throws IOException
   {
      copyTree(new File(in), new File(out), handleSpecialFileName);
   }

   /**
    * Copies a file or a whole tree. A directory is walked child by child, so an existing file at
    * the target is removed first, and an existing directory at a file target is deleted as a tree.
    * With handleSpecialFileName on Windows the channel path is skipped and LongPathInputStream is
    * used instead.
    */
   public final static void copyTree(File in, File out, boolean handleSpecialFileName)
      throws IOException
   {
      int BUFFER_SIZE     = 32768; // 32k
      boolean retried = false;

      if (in == null || out == null)
      {
         return ;
      }
      else if (isDirectory(in))
      {
         if (isFile(out))
         {
            deleteFile(out) ;
         }

         String[] s = in.list();
         for (int i = 0; s != null && i < s.length; i++)
         {
            copyTree(new File(in, s[i]), new File(out, s[i]), handleSpecialFileName);
         }
      }
      else
      {
         // A directory in the way of a file target is removed with all its content before the
         // copy.
         if (isDirectory(out))
         {
            deleteTree(out) ;
         }

         // create folder
         File outFolder = out.getParentFile() ;
         // The parent must exist before the output stream opens; a failed creation surfaces as
         // IOException instead of a later FileNotFoundException.
         if (outFolder!= null && !exists(outFolder) && !makeDirectories(outFolder))
         {
            throw new IOException("Fail to create directory " + outFolder.getAbsolutePath()) ;
         }

         // create the file
         if (useMacUtil)
         {
            MacUtil.copy(in.getAbsolutePath(), out.getAbsolutePath());
            return;
         }

         boolean doCopy = handleSpecialFileName && AppConfig.isWindowsFamily;

         // only use java.nio.channels.FileChannel for Java VM >= 1.4 and not special file name
         if (!doCopy && AppConfig.javaVersion.compareTo("1.4") >= 0)
         {
            FileInputStream in2 = new FileInputStream(in);
            try
            {
               FileOutputStream out2 = new FileOutputStream(out);
               try
               {
                  Method m1 = in2.getClass().getMethod("getChannel", null);
                  Method m2 = out2.getClass().getMethod("getChannel", null);
                  if (m2 != null && m1 != null)
                  {
                     Object inChannel = m1.invoke(in2, null);
                     Object outChannel = m2.invoke(out2, null);

                     Method m = inChannel.getClass().getMethod("size", null);
                     Long length = ((Long) m.invoke(inChannel, null));

                     // invoke transferTo(0, length, outChannel) reflectively
                     Class[] paramTypes = new Class[3];
                     paramTypes[0] = java.lang.Long.TYPE;
                     paramTypes[1] = java.lang.Long.TYPE;
                     paramTypes[2] = Class.forName("java.nio.channels.WritableByteChannel");
                     m = inChannel.getClass().getMethod("transferTo", paramTypes);
                     // transferTo may move fewer bytes than asked, so it is called until all of
                     // size() is copied or it moves nothing more.
                     long offset = 0;
                     long moved;
                     do
                     {
                        moved = ((Long) m.invoke(inChannel, new Object[] {new Long(offset), new Long(length.longValue() - offset), outChannel})).longValue();
                        offset += moved;
                     }
                     while (moved > 0 && offset < length.longValue());
                  }
               }
               finally
               {
                  // Closing the output before setting the time keeps the later write from
                  // overwriting the timestamp.
                  out2.close();
               }
               // sync the last modified time
               setLastModified(out, in.lastModified());
               return;
            }
            catch (Exception ex)
            {
               // Only reached on failure; the successful path returned above, and the stream copy
               // then rewrites the target from the start.
               retried = true;
               if (debug)
               {
                  ex.printStackTrace(System.err);
                  System.err.println("[FileUtil.copy] Failed copying '" + in.getPath() + "' to '" + out.getPath() +
                     "' using java.nio.channels. Will try again using InputStream/OutputStream instead.");
               }
            }
            finally
            {
               // The input is closed on both the success and the fallback path, before the streams
               // below reopen the source.
               in2.close();
            }
         } // End if (javaVersion >= 1.4)

         InputStream in2 = null;
         OutputStream out2 = null;
         try
         {
            if (doCopy)
            {
               in2 = new LongPathInputStream(in.getAbsolutePath());
            }
            else
            {
               in2 = new FileInputStream(in);
            }
            in2 = new BufferedInputStream(in2, BUFFER_SIZE);
            // The output always goes through LongPathOutputStream, even when the input uses a
            // plain FileInputStream.
            out2 = new BufferedOutputStream(new LongPathOutputStream(out.getAbsolutePath()), BUFFER_SIZE);

            byte[] buf = new byte[BUFFER_SIZE];
            int i;
            while ((i = in2.read(buf)) != -1)
            {
               out2.write(buf, 0, i);
            }
         }
         finally
         {
            // Input is closed before output; if the input close throws, the output is left open.
            if (in2 != null)
            {
               in2.close();
            }
            if (out2 != null)
            {
               out2.close();
            }
         }
         // set last modified
         setLastModified(out, in.lastModified());
         if (debug && retried)
         {
            System.err.println("[FileUtil.copy] Successful copied '" + in.getPath() + "' to '" + out.getPath() +
               "' using InputStream/OutputStream in retry.");
         }
      }
   }

   /**
    * Set the last modified date. WindowsUtil is used when available, otherwise the Java API
    * is called through reflection. Failures are ignored.
    *
    */
   public final static void setLastModified(File src, long time)
   {
      try
      {
         Class[] paramTypes = new Class[1];
         paramTypes[0] = java.lang.Long.TYPE;
         if (windowsUtil != null)
         {
            windowsUtil.setLastModified(src.getAbsolutePath(), time);
         }
         else
         {
            Method m = src.getClass().getMethod("setLastModified", paramTypes);
            m.invoke(src, new Object[] {new Long(time)});
         }
      }
      catch (Exception ex)
      {
         ;
      }
   }

   public final static void zipFile(String in, String out, String fileName, boolean handleSpecialFileName)
      throws IOException
   {
      zipFile(new File(in), new File(out), fileName, handleSpecialFileName);
   }

   /**
    * Writes one file as a single entry named fileName into a new zip at out. Size, CRC and time
    * are set on the entry before closeEntry, so the entry header carries the real values.
    */
   public final static void zipFile(File in, File out, String fileName, boolean handleSpecialFileName)
      throws IOException
   {
      int BUFFER_SIZE = 32768; // 32k

      // create the output folder
      File outFolder = out.getParentFile() ;
      if (outFolder != null && !exists(outFolder) && !makeDirectories(outFolder))
      {
         throw new IOException("Fail to create directory " + outFolder.getAbsolutePath()) ;
      }

      InputStream in2 = null;
      CheckedInputStream chin = null;
      ZipOutputStream out2 = null;

      try
      {
         if (handleSpecialFileName)
         {
            in2 = new LongPathInputStream(in.getAbsolutePath());
         }
         else
         {
            in2 = new FileInputStream(in);
         }
         in2 = new BufferedInputStream(in2, BUFFER_SIZE);
         chin = new CheckedInputStream(in2, new CRC32());
         // Both levels buffer 32k, and closing the ZipOutputStream also closes the buffered and
         // long-path streams underneath.
         out2 = new ZipOutputStream(new BufferedOutputStream(new LongPathOutputStream(out.getAbsolutePath()), BUFFER_SIZE));
         ZipEntry entry = new ZipEntry(fileName);
         entry.setSize(in.length());

         // set last modified
         entry.setTime(in.lastModified());

         out2.putNextEntry(entry);

         byte[] buf = new byte[BUFFER_SIZE];
         long totalSizeInZip = 0;
         int i = 0;
         // Reading from in2 rather than chin skips the checksum stream; the CRC reported below
         // only covers bytes read through chin.
         while ((i = in2.read(buf)) != -1)
         {
            totalSizeInZip += i;
            out2.write(buf, 0, i);
         }

         // All the uncompressed data are written to ZipOutputStream but we
         // don't know when it's written thru the ZipDeflater.
         // closeEntry() will let the ZipDeflater flush all the data and
         // that's when ZipEntry.getCompressedSize() will have the right value.
         entry.setCrc(chin.getChecksum().getValue());

         Class paramTypes[] = new Class[1];
         paramTypes[0] = java.lang.Long.TYPE;
         Object args[] = new Object[1];
         args[0] = new Long(totalSizeInZip);
         try
         {
            // setSize is called again with the byte count actually read, which can differ from
            // in.length() if the file changed during the copy.
            Method m = entry.getClass().getMethod("setSize", paramTypes);
            m.invoke(entry, args);
         }
         catch (Exception ex)
         {
            ;
         }

         out2.closeEntry();
      }
      finally
      {
         if (in2 != null)
         {
            in2.close();
         }
         // chin wraps in2, so in2 has already been closed by the time this second close runs.
         if (chin != null)
         {
            chin.close();            
         }
         if (out2 != null)
         {
            out2.close();
         }
      }
   }

   /**
    * Always false on Windows. Elsewhere the native check is tried first; if it is missing, a path
    * whose absolute and canonical forms differ counts as a link, which is also true for other path
    * differences such as "..".
    */
   public final static boolean isSymbolicLink(File file)
   {
      try
      {
         if ( AppConfig.isWindowsFamily )
         {
            return false ;
         }
         else
         {
            if (nixUtil != null)
            {
               try
               {
                  return nixUtil.isLink(file.getAbsolutePath());                  
               }
               catch (UnsatisfiedLinkError err)
               {
               }
            }

            String file1 = file.getAbsolutePath() ;
            String file2 = file.getCanonicalPath() ;

            if (AppConfig.isCaseInsensitivePath)
            {
               // Forms that differ only by a trailing backslash are treated as the same path, so a
               // trailing separator alone does not count as a link.
               return (!file1.equalsIgnoreCase(file2)                     &&
                  !file2.equalsIgnoreCase(file1 + "\\") &&
                  !file1.equalsIgnoreCase(file2 + "\\")) ;
            }
            else
            {
               return !file1.equals(file2) ;
            }
         }
      }
      catch (IOException ex)
      {
         return false;
      }
   }

   /**
    * Only a path starting with '/' is split on '/'; every other path is split on backslash. For
    * example "a/b" returns "a/b" unchanged. Null or empty input gives null.
    */
   public final static String getFileName(String filePath)
   {
   		final char BACKSLASH = '\\';
   		final char SLASH     = '/' ;

   	   // Windows/UNIX
       if (filePath == null || filePath.length() == 0)
       {
          return null ;
       }
	   else if (filePath.charAt(0) == SLASH)  // UNIX
       {
          return filePath.substring(filePath.lastIndexOf(SLASH) + 1) ;
       }
       else
       {
          return filePath.substring(filePath.lastIndexOf(BACKSLASH) + 1) ;
       }
   }

   /**
    * Return the String with the text appended to the path argument
    */
   public final static String joinPath(String path, String text)
   {
      // A separator is added only when path is non-empty and does not already end with one. For
      // example "c:\temp" + "x" gives "c:\temp\x", and "" + "x" gives "x".
      StringBuffer buf = new StringBuffer(path.length() + 1 + text.length()) ;

      buf.append(path) ;
      char sepChar = getSeparatorChar(path) ;
      if (!"".equals(path))
      {
         if (path.charAt(path.length() - 1) != sepChar)
         {
            buf.append(sepChar) ;
         }
      }
      buf.append(text) ;

      return buf.toString() ;
   }

   /**
    * Returns null at a root or when there is no parent. Results: "/a" gives "/", "\\srv" gives
    * "\\", "c:\temp" gives "c:\", and "c:" gives null.
    */
   public final static String getParentPath(String path)
   {
   		final char BACKSLASH = '\\';
   		final char SLASH     = '/' ;
		final String UNC_PREFIX = "\\\\";  // UNC file name prefix : \\

		// Windows/UNIX
       if (path == null || path.length() == 0)
       {
          return null ;
       }
	   else if (path.charAt(0) == SLASH)  // UNIX
       {
          if (path.length() == 1)
          {
             return null ;
          }

          int pos = path.lastIndexOf(SLASH) ;
          if (pos == 0)
          {
           return "/" ;
          }
          else
          {
           return path.substring(0, pos) ;          
          }
       }
       else  // Windows
       {
          if (path.startsWith(UNC_PREFIX))
          {
             if (path.equals(UNC_PREFIX))
             {
                return null ;
             }

            int pos = path.lastIndexOf(BACKSLASH) ;
            // A backslash at index 1 means only the "\\" prefix is left before the name.
            if (pos == 1)   // Only remain prefix \\ -> return "\\"
            {
               return UNC_PREFIX;
            }
            else
            {
               return path.substring(0, pos) ;
            }
          }
          else
          {
             // NT style path : e.g. c:\temp (dir - c:\)
             final String ROOT_DELIMITER = ":\\" ;

             if (path.endsWith(ROOT_DELIMITER))  // Return null if the path points to root (c:\)
             {
                     return null ;
             }

             if (path.length() == 2 && path.charAt(1) == ':')   //  Return null is c:
             {
                     return null ;
             }

             // Directory (e.g. c:\temp)
             int pos = path.lastIndexOf(BACKSLASH) ;
             if (pos == -1)
             {
                     return null ;
             }
             else
             {
                     String tmpStr = path.substring(0, pos) ;
                     // A two-character remainder such as "c:" gets its backslash back so the
                     // result names the drive root.
                     if (tmpStr.length() == 2)
                        return tmpStr + BACKSLASH ;
                     else
                        return tmpStr ;
             }
          }
       }
   }

   /**
    * Files modified more than 100 ms before latestTime are deleted. Directories are visited only
    * when isDeleteDir is set, and each visited directory is then deleted, but that delete only
    * succeeds once it is empty.
    */
   public final static void removeFilesOlderThan(File dir, long latestTime, boolean isDeleteDir)
   {
      if (debug)
      {
         // This log line reads dir before the null check below, so a null dir with debug on
         // throws.
         System.out.println("[FileUtil.removeOlderFiles] File='" + dir.getPath() + "'" + " Time=" + LogUtil.formatDate(new Date(latestTime), "yyyy/MM/dd HH:mm:ss") + "'") ;
      }

      // tolerate 100ms time difference
      long TIME_MARGIN = 100 ;

      if (dir == null)
      {
         return ;
      }
      else if (dir.isFile())
      {
         if (latestTime - dir.lastModified() > TIME_MARGIN)
         {
            if (debug)
            {
               System.out.println("[FileUtil.removeOlderFiles] Deleting " + dir.getPath() + "' LastModified='" + LogUtil.formatDate(new Date(dir.lastModified()), "yyyy/MM/dd HH:mm:ss") + "'") ;
            }
            dir.delete() ;
         }
      }
      else
      {
         if (!isDeleteDir)  // Directories are only processed when isDeleteDir is set
         {
            return ;
         }
         else
         {
            String[] s = dir.list() ;
            for (int i = 0; s != null && i < s.length; i++)
            {
               removeFilesOlderThan(new File(dir, s[i]), latestTime, isDeleteDir) ;
            }

            if (debug)
            {
               System.out.println("[FileUtil.removeOlderFiles] Deleting " + dir.getPath() + "'") ;
            }
            dir.delete();
         }
      }
   }

   /**
     * Return the parent path as a string, but handle the windows
     * and unix
     */
   public final static String getParentPathCrossPlatform(String path)
   {
      final char BACKSLASH = '\\';
      final char SLASH     = '/' ;
      final String UNC_PREFIX = "\\\\";  // UNC file name prefix : \\

      if (path == null || path.length() == 0)
      {
         return null ; // we hit the top
      }
      else if (path.length() > 2 && path.charAt(1) == ':' && path.charAt(2) == '\\')
      {
          // NT style path : e.g. c:\temp (dir - c:\)
          final String ROOT_DELIMITER = ":\\" ;

          if (path.endsWith(ROOT_DELIMITER))  // Return null if the path points to root (c:\)
          {
             return null ;
          }

          // Directory (e.g. c:\temp)
          int pos = path.lastIndexOf(BACKSLASH) ;
          if (pos == -1)
          {
             return null ;
          }
          else
          {
             String tmpStr = path.substring(0, pos) ;
             if (tmpStr.length() == 2)
                return tmpStr + BACKSLASH ;
             else
                return tmpStr ;
          }
      }
      else if (path.charAt(0) == '\\' && path.charAt(1) == '\\')
      {
         if (path.length() == 2)
         {
            return null ;
         }

         int pos = path.lastIndexOf(BACKSLASH) ;
         if (pos == 1)
         {
            return UNC_PREFIX ;
         }
         else
         {
            return path.substring(0, pos) ;
         }
      }
      else if (path.charAt(0) == '/')
      {
         if (path.length() == 1)
         {
            return null ;
         }
         int pos = path.lastIndexOf(SLASH) ;
         if (pos == 0)
         {
            return "/" ;
         }
         else
         {
            return path.substring(0, pos) ;          
         }
      }
      else
      {
         int pos;
         pos = path.lastIndexOf(BACKSLASH);
         if (pos != -1)
         {
            return path.substring(0, pos);
         }
         pos = path.lastIndexOf(SLASH);
         if (pos != -1)
         {
            return path.substring(0, pos);
         }
         return null;
      }
   }

   /**
    * The name of the work file that stands for a file while it is split, next to the others in
    * the work folder.
    */
   public final static String toTempName(String fileName)
   {
      return fileName + ".tmp";
   }

   /**
     * returns the base name of a path.  i.e.
     * C:\\pgmfiles\\afc\\start.bat => start.bat
     */
   public final static String getBaseName(String path)
   {
      if (path == null || path.length() == 0)
      {
         return null ;
      }
      else if (path.length() > 2 && path.charAt(1) == ':' && path.charAt(2) == '\\')
      {
         return path.substring(path.lastIndexOf('\\') + 1) ;
      }
      else if (path.startsWith("\\\\"))
      {
         int pos = path.lastIndexOf('\\') ;
         return path.substring(pos + 1) ;
      }
      else if (path.charAt(0) == '/')  // UNIX
      {
         return path.substring(path.lastIndexOf('/') + 1) ;
      }
      else
      {
         int pos;
         pos = path.lastIndexOf('\\');
         if (pos != -1)
         {
            return path.substring(pos + 1);
         }
         pos = path.lastIndexOf('/');
         if (pos != -1)
         {
            return path.substring(pos + 1);
         }
         return path;
      }
   }

   /**
     * This method tries to figure out which separator character
     * belongs to the path.
     */
   public final static char getSeparatorChar(String path)
   {
      if (path == null || "".equals(path))
      {
         return '\\' ;
      }
      else if (path.length() > 2 && path.charAt(1) == ':' && path.charAt(2) == '\\')
      {
         // NT style path
         return '\\' ;
      }
      else if (path.startsWith("\\\\"))
      {
         return '\\' ;
      }
      else if (path.charAt(0) == '/')
      {
         // in the unix world, we assume '/' start always
         // with the characters '/'
         return '/' ;
      }
      else
      {
         // we assume '\' is the path separator
         if (path.indexOf(":\\") != -1 || path.endsWith(":"))
         {
            return '\\' ;
         }
         else if (path.indexOf('\\') != -1)
         {
            return '\\' ;
         }
         else if (path.indexOf('/') != -1)
         {
            return '/' ;
         }
         else
         {
            return '\\' ;
         }
      }
   }

   /**
    * Shifts name.1..name.(maxCount-1) up by one, deleting the old name.maxCount, then moves file
    * to name.1. Going from the top down keeps each step from overwriting the next one. With
    * maxCount 3: .2 becomes .3, .1 becomes .2, and file becomes .1.
    */
   public static final void rotateFiles(File file, int maxCount)
   {
      String name = file.getPath() ;

      for (int i = maxCount - 1; i >= 1; i--)
      {
         File f1 = new File(name + "." + new Integer(i).toString()) ;
         File f2 = new File(name + "." + new Integer(i + 1).toString()) ;

       if (f1.exists())
       {
          if (f2.exists())
          {
             f2.delete() ;
          }

             f1.renameTo(f2) ;
       }
      }

      // Move current file to name.1
      File f3 = new File(name + ".1") ;
      file.renameTo(f3) ;
   }

   /**
    * Check a file exist or not without using Java APIs which cannot handle long file names.
    */
   public final static boolean exists(File file)
   {
      boolean result = file.exists();
      // Paths ending in a backslash, such as drive roots, stay with the Java result.
      if ( AppConfig.isWindows && !file.getAbsolutePath().endsWith ( "\\" ) && windowsUtil != null )
      {
         result = windowsUtil.exists( file.getAbsolutePath() ) ;
      }
      return result;
   }

   /**
    * rename file
    *
    */
   public final static boolean renameFile(File file1, File file2)
   {
      if ( AppConfig.isWindows && !file1.getAbsolutePath().endsWith ( "\\" ) && windowsUtil != null )
      {
         return windowsUtil.renameTo(file1.getAbsolutePath(), file2.getAbsolutePath());
      }
      else
      {
         return file1.renameTo(file2) ;
      }
   }

   /**
    * check if a file is a directory
    *
    */
   public final static boolean isDirectory(File file)
   {
      if (!AppConfig.isWindows)
      {
         return file.isDirectory() ;
      }
      else if (file.getAbsolutePath().endsWith(":\\"))
      {
         // Top level directory of a drive e.g. c:\
         return file.isDirectory() ;
      }
      else
      {
         if (file.getAbsolutePath().startsWith("\\\\"))
         {
            // Test for Unc root: directory
            // e.g. \\server\<shares>
            String[] s = StringUtil.split(file.getAbsolutePath(), File.separator) ;
            // "\\server\share" splits into at most four parts, so a server or share root counts as
            // a directory without a native call.
            if (s.length <= 4)
            {
               return true;
            }
         }
         if (windowsUtil != null)
         {
            return(windowsUtil.isDir(file.getAbsolutePath()));
         }
      }
      return file.isDirectory() ;
   }

   /**
    * check if a file is a file
    *
    */
   public final static boolean isFile(File file)
   {
      return !isDirectory(file);
   }

   /**
    * Delete a file without using Java APIs which cannot handle long file names.
    *
    */
   public final static boolean deleteFile(File file)
   {
      // The native delete is used only for existing non-directories; directories use File.delete,
      // which only removes empty ones.
      if (exists(file) && isFile(file) && AppConfig.isWindows && !file.getAbsolutePath().endsWith("\\") && windowsUtil != null)
      {
         return windowsUtil.delete(file.getAbsolutePath());
      }
      else if (exists(file) && useMacUtil && macUtil != null)
      {
         return MacUtil.delete(file.getAbsolutePath());
      }
      else
      {
         return file.delete();
      }
   }

   /**
    * Return last modified date of a file without using Java APIs which cannot handle long path name
    * If this is Windows, WindowsUtil will be used. If this is an Non-Windows OS or there is no WindowsUtil, just use
    * Java API.
    *
    */
   public final static long getLastModified(File file)
   {
      if (AppConfig.isWindows && !file.getAbsolutePath().endsWith("\\") && windowsUtil != null)
      {
         return (windowsUtil.lastModified(file.getAbsolutePath()));
      }
      else
      {
         return file.lastModified();
      }
   }

   /**
    * Create a new directory without using Java APIs which cannot handle long path name
    * If this is Windows, WindowsUtil will be used. If this is an Non-Windows OS or there is no WindowsUtil, just use
    * Java API.
    *
    */
   public final static boolean makeDirectory(File file)
   {
      if (AppConfig.isWindows && !file.getAbsolutePath().endsWith("\\") && windowsUtil != null)
      {
         String path = file.getAbsolutePath();
         // A name ending in '.' is refused on the native path, so no directory is created for it.
         if (path.endsWith("."))
         {
            return false;
         }
         else
         {
            return windowsUtil.mkdir(path);
         }
      }
      else
      {
         return file.mkdir();
      }
   }

   /**
    * Create directory, including any necessary but
    * nonexisting parent directories. Note that if this
    * operation fails it may have succeeded in creating some
    * of the necessary parent directories. <br>
    *
    * If this is Windows, WindowsUtil will be used. If this is an Non-Windows OS, just use
    * Java API.
    *
    */
   public final static boolean makeDirectories(File file)
   {
      if (!AppConfig.isWindows || file.getAbsolutePath().endsWith("\\"))
      {
         return file.mkdirs();
      }
      else  // Windows
      {
         // An existing target returns false, as File.mkdirs does.
         if (exists(file))
         {
            return false;
         }

         if (makeDirectory(file))
         {
            return true;
         }
         else
         {
            String parent = file.getParent();
            
            if (parent == null)
            {
               return false;
            }
            else
            {
               // Parents are created from the top down; a partial failure can leave some parents
               // created.
               return (makeDirectories(new File(parent)) && makeDirectory(file));
            }
         }
      }
   }
}
