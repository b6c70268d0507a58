package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Read in .sys or .txt config file and treat the input as one single config input!</p>
 */
public class ConfigFile {

	/**
	 * Stays null when the path constructor cannot load the file.
	 */
	private ConfigMap config = null;
	//The file path of which the input is from file.
	private String path = "";

	public ConfigFile() {
		config = new ConfigMap();
	}

	public ConfigFile(String s) {
		path = s;
		HashMap c = loadConfig(s);
		if (c != null) {
			config = new ConfigMap(c);
		}
	}

	/**
	 * Messages are printed only for an instance built from a path. ConfigRunner runs in every
	 * case.
	 */
	public final void execute() {
		//Only print out the message if there are user set
		if (!path.equals("")) {
			System.out.println("Read in Configuration from: " + path);
			if (config == null || config.isEmpty()) //OBM related configuration check
			{
				System.out.println("No OBM related Configuration can be extracted from: " + path);
			} else {
				System.out.println("Configuration extracted from: " + path);
			}
		}
		new ConfigRunner(config).run();
	}

	/**
	 * Initial configuration settings from a .sys or plain text configuration file
	 */
	public static final HashMap loadConfig(String s) {
		HashMap c = null;

		//init variable
		int quoteIndex, periodIndex;

		//Get ride of initial and ending quotation mark.
		while ((quoteIndex = s.indexOf("\"")) != -1) {
			// Strips every double quote. Text before a non-final quote is dropped, and a final
			// quote is cut off. For example, "C:\a.txt" in quotes becomes C:\a.txt, and ab"cd
			// becomes cd.
			if (quoteIndex != (s.length() - 1)) {
				s = s.substring((quoteIndex + 1), s.length());
			} else {
				s = s.substring(0, (s.length() - 1));
			}
		}

		// Format is picked by the text after the last dot, ignoring case. ".sys" is read as a
		// SysFile, while ".txt" or no dot at all is parsed as key=value lines. Any other ending,
		// even a dot inside a directory name, yields null.
		periodIndex = s.lastIndexOf(".");
		//Check if there is any "." in the path, if yes, choose the format by the file ending
		if (periodIndex != -1) {
			//Get the ending from the file path.
			String ending = s.substring(periodIndex).toLowerCase();
			//The input is a config .sys file
			if (ending.equals(".sys")) {
				SysFile file = openSysFile(s);
				if (file != null) {
					c = readSysFile(file);
				}
			} //The input is a config .txt file.
			else if (ending.equals(".txt")) {
				File file = openFile(s);
				if (file != null) {
					c = parseConfigFile(file);
				}
			}
		} else {
			//The input is a config .txt file.
			File file = openFile(s);
			if (file != null) {
				c = parseConfigFile(file);
			}
		}


		// Null when the file is missing, is a directory, fails to load as .sys, or has an unknown
		// ending.
		return c;
	}

