/*
 * Reads big-endian and little-endian integers, booleans and length-prefixed UTF-8 strings from a
 * byte array, advancing one position toward limit. RecordIO builds these from resources and record
 * stores, and setData and wrap repoint an existing instance at another array without
 * copying. Reads past the end never throw: numeric reads return 0 and leave the position
 * unchanged, so callers must check remaining() to tell a real zero from exhaustion.
 */
package xlib.framework;

import unnamed.DateUtil;

// Sequential binary reader over a byte buffer. Resources and RecordStore
// blobs end up wrapped in one of these for
// readByte/Short/Int/Boolean/String-with-length-prefix.
public final class DataReader {

	private byte[] data;
	private int position;
	private int limit;
	private int capacity;

	// shared reusable scratch buffer for utf-8 decoding (avoid alloc per string)
	private static byte[] scratch = new byte[512];

	// Empty reader with a buffer of the given capacity
	public DataReader(int initialSize) {
		this.position = 0;
		this.limit = 0;
		this.capacity = initialSize;
		if (initialSize > 0) this.data = new byte[initialSize];
	}

	// Copies the first length bytes of buffer; offset is ignored
	public DataReader(byte[] buffer, int offset, int length) {
		// With length zero or less the array stays null and limit stays 0, so every read finds
		// nothing remaining.
		if (length <= 0) return;
		this.data = new byte[length];
		this.capacity = length;
		this.limit = length;
		System.arraycopy(buffer, 0, this.data, 0, length);
	}

	public final int remaining() {
		return this.limit - this.position;
	}

	public final boolean readBoolean() {
		byte b = this.readByte();
		// Only bytes 1 to 127 count as true; 0 and bytes 128 to 255, which are negative as a Java
		// byte, give false.
		if (b > 0) return true;
		return false;
	}

	public final byte readByte() {
		if (this.remaining() <= 0) return 0;
		int b = this.data[this.position++];
		if (b < 0) b += 256;
		return (byte) b;
	}

	public final String readString() {
		return this.readUtf();
	}

	// Length-prefixed UTF-8: 2-byte length followed by that many bytes decoded
	// as UTF-8. Returns null when the buffer is too short, "" when decoding fails.
	public final String readUtf() {
		if (this.remaining() < 2) return null;
		// The prefix is unsigned, as GrowableBuffer.writeString writes it: up to 65535 bytes.
		int len = this.readShort() & 0xFFFF;
		// When fewer body bytes remain than the prefix claims, null is returned and the two prefix
		// bytes stay consumed.
		if (this.remaining() < len) return null;

		String result = null;
		try {
			// alloc or reuse scratch
			byte[] buf;
			// Strings shorter than 512 bytes decode through the shared static scratch array, whose
			// contents the next call overwrites.
			if (len < scratch.length) buf = scratch;
			else buf = new byte[len];
			for (int i = 0; i < len; i++) buf[i] = this.readByte();

			if (buf != null && len != 0) {
				StringBuffer sb;
				// DateUtil.sharedBuffer is reused, after being cleared, when the string is shorter
				// than half that buffer's current length; otherwise a fresh StringBuffer is used.
				if (len < DateUtil.sharedBuffer.length() / 2) sb = DateUtil.sharedBuffer;
				else sb = new StringBuffer();
				sb.setLength(0);

				// UTF-8 decode
				int i = 0;
				while (i < len) {
					int b = buf[i];
					if (b < 0) b += 256;
					int codePoint = 0;
					if (b <= 127) {
						sb.append((char) b);
						i++;
					} else if (b >= 192 && b <= 223) {
						int b2 = buf[i + 1];
						if (b2 < 0) b2 += 256;
						// Example: bytes C3 A9 give ((195 - 192) << 6) + (169 - 128) = 233.
						sb.append((char) ((b - 192 << 6) + (b2 - 128)));
						i += 2;
					} else if (b >= 224 && b <= 239) {
						int b2 = buf[i + 1];
						if (b2 < 0) b2 += 256;
						int b3 = buf[i + 2];
						if (b3 < 0) b3 += 256;
						sb.append((char) ((b - 224 << 12) + (b2 - 128 << 6) + (b3 - 128)));
						i += 3;
					} else if (b >= 240 && b <= 247) {
						int b2 = buf[i + 1];
						if (b2 < 0) b2 += 256;
						int b3 = buf[i + 2];
						if (b3 < 0) b3 += 256;
						int b4 = buf[i + 3];
						if (b4 < 0) b4 += 256;
						codePoint = (b - 240) * 262144 + (b2 - 128 << 12) + (b3 - 128 << 6) + (b4 - 128);
						// Four-byte and longer forms are cast to char, which keeps only the low 16
						// bits of the code point.
						sb.append((char) codePoint);
						i += 4;
					} else if (b >= 248 && b <= 251) {
						int b2 = buf[i + 1];
						if (b2 < 0) b2 += 256;
						int b3 = buf[i + 2];
						if (b3 < 0) b3 += 256;
						int b4 = buf[i + 3];
						if (b4 < 0) b4 += 256;
						int b5 = buf[i + 4];
						if (b5 < 0) b5 += 256;
						codePoint = (b - 248 << 24) + (b2 - 128) * 262144 + (b3 - 128 << 12) + (b4 - 128 << 6) + (b5 - 128);
						sb.append((char) codePoint);
						i += 5;
					} else if (b >= 252 && b <= 253) {
						int b2 = buf[i + 1];
						if (b2 < 0) b2 += 256;
						int b3 = buf[i + 2];
						if (b3 < 0) b3 += 256;
						int b4 = buf[i + 3];
						if (b4 < 0) b4 += 256;
						int b5 = buf[i + 4];
						if (b5 < 0) b5 += 256;
						int b6 = buf[i + 5];
						if (b6 < 0) b6 += 256;
						codePoint = (b - 252) * 1073741824 + (b2 - 128 << 24) + (b3 - 128) * 262144 + (b4 - 128 << 12) + (b5 - 128 << 6) + (b6 - 128);
						sb.append((char) codePoint);
						i += 6;
					} else {
						// stray continuation or invalid lead byte
						sb.append((char) codePoint);
						i++;
					}
				}
				result = sb.toString();
			} else {
				result = "";
			}
		} catch (Throwable t) {
			// silent fail; result stays null, returned at bottom as ""
		}
		if (result == null) return "";
		return result;
	}

