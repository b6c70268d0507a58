package unnamed;

import java.net.SocketException;

public class HttpsConnector extends HttpClient {
   public HttpsConnector(String username, String password)
   {
      // The default socket timeout is 5 minutes, given in milliseconds (5 * 60 * 1000 = 300000).
      this(username, password, 5 * 60 * 1000);
   }

   public HttpsConnector(String username, String password, int socketTimeout)
   {
      super(username, password, null, null, socketTimeout, null, null);
   }

   protected final PooledSocket connect(String host, String name, String password) throws SocketException {
      // Sockets come from the pool shared with HttpClient, using this client's proxy host and
      // port.
      PooledSocket so = connectionPool.acquire(host, name, password, this.proxyHost, this.proxyPort, "", "", "S4S");
      configureSocket(so.getSocket());
      return so;
   }

   protected final String getScheme()
   {
      return "https://";
   }
}
