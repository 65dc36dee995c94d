/*
 * Callback receiving two integer values, a message and a result.
 */
package com.elrebex.diary.api;

public interface ApiStatusListener {
    void onResult(int message, int result);
}
