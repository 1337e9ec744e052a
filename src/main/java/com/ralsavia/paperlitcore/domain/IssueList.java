package com.ralsavia.paperlitcore.domain;

import android.util.DisplayMetrics;

import com.ralsavia.reader.PPApplication.DisplayType;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueList extends PagedResponse {

	private List<Issue> issues = new ArrayList<>();
	private final DisplayMetrics metrics;
	private final DisplayType displayType;

	@Override
	public JsonDataObject setData(String jsonData) {
		return parse(jsonData);
	}

	public IssueList(DisplayMetrics metrics, DisplayType displayType) {
		this.metrics = metrics;
		this.displayType = displayType;
	}

	public IssueList parse(String jsonData) {
		// Parse all the issues inside items array
		try {
			JSONObject jsonPage = new JSONObject(jsonData);
			JSONArray issuesJson = jsonPage.getJSONArray("items");

			for (int i = 0; i < issuesJson.length(); i++) {
				JSONObject objectJson = issuesJson.getJSONObject(i);
				String issueData = objectJson.toString();

				Issue issue = new Issue(metrics, displayType).parse(issueData);
				if (issue.hasContent()) {
					issues.add(issue);
				}
			}
		} catch (JSONException e) {
			Logger.error("Error parsing the issue list");
		}

		return (IssueList) super.setData(jsonData);
	}

	/**
	 * Get a single issue from the given index from the list of issues
	 * 
	 * @return A single Issue
	 */
	public Issue getIssue(int index) {
		return issues.get(index);
	}

	/**
	 * Gets the number of issues available
	 * 
	 * @return int
	 */
	public int getIssueCount() {
		return issues.size();
	}

	/**
	 * Find an issue matching the given id
	 * 
	 * @return The Issue found or the first issue if not
	 */
	public Issue findIssue(String issueId) {
		if ((issues == null) || (issues.size() == 0)) {
			return null;
		} else {
			Issue issue = issues.get(0);

			for (int i = 0; i < issues.size(); i++) {
				Issue iss = issues.get(i);
				if (iss.getIssueId().equals(issueId)) {
					issue = iss;
					break;
				}
			}

			return issue;
		}
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;

		if (obj == this) {
			result = true;
		} else if ((obj != null) && (obj.getClass() == getClass())) {
			IssueList list = (IssueList) obj;
			result = issues.equals(list.issues);
		}
		return result;
	}

	/**
	 * Adds the issues of the given list into this list
	 */
	public void addIssues(IssueList list) {
		issues.addAll(list.issues);
	}

	public static boolean isEmpty(IssueList list) {
		return list == null || list.getIssueCount() == 0;
	}
}
