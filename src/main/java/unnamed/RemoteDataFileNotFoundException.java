package unnamed;

import java.io.IOException;

/**
 * A patch that the update server does not serve.
 */
public class RemoteDataFileNotFoundException extends IOException {
	/**
	 * Extends IOException, so general IO handlers catch it unless they test for this type first.
	 */
	public RemoteDataFileNotFoundException(String s) {
		super(s);
	}
}
