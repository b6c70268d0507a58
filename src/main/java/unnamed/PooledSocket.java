package unnamed;

import java.net.Socket;

public class PooledSocket {
    private Socket socket;
    private boolean opened;

    /**
     * opened is true for a socket just created and false for one reused from the pool.
     */
    PooledSocket(Socket socket, boolean opened) {
        this.socket = socket;
        this.opened = opened;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * False for a socket taken idle from the pool: the server may have closed it meanwhile, so a
     * failure on it is worth one more try on a new socket.
     */
    public boolean isNewlyOpened() {
        return opened;
    }
}
