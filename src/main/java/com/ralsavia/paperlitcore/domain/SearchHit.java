/*
 * Wraps one search hit's JSON, exposing its page id, highlight text and the bounds of each matched
 * word.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHit extends JsonDataObject{

  @Override
  public SearchHit setData(String json){
    return this.parse(json);
  }
  
  public SearchHit parse(String json){
    return (SearchHit) super.setData(json);
  }

  public List<Bounds> getWordMatches() {
	List<Bounds> matches = new ArrayList<Bounds>();
	
	// Each entry of words becomes a Bounds parsed from that object's JSON; the result is an empty
	// list when words is missing or JSON null.
	if (getWords() != null) {
		JSONArray wordsArray = getWords();
		for (int index = 0; index<wordsArray.length(); index++) {
			JSONObject thisWordJson = wordsArray.optJSONObject(index);
			matches.add(new Bounds().setData(thisWordJson.toString()));
		}
	}
	return matches;
  }

  private JSONArray getWords(){
	 Object value = getValue("words");
	 if (value != null && !StringUtils.isEqual("null", value.toString())) {
		 return (JSONArray) value;
	 } else {
		 return null;
	 }
  }

  public int getPageId() {
      // Hits without a pageId report 0.
      return optInt("pageId", 0);
  }

  public String getHighlight(){
      return getString("highlight");
  }
}
