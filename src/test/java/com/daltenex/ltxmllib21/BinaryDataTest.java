/*
 * Checks that BinaryData converts between bytes and hex or Base64 text in both directions. It also
 * checks that long Base64 output is wrapped unless a static flag is set, and that bad text or an
 * unknown encoding name throws LtInvalidParamException.
 */
package com.daltenex.ltxmllib21;

import static org.junit.jupiter.api.Assertions.*;

import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;
import org.junit.jupiter.api.Test;

class BinaryDataTest {
	@Test
	void hexAndBase64BothWays() throws Exception {
		byte[] bytes = { 0, 0x0f, 0x7f, (byte) 0x80, (byte) 0xff };
		BinaryData data = new BinaryData(bytes);
		assertEquals("000F7F80FF", data.getAsHexString());
		// Hex is read in mixed case and written in upper case. Encoding names match regardless of
		// case.
		assertArrayEquals(bytes, new BinaryData("000f7F80fF", "hex").getData());
		assertEquals("AA9/gP8=", data.getAsBase64());
		assertArrayEquals(bytes, new BinaryData("AA9/gP8=", "BASE64").getData());
		assertEquals(0, new BinaryData("", BinaryData.HexEncoding).getLength());

		BinaryData big = new BinaryData(new byte[100]);
		String broken = big.getAsBase64();
		// The flag is static, so it is reset in finally to keep later tests on the default
		// wrapping.
		BinaryData.EncodeBase64OnSingleLine = true;
		String single;
		try {
			single = big.getAsBase64();
		} finally {
			BinaryData.EncodeBase64OnSingleLine = false;
		}
		// 100 zero bytes give 136 Base64 characters, so one break falls after the first 76.
		assertEquals(76, broken.indexOf('\n'));
		assertEquals(single, broken.replace("\n", ""));
		assertFalse(single.contains("\n"));
		assertEquals(big, new BinaryData(broken, BinaryData.Base64Encoding));

		// Base64 of gzip data comes back as the bytes written, not unzipped.
		assertEquals(28, new BinaryData("H4sIAAAAAAAA/8tIzcnJV8hAkACAiPnlEQAAAA==", "Base64").getLength());
		BinaryData empty = BinaryData.getEmpty();
		assertEquals("0 ", empty.getLength() + " " + empty.getAsHexString() + empty.getAsBase64());
		assertEquals(new BinaryData(new byte[0]), new BinaryData());
	}

	@Test
	void badTextIsAnInvalidParam() {
		// Covers odd hex length, a bad digit in either position, non-alphabet Base64, short
		// padding and an unsupported encoding name.
		String[][] rows = { { "Hex", "abc" }, { "Hex", "g0" }, { "Hex", "0G" }, { "Base64", "@@@@" }, { "Base64", "QQ" }, { "Base64", "QQ=" },
				{ "Base32", "00" } };
		for (String[] r : rows)
			assertThrows(LtInvalidParamException.class, () -> new BinaryData(r[1], r[0]), r[0] + " " + r[1]);
	}
}
