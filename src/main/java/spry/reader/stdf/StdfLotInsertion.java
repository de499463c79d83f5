package spry.reader.stdf;

import spry.model.TesterNode;

/**
 * The lot of one STDF file, as its MIR tells it.
 */
public class StdfLotInsertion {

	private MIR mir;

	public MIR getMir() {
		return mir;
	}

	/**
	 * Only the store sets it, from each MIR it adds, and a later MIR replaces an earlier one.
	 */
	void setMir(MIR mir) {
		this.mir = mir;
	}

	/**
	 * @return the tester named by the MIR's NODE_NAM, null when there is no MIR or no name
	 */
	public TesterNode getTesterNode() {
		String node = mir == null ? null : mir.getNode_nam();
		return node == null || node.isEmpty() ? null : new TesterNode(node);
	}

	public String getProgram() {
		// Null when there is no MIR or the MIR ends before JOB_NAM.
		return mir == null ? null : mir.getJob_nam();
	}
}
