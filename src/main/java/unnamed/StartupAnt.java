/*
 * Reinitializes the Ant project and runs its startup target once, with no retries.
 */
package unnamed;

import org.apache.log4j.Logger;

/**
 * Starts the product again (aua-core-startup.xml).
 */
public class StartupAnt extends UpdateOperation {
	public StartupAnt(Logger logger) {
		super(logger);
	}

	public final void startup() {
		initialize();
		executeTarget("startup");
	}
}
