/*
 * Shared fixture for the server tests. It writes a settings file and routing table into a fresh
 * temporary folder and makes that folder user.dir, and it builds items and orders. It asks CUPS
 * through lpstat for the newest job on a queue, and it polls a queue's output file until an
 * order's PostScript ticket appears, then pulls out the strings it draws. It can also find a
 * DisplayOrderFrame by the text of its log. Tests call folder before building a frame or starting
 * the server.
 */
package RemoteDisplay.Server;

import RemoteDisplay.Common.DisplayItem;
import RemoteDisplay.Common.DisplayOrder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JTextArea;

/** Test helpers: a working folder, the print queues that stubs/ sets up, and the window's log. */
class Kitchen {
	/**
	 * Directory holding one <queue>.prn file per print queue; ticket polls it.
	 */
	static final File QUEUES = new File("/var/spool/kitchen-printers");
	/**
	 * Numbers start from the clock time, so an order's title is unlikely to match a ticket left in
	 * a queue file by an earlier run. They rise by one per order within a run.
	 */
	static long nextNumber = System.currentTimeMillis();

	/** A working folder with RemoteDisplay.cfg and RemoteDisplayTable.dat, made the user.dir. */
	static File folder(String table, String settings) throws Exception {
		File dir = Files.createTempDirectory("kitchen").toFile();
		// MonitorPath points at the folder itself, so monitor files such as OrderLee.xml are
		// expected beside the settings; any extra settings follow it.
		write(new File(dir, "RemoteDisplay.cfg"), "<Host>localhost</Host>\n<MonitorPath>" + dir + "</MonitorPath>\n" + settings);
		write(new File(dir, "RemoteDisplayTable.dat"), table);
		// As a system property this holds for the whole JVM until the next call to folder replaces
		// it.
		System.setProperty("user.dir", dir.getPath());
		return dir;
	}

	static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static DisplayItem item(String code, String description, float quantity, String category, String seat, String... choices) {
		DisplayItem item = new DisplayItem(code, description, quantity, category);
		item.seat = seat;
		item.choices.addAll(Arrays.asList(choices));
		return item;
	}

	static DisplayOrder order(String name, boolean carryOut, DisplayItem... items) {
		// Each order gets an empty request and a guest count of 2; server Ann is set so ticket
		// headers have a value to show.
		DisplayOrder order = new DisplayOrder(nextNumber++, new ArrayList(Arrays.asList(items)), name, "", carryOut, 2);
		order.setServer("Ann");
		order.setUserGroup("");
		return order;
	}

	/** The highest job id that CUPS has for the queue, 0 when it has none. */
	static int lastJob(String queue) throws Exception {
		// -W all lists completed as well as pending jobs, so a job that has already printed still
		// counts. Merging stderr means one stream holds all output.
		Process lpstat = new ProcessBuilder("lpstat", "-W", "all", "-o", queue).redirectErrorStream(true).start();
		String out = new String(lpstat.getInputStream().readAllBytes());
		lpstat.waitFor();
		int last = 0;
		// Job ids appear as the queue name, a dash and digits; e.g. GrillPrinter-41 and
		// GrillPrinter-42 give 42. Quoting keeps any regex characters in the queue name literal.
		Matcher m = Pattern.compile(Pattern.quote(queue) + "-(\\d+)\\s").matcher(out);
		while (m.find())
			last = Math.max(last, Integer.parseInt(m.group(1)));
		return last;
	}

	/** Waits for the queue's file to hold the order's whole ticket and returns the strings it draws, in order. */
	static List<String> ticket(String queue, DisplayOrder order) throws Exception {
		File file = new File(QUEUES, queue + ".prn");
		// Polls up to 300 times at 100 ms, about 30 seconds, since the job may reach the file only
		// after the call under test returns.
		for (int i = 0; i < 300; i++) {
			// ISO-8859-1 maps each byte to one char, so the file is read byte for byte.
			String ps = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1) : "";
			// The ticket is taken only once the file holds both this order's title comment and an
			// end-of-file comment.
			if (ps.contains("%%Title: (Order " + order.number + ")") && ps.contains("%%EOF")) {
				List<String> strings = new ArrayList<>();
				// Each drawn string is a hex string followed by numbers and S at the end of a
				// line; matches are collected in file order.
				Matcher m = Pattern.compile("<([0-9a-fA-F]+)> [-0-9. ]+ S\\n").matcher(ps);
				while (m.find())
					strings.add(new String(hex(m.group(1)), StandardCharsets.ISO_8859_1));
				return strings;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no ticket for order " + order.number + " on " + queue);
	}

	/**
	 * Two hex digits make one byte; e.g. 41 gives byte 65. An odd trailing digit is dropped
	 * because the length is halved and rounded down.
	 */
	static byte[] hex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte)Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}

	/** Waits for a window whose log holds text, and returns it. */
	static DisplayOrderFrame frameLogging(String text) throws Exception {
		// Frame.getFrames returns every frame the application has made, so a window from an
		// earlier test can match too.
		for (int i = 0; i < 300; i++) {
			for (Frame frame : Frame.getFrames())
				if (frame instanceof DisplayOrderFrame && log(frame).contains(text))
					return (DisplayOrderFrame)frame;
			Thread.sleep(100);
		}
		throw new AssertionError("no window logs " + text);
	}

	/**
	 * Concatenates the text of every JTextArea under the component, depth first; other components
	 * add nothing.
	 */
	static String log(Component component) {
		if (component instanceof JTextArea)
			return ((JTextArea)component).getText();
		String text = "";
		if (component instanceof Container)
			for (Component child : ((Container)component).getComponents())
				text += log(child);
		return text;
	}
}
