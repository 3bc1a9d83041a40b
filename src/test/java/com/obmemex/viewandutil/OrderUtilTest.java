package com.obmemex.viewandutil;

import static org.junit.Assert.assertEquals;

import com.obmemex.bean.AirTest;

import org.junit.Test;

public class OrderUtilTest {

	private static OrderUtil fromStatus(String status) {
		OrderUtil order = new OrderUtil();
		order.setKJIP(status.substring(4, 12));
		order.setKJMac(status.substring(12, 24));
		order.setKJState(status.substring(2, 4));
		order.setKJInState(status.substring(68, 70));
		order.setKJFeed(status.substring(70, 72));
		return order;
	}

	private static String sum(String hex) {
		int sum = 0;
		for (int i = 0; i < hex.length(); i += 2) {
			sum += Integer.parseInt(hex.substring(i, i + 2), 16);
		}
		return String.format("%04x", sum);
	}

	private static String zeros(int n) {
		return "0".repeat(n);
	}

	@Test
	public void buildsTheCommandFrameFromAStatusFrame() {
		String status = AirTest.frame("00", "01", "02", "20");
		OrderUtil order = fromStatus(status);
		order.setKJInState("03");
		order.setKJFeed("04");
		order.getToken();
		String command = order.order();
		assertEquals("aa00c0a8012a0a1b2c3d4e5f" + "03" + "00" + "04" + zeros(46), command.substring(0, 76));
		assertEquals(sum(command.substring(0, 76)), command.substring(76));

		order = fromStatus(status);
		order.setKJEquInt("01");
		order.setKJO2select("01");
		order.setKJEqusma("01");
		order.getToken();
		command = order.order();
		assertEquals(80, command.length());
		assertEquals("010101", command.substring(62, 68));
		assertEquals(zeros(32), command.substring(30, 62));
		assertEquals(sum(command.substring(0, 76)), command.substring(76));
	}

	@Test
	public void sumsTheOxygenUnitIpPerByte() {
		OrderUtil order = fromStatus(AirTest.frame("00", "01", "02", "20"));
		order.setKJO2IP("c0a80102");
		order.getToken();
		String command = order.order();
		assertEquals("c0a80102", command.substring(40, 48));
		assertEquals(sum(command.substring(0, 76)), command.substring(76));
	}

	@Test
	public void padsASmallChecksumToTwoBytes() {
		OrderUtil order = fromStatus("aa00" + zeros(76));
		order.getToken();
		String command = order.order();
		assertEquals("aa" + zeros(74) + "00aa", command);
	}
}
