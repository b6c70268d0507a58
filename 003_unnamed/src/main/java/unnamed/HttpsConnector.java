package unnamed;

import java.net.SocketException;

public class HttpsConnector extends BaseHttpClient {
   public HttpsConnector(String username, String password)
   {
      // The default socket timeout is 5 minutes, given in milliseconds (5 * 60 * 1000 = 300000).
      this(username, password, 5 * 60 * 1000);
   }

   public HttpsConnector(String username, String password, int socketTimeout)
   {
      super(username, password, socketTimeout);
   }

   protected final PooledSocket openConnection(String host, String name, String password) throws SocketException {
      // Sockets come from the pool shared with HttpConnector, using this client's proxy host and
      // port.
      PooledSocket so = HttpConnector.connectionPool.createSocket(host, name, password, this.proxyHost, this.proxyPort, "", "", "S4S");
      configureSocket(so.getSocket());
      return so;
   }

   protected final String getProtocolPrefix()
   {
      return "https://";
   }
}
