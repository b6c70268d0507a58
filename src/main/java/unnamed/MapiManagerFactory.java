package unnamed;

import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.afc.microsoft.MSExMessageExpt;
import com.ixdaria.afc.microsoft.MSExMessageExpt$ExchangeFailLoadNativeDll;
import com.ixdaria.afc.microsoft.MSExMessageExpt$ExchangeNotInstalled;
import com.ixdaria.afc.microsoft.MSExMessageExpt$UnableToLoadLibrary;

/**
 * An entry class of MAPI Email backup. This class contains static method
 * that can be called to get a MAPIExMessageBackupManager.
 */
public class MapiManagerFactory {

    /**
     * Maps a native library load failure to a localized message asking the user to run with 32-bit
     * Java, and rethrows it. The other MAPI exceptions pass through unchanged.
     */
    public static final MAPIExMessageBackupManager getManager() throws MSExMessageExpt, MSExMessageExpt$ExchangeNotInstalled, MSExMessageExpt$UnableToLoadLibrary {
        MAPIExMessageBackupManager ms_manager = null;

        try {
            ms_manager = MAPIExMessageBackupManager.getInstance();
        } catch (MSExMessageExpt$ExchangeFailLoadNativeDll ex) {
            throw new MSExMessageExpt(ResourceRegistry.getInstance().getString("EXCHANGE_RUN_32_BIT"));
        }

        return ms_manager;
    }
}
