/*
 * Static helper that assigns the package-private issueSource field an ArchiveReceiver reads in its
 * constructor.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.reader.model.archive.IssueArchive;

public final class ArchiveReceiverBinder {

    public static void setIssueSource(ArchiveReceiver archiver, IssueArchive convenienceArchive) {
        archiver.issueSource = convenienceArchive;
    }
}
