package unnamed;

import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Runs targets of one Ant build file, its output going to the given logger if any. Each initialize()
 * starts a fresh project from the build file with the properties given so far.
 */
public abstract class UpdateOperation {
	protected Logger logger;
	protected Project project;
	private String buildFile;
	private String baseDir;
	/**
	 * Properties kept by setProperties with keep; initialize() sets them again on every new
	 * project, after the build file is read.
	 */
	private HashMap properties = new HashMap();

	public UpdateOperation(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Both paths must be non-null, because initialize() builds File objects from them straight
	 * away.
	 */
	public final void init(String buildFile, String baseDir) {
		this.buildFile = buildFile;
		this.baseDir = baseDir;
		initialize();
	}

	public final void initialize() {
		project = new Project();
		if (logger != null) {
			// Sends Ant messages to log4j. Errors and warnings keep their level; everything else
			// is logged as info.
			DefaultLogger log = new DefaultLogger() {
				protected void printMessage(String message, PrintStream stream, int priority) {
					if (priority == Project.MSG_ERR) {
						logger.error(message);
					} else if (priority == Project.MSG_WARN) {
						logger.warn(message);
					} else {
						logger.info(message);
					}
				}
			};
			// Verbose and debug messages are dropped before printMessage is reached.
			log.setMessageOutputLevel(Project.MSG_INFO);
			project.addBuildListener(log);
		}
		project.init();
		project.setBaseDir(new File(baseDir));
		// Set before the build file is parsed, so the build can refer to its own path.
		project.setUserProperty("ant.file", new File(buildFile).getAbsolutePath());
		ProjectHelper.configureProject(project, new File(buildFile));
		Iterator it = properties.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry)it.next();
			project.setUserProperty((String)e.getKey(), (String)e.getValue());
		}
	}

	/**
	 * Sets the properties on the project; with keep they also apply to every later project.
	 */
	public final void setProperties(HashMap map, boolean keep) {
		// A project only exists between initialize() and release().
		if (project == null) {
			throw new NullProjectException("No project for " + buildFile);
		}
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry)it.next();
			// A null value stops the loop partway. Entries already applied stay on the project,
			// and with keep they stay kept too.
			if (e.getValue() == null) {
				throw new NullPropertyException("No value for property " + e.getKey());
			}
			project.setUserProperty((String)e.getKey(), (String)e.getValue());
			if (keep) {
				properties.put(e.getKey(), e.getValue());
			}
		}
	}

	public final void executeTarget(String target) throws BuildException, NullProjectException {
		if (project == null) {
			throw new NullProjectException("No project for " + buildFile);
		}
		project.executeTarget(target);
	}

	/**
	 * Runs a target that replaces files; a file that cannot be deleted is engaged.
	 */
	protected final void executeReplacing(String target) throws FileEngagedException {
		try {
			executeTarget(target);
		} catch (BuildException ex) {
			String msg = ex.getMessage();
			// Ant reports a failed delete with this prefix; the rest of the message is the file
			// name.
			if (msg != null && msg.startsWith("Unable to delete file ")) {
				throw new FileEngagedException(msg.substring("Unable to delete file ".length()));
			}
			throw new ExecutionFailedException(msg);
		}
	}

	public final void release() {
		// Until initialize() runs again, setProperties and executeTarget throw. Kept properties
		// survive this.
		project = null;
	}
}
