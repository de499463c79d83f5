/*
 * Reads a PRR's head, site and part fields and replaces PART_TXT; StdfDataStore links each part's
 * PTRs to it by head and site.
 */
package spry.reader.stdf;

/**
 * Part Results Record (5,20).
 */
public class PRR extends StdfRecord {

	public PRR() {
		super(5, 20, (byte) 22, "111222224CCC");
	}

	public int getHead_num() {
		return (Integer) get(0);
	}

	public int getSite_num() {
		return (Integer) get(1);
	}

	public String getPart_id() {
		return (String) get(9);
	}

	public String getPart_txt() {
		return (String) get(10);
	}

	/**
	 * On a shorter record, setting the text first pads the fields before it, so writing the record
	 * adds them.
	 */
	public void setPart_txt(String partTxt) {
		set(10, partTxt);
	}
}
