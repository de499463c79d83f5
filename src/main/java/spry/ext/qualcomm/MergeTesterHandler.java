/*
 * Merges an STDF handler file into an STDF tester file and writes the result to an output
 * directory under the tester file's name. main sets the reader API key, then run checks the paths
 * and loads both files through DataStoreFactory. merge then changes the tester store in place:
 * header fields are copied from the handler's MIR and tester node, and handler test results are
 * matched to tester parts by part id and queued for insertion. saveMergedFile writes the changed
 * tester store last. The handler store is only read, apart from its PTRs being unlinked and moved
 * across.
 */
package spry.ext.qualcomm;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import spry.input.DataFile;
import spry.input.DataRecord;
import spry.model.DataStoreFactory;
import spry.reader.stdf.MIR;
import spry.reader.stdf.PRR;
import spry.reader.stdf.PTR;
import spry.reader.stdf.SDR;
import spry.reader.stdf.StdfDataStore;
import spry.reader.stdf.StdfLotInsertion;
import spry.reader.stdf.StdfReader;
import spry.stdf.PTRResult;
import spry.stdf.converter.StdfMerger;
import spry.util.Pair;

public class MergeTesterHandler {
	
	/**
	 * Exit code 1 means a wrong argument count and 2 an IOException; otherwise it is 0, even when
	 * run returns false for a missing file.
	 */
	public static void main(String args[]) {
		if (args.length != 3  ) {
			System.err.println("Usage [tester file] [handler file] [output dir]");
			System.exit(1);
		}
		MergeTesterHandler mth = new MergeTesterHandler();
		try {
			mth.setKey();
			mth.run(args[0],args[1],args[2]);
		} catch (IOException io) {
			io.printStackTrace();
			System.exit(2);
		}
		System.exit(0);
	}
	
	/**
	 * Returns false before loading anything if either input is missing or the output directory
	 * can't be created; an existing directory is reused.
	 */
	public boolean run(String tFile, String hFile, String outDirName) throws IOException{
		
		File testerFile = new File(tFile);
		if (!testerFile.exists()) {
			System.err.println(testerFile.getAbsolutePath() + " does not exist");
			return false;
		}
		File handlerFile = new File(hFile);
		if (!handlerFile.exists()) {
			System.err.println(handlerFile.getAbsolutePath() + " does not exist");
			return false;
		}
		
		File outDir = new File(outDirName);
		if (!outDir.exists()) {
			if (!outDir.mkdirs()) {
				System.err.println("Could not create output dir " + outDir.getAbsolutePath());
				return false;
			}
		}
		
		DataFile handlerDf = new DataFile(handlerFile);
		
		StdfDataStore handlerStore = DataStoreFactory.getInstance().loadDataFile(handlerDf,null,null,true,true);
		DataFile testerDf = new DataFile(testerFile);
		
		StdfDataStore testerStore = DataStoreFactory.getInstance().loadDataFile(testerDf,null,null,true,true);
		
		// merge
		merge(testerStore, handlerStore);
		// save file
		saveMergedFile(outDir, testerDf, testerStore);
		return true;
	}

	private void saveMergedFile(File outDir, DataFile testerDf, StdfDataStore testerStore) throws IOException {
		// Any file with the tester file's name already in outDir is deleted first, so a rerun
		// replaces earlier output.
		File outFile = new File(outDir,testerDf.getSourceFile().getName());
		DataFile mergedDf = new DataFile(outFile);
		
		System.err.println("outFile is " +  outFile.getAbsolutePath());
		if (outFile.exists()) {
			outFile.delete();
		}
		StdfMerger.saveFile(testerStore, mergedDf);
		System.err.println(outFile.getAbsolutePath());
	}

	
	/**
	 * The false result of mergeHeaders is ignored, so parts are still merged when a MIR or the SDR
	 * is missing.
	 */
	private boolean merge(StdfDataStore testerStore, StdfDataStore handlerStore) {
		
		mergeHeaders(testerStore, handlerStore);
		
		mergeParts(testerStore, handlerStore);
		
		return true;
	}
	
