/*
 * A single order line for display, carrying its code, description, category, quantity, option
 * lines and display flags; it is serializable and converts to and from an Item text block. toXml
 * writes one tag per field plus a nested Choices list, and the String constructor reads the same
 * tags back through Utility. choices is set only by the constructors that take arguments; after
 * the no-argument constructor it stays null until assigned, yet addChoice and toXml both use it.
 */
package RemoteDisplay.Common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public class DisplayItem implements Serializable {
   public String itemCode = "";
   public String description = "";
   public String category = "";
   public ArrayList choices = null;
   public float quantity = 0;
   public boolean displayed = false;
   public boolean carryOut = false;
   public boolean isAppetizer = false;
   public String seat = "";
   public long key = 0;
   public String userGroup = "";

   public DisplayItem() {
   }
   public DisplayItem(String xItemCode, String xDescription, float xQuantity, String xCategory) {
      description = xDescription;
      category = xCategory;
      itemCode = xItemCode;
      quantity = xQuantity;
      choices = new ArrayList();
   }

   public void setCarryOut() {
      carryOut = true;
   }

   /**
    * Splits the text at each CRLF and adds every piece as its own choice. Empty pieces between
    * consecutive CRLFs are kept, but nothing is added for an empty string or after a trailing
    * CRLF. Example: "Rare\r\nNo salt" adds "Rare" and "No salt".
    */
   public void addChoice(String xChoice) {
      String lines = xChoice;
      String crlf = "\r\n";
      while (lines.length() > 0) {
         String thisLine;
         int end = lines.indexOf(crlf);
         if (end >= 0) {
            thisLine = lines.substring(0, end);
            lines = lines.substring(end + 2);
         } else {
            thisLine = lines;
            lines = "";
         }
         choices.add(thisLine);
      }
   }

   /**
    * Field values are written as they are, a float quantity prints in a form like 2.0, and every
    * line ends with CRLF.
    */
   public String toXml() {
      StringBuilder itemXml = new StringBuilder();
      itemXml.append("<Item>\r\n");
      itemXml.append("  <Code>" + itemCode + "</Code>\r\n");
      itemXml.append("  <Description>" + description + "</Description>\r\n");
      itemXml.append("  <Category>" + category + "</Category>\r\n");
      itemXml.append("  <Quantity>" + quantity + "</Quantity>\r\n");
      itemXml.append("  <Displayed>" + displayed + "</Displayed>\r\n");
      itemXml.append("  <CarryOut>" + carryOut + "</CarryOut>\r\n");
      itemXml.append("  <IsAppetizer>" + isAppetizer + "</IsAppetizer>\r\n");
      itemXml.append("  <Seat>" + seat + "</Seat>\r\n");
      itemXml.append("  <Key>" + key + "</Key>\r\n");
      itemXml.append("  <UserGroup>" + userGroup + "</UserGroup>\r\n");
      StringBuilder choicesXml = new StringBuilder();
      int len = choices.size();
      for (int i = 0; i < len; i++) {
         String thisChoice = (String)choices.get(i);
         choicesXml.append("    <Choice>" + thisChoice + "</Choice>\r\n");
      }
      itemXml.append("  <Choices>\r\n" + choicesXml + "  </Choices>\r\n");
      itemXml.append("</Item>\r\n");
      return itemXml.toString();
   }

   public DisplayItem(String xml) {
      itemCode = Utility.getElement("Code", xml);
      description = Utility.getElement("Description", xml);
      category = Utility.getElement("Category", xml);
      quantity = (float)Utility.getDoubleElement("Quantity", xml);
      displayed = Utility.getBooleanElement("Displayed", xml);
      carryOut = Utility.getBooleanElement("CarryOut", xml);
      isAppetizer = Utility.getBooleanElement("IsAppetizer", xml);
      seat = Utility.getElement("Seat", xml);
      key = Utility.getLongElement("Key", xml);
      userGroup = Utility.getElement("UserGroup", xml);

      // The choices list is rebuilt from the Choice entries inside the Choices block.
      String choicesXml = Utility.getElement("Choices", xml);
      Vector choicesList = Utility.getElementList("Choice", choicesXml);

      choices = new ArrayList();
      choices.addAll(choicesList);
   }
}
