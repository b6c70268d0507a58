/*
 * Runs the Ant target "shutdown" with the force flag passed as a property. On a build failure it
 * tries again, up to three attempts, and then gives up with RetryLimitException.
 */
package unnamed;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;

/**
 * Stops the product once its checks find it idle (aua-core-shutdown.xml); a forced update skips
 * the checks.
 */
public class ShutdownAnt extends UpdateOperation {
	private static final int TRIES = 3;
	private boolean force;

	public ShutdownAnt(Logger logger) {
		super(logger);
	}

	public final void reset() {
		initialize();
	}

	public final void setForce(boolean force) {
		this.force = force;
	}

	public final void execute() throws RetryLimitException {
		String msg = "";
		// Each retry waits a second and reinitializes before it runs again. An interrupt during
		// that wait ends the retries at once and throws with the last failure's message.
		for (int i = 0; i < TRIES; i++) {
			try {
				if (i > 0) {
					Thread.sleep(1000);
					initialize();
				}
				HashMap props = new HashMap();
				props.put("force", String.valueOf(force));
				setProperties(props, false);
				executeTarget("shutdown");
				return;
			} catch (BuildException ex) {
				msg = ex.getMessage();
			} catch (InterruptedException ex) {
				break;
			}
		}
		throw new RetryLimitException("Shutdown failed, reason: " + msg);
	}
}
