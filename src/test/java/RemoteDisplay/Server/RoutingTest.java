/*
 * Drives DisplayOrderFrame.displayOrder and displayOrderFired against a routing table and checks
 * where each order goes. The tests look at which CUPS queues get a new job, what the ticket draws,
 * whether a monitor file Order<name>.xml is written in the working folder, and what is logged.
 * Each test gets a fresh folder and frame, and it first records the newest job id on the Grill and
 * Bar queues, so a higher id afterwards shows a new job.
 */
package RemoteDisplay.Server;

import static RemoteDisplay.Server.Kitchen.*;
import static org.junit.jupiter.api.Assertions.*;

import RemoteDisplay.Common.DisplayItem;
import RemoteDisplay.Common.DisplayOrder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RoutingTest {
	/**
	 * Rows are tab separated: category, destination, a number, a flag and an optional user group.
	 * Grill goes to a printer and to KitchenMonitor1. Drinks goes only to BarPrinter and names
	 * Staff, which the tests expect to keep Staff items off that printer.
	 */
	static final String TABLE = "Grill\tGrillPrinter\t10\ttrue\nGrill\tKitchenMonitor1\t10\ttrue\nDrinks\tBarPrinter\t10\tfalse\tStaff\n";
	File dir;
	DisplayOrderFrame frame;
	/**
	 * Newest job ids before each test; an equal id afterwards means nothing was printed on that
	 * queue.
	 */
	int grill, bar;

	@BeforeEach
	void start() throws Exception {
		dir = folder(TABLE, "");
		frame = new DisplayOrderFrame(true);
		grill = lastJob("GrillPrinter");
		bar = lastJob("BarPrinter");
	}

	static DisplayItem cola(String userGroup) {
		DisplayItem cola = item("C1", "Cola", 1, "Drinks", "1");
		cola.userGroup = userGroup;
		return cola;
	}

	@Test
	void orderPrintsOnlyOnTheQueuesOfItsCategories() throws Exception {
		DisplayOrder drinks = order("Lee", false, cola("Guest"));

		frame.displayOrder(drinks);

		assertTrue(lastJob("BarPrinter") > bar);
		assertEquals(grill, lastJob("GrillPrinter"));
		assertTrue(ticket("BarPrinter", drinks).contains("Cola"));
		// Drinks has no monitor row, so no monitor file is expected for Lee.
		assertFalse(new File(dir, "OrderLee.xml").exists());
	}

	@Test
	void itemOfAnExcludedGroupStaysOffThePrinter() throws Exception {
		frame.displayOrder(order("Lee", false, cola("Staff")));

		assertEquals(bar, lastJob("BarPrinter"));
		assertEquals(grill, lastJob("GrillPrinter"));
	}

	@Test
	void monitorFileHoldsTheItemsOfItsCategories() throws Exception {
		DisplayItem burger = item("B1", "Burger", 2.5f, "Grill", "1", "Rare", "No onion");
		burger.key = 77;
		burger.setCarryOut();
		// The order name Table 5 is expected as the file name OrderTable_5.xml, with the space
		// turned into an underscore.
		DisplayOrder order = order("Table 5", false, burger, item("F1", "Fries", 1, "Grill", "1"), cola("Staff"));

		frame.displayOrder(order);

		String xml = new String(Files.readAllBytes(new File(dir, "OrderTable_5.xml").toPath()));
		String first = xml.substring(xml.indexOf("<Item>"), xml.indexOf("</Item>"));
		// In the first item, the key 77 is expected as ID, quantity 2.5 as 2, Count as the two
		// choices, the code in S0 and the carry-out mark in S1.
		for (String line : new String[] {"<ID>77</ID>", "<Name>Burger</Name>", "<Category>Grill</Category>",
				"<Quantity>2</Quantity>", "<KDSStation>1</KDSStation>", "<Count>2</Count>", "<S0>B1</S0>",
				"<S1>CARRY OUT</S1>", "<ID>1</ID>", "<Name>No onion</Name>"})
			assertTrue(first.contains(line), line + " in " + first);
		String second = xml.substring(xml.lastIndexOf("<Item>"));
		assertTrue(second.contains("<Name>Fries</Name>") && second.contains("<Count>1</Count>"), second);
		// Fries has no choices, so it gets no Condiment element, and the Staff cola is left out of
		// the monitor file entirely.
		assertFalse(second.contains("<Condiment>") || xml.contains("Cola"), xml);
		// The file is expected to end exactly with the closing tags and CRLF line ends.
		assertTrue(xml.startsWith("<Transaction>") && xml.endsWith("   </Order>\r\n</Transaction>\r\n"), xml);
		assertTrue(ticket("GrillPrinter", order).contains("B1  Burger"));
		assertEquals(bar, lastJob("BarPrinter"));
	}

	@Test
	void itemWithoutACategoryOrOrderWithoutANameIsRoutedAllTheSame() throws Exception {
		// An item with a null category is expected neither to stop the other items routing nor to
		// appear in the monitor file.
		frame.displayOrder(order("Lee", false, item("B1", "Burger", 1, "Grill", "1"), item("N1", "Note", 1, null, "1"), cola("Guest")));

		assertTrue(lastJob("BarPrinter") > bar);
		assertFalse(new String(Files.readAllBytes(new File(dir, "OrderLee.xml").toPath())).contains("Note"));

		// A null order name is expected to give the file name Order.xml.
		frame.displayOrder(order(null, false, item("B1", "Burger", 1, "Grill", "1")));

		assertTrue(new File(dir, "Order.xml").exists());
	}

	@Test
	void firedOrderPrintsTheFireBannerOnEveryQueue() throws Exception {
		DisplayOrder order = order("Lee", false, item("B1", "Burger", 1, "Grill", "1"));
		order.fireOrder = true;

		// A fired order is expected to print a banner with its number on both queues, including
		// BarPrinter, which this order's items never reach. The items themselves are not printed
		// and no monitor file is written.
		frame.displayOrderFired(order);

		for (String queue : new String[] {"GrillPrinter", "BarPrinter"}) {
			List<String> ticket = ticket(queue, order);
			assertTrue(ticket.contains("*** FIRE ***") && ticket.contains("Order: " + order.number), ticket.toString());
			assertFalse(ticket.contains("B1  Burger"), ticket.toString());
		}
		assertFalse(new File(dir, "OrderLee.xml").exists());
		assertTrue(Kitchen.log(frame).endsWith("  firing order " + order.number + " Lee\n"));
	}

	@Test
	void routedOrderIsAppendedToTheLog() throws Exception {
		DisplayOrder order = order("Lee", false, item("B1", "Burger", 1, "Grill", "1"));

		frame.displayOrder(order);

		String log = new String(Files.readAllBytes(new File("remoteDisplayLog.xml.0").toPath()));
		// The order's XML is expected inside the log with its angle brackets escaped as entities.
		assertTrue(log.contains("&lt;Number&gt;" + order.number + "&lt;/Number&gt;"), log);
	}
}
