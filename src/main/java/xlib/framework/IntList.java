/*
 * Growable int array used as a first-in first-out queue by GameThread: add appends, get(0) reads
 * the head and removeFirst shifts every later element down one slot. size is package-visible so
 * callers can test or reset it directly.
 */
package xlib.framework;

// dynamic array of integers.
public final class IntList {

	private int[] data;
	int size;

	public IntList() {
		this.size = 0;
		this.data = new int[16];
	}

	public final int getSize() {
		return this.size;
	}

	public final void add(int value) {
		if (this.size >= this.data.length) {
			// Grows by a fixed 16 slots, so the 17th add reallocates to 32 and the 33rd to 48.
			int[] newData = new int[this.data.length + 16];
			System.arraycopy(this.data, 0, newData, 0, this.size);
			this.data = newData;
		}
		this.data[this.size++] = value;
	}

	public final int get(int index) {
		if (index < 0 || index >= this.size) return 0;
		return this.data[index];
	}

	// shift-remove one element from front.
	public final void removeFirst(int unused) {
		if (this.size <= 0) return;
		for (int i = 0; i < this.size - 1; i++) {
			this.data[i] = this.data[i + 1];
		}
		this.size--;
	}

	public final void set(int index, int value) {
		if (index < 0 || index >= this.size) return;
		this.data[index] = value;
	}
}
