/*
 * Runs one server request as an AsyncTask. The constructor turns the Parameter into XML and passes
 * it through Encrytool. doInBackground POSTs it to GlobalVar.getFastestIP(), trying up to three
 * times, turns the reply into a list of string maps and checks it for code -11. onPostExecute then
 * hands the list to the subclass's onResult on the UI thread. Upload and download progress go as
 * Process objects through publishProgress to onUploadProgress and onDownloadProgress. An optional
 * BackHandler processes the same result on a background thread, before or after onResult as
 * backHandlerFrist says.
 */
package Net.IO;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;

import com.brasalix.hyd.common.GlobalExecute;
import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.util.ErrorDealUtils;
import com.brasalix.hyd.util.LogUtil;
import com.brasalix.hyd.util.MyBytesReader;
import com.brasalix.util.DealXml;
import com.brasalix.util.Encrytool;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 此类的作用是提供异步网络请求的服务
 * 用exc()直接执行任务
 * 关于网络请求后数据的处理：
 * 重写onResult(ArrayList<HashMap<String, String>> ress)在ui线程处理数据
 * 如果需要在后台线程处理数据，那么需要调用setBackHandler(BackHandler h)方法设置具体处理的类
 * 调用setBackHandlerFrist(true)时先在后台线程处理，再在ui线程调用onResult
 * 如果不调用setBackHandlerFrist(boolean b)的话，那么默认为false，先在ui线程调用onResult，再在后台线程处理
 */

public abstract class MTBaseTask extends AsyncTask<Object, Process, ArrayList<HashMap<String, String>>> {
    /**
     * Send modes. SEND_DEFULTE replies are XML. SEND_FOR_BYTES replies are a status byte followed
     * by a binary table. SEND_WHITH_RES streams a file after the header and goes to port 8026.
     * Only the constructors set the mode.
     */
    public static final int SEND_DEFULTE = 0;
    public static final int SEND_FOR_BYTES = 1;
    public static final int SEND_WHITH_RES = 3;
    /**
     * Connect timeout and read timeout in milliseconds, 20000 = 20 s, applied to each attempt.
     */
    public static final int THE_TIMEOUT_NUM = 1000 * 20;
    /**
     * Static, so every task shares the one set by init().
     */
    private static Application application;
    private int sendType;
    /**
     * The request bytes after Encrytool. For file uploads this is only the header; doSend streams
     * the file body from filePath.
     */
    private byte[] sendData;
    private byte[] receiveData;
    /**
     * Total sent as Content-Length: the header bytes plus, for uploads, the file size measured in
     * the constructor.
     */
    private int sendDataLen;
    private BackHandler backHandler;
    private String filePath;
    protected Parameter pa;
    /**
     * When true, the BackHandler runs inside doInBackground before onPostExecute. When false, it
     * is queued to operation_threadpool after onResult.
     */
    protected boolean backHandlerFrist;

    /**
     * cancel(true) lets AsyncTask interrupt the worker thread; a cancelled task gets onCancelled
     * instead of onPostExecute.
     */
    public void cancel() {
        cancel(true);
    }

    public static void init(Application app) {
        application = app;
    }

    /**
     * Throws instead of returning null when init() was never called.
     */
    public static Application getApplication() {
        if (application == null) {
            throw new RuntimeException("don't initted application");
        }
        return application;
    }

    public void setBackHandlerFrist(boolean b) {
        this.backHandlerFrist = b;
    }

    /**
     * Any mode other than SEND_DEFULTE or SEND_FOR_BYTES becomes SEND_DEFULTE, so only the file
     * constructor can set SEND_WHITH_RES. The XML is built once here, so changes made to pa
     * afterwards are not sent.
     */
    public MTBaseTask(Parameter pa, int sendType) {
        if (sendType == SEND_DEFULTE || sendType == SEND_FOR_BYTES) {
            this.sendType = sendType;
        } else {
            this.sendType = SEND_DEFULTE;
        }
        this.pa = pa;
        sendData = pa.toXml(2).getBytes();
        sendData = Encrytool.encrypt_XML(sendData);
        sendDataLen = sendData.length;
    }