	public final short readShort() {
		if (this.remaining() < 2) return 0;
		int value = 0;
		if (this.position + 1 < this.data.length) {
			// Big-endian: bytes 01 02 give 258. If the array-length check fails, the position is
			// not advanced and 0 is returned.
			int hi = (this.data[this.position] + 256) & 255;
			int lo = (this.data[this.position + 1] + 256) & 255;
			value = (hi << 8) | lo;
			this.position += 2;
		}
		return (short) value;
	}

	public final int readInt() {
		if (this.remaining() < 4) return 0;
		if (this.position + 3 < this.data.length) {
			int b0 = (this.data[this.position] + 256) & 255;
			int b1 = (this.data[this.position + 1] + 256) & 255;
			int b2 = (this.data[this.position + 2] + 256) & 255;
			int b3 = (this.data[this.position + 3] + 256) & 255;
			this.position += 4;
			return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
		}
		return 0;
	}

	public final int readBytes(byte[] buffer, int offset, int count) {
		int toCopy = count;
		// Copies at most remaining() bytes and returns the count actually copied, so a short
		// return means the end was reached.
		if (count > this.remaining()) toCopy = this.remaining();
		System.arraycopy(this.data, this.position, buffer, offset, toCopy);
		this.position += toCopy;
		return toCopy;
	}

	public final void skip(int n) {
		int skipAmt = n;
		// An argument of -1 means skip to the end; larger requests are clamped to what remains.
		if (n == -1) skipAmt = this.remaining();
		if (this.remaining() < skipAmt) skipAmt = this.remaining();
		this.position += skipAmt;
	}

	public final int getPosition() {
		return this.position;
	}

	public final byte[] getData() {
		return this.data;
	}

	public final int readIntLittleEndian() {
		if (this.remaining() < 4) return 0;
		// Little-endian: bytes 01 00 00 00 give 1.
		int b0 = (this.data[this.position + 3] + 256) & 255;
		int b1 = (this.data[this.position + 2] + 256) & 255;
		int b2 = (this.data[this.position + 1] + 256) & 255;
		int b3 = (this.data[this.position] + 256) & 255;
		this.position += 4;
		return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
	}

	public final short readShortLittleEndian() {
		if (this.remaining() < 2) return 0;
		int b0 = (this.data[this.position + 1] + 256) & 255;
		int b1 = (this.data[this.position] + 256) & 255;
		this.position += 2;
		return (short) ((b0 << 8) | b1);
	}

	// Reset the reader to a new backing data buffer.
	public final void setData(byte[] buffer, int count) {
		this.data = buffer;
		this.position = 0;
		int n = count;
		// The array is used directly, not copied, and count is clamped to its length.
		if (n > buffer.length) n = buffer.length;
		this.limit = n;
		this.capacity = this.limit;
	}

	// Reset the reader to a sub-range of a different backing buffer.
	public final void wrap(byte[] buffer, int offset, int length) {
		// limit is an absolute end index clamped to the array, and position starts at offset, so
		// remaining() equals length when the range fits.
		this.limit = offset + length;
		if (this.limit > buffer.length) this.limit = buffer.length;
		this.position = offset;
		this.data = buffer;
		this.capacity = this.limit;
	}
}
