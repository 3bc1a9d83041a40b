// Starts once the stand-ins for the app's backend, device relay and smart-config device on the ports the JVM's proxy settings name.
package standins;

import java.io.IOException;
import java.util.concurrent.ThreadLocalRandom;

public class StandIns {

	private static StandIns Instance;

	public final Backend backend;
	public final Relay relay;
	public final SmartConfigDevice device;

	private StandIns() throws IOException {
		backend = new Backend(Integer.getInteger("http.proxyPort"));
		relay = new Relay(Integer.getInteger("socksProxyPort"), backend);
		device = new SmartConfigDevice(relay, String.format("%012x", ThreadLocalRandom.current().nextLong(1L << 48)));
		backend.start();
		relay.start();
		device.start();
	}

	/**
	 * Later calls return the first instance unchanged.
	 */
	public static synchronized StandIns start() throws IOException {
		if (Instance == null) {
			Instance = new StandIns();
		}
		return Instance;
	}
}
