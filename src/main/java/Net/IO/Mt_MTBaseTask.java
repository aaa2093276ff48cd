/*
 * Runs one request to the server on top of HttpMTHandler and turns the reply into a list of string
 * maps for subclasses. A constructor builds the encrypted XML payload from a Parameter and fixes
 * the send type. exc then picks the port, resolves the host if needed and connects. Replies are
 * decoded, checked for a login error and handed to doResult. Failures and used-up retries hand
 * over an empty list instead. init must be called first, because getApplication throws without it.
 */
package Net.IO;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.util.ErrorDealUtils;
import com.brasalix.hyd.util.LogUtil;
import com.brasalix.hyd.util.MyBytesReader;
import com.brasalix.util.DealXml;
import com.brasalix.util.Encrytool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import wen.ddsjw.mhd.R;

public abstract class Mt_MTBaseTask extends HttpMTHandler {
	@Override
	public void onDownloadProgress(int all,int down) {
	}

	@Override
	public void onUploadProgress(int all,int up) {
	}

	/**
	 * Shared by all tasks; set through init and read for the timeout toast and the login
	 * broadcast.
	 */
	private static Application application;

	/**
	 * 取消了业务
	 */
	private boolean canceled;

	/**
	 * 服务器数据转换回来的数据 ArrayList<HashMap<String, String>>
	 */
	public abstract void onResult(ArrayList<HashMap<String, String>> result);

	/**
	 * Types 0 and 1 send XML-encrypted payloads to port 8025, and type 1 expects a status-prefixed
	 * byte reply. Type 3 uses port 8026 and only the file-path constructor sets it.
	 */
	public static final int SEND_DEFULTE = 0;
	public static final int SEND_FOR_BYTES = 1;
	public static final int SEND_WHITH_RES = 3;

	/**
	 * 发送的类型。
	 */
	private int sendType;

	public void cancel() {
		canceled = true;
	}

	/** 初始时间 */
	public static final int THE_TIMEOUT_NUM = 20000;

	public static void init(Application app) {
		application = app;
	}

	public static Application getApplication() {
		if (application == null) {
			throw new RuntimeException("don't initted application");
		}
		return application;
	}

	/**
	 * 默认标志为false,如果是true那么，先执行反射，再调onResult。
	 */
	protected boolean backHandlerFrist;

	public void setBackHandlerFrist(boolean backHandlerFrist) {
		this.backHandlerFrist = backHandlerFrist;
	}

	private BackHandler backHandler;

	protected Parameter pa;

	public Mt_MTBaseTask(Parameter parameter, int sendType) {
		// Any other value, SEND_WHITH_RES included, falls back to SEND_DEFULTE.
		if (sendType != SEND_DEFULTE && sendType != SEND_FOR_BYTES) {
			sendType = SEND_DEFULTE;
		}
		this.sendType = sendType;
		this.pa = parameter;
		String str = parameter.toXml(2);
		System.out.println(str);
		byte[] sendData = parameter.toXml(2).getBytes();
		sendData = Encrytool.encrypt_XML(sendData);
		this.setSendData(sendData);
	}

