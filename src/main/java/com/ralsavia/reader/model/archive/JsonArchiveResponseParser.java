/*
 * Turns a remote archive's settings and responses into requests and lists of archived issues.
 * isCommandEnabled checks for a configured url, and buildRequestUrl fills in the issue's ids
 * before the general parameters. parseResponse maps each JSON item to an issue, preferring the
 * local archive's copy when asked. parseResponse never throws on bad data; it returns an empty or
 * partial list instead.
 */
package com.ralsavia.reader.model.archive;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.util.CodedLabel;
import com.ralsavia.reader.util.ParamsReplacer;

import java.util.ArrayList;

/**
 * The remote archive's parser: a command is enabled when the configuration has its url; the
 * url's {publicationId} and {issueId} are those of the issue; the server answers the list of
 * archived issues as a JSON array (or an object with an "issues" array) of archived issues,
 * in the form the local copy keeps them.
 */
public class JsonArchiveResponseParser implements ArchiveResponseParser {

    private final Gson gson = new Gson();

    @Override
    public boolean isCommandEnabled(String command, Object[] args) {
        // The command name is used as the configuration key; args are ignored.
        return !StringUtils.isEmpty(PPConfiguration.getInstance().getString(command));
    }

    @Override
    public String buildRequestUrl(String commandUrl, PPArchivedIssue issue) {
        // A null or empty command url yields null, not an empty string.
        if (StringUtils.isEmpty(commandUrl)) {
            return null;
        }
        String url = commandUrl;
        if (issue != null) {
            // Null ids become empty strings, so a missing issueId turns ".../{issueId}" into
            // ".../".
            url = ParamsReplacer.replaceKeyValue(url, "{publicationId}", nullToEmpty(issue.getPublicationId()), true);
            url = ParamsReplacer.replaceKeyValue(url, "{issueId}", nullToEmpty(issue.getIssueId()), true);
        }
        return ParamsReplacer.replace(url);
    }

    @Override
    public ArrayList<PPArchivedIssue> parseResponse(CodedLabel response, LocalIssuesArchive localArchive,
                                                    boolean useLocalArchive) {
        ArrayList<PPArchivedIssue> issues = new ArrayList<>();
        // Anything other than a 200 with a body gives an empty list, which the caller cannot tell
        // apart from an empty archive.
        if (response == null || response.code != 200 || StringUtils.isEmpty(response.label)) {
            return issues;
        }
        try {
            JsonElement root = JsonParser.parseString(response.label);
            // A top-level array is used as it is, and an object supplies its "issues" array;
            // anything else, such as a bare string or an object without "issues", gives no items.
            JsonArray items = root.isJsonArray() ? root.getAsJsonArray()
                    : root.isJsonObject() && root.getAsJsonObject().has("issues")
                    ? root.getAsJsonObject().getAsJsonArray("issues") : new JsonArray();
            for (JsonElement item : items) {
                PPArchivedIssue remote = gson.fromJson(item, PPArchivedIssue.class);
                // JSON null items deserialize to null and are skipped.
                if (remote == null) {
                    continue;
                }
                // The local copy is looked up by publication and issue id and replaces the remote
                // one when found.
                PPArchivedIssue local = useLocalArchive && localArchive != null
                        ? localArchive.getArchivedIssue(remote.getPublicationId(), remote.getIssueId()) : null;
                issues.add(local != null ? local : remote);
            }
        } catch (JsonParseException | IllegalStateException e) {
            // A parse error keeps the issues collected before the bad item.
            return issues;
        }
        return issues;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
