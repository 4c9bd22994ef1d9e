/*
 * RxJava Observer adapter that forwards each emitted item to onResponse. The subscription, error
 * and completion hooks do nothing here, so a subclass must override onError to react to failures
 * and onSubscribe to keep the Disposable.
 */
package com.calradex.android.speakout.model;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

public abstract class HttpResult<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T response) {
        onResponse(response);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }

    /**
     * 请求成功
     */
    public abstract void onResponse(T response);

}
