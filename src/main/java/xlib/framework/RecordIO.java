/*
 * Moves byte blobs between storage and DataReader. loadResource reads a bundled resource,
 * readRecordStore gathers the numbered chunk stores in index order, and writeRecordStore splits a
 * GrowableBuffer back into them, so a blob written under a name reads back whole under the same
 * name.
 */
package xlib.framework;

import java.io.InputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

// RecordStore persistence helpers: read/write a logical blob that is
// stored as a sequence of chunks of at most 63488 bytes under <name>0,
// <name>1, ...
public final class RecordIO {

	// Read an embedded resource file fully into a DataReader. Returns null
	// on any error.
	public final DataReader loadResource(String path) {
		DataReader result = null;
		InputStream in = null;
		try {
			in = this.getClass().getResourceAsStream(path);
			// Reads to the end of the stream, as available() may underreport the size and a read may
			// return fewer bytes than asked; a missing resource
			// yields a null stream, and the resulting NullPointerException is caught.
			GrowableBuffer buf = new GrowableBuffer(in.available() + 1024);
			byte[] chunk = new byte[1024];
			for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
			result = new DataReader(buf.data, 0, buf.size);
		} catch (Throwable t) {}
		// The stream is closed whether the read succeeded or failed.
		try {
			if (in != null) in.close();
		} catch (Throwable t) {}
		return result;
	}

	// Concatenate all chunks of a persisted blob from RecordStore.
	public static DataReader readRecordStore(String name) {
		GrowableBuffer buf = new GrowableBuffer(1024);
		int chunkIndex = 0;
		// Stops at the first index whose store is missing or fails; with no store at index 0 the
		// returned reader is empty.
		while (readRecords(buf, name + chunkIndex)) {
			chunkIndex++;
		}
		return new DataReader(buf.data, 0, buf.size);
	}

	private static boolean readRecords(GrowableBuffer buf, String storeName) {
		RecordStore rs = null;
		try {
			try {
				rs = RecordStore.openRecordStore(storeName, false);
				RecordEnumeration re = rs.enumerateRecords(null, null, true);
				while (re.hasNextElement()) {
					int id = re.nextRecordId();
					byte[] rec = rs.getRecord(id);
					// Every record in the store is appended in enumeration order.
					if (rec != null) buf.write(rec, 0, rec.length);
				}
			} catch (RecordStoreNotFoundException e) {
				return false;
			} catch (RecordStoreException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				// A failure partway through a store returns false after its earlier records were
				// already appended, so the chain ends there.
				return false;
			}
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreNotOpenException e) {
					e.printStackTrace();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	public static void writeRecordStore(GrowableBuffer buf, String storeName) {
		writeRecords(buf.data, buf.size, storeName);
	}

	// Split `data` into chunks of at most 63488 bytes and write each into its own store.
	private static boolean writeRecords(byte[] data, int len, String storeName) {
		RecordStore rs = null;
		boolean success = true;
		try {
			int chunkSize = 63488;
			// Example: 130000 bytes make two full chunks in stores 0 and 1 and a 3024-byte
			// remainder in store 2; zero bytes write nothing.
			int fullChunks = len / chunkSize;
			int i;
			for (i = 0; i < fullChunks; i++) {
				// Deleting first leaves each store holding exactly the one record added next.
				deleteRecordStore(storeName + i);
				rs = RecordStore.openRecordStore(storeName + i, true);
				rs.addRecord(data, i * chunkSize, chunkSize);
				rs.closeRecordStore();
			}
			int remain = len % chunkSize;
			if (remain > 0) {
				deleteRecordStore(storeName + i);
				rs = RecordStore.openRecordStore(storeName + i, true);
				rs.addRecord(data, len - remain, remain);
				rs.closeRecordStore();
				i++;
			}
			// Stores at higher indices left by an earlier, longer blob under this name are deleted up
			// to the first missing one, where readRecordStore stops.
			try {
				for (;; i++) RecordStore.deleteRecordStore(storeName + i);
			} catch (RecordStoreNotFoundException e) {}
		} catch (Exception e) {
			success = false;
			try {
				rs.closeRecordStore();
			} catch (Exception e2) {}
			e.printStackTrace();
		}
		return success;
	}

	private static void deleteRecordStore(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {}
	}
}
