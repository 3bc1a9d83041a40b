package com.obmemex.viewandutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ToolsUtilsTest {

	@Test
	public void checksumsAreCrc16Modbus() {
		assertEquals(0x4B37, ToolsUtils.calcCrc16("123456789".getBytes(StandardCharsets.US_ASCII)));
		assertEquals("648e", ToolsUtils.str2Crc16("0", "0a1b2c3d4e5f"));
		assertEquals("98b3", ToolsUtils.str2Crc16("1", "0a1b2c3d4e5f"));
		assertEquals("0ba4", ToolsUtils.str2Crc16("1", "000000000000"));
		assertEquals("0ba4", ToolsUtils.allstr2Crc16("XFKJ1MAC000000000000CHK"));
	}

	@Test
	public void convertsBetweenTextAndHex() {
		assertEquals("58464B4A", ToolsUtils.str2HexStr2("XFKJ"));
		assertArrayEquals(new byte[] {0x0a, 0x1b, (byte) 0xff}, ToolsUtils.hexStringToBytes("0a1BfF"));
		assertArrayEquals(new byte[] {0x0a, (byte) 0xc0}, ToolsUtils.str2byte("0ac0"));
	}
}
