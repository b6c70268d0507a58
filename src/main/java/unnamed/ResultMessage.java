package unnamed;

/**
 * A result the server leaves for the client: its type (status), subject (code) and detail.
 */
public class ResultMessage {
	private String type;
	private String subject;
	private String detail;

	public final void setType(String type) {
		this.type = type;
	}

	public final void setSubject(String subject) {
		this.subject = subject;
	}

	public final void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * The getters use other names than the setters: type is read as status and subject as code.
	 */
	public final String getStatus() {
		return type;
	}

	public final String getCode() {
		return subject;
	}

	public final String getDetail() {
		return detail;
	}
}
