package spry.stdf.converter;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import spry.input.DataFile;
import spry.reader.stdf.StdfDataStore;
import spry.reader.stdf.StdfRecord;

/**
 * Writes the records of a store to an STDF file.
 */
public class StdfMerger {

	/**
	 * Writes every record of the store in order, in the store's byte order.
	 */
	public static void saveFile(StdfDataStore store, DataFile dataFile) throws IOException {
		// a record's fields are at most 65535 bytes, behind a 4 byte header
		ByteBuffer buffer = ByteBuffer.allocate(65539).order(store.getByteOrder());
		// FileOutputStream replaces any existing file.
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(dataFile.getSourceFile()))) {
			for (StdfRecord record : store.getRecords()) {
				// One buffer is reused; clear resets its position, so each record is written from
				// 0.
				buffer.clear();
				record.write(buffer);
				// Writes only this record's bytes, header included.
				out.write(buffer.array(), 0, buffer.position());
			}
		}
	}
}
