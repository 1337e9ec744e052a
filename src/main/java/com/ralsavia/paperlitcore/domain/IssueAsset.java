/*
 * Holds one asset record. parse stores the JSON through the base class, then copies each field
 * into a typed member. Absent ids and indices default to -1, and absent size, page count and
 * encryption key default to 0. The getters return these cached values, so they reflect the most
 * recent parse.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

public class IssueAsset extends JsonDataObject {

	public static final String[] assetTypes = new String[] { "part", "stack", "html", "hpub" };
	private int variantId;
	private int assetIndex;
	private String assetType;
	private int assetNumber;
	private int sizeInBytes;
	private String assetName;
	private String assetUrl;
	private int pageCount;
	private String uploadedOn;
	private int encryptionKey;

	@Override
	public JsonDataObject setData(String jsonData) {
		return parse(jsonData);
	}

	public IssueAsset parse(String jsonData) {
		// super.setData is used because the override routes to parse and would recurse.
		IssueAsset self = (IssueAsset) super.setData(jsonData);

		variantId = optInt("variantId", -1);
		assetIndex = optInt("assetIndex", -1);
		assetType = getString("assetType");
		assetNumber = optInt("assetNumber", -1);
		// The JSON keys "assetSizeInBytes" and "numberOfPages" differ from the field names.
		sizeInBytes = optInt("assetSizeInBytes", 0);
		assetName = getString("assetName");
		assetUrl = getString("assetUrl");
		pageCount = optInt("numberOfPages", 0);
		uploadedOn = getString("uploadedOn");
		encryptionKey = optInt("encryptionKey", 0);

		return self;
	}

	public String getAssetType() {
		return assetType;
	}

	public int getAssetNumber() {
		return assetNumber;
	}

	public int getSizeInBytes() {
		return sizeInBytes;
	}

	public String getAssetUrl() {
		return assetUrl;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getEncryptionKey() {
		return encryptionKey;
	}
}
