package unnamed;

import java.net.SocketException;

public class HttpsConnector extends HttpClient {
   public HttpsConnector(String proxyHost, String proxyPort)
   {
      // The default timeout is 5 * 60 * 1000 = 300,000 ms, which is five minutes.
      this(proxyHost, proxyPort, 5 * 60 * 1000);
   }

   public HttpsConnector(String proxyHost, String proxyPort, int socketTimeout)
   {
      super(proxyHost, proxyPort, null, null, socketTimeout, null, null);
   }

   protected final PooledSocket connect(String sIP, String sHost, String sPort) throws SocketException {
      // Sockets come from the pool shared with HttpClient, using this client's proxy host and
      // port.
      PooledSocket pooledSocket = connectionPool.acquire(sIP, sHost, sPort, this.proxyHost, this.proxyPort, "", "", "S4S");
      configureSocket(pooledSocket.getSocket());
      return pooledSocket;
   }

   protected final String getScheme()
   {
      return "https://";
   }
}
