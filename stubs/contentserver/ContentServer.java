/*
 * Stand-in for the content server that the app's fixed URLs name (aya sounds and images, the
 * database update files, the help page). It serves the files of a folder on this machine and
 * takes requests as an HTTP proxy does, so the JVM settings http.proxyHost/http.proxyPort point
 * the app's URLs at it with no URL changed. A tartilNav.aspx request is answered with the file
 * named by its PATH parameter, any other request with the file at its path; 404 when absent.
 *
 * Start: java -cp target/classes contentserver.ContentServer <folder> <port>
 */
package contentserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ContentServer implements Runnable {
	private final File root;
	private final ServerSocket socket;

	public ContentServer(File root, int port) throws IOException {
		this.root = root;
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this, "content-server");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void stop() throws IOException {
		socket.close();
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try {
				final Socket client = socket.accept();
				new Thread(() -> answer(client)).start();
			} catch (IOException closed) {
				return;
			}
		}
	}

	/** The file that a request line's target names, or null when the target is outside root. */
	File fileFor(String target) {
		URI uri = URI.create(target);
		String path = uri.getPath();
		String query = uri.getRawQuery();
		if (path.endsWith("/tartilNav.aspx") && query != null)
			for (String pair : query.split("&"))
				if (pair.startsWith("PATH="))
					path = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
		File file = new File(root, path);
		try {
			return file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) ? file : null;
		} catch (IOException e) {
			return null;
		}
	}

	private void answer(Socket client) {
		try (Socket c = client) {
			BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
			String[] request = String.valueOf(in.readLine()).split(" ");
			for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
			}
			File file = request.length > 1 ? fileFor(request[1]) : null;
			OutputStream out = c.getOutputStream();
			if (file == null || !file.isFile()) {
				out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			} else {
				byte[] body = Files.readAllBytes(file.toPath());
				out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				if (!"HEAD".equals(request[0]))
					out.write(body);
			}
			out.flush();
		} catch (IOException | IllegalArgumentException e) {
			System.err.println("content server: " + e);
		}
	}

	public static void main(String[] args) throws Exception {
		ContentServer server = new ContentServer(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("serving " + args[0] + " on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}
}
