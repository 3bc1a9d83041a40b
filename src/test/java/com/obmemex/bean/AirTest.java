/*
 * Tests Air's parsing of a hex status frame and StringUtil's whole-frame check. frame builds a
 * fixed frame in which only the device kind, mode, speed and option bytes vary, so each case
 * controls just the fields that decide the labels.
 */
package com.obmemex.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obmemex.viewandutil.StringUtil;

import org.junit.Test;

public class AirTest {

	/**
	 * The kind is placed right after the leading marker, and mode, speed and option fill the slots
	 * near the end; the other fields are fixed.
	 */
	public static String frame(String kind, String mode, String speed, String option) {
		return "aa" + kind + "c0a8012a" + "0a1b2c3d4e5f" + "51d6" + "01c2" + "01f4" + "0023" + "00ff" + "0258"
				+ "0000" + "0bb8" + "000000000000" + mode + speed + "00" + option + "0000";
	}

	private static Air air(String mode, String speed, String option) {
		Air air = new Air();
		air.airdata(frame("00", mode, speed, option));
		return air;
	}

	@Test
	public void readsEveryFieldOfAStatusFrame() {
		Air air = new Air();
		// This case checks every field read from the frame; the expected values below come from
		// the fixed parts of the frame.
		air.airdata(frame("01", "03", "02", "20"));
		assertEquals("01", air.getAirState());
		assertEquals("c0a8012a", air.getAirIP());
		assertEquals("0a1b2c3d4e5f", air.getAirMac());
		assertEquals("20.95", air.getAirO2());
		assertEquals("450", air.getAirCO2());
		assertEquals("0.050", air.getAirVOC());
		assertEquals("35", air.getAirpm());
		assertEquals("25", air.getAirtemp());
		assertEquals("60", air.getAirwater());
		assertEquals("3000", air.getAirEqutime());
		assertEquals("", air.getAirMode());
		assertEquals("低风档", air.getAirSpeed());
	}

	@Test
	public void labelsModeAndSpeedWithAndWithoutTheO2Module() {
		// Per these cases, mode bytes 01 and 02 put text in the mode label and 03 and 04 in the
		// speed label; the option byte decides whether a suffix is added.
		assertEquals("智能模式", air("01", "03", "20").getAirMode());
		assertEquals("", air("01", "03", "20").getAirSpeed());
		assertEquals("智能 富氧", air("02", "01", "2f").getAirMode());
		assertEquals("超强风 富氧", air("04", "05", "20").getAirSpeed());
		assertEquals("静音档", air("03", "01", "20").getAirSpeed());
		// Mode 00 gives the powered-off text whatever the speed or option.
		assertEquals("设备已关机", air("00", "01", "20").getAirMode());
		assertEquals("智能 中风", air("01", "03", "1f").getAirMode() + air("01", "03", "1f").getAirSpeed());
		assertEquals("富氧 ", air("02", "03", "00").getAirMode());
		assertEquals("高风档", air("03", "04", "00").getAirSpeed());
		assertEquals("设备已关机", air("00", "04", "00").getAirMode());
	}

	@Test
	public void acceptsOnlyWholeFrames() {
		StringUtil check = new StringUtil();
		String frame = frame("00", "01", "01", "00");
		// The whole frame passes, but it fails without the leading marker, doubled, or with a
		// different marker.
		assertTrue(check.check(frame));
		assertFalse(check.check(frame.substring(2)));
		assertFalse(check.check(frame + frame));
		assertFalse(check.check("bb" + frame.substring(2)));
	}
}
