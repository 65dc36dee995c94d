package com.elrebex.diary.api;

/**
 * The name the Kotlin views use for the API client: the same DiaryApiClient instance.
 */
public class Api {

    public static DiaryApiClient getInstance() {
        return DiaryApiClient.getInstance();
    }
}
