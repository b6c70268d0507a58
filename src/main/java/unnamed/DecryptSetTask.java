package unnamed;

/**
 * The set name is fixed at "DecryptSet" on construction.
 */
public class DecryptSetTask extends DecryptTask {
    protected String decryptSetName;

    public DecryptSetTask(ResourceRegistry rr, DecryptListener listener) {
        super(rr, listener);
        decryptSetName = "DecryptSet";
    }

    /**
     * Reads the path from the sourceDir inherited from DecryptTask.
     */
    public final String getDecryptSetPath() {
        return sourceDir.getPath();
    }
}
