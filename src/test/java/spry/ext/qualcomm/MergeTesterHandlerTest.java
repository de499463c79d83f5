/*
 * Tests MergeTesterHandler.run and StdfMerger.saveFile on STDF files under src/test/resources. The
 * merge test expects run to succeed and to write a file named after the tester file that is
 * byte-equal to merged.stdf. It then reloads that file to check the part texts of the second and
 * third PRRs and that there are exactly three. The other tests check that a missing input returns
 * false, and that loading then saving each input gives back its bytes in both byte orders.
 */
package spry.ext.qualcomm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

import spry.input.DataFile;
import spry.model.DataStoreFactory;
import spry.reader.stdf.PRR;
import spry.reader.stdf.StdfDataStore;
import spry.stdf.converter.StdfMerger;

/**
 * The merge job, on a little-endian tester file and a big-endian handler file.
 */
public class MergeTesterHandlerTest {

	private static final String RESOURCES = "src/test/resources/";

	private StdfDataStore load(File file) throws IOException {
		// true, true keeps and links every record, so record numbers and type lists get filled.
		return DataStoreFactory.getInstance().loadDataFile(new DataFile(file), null, null, true, true);
	}

	@Test
	public void mergesHandlerPartsIntoTesterFile() throws IOException {
		File outDir = new File("target/merged");
		assertTrue(new MergeTesterHandler().run(RESOURCES + "tester.stdf", RESOURCES + "handler.stdf", outDir.getPath()));
		File merged = new File(outDir, "tester.stdf");
		assertArrayEquals(Files.readAllBytes(new File(RESOURCES + "merged.stdf").toPath()), Files.readAllBytes(merged.toPath()));

		StdfDataStore store = load(merged);
		// Type code 22 is the PRR's, and index 1 picks the second part.
		PRR part2 = (PRR) store.getRecordByType((byte) 22, 1);
		assertEquals("BIN-A", part2.getPart_txt());
		assertEquals(14, part2.getRecordNumber());
		assertEquals("BIN-B", ((PRR) store.getRecordByType((byte) 22, 2)).getPart_txt());
		assertNull(store.getRecordByType((byte) 22, 3));
	}

	@Test
	public void missingInputIsNotMerged() throws IOException {
		assertFalse(new MergeTesterHandler().run(RESOURCES + "none.stdf", RESOURCES + "handler.stdf", "target/merged"));
	}

	@Test
	public void savingAFileGivesBackItsBytes() throws IOException {
		for (String name : new String[] {"tester.stdf", "handler.stdf"}) {
			File saved = new File("target", name);
			StdfMerger.saveFile(load(new File(RESOURCES + name)), new DataFile(saved));
			assertArrayEquals(Files.readAllBytes(new File(RESOURCES + name).toPath()), Files.readAllBytes(saved.toPath()));
		}
	}
}
