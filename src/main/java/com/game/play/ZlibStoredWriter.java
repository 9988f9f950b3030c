/*
 * compressStored writes the two-byte header, then one writeStoredBlock call per 32000-byte chunk
 * with only the last marked final, then the Adler-32 of the whole input. Output is input length
 * plus 6 plus 5 per block.
 */
package com.game.play;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**

Writes binary data in the Zlib format using stored (non-compressed)
blocks, followed by the Adler-32 checksum of the data.

*/
final class ZlibStoredWriter {

 /**

    Creates a Zlib-format non-compressed version of the argument.

 */
    public static byte[] compressStored( final byte[] ibuf ) throws IOException {

        final int halfmb = 32000;  // payload size of each full stored block

        final ByteArrayOutputStream baos =
            new ByteArrayOutputStream( ibuf.length + 6 + (ibuf.length/halfmb)*5 );

        final DataOutputStream dos = new DataOutputStream( baos );

        // 8 selects deflate, and 8*256+29 = 2077 = 31*67 passes zlib's multiple-of-31 header
        // check.
        dos.writeByte( 8 );
        dos.writeByte( 29 );

        int curpos = 0;

        // Strict > keeps an exact multiple in the final block: 64000 bytes gives one plain block,
        // then a final block of 32000. Empty input gives one empty final block.
        while( (ibuf.length - curpos) > halfmb ) {
            writeStoredBlock( dos, false, ibuf, curpos, (char) halfmb );
            curpos += halfmb;
        }

        writeStoredBlock( dos, true, ibuf, curpos, (char) (ibuf.length - curpos) );

        dos.writeInt( ZlibStoredWriter.adler32(ibuf) );

        return baos.toByteArray();
    }

    private static void writeStoredBlock( final DataOutputStream dos,
        final boolean lastBlock, final byte[] ibuf, final int offset, final char size )
    throws IOException {

        // Byte 1 sets BFINAL with type 00; LEN, then its complement NLEN, follow little-endian, so
        // 32000 gives 00 7D FF 82.
        dos.writeByte( (byte) (lastBlock ? 1 : 0) );
        dos.writeByte( (byte) (size & 255) );
        dos.writeByte( (byte) ((size & 65280) >> 8) );
        dos.writeByte( (byte) (~size & 255) );
        dos.writeByte( (byte) ((~size & 65280) >> 8) );

        dos.write( ibuf, offset, size );
    }

	private static int adler32( final byte[] buf ) {
		int s1 = 1;
		int s2 = 0;
		final int base = 65521;

		for ( int i = 0; i < buf.length; i++ ) {
			final int n = buf[ i ] >= 0 ? buf[ i ] : buf[ i ] + 256;
			s1 = (s1 + n) % base;
			s2 = (s2 + s1) % base;
		}

		return (s2 << 16) + s1;
	}

}
