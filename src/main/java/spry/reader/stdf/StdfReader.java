package spry.reader.stdf;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import spry.input.DataFile;

/**
 * Reads the records of an STDF V4 file in order, in the byte order its FAR gives.
 */
public class StdfReader {

	private static BigInteger apiKey;
	private final DataFile dataFile;
	private final ByteBuffer buffer;

	public static void setApiKey(BigInteger key) {
		apiKey = key;
	}

	public StdfReader(DataFile dataFile) throws IOException {
		this.dataFile = dataFile;
		buffer = ByteBuffer.wrap(Files.readAllBytes(dataFile.getSourceFile().toPath()));
		// byte 4 is the FAR's CPU_TYPE: 1 big-endian, 2 little-endian
		buffer.order(buffer.get(4) == 1 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
	}

	public ByteOrder getByteOrder() {
		return buffer.order();
	}

	/**
	 * @return the next record, or null at the end of the file
	 */
	public StdfRecord next() {
		// Fewer than 4 bytes cannot hold a header, so trailing bytes are dropped.
		if (buffer.remaining() < 4) {
			return null;
		}
		// REC_LEN is unsigned 16-bit, from 0 to 65535.
		int length = buffer.getShort() & 0xffff;
		StdfRecord record = create(buffer.get() & 0xff, buffer.get() & 0xff);
		// The slice stops a record from reading past its own length; a slice starts big-endian, so
		// the order is set again.
		ByteBuffer data = buffer.slice().limit(length).order(buffer.order());
		// Skips the full REC_LEN even when the record reads fewer bytes.
		buffer.position(buffer.position() + length);
		record.read(data);
		record.setSourceFile(dataFile);
		return record;
	}

	private static StdfRecord create(int recTyp, int recSub) {
		switch (recTyp << 8 | recSub) {
		case 1 << 8 | 10:
			return new MIR();
		case 1 << 8 | 80:
			return new SDR();
		case 5 << 8 | 20:
			return new PRR();
		case 15 << 8 | 10:
			return new PTR();
		default:
			// Unknown types keep all their bytes in one R field, so they write back unchanged.
			return new StdfRecord(recTyp, recSub, (byte) -1, "R");
		}
	}
}
