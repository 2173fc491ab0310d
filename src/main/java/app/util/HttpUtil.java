/*
 * Sends blocking HTTP requests with 15-second connect and read timeouts and returns the response
 * body joined into one string. httpGet appends the parameter string as a query and returns "" on
 * failure. httpPost sends the content as a UTF-8 body and returns null on failure. Both block the
 * calling thread, so they must not run on the Android main thread.
 */
package app.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public final class HttpUtil {
	
	public static String httpGet(String url, String param) {

		String result = "";
		BufferedReader in = null;

		try {

			// param is appended unchanged after "?", so an empty param still leaves a trailing
			// "?".
			url = url +"?" + param;

			URL realUrl = new URL(url);

			// No method is set, so the connection uses its default request method, GET.
			URLConnection connection = realUrl.openConnection();

			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

			connection.connect();

			Map<String, List<String>> map = connection.getHeaderFields();
			// Every response header is printed to standard output before the body is read.
			for (String key : map.keySet()) {
				System.out.println(key + "--->" + map.get(key));
			}

			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			String line;

			while ((line = in.readLine( )) != null) {
				// readLine strips line terminators, so a body of "a\nb" is returned as "ab".
				result += line;
			}
		} catch (Exception e) {
			// Lines read before an exception stay in result, so a partial body can be returned.
			System.out.println("发送GET请求出现异常！" + e);
			e.printStackTrace();
		} finally {
			try {

				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return result;
	}

	
	public static String httpPost(String urlParam, String content) {

		BufferedReader reader = null;

		BufferedOutputStream outputStream = null;

		String result = null;

		StringBuffer sbf = new StringBuffer();

		HttpURLConnection connection = null;

		try {

			URL url = new URL(urlParam);

			// Content-Length counts UTF-8 bytes, not characters. For example, two CJK characters
			// count as 6 bytes.
			byte[] bytes = content.getBytes("UTF-8");

			connection = (HttpURLConnection) url.openConnection();

			connection.setUseCaches(false);
			connection.setConnectTimeout(15000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setReadTimeout(15000);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));

			outputStream = new BufferedOutputStream(connection.getOutputStream());

			outputStream.write(bytes);
			outputStream.flush();

			// HttpURLConnection throws from getInputStream on a 4xx or 5xx status, so error
			// responses end in the catch and the method returns null.
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

			String temp;

			while ((temp = reader.readLine()) != null) {
				sbf.append(temp);
			}

			result = sbf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
			try {
				
				if (outputStream != null) {
					outputStream.close();
				}
				
				if (reader != null) {
					reader.close();
				}

			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
			if (connection != null) {
				// Disconnects only after both streams have been closed.
				connection.disconnect();
			}
		}

		return result;
	}
}
