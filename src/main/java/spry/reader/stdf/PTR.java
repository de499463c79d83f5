package spry.reader.stdf;

import spry.stdf.PTRResult;

/**
 * Parametric Test Record (15,10), linked to its test and its part.
 */
public class PTR extends StdfRecord implements PTRResult {

	/**
	 * Set only when the store links records, and null otherwise.
	 */
	private PTR test;
	private PRR part;

	public PTR() {
		super(15, 10, (byte) 24, "411114CC111144CCCC44");
	}

	public int getTest_num() {
		return (Integer) get(0);
	}

	public int getHead_num() {
		return (Integer) get(1);
	}

	public void setHead_num(int headNum) {
		set(1, headNum);
	}

	public int getSite_num() {
		return (Integer) get(2);
	}

	public void setSite_num(int siteNum) {
		set(2, siteNum);
	}

	/**
	 * @param test the first PTR of this test number, null for none
	 */
	public void setTest(PTR test) {
		this.test = test;
	}

	public void setPart(PRR part) {
		this.part = part;
	}

	@Override
	public void copyIntoPtr(PTR ptr) {
		// Only field values are copied; ptr keeps its own test and part links.
		ptr.fields.clear();
		ptr.fields.addAll(fields);
	}
}
