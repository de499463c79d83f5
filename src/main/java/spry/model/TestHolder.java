package spry.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import spry.reader.stdf.PTR;

/**
 * The tests of one file: the first PTR of each test number, in file order.
 */
public class TestHolder {

	/**
	 * LinkedHashMap keeps first-seen order, and putIfAbsent means a later PTR never replaces the
	 * first of its number.
	 */
	private final Map<Integer, PTR> tests = new LinkedHashMap<Integer, PTR>();

	/**
	 * Keeps the PTR when it is the first of its test number.
	 * @return the first PTR of that number, null when this one is the first
	 */
	public PTR addTest(PTR ptr) {
		return tests.putIfAbsent(ptr.getTest_num(), ptr);
	}

	public List<PTR> getTestList() {
		// Returns a copy, so changing the returned list leaves the held tests as they are.
		return new ArrayList<PTR>(tests.values());
	}
}
