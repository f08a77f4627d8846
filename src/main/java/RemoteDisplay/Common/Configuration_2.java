/*
 * Loads display settings from RemoteDisplay.cfg and a table of display texts from Literals.xml,
 * both taken from the working directory. Both files are parsed by plain substring search for tags,
 * not by an XML parser: getElement pulls out the first value of a tag and getElementList every
 * value. The constructor builds the literals table before reading the configuration, because the
 * fallback for an unreadable file passes the driver name through getLiteralText. Most settings
 * absent from the file keep their prior values, and the getters return whatever readConfiguration
 * left.
 */
package RemoteDisplay.Common;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

public class Configuration_2 {
	private String host;
	private String database;
	private String localDatabase;
	private String monitor;
	private int delay;
	private String dbDriver = "standard";
	private boolean rightToLeftText = false;

	// The name of the configuration file
	private String CONFIGURATION_FILENAME = "RemoteDisplay.cfg";

	String userDir;

	public Vector monitors = null;
	public Hashtable literalsTable = null;

	/**
	 * Each search for an opening tag starts at the previous closing tag, so values come back in
	 * document order. Text is taken after the first '>', so attributes are allowed. For
	 * "<Monitor>A</Monitor><Monitor id=1>B</Monitor>" the result is ["A", "B"]. The loop stops at
	 * the first opening tag that has no closing tag after it.
	 */
	public static Vector getElementList(String name, String xml) {
		Vector result = new Vector();
		int startpos = 0;
		int endpos = 0;

		boolean done = false;
		while (!done) {
			startpos = xml.indexOf("<" + name, endpos);
			int nextpos = xml.indexOf(">", startpos);
			endpos = xml.indexOf("</" + name + ">", startpos);

			if ((nextpos > startpos) && (startpos >= 0) && (endpos > startpos)) {
				result.add(xml.substring(nextpos + 1, endpos));
			} else {
				done = true;
			}
		}

		return result;
	}

	/**
	 * Returns the text of the first element written exactly as <name>, with no attributes. It
	 * gives "" when the tag is absent or the closing tag comes before it, and never returns null.
	 * For "<Delay>10</Delay>", startpos moves past the 7 characters of "<Delay>" to 7, and the
	 * result is substring(7, 9), which is "10".
	 */
	public static String getElement(String name, String xml) {
		String result = "";
		String startstring = "<" + name + ">";
		int startpos = xml.indexOf(startstring);

		if (startpos >= 0) {
			String endstring = "</" + name + ">";
			int endpos = xml.indexOf(endstring);

			if (endpos > startpos) {
				startpos = startpos + name.length() + 2;
				result = xml.substring(startpos, endpos);
			}
		} else {
			result = "";
		}
		return result;
	}

	public Configuration_2() {
		// For loading the configuration file from the working directory
		userDir = System.getProperty("user.dir");

		// Must run before readConfiguration, whose failure branch reads literalsTable through
		// getLiteralText.
		literalsTable = getLiteralsTable();

		readConfiguration();
	}

	/**
	 *
	 * @return host
	 */
	public String getHost() {
		return host;
	}

	/**
	 *
	 * @return database
	 */
	public String getDatabasePath() {
		return database;
	}

	/**
	 *
	 * @return localDatabase
	 */
	public String getLocalDatabasePath() {
		return localDatabase;
	}

	/**
	 *
	 * @return monitor
	 */
	public String getMonitorPath() {
		return monitor;
	}

	/**
	 *
	 * @return delay
	 */
	public int getDelay() {
		return delay;
	}

	/**
	 *
	 * @return dbDriver
	 */
	public String getDbDriver() {
		return dbDriver;
	}

	public boolean getRightToLeftText() {
		return rightToLeftText;
	}

	public void setRightToLeftText(boolean rightToLeft) {
		rightToLeftText = rightToLeft;
	}

