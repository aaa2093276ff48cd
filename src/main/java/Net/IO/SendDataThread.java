/*
 * A Thread carrying the same send and parse helpers as SendDataAsyntask, always on port 8025
 * because it has no setPort. getNeedDiscoverDataSource flattens parsed discover entries into one
 * string map each.
 */
package Net.IO;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.util.LogUtil;
import com.brasalix.util.Encrytool;
import com.brasalix.util.ResolveXmlTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SendDataThread extends Thread {
	private int timeOut;
	private int repeatNumber;
	private String fastIp;
	private String port;

	/**
	 * Same defaults as SendDataAsyntask; fastIp is read once here.
	 */
	public SendDataThread() {
		super();
		fastIp = GlobalVar.getFastestIP();
		port = String.format("%s", 8025);
		timeOut = 20000;
		repeatNumber = 4;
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
	 * 处理千寻的返回字节数据,只解析第一层
	 */
	public HashMap getModelTwoForDiscover(byte[] qianXunServerData) {
		String qianXun = new String(qianXunServerData);
		LogUtil.logd("收到协议", qianXun);
		if (qianXun.length() == 0) {

			return null;
		}
		ResolveXmlTool resolve = new ResolveXmlTool(qianXun);
		
		return resolve.getModelTwoForDiscover();
	}
	
	/**
	 * 处理千寻的返回字节数据,只解析第一层
	 */
	public HashMap getModeOneMap(byte[] QianxunServerData) {
		String server=new String(QianxunServerData);
		LogUtil.logd("收到协议", server);
		// An empty reply returns null instead of being parsed.
		if (server.length() == 0) {

			return null;
		}
		ResolveXmlTool resolve=new ResolveXmlTool(server);
		return resolve.getModelOneMap();
		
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
	 * 从需要订阅数据中获取数据源
	 */
	public ArrayList<HashMap<String, String>> getNeedDiscoverDataSource(
			List<? extends HashMap> discoverData) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		// Each entry needs String values for cov, h1, sno and f and a non-empty twoLayerList whose
		// first element supplies det. An entry without these throws and ends the loop.
		for (HashMap<String, Object> map : discoverData) {
			String cov = (String) map.get("cov");
			String h1 = (String) map.get("h1");
			String sno = (String) map.get("sno");
			String f = (String) map.get("f");
			String det = (String) ((List<HashMap<String, Object>>) map
					.get("twoLayerList")).get(0).get("det");
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("cov", cov);
			hashMap.put("h1", h1);
			hashMap.put("det", det);
			hashMap.put("f", f);
			hashMap.put("sno", sno);
			result.add(hashMap);
		}
		return result;
	}
}
