/*
 * Adapts RxJava's Observer to two callbacks: each emitted value goes to onSuccess and any error
 * goes to onFail. Because onComplete does nothing, a stream that completes without emitting calls
 * neither one.
 */
package com.dalneno.guessprice.update.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 更新接口的观察者
 * <p>onNext 交给 onSuccess，onError 交给 onFail；订阅与完成不需处理。</p>
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T value) {
        onSuccess(value);
    }

    @Override
    public void onError(Throwable e) {
        onFail(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T value);

    public abstract void onFail(Throwable e);
}
