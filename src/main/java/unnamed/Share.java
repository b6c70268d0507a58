/*
 * Holds a share's id, path, server and access mode, with equality judged on server, mode and path.
 */
package unnamed;

public class Share {
    /**
     * The two mode labels; the no-argument constructor uses the first, with id "-1".
     */
    public static final String[] accessModes = new String[]{"Read Only", "Read/Write"};
    private String shareId;
    private String path;
    private String server;
    private String mode;

    public Share() {
        this("-1", "", "", "Read Only");
    }

    public Share(String shareId, String path, String server, String mode) {
        this.shareId = shareId;
        this.path = path;
        this.server = server;
        this.mode = mode;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getServer() {
        return this.server;
    }

    public final String getMode() {
        return this.mode;
    }

    /**
     * The share id is ignored, so two shares with different ids are equal when server, mode and
     * path match.
     */
    public final boolean equals(Object o) {
        if (o != null && o instanceof Share) {
            Share shareObj = (Share) o;
            return this.server.equals(shareObj.getServer()) && this.mode.equals(shareObj.getMode()) && this.path.equals(shareObj.getPath());
        } else {
            return false;
        }
    }

    /**
     * Every share gives the same text, whatever its fields.
     */
    public final String toString() {
        return "Sharing";
    }
}
