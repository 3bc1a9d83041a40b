package com.obmemex.smart.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class EsptouchEncodingTest {

	@Test
	public void crc8IsMaxim() {
		assertEquals(0xA1, CRC8.calc("123456789".getBytes(StandardCharsets.US_ASCII)));
	}

	@Test
	public void encodesTheWifiInGuideAndDataCodes() {
		byte[] ssid = "ab".getBytes(StandardCharsets.UTF_8), password = "1".getBytes(StandardCharsets.UTF_8);
		byte[] bssid = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66}, ip = {(byte) 192, (byte) 168, 1, 5};
		EsptouchGenerator generator = new EsptouchGenerator(ssid, bssid, password, ip);
		byte[][] guide = generator.getGCBytes2();
		assertArrayEquals(new int[] {515, 514, 513, 512},
				new int[] {guide[0].length, guide[1].length, guide[2].length, guide[3].length});
		byte[][] codes = generator.getDCBytes2();
		assertEquals(18 * 3, codes.length);
		int[] data = new int[18];
		for (int i = 0; i < 18; i++) {
			int high = codes[3 * i].length - 40, seq = codes[3 * i + 1].length - 40, low = codes[3 * i + 2].length - 40;
			assertEquals(0x100 | i, seq);
			data[i] = (high & 0x0f) << 4 | (low & 0x0f);
			assertEquals(CRC8.calc(new byte[] {(byte) data[i], (byte) i}), (high & 0xf0) | (low >> 4));
		}
		int xor = 0;
		for (int i = 0; i < 12; i++) {
			xor ^= data[i];
		}
		assertEquals(0, xor);
		data[4] = 0;
		assertArrayEquals(new int[] {12, 1, CRC8.calc(ssid), CRC8.calc(bssid), 0, 192, 168, 1, 5, '1', 'a', 'b',
				0x11, 0x22, 0x33, 0x44, 0x55, 0x66}, data);
	}
}
