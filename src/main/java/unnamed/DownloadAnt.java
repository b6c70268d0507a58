/*
 * Fetches a patch by running the download target of an Ant build through UpdateOperation. The
 * operation is initialised, then patch.version and patch.path are set as properties before the
 * target runs. A BuildException is rethrown as RemoteDataFileNotFoundException with the path at
 * the start of its message.
 */
package unnamed;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;

/**
 * Downloads a patch from the update server into the work dir (aua-core-download.xml).
 */
public class DownloadAnt extends UpdateOperation {
	public DownloadAnt(Logger logger) {
		super(logger);
	}

	public final void download(String version, String path) throws RemoteDataFileNotFoundException {
		initialize();
		HashMap props = new HashMap();
		props.put("patch.version", version);
		props.put("patch.path", path);
		setProperties(props, false);
		try {
			executeTarget("download");
		} catch (BuildException ex) {
			throw new RemoteDataFileNotFoundException(path + ": " + ex.getMessage());
		}
	}
}
