/*
 * Defines the contract for an archive source: deciding whether a command may run, building request
 * URLs for an issue, and turning a coded response into archived issues.
 */
package com.ralsavia.reader.model.archive;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.CodedLabel;

import java.util.ArrayList;

/**
 * Interface for parsing and preparing request URLs about archived issues.
 */

public interface ArchiveResponseParser {
    boolean isCommandEnabled(String command, Object[] args);

    String buildRequestUrl(String commandUrl, PPArchivedIssue issue);

    /**
     * Returns a mutable ArrayList of the parsed issues.
     */
    ArrayList<PPArchivedIssue> parseResponse(CodedLabel response,
                                             LocalIssuesArchive localArchive, boolean useLocalArchive);
}
