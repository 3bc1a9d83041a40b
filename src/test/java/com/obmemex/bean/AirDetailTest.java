/*
 * Checks AirDetail's tables for reading positions 0 to 2: each has seven level labels and six
 * thresholds. Thresholds rise for positions 0 and 1 and fall for position 2, position 1 ends in
 * empty padding, each position has its own unit, and position 3 returns null.
 */
package com.obmemex.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class AirDetailTest {

	@Test
	public void givesSevenLevelsAndSixOrderedThresholdsPerReading() {
		AirDetail detail = new AirDetail();
		for (int position = 0; position < 3; position++) {
			List<String> limits = detail.getHuafenShuzhi(position);
			assertEquals(7, detail.getDengji(position).size());
			assertEquals(6, limits.size());
			// The loop stops at the first empty threshold, so position 1's padded last entry is
			// never parsed.
			for (int i = 1; i < 6 && !"".equals(limits.get(i)); i++) {
				float step = Float.parseFloat(limits.get(i)) - Float.parseFloat(limits.get(i - 1));
				assertTrue(position == 2 ? step < 0 : step > 0);
			}
		}
		assertEquals("", detail.getDengji(1).get(6));
		assertEquals("", detail.getHuafenShuzhi(1).get(5));
		assertEquals("μg/m³", detail.getDanwei(0));
		assertEquals("mg/m³", detail.getDanwei(1));
		assertEquals("%", detail.getDanwei(2));
		assertNull(detail.getDengji(3));
		assertNull(detail.getLeibie(3));
		assertNull(detail.getHuafenShuzhi(3));
	}
}
