/*
 * Base Observer that ignores subscription and completion and sends any error to the log.
 * Subclasses only need onNext, and a failing stream still has an onError that handles it.
 */
package com.melmetor.elvatix.utils.rxjava;

import com.melmetor.elvatix.utils.Logs;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 子类只需实现 onNext，出错时记录日志
 */
public abstract class MyObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Logs.e("MyObserver onError", e);
    }

    @Override
    public void onComplete() {
    }
}
