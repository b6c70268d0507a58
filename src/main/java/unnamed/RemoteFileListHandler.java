/*
 * Turns a streamed remote file-list XML into calls on a ScanMonitor: each F element becomes a full
 * path reported with addFilePath, each D element reports a folder and becomes the current
 * directory until its end tag, and a DR element marks that a data source was found. currentDir and
 * dirStack track the nesting so file names are joined to the right folder. Parsing stops with a
 * RuntimeException once the monitor is interrupted, and with a SAXException on an Err element or
 * an I/O failure.
 */
package unnamed;

import java.io.IOException;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The SAX DefaultHandler for getting remote file list.
 *
 */
class RemoteFileListHandler extends DefaultHandler
{

    private Stack dirStack;
    private String currentDir;
    private final ScanMonitor monitor;
    /**
     * Counts startElement calls to pace the garbage-collection step.
     */
    private int elementCount;

    Object lock ;
    boolean flag ;


    /**
     * construct the SAX DefaultHandler for getting remote file list.
     *
     * @param scanner The ScanMonitor that manage the scan process.
     * @param rootPath The root path of scan.
     */
    public RemoteFileListHandler(ScanMonitor scanner, String rootPath)
    {
        monitor = scanner;

        dirStack = new Stack();
        elementCount = 0;

        lock = new Object();
        flag = false;

        // Files at the top level are joined to rootPath.
        currentDir = rootPath;
    }



