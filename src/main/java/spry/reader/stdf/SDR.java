/*
 * Lets HAND_ID be set on an SDR, first padding any missing earlier fields.
 */
package spry.reader.stdf;

/**
 * Site Description Record (1,80).
 */
public class SDR extends StdfRecord {

	public SDR() {
		super(1, 80, (byte) 12, "111K" + "C".repeat(16));
	}

	public void setHand_id(String handId) {
		set(5, handId);
	}
}
