package spry.input;

/**
 * One record of a data file, numbered from 1 in the order its store holds it.
 */
public class DataRecord {

	/**
	 * Stays 0 until a store keeps the record; StdfDataStore numbers kept records from 1.
	 */
	private int recordNumber;
	private DataFile sourceFile;

	public int getRecordNumber() {
		return recordNumber;
	}

	public void setRecordNumber(int recordNumber) {
		this.recordNumber = recordNumber;
	}

	public DataFile getSourceFile() {
		return sourceFile;
	}

	public void setSourceFile(DataFile sourceFile) {
		this.sourceFile = sourceFile;
	}
}