	/**
	 * 发送请求数据及资源文件，请求数据按资源文件的长度加密。
	 */
	public Mt_MTBaseTask(Parameter parameter, String filePath) {
		// 不经过压缩，原始数据直接加密。
		this.sendType = SEND_WHITH_RES;
		this.pa = parameter;
		byte[] sendData = parameter.toXml(2).getBytes();
		InputStream input = null;
		int resLen = 0;
		// The resource length comes from available() on the file; if the file cannot be opened,
		// resLen stays 0 and is still used for encryption.
		try {
			input = new FileInputStream(filePath);
			resLen = input.available();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		// If encryption throws, the plain XML bytes stay as the send data.
		try {
			sendData = Encrytool.encrypt_resouce(sendData, resLen);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.setSendFilePath(filePath);
		this.setSendData(sendData);
	}

	@Override
	public void onDownDataComplete(byte[] readted) {
		ArrayList<HashMap<String, String>> result = null;
		// A null reply counts as status -1 and any non-zero status gives an empty list. With
		// status 0 the rest is decoded, so a 10-byte reply passes 9 bytes to bytes2ary.
		if (sendType == SEND_FOR_BYTES) {
			try {
				int status = (readted == null) ? -1 : readted[0];
				if (status != 0) {
					result = new ArrayList<HashMap<String, String>>();
				} else {
					byte[] serverData = new byte[readted.length - 1];
					System.arraycopy(readted, 1, serverData, 0,
							serverData.length);
					result = MyBytesReader.bytes2ary(serverData,
							GlobalVar.hiydapp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 解密。
			readted = Encrytool.unencrypt_XML(readted);
			DealXml dx = null;

			// Other types decrypt the whole reply and parse it as UTF-8 XML.
			try {
				dx = new DealXml(new String(readted, "utf-8"));
				result = dx.getres();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// A failed decode leaves result null, so receivers always get a non-null list.
		if (result == null) {
			result = new ArrayList<HashMap<String, String>>();
		}
		// Runs before doResult, so the login broadcast still fires for a canceled task.
		checkErro(result);
		doResult(result);
	}

	// / 与服务器端不通，可能Service出现了问题
	@Override
	public void onFaile(int errorType) {
		// Error type 2 counts as success when the bytes read equal the announced content length.
		if (errorType == 2) {
			LogUtil.logi("MhdInet", "getContentLength:" + getContentLength
					+ "   getLengthCount:" + getLengthCount);
			if (getContentLength == getLengthCount) {
				onDownDataComplete(gettedData);
				return;
			}
		}
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		doResult(result);
	}

	/**
	 * 把结果交给onResult和backHandler；backHandlerFrist为true且有backHandler时只交给backHandler。<br>
	 * 业务已取消时不做任何处理。
	 */
	private void doResult(ArrayList<HashMap<String, String>> result) {
		if (canceled) {
			return;
		}

		if (backHandlerFrist) {
			if (backHandler != null) {
				backHandler.startBack(this, result);
			} else {
				onResult(result);
			}
		} else {
			onResult(result);
			if (backHandler != null) {
				backHandler.startBack(this, result);
			}
		}

	}

	public void exc() {
		// Resource uploads use 8026; both XML types use 8025.
		int port = 8025;
		switch (sendType) {
		case SEND_DEFULTE: {
			port = 8025;
			break;
		}
		case SEND_FOR_BYTES: {
			port = 8025;
			break;
		}
		case SEND_WHITH_RES: {
			port = 8026;
			break;
		}
		default:
			break;
		}
		final int pt = port;


		// A host name is resolved once off the main thread and cached in dnsip; later calls on
		// this task connect to the cached address.
		if (GlobalVar.getFastestIP().equals("www.appserver.example")) {
			if (dnsip == null) {
				// 域名先在后台解析成IP，再连接
				new AsyncTask<Object, Object, Object>() {

					@Override
					protected Object doInBackground(Object... arg0) {

						try {
							InetAddress addr = InetAddress.getByName("www.appserver.example");

							if (null != addr) {
								String str = addr.toString();

								int start = str.indexOf("/");

								dnsip = str.substring(start + 1, str.length());

							}

						} catch (UnknownHostException e) {
							e.printStackTrace();

						}
						return null;
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);

						// If resolution failed, dnsip stays null and the task connects by host
						// name.
						if (dnsip != null) {
							connect(dnsip, pt, THE_TIMEOUT_NUM);
						} else {
							connect(GlobalVar.getFastestIP(), pt, THE_TIMEOUT_NUM);
						}
					}

				}.execute("");
			} else {
				connect(dnsip, pt, THE_TIMEOUT_NUM);
			}
		}else {
			connect(GlobalVar.getFastestIP(), port, THE_TIMEOUT_NUM);
		}
		
	}

	public void setBackHandler(BackHandler backHandler) {
		this.backHandler = backHandler;
	}

	private String dnsip;

	/**
	 * 超时回调
	 */
	@Override
	public void timeout() {

		// With the default of 2, a request is tried up to three times before an empty result and a
		// toast.
		if (redoCount <= 0) {
			LogUtil.logi(this.getClass().getName()+"MhdInet", "redoCount:" + redoCount);
			ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
			doResult(result);
			Toast.makeText(getApplication(), R.string.net_not_well, Toast.LENGTH_SHORT).show();
		}else {
			redoCount--;
			ErrorDealUtils.netWorkExeption();

			// The payload is rebuilt from pa after reset and before exc resends it.
			reset();

			doTypeData();

			exc();
			LogUtil.logi("MhdInet", "redoCount:"+redoCount+"reset---exc()");
		}
	}

	/**
	 * 超时后重试的次数,默认是2
	 */
	private int redoCount = 2;

	public void setRedoCount(int redoCount) {
		this.redoCount = redoCount;
	}

	/**
	 * 将发送的数据分一下。
	 */
	protected void doTypeData() {
		byte[] sendData = null;
		// Built as the constructors do; in resource mode the file length is read again, and an
		// unreadable file gives 0.
		if (sendType == SEND_DEFULTE || sendType == SEND_FOR_BYTES) {
			sendData = pa.toXml(2).getBytes();

			sendData = Encrytool.encrypt_XML(sendData);
			this.setSendData(sendData);

		} else if (sendType == SEND_WHITH_RES) {

			sendData = pa.toXml(2).getBytes();
			InputStream input = null;
			int resLen = 0;
			try {
				input = new FileInputStream(getSendFilePath());
				resLen = input.available();
			} catch (Exception e) {
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
					}
				}
			}
			try {
				sendData = Encrytool.encrypt_resouce(sendData, resLen);
			} catch (Exception e) {
				e.printStackTrace();
			}

			this.setSendData(sendData);

		}

	}

	/**
	 * Only the first row is read, using err before p1; a value of -11 sends the login_action
	 * broadcast through the Application from init.
	 */
	public void checkErro(ArrayList<HashMap<String, String>> results) {
		if (results != null) {
			if (!results.isEmpty()) {
				Map<String, String> result = results.get(0);
				String erro = "";
				if (result.containsKey("err")) {
					erro = result.get("err");
				} else if (result.containsKey("p1")) {
					erro = result.get("p1");
				}
				// 服务器返回-11时发出登录广播。
				if ("-11".equals(erro)) {
					Intent intent = new Intent("login_action");
					getApplication().sendBroadcast(intent);
				}
			}
		}
	}

	public boolean isCanceled() {
		return canceled;
	}
}
