/*
 * Encodes a Pixmap as PNG bytes: the file signature, an IHDR chunk declaring 8-bit RGBA, one IDAT
 * chunk of scanlines passed through ZlibStoredWriter.compressStored, and an empty IEND chunk.
 * writeChunk frames each chunk with its length, type and a CRC-32 over type and data, and
 * updateCrc computes that CRC from a lazily built table.
 */
package com.game.play;

import com.badlogic.gdx.graphics.Pixmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PngEncoder {
	static int[] crcTable = null;

	public static byte[] encode(Pixmap pixmap) throws IOException {
		int w = pixmap.getWidth();
		int h = pixmap.getHeight();

		// Capacity 13 matches the IHDR payload: two 4-byte ints plus five single bytes.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(13);
		DataOutputStream data = new DataOutputStream(buffer);
		data.writeInt(w);
		data.writeInt(h);
		data.writeByte(8); // Bit depth.
		data.writeByte(6); // Color type.
		data.writeByte(0); // Compression method.
		data.writeByte(0); // Filter method.
		data.writeByte(0); // Interlace method.

		byte[] outputArray;

		byte[] headerChunk = PngEncoder.writeChunk("IHDR",
				buffer.toByteArray());
		byte[] imageChunk = encodeImageData(pixmap);
		byte[] endChunk = PngEncoder.writeChunk("IEND", new byte[0]);

		// The extra 8 covers the signature written first.
		ByteArrayOutputStream output = new ByteArrayOutputStream(
				headerChunk.length + 8 + imageChunk.length + endChunk.length);

		byte[] header = new byte[] { (byte) 0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a,
				0x1a, 0x0a };

		output.write(header);
		output.write(headerChunk);
		output.write(imageChunk);
		output.write(endChunk);
		outputArray = output.toByteArray();

		return outputArray;
	}

	private static byte[] encodeImageData(Pixmap pixmap)
			throws IOException {
		int w = pixmap.getWidth();
		int h = pixmap.getHeight();

		int idx = 0;
		// 4 bytes per pixel plus one filter byte per row
		byte[] raw = new byte[w * h * 4 + h];
		for (int y = 0; y < h; y++) {
			// Filter type 0 leaves each row unfiltered. A 2x2 image gives 2*2*4+2 = 18 bytes, and
			// w*h*4+h must fit in an int.
			raw[idx++] = 0;
			for (int x = 0; x < w; x++) {
				int abgr = pixmap.getPixel(x, y) & 0xFFFFFFFF;
				// Bytes go out from the most significant end of the pixel int, so the pixmap's
				// pixel layout must match the RGBA order declared in IHDR.
				raw[idx++] = (byte) ((abgr >> 24) & 0xff);
				raw[idx++] = (byte) ((abgr >> 16) & 0xff);
				raw[idx++] = (byte) ((abgr >> 8) & 0xff);
				raw[idx++] = (byte) ((abgr >> 0) & 0xff);
			}
		}

		byte[] imageData = ZlibStoredWriter.compressStored(raw);

		return PngEncoder.writeChunk("IDAT", imageData);
	}

	private static byte[] writeChunk(String chunkType, byte[] data)
			throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(
				data.length + 12);
		DataOutputStream output = new DataOutputStream(buffer);
		output.writeInt(data.length);

		byte[] chunkTypeBytes = new byte[4];
		for (int n = 0; n < 4; n++) {
			// Keeps only the low 8 bits of each of the first four characters; a type shorter than
			// four characters throws.
			chunkTypeBytes[n] = (byte) chunkType.charAt(n);
		}
		output.write(chunkTypeBytes);

		output.write(data);

		// The CRC starts from all ones and is inverted at the end, as PNG's CRC-32 requires.
		int crc = PngEncoder.updateCrc(-1, chunkTypeBytes);
		crc = PngEncoder.updateCrc(crc, data);
		crc = ~crc;

		output.writeInt(crc);

		byte[] resultBytes = buffer.toByteArray();

		return resultBytes;
	}

	private static int updateCrc(int crc, byte[] data) {
		// The 256-entry table is built on first use and kept in the static field for all later
		// calls.
		if (PngEncoder.crcTable == null) {
			PngEncoder.crcTable = new int[256];
			for (int n = 0; n < 256; n++) {
				int c = n;
				for (int k = 0; k < 8; k++) {
					if ((c & 1) > 0) {
						c = 0xedb88320 ^ (c >>> 1);
					} else {
						c = c >>> 1;
					}
				}
				PngEncoder.crcTable[n] = c;
			}
		}

		for (int n = 0; n < data.length; n++) {
			crc = PngEncoder.crcTable[(crc ^ data[n]) & 0xff] ^ (crc >>> 8);
		}

		return crc;
	}
}
