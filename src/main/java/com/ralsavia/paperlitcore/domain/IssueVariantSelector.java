/*
 * Chooses which variant of an issue to use. parseVariants keeps variants for the device's platform
 * ("phone" or "tablet"), or only "universal" ones when none match. selectVariant uses tag matching
 * for a downloadable issue, meaning one that is for sale, not offline-first, and ARCHIVED or
 * DOWNLOADABLE. Otherwise it chooses by format priority alone. Format priority tries hpub, folio,
 * then pdf: hpub and pdf take the last variant after sorting by VariantDateComparator, and folio
 * sizes against the screen metrics. The type, id and value getters wrap selectVariant and supply
 * defaults.
 */
package com.ralsavia.paperlitcore.domain;

import android.util.DisplayMetrics;
import android.util.Log;

import com.ralsavia.reader.PPApplication.DisplayType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IssueVariantSelector {

	private final String deviceType;
	private final DisplayMetrics metrics;

	public IssueVariantSelector(DisplayMetrics metricsInUse, DisplayType displayType) {
		this.metrics = metricsInUse;

		String type;
		switch (displayType) {
			case DISPLAY_PHONE:
				type = "phone";
				break;
			case DISPLAY_TABLET:
				type = "tablet";
				break;
			default:
				// Any other display type aborts construction, so an instance always has "phone" or
				// "tablet".
				throw new kotlin.NoWhenBranchMatchedException();
		}
		this.deviceType = type;
	}

	public final ArrayList<IssueVariant> parseVariants(JSONArray variantsJSON) {
		ArrayList<IssueVariant> variants = new ArrayList<>();
		int length = variantsJSON.length();
		if (length > 0) {
			// A JSONException partway through is logged, and the variants gathered so far are
			// still returned.
			try {
				addVariantsOfType(variantsJSON, variants, deviceType);

				// The universal pass runs only when the device pass found nothing, so
				// device-specific and universal variants never mix.
				if(variants.isEmpty()) {
					// Fall back to universal variants when none match the device type.
					addVariantsOfType(variantsJSON, variants, "universal");
				}
			} catch (JSONException exception) {
				Log.e("Issue", "Problem occurred parsing variants");
				exception.printStackTrace();
			}
		}
		return variants;
	}

	private void addVariantsOfType(JSONArray variantsJSON, ArrayList<IssueVariant> acc, String type) throws JSONException {
		int length = variantsJSON.length();
		for (int i = 0; i < length; i++) {
			Object variantObj = variantsJSON.get(i);

			if (isValidValue(variantObj)) {
				String variantData = variantObj.toString();
				// Each pass re-parses the JSON, so the universal pass builds fresh IssueVariant
				// objects.
				IssueVariant variant = new IssueVariant().parse(variantData);

				if (variant.matchesPlatform(type)) {
					acc.add(variant);
				}
			}
		}
	}

	private boolean isValidValue(Object objValue) {
		// Skips Java null, the string "null" and JSON null entries.
		return (objValue != null && !objValue.equals("null") && !objValue.equals(JSONObject.NULL));
	}

	public final String getVariantValue(com.ralsavia.reader.model.issue.IssueStatus issueStatus, boolean isOfflineFirst, boolean isNotForSale,
			String key, ArrayList<IssueVariant> variants, final int[] tags, Issue fallback) {
		IssueVariant selectedVariant = selectVariant(issueStatus, isOfflineFirst, isNotForSale, variants, tags);

		String value;
		if (selectedVariant != null) {
			value = selectedVariant.getString(key);
		} else {
			// No variant selected: read the value from the issue itself.
			value = fallback.getString(key);
		}
		return value;
	}

	/**
	 * @return the variant type
	 */
	public final String getVariantTypeOrDefault(com.ralsavia.reader.model.issue.IssueStatus issueStatus, boolean isOfflineFirst, boolean isNotForSale,
			ArrayList<IssueVariant> variantToSearchIn, final int[] tags, String defaultType) {
		String type = defaultType;

		IssueVariant selectedVariant = selectVariant(issueStatus, isOfflineFirst, isNotForSale, variantToSearchIn, tags);
		if (selectedVariant != null) {
			String variantType = selectedVariant.getType();
			// A selected variant with a null type keeps the caller's default.
			if (variantType != null) {
				type = variantType;
			}
		}
		return type;
	}

	/**
	 * @return the variant ID
	 */
	public final int getVariantIdFor(com.ralsavia.reader.model.issue.IssueStatus issueStatus, boolean isOfflineFirst, boolean isNotForSale,
			ArrayList<IssueVariant> variantToSearchIn, final int[] tags) {

		IssueVariant selectedVariant = selectVariant(issueStatus, isOfflineFirst, isNotForSale, variantToSearchIn, tags);
		int result = -1;
		if (selectedVariant != null) {
			result = selectedVariant.getVariantId();
		}
		return result;
	}

	public final IssueVariant selectVariant(com.ralsavia.reader.model.issue.IssueStatus issueStatus, boolean isOfflineFirst, boolean isNotForSale,
			ArrayList<IssueVariant> variantToSearchIn, final int[] tags) {
		// A null list gives null. A downloadable issue is matched by tags; any other issue ignores
		// tags and uses format priority.
		return variantToSearchIn != null
				? isDownloadable(issueStatus, isOfflineFirst, isNotForSale)
						? selectVariantByIds(tags, variantToSearchIn)
						: selectByFormatPriority(variantToSearchIn)
				: null;
	}

	public final IssueVariant selectDefaultVariant(ArrayList<IssueVariant> variantToSearchIn) {
		return variantToSearchIn != null ? selectByFormatPriority(variantToSearchIn) : null;
	}

	public final boolean isDownloadable(com.ralsavia.reader.model.issue.IssueStatus issueStatus, boolean isOfflineFirst,
			boolean isNotForSale) {
		// Example: for sale, not offline-first and ARCHIVED gives true. Any not-for-sale issue
		// gives false whatever its status.
		return !isNotForSale && isArchivedOrDownloadable(isOfflineFirst, issueStatus);
	}

	public final boolean isArchivedOrDownloadable(boolean isOfflineFirst, com.ralsavia.reader.model.issue.IssueStatus issueStatus) {
		return !isOfflineFirst
				&& (issueStatus == com.ralsavia.reader.model.issue.IssueStatus.ARCHIVED || issueStatus == com.ralsavia.reader.model.issue.IssueStatus.DOWNLOADABLE);
	}

	private IssueVariant selectVariantByIds(final int[] tags, ArrayList<IssueVariant> variantToSearchIn) {
		ArrayList<IssueVariant> filteredVariants = variantToSearchIn;
		boolean hasTags = (tags != null && (tags.length != 0));

		// if tags is null or empty, then try to find ones with no tags
		if (hasTags) {
			// With tags, variants sharing any tag are kept. Without tags, only untagged variants
			// qualify.
			filteredVariants = filterByIds(filteredVariants, tags);
		} else {
			filteredVariants = filterUnrestricted(filteredVariants);
		}

		IssueVariant selectedVariant = selectByFormatPriority(filteredVariants);
		// The fallback scans the full, unfiltered list for the first isDefault variant, so its
		// tags may not match. It returns null if no variant is a default.
		if (selectedVariant == null) {
			// No match for the tags: fall back to the default variant.
			selectedVariant = selectFallbackVariant(variantToSearchIn);
		}
		return selectedVariant;
	}

	private ArrayList<IssueVariant> filterByIds(ArrayList<IssueVariant> candidates, final int[] tags) {
		ArrayList<IssueVariant> resultList = new ArrayList<>();

		for (IssueVariant variant : candidates) {
			if (variant.hasAnyTag(tags)) {
				resultList.add(variant);
			}
		}
		return resultList;

	}

	private ArrayList<IssueVariant> filterUnrestricted(ArrayList<IssueVariant> candidates) {
		ArrayList<IssueVariant> resultList = new ArrayList<>();

		for (IssueVariant variant : candidates) {
			int[] tags = variant.getTags();
			if (tags == null || (tags.length == 0)) {
				resultList.add(variant);
			}
		}
		return resultList;

	}

	private IssueVariant selectFallbackVariant(ArrayList<IssueVariant> candidates) {
		IssueVariant fallbackVariant = null;
		for (IssueVariant varI : candidates) {
			if (varI.isDefault()) {
				fallbackVariant = varI;
				break;
			}
		}
		return fallbackVariant;
	}

	private IssueVariant selectByFormatPriority(ArrayList<IssueVariant> candidates) {
		IssueVariant selectedVariant = null;
		ArrayList<IssueVariant> filteredSet;
		// Example: with one folio and one pdf candidate, the hpub set is empty, the folio set
		// yields a pick, and the loop stops, so the pdf is never considered.
		for (String type : Issue.formatPriority) {
			filteredSet = filterByFormat(candidates, type);
			if (filteredSet.size() > 0) {
				switch (type) {
					case "pdf":
					case "hpub":
						List<IssueVariant> sortedList = sortVariantsByUploadDate(filteredSet);
						// Takes the last element of the list sorted by VariantDateComparator.
						selectedVariant = (IssueVariant) kotlin.collections.CollectionsKt.last(sortedList);
						break;
					case "folio":
						selectedVariant = selectPreferred(filteredSet);
						break;
				}
				if (selectedVariant != null) {
					break;
				}
			}
		}
		return selectedVariant; // could be null
	}

	// Smallest variant that exceeds the screen, else the largest one.
	private IssueVariant selectPreferred(List<? extends IssueVariant> variants) {
		IssueVariant picked = null;
		if ((variants == null) || variants.isEmpty()) {
			return null;

		} else if (variants.size() == 1) {
			picked = variants.get(0);
		} else {
			List<? extends IssueVariant> sortedList = sortVariantsByIntFromSmallest(variants);
			// Example: if sorting by VariantIndexComparator gives A, B, C and B is the first to
			// exceed the screen, B is returned. If none exceeds it, the loop ends on C.
			for (IssueVariant v : sortedList) {
				picked = v;
				if (v.exceedsScreen(metrics)) {
					break;
				}
			}
		}
		return picked;
	}

	private List<? extends IssueVariant> sortVariantsByIntFromSmallest(final List<? extends IssueVariant> variants) {
		Comparator<? super IssueVariant> areaComparator = new VariantIndexComparator<IssueVariant>();
		// Kotlin's sortedWith returns a new list and leaves the input unchanged.
		return kotlin.collections.CollectionsKt.sortedWith((Iterable<? extends IssueVariant>) variants, areaComparator);
	}

	private List<IssueVariant> sortVariantsByUploadDate(final List<IssueVariant> variants) {
		Comparator<? super IssueVariant> uploadedComparator = new VariantDateComparator<IssueVariant>();
		return kotlin.collections.CollectionsKt.sortedWith((Iterable<? extends IssueVariant>) variants, uploadedComparator);
	}

	private ArrayList<IssueVariant> filterByFormat(ArrayList<IssueVariant> candidates, String tagType) {
		ArrayList<IssueVariant> resultList = new ArrayList<>();

		for (IssueVariant variant : candidates) {
			if (variant.hasType(tagType)) {
				resultList.add(variant);
			}
		}
		return resultList;
	}
}
