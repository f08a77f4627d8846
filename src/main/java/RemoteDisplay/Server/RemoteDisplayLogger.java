/*
 * Provides one shared logger, created lazily, that writes to a rotating XML file and puts the
 * configured version and the current time before each message. The constructor reads the version,
 * attaches the file handler and then logs a startup line.
 */
package RemoteDisplay.Server;

import RemoteDisplay.Common.Configuration;

import java.io.IOException;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

public class RemoteDisplayLogger 
{

   private java.util.logging.Logger logger;
   private static RemoteDisplayLogger thisInstance = null;
   /**
    * Static and set by the constructor, so messages logged before the first instance exists would
    * carry an empty version.
    */
   private static String version = "";

   public static RemoteDisplayLogger getInstance()
   {
	   if (thisInstance == null)
	   {
		   thisInstance = new RemoteDisplayLogger();


	   }
	   return thisInstance;
   }

   public RemoteDisplayLogger()
   {
       FileHandler handler;
       try
       {
    	   Configuration config = new Configuration();
    	   version = config.getVersion();
           boolean append = true;
           // Rotates between two files of at most 65536 bytes each (1024 * 64), and append keeps
           // earlier entries across restarts.
           handler = new FileHandler("remoteDisplayLog.xml", 1024 * 64, 2, append);

           logger = Logger.getLogger("remoteDisplayLog");
           logger.addHandler(handler);
           log("startup of logger");
       } catch (IOException e) {
           // without the log file, log() still writes to the console
           System.err.println(e);
           logger = Logger.getLogger("remoteDisplayLog");
       }
   }


   public void log(String text)
   {
	   Date now = new Date();
	   StringBuilder msg = new StringBuilder();
	   msg.append("\nVersion - " + version + "\n");
	   msg.append(now.toString() + "\n");
	   msg.append(text + "\n");
       logger.info(msg.toString());
   }

}
