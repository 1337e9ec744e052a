/*
 * Builds BitmapCache instances for dependency injection: each get() or provide() call asks the
 * three held providers for an application, a resource cache and a bitmap task queue and passes
 * them to a new BitmapCache. create() is a static shortcut for the constructor.
 */
package com.ralsavia.paperlitsp.internal.utils.imageloader;

import dagger.internal.Factory;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.bitmap.task.BitmapTaskQueue;
import com.ralsavia.reader.util.cache.ResourceCache;
import javax.inject.Provider;

public final class BitmapCacheFactory implements Factory<BitmapCache> {
	
private final Provider<SPApplication> applicationProvider;
	
	private final Provider<ResourceCache> fileLoaderProvider;
	
	private final Provider<BitmapTaskQueue> requestQueueProvider;
	
	public BitmapCacheFactory(Provider<SPApplication> applicationProvider, Provider<ResourceCache> fileLoaderProvider, Provider<BitmapTaskQueue> requestQueueProvider) {
		this.applicationProvider = applicationProvider;
		this.fileLoaderProvider = fileLoaderProvider;
		this.requestQueueProvider = requestQueueProvider;
	}

	@Override
	public BitmapCache get() {
		return provide();
	}

	/**
	 * Returns a new BitmapCache on every call; whether its arguments are shared between calls
	 * depends on what the providers return.
	 */
	public BitmapCache provide() {
		return new BitmapCache(applicationProvider.get(), fileLoaderProvider.get(), requestQueueProvider.get());
	}
	
	public static BitmapCacheFactory create(Provider<SPApplication> applicationProvider, Provider<ResourceCache> fileLoaderProvider, Provider<BitmapTaskQueue> requestQueueProvider) {
		return new BitmapCacheFactory(applicationProvider, fileLoaderProvider, requestQueueProvider);
	}

}
