package spry.reader.stdf;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import spry.input.DataRecord;

/**
 * An STDF V4 record: its header and the fields it had, read and written by a layout of field kinds.
 */
public class StdfRecord extends DataRecord {

	/**
	 * One character a field: 1, 2 or 4 bytes; C a length byte then that many bytes (Cn, Bn); K as many
	 * bytes as the field before (kU1); R the rest of the record, for a record kept as bytes.
	 */
	private final String layout;
	private final int recTyp;
	private final int recSub;
	private final byte typeCode;
	/** Numbers as the raw integer read, strings and bytes as ISO-8859-1. */
	final List<Object> fields = new ArrayList<Object>();

	/**
	 * @param typeCode the place of the record type in the STDF V4-2007 list, -1 for a record kept as bytes
	 */
	public StdfRecord(int recTyp, int recSub, byte typeCode, String layout) {
		this.recTyp = recTyp;
		this.recSub = recSub;
		this.typeCode = typeCode;
		this.layout = layout;
	}

	public byte getTypeCode() {
		return typeCode;
	}

	/**
	 * Reads the fields from the record's data; trailing fields may be missing.
	 */
	void read(ByteBuffer data) {
		for (int i = 0; i < layout.length() && data.hasRemaining(); i++) {
			char kind = layout.charAt(i);
			if (kind == '1') {
				// Unsigned values are kept as Integer: U1 from 0 to 255, U2 from 0 to 65535.
				fields.add(data.get() & 0xff);
			} else if (kind == '2') {
				fields.add(data.getShort() & 0xffff);
			} else if (kind == '4') {
				// Kept as the signed int read; write puts the same bits back.
				fields.add(data.getInt());
			} else {
				// K reads its count from the field just before it, which must already be read.
				byte[] bytes = new byte[kind == 'C' ? data.get() & 0xff : kind == 'K' ? (Integer) fields.get(i - 1) : data.remaining()];
				data.get(bytes);
				// ISO-8859-1 maps each byte to one char, so the bytes write back unchanged.
				fields.add(new String(bytes, StandardCharsets.ISO_8859_1));
			}
		}
	}

	/**
	 * Writes the header and the fields the record has, in the buffer's byte order.
	 */
	public void write(ByteBuffer out) {
		int start = out.position();
		// The header is skipped here and filled in once the data length is known.
		out.position(start + 4);
		// Only the fields present are written, so a short record stays short.
		for (int i = 0; i < fields.size(); i++) {
			char kind = layout.charAt(i);
			if (kind == '1') {
				out.put(((Integer) fields.get(i)).byteValue());
			} else if (kind == '2') {
				out.putShort(((Integer) fields.get(i)).shortValue());
			} else if (kind == '4') {
				out.putInt((Integer) fields.get(i));
			} else {
				byte[] bytes = ((String) fields.get(i)).getBytes(StandardCharsets.ISO_8859_1);
				// C fields get their length byte back; K fields do not, because their count is in
				// the field before.
				if (kind == 'C') {
					out.put((byte) bytes.length);
				}
				out.put(bytes);
			}
		}
		// REC_LEN leaves out the 4 header bytes. For example, one U1 and a 3-byte C field write 1
		// + 1 + 3 = 5 data bytes, so REC_LEN is 5.
		out.putShort(start, (short) (out.position() - start - 4));
		out.put(start + 2, (byte) recTyp).put(start + 3, (byte) recSub);
	}

	/**
	 * @return the field, null when the record ends before it
	 */
	protected Object get(int index) {
		return index < fields.size() ? fields.get(index) : null;
	}

	/**
	 * Sets the field, first filling the missing fields before it with 0 or an empty string.
	 */
	protected void set(int index, Object value) {
		while (fields.size() <= index) {
			char kind = layout.charAt(fields.size());
			// C and K fields are padded with an empty string, and other kinds with 0.
			fields.add(kind == 'C' || kind == 'K' ? "" : 0);
		}
		fields.set(index, value);
	}
}
