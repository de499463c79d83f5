package spry.reader.stdf;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import spry.input.DataRecord;
import spry.model.TestHolder;
import spry.util.Pair;

/**
 * The records of one STDF file in order, with its byte order, lot insertion and test list.
 */
public class StdfDataStore {

	private final ByteOrder byteOrder;
	private final List<StdfRecord> records = new ArrayList<StdfRecord>();
	private final Map<Byte, List<StdfRecord>> recordsByType = new HashMap<Byte, List<StdfRecord>>();
	/**
	 * Each PRR's PTRs, filled only when records are linked.
	 */
	private final Map<PRR, List<DataRecord>> dependentRecords = new HashMap<PRR, List<DataRecord>>();
	/** The PTRs of each head and site read since that site's last PRR. */
	private final Map<List<Integer>, List<DataRecord>> openResults = new HashMap<List<Integer>, List<DataRecord>>();
	private final StdfLotInsertion lotInsertion = new StdfLotInsertion();
	private final TestHolder testHolder = new TestHolder();

	public StdfDataStore(ByteOrder byteOrder) {
		this.byteOrder = byteOrder;
	}

	/**
	 * Takes the next record of the file into the lot insertion and test list, and into the store and its
	 * links when asked.
	 */
	public void add(StdfRecord record, boolean keepRecord, boolean linkRecord) {
		if (record instanceof MIR) {
			lotInsertion.setMir((MIR) record);
		} else if (record instanceof PTR) {
			PTR ptr = (PTR) record;
			// Runs even when linking is off, so the test list covers every PTR added.
			PTR test = testHolder.addTest(ptr);
			if (linkRecord) {
				ptr.setTest(test);
				// Arrays.asList lists compare by value, so the same head and site always reach the
				// same list.
				openResults.computeIfAbsent(Arrays.asList(ptr.getHead_num(), ptr.getSite_num()), k -> new ArrayList<DataRecord>()).add(ptr);
			}
		} else if (record instanceof PRR && linkRecord) {
			PRR prr = (PRR) record;
			// A PRR closes its site's open PTRs, and a PRR with none adds no entry.
			List<DataRecord> results = openResults.remove(Arrays.asList(prr.getHead_num(), prr.getSite_num()));
			if (results != null) {
				results.forEach(ptr -> ((PTR) ptr).setPart(prr));
				dependentRecords.put(prr, results);
			}
		}
		// The lot insertion and tests are updated even for records that are not kept.
		if (keepRecord) {
			records.add(record);
			// Numbered after adding, so the first kept record gets 1.
			index(record, records.size());
		}
	}

	private void index(StdfRecord record, int recordNumber) {
		record.setRecordNumber(recordNumber);
		// Records kept as bytes have type code -1 and are never indexed by type.
		if (record.getTypeCode() >= 0) {
			recordsByType.computeIfAbsent(record.getTypeCode(), k -> new ArrayList<StdfRecord>()).add(record);
		}
	}

	public ByteOrder getByteOrder() {
		return byteOrder;
	}

	public List<StdfRecord> getRecords() {
		return records;
	}

	/**
	 * @return the index-th record of that type code, null past the end
	 */
	public DataRecord getRecordByType(byte typeCode, int index) {
		List<StdfRecord> ofType = recordsByType.get(typeCode);
		return ofType == null || index >= ofType.size() ? null : ofType.get(index);
	}

	public int getTypeCount(byte typeCode) {
		List<StdfRecord> ofType = recordsByType.get(typeCode);
		return ofType == null ? 0 : ofType.size();
	}

	/**
	 * @return the results of that part, an empty list when none
	 */
	public List<DataRecord> getDependentRecords(PRR prr) {
		// The default list is new on each call and never stored, so adding to it changes nothing.
		return dependentRecords.getOrDefault(prr, new ArrayList<DataRecord>());
	}

	/**
	 * Puts each record before the record now at its position, positions counted before any insertion,
	 * records for one position in their list order; then numbers the records again.
	 */
	public void insertRecords(List<Pair<DataRecord, Integer>> inserts) {
		List<Pair<DataRecord, Integer>> byPosition = new ArrayList<Pair<DataRecord, Integer>>(inserts);
		// The sort is stable, so inserts at one position keep their list order.
		byPosition.sort(Comparator.comparing(Pair::getSecond));
		// Inserting from the highest position down keeps the lower positions valid. For example,
		// with A at 2 and B at 5 into r0..r5, B goes in at 5 and then A at 2, giving r0 r1 A r2 r3
		// r4 B r5.
		for (int i = byPosition.size() - 1; i >= 0; i--) {
			records.add(byPosition.get(i).getSecond(), (StdfRecord) byPosition.get(i).getFirst());
		}
		// Every record is numbered and indexed again because positions have shifted; links to
		// parts stay as they were.
		recordsByType.clear();
		for (int i = 0; i < records.size(); i++) {
			index(records.get(i), i + 1);
		}
	}

	public StdfLotInsertion getLotInsertion() {
		return lotInsertion;
	}

	public TestHolder getTestHolder() {
		return testHolder;
	}
}
