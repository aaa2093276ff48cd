package Net.IO;

import com.brasalix.hyd.util.ErrorDealUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class HttpDeal {
	public static byte[] sendByteArrayForRespons(byte[] sendByte,
			String IPDress, int port, int bootOutTime, int sumSendTime) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL("http://" + IPDress + ":"
					+ port).openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		}
		configurationProperty(conn, bootOutTime);
		sendByteArray(conn, sendByte, sumSendTime);
		
		return getResponseData(conn);
	}

	/**
	 * Returns null on a non-200 status or any read error, because the exception thrown here is
	 * caught just below. Callers see only the null, after the error handler has run.
	 */
	private static byte[] getResponseData(HttpURLConnection conn) {
		try{
			if (200 != conn.getResponseCode()) {
				ErrorDealUtils.netWorkExeption();
				throw new Exception("网络错误");
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int ContentLen = conn.getContentLength();
			byte[] b = new byte[1024];
			int len = -1;
			while (-1 != (len = in.read(b))) {
				baos.write(b, 0, len);
			}
			return baos.toByteArray();
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	private static void sendByteArray(HttpURLConnection conn, byte[] sendByte,
			int sumSendTime) {
		final String CONTENT_LENGTH = "Content-Length";
		int length = sendByte.length;
		// Content-Length has to be added before getOutputStream below, since request headers are
		// fixed once the connection is opened.
		conn.addRequestProperty(CONTENT_LENGTH, String.valueOf(length));
		OutputStream out = null;
		try {
			out = conn.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stops at the first successful write, and the timeout handler runs only when the last of
		// the sumSendTime attempts fails. For example, sumSendTime 2 gives at most two writes.
		for (int i = 0; i < sumSendTime; i++) {
			try {
				assert out != null;
				out.write(sendByte);
				break;
			} catch (Exception e) {
				e.printStackTrace();
				if (i == sumSendTime - 1) {
					ErrorDealUtils.serverOverTimeException();
				}
			}
		}
		try {
			if (out != null)
				out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void configurationProperty(HttpURLConnection conn,
			int bootOutTime) {
		final String POST = "POST";
		final String sendTypeKey = "Content-Type";
		final String sendTypeValue = " xml; charset=utf-8";
		// The same value, in milliseconds, limits both connecting and each read.
		conn.setConnectTimeout(bootOutTime);
		conn.setReadTimeout(bootOutTime);
		try {
			conn.setRequestMethod(POST);
		} catch (ProtocolException e) {
			e.printStackTrace();
		}
		conn.setDoOutput(true);
		conn.setRequestProperty(sendTypeKey, sendTypeValue);
	}
}
