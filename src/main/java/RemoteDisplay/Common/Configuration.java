/*
 * Loads program settings from RemoteDisplay.cfg in the working directory and display text from
 * Literals.xml, using plain string search to pull values out of XML-like tags. The constructor
 * builds the literal lookup table first and then reads the settings file, because the fallback
 * path of readConfiguration looks up a literal. readConfiguration overwrites a field only when its
 * tag has text, so absent tags keep the field initializers. The static tag helpers getElement and
 * getElementList work on any string.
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

public class Configuration {

   private String host;
   private int port = 0;
   private String database;
   private String localDatabase;
   private String monitor;
   private int delay;

   private String dbDriver = "standard";
   private boolean rightToLeftText = false;
   private int decimals = 0;

   private String CONFIGURATION_FILENAME = "RemoteDisplay.cfg";
   String userDir;

   /**
    * Monitor names from the Monitors block; once readConfiguration returns it is neither null nor
    * empty.
    */
   public Vector monitors = null;

   /**
    * Maps a literal name to its text; it is built in the constructor before the settings are read.
    */
   public Hashtable literalsTable = null;

   /**
    * Collects the contents of every name element in order. The opening tag is matched as "<" +
    * name up to the next ">", so it may carry attributes, and each search resumes at the previous
    * closing tag. Scanning stops at the first block that lacks an opening tag, a ">" or a closing
    * tag after it. Example: "<M>a</M><M>b</M>" with name "M" gives ["a", "b"].
    */
   public static Vector getElementList(String name, String xml) {
      Vector result = new Vector();
      boolean done = false;
      int blockStart = 0;
      int blockEnd = 0;
      while (!done) {
         blockStart = xml.indexOf("<" + name, blockEnd);
         int startTagEnd = xml.indexOf(">", blockStart);
         blockEnd = xml.indexOf("</" + name + ">", blockStart);
         if (startTagEnd > blockStart && blockStart >= 0 && blockEnd > blockStart) {
            int dataStart = startTagEnd + 1;
            result.add(xml.substring(dataStart, blockEnd));
         } else {
            done = true;
         }
      }

      return result;
   }

   /**
    * Returns the text between the first exact "<name>" and the first "</name>", or "" when the
    * opening tag is absent or the closing tag does not follow it. Example: "<Port>8080</Port>"
    * gives startPos 0, moved by 4 + 2 to 6, then endPos 10 and result "8080".
    */
   public static String getElement(String name, String xml) {
      String result = "";
      String startTag = "<" + name + ">";
      int startPos = xml.indexOf(startTag);
      if (startPos < 0) {
         return "";
      }
      String endTag = "</" + name + ">";
      int endPos = xml.indexOf(endTag);
      if (endPos > startPos) {
         startPos += (name.length() + 2);
         result = xml.substring(startPos, endPos);
      }
      return result;
   }

   public Configuration() {
      userDir = System.getProperty("user.dir");
      // Must come before readConfiguration, whose fallback calls getLiteralText on this table.
      literalsTable = this.getLiteralsTable();

      readConfiguration();
   }

   public String getHost() {
      return host;
   }

   public int getPort() {
      return port;
   }

   public String getDatabasePath() {
      return database;
   }

   public String getLocalDatabasePath() {
      return localDatabase;
   }

   public String getMonitorPath() {
      return monitor;
   }

   public int getDelay() {
      return delay;
   }

   public int getDecimals() {
      return decimals;
   }

   public String getDbDriver() {
      return dbDriver;
   }

   public boolean getRightToLeftText() {
      return rightToLeftText;
   }

   public void setRightToLeftText(boolean rightToLeft) {
      rightToLeftText = rightToLeft;
   }

   /**
    * Joins all lines of the settings file with no separators between them, then reads each tag in
    * turn.
    */
   public void readConfiguration () {
      String config = "";
      try {
         FileReader fileReader = new FileReader(userDir + System.getProperty("file.separator") + CONFIGURATION_FILENAME);
         BufferedReader reader = new BufferedReader(fileReader);
         String line;
         while ((line = reader.readLine()) != null) {
            config += line;
         }
         reader.close();
         String hostText = getElement("Host", config);
         if (hostText != null && hostText.length() > 0) {
            host = hostText;
         }
         String portText = getElement("Port", config);
         if (portText != null && portText.length() > 0) {
            // A non-numeric value throws here, and the catch block below keeps what was read.
            port = Integer.parseInt(portText);
         }
         String dbText = getElement("DatabasePath", config);
         if (dbText != null && dbText.length() > 0) {
            database = dbText;
         }
         String localDbText = getElement("LocalDatabasePath", config);
         // A local path of five characters or fewer counts as unset and falls back to
         // DatabasePath, which is still null if that tag was absent.
         if (localDbText != null && localDbText.length() > 5) {
            localDatabase = localDbText;
         } else {
            localDatabase = database;
         }
         String monitorText = getElement("MonitorPath", config);
         if (monitorText != null && monitorText.length() > 0) {
            monitor = monitorText;
         }
         String delayText = getElement("Delay", config);
         if (delayText != null && delayText.length() > 0) {
            delay = Integer.parseInt(delayText);
         }
         // Monitor elements are searched only inside the Monitors block; with no Monitors tag the
         // searched text is empty and the list comes back empty.
         String monitorsXml = getElement("Monitors", config);
         monitors = getElementList("Monitor", monitorsXml);
         String dbDriverText = getElement("DbDriver", config);
         if (dbDriverText != null && dbDriverText.length() > 0) {
            dbDriver = dbDriverText;
         }
         String textOrientation = getElement("RightToLeftText", config);
         if (textOrientation != null && textOrientation.length() > 0) {
            // Any non-empty value other than True, in any letter case, turns right-to-left text
            // off.
            if (textOrientation.equalsIgnoreCase("True")) {
               rightToLeftText = true;
            } else {
               rightToLeftText = false;
            }
         }
         String decimalsText = getElement("QuantityDecimals", config);
         if (decimalsText != null && decimalsText.length() > 0) {
            decimals = Integer.parseInt(decimalsText);
         }
      } catch (Exception e) {
         // Any failure, including a missing file, ends up here and is printed. The defaults are
         // for a file that could not be read; after a non-numeric value the settings read before
         // it stay.
         System.err.println(e);
         if (config.length() == 0) {
            host = "Local";
            database = "c:\\Program Files\\AttitudePOSitive\\AccuPOS.mdb";
            localDatabase = "c:\\Program Files\\AttitudePOSitive\\AccuPOS.mdb";
            delay = 10;
            dbDriver = this.getLiteralText("standard");
            rightToLeftText = false;
            decimals = 0;
         }
      }
      // An empty or missing Monitors list, or a failure before it was read, gets the five default
      // names Monitor0 to Monitor4.
      if (monitors == null || monitors.size() == 0) {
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
      return "3.21";
   }

   /**
    * Each Literal block supplies a Name and Text pair. Blocks with empty Text are skipped, and a
    * repeated Name keeps the later Text. A missing Literals.xml gives an empty table.
    */
   public Hashtable getLiteralsTable() {
      Hashtable literals = new Hashtable();
      String literalsXml = getLiterals();
      Vector literalsList = getElementList("Literal", literalsXml);

      int len = literalsList.size();
      for (int i = 0; i < len; i++) {
         String literalXml = (String)literalsList.get(i);
         String name = getElement("Name", literalXml);
         String text = getElement("Text", literalXml);
         if (text != null && text.length() > 0) {
            literals.put(name, text);
         }
      }
      return literals;
   }

   /**
    * Returns "" when Literals.xml is absent or is not a regular file, so the result can be parsed
    * without a null check.
    */
   public static String getLiterals() {
      String result = "";
      String fileName = System.getProperty("user.dir") + System.getProperty("file.separator") + "Literals.xml";
      File literalsFile = new File(fileName);
      if (literalsFile.exists() && literalsFile.isFile()) {
         result = getXml(fileName);
      }
      return result;
   }

   /**
    * Reads the file as UTF-8 line by line, ending each line with "\n". It returns null for a
    * missing file; a read error is printed and whatever was read so far is returned.
    */
   public static String getXml(String filename) {
      File file = new File(filename);
      if (!file.exists()) {
         return null;
      }
      BufferedReader br;
      FileInputStream fstream = null;
      StringBuffer xml = new StringBuffer();
      try {
         fstream = new FileInputStream(filename);
         DataInputStream in = new DataInputStream(fstream);
         br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
         String strLine;
         while((strLine = br.readLine()) != null)   {

            xml.append(strLine + "\n");
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
         try {
            fstream.close();
         } catch (IOException ex) {
            ex.printStackTrace();
         }
      }
      return xml.toString();
   }

   /**
    * Falls back to the name itself, so a key with no entry is shown as written.
    */
   public String getLiteralText(String name) {
      String result = (String)literalsTable.get(name);
      return (result == null ? name : result);
   }
}
