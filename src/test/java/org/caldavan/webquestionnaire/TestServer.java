package org.caldavan.webquestionnaire;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Starts the webapp in an embedded Tomcat 9, from a copy of src/main/webapp, once for the whole
 * test run (the security manager is a process-wide singleton), and calls its actions over HTTP.
 */
public final class TestServer {

	public static final String CONTEXT = "/webquestionnaire";
	private static final Path BASE = Paths.get("target", "test-tomcat").toAbsolutePath();
	private static String url;

	/** An answer: the status code, the body and its content type. */
	public static final class Response {
		public final int status;
		public final byte[] bytes;
		public final String contentType;

		Response(int status, byte[] bytes, String contentType) {
			this.status = status;
			this.bytes = bytes;
			this.contentType = contentType;
		}

		public String body() {
			return new String(bytes, StandardCharsets.UTF_8);
		}
	}

	private TestServer() {
	}

	public static synchronized String url() throws Exception {
		if (url == null) {
			delete(BASE);
			Path webapp = BASE.resolve("webapps").resolve("webquestionnaire");
			copy(Paths.get("src", "main", "webapp"), webapp);
			System.setProperty("catalina.base", BASE.toString());
			Tomcat tomcat = new Tomcat();
			tomcat.setBaseDir(BASE.toString());
			tomcat.setPort(0);
			tomcat.getConnector();
			Context context = tomcat.addWebapp(CONTEXT, webapp.toString());
			((StandardJarScanner) context.getJarScanner()).setScanManifest(false);
			tomcat.start();
			url = "http://localhost:" + tomcat.getConnector().getLocalPort() + CONTEXT + "/";
		}
		return url;
	}

	/** The folder of the deployed webapp. */
	public static File webapp() {
		return BASE.resolve("webapps").resolve("webquestionnaire").toFile();
	}

	/** The folder that holds the model and answer stores. */
	public static File data() {
		return BASE.resolve("webquestionnaire-data").toFile();
	}

	/** The text of a file the webapp wrote. */
	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The sample model of src/test/resources/sample-model zipped as the modelling tool exports it,
	 * with the replacements (text, replacement, ...) made in its files.
	 */
	public static byte[] sampleModel(String... replacements) throws IOException {
		Path root = Paths.get("src", "test", "resources", "sample-model");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> paths = Files.walk(root)) {
			for (Path p : (Iterable<Path>) paths.sorted()::iterator) {
				if (p.equals(root)) continue;
				String name = root.relativize(p).toString().replace(File.separatorChar, '/');
				zip.putNextEntry(new ZipEntry(Files.isDirectory(p) ? name + "/" : name));
				if (Files.isDirectory(p)) continue;
				String text = read(p.toFile());
				for (int i = 0; i < replacements.length; i += 2) text = text.replace(replacements[i], replacements[i + 1]);
				zip.write(text.getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	/** Uploads the sample model, with the replacements made, under the name and answers its index node. */
	public static Element uploadSample(String name, String... replacements) throws Exception {
		Response r = upload("upload.do", "file", sampleModel(replacements), "identifier", name);
		if (r.status != 200) throw new AssertionError("upload failed: " + r.body());
		return questionnaire(name);
	}

	/** The index node of the questionnaire with this name, or null. */
	public static Element questionnaire(String name) throws Exception {
		return (Element) index().selectSingleNode("/root/node/node[@name='" + name + "']");
	}

	/** The index as the process list answers it. */
	public static Document index() throws Exception {
		return DocumentHelper.parseText(get("processList.do").body());
	}

	/** The parameters followed by further ones. */
	public static String[] with(String[] params, String... more) {
		String[] all = Arrays.copyOf(params, params.length + more.length);
		System.arraycopy(more, 0, all, params.length, more.length);
		return all;
	}

	/** Posts the parameters as a form: name, value, name, value ... */
	public static Response post(String action, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			if (form.length() > 0) form.append('&');
			form.append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		return send(action, "application/x-www-form-urlencoded", form.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Posts a multipart form with one file part; fields are name, value pairs. */
	public static Response upload(String action, String fileField, byte[] file, String... fields) throws Exception {
		String boundary = "----testboundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < fields.length; i += 2) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileField + ".bin\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(file);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return send(action, "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	/** Gets the action with the query string as given. */
	public static Response get(String actionAndQuery) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url() + actionAndQuery).openConnection();
		return read(con);
	}

	private static Response send(String action, String contentType, byte[] body) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url() + action).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", contentType);
		try (OutputStream out = con.getOutputStream()) {
			out.write(body);
		}
		return read(con);
	}

	private static Response read(HttpURLConnection con) throws IOException {
		int status = con.getResponseCode();
		InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) bytes.write(buffer, 0, n);
			in.close();
		}
		return new Response(status, bytes.toByteArray(), con.getContentType());
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(target);
				else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	private static void delete(Path dir) throws IOException {
		if (!Files.exists(dir)) return;
		try (Stream<Path> paths = Files.walk(dir)) {
			for (Path p : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
		}
	}
}
