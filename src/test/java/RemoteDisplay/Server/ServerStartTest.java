/*
 * Checks start-up: a frame loads its settings and routing table from the working folder, logs a
 * row whose printer is missing and keeps the rest. It also checks how a non-numeric setting is
 * handled, and that an order sent through the RMI registry after RemoteDisplayManagerImpl.main
 * prints on its category's queue.
 */
package RemoteDisplay.Server;

import static org.junit.jupiter.api.Assertions.*;

import RemoteDisplay.Common.Configuration;
import RemoteDisplay.Common.Configuration_2;
import RemoteDisplay.Common.DisplayOrder;

import java.io.File;
import java.rmi.Naming;
import java.util.List;
import org.junit.jupiter.api.Test;

class ServerStartTest {
	/**
	 * Pastry names a queue that does not exist, so that row is expected to be dropped, leaving one
	 * printer.
	 */
	static final String TABLE = "Grill\tGrillPrinter\t10\ttrue\nPastry\tNoSuchPrinter\t10\ttrue\n";

	@Test
	void windowLoadsSettingsAndTableFromItsFolder() throws Exception {
		File dir = Kitchen.folder(TABLE, "");

		DisplayOrderFrame frame = new DisplayOrderFrame(true);

		String log = Kitchen.log(frame);
		assertTrue(log.startsWith("loading routing table...\n"), log);
		assertTrue(log.contains("Error reading routing table. Printer NoSuchPrinter not found on machine."), log);
		assertTrue(log.endsWith("  waiting for print job...\n"), log);
		assertTrue(frame.getTitle().endsWith(" 3.21"), frame.getTitle());
		assertEquals(1, frame.printers.size());
		assertEquals(dir.getPath(), frame.monitorPath);
	}

	@Test
	void aNonNumericSettingKeepsWhatWasReadBeforeIt() throws Exception {
		Kitchen.folder(TABLE, "<RightToLeftText>true</RightToLeftText>\n<QuantityDecimals>two</QuantityDecimals>\n");

		String log = Kitchen.log(new DisplayOrderFrame(true));

		// With right-to-left text on, the same error is expected with its words reversed, which
		// shows RightToLeftText took effect even though QuantityDecimals could not be parsed.
		assertTrue(log.contains("not found on machine. NoSuchPrinter Printer Error reading routing table."), log);
		// Both configuration classes are still expected to report the host and five monitors when
		// Delay cannot be parsed.
		Kitchen.folder(TABLE, "<Delay>soon</Delay>\n");
		Configuration config = new Configuration();
		Configuration_2 other = new Configuration_2();
		assertEquals("localhost", config.getHost());
		assertEquals(5, config.monitors.size());
		assertEquals("localhost", other.getHost());
		assertEquals(5, other.monitors.size());
	}

	@Test
	void orderSentOverRmiPrintsOnItsCategoryQueue() throws Exception {
		// The folder's own table is empty and the real table is passed as the argument, so a
		// printed ticket shows main read the table from its argument.
		File routes = new File(Kitchen.folder("", ""), "routes.dat");
		Kitchen.write(routes, TABLE);
		// main is expected to register the manager under the name RemoteDisplayManagerImpl, which
		// the lookup below uses.
		RemoteDisplayManagerImpl.main(new String[] {routes.getPath()});
		RemoteDisplayManager manager = (RemoteDisplayManager)Naming.lookup("RemoteDisplayManagerImpl");
		DisplayOrder order = Kitchen.order("Lee", false, Kitchen.item("B1", "Burger", 2, "Grill", "1", "Rare", "No onion"),
				Kitchen.item("F1", "Fries", 1, "Grill", "1"));

		manager.displayOrder(order);

		List<String> ticket = Kitchen.ticket("GrillPrinter", order);
		for (String text : new String[] {"Lee", "2x ", "B1  Burger", "- Rare", "- No onion", "1x ", "F1  Fries"})
			assertTrue(ticket.contains(text), text + " in " + ticket);
		String number = String.valueOf(order.number);
		// The order number is expected to be drawn as two strings: all but its last two digits,
		// then those two. For example, 1700000000123 splits into 17000000001 and 23.
		int at = ticket.indexOf(number.substring(0, number.length() - 2));
		assertEquals(number.substring(number.length() - 2), ticket.get(at + 1));
	}
}
