/*
 * Callback that receives a request's parsed result rows on a background thread.
 */
package Net.IO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 在后台线程处理请求返回的数据
 */
public abstract class BackHandler {
	public abstract void doResultInBack(ArrayList<HashMap<String, String>> result);
}
