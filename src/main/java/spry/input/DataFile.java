package spry.input;

import java.io.File;

/**
 * A data file on disk.
 */
public class DataFile {

	/**
	 * StdfReader reads this whole file, and StdfMerger overwrites it.
	 */
	private final File sourceFile;

	public DataFile(File sourceFile) {
		this.sourceFile = sourceFile;
	}

	public File getSourceFile() {
		return sourceFile;
	}
}
