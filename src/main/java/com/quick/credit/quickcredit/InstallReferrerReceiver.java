/*
 * Reports the install referrer to a backend once per install. onReceive reads the "referrer" extra
 * and calls reportReferrer only while the "isFirst" flag in the "loginUser" preferences is false,
 * then sets it to true. reportReferrer serializes the referrer and device identifiers to JSON,
 * sends it Base64-encoded together with an upper-case MD5 hex of the same JSON as a form POST, and
 * returns before the request completes. The prefs field is read from MyApplication.context when
 * the receiver is constructed, so that context must already be set.
 */
package com.quick.credit.quickcredit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.quick.credit.quickcredit.application.MyApplication;
import com.quick.credit.quickcredit.util.Base64Utils;
import com.quick.credit.quickcredit.util.DeviceIds;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @name:InstallReferrerReceiver
 * 目的:首次收到安装广播时上送referrer
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    //获取到SharedPreferences
    public SharedPreferences prefs = MyApplication.context.getSharedPreferences("loginUser", Context.MODE_PRIVATE);
    // 数据的存储Editor
    public SharedPreferences.Editor prefsEditor = prefs.edit();


    /**
     * Always returns ""; the only exceptions it throws come from setting up the MD5 digest or
     * encoding bytes, never from the network call.
     */
    public static String reportReferrer(final String param) throws Exception {

        Map<Object, Object> data = new HashMap<Object, Object>();
        data.put("imei", MyApplication.getDeviceId());
        data.put("referrer", param);
        // google渠道添加refer
        data.put("referrerParam", param);

        // The same referrer goes into both "referrer" and "referrerParam".
        data.put("vestId", "350");
        data.put("vestName", "Quick Credit");
        // 添加渠道
        data.put("channel", MyApplication.channel);
        data.put("esid", DeviceIds.getEsid());
        data.put("anid", DeviceIds.getAnid());
        data.put("gaid", DeviceIds.getGaid());


        // Both JSON strings are built from the same map, so the Base64 text and the MD5 digest
        // cover identical content.
        String strBase64 = Base64Utils.encode(new JSONObject(data).toString());
        String dataJson = new JSONObject(data).toString();
        StringBuffer md5Str = new StringBuffer();
        MessageDigest digest;

        byte[] resultByteArray;

        //java.security.NoSuchAlgorithmException
        digest = java.security.MessageDigest.getInstance("MD5");
        //可选的，再次调用该方法前调用reset方法恢到初始化状
        digest.reset();
        //java.io.UnsupportedEncodingException
        digest.update(dataJson.getBytes("UTF-8"));

        //获得摘要
        resultByteArray = digest.digest();


//        第一步，建立摘要器MessageDigest，可以使用的摘要算法包括MD5, SHA-1等等。
//        第二步，对摘要器初始化reset()
//        第三步，用摘要器处理数据 update()
//        第四步，完成摘要计算 digest()
//        第五步，摘要数据转换为字符串toHexString()

        //摘要转十六进制字符串
        for (int i = 0; i < resultByteArray.length; i++) {
            // Pads single-digit bytes: 0x05 gives "5", which is written as "05", so the result is
            // always 32 hex characters before upper-casing.
            if (Integer.toHexString(0xFF & resultByteArray[i]).length() == 1) {
                md5Str.append("0").append(Integer.toHexString(0xFF & resultByteArray[i]));
            } else {
                //返回字符串表示的整数参数的无符号整数值
                md5Str.append(Integer.toHexString(0xFF & resultByteArray[i]));
            }
        }
        //转大写
        String md5_android = md5Str.toString().toUpperCase();

        OkHttpClient client = new OkHttpClient.Builder().build();
        FormBody formBody = new FormBody.Builder()
                .add("base64_android", strBase64)
                .add("md5_android", md5_android).build();
        Request request = new Request.Builder()
                .url("https://www.loanservice.example/api/market/installReferrer")
                .method("POST", formBody).build();


        // enqueue runs the call on OkHttp's worker thread, and this method returns immediately.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure, isFirst is reset to false, so a later broadcast reports
                // again.
                MyApplication.context.getSharedPreferences("loginUser", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).apply();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response is closed without reading the body; the outcome is not checked.
                response.close();
            }
        });

        return "";
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String referrer = extras.getString("referrer");
                // A missing flag counts as false, so the first broadcast always reports.
                boolean isFirstChannelLogger = prefs.getBoolean("isFirst", false);
                if (!isFirstChannelLogger) {
                    // 上送渠道号
                    reportReferrer(referrer);
                    // Set right after the request is queued, before its result is known; if
                    // reportReferrer throws, the catch below skips this line and the flag stays
                    // false.
                    prefsEditor.putBoolean("isFirst", true);
                    prefsEditor.commit();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
