/*
 * Client side of a packet protocol that backs up files to a remote server over a socket. connect
 * starts a ConnectThread that receives this handler and can fill in the socket, streams and
 * connected flag through the static accessors, then handshake exchanges session data and learns
 * the server version. Each request method writes its packets and an end-of-request marker,
 * flushes, and reads one reply whose code decides success. sendFile streams a file in checksummed,
 * optionally gzipped chunks and retries on a fresh connection after I/O failures, while reconnect
 * and closeConnection tear the connection down and rebuild it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

class SendHandler extends RpsHandler {
  /**
   * Fixed request packets shared by every instance and written as-is by the request methods.
   */
  protected static final Packet initCommand = new Packet((byte)0, new byte[0]);

  protected static final Packet closeCommand = new Packet((byte)1, new byte[0]);

  protected static final Packet nopCommand = new Packet((byte)7, new byte[0]);

  protected static final Packet listOptions = new Packet((byte)16, (byte)2);

  protected static final Packet listAllOptions = new Packet((byte)16, (byte)3);

  protected static final Packet zipEnabled = new Packet((byte)4, true);

  protected static final Packet zipDisabled = new Packet((byte)4, false);

  protected static final Packet endOfRequest = new Packet((byte)3, new byte[0]);

  /**
   * Both cipher objects are handed to throttleTransfer during uploads and exposed to other classes
   * through readKeysOf and writeKeysOf.
   */
  private StreamCipher writeKeys = StreamCipher.create();

  private StreamCipher readKeys = StreamCipher.create();

  /**
   * Reused by every listRemoteFiles call instead of allocating a new reply packet each time.
   */
  private Packet responseBuffer = new Packet((byte)18, 32768L);

  /**
   * Shared across all uploads on this handler and never reset, so the throttle spacing continues
   * from one file to the next.
   */
  private short packetCounter = 1;

  /**
   * Set true by handshake or setConnected; connect and closeConnection both test it.
   */
  private boolean connected = false;

  private BackupSession config;

  private Logger logger;

  private Socket socket;

  private InputStream inputStream;

  private OutputStream outputStream;

  public SendHandler(BackupSession config, Logger logger) {
    this.config = config;
    this.logger = logger;
    // Stays off until handshake sees a server version new enough to allow it.
    super.autoReconnect = false;
  }

  public final void interrupt() {
    // Only sets the flag; each request method checks it before writing, and sendFile also checks
    // it after every chunk read.
    super.interrupted = true;
  }

  public final OutputStream getOutputStream() {
    return this.outputStream;
  }

  public final void closeGracefully() {
    closeConnection(true);
  }

  public final void closeConnection(boolean sendClose) {
    // Returns at once when the handler was never marked connected.
    if (!this.connected)
      return; 
    if (sendClose)
      try {
        writeOptionToStream(this.outputStream, closeCommand);
      } catch (IOException iOException) {
        Exception exception = new Exception("[SendHandler.close] Unable to write close command. Error='" + iOException.getMessage() + "'");
        this.logger.error(exception);
      }  
    if (DebugFlags.enabled)
      this.logger.debug("[SendHandler.close]Close Command Sent"); 
    // Each close sits in its own try, so a failure on one is logged and the remaining closes still
    // run.
    try {
      if (this.socket != null)
        this.socket.close(); 
    } catch (IOException iOException) {
      Exception exception = new Exception("[SendHandler.close] Unable to close socket. Error='" + iOException.getMessage() + "'");
      this.logger.error(exception);
    } 
    try {
      if (this.inputStream != null)
        this.inputStream.close(); 
    } catch (IOException iOException) {
      Exception exception = new Exception("[SendHandler.close] Unable to close inputStream. Error='" + iOException.getMessage() + "'");
      this.logger.error(exception);
    } 
    try {
      if (this.outputStream != null)
        this.outputStream.close(); 
    } catch (IOException iOException) {
      Exception exception = new Exception("[SendHandler.close] Unable to close outputStream. Error='" + iOException.getMessage() + "'");
      this.logger.error(exception);
    } 
  }

  /**
   * Sends the path and the timestamp as separate packets followed by the end marker, then blocks
   * on a single reply.
   */
  public final void makeRemoteDir(String path, long lastModified) throws IOException {
    if (super.interrupted)
      throw new RpsException(Thread.currentThread().getName() + "[SendHandler.newRemoteDir] interrupted!"); 
    writeOptionWithHeader(this, new Packet((byte)6, path), false);
    writeOptionWithHeader(this, new Packet((byte)16, lastModified), false);
    writeOption(this, endOfRequest);
    this.outputStream.flush();
    Packet packet = new Packet();
    readOption(this.inputStream, packet);
    // A reply code of 0 means success; any other code carries an error text that becomes the
    // exception message.
    if (packet.code != 0)
      throw new RpsException("[SendHandler.newRemoteDir] Error='" + packet.readString() + "'"); 
  }

  public final void deleteRemoteFile(String path) throws IOException {
    if (super.interrupted)
      throw new RpsException(Thread.currentThread().getName() + "[SendHandler.deleteRemoteFile] interrupted!"); 
    this.logger.logDelete(path);
    writeOptionWithHeader(this, new Packet((byte)8, path), false);
    writeOption(this, endOfRequest);
    this.outputStream.flush();
    Packet packet = new Packet();
    readOption(this.inputStream, packet);
    if (packet.code != 0)
      throw new RpsException("[SendHandler.deleteRemoteFile] Error='" + packet.readString() + "'"); 
  }

  public final void listRemoteFiles(String path, RemoteListEntry entry) throws IOException {
    if (super.interrupted)
      throw new RpsException(Thread.currentThread().getName() + "[SendHandler.listRemoteFiles] interrupted!"); 
    this.logger.logList(path);
    writeOptionSync(this, new Packet((byte)7, path), false, (byte)2);
    writeOptionWithHeader(this, listOptions, false);
    writeOption(this, endOfRequest);
    this.outputStream.flush();
    // The shared buffer must be reset first, or data left from the previous listing would mix with
    // the new reply.
    this.responseBuffer.reset();
    readOption(this.inputStream, this.responseBuffer);
    if (this.responseBuffer.code != 7)
      throw new RpsException("[SendHandler.listRemoteFiles] Error='" + this.responseBuffer.readString() + "'"); 
    // Only the valid window of the reply, from offset for length bytes, is parsed into the
    // caller's entry.
    InputStream byteArrayInputStream = new ByteArrayInputStream(this.responseBuffer.data, this.responseBuffer.offset, this.responseBuffer.length);
    try {
      ListParser.parse(byteArrayInputStream, entry);
    } finally {
      byteArrayInputStream.close();
    } 
  }

  public final short getNextLogSeq() throws IOException {
    if (super.interrupted)
      throw new RpsException(Thread.currentThread().getName() + "[SendHandler.getNextLogSeq] interrupted!"); 
    writeOptionWithHeader(this, new Packet((byte)9, new byte[0]), false);
    writeOption(this, endOfRequest);
    this.outputStream.flush();
    Packet packet = new Packet();
    readOption(this.inputStream, packet);
    // Only a reply with code 9 carries a sequence; anything else is read as an error text.
    if (packet.code != 9)
      throw new RpsException("[SendHandler.getNextLogSeq] Error='" + packet.readString() + "'"); 
    return ByteUtil.readShort(packet.data, packet.offset);
  }

  /**
   * Passing -1 takes the same path as sendFile, because -1 is the marker for no log sequence.
   */
  public final void sendFileFromSeq(String path, short logSeq) throws RpsException {
    sendFileWithRetry(path, logSeq);
  }

  public final void sendFile(String path) throws RpsException {
    sendFileWithRetry(path, (short)-1);
  }

  /**
   * Each pass of the loop is one full upload attempt: header packets, file chunks, then a trailer
   * with CRC and size, followed by one reply. An IOException closes the connection, waits,
   * reconnects and starts the file over from byte zero.
   */
  private final void sendFileWithRetry(String path, short logSeq) throws RpsException {
    if (super.interrupted)
      throw new RpsException(Thread.currentThread().getName() + "[SendHandler.sendFile] interrupted!"); 
    byte[] buffer = new byte[32768];
    Packet packet = new Packet((byte)18, buffer);
    // Compression is skipped for paths that isNumericPath accepts and for names ending in an
    // already compressed format, even when the session enables zip.
    boolean useZip = (this.config.isZipEnabled() && !isNumericPath(path) && !hasCompressedExtension(path)) ? true : false;
    if (DebugFlags.enabled)
      if (useZip) {
        this.logger.debug("Using zip for " + path);
      } else {
        this.logger.debug("Using no-zip for " + path);
      }  
    // Both stream wrappers update this CRC as bytes are read, and its value is sent in the trailer
    // after the loop.
    CRC32 crc = new CRC32();
    File file = new File(path);
    long size = 0L;
    long lastModified = file.lastModified();
    int retries = 0;
    while (!super.interrupted) {
      this.logger.startFile(file);
      try {
        InputStream fileStream = new FileInputStream(path);
        try {
          // With no log sequence the request uses code 5 and sends -1; otherwise code 11 carries
          // the given sequence.
          if (logSeq == -1) {
            writeOptionWithHeader(this, new Packet((byte)5, path), false);
            writeOptionWithHeader(this, new Packet((byte)21, (short)-1), false);
          } else {
            writeOptionWithHeader(this, new Packet((byte)11, path), false);
            writeOptionWithHeader(this, new Packet((byte)21, logSeq), false);
          } 
          writeOptionWithHeader(this, new Packet((byte)17, ByteUtil.encodeLong(lastModified)), false);
          if (useZip) {
            writeOptionWithHeader(this, zipEnabled, false);
            // Reassigning fileStream means the finally block closes the wrapper, which also owns
            // the underlying file stream.
            fileStream = new GzipInputStream(fileStream, crc, true, false);
          } else {
            writeOptionWithHeader(this, zipDisabled, false);
            fileStream = new CheckedInputStream(fileStream, crc);
          } 
          int chunkSize = packet.data.length;
          packet.reset();
          packet.code = 18;
          int count;
          while ((count = fileStream.read(packet.data, 0, chunkSize)) != -1) {
            if (super.interrupted) {
              // An interrupt sends a code 22 packet and returns without a trailer or reply read;
              // the finally blocks still close the file and call endFile.
              writeOption(this, new Packet((byte)22, new byte[0]));
              return;
            } 
            // The check uses the counter's old value, so starting from 1 the first throttle
            // happens when it reads 16384, and then every 16384 chunks after that.
            if ((this.packetCounter++ & 0x3FFF) == 0)
              throttleTransfer(this.config, this.readKeys, this.writeKeys); 
            // Without zip the size is the sum of raw bytes read; with zip it comes from the gzip
            // stream after the loop.
            if (!useZip)
              size += count; 
            // Zero-length reads are skipped, so no empty data packet is ever written.
            if (count == 0)
              continue; 
            packet.length = count;
            writeOptionSync(this, packet, true, (byte)1);
          } 
        } finally {
          fileStream.close();
        } 
        writeOptionWithHeader(this, new Packet((byte)19, ByteUtil.encodeLong(crc.getValue())), false);
        // The cast holds only because useZip chose the GzipInputStream wrapper above.
        if (useZip)
          size = ((GzipInputStream)fileStream).getBytesRead(); 
        writeOptionWithHeader(this, new Packet((byte)20, ByteUtil.encodeLong(size)), false);
        writeOptionWithHeader(this, endOfRequest, true);
        Packet reply = new Packet();
        readOption(this.inputStream, reply);
        if (reply.code != 0)
          throw new RpsException(reply.readString()); 
        return;
      } catch (FileNotFoundException fileNotFoundException) {
        this.logger.info("'" + path + "' has been removed.");
        return;
      } catch (IOException iOException) {
        String error = iOException.getMessage();
        // Once retries reaches 40 the failure is rethrown as RpsException, which stops the retries.
        if (retries >= 40)
          throw new RpsException("[SendHandler.sendFile] Stop resending '" + path + "'" + " Reason='Failed to send file after " + Integer.toString(40) + " retries' Exception='" + error + "'"); 
        String message = "[SendHandler.sendFile] Resending '" + path + "' Exception='" + error + "'" + " Sock : " + this.socket.toString();
        // The 30 second wait happens before the old socket and streams are closed.
        new Sleeper().sleep(30000L);
        this.logger.logWarning(message);
        try {
          this.socket.close();
        } catch (Exception exception) {
          this.logger.logWarning("Error in closing: " + exception.getMessage());
        } 
        try {
          this.inputStream.close();
        } catch (Exception exception) {
          this.logger.logWarning("Error in is closing: " + exception.getMessage());
        } 
        try {
          this.outputStream.close();
        } catch (Exception exception) {
          this.logger.logWarning("Error in os closing: " + exception.getMessage());
        } 
        // start the file over on a fresh connection
        packet = new Packet((byte)18, new byte[32768]);
        useZip = (this.config.isZipEnabled() && !isNumericPath(path) && !hasCompressedExtension(path)) ? true : false;
        crc = new CRC32();
        file = new File(path);
        size = 0L;
        lastModified = file.lastModified();
        try {
          // A failed reconnect is only logged; the next pass then fails on write and counts as
          // another retry.
          connect();
        } catch (Exception exception) {
          this.logger.logWarning("Error in connecting: " + exception.getMessage());
        } 
      } finally {
        // Runs after every pass, including returns and failures, so each startFile is paired with
        // an endFile.
        this.logger.endFile(file);
      } 
      retries++;
    } 
  }

  /**
   * Waits up to 180 seconds for the connect thread, then throws with whatever text the shared
   * buffer holds if the handler is still not connected.
   */
  public final void connect() throws IOException {
    StringBuffer stringBuffer = new StringBuffer("[SendHandler.connect][Unable to connnect] ");
    ConnectThread connectThread = new ConnectThread(this, stringBuffer);
    try {
      connectThread.start();
      connectThread.join(180000L);
      // connected must already be true here, and before handshake only setConnected can set it.
      if (!this.connected)
        throw new ObmIOException(stringBuffer.toString()); 
      handshake();
    } catch (InterruptedException interruptedException) {
      if (DebugFlags.enabled)
        interruptedException.printStackTrace(); 
      throw new ObmIOException("[SendHandler.connect][InterruptedException]" + interruptedException.getMessage());
    } 
  }

  /**
   * Sends the init command, session id, timestamp and client version, then reads replies until one
   * is not code 13.
   */
  private final void handshake() throws IOException {
    writeOptionWithHeader(this, initCommand, false);
    writeOptionWithHeader(this, new Packet((byte)16, this.config.getSessionId()), false);
    writeOptionWithHeader(this, new Packet((byte)17, this.config.getTimestamp()), false);
    writeOptionWithHeader(this, new Packet((byte)13, Config.version), true);
    writeOption(this, endOfRequest);
    Packet packet = new Packet();
    boolean gotReply;
    // Code 13 replies carry the server version; only the first sets label, and any later ones are
    // ignored apart from the reconnect check.
    while ((gotReply = (readOption(this.inputStream, packet) != -1)) && packet.code == 13) {
      if (super.label == null) {
        super.label = packet.readString();
        this.logger.info("RPS Version: " + super.label);
      } 
      // The version test is a case-insensitive string comparison, not a numeric one.
      if (super.label != null && super.label.compareToIgnoreCase("5.1.0.6") >= 0)
        super.autoReconnect = true; 
      packet.reset();
    } 
    if (!gotReply)
      throw new RpsException(packet.readString()); 
    // Only a final reply with code 0 marks the handler connected; any other code throws with the
    // reply text.
    if (packet.code == 0) {
      if (!super.autoReconnect)
        this.logger.info("Reconnection is not available. Please upgrade RPS to version 5.1.0.6 or above to avoid this problem"); 
      this.connected = true;
    } else {
      throw new RpsException(packet.readString());
    } 
  }

  /**
   * The match is case-insensitive on the suffix, so "Photo.JPG" returns true and a null path
   * returns false.
   */
  private final boolean hasCompressedExtension(String path) {
    String[] compressedExtensions = { ".zip", ".gz", ".bzip", ".rar", ".jpg", ".mp3", ".mpg", ".avi" };
    if (path == null)
      return false; 
    path = path.toLowerCase();
    for (byte index = 0; index < compressedExtensions.length; index++) {
      if (path.endsWith(compressedExtensions[index]))
        return true; 
    } 
    return false;
  }

  // true when the base name is a number and its four parent directories are named like "0xNN"
  private final boolean isNumericPath(String path) {
    // For example "a/0x01/0x02/0x03/0x04/123" passes; any exception from the path helpers, such as
    // a missing parent, yields false.
    String baseName = FileUtil.getBaseName(path);
    try {
      try {
        Long.parseLong(baseName);
      } catch (NumberFormatException numberFormatException) {
        return false;
      } 
      for (byte level = 0; level < 4; level++) {
        String parent = FileUtil.getParentPathCrossPlatform(path);
        String parentName = FileUtil.getBaseName(parent);
        if (parentName == null || !parentName.startsWith("0x") || parentName.length() != 4)
          return false; 
        path = parent;
      } 
      return true;
    } catch (Exception exception) {
      return false;
    } 
  }

  public final void reconnect() throws IOException {
    // Asks the server to allow a reconnect, closes with a close command, waits one second,
    // reconnects, and waits for the server to confirm again.
    Packet packet = new Packet((byte)12, "0");
    Sleeper sleeper = new Sleeper();
    try {
      writeOptionNoHeader(this.outputStream, packet, true);
      packet.reset();
      do {
        readOption(this.inputStream, packet);
      } while (packet.code != 0);
      if (DebugFlags.enabled)
        this.logger.info("[SendHandler.reconnect] Got REPLY_OK for CMD_RECONNECT"); 
      closeGracefully();
      if (DebugFlags.enabled)
        this.logger.info("[SendHandler.reconnect] Start Delay"); 
      sleeper.sleep(1000L);
      // attempts is checked before it is incremented, so up to 102 connect attempts are made, 10
      // seconds apart, before the last error is rethrown.
      byte attempts = 0;
      while (true) {
        try {
          if (DebugFlags.enabled)
            this.logger.info("[SendHandler.reconnect] Trying to connect to the rps server"); 
          connect();
          if (DebugFlags.enabled)
            this.logger.info("[SendHandler.reconnect] Connected to the rps server"); 
          break;
        } catch (IOException iOException) {
          if (attempts > 100)
            throw iOException; 
          sleeper.sleep(10000L);
          attempts++;
        } 
      } 
      // After the new handshake the server is expected to send a further code 0 reply before the
      // reconnect counts as done.
      packet.reset();
      do {
        readOption(this.inputStream, packet);
      } while (packet.code != 0);
      if (DebugFlags.enabled)
        this.logger.info("[SendHandler.reconnect] Got REPLY_OK for after reconnect"); 
      if (DebugFlags.enabled)
        this.logger.info("[SendHandler.reconnect] Completed successfully"); 
    } catch (IOException iOException) {
      if (DebugFlags.enabled)
        this.logger.info("[SendHandler.reconnect] Fail to reconnect. Error='" + iOException.getMessage() + "'"); 
      // On any failure the inherited type field is set to 0 before the error is rethrown.
      super.type = 0;
      throw iOException;
    } 
  }

  public final String getStatus() {
    return getSendStats();
  }

  public final Logger getListener() {
    return this.logger;
  }

  // static accessors for the connection state
  static final BackupSession configOf(SendHandler handler) {
    return handler.config;
  }

  /**
   * Each setter returns the value it stores, so a caller can assign and use it in one expression.
   */
  static final Socket setSocket(SendHandler handler, Socket socket) {
    handler.socket = socket;
    return socket;
  }

  static final Socket socketOf(SendHandler handler) {
    return handler.socket;
  }

  static final OutputStream setOutputStream(SendHandler handler, OutputStream outputStream) {
    handler.outputStream = outputStream;
    return outputStream;
  }

  static final OutputStream outputStreamOf(SendHandler handler) {
    return handler.outputStream;
  }

  static final StreamCipher readKeysOf(SendHandler handler) {
    return handler.readKeys;
  }

  static final InputStream setInputStream(SendHandler handler, InputStream inputStream) {
    handler.inputStream = inputStream;
    return inputStream;
  }

  static final InputStream inputStreamOf(SendHandler handler) {
    return handler.inputStream;
  }

  /**
   * setConnected is the only route for another class to mark the handler connected, which connect
   * requires once its thread has joined.
   */
  static final boolean setConnected(SendHandler handler, boolean connected) {
    handler.connected = connected;
    return connected;
  }

  static final StreamCipher writeKeysOf(SendHandler handler) {
    return handler.writeKeys;
  }
}
