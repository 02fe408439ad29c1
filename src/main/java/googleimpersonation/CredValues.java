/*
 * Plain mutable holder for the three service-account inputs: account id, account user and P12 key
 * file path. It does no validation. Each value is whatever was last set, or null after the
 * no-argument constructor.
 */
package googleimpersonation;

/**
 * This class is used for taking the input values for Google Authentication.
 * Sets all Google Authentication inputs.
 *
 */
public class CredValues {
	private String serviceAccountId;
	private String serviceAccountUser;
	private String p12FilePath;

	public CredValues() {
	}

	/**
	 * Fills all three values at once; any of them may be null.
	 */
	public CredValues(String serviceAccountId, String serviceAccountUser, String p12FilePath) {
		super();
		this.serviceAccountId = serviceAccountId;
		this.serviceAccountUser = serviceAccountUser;
		this.p12FilePath = p12FilePath;
	}

	public String getServiceAccountId() {
		return serviceAccountId;
	}

	public void setServiceAccountId(String serviceAccountId) {
		this.serviceAccountId = serviceAccountId;
	}

	public String getServiceAccountUser() {
		return serviceAccountUser;
	}

	public void setServiceAccountUser(String serviceAccountUser) {
		this.serviceAccountUser = serviceAccountUser;
	}

	public String getP12FilePath() {
		return p12FilePath;
	}

	public void setP12FilePath(String p12FilePath) {
		this.p12FilePath = p12FilePath;
	}

}
