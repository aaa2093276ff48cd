package Net.IO;

import com.brasalix.hyd.util.ErrorDealUtils;
import com.brasalix.hyd.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnection {
	// IP地址
	private String ipDress;
	// 端口
	private String port;
	// 超时时间
	private int timeOut;
	// 重复发送的次数
	private int repeatNumber;

	public HttpConnection(String ipDress,String port,int timeOut,int repeatNumber){
		super();
		this.ipDress = ipDress;
		this.port = port;
		this.timeOut = timeOut;
		this.repeatNumber  = repeatNumber;
	}

	// 发送数据并且接收服务器的数据
	public byte[] sendDataAndGetServerData(byte[] sendData) throws Exception{
		HttpURLConnection conn;
		URL url = new URL(String.format("http://%s:%s", ipDress,port));
		conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(timeOut);
		conn.setReadTimeout(timeOut);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", " xml; charset=utf-8");
		conn.addRequestProperty("Content-Length",String.valueOf(sendData.length));
		// Getting the output stream opens the connection, so the method and headers must be set
		// before this line, because they can no longer change afterwards.
		OutputStream out = conn.getOutputStream();
		//尝试发送多少次请求
		for (int i=0;i<repeatNumber;i++) {
			try {
				out.write(sendData);
				break;
			} catch (Exception e) {
				LogUtil.loge(getClass().getName(), e.getMessage());
				//最后一次尝试都发送不过去
				if (i == repeatNumber - 1){
					ErrorDealUtils.serverOverTimeException();
				}
			}
		}
		out.close();

		// getResponseCode sends the request and waits for the status, and any status other than
		// 200 is reported and then thrown.
		if (200 != conn.getResponseCode()){
			ErrorDealUtils.netWorkExeption();
			throw new Exception("网络错误");
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int ContentLen = conn.getContentLength();
		int count = 0;
		byte[] b = new byte[1024];
		int len = -1;
		// Reads in 1024-byte chunks until the end of the stream, so the result does not rely on
		// the Content-Length header.
		while (-1 != (len = in.read(b))) {
			baos.write(b, 0, len);
			count += len;
		}
		return baos.toByteArray();
	}
}
