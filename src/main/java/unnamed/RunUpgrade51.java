/*
 * Works as a command-line tool that runs the platform-specific upgrade51 script from the product's
 * aua/bin directory, passing the product home as its argument. The constructor does all the work
 * and prints errors to standard output instead of throwing them.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RunUpgrade51 {

	public RunUpgrade51(String productHome) {
		final File productProjectHome = new File(productHome);
		try {
			if (productProjectHome.exists()) {
				System.out.println("Upgrade Product compatible for 5.1.X.X to 5.2.0.0");
				runUpgrade(productProjectHome);
			} else {
				System.out.println("Given Product Home " + productHome + " not found!");
			}
		} catch (Exception e) {
			System.out.println("Exception found: " + e);
		}
	}

	/**
	 * These are platform dependent
	 */
	protected final void runUpgrade(File productProjectHome) throws Exception {
		// The os.name value picks the script: a name containing "windows" runs the .bat directly,
		// "netware" runs the .ncf, and anything else runs the .sh through /bin/sh.
		String os_name  = System.getProperty("os.name");

	File auaDir = new File(productProjectHome, "aua");
	if (!auaDir.exists()) {
		throw new FileNotFoundException("AUA_HOME not found!");
	}

	File binDir = new File(auaDir, "bin");
	if (!binDir.exists()) {
		throw new FileNotFoundException("AUA_HOME/bin not found!");
	}

	String appHome        = productProjectHome.getAbsolutePath();
	String scriptFileName = "";
	String[] cmdStr;
	if (os_name.toLowerCase().indexOf("windows") >= 0) {
		if (!(new File(binDir, "upgrade51.bat")).exists()) {
			throw new FileNotFoundException("AUA_HOME/bin/upgrade51.bat not found!");
		}
		scriptFileName = appHome + "\\aua\\bin\\upgrade51.bat";
		cmdStr = new String[] {scriptFileName, appHome};
	} else if (os_name.toLowerCase().indexOf("netware") >= 0) {
		if (!(new File(binDir, "upgrade51.ncf")).exists()) {
			throw new FileNotFoundException("AUA_HOME/bin/upgrade51.ncf not found!");
		}
		scriptFileName = appHome + "/aua/bin/upgrade51.ncf";
		cmdStr = new String[] {scriptFileName, appHome};
	} else {
		if (!(new File(binDir, "upgrade51.sh")).exists()) {
			throw new FileNotFoundException("AUA_HOME/bin/upgrade51.sh not found!");
		}
		scriptFileName = appHome + "/aua/bin/upgrade51.sh";
		cmdStr = new String[] {"/bin/sh", scriptFileName, appHome};
	}
	Process p = null;
	try {
		// Merging stderr into stdout lets one copy loop drain all the script's output.
		p = new ProcessBuilder(cmdStr).redirectErrorStream(true).start();
	} catch (IOException ioe) {
		throw new Exception("Error exec: " + String.join(" ", cmdStr) + ", error: " + ioe);
	}
	try {
		// transferTo blocks until the script closes its output, then waitFor collects the exit
		// code. A non-zero code is only printed, and an interruption is ignored.
		p.getInputStream().transferTo(System.out);
		p.waitFor();
		int exitValue;
		if ((exitValue = p.exitValue()) != 0) {
			System.out.println("Exit Value is : " + exitValue);
		}
	} catch (InterruptedException ie) {
	}
}
/**
 * The first argument is the product home; any further arguments are ignored.
 */
public static final void main(String[] args) {
	if (args.length == 0) {
		System.out.println("Usage: java command PROUDCT_HOME_PATH");
	} else {
		new RunUpgrade51(args[0]);
	}
}
}