	public void readConfiguration() {
		String line;
		String config = "";

		try {
			// Lines are joined with no separator, so a value broken across lines is read as one
			// string.
			FileReader fileReader = new FileReader(userDir + System.getProperty("file.separator") + CONFIGURATION_FILENAME);
			BufferedReader reader = new BufferedReader(fileReader);
			while ((line = reader.readLine()) != null) {
				config += line;
			}
			reader.close();

			String text = getElement("Host", config);

			if ((text != null) && (text.length() > 0)) {
				host = text;
			}

			text = getElement("DatabasePath", config);

			if ((text != null) && (text.length() > 0)) {
				database = text;
			}

			text = getElement("LocalDatabasePath", config);

			// A LocalDatabasePath of five or fewer characters counts as absent, and the local path
			// then copies DatabasePath, which may itself still be null.
			if ((text != null) && (text.length() > 5)) {
				localDatabase = text;
			} else {
				localDatabase = database;
			}

			text = getElement("MonitorPath", config);

			if ((text != null) && (text.length() > 0)) {
				monitor = text;
			}

			text = getElement("Delay", config);

			if ((text != null) && (text.length() > 0)) {
				// A non-numeric Delay throws here, and the catch below keeps what was read.
				delay = Integer.parseInt(text);
			}

			// When Monitors is absent, getElement gives "", so the list comes back empty and the
			// defaults below apply.
			text = getElement("Monitors", config);
			monitors = getElementList("Monitor", text);

			text = getElement("DbDriver", config);

			if ((text != null) && (text.length() > 0)) {
				dbDriver = text;
			}

			// Only "True", in any case, turns the flag on. Any other non-empty value turns it off,
			// and an absent tag keeps the current value.
			text = getElement("RightToLeftText", config);
			if ((text != null) && (text.length() > 0)) {
				if (text.equalsIgnoreCase("True")) {
					rightToLeftText = true;
				} else {
					rightToLeftText = false;
				}
			}
		} catch (Exception e) {
			// The error is printed. The defaults are for a file that could not be read; after a
			// non-numeric value the settings read before it stay.
			System.err.println(e);
			if (config.length() == 0) {
				host = "Local";
				database = "c:\\Program Files\\SampleVendor\\SampleShop.mdb";
				localDatabase = "c:\\Program Files\\SampleVendor\\SampleShop.mdb";
				delay = 10;
				// The driver name goes through the literals table, so Literals.xml can map
				// "standard" to other text; without such an entry it stays "standard".
				dbDriver = getLiteralText("standard");
				rightToLeftText = false;
			}
		}

		// An empty or missing Monitors list, or a failure before it was read, falls back to five
		// default monitor names.
		if ((monitors == null) || (monitors.size() == 0)) {
			if (monitors == null) {
				monitors = new Vector();
			}

			monitors.add("Monitor0");
			monitors.add("Monitor1");
			monitors.add("Monitor2");
			monitors.add("Monitor3");
			monitors.add("Monitor4");
		}
	}

	public String getVersion() {
		return "3.4";
	}

	/**
	 * Each Literal element gives a Name and Text pair. Pairs with empty Text are skipped, so
	 * getLiteralText falls back to the name, and a repeated Name keeps the later text. With no
	 * Literals.xml the table is empty.
	 */
	public Hashtable getLiteralsTable() {
		Hashtable literals = new Hashtable();

		String literalsXml = getLiterals();
		Vector literalsList = getElementList("Literal", literalsXml);

		int len = literalsList.size();

		for (int i = 0; i < len; i++) {
			String literalXml = (String) literalsList.get(i);
			String name = Configuration_2.getElement("Name", literalXml);
			String text = Configuration_2.getElement("Text", literalXml);

			if ((text != null) && (text.length() > 0)) {
				literals.put(name, text);
			}
		}

		return literals;
	}

	public static String getLiterals() {
		String result = "";
		String fileName = System.getProperty("user.dir") + System.getProperty("file.separator") + "Literals.xml";
		File literalsFile = new File(fileName);

		if (literalsFile.exists() && literalsFile.isFile()) {
			result = Configuration_2.getXml(fileName);
		}

		return result;
	}

	/**
	 * Reads the file as UTF-8 and ends every line with a newline. It returns null for a missing
	 * file, and after a read error it returns the text read so far.
	 */
	public static String getXml(String filename) {
		File file = new File(filename);

		if (!file.exists()) {
			return null;
		}

		StringBuffer xml = new StringBuffer();
		FileInputStream fstream = null;

		try {
			fstream = new FileInputStream(filename);

			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));

			String strLine;

			while ((strLine = br.readLine()) != null) {
				xml.append(strLine + "\n");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fstream != null) {
					fstream.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		return xml.toString();
	}

	/**
	 * Names with no entry in the table are returned unchanged, so a missing literal shows its own
	 * name.
	 */
	public String getLiteralText(String name) {
		String result = (String) (literalsTable.get(name));

		if (result == null) {
			result = name;
		}

		return result;
	}
}
