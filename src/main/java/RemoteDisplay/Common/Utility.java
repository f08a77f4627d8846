package RemoteDisplay.Common;

import java.util.Vector;

/**
 * XML helpers for DisplayOrder, DisplayItem and the socket request handler. The element rules are
 * Configuration's; the typed readers give 0 or false for an empty or missing element.
 */
public class Utility {

   public static String getElement(String name, String xml) {
      return Configuration.getElement(name, xml);
   }

   public static Vector getElementList(String name, String xml) {
      return Configuration.getElementList(name, xml);
   }

   public static long getLongElement(String name, String xml) {
      String text = getElement(name, xml).trim();
      return text.length() > 0 ? Long.parseLong(text) : 0;
   }

   public static int getIntElement(String name, String xml) {
      String text = getElement(name, xml).trim();
      return text.length() > 0 ? Integer.parseInt(text) : 0;
   }

   public static double getDoubleElement(String name, String xml) {
      String text = getElement(name, xml).trim();
      return text.length() > 0 ? Double.parseDouble(text) : 0;
   }

   public static boolean getBooleanElement(String name, String xml) {
      return getElement(name, xml).trim().equalsIgnoreCase("true");
   }
}
