package com.galvobex.android.network.http.multi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A multipart/form-data body: text fields and files, in the order they are added.
 */
public class MultipartEntity {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String CRLF = "\r\n";

	private final String boundary = "----GalvoBex" + UUID.randomUUID().toString().replace("-", "");
	/** Each part is a text value (String) or a file (File). */
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	/**
	 * Adds a text field; a null value is sent as an empty field.
	 */
	public void addStringPart(String name, String value) {
		names.add(name);
		values.add(value == null ? "" : value);
	}

	public void addFilePart(String name, File file) {
		names.add(name);
		values.add(file);
	}

	/**
	 * Adds each file as a part with the same field name.
	 */
	public void addFilePartList(String name, List<File> files) {
		for (File file : files) {
			addFilePart(name, file);
		}
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	/**
	 * Writes the whole body; a file that cannot be read stops it with an IOException.
	 */
	public void writeTo(OutputStream out) throws IOException {
		for (int i = 0; i < names.size(); i++) {
			Object value = values.get(i);
			StringBuilder head = new StringBuilder("--").append(boundary).append(CRLF)
					.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
			if (value instanceof File) {
				File file = (File) value;
				String type = URLConnection.guessContentTypeFromName(file.getName());
				head.append("; filename=\"").append(file.getName()).append('"').append(CRLF)
						.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append(CRLF)
						.append("Content-Transfer-Encoding: binary").append(CRLF).append(CRLF);
				out.write(head.toString().getBytes(UTF8));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				out.write(CRLF.getBytes(UTF8));
			} else {
				head.append(CRLF).append("Content-Type: text/plain; charset=UTF-8").append(CRLF).append(CRLF)
						.append((String) value).append(CRLF);
				out.write(head.toString().getBytes(UTF8));
			}
		}
		out.write(("--" + boundary + "--" + CRLF).getBytes(UTF8));
	}
}
