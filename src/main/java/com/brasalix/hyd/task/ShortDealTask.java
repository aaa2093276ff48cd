/*
 * Runs one request over Net.IO.HttpDeal in an AsyncTask: the background thread sends the bytes
 * with the given address, port, timeout and repeat count, decrypts the reply and hands its text to
 * doInBack, and the map that returns is passed with the stored context to onPost on the main
 * thread.
 */
package com.brasalix.hyd.task;

import Net.IO.HttpDeal;

import android.content.Context;
import android.os.AsyncTask;

import com.brasalix.util.Encrytool;

import java.util.HashMap;

public abstract class ShortDealTask extends
        AsyncTask<Object, Net.IO.Process, HashMap<String, String>> {
    private byte[] sendBytes;
    private String IP;
    private int PORT, TIMEOUT, REPEATNUMBER;
    private Context context;

    public ShortDealTask(Context context, int port, String ip, int timeOut,
                         int repeatNumber, byte[] bytes) {
        this.PORT = port;
        this.IP = ip;
        this.TIMEOUT = timeOut;
        this.REPEATNUMBER = repeatNumber;
        this.sendBytes = bytes;
        this.context = context;
    }

    @Override
    protected HashMap<String, String> doInBackground(Object... params) {
        byte[] bytes = HttpDeal.sendByteArrayForRespons(sendBytes, IP, PORT, TIMEOUT,
                REPEATNUMBER);
        byte[] unEncryServerData = Encrytool.unencrypt_XML(bytes);
        // Decodes with the platform default charset.
        String serverStr = new String(unEncryServerData);
        return doInBack(serverStr);
    }

    /**
     * Subclasses parse the reply here, still on the background thread.
     */
    protected abstract HashMap<String, String> doInBack(String serverStr);

    @Override
    protected void onPostExecute(HashMap<String, String> hashMap) {
        onPost(hashMap, context);
    }

    protected abstract void onPost(HashMap<String, String> hashMap,
                                   Context context);

}
