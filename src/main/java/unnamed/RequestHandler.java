/*
 * Serves one replication connection on its own thread. After a login exchange, it reads encrypted
 * option packets from the socket and carries out file, directory, listing, delete and log-sequence
 * commands under a folder rooted at the server's base directory, answering each with an
 * acknowledgement or an error packet. run starts a ConnectionMonitor thread, then calls
 * doHandShake and waitForRequest, which dispatches on the option code to one helper per command;
 * each helper reads further options until code 3 ends the request. A reconnect option (code 12)
 * inside newFile or listFiles saves the partial state in fields and throws ReconnectException, so
 * run answers through handleReconnect and sets resumeNeeded. After reconnect swaps in a new
 * socket, a later run on the same object resumes the saved command before reading new ones.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public
class RequestHandler
    extends RpsHandler
    implements Runnable
{
    ////////////////////////////////////////////////////
    //
    // Private Instance Data
    //
    ////////////////////////////////////////////////////
    private StreamCipher                            readKeys              = StreamCipher.create();
    /**
     * Only exposed through getWriteKeysOf, and the output stream built here is not wrapped in a
     * cipher. readKeys, above, is the cipher state given to every CipherInputStream created in the
     * constructor and in reconnect.
     */
    private StreamCipher                            writeKeys             = StreamCipher.create();
    /**
     * Passed to the Packet constructor in newFile for its data blocks; allocated once per handler
     * at 32 KB.
     */
    private byte[]                                  packetBuffer          = new byte[ 32 * 1024 ];
    /**
     * Output window for inflate: each inflate call fills at most 32 KB of it, and that part is
     * written to the file before the next call.
     */
    private byte[]                                  inflateBuffer         = new byte[ 32 * 1024 ];
    /**
     * Set false at the start of run and true at the end of closeConnection. waitForRequest stops
     * looping once it is true, and other classes read it through isClosed and the static
     * accessors.
     */
    private boolean                                 closed                = false;
    /**
     * Shared scratch packet, reset before each read by the helpers that only scan options (log
     * sequence, listing, directory, delete); newFile uses its own packet.
     */
    private Packet packet                = new Packet();
    private ServerContext                           server                = null;
    private Thread                                  thread                = null;
    private InputStream                             input                 = null;
    private OutputStream                            output                = null;
    private Socket                                  socket                = null;
    private Logger                                  logger                = null;
    private ThreadGroup                             threadGroup           = null;
    /**
     * Running CRC-32 of the bytes written to the file after decompression. It is replaced only
     * when newFile starts a fresh transfer, so a resumed transfer keeps adding to the same value.
     */
    private CRC32 checksum              = new CRC32();
    /**
     * Set from the first data byte of option code 4, where 1 means compressed; it decides whether
     * data blocks pass through the inflater.
     */
    private boolean                                 zipped                = false;
    /**
     * During newFile this holds the resolved destination, while listFiles saves its unresolved
     * request path here before a reconnect. The resume branch of waitForRequest passes it back to
     * whichever command was interrupted.
     */
    private String filePath = new String();
    private File                                    file                  = null;
    private OutputStream fileOutput            = null;
    /**
     * Last-modified time from option code 17; applied only when greater than zero.
     */
    private long                              modifiedTime          = 0L;
    /**
     * Size from option code 20. It stays zero otherwise, so a transfer without that option passes
     * the size check only if the written file is empty.
     */
    private long                     expectedSize          = 0L;
    /**
     * Checksum from option code 19. CRC32.getValue is never negative, so the default of -1 matches
     * no result and a transfer without this option always fails the checksum test.
     */
    private long                     expectedChecksum      = -1L;
    /**
     * Sequence from option code 21. The value -1 means the file carries no sequence, and newFile
     * then skips the ordering check.
     */
    private short                                   logSequence           = -1;
    /**
     * Created in nowrap mode, so it expects raw deflate data with no zlib header or trailer. It is
     * recreated for each fresh transfer because newFile ends it in its finally block.
     */
    private Inflater inflater              = new Inflater( true );
    /**
     * Listing depth saved by listFiles when a reconnect interrupts it, and restored when the
     * listing resumes.
     */
    private int savedListDepth         = 0;
    /**
     * 0 means nothing to resume, 1 an interrupted newFile and 2 an interrupted listFiles. It is
     * set before ReconnectException is thrown and cleared when the command resumes.
     */
    private int resumeType             = 0;
    /**
     * Set by run after a reconnect has been acknowledged; waitForRequest clears it and sends a
     * ready packet before resuming.
     */
    private boolean                                 resumeNeeded          = false;
    private Thread                                  monitorThread         = null;
    private ConnectionMonitor                       monitor               = null;
    /**
     * Volatile because another thread may poll it through isWaitingForPacket; it is set only
     * around the blocking option read in newFile.
     */
    private volatile boolean                        waitingForPacket      = false;
    /**
     * When this is not empty at the end of a transfer, newFile clears it and raises it as an
     * IOException instead of acknowledging.
     */
    private String                                  pendingError          = "";
    private RedoManager redoManager            = null;
    private String remoteIp                = "";
    private int remotePort                = -1;
    /**
     * Volatile so a thread calling getLastActivityTime sees updates; refreshed in the constructor
     * and each time waitForRequest receives a command.
     */
    private volatile long lastActivityTime         = 0L;
    
    
    
    ////////////////////////////////////////////////////
    //
    // Constructor
    //
    ////////////////////////////////////////////////////
    public
    RequestHandler( ServerContext server, Socket socket, ThreadGroup threadGroup, Logger logger, RedoManager redoManager, String remoteIp, int remotePort )
        throws IOException
    {
        super();
        
        this.server      = server;
        this.socket      = socket;
        this.threadGroup = threadGroup;
        this.logger      = logger;
        this.redoManager = redoManager;
        this.remoteIp				= remoteIp;
        this.remotePort				= remotePort;
        // Starts the activity clock at creation, so a connection that never sends a command still
        // has a reference time.
        this.lastActivityTime = System.currentTimeMillis();        
        
        if (DebugFlags.enabled)
        {
            this.logger.info( Thread.currentThread().getName() + "Remote IP = " + remoteIp + ", port = " + remotePort + ", timeout of socket = " + server.getSocketTimeout() );
        }
        
        // With the timeout set, blocked reads fail with an exception after the server's configured
        // interval instead of waiting forever; the long value is narrowed to int.
        this.socket.setSoTimeout( (int)(server.getSocketTimeout()) );
        this.socket.setTcpNoDelay( true );

        this.output = socket.getOutputStream();
        // Replies are written without a cipher through a 32 KB buffer.
        this.output = new BufferedOutputStream( this.output, 32 * 1024 );
        
        this.input = socket.getInputStream();
        this.input = new BufferedInputStream( this.input, 32 * 1024 );
        // The buffer wraps the raw socket stream, and the cipher wraps the buffer, so readKeys
        // deciphers what is read out of the buffer.
        this.input = new CipherInputStream( this.input, this.readKeys );
    }
    
    
    
    ////////////////////////////////////////////////////
    //
    // Implementation
    //
    ////////////////////////////////////////////////////
    public final void run()
    {
        // Recorded so closeConnection can interrupt this thread and name it in log lines.
        this.thread = Thread.currentThread();
                
        // Name for the monitor thread, built from the server name and a timestamp.
        String name = new StringBuffer()
                .append("[")
                .append(server.getServerName())
                .append("]")
                .append("[RecvHdlr.Timeout]")
                .append(LogUtil.getTimestamp())
                .toString();
        

        // Reset so that a second run of this handler, after closeConnection has set the flag, can
        // loop again in waitForRequest.
        this.closed = false;
        
        if (DebugFlags.enabled)
        {
            String msg = new StringBuffer()
                             .append( this.thread.getName() )
                             .append( "[RequestHandler.run] start running..." )
                             .toString();
                             
            this.logger.info( msg );
        }

        // The monitor gets this handler and runs in the given thread group beside the request
        // loop; handleReconnect later signals it through notifyReady.
        monitor               = new ConnectionMonitor( this );
        monitorThread       = new Thread( threadGroup, monitor , name );
        monitorThread.start();
        
        try
        {      	
        	try
        	{           
	            // Login must succeed before any command is read; a failed login throws and goes
	            // straight to cleanup.
	            doHandShake();
	
	            waitForRequest();
        	}
        	catch ( ReconnectException cx )
        	{
            	// The old connection is answered and drained first, and only then is resumeNeeded
            	// set for the next waitForRequest. If handleReconnect throws, the flag stays unset
            	// and the outer catch logs the failure.
            	handleReconnect();
            	this.resumeNeeded = true;
            	
        	}
        }
        catch ( Exception e )
        {
            // Any Exception from the handshake, the request loop or the reconnect handling,
            // including a SecurityException from resolvePath, is logged here with the thread name.
            String msg = new StringBuffer()
                              .append( this.thread.getName() )
                              .append( "[RequestHandler.run] " )
                              .append( e.getMessage() )
                              .toString();
            
            if (DebugFlags.enabled)
            {
                e.printStackTrace();
            }
            
            this.logger.error( msg );
        }
        finally
        {
        	// Runs on success, failure and reconnect alike, so the streams and socket are closed
        	// on every exit path before the stats line is logged.
        	closeConnection();
        }
        
        // The stats come from the superclass and are logged after the connection is already
        // closed.
        String msg = getReceiveStats();
        
        this.logger.info( msg );
    }
    
    
    /**
     * Public, so it can also be invoked outside run. Each close is attempted in its own try block,
     * so one failure does not stop the next.
     */
    public final void closeConnection()
    {
        if (DebugFlags.enabled)
        {
            String msg = new StringBuffer()
                             .append( this.thread.getName() )
                             .append( "[RequestHandler.stop] Stopping connection..." )
                             .toString();
            
            this.logger.info( msg );
        }
        
        // Interrupting first wakes the request thread if it is blocked on something interruptible;
        // closing the socket below also makes a blocked socket read fail.
        if ( this.thread != null ) { this.thread.interrupt(); }
        
        try
        {
            if (DebugFlags.enabled)
            {
                this.logger.info( this.thread.getName() + "[RequestHandler.stop] Closing inputstream ..." );
            }
            
            // Errors are caught as Throwable and logged as a new Exception that carries only the
            // message, so closing continues with the output stream.
            if ( this.input != null ) { this.input.close(); }
        }
        catch ( Throwable e )
        {
            String msg = new StringBuffer()
                             .append( "[RequestHandler.stop] Unable to close inputStream. Error='" )
                             .append( e.getMessage() )
                             .append( "'" )
                             .toString();
            
            Exception e1 = new Exception( msg );
            this.logger.error( e1 );
        }
        
        try
        {
            if (DebugFlags.enabled)
            {
                this.logger.info( this.thread.getName() + "[RequestHandler.stop] Closing outputstream ..." );
            }
            
            // Closing the buffered output also flushes any reply bytes still sitting in its
            // buffer.
            if ( this.output != null ) { this.output.close(); }
        }
        catch ( Throwable e )
        {
            String msg = new StringBuffer()
                             .append( "[RequestHandler.stop] Unable to close outputStream. Error='" )
                             .append( e.getMessage() )
                             .append( "'" )
                             .toString();
            
            Exception e1 = new Exception( msg );
            this.logger.error( e1 );
        }
        
        try
        {
            if (DebugFlags.enabled)
            {
                this.logger.info( this.thread.getName() + "[RequestHandler.stop] Closing socket ..." );
            }
            
            if ( this.socket != null ) { this.socket.close(); }
        }
        catch ( Throwable e )
        {
            String msg = new StringBuffer()
                             .append( "[RequestHandler.stop] Unable to close socket. Error='" )
                             .append( e.getMessage() )
                             .append( "'" )
                             .toString();
            
            Exception e1 = new Exception( msg );
            this.logger.error( e1 );
        }
        
        if (DebugFlags.enabled)
        {
            String msg = new StringBuffer()
                             .append( this.thread.getName() )
                             .append( "[RequestHandler.stop] Connection stopped." )
                             .toString();
            
            this.logger.info( msg );
        }
        
        // Set only after all three closes have been tried, so isClosed turns true once teardown
        // has run through.
        this.closed = true;
        
        if (DebugFlags.enabled)
        {
            String msg = new StringBuffer()
                            .append( this.thread.getName() )
                            .append( "[RequestHandler.stop] MTH is Ended." )
                            .toString();
            
            this.logger.info( msg );
        }
    }
    
    
    public final
    Socket getSocket()
    {
        return socket;
    }

    
    public final
    boolean isClosed()
    {
        return this.closed;
    }

    
    /**
     * Lets another thread tell whether newFile is blocked waiting on the peer rather than writing
     * data.
     */
    public final
    boolean isWaitingForPacket()
    {
        return waitingForPacket;
    }
    

    ////////////////////////////////////////////////////
    //
    // Helpers
    //
    ////////////////////////////////////////////////////
    private final
    void doHandShake()
        throws IOException
    {
        // Credentials arrive as separate options in any order, and only code 3 ends the exchange;
        // codes other than 3, 13, 16 and 17 are read and ignored.
        String      userName    = null;
        String      password    = null;
        Packet        opt              = new Packet();
        
        
        
        for ( ; ; )
        {
            // The packet is reused across reads, so it is reset before each one.
            opt.reset();
            
            readOption( this.input, opt );
            
            if (DebugFlags.enabled)
            {
                this.logger.info( "[doHandShake]\topt.byCode=0x" + Integer.toHexString( opt.code ) );
            }
            
            // Code 3 closes the login request. Both credentials must have been seen by this point,
            // or an RpsException ends the connection before authentication.
            if ( opt.code == 3 )
            {
                if ( userName == null )
                {
                    throw new RpsException( 
                                                       "Missing OPEN_OPT_USERNAME option. Username is missing" );
                }
                
                if ( password == null )
                {
                    throw new RpsException( 
                                                       "Missing OPEN_OPT_PASSWORD option. Password is missing." );
                }
                
                // On success, the version packet (code 13) is sent only when the peer has already
                // announced its own version into label. The empty option is written in every
                // success case as the acknowledgement.
                if ( this.server.authenticate( userName, password ) )
                {
                  if (super.label!=null)
                    writeOptionToStream( this.output, new Packet( (byte) 13, Config.version ) );
                    writeOptionToStream( this.output, emptyOption );
                }
                else
                {
                    // On failure, the peer gets an error packet (code 3) naming the user before
                    // the handshake throws.
                    String message = 
                      new StringBuffer()
                      .append("Password is incorrect for username '")
                      .append( userName )
                      .append("'")
                      .toString();
                    
                    writeOptionToStream( this.output, new Packet( (byte) 3, message ) );
                    
                    throw new RpsException( message );
                }
                
                break;
            }
            
            if ( opt.code == 16 )
            {
                // A repeated option simply overwrites the earlier value.
                userName = opt.readString();
            }
            else if ( opt.code == 17 )
            {
                password = opt.readString();
            }
            else if(opt.code==13)
            {
            	// label is a superclass field; setting it here is what makes the success branch
            	// above send the server version.
            	super.label=opt.readString();
            	logger.info("Sender RPS Version: "+label);

            }
        }
    }
    
    
    private final
    void waitForRequest()
        throws IOException
    {
        // One packet object is reused for every command read in this loop.
        Packet             opt             = new Packet( );
        
        
        if (DebugFlags.enabled)
        {
            logger.debug( "[RequestHandler]Wait for Request:  " + resumeType  + " " + resumeNeeded);
        }
      
        // Loops until closeConnection marks the handler closed, the superclass interrupted flag is
        // set, code 1 arrives or a helper throws.
        while ( this.closed == false && !super.interrupted)
        {
            // Normal path: read and dispatch one command at a time. After a reconnect, resumeType
            // or resumeNeeded is set, so a ready packet is sent first and then the interrupted
            // newFile or listFiles continues with the saved filePath.
            if (resumeType<=0 && resumeNeeded == false)
            {
              
            	if (DebugFlags.enabled)
                {
                    this.logger.info( Thread.currentThread().getName() + "Remote IP = " + remoteIp + ", port = " + remotePort  + ", Reading option..." );
                }
            	
            // Blocks until the next command arrives on the deciphered input.
            readOption( this.input, opt );
            
            if (DebugFlags.enabled)
            {
                this.logger.info( Thread.currentThread().getName() + "Remote IP = " + remoteIp + ", port = " + remotePort  + ", option received. code = " + opt.code );
            }
            
            // Updated only when a top-level command is received, not while a helper is reading its
            // own options or data blocks.
            this.lastActivityTime = System.currentTimeMillis();
            
            // Process the command
            if ( opt.code == 5 )
            {
                // Each path command carries its target path as a string; the helper then reads its
                // own options until code 3.
                String 			path     = opt.readString();

                if (DebugFlags.enabled)
                {   
                    logger.debug( "Processing CMD_NEW_FILE '" + path + "'" );
                }

                newFile( path );
            }
            else if ( opt.code == 6 )
            {
                String 			path     = opt.readString();

                if (DebugFlags.enabled)
                {
                    logger.debug( "Processing CMD_NEW_DIR '" + path + "'" );
                }

                newDirectory( path );
            }
            else if ( opt.code == 7 )
            {
                String         path     = opt.readString();

                if (DebugFlags.enabled)
                {   
                    logger.debug( "Processing CMD_LIST_FILES '" + path + "'" );
                }

                listFiles( path );
            }
            else if ( opt.code == 8 )
            {
                String         path     = opt.readString();

                if (DebugFlags.enabled)
                {
                    logger.debug( "Processing CMD_DELETE_FILE '" + path + "'" );
                }

                deleteFile( path );
            }
            else if ( opt.code == 9 )
            {
                if (DebugFlags.enabled)
                {
                    logger.debug( "Processing CMD_GET_NEXT_LOG_SEQ" );
                }

                handleGetNextLogSeq();
            }
            else if ( opt.code == 10 )
            {
                // This command carries a short sequence value read from the option data at its
                // offset, not a string.
                short seq = ByteUtil.readShort( opt.data, opt.offset );

                if (DebugFlags.enabled)
                {
                    String msg = new StringBuffer()
                                    .append( "Processing CMD_SET_NEXT_LOG_SEQ for SEQ=0x" )
                                    .append( Integer.toHexString(seq) )
                                    .toString();

                    logger.debug( msg );
                }

                handleSetNextLogSeq( seq );
            }
            else if ( opt.code == 11 )
            {
                String path     = opt.readString();

                if (DebugFlags.enabled)
                {
                    logger.debug( "Processing CMD_REPLICATE_LOG '" + path + "'" );
                }

                // Log replication goes through the same transfer code; the sequence check there
                // applies only if the peer sends option code 21.
                replicateLog( path );
            }
            else if ( opt.code == 1 )
            {
                if (DebugFlags.enabled)
                {
                    logger.debug( "[RequestHandler][WaitForRequest]close connection" );
                }
                
                // Code 1 ends the loop normally, and run then closes the connection.
                return;
            }
            else
            {
                // Unknown commands are logged together with their string payload, and the loop
                // goes on, so one bad code does not drop the connection.
                String msg = new StringBuffer()
								.append( "[RequestHandler][WaitForRequest]Invalid command: Code='0x" )
								.append(Integer.toHexString( opt.code ))
								.append("'")
								.append("\tString='")
								.append(opt.readString())
								.append("'")
								.toString();
                
                logger.error( msg );
            }
            }
            else
            {
              // Cleared before resuming so the next pass reads new commands, unless the resumed
              // command is interrupted again.
              resumeNeeded = false;
              if (DebugFlags.enabled)
              {
                this.logger.info("[RequestHandler][WaitforRequest]Resume needed");
              }
               
              // Code 0 with no payload, written without a header, tells the peer this side is
              // ready; handleReconnect sends the same packet on the old connection.
              Packet runCommand = new Packet( (byte) 0,new byte[0]);
              
              writeOptionNoHeader( this.output, runCommand, true );
              if (DebugFlags.enabled)
              {
                this.logger.debug("[RequestHandler]ok sent");
              }
              
              // resumeType is still set, so newFile and listFiles take their resume branches,
              // which skip resetting state and then clear it. If only resumeNeeded was set, just
              // the ready packet is sent.
              if(resumeType==1) {
                
                if (DebugFlags.enabled)
                {
                    this.logger.info("Resume new file");
                }
                newFile(filePath);
              } else if(resumeType==2) {
                
                if (DebugFlags.enabled)
                {
                  this.logger.info("Resume list file");
                }
                listFiles(filePath);
              }
            }
        }
      
      if (DebugFlags.enabled)
      {
        this.logger.debug("[RequestHandler][WaitForRequest]End");
      }
    }
    
    
    
    private final
    void handleGetNextLogSeq()
        throws IOException
    {
        // Options before code 3 carry nothing this command uses, so they are read and dropped.
        do
        {
            this.packet.reset();
            
            readOption( this.input, this.packet );
            
        } while ( this.packet.code != 3 );

        // The reply is a code 9 packet holding the server's current next sequence.
        short seq = this.server.getNextLogSeq();
        
        writeOptionToStream( this.output, new Packet( (byte) 9, seq ) );
    }
    
    
    
    private final
    void handleSetNextLogSeq( short nextLogSeq )
        throws IOException
    {
        do
        {
            this.packet.reset();
            
            readOption( this.input, this.packet );
            
        } while ( this.packet.code != 3 );
        
        // flushLogSeq is called before the empty acknowledgement is written, so the peer hears
        // back only after the new sequence has been handed to the server.
        this.server.setNextLogSeq( nextLogSeq );
        this.server.flushLogSeq();
        
        writeOptionToStream( this.output, emptyOption );
    }
    
    
    
    private final
    void listFiles( String path )
        throws IOException
    {
        // Default depth is two directory levels; option code 16 can override it before code 3
        // arrives.
        int numLevels = 2;
        
        // On resume, the depth saved before the reconnect replaces the default, and resumeType is
        // cleared so a later call starts fresh.
        if( resumeType == 2 || resumeNeeded == true)
        {
          if (DebugFlags.enabled)
          {
            logger.debug("[RequestHandler][listFiles]Resume Needed");
            logger.debug("[RequestHandler][listFiles]bResume: " + resumeType);
          }
          numLevels = this.savedListDepth;
          this.resumeType = 0;
          if (DebugFlags.enabled)
          {
            logger.info("[ListFile] reset iResumeType");
          }
        }  
        
        
        for ( ; ; )
        {
            this.packet.reset();
            readOption( this.input, this.packet );
            
            if ( this.packet.code == 3 )
            {
                // The listing is built only after code 3, so a depth option sent earlier in the
                // request takes effect.
                String realPath = resolvePath( path );
                this.logger.logDirectory( new File( realPath ) );
                // The XML uses the request path for entry names and the resolved path for disk
                // access.
                String xmlStr = buildFileList( path, realPath, numLevels );
                writeOptionToStream( this.output, new Packet( (byte) 7, xmlStr ) );
                
                if (DebugFlags.enabled)
                {
                    logger.debug( Thread.currentThread().getName() +
                                   " Returned file list of '" +
                                   path + "', size = " + xmlStr.length() );
                }
                
                return;
            }
            
            if ( this.packet.code == 12 )
            {
                if (DebugFlags.enabled)
                {
                    logger.debug( "[RequestHandler][listFiles]Reconnect command received" );
                    logger.debug( "Path: " + numLevels );
                    
                    logger.debug( "[RequestHandler][listFiles]Reconnect command received" );
                }
                
                // Depth and the unresolved path are saved before throwing, so the resumed call can
                // rebuild the same listing.
                this.savedListDepth = numLevels;
                this.filePath = path;
                this.resumeType = 2;
                
                throw new ReconnectException( "[RequestHandler][listFiles]" );
            }

            
            
            if ( this.packet.code == 16 )
            {
                // The depth is the first byte of the data array, taken as a signed byte. A value
                // of zero or below still lists the top level, with every subdirectory marked
                // L="N".
                numLevels = this.packet.data[0];
                
                continue;
            }
            else
            {
                // Codes other than 3, 12 and 16 are logged, and the loop keeps reading.
                String msg = new StringBuffer()
					.append( "[RequestHandler][listFiles]Invalid command: Code='0x" )
					.append(Integer.toHexString( this.packet.code ))
					.toString();
                
                logger.error( msg );
            }
        }
    }
    
    
    private final
    void newDirectory( String path )
        throws IOException
    {
        // Zero means no time was supplied; option code 16 sets it.
        long     lastModified = 0;       
        
        for ( ; ; )
        {
            this.packet.reset();
            readOption( this.input, this.packet );

            if ( this.packet.code == 3 )
            {
                String realPath = resolvePath( path );               
                File file = new File( realPath );
                logger.debug("Path: " + realPath);
                
                // A plain file in the way is deleted so the directory can take its place.
                if (file.isFile() )
                {
                    file.delete();
                }
                
                // An existing directory is left as it is, timestamp included; the supplied time is
                // applied only to a newly created one.
                if ( ! file.isDirectory() )
                {
                    file.mkdirs();
                    
                    if ( lastModified > 0 )
                    {
                        file.setLastModified( lastModified );
                    }
                }
                
                // Acknowledged with the empty option once the directory step is done.
                writeOptionToStream( this.output, emptyOption );
                
                return;
            }
            
            // Codes other than 3 and 16 are read and ignored.
            if ( this.packet.code == 16 )
            {
                lastModified = ByteUtil.readLong( this.packet.data, this.packet.offset );
                
                continue;
            }
        }
    }
    
    

    private final
    void replicateLog( String path )
        throws IOException
    {
        // Same handling as a new file, including the optional log-sequence check.
        newFile( path );
    }
    
    
    
    private final
    void newFile( String path )
        throws IOException
    {
        Packet rawData         = new Packet( this.packetBuffer );
       
        String msg            = "";

        // A fresh transfer resets every per-file field. On resume they are kept, including the
        // open file stream, the CRC and the inflater, so data continues where it stopped.
        if(resumeType == 0)
        {
          this.fileOutput     = null;
          this.modifiedTime   = 0;
          this.expectedSize     = 0;
          this.logSequence    = -1;
          this.expectedChecksum = -1;
          this.checksum       = new CRC32();
          this.zipped         = false;
          // filePath holds the resolved path from here on, which is why the resume branch of
          // waitForRequest can pass it back without resolving again.
          this.filePath       = resolvePath( path );
          this.file           = new File( filePath );
          this.inflater       = new Inflater( true );
        }
        else
        {
          this.resumeType = 0;
          if (DebugFlags.enabled)
          {
            this.logger.info("[RequestHandler.newFile]Resumed from reconnection - "+this.filePath);
          }  
        }
        
        try
        {
            for ( ;; )
            {
                rawData.reset();
                // Set only around the blocking read, so isWaitingForPacket is false while a block
                // is being written.
                waitingForPacket = true;
                readOption( this.input, rawData );
                
                waitingForPacket = false;
                
                // Code 1 ends the loop like a normal end, so the size and checksum checks below
                // still run.
                if (rawData.code == 1)
                {
                  if (DebugFlags.enabled)
                  {
                    this.logger.info("[RequestHandler.newFile]Trying to exit the newFile Function");
                  }
                  break;
                }
                
                
                // Code 3 is the normal end. Code 22 marks an interrupted transfer, which also
                // breaks here and then deletes the file after the finally block.
                if (( rawData.code == 3 ) || ( rawData.code == 22 ))
                {
                    break;
                }
                
                if ( rawData.code == 5 )
                {
                    // Resolves the method's path argument again and rebuilds file from it.
                    this.filePath   = resolvePath( path );
                    this.file       = new File( filePath );

                    continue;
                }
                else if (rawData.code == 12)
                {
                	
                	// resumeType is set before throwing, so the finally block below keeps the
                	// stream and inflater open for the resumed call.
                	this.resumeType = 1;
                	if (DebugFlags.enabled)
                    {
                      this.logger.info("[RequestHandler.newFile] Received request for a reconnection resume");
                    }
                	
                	throw new ReconnectException( "[RequestHandler.newFile]");
                	
                }
                else if ( rawData.code == 4 )
                {
                    // Only the first data byte is tested: 1 turns decompression on, and any other
                    // value turns it off.
                    this.zipped = (rawData.data[0] == 1);
                    
                    continue;
                }
                else if ( rawData.code == 19 )
                {
                    this.expectedChecksum = ByteUtil.readLong( rawData.data, rawData.offset );
                    
                    continue;
                }
                else if ( rawData.code == 21 )
                {
                    this.logSequence = ByteUtil.readShort( rawData.data, rawData.offset );
                    
                    continue;
                }                
                else if ( rawData.code == 20 )
                {
                    this.expectedSize = ByteUtil.readLong( rawData.data, rawData.offset );
                    
                    continue;
                }
                else if ( rawData.code == 17)
                {
                    this.modifiedTime = ByteUtil.readLong( rawData.data, rawData.offset );

                    continue;
                }
                else if ( rawData.code != 18 )
                {
                    // Any code not handled above and not 18 aborts the transfer; code 18 falls
                    // through as a data block.
                    msg = new StringBuffer()
                                    .append( "[RequestHandler.newFile] Invalid optcode received. " )
                                    .append( "opt.byCode=0x" )
                                    .append( Integer.toHexString(rawData.code) )
                                    .toString();
                    
                    throw new RpsException( msg );
                }
                
                // Only a data block remains at this point
                if  ( this.fileOutput == null )
                {
                    // The destination is opened lazily on the first data block, so a transfer with
                    // no data never opens a stream.
                    this.logger.logFileStart( this.file );

                    if (DebugFlags.enabled)
                    {
                        msg = new StringBuffer()
                                         .append( "[RequestHandler.newFile] Saving first block for '" )
                                         .append( this.filePath )
                                         .append( "'" )
                                         .toString();
                        
                        logger.debug( msg );
                    }
                    
                    File parent = file.getParentFile();
                    
                    // Missing parent directories are created before the file is opened.
                    if ( parent != null && ! parent.exists() )
                    {
                        parent.mkdirs();
                    }
                    
                    if ( file.exists() && file.isDirectory() )
                    {
                        // The destination path that we're trying to save this file to exists
                        // as a directory. The directory must be deleted. 
                        logger.info( "Deleting directory '" + this.filePath + "' which is now being replicated as a file" );
                        
                        FileUtil.deleteTree( file );
                    }
                    
                    // Every byte written, after decompression, also updates checksum;
                    // FileOutputStream truncates any existing file at this path.
                    this.fileOutput = new CheckedOutputStream( new FileOutputStream( file ), this.checksum );
                }
                
                if ( this.zipped )
                {
                	try
                	{
                        // Each compressed block is handed to the inflater in full before it is
                        // drained.
                        this.inflater.setInput( rawData.data, rawData.offset, rawData.length );
                	}
                	catch (Exception ex)
                	{
                		if (DebugFlags.enabled)
                        {
                          logger.debug("[RequestHandler.newFile]inside zipped");
                        }
                	}
                    int amountRead = 0;
                    
                    // inflate returns 0 once it needs more input or the deflate stream has ended.
                    // For example, a block that inflates to 100 KB is written as 32 KB, 32 KB, 32
                    // KB and then 4 KB.
                    while ( (amountRead = this.inflater.inflate( this.inflateBuffer )) > 0 )
                    {
                        this.fileOutput.write( this.inflateBuffer, 0, amountRead );
                        this.fileOutput.flush();
                    }
                }
                else
                {
                    // Uncompressed blocks are written straight from the packet's data at its
                    // offset and length.
                    this.fileOutput.write( rawData.data, rawData.offset, rawData.length );
                    this.fileOutput.flush();
                }
            }
            
            // No data block arrived, so an empty file is created; this also happens when the
            // transfer ends with code 1 or code 22.
            if ( this.fileOutput == null )
            {
                if (DebugFlags.enabled)
                {
                  this.logger.debug("[RequestHandler.newFile]Create empty file");
                }
                this.file.createNewFile();            
            }

            // Checked before any size or checksum test; the peer gets an error packet, and the
            // transfer fails.
            if ( this.file.exists() == false )
            {
                 msg = new StringBuffer()
                             .append( "[RequestHandler.newFile] Invalid Path '" )
                             .append( this.file )
                             .append( "'" )
                             .toString();
                
               
                if (DebugFlags.enabled)
                {
                  logger.debug("[RequestHandler.newFile]Invalid Path" + file);
                }
                
                writeOptionToStream( this.output, new Packet( (byte) 3, msg) );
                
                throw new RpsException( msg );
            }       
        }
        catch ( DataFormatException e )
        {
            // inflate raises DataFormatException for corrupt compressed data; the peer is told
            // with a code 3 packet, and the transfer fails.
            msg = new StringBuffer()
                         .append( "[RequestHandler.newFile]" )
                         .append( "[DataFormatException] Zipped content is invalid. Error=" )
                         .append( e.getMessage() )
                         .toString();
            
            writeOptionToStream( this.output, new Packet( (byte) 3, msg) );
            
            throw new RpsException( msg );
        }
        finally
        {
        	// After a reconnect, resumeType is above zero, so the stream and inflater stay open
        	// for the resumed call. Otherwise the inflater is ended, which frees its native memory
        	// and is why a new one is created for each transfer.
        	if ( this.resumeType <= 0)
        	{
	            this.inflater.end();
	            
            if (this.fileOutput != null) this.fileOutput.close();
        	}
        	else
        	{
        		if (DebugFlags.enabled)
        		{
        			logger.debug("[RequestHandler]Stream not closed" + this.filePath );
        		}
        	}
        }
        
        // An interrupted transfer removes the partial file and returns without any
        // acknowledgement.
        if ( rawData.code == 22 )
        {
            msg = "[RequestHandler.newFile] New file request interrupted";
            
            if (DebugFlags.enabled)
            {
                logger.debug( msg );
            }
            
            this.file.delete();

            return;
        }

        // A size mismatch gets a second check after Sleeper.sleep(3000) before failing. For
        // example, if 4096 bytes were expected and 4000 are on disk both times, an error packet is
        // sent, the file is deleted and the method throws.
        if ( this.file.length() != this.expectedSize )
        {
        	new Sleeper().sleep(3000);
        	
        	if ( this.file.length() != this.expectedSize )
        	{
	            msg = new StringBuffer()
	                        .append( "[RequestHandler.newFile] File size is incorrect. Expected=" )
	                        .append( this.expectedSize )
	                        .append( " Received=" )
	                        .append( this.file.length() )
	                        .toString();
	            
	            writeOptionToStream( this.output, new Packet( (byte) 3, msg) );
	            
	            this.file.delete();        
	            
	            throw new RpsException( msg );
        	}
        }
        
        // Compared only after the size check passes; a mismatch also deletes the file.
        if ( this.checksum.getValue() != this.expectedChecksum )
        {
            msg = new StringBuffer()
                         .append( "[RequestHandler.newFile] Checksum is incorrect. Expected=" )
                         .append( this.expectedChecksum )
                         .append( " Received=" )
                         .append( this.checksum.getValue() )
                         .toString();

            if (DebugFlags.enabled)
            {
                logger.debug( msg );
            }
            
            writeOptionToStream( this.output, new Packet( (byte) 3, msg) );
            
            this.file.delete();

            throw new RpsException( msg );
        }
        
        // Set last modified date
        if ( this.modifiedTime > 0 )
        {
            // Applied only after the size and checksum checks pass, so a rejected file never
            // receives the peer's time.
            this.file.setLastModified( this.modifiedTime );
        }
        
        // Raised after the file has been kept, but before any sequence update or acknowledgement.
        if ( ! this.pendingError.equals( "" ) )
        {
            msg = this.pendingError;
            
            this.pendingError = "";
            
            throw new IOException( msg );
        }
        
        // Ordering rules apply only to files that arrived with option code 21.
        if ( this.logSequence != -1 )
        {
            // An out-of-order file is deleted and reported with a code 3 packet, but the method
            // returns normally, so the connection keeps serving commands.
            if ( this.logSequence != this.server.getNextLogSeq() )
            {
                msg = new StringBuffer()
                           .append( "[RequestHandler.newFile] Log file '" )
                           .append( this.file.getPath() )
                           .append( "' received out of sequence! Expected sequence = " )
                           .append( Integer.toHexString(this.server.getNextLogSeq()) )
                           .toString();
                
                this.logger.error( msg );

                this.file.delete();
                
                writeOptionToStream( this.output, new Packet( (byte) 3, msg ) );
                
                return;
            }
            else
            {
                // Advances to the sequence expected after this one and stores it in the server
                // before flushing.
                this.logSequence = LogSequence.nextSequence( this.logSequence );
                
                this.server.setNextLogSeq( this.logSequence );
                
                if (DebugFlags.enabled)
                {
                    logger.info( "Expected next log sequence is " + Integer.toHexString( this.logSequence ) );
                }
                
                this.server.flushLogSeq();
                
                // A message waiting in the redo manager is passed to the peer as a code 3 packet
                // and then cleared. Either way the file is queued for redo, and the empty
                // acknowledgement still follows.
                msg = redoManager.getPendingMessage();

                if ( ! msg.equals( "" ) )
                {
                    writeOptionToStream( this.output, new Packet( (byte) 3, msg ) );

                    this.redoManager.setMessage( "" );
                }
                
                this.redoManager.queueFile( file );
            }
        }
        else
        {
            // A file without a sequence first stops a running redo manager, then waits in
            // Sleeper.sleep(200) steps until it reports stopped; the request loop is blocked for
            // that whole time.
            if ( this.redoManager.isRunning() )
            {
                if (DebugFlags.enabled)
                {
                    this.logger.info( "Received file " +
                                                   this.file.getAbsolutePath() +
                                                   " while redo thread is running. Stopping redo thread... " );
                }
                
                this.redoManager.stop();

                while ( this.redoManager.isStopped() == false )
                {
                    Sleeper sleeper = new Sleeper();
                    
                    while ( this.redoManager.isStopped() == false )
                    {                    	
                        sleeper.sleep( 200 );                    	
                    }
                }
            }
        }
        
        // The success acknowledgement; every reject path above has already thrown or returned.
        writeOptionToStream( this.output, emptyOption );
    }
    
    
    
    private final
    void deleteFile( String path )
        throws IOException
    {
        // Options before code 3 are read and ignored.
        for ( ; ; )
        {
            this.packet.reset();
            
            readOption( this.input, this.packet );
            
            if ( this.packet.code == 3 ) break;
        }
        
        String realPath = resolvePath( path );        
        File file = new File( realPath );        
        this.logger.logDelete( file );        
        // The resolved path is logged and then removed with deleteTree before the acknowledgement.
        FileUtil.deleteTree( file );        
        writeOptionToStream( this.output, emptyOption );
    }
    
    
    
    private final
    String resolvePath( String path )
    {
        // Every target lives under a files folder in the base directory. A trailing separator is
        // stripped first so the join does not double it.
        String baseDir     = StringUtil.stripTrailing( this.server.getBaseDir(), File.separator );
        String localPath   = baseDir + File.separator + "files";
        
        // A null or empty path means the folder itself.
        if ( path == null || "".equals(path) ) return localPath;
        
        String convertedPath = ListParser.convert( path );
        // The separator style is read from the converted path. After the leading slash is removed,
        // that separator is swapped for the platform one if the two differ.
        String targetSeparator = ( FileUtil.getSeparatorChar( convertedPath ) == '/' ) ? "/" : "\\";

        convertedPath        = StringUtil.stripLeading( convertedPath, "/" );

        if ( targetSeparator.equals( File.separator) == false )
        {
            convertedPath = StringUtil.replace( convertedPath, targetSeparator, File.separator );
        }

        // For a base directory /srv/rps/ and a converted path /a/b.txt that uses '/', this
        // produces /srv/rps/files/a/b.txt.
        convertedPath = localPath + File.separator + convertedPath;

        // Both sides are made absolute and normalized so .. segments collapse before the prefix
        // test. A converted path of ../x becomes /srv/rps/x, which is outside /srv/rps/files and
        // throws. Path.startsWith compares whole components, so /srv/rps/files2 also fails.
        Path basePath   = Paths.get( localPath ).toAbsolutePath().normalize();
        Path targetPath = Paths.get( convertedPath ).toAbsolutePath().normalize();

        if ( ! targetPath.startsWith( basePath ) )
        {
            throw new SecurityException( "[RequestHandler.resolvePath] Path '" + path + "' is outside of the replication folder" );
        }

        // The joined string is returned, not the normalized path used for the check.
        return convertedPath;
    }
    
    
    private final
    String buildFileList(String path,  String localPath, int numLevels )
        throws RpsException
    {
        try
        {
            // The document is written into memory and returned as one string for the code 7 reply.
            StringWriter            writer       = new StringWriter(32 * 1024);
            StreamResult            result       = new StreamResult( writer );
            // A fresh SAX transformer is built for each listing, and all I/O and XML errors are
            // wrapped as RpsException.
            TransformerFactory      tf           = TransformerFactory.newInstance();
            SAXTransformerFactory   stf          = (SAXTransformerFactory) tf;
            TransformerHandler      handler      = stf.newTransformerHandler( );
            
            handler.setResult( result );
            handler.startDocument();
            // The root element Files wraps every entry, with attribute-only F elements for files
            // and D elements for directories inside it.
            handler.startElement( "", "", "Files", new AttributesImpl() );
            appendFileEntries( handler, path, localPath, numLevels );
            handler.endElement( "", "", "Files" );
            handler.endDocument();
            writer.close();
            
            return writer.toString();
        }
        catch( TransformerConfigurationException e)
        {
            throw new RpsException( e.getMessage() );
        }
        catch ( SAXException e )
        {
            throw new RpsException( e.getMessage() );
        }
        catch ( IOException e )
        {
            throw new RpsException( e.getMessage() );
        }
    }



    private final
    void appendFileEntries(
                   TransformerHandler handler,
                   String      dirName,
                   String      localPath,
                   int         remainingLevels )
        throws SAXException
    {
        // listFiles returns null when the path is not a directory or cannot be read, and then
        // nothing is added; entries come in whatever order the file system gives.
        File[] fileList = new File( localPath ).listFiles();
        
        for ( int i = 0; fileList != null && i < fileList.length; i++ )
        {
            AttributesImpl atts       = new AttributesImpl();
            String         fileName   = fileList[i].getName();
            
            if ( fileList[i].isDirectory() )
            {
                atts = new AttributesImpl();
                
                // Directory names are joined onto the request path, so N holds the peer's path,
                // not the local one.
                String subDirName = FileUtil.joinPath( dirName, fileList[i].getName());
                atts.addAttribute( "", "", "N", "CDATA", subDirName );

                // With a depth of 2, a top-level directory gets L="Y" and its own entries, and
                // each directory inside it gets L="N" with no children.
                if ( remainingLevels > 1 )        // Go down one more level if needed
                {
                    atts.addAttribute( "", "", "L", "CDATA",  "Y"    );
                    handler.startElement( "","","D", atts);
                    
                    appendFileEntries(handler, subDirName, fileList[i].getPath(), remainingLevels -1);
                    
                    handler.endElement( "","","D");
                    
                } 
                else                        // Don't go down any further but indicate that there are still subdirs
                {
                    atts.addAttribute( "", "", "L", "CDATA",  "N"    );
                    handler.startElement( "","","D", atts);
                    
                    handler.endElement( "","","D");
                }
            }
            else
            {
                // Files carry only their converted name, a fixed Y of "F", a fixed M of "0", and
                // time and size in lower-case hex; for example, a 255-byte file gets S="ff".
                atts.addAttribute( "", "", "N", "CDATA", ListParser.convert( fileName ) );
                atts.addAttribute( "", "", "Y", "CDATA",  "F"    );
                atts.addAttribute( "", "", "T", "CDATA", Long.toHexString( fileList[i].lastModified() ) );
                atts.addAttribute( "", "", "M", "CDATA",   "0"   );
                atts.addAttribute( "", "", "S", "CDATA", Long.toHexString( fileList[i].length() ) );
                handler.startElement( "","","F", atts);
                
                handler.endElement( "","","F");
            }
        }
    }


    public final int getResumeType() {
      return resumeType;
    }

    public final boolean isResumeNeeded() {
      return resumeNeeded;
    }
    

    /**
     * Rebuilds both streams on a new socket with the same settings as the constructor, reusing the
     * same readKeys object. Resume fields are left untouched, so the next waitForRequest still
     * finds the saved command.
     */
    public final void reconnect(Socket socket)
      throws IOException
    {
      if (DebugFlags.enabled)
      {
        logger.debug("[RequestHandler.setReconnect] Run reconnect command");
      }
      this.socket = socket;
      
      this.socket.setSoTimeout( (int)(this.server.getSocketTimeout()) );
      this.socket.setTcpNoDelay( true );

      this.output = this.socket.getOutputStream();
      this.output = new BufferedOutputStream( this.output, 32 * 1024 );
      
      this.input = this.socket.getInputStream();
      this.input = new BufferedInputStream( this.input, 32 * 1024 );
      this.input = new CipherInputStream( this.input, this.readKeys );
    }

    /**
     * Acknowledges the reconnect, signals the monitor, and then drains the old connection until
     * the close command (code 1) arrives. Any failure is rethrown as RpsException.
     */
    private final void handleReconnect() throws RpsException {
      
      if (DebugFlags.enabled)
      {
        logger.info("[RequestHandler.handleReconnect]Ready for Closing the Connection");
      }
      
      Packet ok = new Packet((byte) 0 ,new byte[0]);
      
      try
     {
        if (DebugFlags.enabled)
        {
          logger.info("[requestHandler.handleReconnect]Try to send ok message sent!");
        }
        
        writeOptionNoHeader(this.output, ok, true);
        
        if (DebugFlags.enabled) {
          logger.info("[requestHandler.handleReconnect]Ready message sent!");
        }
        
        // The monitor is signaled only after the ready packet has been written.
        this.monitor.notifyReady();
        Packet cmd =  new Packet();
        
        do
        {
          readOption(this.input, cmd);
          
          if (DebugFlags.enabled) {
            logger.info("[RequestHandler.handleReconnect]Command received");
          }
        } while (cmd.code != 1);
        
        if (DebugFlags.enabled) {
          logger.info("[RequestHandler.handleReconnect]Disconnect Command received");
        }
        
        return;
      }
      catch (Exception ex)
      {
        String msg = new StringBuffer()
        .append("[RequestHandler][handleReconnect]Fail to do the reconnect action")
        .append(ex.getMessage())
        .toString();
        
        if (DebugFlags.enabled) {
          logger.info(msg);
        }
        throw new RpsException(msg);
      }
    }

    
    public final String getRemoteIp()
    {
    	return remoteIp;
    }
    
    
    public final int getRemotePort()
    {
    	return remotePort;
    }
    
    
    public final long getLastActivityTime()
    {
    	return lastActivityTime;
    }

    /**
     * Static package-level accessors that give other classes in the package this handler's server,
     * logger, closed flag and cipher states.
     */
    static final ServerContext getServerOf(RequestHandler x)
    {
      return x.server;
    }

    static final Logger getLoggerOf(RequestHandler x)
    {
      return x.logger;
    }

    static final boolean isClosedOf(RequestHandler x)
    {
      return x.closed;
    }

    static final StreamCipher getWriteKeysOf(RequestHandler x)
    {
      return x.writeKeys;
    }

    static final StreamCipher getReadKeysOf(RequestHandler x)
    {
      return x.readKeys;
    }

    /**
     * Assigns the closed flag and returns the value just assigned.
     */
    static final boolean setClosedOf(RequestHandler x, boolean closed)
    {
      return x.closed = closed;
    }
}
