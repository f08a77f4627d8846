/*
 * Round-trips a DisplayOrder through toXml and the XML constructor and checks that each order and
 * item field comes back as it was set. A second test parses hand-written XML to show how absent or
 * empty elements are read. It relies on Utility's typed readers, which give 0 for an empty or
 * missing element and true only for the text true in any letter case.
 */
package RemoteDisplay.Common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class DisplayOrderTest {

	@Test
	void orderReadsBackFromItsXml() {
		DisplayItem burger = new DisplayItem("B1", "Burger", 2.5f, "Grill");
		// One string with a CRLF inside is expected to come back as two choices, split at the line
		// break.
		burger.addChoice("Rare\r\nNo onion");
		burger.seat = "1";
		burger.key = 9000000001L;
		burger.isAppetizer = true;
		burger.userGroup = "Kids";
		// A quantity of -1 checks that a negative quantity survives the round trip, and the cola
		// is left at its defaults for isAppetizer, userGroup and choices.
		DisplayItem cola = new DisplayItem("C1", "Cola", -1, "Drinks");
		cola.setCarryOut();
		cola.displayed = true;
		cola.seat = "2";
		cola.key = 12;
		ArrayList items = new ArrayList(List.of(burger, cola));
		DisplayOrder sent = new DisplayOrder(12345, items, "Lee", "rush", false, 3);
		sent.table = "T5";
		sent.setServer("Ann");
		sent.setUserGroup("Staff");
		sent.fireOrder = true;

		DisplayOrder read = new DisplayOrder(sent.toXml());

		assertEquals(12345, read.number);
		assertEquals("Lee", read.name);
		assertEquals("rush", read.request);
		assertEquals("T5", read.table);
		assertEquals("Ann", read.server);
		assertEquals("Staff", read.userGroup);
		assertFalse(read.carryOutOrder);
		assertEquals(3, read.guestCount);
		assertTrue(read.fireOrder);
		assertEquals(2, read.items.size());
		DisplayItem first = (DisplayItem)read.items.get(0);
		assertEquals("B1", first.itemCode);
		assertEquals("Burger", first.description);
		assertEquals("Grill", first.category);
		assertEquals(2.5f, first.quantity);
		assertEquals(List.of("Rare", "No onion"), first.choices);
		assertEquals("1", first.seat);
		assertEquals(9000000001L, first.key);
		assertTrue(first.isAppetizer);
		assertFalse(first.carryOut);
		assertEquals("Kids", first.userGroup);
		DisplayItem second = (DisplayItem)read.items.get(1);
		assertEquals(-1f, second.quantity);
		assertTrue(second.carryOut);
		assertTrue(second.displayed);
		assertFalse(second.isAppetizer);
		assertEquals("", second.userGroup);
		assertTrue(second.choices.isEmpty());
	}

	@Test
	void carryOutOrderKeepsItsOwnFlagsAndMissingElementsReadAsZero() {
		// The order-level CarryOut is upper-case TRUE and still reads as true, while the item's
		// empty CarryOut reads as false, so the item does not take the order's flag.
		DisplayOrder order = new DisplayOrder("<Order><Number>7</Number><CarryOut>TRUE</CarryOut><Items>"
				+ "<Item><Code>F1</Code><CarryOut></CarryOut><Choices></Choices></Item></Items></Order>");

		assertEquals(7, order.number);
		assertTrue(order.carryOutOrder);
		assertEquals(0, order.guestCount);
		DisplayItem item = (DisplayItem)order.items.get(0);
		assertFalse(item.carryOut);
		assertEquals(0f, item.quantity);
		assertEquals(0, item.key);
	}
}
