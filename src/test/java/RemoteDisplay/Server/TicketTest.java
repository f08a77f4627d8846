/*
 * Prints orders on GrillPrinter, using a fresh folder and frame for each call, and checks the
 * order of the strings drawn on the ticket. The checks cover the header, appetizer and main-course
 * sections grouped by seat, void items last, carry-out marks, quantity decimals and right-to-left
 * layout. inOrder requires each text to appear in a later string than the text before it.
 */
package RemoteDisplay.Server;

import static RemoteDisplay.Server.Kitchen.*;
import static org.junit.jupiter.api.Assertions.*;

import RemoteDisplay.Common.DisplayItem;
import RemoteDisplay.Common.DisplayOrder;

import java.util.List;
import org.junit.jupiter.api.Test;

class TicketTest {
	/**
	 * A single Grill row, so Drinks items have no destination and should not appear.
	 */
	static final String TABLE = "Grill\tGrillPrinter\t10\tfalse\n";

	static List<String> print(String settings, DisplayOrder order) throws Exception {
		folder(TABLE, settings);
		new DisplayOrderFrame(true).displayOrder(order);
		return ticket("GrillPrinter", order);
	}

	/** Where the first string holding text is drawn from index from on, -1 when none is. */
	static int at(List<String> ticket, String text, int from) {
		for (int i = from; i < ticket.size(); i++)
			if (ticket.get(i).contains(text))
				return i;
		return -1;
	}

	static void inOrder(List<String> ticket, String... texts) {
		int last = -1;
		for (String text : texts) {
			// Searching from last + 1 forces a strictly later string. If a text is absent, at is
			// -1, which is never above last, so the assertion fails.
			int at = at(ticket, text, last + 1);
			assertTrue(at > last, text + " after the text before it in " + ticket);
			last = at;
		}
	}

	@Test
	void dineInTicketListsSectionsBySeatAndVoidsLast() throws Exception {
		DisplayItem soup = item("S1", "Soup", 1, "Grill", "2");
		soup.isAppetizer = true;
		// Quantity 0 is expected under VOID ITEMS with its Dressing choice left off, and seat 1 is
		// expected before seat 2 in the main course.
		DisplayOrder order = order("Lee", false, item("K1", "Steak", 1, "Grill", "2", "Rare"), soup,
				item("L1", "Salad", 0, "Grill", "1", "Dressing"), item("F1", "Fish", 2, "Grill", "1"), item("D1", "Cola", 1, "Drinks", "1"));
		order.table = "T5";

		List<String> ticket = print("", order);

		inOrder(ticket, "Type:", "Dine-in", "Table", "T5", "Server:", "Ann", "Guest Count:", "2", "Appetizers", "Seat 2", "Soup",
				"Main Course", "Seat 1", "2x ", "Fish", "Seat 2", "Steak", "- Rare", "VOID ITEMS", "VOID Seat 1", "0x ", "Salad");
		assertEquals(-1, at(ticket, "Dressing", 0));
		assertEquals(-1, at(ticket, "Cola", 0));
		assertEquals(-1, at(ticket, "TO GO", 0));
	}

	@Test
	void itemWhoseCarryOutDiffersFromTheOrderIsMarked() throws Exception {
		DisplayItem fish = item("F1", "Fish", 1, "Grill", "1");
		fish.setCarryOut();
		List<String> dineIn = print("", order("Lee", false, fish, item("K1", "Steak", 1, "Grill", "1")));
		// In a dine-in order only the carry-out item is marked TO GO, exactly once, and the header
		// type gains an asterisk.
		inOrder(dineIn, "Dine-in*", "Fish", " [TO GO]*", "Steak");
		assertEquals(1, dineIn.stream().filter(s -> s.contains("TO GO")).count());

		List<String> takeOut = print("", order("Lee", true, item("K1", "Steak", 1, "Grill", "1")));
		inOrder(takeOut, "TAKE-OUT*", "Main Course", "Steak", " [FOR HERE]*");
		// A take-out order prints TAKE-OUT in place of the Type: line.
		assertEquals(-1, at(takeOut, "Type:", 0));
	}

	@Test
	void quantityDecimalsAndRightToLeftLayoutFollowTheSettings() throws Exception {
		List<String> ticket = print("<QuantityDecimals>2</QuantityDecimals><RightToLeftText>true</RightToLeftText>",
				order("Lee", false, item("K1", "Steak", 1.5f, "Grill", "1", "Rare")));

		// With two decimals 1.5 prints as 1.50, and right-to-left layout puts the dash after the
		// choice.
		inOrder(ticket, "Server:", " x1.50", "Steak", "Rare -");
	}

	@Test
	void orderWithoutAServerPrintsItsItems() throws Exception {
		DisplayOrder order = order("Lee", false, item("K1", "Steak", 1, "Grill", "1"));
		// A null server still prints the Server: label and the items.
		order.server = null;

		inOrder(print("", order), "Server:", "Steak");
	}
}
