/*
 * Computes an MD5 digest incrementally. Update appends bytes to a 64-byte buffer in the
 * Md5Context, and each time the buffer fills, transform folds that block into the four state
 * words. Final sends the padding and the 64-bit length through the same Update path and reads the
 * state out as the digest. It then replaces the context so the instance can hash a new message.
 */
package com.daltenex.ltxmllib21;

import java.io.UnsupportedEncodingException;

/**
 * The MD5 message digest (RFC 1321), kept in an Md5Context.
 */
final class MD5
{
	private static final int[] SHIFTS = { 7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21 };
	private static final int[] SINES = new int[64];

	static
	{
		// Each constant is the integer part of |sin(i+1)| times 2^32. The cast through long keeps
		// the low 32 bits, so values of 2^31 or more become negative ints with the same bits.
		for (int i = 0; i < 64; i++)
			SINES[i] = (int) (long) Math.floor(Math.abs(Math.sin(i + 1)) * 4294967296.0);
	}

	private Md5Context context = new Md5Context();

	/**
	 * Feeds the bytes of text in the named charset, or in UTF-8 when charsetName is null.
	 */
	void Update(String text, String charsetName) throws UnsupportedEncodingException
	{
		Update(text.getBytes(charsetName == null ? "UTF-8" : charsetName));
	}

	void Update(byte[] bytes)
	{
		for (byte b : bytes)
		{
			// The running count modulo 64 picks the slot, so a block is processed exactly when
			// slot 63 is written.
			int index = (int) (context.byteCount++ & 63);
			context.buffer[index] = b;
			if (index == 63)
				transform(context.state, context.buffer);
		}
	}

	/**
	 * Pads the message, returns the 16-byte digest and starts a new one.
	 */
	byte[] Final()
	{
		// Taken before padding is added, because the padding itself advances byteCount.
		final long bitCount = context.byteCount << 3;
		// Sized so that message plus padding ends 8 bytes short of a block boundary. With 0 bytes
		// hashed, ((55 - 0) & 63) + 1 = 56. With 56 bytes hashed, ((55 - 56) & 63) + 1 = 64, which
		// adds a whole extra block.
		final byte[] padding = new byte[(int) (((55 - context.byteCount) & 63) + 1)];
		padding[0] = (byte) 0x80;
		Update(padding);
		final byte[] length = new byte[8];
		for (int i = 0; i < 8; i++)
			length[i] = (byte) (bitCount >>> (8 * i));
		Update(length);

		final byte[] digest = new byte[16];
		// Each state word is emitted low byte first.
		for (int i = 0; i < 16; i++)
			digest[i] = (byte) (context.state[i >> 2] >>> (8 * (i & 3)));
		context = new Md5Context();
		return digest;
	}

	private static void transform(int[] state, byte[] block)
	{
		final int[] x = new int[16];
		for (int i = 0; i < 64; i++)
			x[i >> 2] |= (block[i] & 0xFF) << (8 * (i & 3));

		int a = state[0], b = state[1], c = state[2], d = state[3];
		for (int i = 0; i < 64; i++)
		{
			int f, g;
			if (i < 16)
			{
				f = (b & c) | (~b & d);
				g = i;
			}
			else if (i < 32)
			{
				f = (d & b) | (~d & c);
				g = (5 * i + 1) & 15;
			}
			else if (i < 48)
			{
				f = b ^ c ^ d;
				g = (3 * i + 5) & 15;
			}
			else
			{
				f = c ^ (b | ~d);
				g = (7 * i) & 15;
			}
			final int rotated = Integer.rotateLeft(a + f + SINES[i] + x[g], SHIFTS[(i >> 4) * 4 + (i & 3)]);
			a = d;
			d = c;
			c = b;
			b = b + rotated;
		}
		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
	}
}
