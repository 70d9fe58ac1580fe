/*
 * Supplies a transformer for compose(): the source subscribes on RxJava's io scheduler, and every
 * downstream callback runs on the Android main thread, so observers may touch views. A new
 * transformer is built on each call.
 */
package com.melmetor.elvatix.utils.rxjava;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求在 io 线程，结果在主线程
 */
public class RxUtils<T> {
    public <R> ObservableTransformer<R, R> io_main() {
        return new ObservableTransformer<R, R>() {
            @Override
            public ObservableSource<R> apply(Observable<R> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
