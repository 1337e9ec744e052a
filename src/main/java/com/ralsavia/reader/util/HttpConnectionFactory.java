package com.ralsavia.reader.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.RalsaviaAppState;
import com.ralsavia.reader.util.cache.DownloadRequest;
import com.ralsavia.reader.util.logging.Logger;

/**
 * Provides HTTP URL connections carrying the Ralsavia headers and opens their
 * input streams, unzipping gzip encoded responses
 *
 */
public class HttpConnectionFactory {

	/**
	 * Given the URL including the protocol it returns an HTTP URL Connection
	 * having the Ralsavia headers and timeouts
	 *
	 * @param aStrURL
	 *            The URL to get the connection to, including the protocol (HTTP
	 *            or HTTPS)
	 * @return The HTTP URL connection
	 */
	public HttpURLConnection openConnection(final String aStrURL)
			throws IOException {
		URL tmpUrl = null;
		try {
			tmpUrl = new URL(aStrURL);
			// The cast fails for non-HTTP schemes such as file:, which surfaces as the
			// ClassCastException below.
			final HttpURLConnection tmpUrlCon = (HttpURLConnection) tmpUrl
					.openConnection();
			// timeout
			tmpUrlCon.setConnectTimeout(60000);
			// Both timeouts are 60000 ms, i.e. 60 seconds each.
			tmpUrlCon.setReadTimeout(60000);
			tmpUrlCon.setAllowUserInteraction(false);

			// Diagnostics are read on every call, so the headers reflect app state when the
			// connection is opened.
			final JSONObject json = RalsaviaAppState.getInstance()
					.getDiagnosticsJson();

			// Set HTTP User Agent headers
			tmpUrlCon.addRequestProperty("X-Ralsavia-Bundle-Id", RalsaviaUtilities.getEncodedJsonValue(json, "bundleIdStore"));
			tmpUrlCon.addRequestProperty("X-Ralsavia-Bundle-Version", RalsaviaUtilities.getEncodedJsonValue(json, "bundleVersion"));
			tmpUrlCon.addRequestProperty("X-Ralsavia-Bundle-Name", RalsaviaUtilities.getEncodedJsonValue(json, "bundleName"));
			tmpUrlCon.addRequestProperty("X-Ralsavia-System-Name", RalsaviaUtilities.getEncodedJsonValue(json, "systemName"));
			tmpUrlCon.addRequestProperty("X-Ralsavia-System-Version", RalsaviaUtilities.getEncodedJsonValue(json, "systemVersion"));
			tmpUrlCon.addRequestProperty("X-Ralsavia-Device-Brand", RalsaviaUtilities.getEncodedJsonValue(json, "deviceBrand"));
			tmpUrlCon.addRequestProperty("X-Ralsavia-Device-Model", RalsaviaUtilities.getEncodedJsonValue(json, "deviceModel"));
			tmpUrlCon.addRequestProperty("X-Ralsavia-Device-Type", RalsaviaUtilities.getEncodedJsonValue(json, "deviceType"));
			// Width and height joined with x, e.g. 1080 and 1920 give 1080x1920.
			tmpUrlCon.addRequestProperty("X-Ralsavia-Device-Screen", RalsaviaUtilities.getEncodedJsonValue(json, "screenWidth") + "x" + RalsaviaUtilities.getEncodedJsonValue(json, "screenHeight"));
			tmpUrlCon.addRequestProperty("X-Ralsavia-Device-Id", RalsaviaUtilities.getEncodedJsonValue(json, "deviceId"));
			tmpUrlCon.addRequestProperty("X-Ralsavia-Network-Type", RalsaviaUtilities.getEncodedJsonValue(json, "networkType"));
			tmpUrlCon.addRequestProperty("X-Ralsavia-Network-Operator", RalsaviaUtilities.getEncodedJsonValue(json, "networkOperator"));

			// Only openStream() undoes this; reading getInputStream() directly yields the
			// compressed bytes.
			tmpUrlCon.setRequestProperty("Accept-Encoding", "gzip");

			tmpUrlCon.setRequestProperty("User-Agent",
					RalsaviaUtilities.getEncodedJsonValue(json, "webViewUserAgent"));

			//Add auth header
			addAuthHeader(tmpUrlCon, json);

			// Logs only the User-Agent, not the other headers.
			Logger.debug("HttpUrlConnectionUtils.getNewConnection - created new connection [ "
					+ tmpUrlCon.getRequestProperty("User-Agent") + " ]");

			return tmpUrlCon;
		} catch (final ClassCastException cce) {
			throw new IOException(
					"The given HTTP url is not valid or malformed: " + aStrURL,
					cce);
		} catch (Exception e) {
			// Malformed URLs and diagnostics failures are rewrapped too, so callers only ever see
			// IOException.
			throw new IOException(
					"Exception processing the following HTTP url: " + aStrURL,
					e);
		}
	}

	private void addAuthHeader(HttpURLConnection tmpUrlCon, JSONObject diagnostic){
		String authToken = RalsaviaAppState.getStringOrEmpty(diagnostic, "authToken");

		// No token means no Authorization header at all.
		if(!StringUtils.isEmpty(authToken)){
			tmpUrlCon.setRequestProperty("Authorization", "Bearer " + authToken);
		}
	}

	/**
	 * Opens the input stream of the given connection, unzipping it when the response is gzip encoded
	 * @param tmpUrlCon the original connection
	 * @param lDecryptOutConnection not used
	 * @return the input stream of the connection
	 * @throws IOException
	 */
	private InputStream getInputStreamWithGzip(final HttpURLConnection tmpUrlCon, final HttpURLConnection lDecryptOutConnection)
			throws IOException {
		// Compared exactly and case-sensitively against gzip; any other encoding is returned as
		// is.
		String tmpStrContentEncoding = tmpUrlCon
				.getHeaderField("Content-Encoding");
		// Throws IOException for HTTP error statuses instead of returning the error body.
		InputStream tmpInStrSource = tmpUrlCon.getInputStream();
		final boolean tIsCompressed = ((tmpStrContentEncoding != null) && tmpStrContentEncoding
				.equals("gzip"));

		// GZIPInputStream reads the gzip header when constructed, so a body that is not gzip fails
		// here.
		return tIsCompressed ? new GZIPInputStream(tmpInStrSource)
				: tmpInStrSource;
	}

	public InputStream openStream(final DownloadRequest aDownloadRequest) throws IOException {
		return getInputStreamWithGzip(aDownloadRequest.openConnection(), aDownloadRequest.getDecryptConnection());
	}

	public InputStream openStream(final HttpURLConnection urlCon) throws IOException {
		return getInputStreamWithGzip(urlCon, null);
	}
}