	/**
	 * Opens the given path as a plain file; null if it does not exist or is a directory.
	 */
	private static final File openFile(String filename) {
		File file = null;
		//check input for null string
		if (filename != null) {
			try {
				file = new File(filename);
				//set value to null to state that no file should be opened if no file in directory
				if (!file.exists()) {
					return null;
				}
				if (file.isDirectory()) {
					return null;
				}
			} catch (NullPointerException ne) {
				System.out.println(filename + " not exist!");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return file;
		} else {
			return null;
		}
	}

	/**
	 * Parse the File to HashMap structure
	 */
	public static final HashMap parseConfigFile(File file) {

		HashMap config = null;
		if (!file.exists()) {
			return config;
		}
		config = new HashMap(30);
		String key = "";

		try {
			FileReader source_reader = new FileReader(file);
			BufferedReader br = new BufferedReader(source_reader);
			try {
				String in = "";
				//While the end of the file is reached, there should be no more line to read.
				while ((in = br.readLine()) != null) {
					// Lines without '=' are skipped. Splitting at the first '=' turns "a=b=c" into key
					// "a" and value "b=c". Keys are not trimmed, and a later duplicate key overwrites
					// an earlier one.
					key = parseLine("PARSE_TAG", in);
					if (key != null) {
						//Added each entry into the map structure
						config.put(key, parseLine("PARSE_VALUE", in));
					}
				}//end while, where the end of the file will be reached
			} finally {
				br.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		//Need to get the look and feel of the config file parse to the map structure.
		 return new ConfigMap(config).toMap();
	}

	/**
	 * Used to write to specific sys format of file
	 */
	public static final boolean writeSysFile(HashMap config, String path) {
		// Quotes are stripped the same way as in loadConfig before the path is used.
		int quoteIndex;

		//Get ride of initial and ending quotation mark.
		while ((quoteIndex = path.indexOf("\"")) != -1) {
			if (quoteIndex != (path.length() - 1)) {
				path = path.substring((quoteIndex + 1), path.length());
			} else {
				path = path.substring(0, (path.length() - 1));
			}
		}
		return writeSysEntries(config, new SysFile(new File(path)));
	}

	/**
	 * Used to write to specific txt format of file - The OBM report file
	 */
	public static final boolean writeTxtFile(HashMap config, String path) {
		int quoteIndex;

		//Get ride of initial and ending quotation mark.
		while ((quoteIndex = path.indexOf("\"")) != -1) {
			if (quoteIndex != (path.length() - 1)) {
				path = path.substring((quoteIndex + 1), path.length());
			} else {
				path = path.substring(0, (path.length() - 1));
			}
		}
		return writeReport(config, new File(path));
	}

	/**
	 * Reads the input configuration file and writes it out in the format of the output path.
	 */
	public static final boolean convertConfig(String inputPath, String outputPath) {
		// The output format follows the output path's ending. Any ending other than .sys or .txt,
		// or an unreadable input, leaves error set and returns false.
		int quoteIndex;
		//Get ride of initial and ending quotation mark.
		while ((quoteIndex = inputPath.indexOf("\"")) != -1) {
			if (quoteIndex != (inputPath.length() - 1)) {
				inputPath = inputPath.substring((quoteIndex + 1), inputPath.length());
			} else {
				inputPath = inputPath.substring(0, (inputPath.length() - 1));
			}
		}
		// Existence is tested on the path after its quotes are removed.
		if (!(new File(inputPath)).exists()) {
			return false;
		}
		//Get ride of initial and ending quotation mark.
		while ((quoteIndex = outputPath.indexOf("\"")) != -1) {
			if (quoteIndex != (outputPath.length() - 1)) {
				outputPath = outputPath.substring((quoteIndex + 1), outputPath.length());
			} else {
				outputPath = outputPath.substring(0, (outputPath.length() - 1));
			}
		}
		//Set default as false;
		boolean inputSys = false, outputSys = false, inputTxt = false, outputTxt = false, error = true;


		//init variable
		int periodIndex = -1;

		//Parse the inputPath to see what format of input
		periodIndex = inputPath.lastIndexOf(".");
		//Check if there is any "." in the path, if yes, check the file ending
		if (periodIndex != -1) {
			//Get the ending from the file path.
			String ending = inputPath.substring(periodIndex).toLowerCase();
			if (ending.equals(".sys")) {
				inputSys = true;
			} else if (ending.equals(".txt")) {
				inputTxt = true;
			}
		}
		//Parse the outputPath to see what format of output
		periodIndex = outputPath.lastIndexOf(".");
		//Check if there is any "." in the path, if yes, check the file ending
		if (periodIndex != -1) {
			//Get the ending from the file path.
			String ending = outputPath.substring(periodIndex).toLowerCase();
			if (ending.equals(".sys")) {
				outputSys = true;
			} else if (ending.equals(".txt")) {
				outputTxt = true;
			}
		}

		//Read in the configuration file
		HashMap config = loadConfig(inputPath);
		//Determine what to output
		if (outputSys) {
			if (config != null) {
				error = !writeSysFile(config, outputPath);
			}
		} else if (outputTxt) {
			if (config != null) {
				error = !writeTxtFile(config, outputPath);
			}
		}
		return error ? false : true;
	}

	/**
	 * read the input sysFile and parse it into HashMap structure
	 */
	private static final HashMap readSysFile(SysFile file) {
		HashMap config = new HashMap(30);
		try {
			file.load();
			Iterator it = file.entries().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				//Added each entry into the map structure
				config.put((String) entry.getKey(), (String) entry.getValue());
			}
		} catch (Exception e) {
			config = null;
		}

		return config;
	}

	/**
	 * SysFile opening the sys formatted file.
	 */
	private static final SysFile openSysFile(String filename) {
		SysFile sysfile = null;
		//check input for null string
		if (filename != null) {
			try {
				sysfile = new SysFile(new File(filename));
				//set value to null to state that no file should be opened if no file in directory
				if (!sysfile.getFile().exists()) {
					return null;
				}
				if (sysfile.getFile().isDirectory()) {
					return null;
				}
				sysfile.load();
			} catch (NullPointerException ne) {
				System.out.println(filename + " not exist!");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sysfile;
		} else {
			return null;
		}
	}

	/**
	 * parse the input string to tag and value.
	 * to decide which to return, look at the method type
	 */
	private static final String parseLine(String type, String in) {
		//Get the equal sign index
		int pivotIndex = in.indexOf("=");

		//If it is a invalid line, return null and skip it.
		if (pivotIndex == -1) {
			return null;
		}
		String tag = in.substring(0, pivotIndex);
		String value = in.substring(pivotIndex + 1);

		//based on the type which is use to determine return tag or value
		if (type.equals("PARSE_TAG")) {
			return tag;
		} else if (type.equals("PARSE_VALUE")) {
			return value;
		}

		return null;
	}

	/**
	 * Writing config into .sys file
	 */
	private static final boolean writeSysEntries(HashMap config, SysFile file) {

		// An empty map still reaches save.
		if (!config.isEmpty()) {
			Iterator it = config.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				//Added each entry into the sys file
				file.put(key, (String) config.get(key));
			}
		}

		//Write to .sys file
		try {
			file.save();
			return true;
		} catch (NullPointerException npe) {
			System.out.println("WriteConfigSysFile: File NullPointerException Raised");
			return false;
		} catch (Exception e) {
			System.out.println("WriteConfigSysFile: Exception Raised");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writing config into .txt file
	 */
	private static final boolean writeReport(HashMap c, File file) {
		return writeReportFile(new ConfigMap(c), file);
	}

	/**
	 * Sections are written in the order User, Server, Backup Set, and empty sections are omitted.
	 * Inside a section, lines follow HashMap iteration order. A set with key "1" produces
	 * BSET-1=from,to,copies,type followed by RUN-SCHEDULE-1.
	 */
	private static final boolean writeReportFile(ConfigMap config, File file) {
		//Read in data for report generation
		HashMap user = config.getUserConfig();
		HashMap server = config.getServerConfig();
		HashMap backupSet = config.getBackupSetConfig();
		HashMap schedule = config.getScheduleConfig();

		try {
			//Create a new FileWriter
			FileWriter fw = new FileWriter(file);
			//Wrap it with BufferedWriter for output.
			BufferedWriter out = new BufferedWriter(fw);
			//Write the entries into the file.
			out.write("Example Offsite Backup Manager (OBM) Configuration File Report\n");
			out.write("(This report is generated by ConfigurationFileUtil.jar)\n");
			out.write("------------------------------------------------------------\n");
			out.write("\n");

			String key, value;

			//Write User related configurations
			if (!user.isEmpty()) {
				out.write("User Configuration\n");
				out.write("------------------\n");
				Iterator it = user.keySet().iterator();
				while (it.hasNext()) {
					key = (String) it.next();
					value = (String) user.get(key);
					//Write the config value to the output stream
					out.write(key + "=" + value + "\n");
				}
				out.write("\n");
			}
			//Write Server related configuration
			if (!server.isEmpty()) {
				out.write("Server Configuration\n");
				out.write("--------------------\n");
				Iterator it = server.keySet().iterator();
				while (it.hasNext()) {
					key = (String) it.next();
					value = (String) server.get(key);
					//Write the config value to the output stream
					out.write(key + "=" + value + "\n");
				}
				out.write("\n");
			}
			//Backup Set and Schedule configurations
			if (!backupSet.isEmpty()) {
				out.write("Backup Set Configuration\n");
				out.write("------------------------\n");
				Iterator it = backupSet.keySet().iterator();
				while (it.hasNext()) {
					key = (String) it.next();
					//The backup set
					BackupProfile bs = (BackupProfile) backupSet.get(key);
					String bsKey = "BSET-" + key;
					value = bs.getFrom() + "," //From
							+ bs.getTo() + "," //To
							+ bs.getCopies() + "," //Copies of update
							+ bs.getBackupType(); //Backup Type
					//Output
					out.write(bsKey + "=" + value + "\n");

					//The backup schedule
					String schKey = "RUN-SCHEDULE-" + key;
					// Schedules share the backup set's key. A missing one is written as "N".
					value = (String) schedule.get(key);
					if (value == null) {
						value = "N"; //if the backup set has no backup schedule
					}
					//Output
					out.write(schKey + "=" + value + "\n");
				}
				out.write("\n");
			}

			out.write("End of Report\n");
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}
}
