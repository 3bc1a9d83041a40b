// Stand-in for the app's device relay on TCP port 9600 (reached through the JVM's SOCKS setting), with simulated devices.
package standins;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Relay {

	private static final Pattern COMMAND = Pattern.compile("phone getIpGroup"
			+ "|phone getAllStatus(?: ([0-9a-fA-F]{12}(?:,[0-9a-fA-F]{12})*))?"
			+ "|phone GroupSend (-?\\d+)"
			+ "|phone ([0-9a-fA-F]{12})"
			+ "|aa[0-9a-fA-F]{78}");
	private static final long DEVICE_DELAY = 500;

	private final int Port;
	private final Backend Store;
	private final Map<String, String> Frames = new LinkedHashMap<>();
	private final Set<String> Offline = new HashSet<>();
	private final Set<Socket> Sockets = ConcurrentHashMap.newKeySet();
	private final Timer Later = new Timer(true);
	private final AtomicInteger Accepted = new AtomicInteger();
	private volatile boolean Refusing;
	private ServerSocket Server;

	public Relay(int port, Backend backend) {
		Port = port;
		Store = backend;
	}

	public void start() throws IOException {
		Server = new ServerSocket(Port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::accept);
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		Later.cancel();
		try {
			Server.close();
			for (Socket s : Sockets) {
				s.close();
			}
		} catch (IOException e) {
		}
	}

	public synchronized void addDevice(String mac, String kind) {
		Frames.putIfAbsent(mac, withSum("aa" + kind + "00000000" + mac + "51a4" + "01c2" + "01f4" + "0023" + "00fa" + "01c2"
				+ "0000" + "0078" + "000000" + "000000" + "0000" + "00" + ("01".equals(kind) ? "20" : "00")));
		Offline.remove(mac);
	}

	public synchronized void setOnline(String mac, boolean online) {
		if (online) {
			Offline.remove(mac);
		} else {
			Offline.add(mac);
		}
	}

	public synchronized void setHours(String mac, int hours) {
		String f = Frames.get(mac);
		Frames.put(mac, withSum(f.substring(0, 52) + String.format("%04x", hours) + f.substring(56, 76)));
	}

	public void refuse(boolean refuse) {
		Refusing = refuse;
	}

	public void drop() {
		for (Socket s : Sockets) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	public int accepted() {
		return Accepted.get();
	}

	public int connections() {
		return Sockets.size();
	}

	public synchronized String frame(String mac) {
		return Frames.containsKey(mac) && !Offline.contains(mac) ? Frames.get(mac) : null;
	}

	private void accept() {
		try {
			while (true) {
				Socket s = Server.accept();
				Accepted.incrementAndGet();
				if (Refusing) {
					s.close();
					continue;
				}
				Sockets.add(s);
				Thread t = new Thread(() -> serve(s));
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
		}
	}

	private void serve(Socket s) {
		try (s) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			// Takes the SOCKS5 greeting without checking the version byte or which methods are
			// offered, and always chooses no authentication. A real SOCKS5 server rejects a wrong
			// version and answers 0xFF when no offered method suits it.
			in.readUnsignedByte();
			in.skipNBytes(in.readUnsignedByte());
			out.write(new byte[] { 5, 0 });
			in.skipNBytes(3);
			int type = in.readUnsignedByte();
			// The destination address and port of the CONNECT request are skipped and never used,
			// and the reply always reports success with an all-zero bound address. A real SOCKS5
			// proxy would connect to the requested host and answer with an error code when that
			// fails; here every byte that follows goes to this relay instead.
			in.skipNBytes((type == 1 ? 4 : type == 4 ? 16 : in.readUnsignedByte()) + 2);
			out.write(new byte[] { 5, 0, 0, 1, 0, 0, 0, 0, 0, 0 });
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				Matcher m = COMMAND.matcher(new String(b, 0, n));
				while (m.lookingAt()) {
					answer(m, out);
					m.region(m.end(), m.regionEnd());
				}
			}
		} catch (IOException e) {
		} finally {
			Sockets.remove(s);
		}
	}

	private void answer(Matcher m, OutputStream out) {
		String c = m.group();
		if (c.equals("phone getIpGroup")) {
			send(out, unbound());
		} else if (c.startsWith("phone getAllStatus")) {
			send(out, status(m.group(1) == null ? new String[0] : m.group(1).split(",")));
		} else if (m.group(2) != null) {
			groupSend(Integer.parseInt(m.group(2)));
			send(out, "sendOk");
		} else if (m.group(3) != null) {
			String mac = m.group(3);
			Later.schedule(new TimerTask() {
				@Override
				public void run() {
					send(out, frame(mac));
				}
			}, DEVICE_DELAY);
		} else if (c.substring(76).equals(sum(c.substring(0, 76)))) {
			command(c);
		}
	}

	private synchronized String unbound() {
		List<String> macs = new ArrayList<>();
		for (String mac : Frames.keySet()) {
			if (!Offline.contains(mac) && !Store.isBound(mac)) {
				macs.add(mac);
			}
		}
		return macs.isEmpty() ? "noMac" : String.join(",", macs);
	}

	private synchronized String status(String[] macs) {
		List<String> frames = new ArrayList<>();
		for (String mac : macs) {
			if (frame(mac) != null) {
				frames.add(frame(mac));
			}
		}
		return frames.isEmpty() ? "noData" : "getAllStatus " + String.join(",", frames);
	}

	private synchronized void groupSend(int sortId) {
		List<String> macs = new ArrayList<>();
		boolean anyOn = false;
		for (String mac : Store.groupMacs(sortId)) {
			if (frame(mac) != null) {
				macs.add(mac);
				anyOn |= !"00".equals(frame(mac).substring(68, 70));
			}
		}
		for (String mac : macs) {
			String f = frame(mac);
			Frames.put(mac, withSum(f.substring(0, 68) + (anyOn ? "0000" : "01" + f.substring(70, 72)) + f.substring(72, 76)));
		}
	}

	private synchronized void command(String c) {
		String f = frame(c.substring(12, 24));
		if (f != null) {
			Frames.put(c.substring(12, 24), withSum(f.substring(0, 4) + c.substring(4, 12) + f.substring(12, 52)
					+ ("01".equals(c.substring(62, 64)) ? "0000" : f.substring(52, 56)) + f.substring(56, 62)
					+ c.substring(62, 68) + c.substring(24, 26) + ("00".equals(c.substring(24, 26)) ? "00" : c.substring(28, 30))
					+ f.substring(72, 76)));
		}
	}

	private static void send(OutputStream out, String text) {
		if (text != null) {
			synchronized (out) {
				try {
					out.write(text.getBytes());
				} catch (IOException e) {
				}
			}
		}
	}

	private static String withSum(String body) {
		return body + sum(body);
	}

	private static String sum(String hex) {
		int sum = 0;
		for (int i = 0; i < hex.length(); i += 2) {
			sum += Integer.parseInt(hex.substring(i, i + 2), 16);
		}
		return String.format("%04x", sum);
	}
}
