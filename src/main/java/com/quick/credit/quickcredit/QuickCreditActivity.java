/*
 * Start screen. It shows a splash image, then after three seconds loads the service's web page in
 * a WebView. Page scripts talk to the app through two JavaScript bridges: "android" returns the
 * channel, opens the about screen and launches URLs, and "imei" logs events and returns a
 * device-id string. Lifecycle events are logged to the backend through a main-thread Handler fed
 * by timers. logEvent builds the payload and uploadEventLog sends it through the attached
 * presenter. If no advertising id is stored yet, one is fetched in the background and saved into
 * DeviceIds.
 */
package com.quick.credit.quickcredit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.mvp.library.base.BaseActivity;
import com.android.mvp.library.http.HttpUtils;
import com.facebook.appevents.AppEventsLogger;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.quick.credit.quickcredit.application.MyApplication;
import com.quick.credit.quickcredit.presenter.EventLogCallback;
import com.quick.credit.quickcredit.presenter.QuickCreditPresenter;
import com.quick.credit.quickcredit.util.Base64Utils;
import com.quick.credit.quickcredit.util.DeviceIds;
import com.quick.credit.quickcredit.view.QuickCreditView;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @name:QuickCreditActivity
 * 目的:起始界面
 */
public class QuickCreditActivity extends BaseActivity<QuickCreditView, QuickCreditPresenter> implements QuickCreditView {

    /**
     * Static, so it is shared by every instance; it is overwritten each time initView runs.
     */
    public static String deviceId;


    public WebView webView;
    public ProgressBar progressBar;
    public TextView loadingText;

