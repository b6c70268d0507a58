/*
 * Resource bundle mapping eight generated numeric-string keys to exception message codes, read
 * through BaseResources.getMessage by class name.
 */
package unnamed;

public class ExceptionResources extends BaseResources
{
    /**
     * Keys come from the counter shared by all BaseResources subclasses, so their values depend on
     * how many keys were taken before this class initialized.
     */
    public static final String unknownKey = nextKey();
    public static final String authFailedKey = nextKey();
    public static final String outOfSeqKey = nextKey();
    public static final String invalidOptionKey = nextKey();
    public static final String invalidTransferModeKey = nextKey();
    public static final String corruptedBlockKey = nextKey();
    public static final String unknownBlockKey = nextKey();
    public static final String cannotConnectKey = nextKey();
    /**
     * Declared after the key fields because its rows read them.
     */
    static final Object contents[][] = {
        {
            unknownKey, "UNKNOWN_EXPT"
        }, {
            authFailedKey, "EXPT_AUTH_FAILED"
        }, {
            outOfSeqKey, "OUT_OF_SEQ_EXPT"
        }, {
            invalidOptionKey, "INVALID_OPTION_EXPT"
        }, {
            invalidTransferModeKey, "INVALID_TRANSFER_MODE_EXPT"
        }, {
            corruptedBlockKey, "EXPT_CORRUPTED_BLOCK"
        }, {
            unknownBlockKey, "EXPT_UNKNOWN_BLOCK"
        }, {
            cannotConnectKey, "EXPT_CANNOT_CONNECT"
        }
    };

    public final Object[][] getContents()
    {
        return contents;
    }
}
