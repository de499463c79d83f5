package spry.stdf;

import spry.reader.stdf.PTR;

/**
 * A parametric test result that can be written into a PTR record.
 */
public interface PTRResult {

	/**
	 * PTR implements this by copying its own field values into ptr.
	 */
	void copyIntoPtr(PTR ptr);
}
