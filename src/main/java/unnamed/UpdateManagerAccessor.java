package unnamed;

/**
 * Marks the package-private constructors through which UpdateManager starts its manual jobs.
 */
final class UpdateManagerAccessor {
	/**
	 * Private and never called here, so no instance of this class is ever created.
	 */
	private UpdateManagerAccessor() {
	}
}
