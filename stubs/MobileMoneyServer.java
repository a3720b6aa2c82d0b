package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Stand-in for the mobile-money server, for the launcher and the tests: a small TCP server on this
 * machine that gives each connection a MobileMoneyConnection. Its accounts, countries, operators
 * and rate are the rows of stubs/mobile-money-server.txt, read anew at each start; the transfers
 * it records are rows too, until the next start.
 */
public final class MobileMoneyServer implements Runnable {

	public static synchronized void start(int port) throws IOException, InterruptedException {
		stop();
		rows.clear();
		for (String line : Files.readAllLines(Paths.get("stubs/mobile-money-server.txt"))) {
			if (!line.startsWith("#")) {
				rows.add(line.trim().split("\\s+"));
			}
		}
		listener = new ServerSocket();
		listener.setReuseAddress(true);
		listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		accepting = new Thread(new MobileMoneyServer(listener));
		accepting.start();
	}

	// the port is free only once the accepting thread has left accept()
	public static synchronized void stop() throws IOException, InterruptedException {
		if (listener != null) {
			listener.close();
			accepting.join();
		}
		listener = null;
	}

	@Override
	public void run() {
		try {
			while (true) {
				new Thread(new MobileMoneyConnection(socket.accept())).start();
			}
		} catch (IOException e) {
			// stopped
		}
	}

	// the rows of a kind whose second field is key, or all of the kind when key is null
	static ArrayList<String[]> find(String kind, String key) {
		ArrayList<String[]> found = new ArrayList<String[]>();
		for (String[] row : rows) {
			if (row[0].equals(kind) && (key == null || row[1].equals(key))) {
				found.add(row);
			}
		}
		return found;
	}
	static final ArrayList<String[]> rows = new ArrayList<String[]>();
	private static ServerSocket listener;
	private static Thread accepting;
	private final ServerSocket socket;

	private MobileMoneyServer(ServerSocket listening) {
		socket = listening;
	}
}
