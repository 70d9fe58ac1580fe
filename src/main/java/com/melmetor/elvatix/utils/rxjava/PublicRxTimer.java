/*
 * Wraps RxJava timers so callers get their ticks on the Android main thread through the RxAction
 * callback. The interval, timer and intervalRange methods all store their subscription in the
 * single mDisposable field. Starting a new timer on the same instance therefore replaces the
 * handle, and cancel stops only the latest one. timer disposes itself after its single tick,
 * intervalRange reports onComplete after its last value, and interval runs until cancel is called.
 */
package com.melmetor.elvatix.utils.rxjava;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * RxJava 计时器(定时器)
 */
public class PublicRxTimer {
    /**
     * Handle of the most recent subscription; it is null until a timer starts, and each later
     * start overwrites it.
     */
    private Disposable mDisposable;

    /**
     * 取消计时
     */
    public static void cancelRxTimer(PublicRxTimer rxTimer) {
        // Accepts null, so callers can cancel a timer field that was never created.
        if (rxTimer != null) {
            rxTimer.cancel();
        }
    }

    /**
     * 启动周期计时
     */
    public void interval(long milliSeconds, final RxAction rxAction) {
        // Fires 0 at once instead of waiting one period. Observable.interval counts from 0 too,
        // so its ticks are passed on one higher: 1 after milliSeconds, then 2, 3 and so on.
        rxAction.onNext(0L);

        // observeOn moves each tick to the main thread, so RxAction may touch views; the interval
        // itself counts on RxJava's computation scheduler.
        Observable.interval(milliSeconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Saved as soon as the subscription starts, before any tick, so cancel can
                        // stop it even before the first emission.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        rxAction.onNext(aLong + 1);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }


                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 取消订阅
     */
    public void cancel() {
        // The isDisposed check makes repeated cancel calls harmless, and nothing happens if no
        // timer was ever started.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * 定时器
     */
    public void timer(long milliSeconds, final RxAction rxAction) {
        // Emits a single value after milliSeconds, delivered on the main thread.
        Observable.timer(milliSeconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (rxAction != null) {
                            // aLong is always 0 here, because Observable.timer emits only that
                            // value.
                            rxAction.onNext(aLong);
                        }
                        // Disposes right after the single tick, so the handle is released without
                        // waiting for onComplete.
                        cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancel();
                    }


                    @Override
                    public void onComplete() {
                        cancel();
                    }
                });
    }

    /**
     * 定时器（按间隔发送数字序列）
     *
     * @param start       起始值N
     * @param count       发送总次数
     * @param initialDelay 开始发送数字时的事件间隔
     * @param period      之后的发送数字的时间间隔
     */
    public void intervalRange(final long start, long count, long initialDelay, long period, TimeUnit timeUnit, final RxAction rxAction) {
        // Emits start, start+1, ... for count values. For example, start 1 and count 5 give 1 to
        // 5: the first after initialDelay, the rest every period.
        mDisposable = Flowable.intervalRange(start, count, initialDelay, period, timeUnit)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Runs after observeOn, so each value arrives on the main thread; the
                        // empty subscribe() below only drives the chain, and its Disposable is
                        // what cancel disposes.
                        if (rxAction != null) {
                            rxAction.onNext(aLong);
                        }
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (rxAction != null) {
                            // Fires once, after the last of the count values has passed through
                            // doOnNext.
                            rxAction.onComplete();
                            cancel();
                        }
                    }
                })
                .subscribe();
    }

    /**
     * Callback shared by all three timers; only intervalRange ever calls onComplete.
     */
    public interface RxAction {

        void onNext(long number);

        void onComplete();

    }

}
