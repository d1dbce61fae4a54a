package net.renraria.tartil.Activity;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

/** The content server stand-in on loopback, as the app's HTTP proxy, serving a folder. */
class Fixture extends ExternalResource {
	File served;
	ContentServer server;
	ServerSocket relay;

	@Override
	protected void before() throws IOException {
		served = Files.createTempDirectory("served").toFile();
		server = new ContentServer(served, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	File serve(String path, byte[] data) throws IOException {
		File file = new File(served, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	/** A sound named soore+aye, as the content server serves it for a reciter's folder. */
	void serveAya(String dir, int soore, int aye) throws IOException {
		serve(dir + "/" + String.format("%03d%03d", soore, aye), ("sound " + soore + ":" + aye).getBytes());
		serve("MDATA/Quran/Ayat/" + soore + "_" + aye + ".png", PNG);
	}

	/**
	 * From now on a sound's answer breaks off after its first bytes, as when the network drops
	 * mid-download; any other request goes to the content server as before.
	 */
	void cutSoundsShort() throws IOException {
		relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final int content = server.getPort();
		new Thread(() -> {
			while (!relay.isClosed()) {
				try (Socket client = relay.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
					String request = in.readLine() + "\r\n";
					for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine())
						request += header + "\r\n";
					OutputStream out = client.getOutputStream();
					if (request.contains("tartilNav.aspx")) {
						out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nsound\r\n".getBytes(StandardCharsets.ISO_8859_1));
					} else {
						try (Socket answer = new Socket(InetAddress.getLoopbackAddress(), content)) {
							answer.getOutputStream().write((request + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
							answer.getInputStream().transferTo(out);
						}
					}
				} catch (IOException closed) {
				}
			}
		}).start();
		System.setProperty("http.proxyPort", String.valueOf(relay.getLocalPort()));
	}

	static File stored(String path) {
		return new File(Environment.getExternalStorageDirectory(), "TabyanTartil/" + path);
	}

	@Override
	protected void after() {
		try {
			server.stop();
			if (relay != null)
				relay.close();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper 10 ms at a time until the condition holds, while background tasks run. */
	static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** A 2x2 PNG image. */
	static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAEUlEQVR4nGP4z8DwH4QZYAwAR8oH+WdZbrcAAAAASUVORK5CYII=");
}
