/*
 * Holds an issue's descriptive fields, a page that starts at 1, and annotations grouped under
 * integer keys. addIssue creates a key's list on first use and appends to it, and the lookups read
 * those same lists.
 */
package com.ralsavia.reader.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

import com.ralsavia.reader.model.issue.PPAnnotation;

public class IssueSet {
	
	private final SparseArray<List<PPAnnotation>> issuesByKey;
	private String name;
	private String code;
	private String date;
	private String description;
	private String identifier;
	private String coverUrl;
	private int page;
	
	public IssueSet(){
		page = 1;
		issuesByKey = new SparseArray<>();
	}
	
	public void addIssue(PPAnnotation issue, int key){
		// Example: addIssue(a, 5), addIssue(b, 2), addIssue(c, 5) leaves key 5 with [a, c] and key
		// 2 with [b].
		List<PPAnnotation> issues = issuesByKey.get(key);
		if(issues == null){
			issues = new ArrayList<PPAnnotation>();
			issuesByKey.put(key, issues);
		}
		issues.add(issue);
	}

	public void setPage(int page) {
		this.page = page;
	}
	
	public int getPage(){
		return this.page;
	}
	
	public List<PPAnnotation> getIssuesAt(int key) {
		// Returns null for a key never added, and otherwise the stored list itself.
		return issuesByKey.get(key);
	}
	
	public boolean hasIssues(int key){
		List<PPAnnotation> issues = getIssuesAt(key);
		return (issues != null && !issues.isEmpty());
	}
	
	public int getFirstKey(){
		// SparseArray keeps keys in ascending order, so this is the smallest key (2 in the example
		// above), or -1 when empty.
		return (issuesByKey.size() > 0) ? issuesByKey.keyAt(0) : -1;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	public void setCode(String code) {
		this.code = code;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	
	public String getDescription() {
		// Parses the stored text as HTML on every call and returns only its text content.
		return description != null ? Jsoup.parse(description).text() :  null; 
	}
	
	public String getCoverUrl() {
		return coverUrl;
	}
	
}
