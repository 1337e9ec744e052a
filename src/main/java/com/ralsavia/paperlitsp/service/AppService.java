package com.ralsavia.paperlitsp.service;

/**
 * Application-wide service bound by {@link com.ralsavia.paperlitsp.internal.di.AppModule}.
 */
public interface AppService {
}
