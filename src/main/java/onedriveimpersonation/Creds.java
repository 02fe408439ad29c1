package onedriveimpersonation;

/**
 * One saved admin account (table Accountscred): e-mail, app client id and secret, tenant id and
 * account type ("SOURCE").
 */
public class Creds {

	private String email;
	private String clientId;
	private String clientSecret;
	private String tenantId;
	private String accountType;

	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getClientId() { return clientId; }
	public void setClientId(String clientId) { this.clientId = clientId; }
	public String getClientSecret() { return clientSecret; }
	public void setClientSecret(String clientSecret) { this.clientSecret = clientSecret; }
	public String getTenantId() { return tenantId; }
	public void setTenantId(String tenantId) { this.tenantId = tenantId; }
	public String getAccountType() { return accountType; }
	public void setAccountType(String accountType) { this.accountType = accountType; }
}