    public AppEventsLogger logger = AppEventsLogger.newLogger(null);
    /**
     * Message codes the handler maps to backend event names.
     */
    private static final int EVENT_ACTIVITY_BEGIN = 10;//activity开始
    private static final int EVENT_WEBVIEW_BEGIN = 20;//webveiw开始
    private static final int EVENT_WELCOME_BEGIN = 30;//开始显示欢迎信息
    private static final int EVENT_WELCOME_END = 40;//结束显示欢迎信息
    /**
     * Delay in milliseconds used by every timer below.
     */
    public long welcomeDelay = 200;
    // 返回键不再后退时的页面地址
    public String currentUrl = "";
    public boolean loadingEnabled = true;
    public ImageView splashImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }


    //初始化View
    @Override
    public void initView() {
        deviceId = getDeviceId();

        // 关闭滑动返回
        if (ParallaxHelper.instance == null) {
            ParallaxHelper.instance = new ParallaxHelper();
        }
        ParallaxBackLayout layout = ParallaxHelper.getParallaxBackLayout(this, false);
        if (layout != null) {
            layout.setEnableGesture(false);
        }
        // Attached here because uploadEventLog reads the presenter, and the first timer fires 200
        // ms later.
        attachPresenter(new QuickCreditPresenter());
        //判断GAID
        if (TextUtils.isEmpty(DeviceIds.getGaid())) {
            // Runs only when no advertising id is stored yet; AdvertisingIdTask saves it when
            // found.
            new AdvertisingIdTask().execute(getApplicationContext());
        }
        //对控件的定义
        webView = findViewById(R.id.id_web);
        progressBar = findViewById(R.id.progressBar);
        loadingText = findViewById(R.id.loading_text);

        RelativeLayout splashLayout = findViewById(R.id.splash_layout);
        splashImage = findViewById(R.id.splash_image);

        // Each Timer runs on its own thread and only posts a message. handler is an instance field
        // initialized at construction on the main thread, so the logging itself runs on the main
        // thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(EVENT_ACTIVITY_BEGIN);
            }
        }, welcomeDelay);

        Timer timer2 = new Timer();
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(EVENT_WELCOME_BEGIN);
            }
        }, welcomeDelay);

        //设置界面（setting）
        WebSettings webSettings = webView.getSettings();
        //默认是不加载JS的，所以web页面不具备js交互能力。
        // 在一些复杂应用中需要web与本地交互，需要对webview 进行相应的配置，现在我们先改变这个属性，让其支持JS；
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件。 若为false,则该WebView不可缩放
        webSettings.setBuiltInZoomControls(true);
        //使用宽视口
        webSettings.setUseWideViewPort(true);
        //计算WebView加载画面的时候屏幕的实际情况
        webSettings.setLoadWithOverviewMode(true);
        //不显示缩放控件
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        //Android 5.0以上默认不支持Mixed Content,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Exposed to page scripts as window.android.
        webView.addJavascriptInterface(new ChannelJsInterface(this), "android");
        webView.setWebChromeClient(new QuickChromeClient(this));
        //启用DOM存储
        webView.getSettings().setDomStorageEnabled(true);
        //最大容量
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        //允许访问文件
        webView.getSettings().setAllowFileAccess(true);
        //关闭 Application Caches 功能
        webView.getSettings().setAppCacheEnabled(false);
        // Exposed to page scripts as window.imei.
        webView.addJavascriptInterface(new ImeiJsInterface(), "imei");

        webView.setWebViewClient(new QuickWebViewClient(this));

        //添加下载监听
        webView.setDownloadListener(new QuickDownloadListener(this));

        // After 3000 ms on the main thread, the splash is hidden and the page starts loading.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashImage.setVisibility(View.GONE);
                webView.loadUrl("https://www.loanservice.example");
                Timer timer0 = new Timer();
                timer0.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Sent another welcomeDelay after this timer fires, so welcome_end is
                        // logged roughly 3400 ms after initView.
                        handler.sendEmptyMessageDelayed(EVENT_WELCOME_END, welcomeDelay);
                    }
                }, welcomeDelay);
                logger.logEvent("event_pv_welcome", null);
                MyApplication.analytics.logEvent("event_pv_welcome", null);

            }
        }, 3000);


    }

    /**
     * @return String
     * 获取到imei
     */
    public String getDeviceId() {
        return MyApplication.getDeviceId();
    }


    @Override
    public void initData() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate already set the layout, bound views and ran initView; ButterKnife binds
        // this activity a second time here.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }


    /**
     * 处理统计事件消息
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Timers may still post after onDestroy has removed pending messages; isAlive drops
            // those late messages.
            if (isAlive) {
                switch (msg.what) {
                    case EVENT_ACTIVITY_BEGIN:
                        logEvent("event_activity_begin", null);
                        break;
                    case EVENT_WEBVIEW_BEGIN:
                        logEvent("event_webview_begin", null);
                        break;
                    case EVENT_WELCOME_BEGIN:
                        logEvent("event_welcome_begin", null);
                        break;
                    case EVENT_WELCOME_END:
                        logEvent("event_welcome_end", null);
                        break;
                }
            }
            // Returning false lets the Handler continue its normal dispatch of the message.
            return false;
        }
    });

    public boolean isAlive = true;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isAlive = false;
        // Removes all pending messages and the delayed splash Runnable, so the page load does not
        // run after destruction.
        handler.removeCallbacksAndMessages(null);
        webView.destroy();
    }


    /**
     * 接受硬件（键盘）事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history only while the page's original URL differs from
        // currentUrl; otherwise the activity's default back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            if (!webView.getOriginalUrl().equals(currentUrl)) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    public final void logEvent(String eventName, String eventParams) {
        // Each call creates its own formatter, so calls from the JavaScript bridge thread and the
        // main thread share no formatter.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

        Map<Object, Object> map = new HashMap<>();
        map.put("vestId", "350");
        map.put("versionCode", MyApplication.versionCode);
        map.put("device", MyApplication.getDeviceId());
        map.put("eventName", eventName);
        map.put("versionName", MyApplication.versionName);
        // 添加渠道
        map.put("channel", MyApplication.channel);
        // With no params, the event carries the current Asia/Shanghai time as "yyyy-MM-dd
        // HH:mm:ss".
        if (eventParams == null) {
            map.put("eventParams", simpleDateFormat.format(new Date()));
        } else {
            map.put("eventParams", eventParams);
        }

        map.put("esid", DeviceIds.getEsid());
        map.put("gaid", DeviceIds.getGaid());
        map.put("anid", DeviceIds.getAnid());
        map.put("newOld", DeviceIds.getNewOld());


        uploadEventLog(map);
    }


    /**
     * Any failure while encoding or posting is printed and dropped; the caller is not told.
     */
    public void uploadEventLog(Map data) {
        Map<String, String> map = new HashMap<>();
        try {
            // The map is serialized twice, but both serializations come from the same unchanged
            // map, so the Base64 text and the lower-case MD5 describe the same JSON.
            String strBase64 = Base64Utils.encode(new JSONObject(data).toString());
            String md5_android = md5(new JSONObject(data).toString());
            map.put("base64_android", strBase64);
            map.put("md5_android", md5_android);

            QuickCreditPresenter presenter = getPresenter();
            // presenter.view is this activity, and EventLogCallback receives the presenter's
            // response.
            HttpUtils.post(presenter.view, "https://www.loanservice.example/api/market/insertAppEventLog", map, new EventLogCallback(presenter));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Methods a page script calls through window.imei; the WebView runs them off the UI thread.
     */
    public class ImeiJsInterface {
        @JavascriptInterface
        public String getMyEvent(String name, String params) {
            //事件参数
            Bundle param = new Bundle();
            Map<String, Object> map = new HashMap<>();

            String strParam = "";
            if (name != null && !"".equals(name)) {

                // A script that passes JavaScript undefined arrives as the string "undefined",
                // which is treated like no params.
                if (params != null && !"undefined".equals(params)) {
                    map = parseJson(params);
                    strParam = "";
                    if (map != null) {
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            param.putString(entry.getKey() + "", entry.getValue() + "");
                            // strParam keeps only the value of the last entry in HashMap iteration
                            // order: params {"t":"5"} give bundle t="5" and strParam "5".
                            strParam = entry.getValue() + "";
                        }
                    }
                }
                // Only this event name is also sent to the backend, and only this one gets the
                // uuid key in the analytics bundle.
                if ("event_loading_completed".equals(name)) {
                    logEvent("event_loading_completed", strParam);
                    param.putString("uuid", DeviceIds.getEsid());
                }

                MyApplication.analytics.logEvent(name, param);
            }

            // Returns "success" even when the name is empty and nothing is logged.
            return "success";
        }

        /**
         * 字符串解析成map键值对
         *
         * @param str
         */
        public Map<String, Object> parseJson(String str) {
            // Returns null on malformed JSON, and getMyEvent then logs an empty bundle; values
            // keep their JSON types until converted to strings by the caller.
            Map<String, Object> maps = null;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(str);
                Iterator<String> it = jsonObject.keys();
                maps = new HashMap<String, Object>();
                String key;
                while (it.hasNext()) {
                    key = it.next();
                    maps.put(key, jsonObject.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return maps;
        }

        //@JavascriptInterface ：这个是addJavascriptInterface提供的一个api,当使用webview调用这个函数的时候即可调用后面的代码。
        @JavascriptInterface
        public String getMyImei() {
            // Five fields separated by "###", with "null" for each empty one: an empty anid gives
            // "E###null###G###N###D".
            StringBuffer imei = new StringBuffer();
            //需要判空
            if (!TextUtils.isEmpty(DeviceIds.getEsid())) {
                imei.append(DeviceIds.getEsid());
            } else {
                imei.append("null");
            }
            imei.append("###");
            if (!TextUtils.isEmpty(DeviceIds.getAnid())) {
                imei.append(DeviceIds.getAnid());
            } else {
                imei.append("null");
            }
            imei.append("###");
            if (!TextUtils.isEmpty(DeviceIds.getGaid())) {
                imei.append(DeviceIds.getGaid());
            } else {
                imei.append("null");
            }
            imei.append("###");
            if (!TextUtils.isEmpty(DeviceIds.getNewOld())) {
                imei.append(DeviceIds.getNewOld());
            } else {
                imei.append("null");
            }
            imei.append("###");

            //返回Device id
            imei.append(MyApplication.getDeviceId());
            return imei.toString();
        }

    }

    /**
     * Methods a page script calls through window.android.
     */
    public class ChannelJsInterface {
        public Context context;

        public ChannelJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String getChannel() {
            return MyApplication.channel;
        }

        //跳转不同的界面（AboutActivity）
        @JavascriptInterface
        public void opentAbout() {
            // Started straight from the bridge thread without switching to the UI thread.
            Intent intent = new Intent(QuickCreditActivity.this, AboutActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void launchBrowser(final String url) {
            // Bridge calls arrive off the UI thread, so the intent is started on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // URLs not starting with "http" are ignored; Play Store app links go to
                    // openStoreOrUrl, and anything else opens with ACTION_VIEW.
                    if (url != null && url.startsWith("http")) {
                        if (url.contains("https://play.google.com/store/apps")) {
                            openStoreOrUrl(context, url);
                        } else {
                            final Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }

    }


    /**
     * @param data
     * @return
     * @代码功能 md5加密
     */
    public String md5(String data) {
        StringBuffer md5Str = new StringBuffer();
        MessageDigest digest = null;

        byte[] resultByteArray;

        //java.security.NoSuchAlgorithmException
        try {
            // Lower-case hex, unlike the upper-case digest the install-referrer report sends.
            digest = java.security.MessageDigest.getInstance("MD5");
            //可选的，再次调用该方法前调用reset方法恢到初始化状
            digest.reset();
            //java.io.UnsupportedEncodingException
            digest.update(data.getBytes("UTF-8"));

        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //获得摘要
        resultByteArray = digest.digest();


//        第一步，建立摘要器MessageDigest，可以使用的摘要算法包括MD5, SHA-1等等。
//        第二步，对摘要器初始化reset()
//        第三步，用摘要器处理数据 update()
//        第四步，完成摘要计算 digest()
//        第五步，摘要数据转换为字符串toHexString()

        //摘要转十六进制字符串
        for (int i = 0; i < resultByteArray.length; i++) {
            // Pads single-digit bytes: 0x0a gives "a", which becomes "0a", so the output is always
            // 32 characters.
            if (Integer.toHexString(0xFF & resultByteArray[i]).length() == 1) {
                md5Str.append("0").append(Integer.toHexString(0xFF & resultByteArray[i]));
            } else {
                //返回字符串表示的整数参数的无符号整数值
                md5Str.append(Integer.toHexString(0xFF & resultByteArray[i]));
            }
        }
        //返回摘要字符串
        return md5Str.toString();
    }


    /**
     * Raw AsyncTask: params[0] must be a Context, and the result is the advertising id string or
     * null.
     */
    public class AdvertisingIdTask extends AsyncTask {
        //父类的doInBackground()是一个抽象方法，子类必须重写此方法，否则报错。
        @Override
        public Object doInBackground(Object[] params) {
            //接受到上下文
            Context context = (Context) params[0];
            // getAdvertisingIdInfo blocks, so it runs here on the worker thread; any failure
            // leaves info null.
            AdvertisingIdClient.Info info = null;
            try {
                //注意放在异步线程中处理
                info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (Exception e) {
            }

            String gaid = null;
            try {
                gaid = (info != null) ? info.getId() : null;
            } catch (Exception e) {
            }
            return gaid;
        }

        @Override
        public void onPostExecute(Object result) {
            /**
             * result为doInBackground()的返回值，
             * 需要将其类型强转成doInBackground()返回值的类型。
             */
            String gaid = (String) result;
            // Runs on the main thread. A null or empty id leaves DeviceIds and its preferences
            // unchanged; otherwise both the in-memory field and "ADVERTISING_ID" are updated.
            if (!TextUtils.isEmpty(gaid)) {
                DeviceIds.advertisingId = gaid;
                SharedPreferences.Editor editor = DeviceIds.preferences.edit();
                editor.putString("ADVERTISING_ID", DeviceIds.advertisingId);
                editor.apply();
            }
        }
    }


    /**
     * Tries the Play Store app first, then any app that can view the plain URL; if neither
     * resolves, nothing happens.
     */
    public void openStoreOrUrl(Context context, String url) {
        try {
            //优先用Google Play打开
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url.replace("https://play.google.com/store/apps", "market:/")));
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse(url));
                if (intent1.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent1);
                }
            }
        } catch (ActivityNotFoundException e) {
        }
    }

}
