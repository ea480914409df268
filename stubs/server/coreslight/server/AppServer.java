/*
 * A small working replacement for the app's server, written from the app's own calls
 * (unnamed.ServerUrls, ui.Feedback, unnamed.UpdateChecker, utils.serv.UpdateService). Plain JDK.
 *
 * API port (8888), form-encoded POST bodies, JSON answers with "flag" = EnumFlag value
 * (成功 1, 失败 0):
 *   /LightAppServer/client/feedbackClient!saveFeedback
 *       feedback.name, feedback.email, feedback.content (required, non-empty), feedback.packageName;
 *       appends one JSON line to <dir>/feedback.jsonl, answers {"flag":1}; a missing field {"flag":0}.
 *   /LightAppServer/client/appsVersionClient!findAppsVersion
 *       answers {"flag":1,"versionCode":N,"fileName":"X_N.apk"} for the newest APK in <dir>;
 *       the version code is the number after the last '_' of the file name (CoresLight_3.apk -> 3);
 *       no APK -> versionCode 0, fileName "".
 * File port (9999): GET /APPS/<file> serves <dir>/<file> for *.apk files only.
 *
 * Run: java stubs/server/coreslight/server/AppServer.java <folder> [apiPort filePort]
 * and start the app (or tests) with -Dcoreslight.server.host=<this machine>.
 */
package coreslight.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
	static final int FLAG_SUCCESS = 1; // EnumFlag.成功
	static final int FLAG_FAIL = 0; // EnumFlag.失败
	static final String API = "/LightAppServer/client/";
	static final Pattern APK = Pattern.compile("[\\w.-]*_(\\d+)\\.apk");

	private final File dir;
	private final HttpServer api;
	private final HttpServer files;

	private AppServer(File dir, int apiPort, int filePort) throws IOException {
		this.dir = dir;
		dir.mkdirs();
		api = HttpServer.create(new InetSocketAddress(apiPort), 0);
		api.createContext(API, this::handleApi);
		files = HttpServer.create(new InetSocketAddress(filePort), 0);
		files.createContext("/APPS/", this::handleFile);
	}

	public static AppServer start(File dir, int apiPort, int filePort) throws IOException {
		AppServer server = new AppServer(dir, apiPort, filePort);
		server.api.start();
		server.files.start();
		return server;
	}

	public void stop() {
		api.stop(0);
		files.stop(0);
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 1 && args.length != 3) {
			System.err.println("usage: AppServer <folder> [apiPort filePort]");
			System.exit(2);
		}
		int apiPort = args.length == 3 ? Integer.parseInt(args[1]) : 8888;
		int filePort = args.length == 3 ? Integer.parseInt(args[2]) : 9999;
		start(new File(args[0]), apiPort, filePort);
		System.out.println("serving " + args[0] + " on ports " + apiPort + " and " + filePort);
	}

	private void handleApi(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!"POST".equals(exchange.getRequestMethod())) {
			send(exchange, 405, "text/plain", new byte[0]);
			return;
		}
		Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String json;
		if (path.equals(API + "feedbackClient!saveFeedback")) {
			json = "{\"flag\":" + saveFeedback(params) + "}";
		} else if (path.equals(API + "appsVersionClient!findAppsVersion")) {
			json = newestApk();
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		send(exchange, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private synchronized int saveFeedback(Map<String, String> params) throws IOException {
		StringBuilder line = new StringBuilder("{\"time\":" + System.currentTimeMillis());
		for (String key : new String[] {"feedback.name", "feedback.email", "feedback.content", "feedback.packageName"}) {
			String value = params.get(key);
			if (value == null || (value.trim().isEmpty() && !key.endsWith("packageName"))) {
				return FLAG_FAIL;
			}
			line.append(",").append(quote(key)).append(":").append(quote(value));
		}
		try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, "feedback.jsonl"), true), StandardCharsets.UTF_8)) {
			out.write(line.append("}\n").toString());
		}
		return FLAG_SUCCESS;
	}

	private String newestApk() {
		int versionCode = 0;
		String fileName = "";
		File[] list = dir.listFiles();
		for (File file : list == null ? new File[0] : list) {
			Matcher m = APK.matcher(file.getName());
			if (file.isFile() && m.matches() && Integer.parseInt(m.group(1)) > versionCode) {
				versionCode = Integer.parseInt(m.group(1));
				fileName = file.getName();
			}
		}
		return "{\"flag\":" + FLAG_SUCCESS + ",\"versionCode\":" + versionCode + ",\"fileName\":" + quote(fileName) + "}";
	}

	private void handleFile(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/APPS/".length());
		File file = new File(dir, name);
		if (!"GET".equals(exchange.getRequestMethod()) || !name.matches("[\\w.-]+\\.apk") || !file.isFile()) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> params = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
