package unnamed;

import java.io.IOException;

/**
 * <font face="Arial" size="2">
 * Http Header Exception.<br>
 * </font>
 */
public class HttpHeaderException extends IOException {

	/**
	 * <font face="Arial" size="2">Construct a HttpHeaderException.<br>
	 * </font>
	 * 
	 */
	public HttpHeaderException() {
		// Every message gets the "[Http.HttpHeaderExpt]" prefix, so the default message reads
		// "[Http.HttpHeaderExpt] Unknown exception".
		this("Unknown exception");
	}

	/**
	 * <font face="Arial" size="2">Construct a HttpHeaderException.</font>
	 * 
	 * @param message
	 *            <font face="Arial" size="2">exception message.</font>
	 */
	public HttpHeaderException(String message) {
		super("[Http.HttpHeaderExpt] " + message);
	}
}
