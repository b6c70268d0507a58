/*
 * Fetches the update index by running the Ant target check-update after initialize(); a
 * BuildException becomes an IndexSyncException carrying the build's message, so callers see one
 * failure type.
 */
package unnamed;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;

/**
 * Fetches the index file from the update server (aua-core-check-update.xml).
 */
public class CheckUpdateAnt extends UpdateOperation {
	public CheckUpdateAnt(Logger logger) {
		super(logger);
	}

	public final void start() {
		initialize();
		try {
			executeTarget("check-update");
		} catch (BuildException ex) {
			throw new IndexSyncException("Failed to fetch index file: " + ex.getMessage());
		}
	}
}
