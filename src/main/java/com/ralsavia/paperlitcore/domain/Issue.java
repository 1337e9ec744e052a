/*
 * Wraps one issue's JSON record and answers questions about it, handing variant choice to an
 * IssueVariantSelector built from the display metrics and display type given at construction.
 * Parsing runs through parse, which setData also reaches: the base class stores the JSON, then the
 * product object and the variants array are read out and cached in fields. Each variant-dependent
 * getter passes the selector the caller's status, offline-first flag and tags, together with the
 * not-for-sale flag and the cached variants, so parse must run before these getters. Page parts
 * are rebuilt from the "assets" array on every call.
 */
package com.ralsavia.paperlitcore.domain;

import android.util.DisplayMetrics;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication.DisplayType;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Issue extends JsonDataObject {
	static final String[] formatPriority = new String[] { "hpub", "folio", "pdf" };

	private Product product;
	/**
	 * Starts empty so hasVariantTypes and the selector calls still work when the JSON has no
	 * "variants" array; loadVariants replaces the whole list only when that value is a JSONArray.
	 */
	private ArrayList<IssueVariant> variants = new ArrayList<IssueVariant>();
	private IssueVariantSelector variantSelector;

	@Override
	public JsonDataObject setData(String jsonData) {
		return parse(jsonData);
	}

	public Issue(DisplayMetrics metricsInUse, DisplayType displayType) {
		variantSelector = new IssueVariantSelector(metricsInUse, displayType);
	}

	public Issue parse(String jsonData) {
		// The base class must store the JSON first, because loadProduct and loadVariants read it
		// back through getValue.
		Issue self = (Issue) super.setData(jsonData);
		loadProduct();
		loadVariants();
		return self;
	}

	private void loadProduct() {
		product = parseProduct();
	}

	private void loadVariants() {
		Object variantsObj = getValue("variants");
		if (variantsObj instanceof JSONArray) {
			JSONArray variantsJSON = (JSONArray) variantsObj;
			variants = variantSelector.parseVariants(variantsJSON);
		}
	}

	private Product parseProduct() {
		Object productObject = getValue("product");

		// A missing product, or one whose text is "null" (as JSONObject.NULL prints), leaves
		// product null, so the product getters fall back to -1 or an empty string.
		return ((productObject != null) && !StringUtils.isEqual((CharSequence) "null", (CharSequence) productObject.toString())) ? new Product().parse(productObject.toString()) : null;
	}

	public String getVariantType(IssueStatus status, boolean isOfflineFirst, final int[] tags) {
		// "none" is the type returned when the selector has no variant to offer, matching the type
		// hasVariantTypes treats as empty.
		return variantSelector.getVariantTypeOrDefault(status, isOfflineFirst, isNotForSale(), variants, tags, "none");
	}

	/**
	 * @return the variant ID
	 */
	public int getVariantId(IssueStatus status, boolean isOfflineFirst, final int[] tags) {
		return variantSelector.getVariantIdFor(status, isOfflineFirst, isNotForSale(), variants, tags);
	}

	// Parse issue parts
	public List<PPPart> getParts() {
		List<PPPart> partsList = new ArrayList<>();
		PPPart nextPart;
		JSONArray partsArray = getAssetsArray();

		// Running start page of the next part: parts of 4 and 6 pages start at 0 and 4. A part
		// that throws JSONException is logged and skipped without advancing the count.
		int currentPage = 0;
		JSONObject partObject;
		if (partsArray != null) {
			for (int i = 0; i < partsArray.length(); i++) {
				try {
					partObject = partsArray.getJSONObject(i);
					nextPart = parsePart(partObject, currentPage);

					currentPage += nextPart.getPageCount();
					partsList.add(nextPart);
				} catch (JSONException e) {
					Logger.warn("Exception trying to parse the issue part " + i + " of " + getIssueId() + ": " + e.getMessage());
				}
			}
		}

		return partsList;
	}

	private JSONArray getAssetsArray() {
		return (JSONArray) getValue("assets");
	}

	private PPPart parsePart(JSONObject partObject, int currentPage) throws JSONException {
		String zipUrl = partObject.getString("url");
		int pages = partObject.getInt("numberOfPages");
		int sizeInBytes = partObject.getInt("sizeInBytes");
		return new PPPart(zipUrl, currentPage, pages, sizeInBytes);
	}

	/**
	 * IssueList keeps an issue only when this is true, so an issue needs either a variant with a
	 * real type or object-shaped assets.
	 */
	boolean hasContent() {
		return (hasVariantTypes() || hasJsonAssets());
	}

	private boolean hasVariantTypes() {
		if ((variants != null) && (variants.size() > 0)) {
			for (IssueVariant variant : variants) {
				// Null entries and variants typed "none" do not count as content.
				if ((variant != null) && !"none".equals(variant.getType())) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean hasJsonAssets() {
		JSONArray partsArray = getAssetsArray();
		boolean hasPages = false;

		if (partsArray != null) {
			try {
				if (partsArray.length() > 0) {
					// Only the first entry is inspected. An empty array, or one whose first entry
					// is not an object, counts as no pages, and so does a JSONException.
					hasPages = (partsArray.get(0) instanceof JSONObject);
				}
			} catch (JSONException e) {
			}
		}
		return hasPages;
	}

	// Getters

	public String getUniqueId() {
		return getString("uniqueId");
	}

	public String getMetadataUrl(int[] tags, boolean isOfflineFirst, IssueStatus status) {
		return variantSelector.getVariantValue(status, isOfflineFirst, isNotForSale(), "metadataUrl", variants, tags, this);
	}

	public String getIssueId() {
		return getString("issueId");
	}

	public String getCaption() {
		return getString("caption");
	}

	public Date getPublishedOn() {
		Object publishedOnObj = getValue("publishedOn");

		// Both JSONObject.NULL and the literal text "null" are treated as no date.
		return ((publishedOnObj == null) || publishedOnObj.equals(JSONObject.NULL) || publishedOnObj.equals("null")) ? null : RalsaviaUtilities.parseDateTime((String) publishedOnObj);
	}

	public String getIssueName() {
		return getString("issueName");
	}

	public int getProductId() {
		return product != null ? product.getProductId() : -1;
	}

	public String getStoreProductId() {
		return product != null ? product.getStoreProductId() : "";
	}

	public String getProductTitle() {
		return product != null ? product.getTitle() : "";
	}

	public String getPublicationId() {
		return getString("publicationId");
	}

	public boolean isNotForSale() {
		// Inverts the "isForSale" flag; every variant lookup in this class passes the result to
		// the selector.
		return !(Boolean) getValue("isForSale");
	}

	public String getGalleryUrl(IssueStatus issueStatus, boolean isOfflineFirst, final int[] tags) {
		IssueVariant variant = variantSelector.selectVariant(issueStatus, isOfflineFirst, isNotForSale(), variants, tags);

		// Without a selected variant, the table of contents is read from the issue's own JSON. The
		// result stays empty if there is no TOC, the TOC is not an object, or it lacks
		// "galleryUrl".
		JsonDataObject jdo = variant != null ? variant : this;
		Object tocObject = jdo.getValue("tableOfContents");

		boolean hasTOC = ((tocObject != null) && !StringUtils.isEqual((CharSequence) "null", (CharSequence) tocObject.toString()));
		String result = "";
		if (hasTOC) {
			try {
				JSONObject tocJSON = (JSONObject) tocObject;
				result = tocJSON.getString("galleryUrl");
			} catch (Exception ex) {
				// ignore and assign empty result
			}
		}

		return result;
	}

	public String getThumbnailsUrl(final int[] tags, boolean isOfflineFirst, IssueStatus status) {
		String thumbnailsUrl = variantSelector.getVariantValue(status, isOfflineFirst, isNotForSale(), "thumbnailsUrl", variants, tags, this);

		// A null or empty variant value falls back to the issue's top-level "thumbnailsUrl".
		if (com.google.common.base.Strings.isNullOrEmpty(thumbnailsUrl)) {
			return getString("thumbnailsUrl");
		}
		return thumbnailsUrl;
	}

	public boolean isPublished() {
		try {
			// Any exception, such as a missing status, reads as not published.
			return getString("status").equals("published");
		} catch (Exception e) {
			return false;
		}
	}

	public String getMetadataModifiedOn(IssueStatus status, boolean isOfflineFirst, final int[] tags) {
		return variantSelector.getVariantValue(status, isOfflineFirst, isNotForSale(), "metadataModifiedOn", variants, tags, this);
	}

	public List<Integer> getPreviewPages() {
		// Preview pages always use a fixed selection: IssueStatus.NULL, offline-first true and no
		// tags, whatever the caller's state.
		IssueVariant selectedVariant = variantSelector.selectVariant(IssueStatus.NULL, true, isNotForSale(), variants, null);
		return (selectedVariant != null) ? selectedVariant.getPreviewPages() : null;
	}

	public String getUploadFilename(IssueStatus status, boolean isOfflineFirst, final int[] tags) {
		IssueVariant variant = variantSelector.selectVariant(status, isOfflineFirst, isNotForSale(), variants, tags);
		return variant != null ? variant.getUploadFilename() : null;
	}

	public ArrayList<IssueVariant> getVariants() {
		return variants;
	}

}
