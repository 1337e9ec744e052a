/*
 * Dagger-style factory that builds a ConfigurationManager from six injected providers. The static
 * create wraps the providers in a factory. The instance create, and get, which delegates to it,
 * take one value from each provider and pass them to the manager's constructor.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConfigurationManagerFactory implements Factory {
   private final Provider<AppConfiguration> configurationProvider;

   private final Provider<RalsaviaApi> apiServiceProvider;

   private final Provider<IssueRepository> databaseProvider;

   private final Provider<TaskExecutor> executorProvider;

   private final Provider<TaskRunner> cacheProvider;

   private final Provider<ConfigurationView> viewProvider;

   /**
    * Returns Object because the raw Factory interface is implemented without a type argument.
    */
   @Override
   public Object get() {
     return create();
   }

   public ConfigurationManagerFactory(Provider<AppConfiguration> configurationProvider,
       Provider<RalsaviaApi> apiServiceProvider, Provider<IssueRepository> databaseProvider,
       Provider<TaskExecutor> executorProvider, Provider<TaskRunner> cacheProvider,
       Provider<ConfigurationView> viewProvider) {
     this.configurationProvider = configurationProvider;
     this.apiServiceProvider = apiServiceProvider;
     this.databaseProvider = databaseProvider;
     this.executorProvider = executorProvider;
     this.cacheProvider = cacheProvider;
     this.viewProvider = viewProvider;
   }

   /**
    * Each call asks every provider anew, so whether managers share dependencies depends on how
    * those providers are scoped. The argument order must match the ConfigurationManager
    * constructor.
    */
   public ConfigurationManager create() {
     return new ConfigurationManager(
         configurationProvider.get(),
         apiServiceProvider.get(),
         databaseProvider.get(),
         executorProvider.get(),
         cacheProvider.get(),
         viewProvider.get()
     );
   }

   /**
    * This overload is static and takes providers, so callers can get a factory without calling the
    * constructor.
    */
   public static ConfigurationManagerFactory create(Provider<AppConfiguration> configurationProvider,
       Provider<RalsaviaApi> apiServiceProvider, Provider<IssueRepository> databaseProvider,
       Provider<TaskExecutor> executorProvider, Provider<TaskRunner> cacheProvider,
       Provider<ConfigurationView> viewProvider) {
     return new ConfigurationManagerFactory(configurationProvider, apiServiceProvider,
         databaseProvider, executorProvider, cacheProvider, viewProvider);
   }
}
