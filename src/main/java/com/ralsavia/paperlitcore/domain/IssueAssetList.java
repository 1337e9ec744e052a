/*
 * Builds a sorted list of IssueAsset objects from a paged JSON response. Each element of the
 * "items" array is parsed on its own, entries that yield no data are dropped, and the result is
 * ordered by ascending asset number.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class IssueAssetList extends PagedResponse {

	@Override
	public JsonDataObject setData(String jsonData) {
		return parse(jsonData);
	}

	public IssueAssetList parse(String jsonData) {
		return (IssueAssetList) super.setData(jsonData);
	}

	public List<IssueAsset> getAssets() {
		// A new list is built and sorted on every call; with no data it comes back empty.
		List<IssueAsset> result = new ArrayList<>();
		if (hasData()) {
			try {
				JSONArray items = (JSONArray) getValue("items");
				int length = items.length();
				for (int i = 0; i < length; i++) {
					IssueAsset variant = new IssueAsset().parse(items.get(i).toString());
					if (variant.hasData()) {
						result.add(variant);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sortAssets(result);
		return result;
	}

	/** orders the list by asset number */
	private void sortAssets(List<IssueAsset> assetList) {
		Collections.sort(assetList, new Comparator<IssueAsset>() {
			@Override
			public int compare(IssueAsset asset1, IssueAsset asset2) {
				return asset1.getAssetNumber() - asset2.getAssetNumber();
			}
		});
	}
}
