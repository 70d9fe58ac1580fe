/*
 * Shows a debug screen that gathers app and device details into a map, renders them as
 * pretty-printed JSON in a text view, and lets the user share that text or close the screen.
 * onCreate fills the map with package, signature and build fields, renders once, then starts an IP
 * lookup. That lookup adds its result to the map on the main thread and renders again.
 * Subscriptions are held in a composite container and cleared in onDestroy, so a late network
 * reply does not reach a finished activity.
 */
package com.melmetor.elvatix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import com.melmetor.elvatix.utils.GsonUtils;
import com.melmetor.elvatix.utils.Logs;
import com.melmetor.elvatix.utils.ResourcesUtils;
import com.melmetor.elvatix.utils.Util;
import com.melmetor.elvatix.utils.rxjava.MyObserver;

import java.util.LinkedHashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 调试界面
 */
public class DebuggingActivity extends Activity implements View.OnClickListener {
    private Button butExit, butShare;
    private TextView tvInfo;
    /**
     * LinkedHashMap keeps keys in put order, so the JSON lists app fields first, then device
     * fields, and the IP entry last once it arrives.
     */
    LinkedHashMap<String, Object> infoMap = new LinkedHashMap<>();
    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * 查询ip信息
     */
    private void getIP() {
        // The page fetch runs on the io scheduler through subscribeOn, and the result comes back
        // on the main thread because reText touches a view.
        Observable
                .just("https://myip.ipip.net")
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String url) throws Exception {
                        Document document = Jsoup
                                .connect(url)
                                .ignoreContentType(true)
                                .get();
                        // Only the page's text content is kept; Jsoup's text() drops the markup.
                        String info = document.text();
                        return Observable.just(info);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        // Putting the same key again replaces the earlier value, so the map never
                        // holds more than one IP entry.
                        infoMap.put("IP Info", s);
                        reText();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Adding the Disposable here lets onDestroy cancel a request that is still
                        // in flight.
                        disposable.add(d);
                    }
                });
    }

    /**
     * 格式化文字
     */
    private void reText() {
        // The map is serialized with Gson and then reformatted; onClick builds the share text the
        // same way, so the shared text matches what is shown.
        String info = GsonUtils.toPrettyFormat(GsonUtils.gson.toJson(infoMap));
        tvInfo.setText(info);
    }

    /**
     * 页面事件跳转回调
     */
    @Override
    public void onClick(View view) {
        // Buttons are matched by comparing the clicked view's id with the ids of the stored button
        // fields.
        int id = view.getId();
        if (id == butExit.getId())
            finish();
        else if (id == butShare.getId()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, GsonUtils.toPrettyFormat(GsonUtils.gson.toJson(infoMap)));
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, "分享到"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(ResourcesUtils.layout(DebuggingActivity.this, "jjy_merge_debugging_layout"));
        tvInfo = findViewById(ResourcesUtils.id(this, "tv_info"));
        butShare = findViewById(ResourcesUtils.id(this, "but_share"));
        butExit = findViewById(ResourcesUtils.id(this, "but_exit"));
        butShare.setOnClickListener(this);
        butExit.setOnClickListener(this);
        infoMap.put("版本号", Util.getPackageVersionCode(DebuggingActivity.this));
        infoMap.put("版本名", Util.getPackageVersionName(DebuggingActivity.this));
        infoMap.put("包名", getPackageName());
        infoMap.put("游戏名", Util.getAppName(DebuggingActivity.this));
        infoMap.put("AppMD5", Util.getSignatureMD5(DebuggingActivity.this));

        infoMap.put("品牌", android.os.Build.MANUFACTURER);
        infoMap.put("型号", android.os.Build.MODEL);
        infoMap.put("系统名称", "ANDROID " + android.os.Build.VERSION.RELEASE);
        infoMap.put("系统版本", android.os.Build.VERSION.SDK_INT);
        // The first render shows local data at once; the IP field appears later, when getIP
        // delivers.
        reText();
        getIP();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logs.i("DebuggingActivity onDestroy");
        // clear() disposes every subscription held so far.
        disposable.clear();
    }
}
