/*
 * Says whether an archive is held on the device or remotely.
 */
package com.ralsavia.reader.model.archive;

public enum ArchiveLocation {
    LOCAL_ARCHIVE,
    REMOTE_ARCHIVE
}