    //需要处理文件传输的构造函数
    public MTBaseTask(Parameter pa, String filePath) {
        sendType = SEND_WHITH_RES;
        this.pa = pa;
        sendData = pa.toXml(2).getBytes();
        InputStream in = null;
        int len = 0;
        try {
            in = new FileInputStream(filePath);
            // available() on the FileInputStream is taken as the file size. It feeds both
            // encrypt_resouce and Content-Length, and stays 0 if the file cannot be opened.
            len = in.available();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.logw(LogUtil.getLineInfo(), e.getMessage());
                }
            }
        }
        // If encrypt_resouce throws, sendData keeps the plain XML bytes from toXml.
        try {
            sendData = Encrytool.encrypt_resouce(sendData, len);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Content-Length covers header plus file body; for example, a 200-byte header and a
        // 5000-byte file give 5200.
        sendDataLen = sendData.length + len;
        this.filePath = filePath;
    }

    //返回的数据是否处理在后台
    @Override
    protected void onPostExecute(final ArrayList<HashMap<String, String>> result) {
        // Default order: onResult on the UI thread first, then the BackHandler on
        // operation_threadpool. With backHandlerFrist true the handler already ran in
        // doInBackground, so only onResult is left.
        if (!backHandlerFrist) {//先在ui线程处理，再交给后台线程处理
            onResult(result);
            if (backHandler != null) {
                // The handler gets the same list object onResult received, so changes onResult
                // made to it are visible to the handler.
                HiydApplication.operation_threadpool.execute(new Runnable() {
                    @Override
                    public void run() {
                        backHandler.doResultInBack(result);
                    }
                });
            }
        } else {
            onResult(result);
        }
    }

    @Override
    protected ArrayList<HashMap<String, String>> doInBackground(Object... params) {
        // Port 8025 for ordinary requests, 8026 for file uploads.
        String ip = GlobalVar.getFastestIP();
        int port = 8025;
        if (sendType == SEND_WHITH_RES) {
            port = 8026;
        }
        // Up to three attempts. A successful doSend breaks out of the loop; only the third failure
        // calls ErrorDealUtils.serverOverTimeException.
        int repeat = 3;
        for (int i = 0; i < repeat; i++) {
            try {
                // Cleared before each try, so receiveData is non-null only after a doSend that
                // finished.
                receiveData = null;
                doSend(ip, port);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                if (i == repeat - 1) {
                    ErrorDealUtils.serverOverTimeException();
                }
            }
        }
        // If parsing fails, res stays null here and is replaced by an empty list below, so
        // onPostExecute always passes a list to onResult.
        ArrayList<HashMap<String, String>> res = null;
        if (receiveData != null) {
            if (sendType == SEND_FOR_BYTES) {
                try {
                    // The first byte is a status code. Anything but 0 gives an empty result. For
                    // 0, the rest is decoded: a 101-byte reply hands a 100-byte body to
                    // MyBytesReader.bytes2ary.
                    byte code = receiveData == null ? -1 : receiveData[0];
                    if (code != 0) {
                        res = new ArrayList<HashMap<String, String>>();
                    } else {
                        byte[] b = new byte[receiveData.length - 1];
                        System.arraycopy(receiveData, 1, b, 0, b.length);
                        res = MyBytesReader.bytes2ary(b, GlobalVar.hiydapp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //把接受到的数据后解密
                receiveData = Encrytool.unencrypt_XML(receiveData);
                try {
                    // The decoded bytes are read as UTF-8 and logged in full before DealXml turns
                    // them into rows.
                    String s = new String(receiveData, "utf-8");
                    LogUtil.logw(MTBaseTask.this.getClass().getName(), "收到服务器回应协议||s=" + s);
                    DealXml dx = new DealXml(s);
                    res = dx.getres();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (res == null) {
                res = new ArrayList<HashMap<String, String>>();
            }
            // Runs on the worker thread, so a -11 code sends the login broadcast before the result
            // reaches the UI.
            checkErro(res);
            // The early BackHandler pass, still on the worker thread and before onPostExecute.
            if (backHandlerFrist && backHandler != null)
                backHandler.doResultInBack(res);
        } else {
            // No reply after all attempts gives an empty list, and checkErro is skipped.
            res = new ArrayList<HashMap<String, String>>();
        }
        return res;
    }

    protected void doTypeData() {
        //子类可重写，默认为空
    }

    /**
     * Opens a new HttpURLConnection for each attempt and POSTs the body. It throws on any I/O
     * error or a non-200 status so that doInBackground can retry. On success the whole reply is
     * left in receiveData.
     */
    private void doSend(String ip, int port) throws Exception {
        InputStream in = null;
        URL url = new URL("http://" + ip + ":" + port);
        HttpURLConnection conn;
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(THE_TIMEOUT_NUM);
        conn.setReadTimeout(THE_TIMEOUT_NUM);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", " xml; charset=utf-8");
        // The declared length must match the bytes written below: sendDataLen for plain requests,
        // header plus file for uploads.
        conn.addRequestProperty("Content-Length", String.valueOf(sendDataLen));
        OutputStream out = conn.getOutputStream();
        // Upload: the header goes out one byte at a time with progress every 1024 bytes, then the
        // file in 1 KB chunks with progress after each chunk. s is the running count of bytes
        // written.
        if (sendType == SEND_WHITH_RES) {
            int s = 0;
            for (int i = 0; i < this.sendData.length; i++) {
                out.write(this.sendData[i]);
                s = i + 1;
                if (s % 1024 == 0) {
                    publishPro(1, sendDataLen, i);
                }
            }
            in = new FileInputStream(filePath);
            byte[] b = new byte[1024];
            int len = -1;
            while ((len = in.read(b)) != -1) {
                out.write(b, 0, len);
                s += len;
                publishPro(1, sendDataLen, s);
            }
            in.close();
        } else {
            // Writes sendDataLen bytes, which equals sendData.length in these modes. Progress is
            // published at every 1024th index, then once more with the full count.
            for (int i = 0, count1 = sendDataLen; i < count1; i++) {
                out.write(this.sendData[i]);
                if (i % 1024 == 0) {
                    publishPro(1, sendDataLen, i);
                }
            }
            publishPro(1, sendDataLen, sendDataLen);
        }
        // Closing the output ends the request body before getResponseCode waits for the status
        // line.
        out.flush();
        out.close();

        // A non-200 status reports a network error and throws, which counts as one failed attempt
        // in the retry loop.
        if (200 != conn.getResponseCode()) {
            ErrorDealUtils.netWorkExeption();
            throw new Exception("网络错误");
        }

        in = conn.getInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // getContentLength is -1 when the server sends no length, and that -1 is passed on as the
        // download total.
        int ContentLen = conn.getContentLength();
        int count = 0;
        byte[] b = new byte[1024];
        int len = -1;
        // Reads in 1 KB chunks until end of stream and publishes the running byte count after each
        // chunk.
        while (-1 != (len = in.read(b))) {
            baos.write(b, 0, len);
            count += len;
            publishPro(2, ContentLen, count);
        }
        receiveData = baos.toByteArray();

        in.close();
        baos.close();
    }

    //子类要是需要处理返回的数据那么需要调用这个方法
    public void setBackHandler(BackHandler backHandler) {
        this.backHandler = backHandler;
    }

    /**
     * Wraps one progress step; publishProgress delivers it to onProgressUpdate on the UI thread.
     * Type 1 is upload, type 2 is download.
     */
    private void publishPro(int type, int count, int current) {
        Process p = new Process();
        p.type = type;
        p.count = count;
        p.current = current;
        publishProgress(p);
    }

    @Override
    protected void onProgressUpdate(Process... values) {
        // Only the first value is read; every publishProgress call in this class sends exactly
        // one.
        Process p = values[0];
        if (p.type == 1) {
            onUploadProgress(p.count, p.current);
        } else if (p.type == 2) {
            onDownloadProgress(p.count, p.current);
        } else if (p.type == 3) {
            LogUtil.logw(LogUtil.getLineInfo(), "onProgressUpdate");
        }
    }

    /**
     * Runs on GlobalExecute's five-thread pool, so up to five tasks run at once. doInBackground
     * ignores the single argument.
     */
    public void exc() {
        executeOnExecutor(GlobalExecute.OPERATION_EXECUTOR, "");
    }

    /**
     * By default this only logs. all can be -1 when the reply carries no Content-Length.
     */
    public void onDownloadProgress(int all, int cur) {
        LogUtil.logw(LogUtil.getLineInfo(), all + "|cur=" + cur);
    }

    public void onUploadProgress(int all, int cur) {
    }

    //子类处理返回的数据
    public abstract void onResult(ArrayList<HashMap<String, String>> ress);

    /**
     * Looks only at the first row. The code comes from err, or from p1 when err is absent. -11
     * sends login_action, which HiydApplication answers by clearing the saved session and opening
     * the login screen. Null or empty input does nothing.
     */
    public void checkErro(ArrayList<HashMap<String, String>> ress) {
        if (ress == null || ress.isEmpty()) {
            return;
        }
        Map<String, String> map = ress.get(0);
        String err = "";
        if (map.containsKey("err")) {
            err = map.get("err");
        } else if (map.containsKey("p1")) {
            err = map.get("p1");
        }
        if ("-11".equals(err)) {
            Intent i = new Intent("login_action");
            getApplication().sendBroadcast(i);
        }
    }
}
