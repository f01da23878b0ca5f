// Stand-in for xUtils 2's RequestParams (own code).
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Body parameters of a POST, kept in the order they were added; a key may repeat. Only string
 * parameters give a form-urlencoded body, any file makes it multipart/form-data.
 */
public class RequestParams {
	private static final String DEFAULT_MIME = "application/octet-stream";

	private final List<Param> params = new ArrayList<Param>();
	private final String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");

	public void addBodyParameter(String name, String value) {
		params.add(new Param(name, value == null ? "" : value, null, null));
	}

	public void addBodyParameter(String name, File file) {
		addBodyParameter(name, file, null);
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		params.add(new Param(name, null, file, mimeType == null ? DEFAULT_MIME : mimeType));
	}

	/** The Content-Type header for the body written by {@link #writeTo}. */
	public String getContentType() {
		return isMultipart() ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=UTF-8";
	}

	public void writeTo(OutputStream out) throws IOException {
		if (isMultipart()) {
			writeMultipart(out);
		} else {
			StringBuilder sb = new StringBuilder();
			for (Param p : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.name, "UTF-8")).append('=')
						.append(URLEncoder.encode(p.value, "UTF-8"));
			}
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private boolean isMultipart() {
		for (Param p : params) {
			if (p.file != null) {
				return true;
			}
		}
		return false;
	}

	private void writeMultipart(OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (Param p : params) {
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(quote(p.name)).append('"');
			if (p.file != null) {
				head.append("; filename=\"").append(quote(p.file.getName())).append("\"\r\n");
				head.append("Content-Type: ").append(p.mimeType).append("\r\n");
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n");
			}
			head.append("\r\n");
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			if (p.file != null) {
				InputStream in = new FileInputStream(p.file);
				try {
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			} else {
				out.write(p.value.getBytes(StandardCharsets.UTF_8));
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
	}

	private static String quote(String s) {
		return s.replace("\"", "%22").replace("\r", "%0D").replace("\n", "%0A");
	}

	private static final class Param {
		final String name;
		final String value;
		final File file;
		final String mimeType;

		Param(String name, String value, File file, String mimeType) {
			this.name = name;
			this.value = value;
			this.file = file;
			this.mimeType = mimeType;
		}
	}
}
