/*
 * Builds or refreshes a PPIssue from an archived record or from the remote API, then attaches its
 * parts according to the issue type. refreshIssue fetches the publication's issue list and copies
 * the remote fields into the local issue. applyVersion then either adds the remote issue's own
 * parts or fetches variant assets through loadPartList. The archive path and the variant path both
 * end in applyParts, which stores the assets as JSON and acts on the type: "pdf" adds
 * page-filtered parts, "hpub" records the first part's id as the download path, and "folio" wraps
 * the issue in a PPIssueFolio.
 */
package com.ralsavia.reader.model.issue;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.IssueAsset;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.folio.FolioLink;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.util.ReaderUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class IssueBuilder {
	
	/**
	 * Archive fields are copied first, so applyParts sees the archived featured flag; the
	 * archive's preview page ids become the page filter and its metadata URL becomes the folio id.
	 */
	public PPIssue fillFromArchive(PPIssue archivedIssue, PPArchivedIssue issue) throws JSONException {
		archivedIssue.copyFromArchive(issue);

		List<IssueAsset> assets = issue.getAssets();
		String type = issue.getType();

		return applyParts(archivedIssue, type, assets, issue.getPreviewPageIds(), issue.getMetadataUrl());
	}

	private void addParts(PPIssue issue, List<PPPart> parts) {
		for (int i = 0; i < parts.size(); i++) {
			PPPart part = parts.get(i);
			issue.addPart(part);

			// A cover part is set only when the list holds exactly one part; lists with several
			// parts get no cover here, and an empty list changes nothing.
			if (i == 0 && parts.size() == 1) {
				issue.setCoverPart(part);
			}
		}
	}

	/**
	 * Returns null for a null issue, and returns the issue unchanged when the fetch has no data or
	 * holds no issue for this gallery id. Sale status, featured flag and page order are read once
	 * and passed to every remote getter that selects a variant.
	 */
	PPIssue refreshIssue(PPIssue issue, RalsaviaApi api, IssueRepository repository, boolean isStoreProductId) throws IOException, ApiException {
		if (issue == null) {
			return null;
		}
		final String publicationId = issue.getPublicationId();
        final String galleryId = issue.getGalleryId();
        final IssueList list = api.fetchPublicationIssue(publicationId, galleryId, isStoreProductId);
		if(list == null || !list.hasData()) {
			return issue;
		}
		final Issue remoteIssue = list.findIssue(galleryId);
		if(remoteIssue == null || !remoteIssue.hasData()) {
			return issue;
		}
		final IssueStatus saleStatus = issue.getSaleStatus();
		final boolean isFeatured = issue.isFeatured();
        final int[] pageOrder = issue.getPageOrder();
		
		// The catalog id is set to the name of the repository publication whose index matches this
		// issue's publication id.
		issue.setCatalogId(repository.getPublications().getPublication(repository.getPublications().indexOfPublication(issue.getPublicationId())).getPublicationName());
		issue.setName(remoteIssue.getIssueName());
		final String variantType = remoteIssue.getVariantType(saleStatus, isFeatured, pageOrder);
		issue.setCoverUrl(variantType);
		final String thumbnailsUrl = remoteIssue.getThumbnailsUrl(pageOrder, isFeatured, saleStatus);
		issue.setAssetsUrl(thumbnailsUrl);
		issue.setEdition(thumbnailsUrl);
		String galleryUrl = remoteIssue.getGalleryUrl(saleStatus, isFeatured, pageOrder);
		issue.setGalleryUrlValue(galleryUrl);
		issue.setDateString(formatDate(remoteIssue));
		issue.setPageIndexes(remoteIssue.getPreviewPages());
		issue.setArchiveUrl(String.valueOf(remoteIssue.getProductId()));
		issue.setIssueTitle(remoteIssue.getStoreProductId());
		issue.setIssueNumber(Integer.valueOf(remoteIssue.getUniqueId()));
		issue.setMetadataUrl(remoteIssue.getMetadataUrl(pageOrder, isFeatured, saleStatus));
		issue.setThumbnailUrl(remoteIssue.getMetadataModifiedOn(saleStatus, isFeatured, pageOrder));
		issue.setPreviewUrl(remoteIssue.getUploadFilename(saleStatus, isFeatured, pageOrder));
		return applyVersion(issue, remoteIssue, variantType, api, isStoreProductId);
	}

	private String formatDate(final Issue remoteIssue) {
		Date publishedDate = remoteIssue.getPublishedOn();
    	String tmpDateString;
    	if(publishedDate!=null){
    		tmpDateString = ReaderUtilities.formatDateTime(publishedDate);
    	}else{
    		// Fixed fallback used when the remote issue has no published date.
    		tmpDateString = "1900-01-01 12:00:00";
    	}
		return tmpDateString;
	}

	private PPIssue applyVersion(PPIssue issue, Issue remoteIssue, String type, RalsaviaApi api, boolean isStoreProductId) throws IOException, ApiException {
		int versionId = remoteIssue.getVariantId(issue.getSaleStatus(), issue.isFeatured(), issue.getPageOrder());
		// Type "none" or a variant id of -1 means there is no variant to fetch, so the parts come
		// straight from the remote issue.
		if (type.equals("none") || versionId == -1) {
			return addPartsFrom(issue, remoteIssue);
		}
		return loadPartList(issue, remoteIssue, type, versionId, api, isStoreProductId);
	}

	private PPIssue loadPartList(PPIssue issue, Issue remoteIssue, String type, int versionId, RalsaviaApi api, boolean isStoreProductId) throws IOException, ApiException {
		final List<IssueAsset> assets = api.fetchVariantAssets(remoteIssue.getUniqueId(), versionId, isStoreProductId);
		// A null or empty variant asset list leaves the already refreshed issue as it is, with no
		// parts added.
		if (assets != null && !assets.isEmpty()) {
			return applyParts(issue, type, assets, remoteIssue.getPreviewPages(), remoteIssue.getMetadataUrl(issue.getPageOrder(), issue.isFeatured(), issue.getSaleStatus()));
		}
		return issue;
	}

	private PPIssue addPartsFrom(PPIssue issue, Issue remoteIssue) {
		addParts(issue, remoteIssue.getParts());
		return issue;
	}

	/**
	 * Callers must use the returned value: in the folio case it is a new PPIssueFolio wrapping the
	 * given issue. For any other unknown type, only the assets JSON is stored.
	 */
	private PPIssue applyParts(PPIssue issue, String type, List<IssueAsset> assets, List<Integer> variantIds, String metadataUrl) {
		if (assets == null || assets.isEmpty()) {
			return issue;
		}

		JSONArray array = new JSONArray();
		for (int i = 0; i < assets.size(); i++) {
			array.put(assets.get(i).toString());
		}
		issue.setAssetsJson(array.toString());

		boolean isFeatured = issue.isFeatured();
		List<PPPart> parts;
		switch (type) {
		case "pdf":
			parts = toParts(assets, variantIds, isFeatured);
			addParts(issue, parts);
			break;
		case "hpub":
			// The page filter is skipped here, and only the first part is used. Assets are
			// non-empty at this point and every part is kept, so index 0 exists.
			parts = toParts(assets, null, isFeatured);
			final PPPart part = parts.get(0);
			issue.setDownloadPath(part.getPartId());
			break;
		case "folio":
			final PPIssueFolio folio = new PPIssueFolio(issue);
			fillFolio(folio, metadataUrl, assets);
			issue = folio;
			break;
		}
		return issue;
	}

	/**
	 * A later "html" asset replaces the link from an earlier one, and "stack" assets are kept in
	 * insertion order, with the last URL winning for a repeated name. A missing size counts as 0.
	 * The galleryUrl parameter receives the metadata URL and becomes the folio id.
	 */
	private void fillFolio(final PPIssueFolio folio, final String galleryUrl, final List<IssueAsset> assets) {
		FolioLink link = null;
		final LinkedHashMap<String, String> metadata = new LinkedHashMap<String, String>();
		for (int i = 0; i < assets.size(); i++) {
			IssueAsset asset = assets.get(i);

			final String url = asset.getString("assetUrl");
			final int fileSize = asset.optInt("assetSizeInBytes", 0);

			final String assetType = asset.getAssetType();
			switch (assetType) {
			case "html":
				link = new FolioLink(fileSize, url);
				break;
			case "stack":
				metadata.put(asset.getString("assetName"), url);
				break;
			}
		}
		folio.setFolioId(galleryUrl);
		folio.setFolioLink(link);
		folio.setMetadata(metadata);
	}

	/**
	 * startPage adds up the page counts of all assets, skipped ones included, so each part keeps
	 * its absolute position. For example, counts 4, 4, 4 with featured set and indexes [6] give
	 * starts 0, 4 and 8. Only the second part checks pages 5 to 8, finds 6, and is kept.
	 */
	private List<PPPart> toParts(List<IssueAsset> assets, List<Integer> pageIndexes, boolean isFeatured) {
		int startPage = 0;
		int size = assets.size();
		List<PPPart> parts = new ArrayList<PPPart>();
		PPPart part;
		for (int i = 0; i < size; i++) {
			final IssueAsset partAsset = assets.get(i);
			part = new PPPart(partAsset, startPage);
			if (isFeatured && pageIndexes != null) {
				if (containsPage(startPage, part, pageIndexes)) {
					parts.add(part);
				}
			} else {
				parts.add(part);
			}
			startPage += part.getPageCount();
		}
		return parts;
	}

	// page indexes in the list are 1-based
	private boolean containsPage(int startPage, PPPart part, List<Integer> pageIndexes) {
		// The part covers the 0-based pages from startPage up to end, not including end, so a part
		// with zero pages never matches.
		final int end = startPage + part.getPageCount();

		for (int page = startPage; page < end; page++) {
			if (pageIndexes.contains(page + 1)) {
				return true;
			}
		}
		return false;
	}

}
