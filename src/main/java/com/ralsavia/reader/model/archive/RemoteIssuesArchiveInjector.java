package com.ralsavia.reader.model.archive;

/**
 * Sets the injected fields of a {@link RemoteIssuesArchive}.
 */
public final class RemoteIssuesArchiveInjector {

    private RemoteIssuesArchiveInjector() {
    }

    public static void setParser(RemoteIssuesArchive archive, ArchiveResponseParser parser) {
        archive.parser = parser;
    }
}
