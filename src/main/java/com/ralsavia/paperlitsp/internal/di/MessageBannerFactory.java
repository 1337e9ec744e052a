/*
 * Supplies a MessageBanner to Dagger by calling provideMessageBanner on the AppModule given at
 * construction. get forwards to the static helper, so the module's result is null-checked on
 * either path.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.view.component.MessageBanner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MessageBannerFactory implements Factory<MessageBanner> {

    private final AppModule module;

    public MessageBannerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public MessageBanner get() {
        // No instance is kept here, so each call asks the module afresh.
        return provideMessageBanner(module);
    }

    public static MessageBannerFactory create(AppModule module) {
        return new MessageBannerFactory(module);
    }

    public static MessageBanner provideMessageBanner(AppModule instance) {
        // A null from the module becomes a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideMessageBanner(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
