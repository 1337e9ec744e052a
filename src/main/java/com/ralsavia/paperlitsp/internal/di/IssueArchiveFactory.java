/*
 * Supplies an IssueArchive to Dagger through the held AppModule's provideDownloadModel method. get
 * forwards to the static helper of the same name, so both paths share one null check.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.model.archive.IssueArchive;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IssueArchiveFactory implements Factory<IssueArchive> {

    private final AppModule module;

    public IssueArchiveFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public IssueArchive get() {
        // Each call asks the module again; this factory keeps nothing between calls.
        return provideDownloadModel(module);
    }

    public static IssueArchiveFactory create(AppModule module) {
        return new IssueArchiveFactory(module);
    }

    public static IssueArchive provideDownloadModel(AppModule instance) {
        // Throws NullPointerException with this message when the module returns null.
        return Preconditions.checkNotNull(instance.provideDownloadModel(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
