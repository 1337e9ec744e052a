/*
 * Wraps a product's JSON. The nested "validOn" object, treated as absent when null or "null",
 * supplies the duration, backward duration, issue count, best offer and publication list; each
 * defaults to 0, null or an empty list. canAccessIssue combines a subscription-like type, a listed
 * publication and a publish date inside the backward window. The store id comes from
 * storeProducts.googleplay. equals compares product ids only.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product extends JsonDataObject {

	@Override
	public JsonDataObject setData(String jsonData) {
		return parse(jsonData);
	}

	public Product parse(String jsonData) {
		return (Product) super.setData(jsonData);
	}

	public int getProductId() {
		int productId = -1;
		try {
			// A missing or non-integer value fails the Integer cast, is logged, and leaves -1.
			productId = (Integer) getValue("productId");
		} catch (Exception e) {
			Logger.warn("Exception parsing the product id: " + e.getMessage());
		}

		return productId;
	}

	public String getStoreProductId() {
		String result = "";

		JSONObject productsObj = getStoreProducts();
		if (productsObj != null) {
			// Returns "" when there is no googleplay entry or it lacks storeProductId.
			if (productsObj.has("googleplay")) {
				JSONObject gPlayProduct = productsObj.optJSONObject("googleplay");
				if (gPlayProduct != null) {
					try {
						result = gPlayProduct.getString("storeProductId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return result;
	}

	private JSONObject getStoreProducts() {
		Object storeProducts = getValue("storeProducts");

		return ((storeProducts != null) && !StringUtils.isEqual((CharSequence) "null", (CharSequence) storeProducts.toString())) ? (JSONObject) storeProducts : null;
	}

	public String getTitle() {
		return optString("title", "");
	}

	public String getDescription() {
		return getString("description");
	}

	public int getDurationInDays() {
		JSONObject validOn = getValidOn();
		if ((validOn != null) && validOn.has("durationInDays")) {
			// optInt gives 0 for a value that is not numeric, matching the absent-key default.
			return validOn.optInt("durationInDays");
		}

		return 0;
	}

	public int getBackwardDurationInDays() {
		JSONObject validOn = getValidOn();
		if ((validOn != null) && validOn.has("backwardDurationInDays")) {
			return validOn.optInt("backwardDurationInDays");
		}

		return 0;
	}

	private JSONObject getValidOn() {
		Object validOn = getValue("validOn");
		if ((validOn != null) && !StringUtils.isEqual((CharSequence) "null", (CharSequence) validOn.toString())) {
			return (JSONObject) validOn;
		}

		return null;
	}

	public boolean isBestOfferEnabled() {
		Ribbon bestOffer = getBestOffer();
		return bestOffer != null && bestOffer.isEnabled();
	}

	public Ribbon getBestOffer() {
		JSONObject validOn = getValidOn();
		if ((validOn != null) && validOn.has("bestOffer")) {
			JSONObject bestOfferObj = validOn.optJSONObject("bestOffer");
			if (bestOfferObj != null) {
				String data = bestOfferObj.toString();
				return (Ribbon) new Ribbon().setData(data);
			}
		}
		return null;
	}

	public int getNumberOfIssues() {
		JSONObject validOn = getValidOn();
		if ((validOn != null) && validOn.has("numberOfIssues")) {
			return validOn.optInt("numberOfIssues");
		}

		return 0;
	}

	public List<String> getPublications() {
		List<String> result = new ArrayList<>();
		JSONObject validOn = getValidOn();

		if ((validOn != null) && validOn.has("publications")) {
			JSONArray publications = validOn.optJSONArray("publications");
			if (publications != null) {
				for (int i = 0; i < publications.length(); i++) {
					try {
						// Non-string entries are printed and skipped, so the list holds only
						// strings.
						result.add((String) publications.get(i));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

		}

		return result;
	}

	public String getType() {
		String type = getString("type");

		Assertions.assertTrue(type.equals("singleissue") || type.equals("digital") ||
				type.equals("subscription") || type.equals("consumable") ||
				type.equals("civil"));

		return type;
	}

	public boolean isSubscription() {
		// "singleissue" is the only recognised type that is not treated as a subscription.
		return this.getType().equals("subscription") ||
				this.getType().equals("digital") ||
				this.getType().equals("consumable") ||
				this.getType().equals("civil");
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;

		if (obj == this) {
			result = true;
		} else if ((obj != null) && (obj.getClass() == getClass())) {
			Product product = (Product) obj;
			// Identity rests on the id alone, so two products whose ids both fail to parse (-1)
			// compare equal.
			result = getProductId() == product.getProductId();
		}
		return result;
	}

	public boolean canAccessIssue(String publishDateStr, String publicationId) {
		// The null checks come first, so later steps never receive null arguments.
		return (publishDateStr != null) && (publicationId != null) && this.isSubscription() && containsPublication(publicationId) && this
				.isWithinBackwardWindow(publishDateStr);
	}

	private boolean containsPublication(String publicationId) {
		return this.getPublications().contains(publicationId);
	}

	private boolean isWithinBackwardWindow(String publishDateStr) {
		if (this.getType().equals("digital")) {
			// "digital" products skip the date check entirely.
			return true;
		}
		Date publishDate = RalsaviaUtilities.parseDateTime(publishDateStr);
		if (publishDate != null) {
			Calendar cal = Calendar.getInstance();
			// Example: with backwardDurationInDays 30, the cutoff is 30 days ago, so an issue
			// published 10 days ago passes and one published 40 days ago fails. An unparsable date
			// returns false.
			cal.add(Calendar.DATE, -this.getBackwardDurationInDays());

			return cal.getTimeInMillis() <= publishDate.getTime();
		}

		return false;
	}
}
