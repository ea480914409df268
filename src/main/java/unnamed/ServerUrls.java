/*
 * Builds the server endpoint strings once, when the class loads. Both bases use the host from the
 * coreslight.server.host system property or a built-in default. The API base adds port 8888 and
 * the LightAppServer/client path, and each endpoint appends its action name; the file base uses
 * port 9999.
 */
package unnamed;

/**
 * 目的: 提供服务器地址
 */
public class ServerUrls {
	private static final String serverBaseUrl = String.format("http://%s:%s/%s/",
			System.getProperty("coreslight.server.host", "203.0.113.10"), "8888", "LightAppServer/client");

	public static final String feedbackUrl = String.format("%s%s", serverBaseUrl, "feedbackClient!saveFeedback");
	public static final String appsVersionUrl = String.format("%s%s", serverBaseUrl, "appsVersionClient!findAppsVersion");
	public static final String serverRegisterCheckUrl = String.format("%s%s", serverBaseUrl, "serverRegisterClient!findServerRegisterHaseDone");
	public static final String serverRegisterSaveUrl = String.format("%s%s", serverBaseUrl, "serverRegisterClient!saveServerRegister");

	private static final String fileServerBaseUrl = String.format("http://%s:%s/",
			System.getProperty("coreslight.server.host", "203.0.113.10"), "9999");

	public static final String appsDownloadUrl = String.format("%s%s/", fileServerBaseUrl, "APPS");
}
