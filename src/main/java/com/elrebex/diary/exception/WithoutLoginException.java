package com.elrebex.diary.exception;

import java.io.IOException;

/**
 * Thrown by the auth client's interceptor when a request that needs a login is made while no user
 * is logged in. It is an IOException so that OkHttp hands it to the call's error path.
 */
public class WithoutLoginException extends IOException {

    public WithoutLoginException() {
        super("not logged in");
    }
}
