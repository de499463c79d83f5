/*
 * Gives typed access to the MIR fields the store and jobs use; getters return null when the record
 * ends before that field.
 */
package spry.reader.stdf;

/**
 * Master Information Record (1,10).
 */
public class MIR extends StdfRecord {

	public MIR() {
		super(1, 10, (byte) 3, "44111121" + "C".repeat(30));
	}

	public String getNode_nam() {
		return (String) get(10);
	}

	public String getJob_nam() {
		return (String) get(12);
	}

	public String getSpec_nam() {
		return (String) get(29);
	}

	public void setSetup_id(String setupId) {
		set(32, setupId);
	}
}
