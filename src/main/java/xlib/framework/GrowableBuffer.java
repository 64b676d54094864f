/*
 * A byte buffer that grows as it is written, big-endian like DataReader reads it. Strings are a
 * two-byte length followed by their UTF-8 bytes; null is written as an empty string. data may be
 * longer than size: readers pair the two.
 */
package xlib.framework;

public final class GrowableBuffer {

	public byte[] data;
	public int size;
	private int growSize;

	public GrowableBuffer(int capacity) {
		this.data = new byte[capacity];
		this.growSize = capacity;
	}

	public final void setGrowSize(int growSize) {
		this.growSize = growSize;
	}

	public final void reset() {
		this.size = 0;
	}

	public final int size() {
		return this.size;
	}

	public final byte[] getData() {
		return this.data;
	}

	private void ensure(int extra) {
		if (this.size + extra <= this.data.length) return;
		int capacity = this.data.length + Math.max(this.growSize, 1);
		if (capacity < this.size + extra) capacity = this.size + extra;
		byte[] grown = new byte[capacity];
		System.arraycopy(this.data, 0, grown, 0, this.size);
		this.data = grown;
	}

	public final void write(byte[] src, int offset, int count) {
		this.ensure(count);
		System.arraycopy(src, offset, this.data, this.size, count);
		this.size += count;
	}

	public final void writeBuffer(GrowableBuffer other) {
		this.write(other.data, 0, other.size);
	}

	public final void writeByte(int b) {
		this.ensure(1);
		this.data[this.size++] = (byte) b;
	}

	public final void writeBoolean(boolean b) {
		this.writeByte(b ? 1 : 0);
	}

	public final void writeInt(int v) {
		this.writeByte(v >> 24);
		this.writeByte(v >> 16);
		this.writeByte(v >> 8);
		this.writeByte(v);
	}

	public final void writeString(String s) {
		byte[] bytes = new byte[0];
		try {
			if (s != null) bytes = s.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {}
		this.writeByte(bytes.length >> 8);
		this.writeByte(bytes.length);
		this.write(bytes, 0, bytes.length);
	}
}
