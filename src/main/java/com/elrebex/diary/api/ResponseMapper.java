package com.elrebex.diary.api;

import rx.Subscriber;

/**
 * Subscriber for fire-and-forget requests: the result is dropped and an error is only printed.
 */
public class ResponseMapper extends Subscriber<Object> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(Object o) {
    }
}
