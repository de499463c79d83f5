package spry.model;

/**
 * The tester a lot was tested on.
 */
public class TesterNode {

	/**
	 * Never empty when StdfLotInsertion makes it, since it gives null instead.
	 */
	private final String identifier;

	public TesterNode(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}
}
