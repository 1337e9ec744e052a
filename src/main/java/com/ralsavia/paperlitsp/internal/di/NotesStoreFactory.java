/*
 * Supplies a NotesStore to Dagger by calling provideNotesStore on the held AppModule. get forwards
 * to the static method, so code holding only a module receives the same checked result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.model.notes.storage.NotesStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotesStoreFactory implements Factory<NotesStore> {

    private final AppModule module;

    public NotesStoreFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public NotesStore get() {
        // Each call reaches the module again, with no caching in this factory.
        return provideNotesStore(module);
    }

    public static NotesStoreFactory create(AppModule module) {
        return new NotesStoreFactory(module);
    }

    public static NotesStore provideNotesStore(AppModule instance) {
        // Throws NullPointerException with this message when the module returns null.
        return Preconditions.checkNotNull(instance.provideNotesStore(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
