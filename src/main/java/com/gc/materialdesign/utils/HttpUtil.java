/*
 * Sends HTTP requests to a server whose base address comes from Constants. post sends a map as a
 * form-urlencoded body, and upLoad streams text fields and files as multipart. Both return the
 * response body, read by getResult as UTF-8, only on status 200, and return null otherwise.
 * downLoad copies a GET response into a local file. Each request method frees its streams and
 * connection through close in a finally block.
 */
package com.gc.materialdesign.utils;

import com.gc.materialdesign.constant.Constants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Static helpers for form-encoded and multipart POSTs and a file download. No failure is thrown to
 * the caller: errors are printed and the method returns null (downLoad returns false).
 */
public final class HttpUtil {
	public static final String PREFIX = "--";
	private static final String LINE_END = "\r\n";

	/**
	 * Made once at class load, so every multipart request in the process separates its parts with
	 * this same boundary.
	 */
	public static final String BOUNDARY = UUID.randomUUID().toString();
	private static final int TIMEOUT_CONNECT = 5000;
	private static final int TIMEOUT_READ = 60000;

	public static String post(String app,
							  Map<String, String> paramMaps) {
		String ret = null;
		// Pairs are joined by & in map iteration order. Only values are URL-encoded as UTF-8 (a
		// space becomes +), and a null value leaves the key with nothing after =, so {a:"x y",
		// b:null} gives a=x+y&b= in that order.
		StringBuilder paramBuilder = new StringBuilder();
		if (paramMaps != null && paramMaps.size() > 0) {
			for (Map.Entry<String, String> e : paramMaps.entrySet()) {
				try {
					paramBuilder.append(e.getKey()).append("=");
					if (e.getValue() != null) {
						paramBuilder.append(URLEncoder.encode(e.getValue(),
								"utf-8"));
					} else {
						paramBuilder.append("");
					}
					paramBuilder.append("&");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			// Every pair ended with &, so this drops the trailing one.
			paramBuilder.deleteCharAt(paramBuilder.length() - 1);
		} else {
			paramBuilder.append("");
		}
		OutputStream out = null;
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(Constants.SERVER_URL + app
					+ Constants.SERVER_URL_L);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			setCommonHttpInfo(conn);
			conn.setRequestProperty("Content-Type",
					" application/x-www-form-urlencoded");
			// Content-Length is the UTF-8 byte count, not the character count; an empty map sends
			// 0 bytes.
			byte[] datas = paramBuilder.toString().getBytes("utf-8");
			conn.setRequestProperty("Content-Length",
					String.valueOf(datas.length));
			conn.setDoInput(true);
			conn.setDoOutput(true);
			out = conn.getOutputStream();
			out.write(datas, 0, datas.length);
			// Reading the status completes the request; any status but 200 leaves ret null, just
			// as an exception does.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = conn.getInputStream();
				ret = getResult(in, "utf-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
			close(in);
			close(conn);
		}
		return ret;
	}

	private static String getResult(InputStream in, String encode)
			throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int len = 0;
		byte buffer[] = new byte[128];
		// Decoding once after all 128-byte chunks are in keeps a multi-byte character that spans
		// two reads intact.
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		String ret = new String(bos.toByteArray(), encode);
		close(bos);
		return ret;
	}

	/**
	 * Null and unhandled types are ignored, and a close failure is printed rather than thrown, so
	 * finally blocks can release each resource in turn; a connection is disconnected.
	 */
	public static void close(Object stream) {
		if (stream != null) {
			try {
				if (stream instanceof InputStream) {
					((InputStream) stream).close();
				} else if (stream instanceof OutputStream) {
					((OutputStream) stream).close();
				} else if (stream instanceof Reader) {
					((Reader) stream).close();
				} else if (stream instanceof Writer) {
					((Writer) stream).close();
				} else if (stream instanceof HttpURLConnection) {
					((HttpURLConnection) stream).disconnect();
				} else if (stream instanceof DataOutputStream) {
					((DataOutputStream) stream).close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private static void setCommonHttpInfo(HttpURLConnection conn) {
		conn.setConnectTimeout(TIMEOUT_CONNECT);
		conn.setReadTimeout(TIMEOUT_READ);
	}

	/**
	 * GETs url into localFile, replacing it. True only for status 200 with the whole body written;
	 * on a failure after the file was opened, the partial file is deleted.
	 */
	public static boolean downLoad(final String url, final String localFile) {
		boolean ret = false;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			setCommonHttpInfo(conn);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = conn.getInputStream();
				out = new FileOutputStream(localFile);
				long total = 0;
				int len = 0;
				byte buffer[] = new byte[4096];
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					total += len;
				}
				// Closed before the length check so every byte reaches the file.
				out.close();
				// A length of -1 means the server did not send one.
				long length = conn.getContentLength();
				// E.g. Content-Length 1000 with 1000 bytes written gives true; 900 bytes gives
				// false, and the file is deleted below.
				ret = length < 0 || total == length;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
			close(in);
			close(conn);
			// out is set only once the file was opened, so a non-200 reply leaves any existing
			// file at localFile untouched.
			if (!ret && out != null) {
				new File(localFile).delete();
			}
		}
		return ret;
	}

	public static String upLoad(String app, List<String> file,
			Map<String, String> paramMaps) {
		String ret = null;
		String path = Constants.SERVER_URL + app;
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(TIMEOUT_CONNECT);
			conn.setReadTimeout(TIMEOUT_READ);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + BOUNDARY);
			dos = new DataOutputStream(conn.getOutputStream());
			StringBuffer sb = new StringBuffer();
			if (paramMaps != null) {
				for (Map.Entry<String, String> e : paramMaps.entrySet()) {
					sb = new StringBuffer();
					// Each field part is the dashes and boundary, a Content-Disposition line
					// naming the key, a blank line, then the value and a line end. Values are not
					// encoded, and getBytes uses the platform charset.
					sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"")
							.append(e.getKey()).append("\"").append(LINE_END)
							.append(LINE_END);
					sb.append(e.getValue()).append(LINE_END);
					dos.write(sb.toString().getBytes());
				}
			} else {
				sb.append("");
			}
			if (file != null) {
				int i = 0;
				for (String sf : file) {
					File f = new File(sf);
					sb = new StringBuffer();
					sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
					// File parts are named file_0, file_1 and so on, in list order.
					sb.append("Content-Disposition: form-data; name=\"file_" + i +
							"\"; filename=\"").append(f.getName()).append("\"; ")
							.append("filelength=\"").append(f.length()).append("\"")
							.append(LINE_END);
					sb.append("Content-Type: image/pjpeg; charset=utf-8"
							+ LINE_END);
					sb.append(LINE_END);
					dos.write(sb.toString().getBytes());
					// A missing file throws an IOException that ends the whole upload with null;
					// the inner finally closes the file even if writing to the connection fails.
					InputStream is = new FileInputStream(f);
					try {
						byte[] bytes = new byte[1024];
						int len = 0;
						while ((len = is.read(bytes)) != -1) {
							dos.write(bytes, 0, len);
						}
					} finally {
						is.close();
					}
					dos.write(LINE_END.getBytes());
					i ++;
				}
			}
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
			dos.write(end_data);
			dos.flush();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = conn.getInputStream();
				ret = getResult(in, "utf-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(dos);
			close(in);
			close(conn);
		}
		return ret;
	}

}
