package spry.ext.carsem.vitesco;

import java.sql.Date;

/**
 * One processed MES file, as the history saves it.
 */
public class OutputRecord {

	/**
	 * Fields are package-private, so callers in this package set them directly.
	 */
	String mesFile;
	boolean successful;
	int quantity;
	Date createDate;
	String generatedFile;
}
