// Stand-in for a Wi-Fi device in smart-config mode: decodes the network sent by EsptouchTask, answers, then goes online in the relay
package standins;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads each UDP datagram on port 7001 only by its length minus 40, where a real smart-config
 * device sniffs Wi-Fi frames; each run of three such lengths yields one CRC-checked byte, and once
 * all bytes pass it stores the SSID and password, adds its MAC to the relay and answers on port
 * 18266.
 */
public class SmartConfigDevice {

	private final Relay relay;
	private final String mac;
	private DatagramSocket socket;
	public volatile String ssid;
	public volatile String password;

	public SmartConfigDevice(Relay relay, String mac) {
		this.relay = relay;
		this.mac = mac;
	}

	public void start() throws IOException {
		socket = new DatagramSocket(7001, InetAddress.getByName(System.getProperty("smartconfig.host", "127.0.0.1")));
		Thread thread = new Thread(this::listen);
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() {
		socket.close();
	}

	private void listen() {
		int[] data = new int[128];
		Arrays.fill(data, -1);
		int[] codes = new int[3];
		byte[] buf = new byte[1500];
		try {
			while (true) {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				socket.receive(packet);
				codes[0] = codes[1];
				codes[1] = codes[2];
				codes[2] = packet.getLength() - 40;
				if (codes[0] >= 0 && codes[0] < 256 && codes[1] >= 256 && codes[1] < 384 && codes[2] >= 0 && codes[2] < 256) {
					int index = codes[1] - 256;
					int value = (codes[0] & 0x0f) << 4 | (codes[2] & 0x0f);
					if (crc8(new byte[] {(byte) value, (byte) index}) == ((codes[0] & 0xf0) | (codes[2] >> 4))) {
						data[index] = value;
					}
					if (decoded(data)) {
						answer(data[0], packet.getAddress());
						Arrays.fill(data, -1);
					}
				}
			}
		} catch (IOException e) {
		}
	}

	private boolean decoded(int[] data) {
		int total = data[0];
		if (total < 9 || total + 6 > data.length) {
			return false;
		}
		byte[] bytes = new byte[total + 6];
		int xor = 0;
		for (int i = 0; i < bytes.length; i++) {
			if (data[i] < 0) {
				return false;
			}
			bytes[i] = (byte) data[i];
			if (i != 4 && i < total) {
				xor ^= data[i];
			}
		}
		int passwordEnd = 9 + data[1];
		if (xor != data[4] || passwordEnd > total) {
			return false;
		}
		byte[] ssidBytes = Arrays.copyOfRange(bytes, passwordEnd, total);
		if (crc8(ssidBytes) != data[2] || crc8(Arrays.copyOfRange(bytes, total, total + 6)) != data[3]) {
			return false;
		}
		ssid = new String(ssidBytes, StandardCharsets.UTF_8);
		password = new String(bytes, 9, data[1], StandardCharsets.UTF_8);
		return true;
	}

	private void answer(int total, InetAddress phone) throws IOException {
		byte[] answer = new byte[11];
		answer[0] = (byte) total;
		for (int i = 0; i < 6; i++) {
			answer[1 + i] = (byte) Integer.parseInt(mac.substring(2 * i, 2 * i + 2), 16);
		}
		System.arraycopy(socket.getLocalAddress().getAddress(), 0, answer, 7, 4);
		relay.addDevice(mac, "00");
		socket.send(new DatagramPacket(answer, answer.length, phone, 18266));
	}

	private static int crc8(byte[] bytes) {
		int crc = 0;
		for (byte b : bytes) {
			crc ^= b & 0xff;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8c : crc >>> 1;
			}
		}
		return crc;
	}
}
