package com.ralsavia.reader.model.archive;

import com.google.gson.Gson;
import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * A remote archive command (put or delete of an issue) that could not be sent, kept as JSON
 * in the preferences until it is sent again.
 */
public class PendingCommand {

    String command;
    String issueId;
    String publicationId;
    private PPArchivedIssue issue;

    public PendingCommand(String command, PPArchivedIssue issue) {
        this.command = command;
        this.issueId = issue.getIssueId();
        this.publicationId = issue.getPublicationId();
        this.issue = issue;
    }

    public static PendingCommand fromJson(String json) {
        return new Gson().fromJson(json, PendingCommand.class);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public PPArchivedIssue toArchivedIssue() {
        return issue;
    }
}
