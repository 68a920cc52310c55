/*
 * Fetches a response body as text over HTTP. It returns null for any status other than 200 and for
 * any exception, reporting the exception first. getText and requestText are two independent
 * routes. getText hands compressed bodies to gunzipToString, while requestText decompresses the
 * stream itself. Neither method retries or throws.
 */
package com.lorrelix.common;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

public class HttpUtil {
	public static String getText(String uri, List<NameValuePair> params,
			final boolean acceptGzip) {
		org.apache.http.impl.client.DefaultHttpClient httpClient = null;
		try {
			String result = null;
			httpClient = new org.apache.http.impl.client.DefaultHttpClient();
			org.apache.http.client.methods.HttpPost httpPost = new org.apache.http.client.methods.HttpPost(uri);
			httpPost.setEntity(new org.apache.http.client.entity.UrlEncodedFormEntity(params));
			// The gzip header is added only when acceptGzip is set. The body is decompressed only
			// when the value checked below equals "gzip", ignoring case, so an uncompressed reply
			// is read as plain text either way.
			if (acceptGzip) {
				httpPost.addHeader("Accept-Encoding", "gzip");
			}
			HttpResponse response = httpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {
			case 200:
				org.apache.http.HttpEntity entity = response.getEntity();
				if (entity.getContentEncoding() != null
						&& "gzip".equalsIgnoreCase(entity.getContentEncoding().getValue())) {
					byte[] bytes = org.apache.http.util.EntityUtils.toByteArray(entity);
					result = gunzipToString(bytes);
				} else {
					result = org.apache.http.util.EntityUtils.toString(entity);
				}
				break;

			// Any code other than 200 is logged and leaves result null.
			default:
				Log.e("HttpClient.getText()", Integer.toString(statusCode));
				break;
			}
			return result;
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			return null;
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Decompresses a gzip byte array and joins its lines with nothing between them, so line breaks
	 * are dropped. Any failure returns null.
	 */
	public static String gunzipToString(byte[] bytes) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			GZIPInputStream gzIn = new GZIPInputStream(bais);
			BufferedReader in = new BufferedReader(new InputStreamReader(gzIn));
			String line, result = "";
			while ((line = in.readLine()) != null) {
				result += line;
			}
			return result;
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			return null;
		}
	}

	/**
	 * 1500 × 30 = 45000 ms, applied only as the connect timeout.
	 */
	public static final int TIMEOUT_MS = 1500 * 30;

	public static String requestText(String uri, String requestMethod,
			List<NameValuePair> params, boolean acceptGzip) {
		HttpURLConnection urlConnection = null;
		try {
			// Params are always appended as query-string parameters, whatever requestMethod is.
			// With null params the uri is used unchanged.
			if (params != null) {
				Uri.Builder builder = Uri.parse(uri)
						.buildUpon();
				for (NameValuePair param : params) {
					builder.appendQueryParameter(param.getName(), param.getValue());
				}
				uri = builder.toString();
			}
			URL url = new URL(uri);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod(requestMethod);
			urlConnection.setConnectTimeout(TIMEOUT_MS);
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			if (acceptGzip) {
				urlConnection.setRequestProperty("Accept-Encoding", "gzip");
			}
			urlConnection.connect();
			int respStatus = urlConnection.getResponseCode();
			switch (respStatus) {
			case 200:
				InputStream is = urlConnection.getInputStream();
				// Unlike getText, this match is case-sensitive, so only an exact "gzip" triggers
				// decompression.
				if ("gzip".equals(urlConnection.getContentEncoding())) {
					is = new GZIPInputStream(is);
				}
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				return sb.toString();
			default:
				Log.e("HttpClient.getText()", Integer.toString(respStatus));
				return null;
			}
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			return null;
		} finally {
			// Runs on every path, including the early returns and the exception path.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}
}