    /**
     * @see org.xml.sax.ContentHandler#startElement(String, String, String,
     *      Attributes)
     */
    public final void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) throws SAXException
    {
        // Checked before the try, so this RuntimeException escapes the catch-all below and aborts
        // the parse.
        if (monitor.interrupted)
        {
            throw new RuntimeException("User Interrupted");
        }

        // run the garbage collector every 1024 elements
        if (0 == (elementCount++ & 0x03FF))
        {
            System.gc();
            System.runFinalization();
        }

        try
        {
            // SAX parsers that are not namespace-aware report an empty localName, so the qualified
            // name is used instead.
            String localname = localName;
            if ("".equals(localname))
            {
                localname = qName;
            }

            if ("ROOT".equals(localname))
            {
                return;
            }
            else if ("F".equals(localname))
            {
                // E=Y means the name is encoded; it is decoded with ByteCodec and read as UTF-8,
                // and the EMFROM, EMTO and EMSUB flags do the same for sender, recipients and
                // subject.
                boolean encType = "Y".equals(atts.getValue("E"));

                String FName = atts.getValue("N");

                if (encType)
                {
                    FName = new String(ByteCodec.decode(FName), "UTF8");
                }

                String entryType = atts.getValue("T");
                String OID = atts.getValue("R");
                String version = atts.getValue("V");
                String checkSum = atts.getValue("C");

                String strFileSize = atts.getValue("S");
                // Missing or empty numeric attributes default to -1 for size and 0 for start
                // position, block size and AOSIZE; a malformed number throws
                // NumberFormatException, which the catch-all prints, skipping the rest of this
                // element.
                long fileSize = -1;
                if ((null != strFileSize) && (!"".equals(strFileSize)))
                {
                    fileSize = Long.parseLong(strFileSize);
                }

                String strStartPos = atts.getValue("D");
                int startPos = 0;
                if ((null != strStartPos) && (!"".equals(strStartPos)))
                {
                    startPos = Integer.parseInt(strStartPos);
                }

                String strBlockSize = atts.getValue("B");
                int blockSize = 0;
                if ((null != strBlockSize) && (!"".equals(strBlockSize)))
                {
                    blockSize = Integer.parseInt(strBlockSize);
                }

                String fullPath = currentDir;
                String separator = new Character(FileUtil.
                    getSeparatorChar(fullPath)).toString();

                // If the separator is '\', currentDir C:\Data with name a.txt gives C:\Data\a.txt,
                // while a currentDir of C:\ already ends with it and gives C:\a.txt.
                if (fullPath.endsWith(separator))
                {
                    fullPath += FName;
                }
                else
                {
                    fullPath += (separator + FName);
                }

                ScanMonitor.addFilePath(monitor, fullPath);


                String messageId = (atts.getValue("MID") == null) ? "" : atts.getValue(
                    "MID");
                String messageFrom = (atts.getValue("MFROM") == null) ? "": atts.getValue(
                    "MFROM");
                if ("Y".equals(atts.getValue("EMFROM")))
                {
                    messageFrom = new String(ByteCodec.decode(messageFrom), "UTF8");
                }

                String messageTo = (atts.getValue("MTO") == null) ? "" : atts.getValue(
                    "MTO");
                if ("Y".equals(atts.getValue("EMTO")))
                {
                    messageTo = new String(ByteCodec.decode(messageTo), "UTF8");
                }
                boolean e_msub = "Y".equals(atts.getValue("EMSUB"));
                String messageSubject = (atts.getValue("MSUB") == null) ? "" : atts.getValue("MSUB");

                if (e_msub)
                {
                    messageSubject = new String(ByteCodec.decode(messageSubject), "UTF8");
                }

                String receivedDate = ((atts.getValue("MRDATE") != null ) && (!"".equals(atts.getValue("MRDATE")))) ?
                                                         atts.getValue("MRDATE") :
                                                         "";
                String sentDate = ((atts.getValue("MSDATE") != null ) && (!"".equals(atts.getValue("MSDATE")))) ?
                                     atts.getValue("MSDATE") : "";

                String fpmit = (atts.getValue("FPMIT") == null) ? "": atts.getValue(
                    "FPMIT");
                String metype = (atts.getValue("ETYPE") == null) ? "": atts.getValue(
                    "ETYPE");

                long mo_size = ( (atts.getValue("AOSIZE") != null) && ( !"".equals(atts.getValue("AOSIZE"))))?Long.parseLong(atts.getValue("AOSIZE")):0;

                String mo_display = (atts.getValue("MSDISPLAY") == null) ? "": atts.getValue(
                    "MSDISPLAY");

                RemoteFileEntry fs = new RemoteFileEntry(fullPath, entryType, OID, checkSum, version,
                                            true, false, fileSize, startPos, blockSize,
                                            messageId, messageFrom, messageTo,
                                            messageSubject, receivedDate, sentDate,
                                            fpmit, metype, mo_size, mo_display);
            }

            else if ("DR".equals(localname))//datasource
            {
                // Set before the name is read, so any DR element marks a data source even when its
                // name is missing.
                ScanMonitor.setDataSourceFound(monitor, true);
                boolean encType = "Y".equals(atts.getValue("E"));
                String dsName = atts.getValue("N");

                if (encType)
                {
                    dsName = new String(ByteCodec.decode(dsName), "UTF8");
                }

                if (dsName == null ){
                    return;
                }
            }
            else if ("D".equals(localname))
            {
                boolean encType = "Y".equals(atts.getValue("E"));
                String folderName = atts.getValue("N");

                if (encType)
                {
                    folderName = new String(ByteCodec.decode(folderName), "UTF8");
                }

                if (folderName == null ){
                    return;
                }

                ScanMonitor.addFolderPath(monitor, folderName);


                ScanMonitor.shouldDescend(monitor);

                // The enclosing directory is saved so endElement can restore it; the folder name
                // itself, not a join with the parent, becomes the base for the child files.
                dirStack.push(currentDir);
                currentDir =  folderName;

            }


            else if ("Err".equals(localname))
            {
                // Turns a server-side error element into a parse failure.
                throw new SAXException(
                    "Fail to get Remote File List");
            }
        }
        catch (IOException e)
        {
          // I/O errors, including an unsupported charset from the UTF-8 decoding, become
          // SAXExceptions that carry only the message.
          throw new SAXException(e.getMessage());

        }
        catch (SAXException e)
        {
          throw e;
        }
        catch(Exception e)
        {
           // Any other exception is printed, and the element is skipped while parsing continues.
           e.printStackTrace();

        }
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement(String, String, String)
     */
    public final void endElement(String namespaceURI, String localName, String qName)
    {
        String localname = localName;

        if ("".equals(localname))
        {
            localname = qName;
        }

        // Each D end tag restores the directory saved by its start tag.
        if ("D".equals(localname))
        {
            currentDir = (String) dirStack.pop();
        }


    }
}
