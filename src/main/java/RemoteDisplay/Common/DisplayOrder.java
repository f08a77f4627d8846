/*
 * A whole ticket for display: order number, customer and table details, flags, and its list of
 * DisplayItem objects. toXml nests each item's own Item block inside Items. The String constructor
 * reverses this by taking the Items block, splitting it into Item blocks and building a
 * DisplayItem from each. items must hold only DisplayItem objects, since toXml casts every
 * element.
 */
package RemoteDisplay.Common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public class DisplayOrder implements Serializable {
   public long number;
   public ArrayList items;
   public String name;
   public String request;
   public String table;
   public String server;
   public String userGroup;
   public boolean carryOutOrder;
   public int guestCount;
   public boolean fireOrder = false;

   public DisplayOrder () {
   }

   public DisplayOrder(long xNumber, ArrayList xItems, String xName, String request, boolean carryOut, int guestCount) {
      number = xNumber;
      items = xItems;
      name = xName;
      this.request = request;
      carryOutOrder = carryOut;
      this.guestCount = guestCount;
   }

   public void setUserGroup(String userGroup) {
      this.userGroup = userGroup;
   }

   public void setServer(String server) {
      this.server = server;
   }

   /**
    * Null string fields are written as the text "null" by string concatenation. The order's
    * UserGroup and CarryOut tags come before Items, whose item blocks reuse both names, so a
    * first-match lookup on the whole order text finds the order's own values.
    */
   public String toXml() {
      StringBuilder itemsXml = new StringBuilder();
      int len = items.size();
      for (int i = 0; i < len; i++) {
         DisplayItem thisItem = (DisplayItem)items.get(i);
         itemsXml.append(thisItem.toXml());
      }
      StringBuilder xml = new StringBuilder();
      xml.append("<Order>\r\n");
      xml.append("  <Number>" + number + "</Number>\r\n");
      xml.append("  <Name>" + name + "</Name>\r\n");
      xml.append("  <Request>" + request + "</Request>\r\n");
      xml.append("  <Table>" + table + "</Table>\r\n");
      xml.append("  <Server>" + server + "</Server>\r\n");
      xml.append("  <UserGroup>" + userGroup + "</UserGroup>\r\n");
      xml.append("  <CarryOut>" + carryOutOrder + "</CarryOut>\r\n");
      xml.append("  <GuestCount>" + guestCount + "</GuestCount>\r\n");
      xml.append("  <Items>\r\n" + itemsXml.toString() + "</Items>\r\n");
      xml.append("  <FireOrder>" + fireOrder + "</FireOrder>\r\n");
      xml.append("</Order>\r\n");
      return xml.toString();
   }

   /**
    * Reads the tags that toXml writes; items is always replaced with a fresh list holding one
    * DisplayItem per Item block.
    */
   public DisplayOrder(String xml) {
      number = Utility.getLongElement("Number", xml);
      name = Utility.getElement("Name", xml);
      request = Utility.getElement("Request", xml);
      table = Utility.getElement("Table", xml);
      server = Utility.getElement("Server", xml);
      userGroup = Utility.getElement("UserGroup", xml);
      carryOutOrder = Utility.getBooleanElement("CarryOut", xml);
      guestCount = Utility.getIntElement("GuestCount", xml);
      fireOrder = Utility.getBooleanElement("FireOrder", xml);

      items = new ArrayList();
      String itemsXml = Utility.getElement("Items", xml);
      Vector itemsList = Utility.getElementList("Item", itemsXml);

      int len = itemsList.size();
      for (int i = 0; i < len; i++) {
         String itemXml = (String)itemsList.get(i);
         DisplayItem item = new DisplayItem(itemXml);
         items.add(item);
      }
   }

}
