/*
 * Holds one cookie's values as given to the constructor: the value text, expiry, path, domain and
 * secure flag, stored unchanged.
 */
package unnamed;

public class CookieEntry {
    private String map;
    private String expires;
    private String path;
    private String domain;
    private boolean secure;

    public CookieEntry(String map, String expires, String path, String domain, boolean secure) {
        this.map = map;
        this.expires = expires;
        this.path = path;
        this.domain = domain;
        this.secure = secure;
    }
}
