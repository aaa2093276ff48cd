/*
 * Abstract AsyncTask base whose helpers send a request through HttpConnection to the fastest
 * server address. They decrypt the reply and parse its XML into maps with ResolveXmlTool.
 * Subclasses implement doInBackground, which runs off the main thread where these blocking helpers
 * can be called, and onPostExecute to use the result.
 */
package Net.IO;

import android.os.AsyncTask;
import android.util.Log;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.util.LogUtil;
import com.brasalix.util.Encrytool;
import com.brasalix.util.ResolveXmlTool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发送请求及处理返回的结果
 */
public abstract class SendDataAsyntask extends
		AsyncTask<Object, Process, ArrayList<HashMap<String, String>>> {
	private int timeOut;
	private int repeatNumber;
	private String fastIp;
	private String port;

	/**
	 * The fastest IP is read once here; port 8025, timeout 20000 and 4 repeats are passed to each
	 * HttpConnection.
	 */
	public SendDataAsyntask() {
		super();
		fastIp = GlobalVar.getFastestIP();
		port = String.format("%s", 8025);
		timeOut = 20000;
		repeatNumber = 4;
	}

	/**
	 * Affects only the encrypted send; the unencrypted send always uses 8026.
	 */
	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * 发送并获取数据，数据是进行了加密的
	 */
	public byte[] sendEncryDataAndGetServerData(byte[] data) {
		HttpConnection httpConnection = new HttpConnection(fastIp, port,
				timeOut, repeatNumber);
		// 加密
		byte[] encrySendData = Encrytool.encrypt_XML(data);
		byte[] serverData = new byte[] {};
		// 发送数据
		try {
			serverData = httpConnection.sendDataAndGetServerData(encrySendData);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.loge(this.getClass().getName(), e.getMessage());
		}
		// 解密
		byte[] unEncryServerData = Encrytool.unencrypt_XML(serverData);

		return unEncryServerData;
	}

	/**
	 * 不加密数据发送并取回服务器后台的资源
	 */
	public byte[] sendUnEncryDataAndGetServerData(byte[] data) {
		String resourcePort = "8026";
		HttpConnection httpConnection = new HttpConnection(fastIp, resourcePort,
				timeOut, repeatNumber);
		byte[] serverData = new byte[] {};
		// 发送未加密的数据
		try {
			serverData = httpConnection.sendDataAndGetServerData(data);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.loge(this.getClass().getName(), e.getMessage());
		}
		// 解密
		byte[] unEncryServerData = Encrytool.unencrypt_XML(serverData);

		return unEncryServerData;
	}

	/**
	 * 处理千寻的返回字节数据,只解析第一层
	 */
	public HashMap getModelTwoForDiscover(byte[] qianXunServerData) {
		// Decodes with the platform default charset. An empty reply returns null, while getHeadMap
		// and getBodyMap parse it without that check.
		String qianXun = new String(qianXunServerData);
		if (qianXun.length() == 0) {
			return null;
		}
		ResolveXmlTool resolve = new ResolveXmlTool(qianXun);

		return resolve.getModelTwoForDiscover();
	}

	/**
	 * 获取基本的头数据
	 */
	public HashMap<String, Object> getHeadMap(byte[] serverData) {
		String server = new String(serverData);
		ResolveXmlTool resolve = new ResolveXmlTool(server);
		return resolve.getHeadHashMap();
	}

	/**
	 * 获取返回数据的Body首层数据
	 */
	public HashMap<String, String> getBodyMap(byte[] serverData) {
		String server = new String(serverData);
		ResolveXmlTool resolve = new ResolveXmlTool(server);
		return resolve.getBodyModuleOneHashMap();
	}

	/**
	 * 获取返回数据的Body数据,解析一层
	 */
	public HashMap<String, String> getModelOneMap(byte[] serverData) {
		String server = new String(serverData);
		Log.d("接收回复", ":" + server);
		ResolveXmlTool resolve = new ResolveXmlTool(server);
		return resolve.getModelOneMap();
	}

	@Override
	protected abstract ArrayList<HashMap<String, String>> doInBackground(
			Object... params);// 在后台执行发送和处理数据,并最终返回处理的结果

	@Override
	protected abstract void onPostExecute(
			final ArrayList<HashMap<String, String>> result);// 后台运行完成时的处理

}
