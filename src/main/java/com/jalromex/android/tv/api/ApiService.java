package com.jalromex.android.tv.api;

/**
 * Interface of API service
 */
public interface ApiService {
}
