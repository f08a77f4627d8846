/*
 * Tests the TLS socket service that RemoteDisplayManagerImpl.main starts on the Port setting. Ping
 * and order requests are answered with an OK status, an unknown action gets nothing, and a client
 * with no certificate is refused. With no keystores, the error is logged and RMI still works.
 * Before main runs, keytool puts a self-signed server key and a trust store holding its
 * certificate into the working folder, and the client uses the same two stores.
 */
package RemoteDisplay.Server;

import static RemoteDisplay.Server.Kitchen.*;
import static org.junit.jupiter.api.Assertions.*;

import RemoteDisplay.Common.ByteVector;
import RemoteDisplay.Common.DisplayOrder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.rmi.Naming;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.junit.jupiter.api.Test;

class SocketServiceTest {
	static final String TABLE = "Grill\tGrillPrinter\t10\ttrue\nGrill\tKitchenMonitor1\t10\ttrue\n";

	/**
	 * Binding port 0 lets the operating system pick a free port; the socket is closed again before
	 * the server binds that port.
	 */
	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	static File startWithPort(int port, boolean keystores) throws Exception {
		File dir = folder(TABLE, "<Port>" + port + "</Port>\n");
		// Makes an RSA key pair for CN=localhost in server.jks, exports its certificate, then
		// imports it into serverTrustStore.jks.
		if (keystores) {
			keytool(dir, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost", "-storetype", "JKS", "-keystore", "server.jks");
			keytool(dir, "-exportcert", "-alias", "server", "-keystore", "server.jks", "-file", "server.cer");
			keytool(dir, "-importcert", "-noprompt", "-alias", "server", "-file", "server.cer", "-storetype", "JKS", "-keystore", "serverTrustStore.jks");
		}
		RemoteDisplayManagerImpl.main(new String[] {new File(dir, "RemoteDisplayTable.dat").getPath()});
		return dir;
	}

	static void keytool(File dir, String... args) throws Exception {
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool");
		builder.command().addAll(java.util.List.of(args));
		builder.command().addAll(java.util.List.of("-storepass", "KEYSTORE_PASSWORD", "-keypass", "KEYSTORE_PASSWORD"));
		// inheritIO shows keytool's output in the test output; a non-zero exit fails the test.
		assertEquals(0, builder.directory(dir).inheritIO().start().waitFor());
	}

	static KeyStore store(File dir, String name) throws Exception {
		KeyStore store = KeyStore.getInstance("JKS");
		store.load(new FileInputStream(new File(dir, name)), "KEYSTORE_PASSWORD".toCharArray());
		return store;
	}

	/**
	 * Sends a request over TLS, trusting the server's own certificate and, with certified, offering
	 * it as the client's, and returns all that comes back.
	 */
	static String send(File dir, int port, String request, boolean certified) throws Exception {
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store(dir, "serverTrustStore.jks"));
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store(dir, "server.jks"), "KEYSTORE_PASSWORD".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		// Without certified, no key managers are given, so the client presents no certificate; the
		// first test expects that handshake to fail with an IOException.
		context.init(certified ? keys.getKeyManagers() : null, trust.getTrustManagers(), null);
		try (Socket socket = context.getSocketFactory().createSocket("localhost", port)) {
			OutputStream out = socket.getOutputStream();
			out.write(request.getBytes(StandardCharsets.UTF_8));
			out.flush();
			// readAllBytes reads until the server closes the connection, so the whole reply is
			// returned.
			return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String request(String action, String body) {
		return "<RemoteDisplayRequest><Action>" + action + "</Action>" + body + "</RemoteDisplayRequest>";
	}

	@Test
	void pingAndOrderAreAnsweredOverTls() throws Exception {
		int port = freePort();
		File dir = startWithPort(port, true);
		DisplayOrderFrame frame = frameLogging("Listening on port " + port);
		DisplayOrder order = order("Lee", false, item("B1", "Burger", 1, "Grill", "1", "Rare"));

		assertTrue(send(dir, port, request("Ping", ""), true).contains("<Status>OK</Status>"));
		assertTrue(send(dir, port, request("DisplayOrder", order.toXml()), true).contains("<Status>OK</Status>"));

		assertTrue(ticket("GrillPrinter", order).contains("- Rare"));
		assertTrue(log(frame).contains("routing order " + order.number + " Lee"), log(frame));
		assertTrue(new File(dir, "OrderLee.xml").exists());
		// An unknown action is expected to get an empty reply.
		assertEquals("", send(dir, port, request("Dance", ""), true));
		assertThrows(IOException.class, () -> send(dir, port, request("Ping", ""), false));
	}

	@Test
	void requestBytesHoldEveryByteOfMultiByteText() {
		ByteVector bytes = new ByteVector();
		bytes.appendString("<Name>Crème brûlée</Name>");
		bytes.replace("brûlée", "crêpe");

		// Replacing a multi-byte word with a shorter one must shift the bytes after it. getBytes
		// uses the platform default charset on both sides of the comparison.
		assertArrayEquals("<Name>Crème crêpe</Name>".getBytes(), bytes.toBytes());
	}

	@Test
	void missingKeystoresAreLoggedAndRmiRunsOn() throws Exception {
		File dir = startWithPort(freePort(), false);

		// The log is expected to carry the file-not-found message for the missing
		// serverTrustStore.jks.
		DisplayOrderFrame frame = frameLogging(dir + "/serverTrustStore.jks (No such file or directory)");

		DisplayOrder order = order("Lee", false, item("B1", "Burger", 1, "Grill", "1"));
		((RemoteDisplayManager)Naming.lookup("RemoteDisplayManagerImpl")).displayOrder(order);
		assertTrue(log(frame).contains("routing order " + order.number + " Lee"));
	}
}