	private boolean mergeHeaders(StdfDataStore testerStore, StdfDataStore handlerStore) {
		StdfLotInsertion handlerLi = handlerStore.getLotInsertion();
		StdfLotInsertion testerLi = testerStore.getLotInsertion();
	
		
		MIR handlerMir = handlerLi.getMir();
		MIR testerMir = testerLi.getMir();
		
		
		if (testerMir == null || handlerMir == null) {
			System.err.println("One of the MIRs is null");
			return false;
		}
		// The tester MIR's setup id takes the handler MIR's spec name.
		testerMir.setSetup_id(handlerMir.getSpec_nam());
		
		// Only when the handler has a tester node is the first type 12 record of the tester store,
		// cast to SDR, given that node's identifier as its handler id.
		if (handlerLi.getTesterNode() != null) {
			SDR sdr = (SDR) testerStore.getRecordByType((byte)12,0);
			if (sdr == null) {
				System.err.println("No SDR found in tester file");
				return false;
			}
			sdr.setHand_id(handlerLi.getTesterNode().getIdentifier());
		}
		return true;
	}
	
	
	private void mergeParts(StdfDataStore testerStore, StdfDataStore handlerStore) {
		
		// These counts bound the indexes passed to getRecordByType for type 22 records, which are
		// cast to PRR.
		int handlerPrrs = handlerStore.getTypeCount((byte)22);
		int testerPrrs = testerStore.getTypeCount((byte)22);
		
		Map<String,PRR> handlerPrrsById = new HashMap<String,PRR>();
		for (int i = 0; i < handlerPrrs; i++) {
			PRR prr = (PRR) handlerStore.getRecordByType((byte)22,i);
			if (prr != null && prr.getPart_id() != null) {
				// Records without a part id are skipped, and if a part id appears twice the later
				// PRR replaces the earlier one.
				handlerPrrsById.put(prr.getPart_id(), prr); 
			}
		}
		
		// get the test list 
		testerStore.getTestHolder().getTestList();
		testerStore.getLotInsertion().getProgram();
		
		List<Pair<DataRecord, Integer> > inserts = new ArrayList<Pair<DataRecord, Integer> >();
		for (int i = 0; i < testerPrrs; i++) {
			
			PRR testerPrr = (PRR) testerStore.getRecordByType((byte)22,i);
			if (testerPrr != null && testerPrr.getPart_id() != null) {
				
				PRR handlerPrr = handlerPrrsById.get(testerPrr.getPart_id());
				if (handlerPrr != null) {
					
					testerPrr.setPart_txt(handlerPrr.getPart_txt());
					
					int testerPrrRecordNumber = testerPrr.getRecordNumber();
					// insertAt is the tester PRR's record number minus one, so a PRR numbered 50
					// gives 49, and every record for that part is queued at that same position.
					int insertAt = testerPrrRecordNumber-1;
					
					List<DataRecord>ldr = handlerStore.getDependentRecords(handlerPrr);
					
					for (DataRecord dr: ldr) {
						// Existing PTRs are reused once their test and part links are cleared,
						// while PTRResult entries are copied into new PTRs that take the tester
						// PRR's source file, head and site numbers. Other dependent record types
						// are not carried over.
						if (dr instanceof PTR) {
							PTR ptr = (PTR)dr;
							ptr.setTest(null);
							ptr.setPart(null);
							inserts.add(new Pair(ptr, insertAt));
						} else if (dr instanceof PTRResult) {
							
							// copy the result into a new PTR placed in the tester part
							
							PTR newPtr = new PTR();
							
							((PTRResult) dr).copyIntoPtr(newPtr);
							newPtr.setPart(null);
							newPtr.setSourceFile(testerPrr.getSourceFile());
							newPtr.setHead_num(testerPrr.getHead_num());
							newPtr.setSite_num(testerPrr.getSite_num());
							
							newPtr.setTest(null);
							inserts.add(new Pair(newPtr, insertAt));
							
						}
					}
				}
				
			}
		}
		// Insertions are collected and applied in one batch after every tester part has been
		// scanned.
		testerStore.insertRecords(inserts);
	}
	
	private void setKey() {
		// Sets the key on StdfReader before run loads any file.
		StdfReader.setApiKey(BigInteger.valueOf(137236695424310L));
	}
	
}
