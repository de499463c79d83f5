package spry.model;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.Predicate;

import spry.input.DataFile;
import spry.input.DataRecord;
import spry.reader.stdf.StdfDataStore;
import spry.reader.stdf.StdfReader;
import spry.reader.stdf.StdfRecord;

/**
 * Loads a data file into a data store.
 */
public class DataStoreFactory {

	/**
	 * The factory holds no state, so one shared instance serves every caller.
	 */
	private static DataStoreFactory instance = new DataStoreFactory();

	public static DataStoreFactory getInstance() {
		return instance;
	}

	/**
	 * @param filter the records to keep, null for all
	 * @param listener told of each record kept, may be null
	 * @param keepRecords false keeps only the lot insertion and test list
	 * @param linkRecords false skips linking each PTR to its part and test
	 */
	public StdfDataStore loadDataFile(DataFile dataFile, Predicate<DataRecord> filter, Consumer<DataRecord> listener,
			boolean keepRecords, boolean linkRecords) throws IOException {
		StdfReader reader = new StdfReader(dataFile);
		StdfDataStore store = new StdfDataStore(reader.getByteOrder());
		for (StdfRecord record = reader.next(); record != null; record = reader.next()) {
			// The listener sees only records that pass the filter, and sees each one before the
			// store takes it.
			if (filter == null || filter.test(record)) {
				if (listener != null) {
					listener.accept(record);
				}
				// Records left out by the filter never reach the store, so they are missing from
				// its lot insertion, test list and links as well.
				store.add(record, keepRecords, linkRecords);
			}
		}
		return store;
	}
}
