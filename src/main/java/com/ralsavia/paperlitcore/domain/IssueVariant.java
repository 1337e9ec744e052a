/*
 * Holds one issue variant parsed from JSON, copying ids, type, platform, dimensions, status,
 * metadata and preview pages into fields, while flags such as default, preview and upload filename
 * are read from the raw data on demand. Parsing runs through parse, which both setData and the
 * Parcelable creator call, so every construction path fills the same fields. The parsed dimensions
 * feed getArea and exceedsScreen, and the tag ids feed hasAnyTag.
 */
package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Container for issue variant details
 */
public class IssueVariant extends JsonDataObject implements Parcelable{

  public static final String  KEY_VARIANT_ID          = "variantId";
  public static final String  KEY_ISSUE_UNIQUE_ID     = "issueUniqueId";
  public static final String  KEY_VARIANT_IS_DEFAULT  = "default";
  public static final String  KEY_VARIANT_PLATFORM    = "platform";
  public static final String  KEY_VARIANT_TYPE        = "type";
  public static final String  KEY_VARIANT_STATUS      = "status";
  public static final String  KEY_VARIANT_NARROW_DIM  = "narrowDimension";
  public static final String  KEY_VARIANT_WIDE_DIM    = "wideDimension";
  public static final String  KEY_VARIANT_METADATA    = "metadataUrl";
  public static final String  KEY_VARIANT_UPLOAD_DATE = "uploadedOn";
  public static final String  KEY_VARIANT_HAS_PREVIEW = "hasPreview";
  public static final String  KEY_VARIANT_PREVIEW_PAGES= "previewPages";
  public static final String  KEY_VARIANT_METADATA_HASH= "metadataModifiedOn";
  public static final String  KEY_VARIANT_TAGS = "tags";
  private static final String KEY_VARIANT_UPLOAD_FILENAME = "uploadFilename";
  
  public static final String DEVICE_HANDSET    = "phone";
  public static final String DEVICE_TABLET     = "tablet";
  public static final String DEVICE_UNIVERSAL  = "universal";
  
  public static final String[] DEVICE_TYPES    = new String[]{DEVICE_TABLET, DEVICE_HANDSET, DEVICE_UNIVERSAL};
  
  public static final String TYPE_NONE         = "none";
  public static final String TYPE_HPUB         = "hpub";
  public static final String TYPE_FOLIO        = "folio";
  public static final String TYPE_PDF          = "pdf";
  
  /**
   * isKnownType checks against this array; any type string outside it is stored as TYPE_NONE.
   */
  public static final String[] VARIANT_TYPES  = new String[]{TYPE_NONE, TYPE_HPUB, TYPE_FOLIO, TYPE_PDF};
  
  public static final String STATUS_READY        = "ready";
  public static final String STATUS_PROCESSING   = "processing";
  
  public static final String[] STATES             = new String[]{STATUS_READY, STATUS_PROCESSING};
  
  private int              variantId;
  private int              issueUniqueId;
  private String           platform;
  /**
   * Starts as TYPE_NONE and parseType never yields null, so hasType can call equals without a null
   * check.
   */
  private String           type        = TYPE_NONE;
  private int              narrowDimension;
  private int              wideDimension;
  private String           status;
  private String           metadataUrl;
  private String           uploadedOn;
  private String           metadataModifiedOn;
  private List<Integer>    previewPages;
  private int[]            tags;

  @Override
  public IssueVariant setData(String json){
    return this.parse(json);
  }
  
  public IssueVariant parse(String json){
    // The base parse must run first because every read below pulls from the data it stores.
    IssueVariant variant = (IssueVariant) super.setData(json);
    // Missing ids become -1 and missing dimensions 0, so an absent id can be told apart from a
    // real one.
    variantId          = optInt(KEY_VARIANT_ID, -1);
    issueUniqueId      = optInt(KEY_ISSUE_UNIQUE_ID, -1);
    platform           = getString(KEY_VARIANT_PLATFORM);
    type               = parseType();
    narrowDimension    = optInt(KEY_VARIANT_NARROW_DIM, 0);
    wideDimension      = optInt(KEY_VARIANT_WIDE_DIM, 0);
    status             = getString(KEY_VARIANT_STATUS);
    metadataUrl        = getString(KEY_VARIANT_METADATA);
    metadataModifiedOn = getString(KEY_VARIANT_METADATA_HASH);
    uploadedOn         = getString(KEY_VARIANT_UPLOAD_DATE);
    previewPages       = parsePreviewPages();
    tags               = parseTags();
    
    return variant;
  }
  
  /**
   * Returns an empty list, never null, when hasPreview is false or previewPages is absent; an
   * entry that is not an integer is logged and skipped, so the list may be shorter than the JSON
   * array.
   */
  private List<Integer> parsePreviewPages() {
    List<Integer> previewPagesList = new ArrayList<Integer>();

    if (hasPreview()) {

        JSONArray previewPagesArray = (JSONArray) getValue(KEY_VARIANT_PREVIEW_PAGES);

    	if (previewPagesArray != null) {
    		
    		for (int index=0; index<previewPagesArray.length(); index++) {
    			try {
					previewPagesList.add(previewPagesArray.getInt(index));
				} catch (JSONException e) {
					Logger.warn(e.getMessage());
				}
    		}

    	}
    }
    return previewPagesList;
  }
  
  /**
   * retrieve any integer ids of tags belonging to this issue. may be null if none are set
   */
  private int[] parseTags() {
	// If the array holds a non-integer entry it is logged and its slot stays 0, so the result
	// keeps the JSON array's length.
	int[] tagInt = null;
	
	JSONArray tagArray = (JSONArray) getValue(KEY_VARIANT_TAGS);
	if (tagArray != null) {
		int len = tagArray.length();
		tagInt = new int[len];
		for (int index=0; index<len; index++) {
			try {
				tagInt[index] = tagArray.getInt(index);
			} catch (JSONException e) {
				Logger.warn(e.getMessage());
			}
		}
	}
	return tagInt;
  }
  
  public int[] getTags() {
	return tags;
  }
  
  public boolean isDefault() {
    return getBoolean(KEY_VARIANT_IS_DEFAULT);
  }
  
  boolean hasPreview() {
    return getBoolean(KEY_VARIANT_HAS_PREVIEW);
  }
  
  private String parseType() {
    String returnType = getString(KEY_VARIANT_TYPE);

    // An empty or unrecognised type falls back to TYPE_NONE; for example "epub" is not in
    // VARIANT_TYPES and becomes "none", while "pdf" is kept.
    return StringUtils.isEmpty(returnType) || !isKnownType(returnType)
        ? TYPE_NONE
        : returnType;
  }
  
  private boolean isKnownType(String checkType){
    boolean isKnown = false;
    
    for(String s : VARIANT_TYPES){
      if(checkType.equals(s)){
        isKnown = true;
        break;
      }
    }
    
    return isKnown;
  }

  public int getVariantId() {
    return variantId;
  }
  
  public int getIssueUniqueId() {
    return issueUniqueId;
  }

  public String getPlatform() {
    return platform;
  }
  
  /**
   * Compares the parsed platform string with the given one through StringUtils.isEqual.
   */
  public boolean matchesPlatform(String platformCheck) {
    return StringUtils.isEqual(getPlatform(), platformCheck);
  }

  public String getType(){
    return this.type;
  }

  public boolean hasType(String type){
    // Exact, case-sensitive match against the stored type.
    return this.type.equals(type);
  }

  public String getStatus() {
    return status;
  }

  public String getMetadataUrl() {
    return metadataUrl;
  }

  public String getMetadataModifiedOn() {
    return metadataModifiedOn;
  }
  
  public String getUploadedOn() {
	return uploadedOn;
  }

  /**
   * A variant of 768 by 1024 gives 786432; a missing dimension parsed as 0 makes the area 0.
   */
  public int getArea(){
    return this.narrowDimension * this.wideDimension;
  }

  /**
   * check if the variant exceeds the size of screen requested
   * @param metrics from the activity
   * @return true if the variant is larger than the screen area
   */
  public boolean exceedsScreen(DisplayMetrics metrics){
    // Comparing the narrow side with the shorter screen side and the wide side with the longer one
    // makes the check independent of orientation: on a 1080 by 1920 screen, a 1200 by 1600 variant
    // exceeds because 1200 > 1080.
    int minPixels = Math.min(metrics.widthPixels, metrics.heightPixels);
    int maxPixels = Math.max(metrics.widthPixels, metrics.heightPixels);
    return (this.narrowDimension > minPixels) ||
        (this.wideDimension > maxPixels);
  }

  public List<Integer> getPreviewPages() {
	  return previewPages;
  }
  
  /**
   * Read from the raw data on each call rather than cached during parse.
   */
  public String getUploadFilename() {
	return getString(KEY_VARIANT_UPLOAD_FILENAME);
  }
  
  public boolean hasAnyTag(int[] checkTagsList) {
	  boolean hasAnyTag = false;
	  // Returns false when this variant has no tags or the given list is null or empty; otherwise
	  // it is true as soon as any id appears in both.
	  if (tags != null && checkTagsList != null && checkTagsList.length > 0) {
		  for (int thisTagId : tags) {
			  for (int checkTagId : checkTagsList) {
				  if (thisTagId == checkTagId){
					  hasAnyTag = true;
					  break;
				  }
			  }
		  }
	  }
	  return hasAnyTag;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
      // Only the JSON text is written; the creator re-runs parse on it, which rebuilds every
      // derived field.
      dest.writeString(getJson().toString());
  }

  public static final Parcelable.Creator<IssueVariant> CREATOR = new Parcelable.Creator<IssueVariant>() {

    @Override
    public IssueVariant createFromParcel(Parcel source) {
      IssueVariant returnVariant;
      returnVariant = new IssueVariant()
          .parse(source.readString());
      return returnVariant;
    }

    @Override
    public IssueVariant[] newArray(int size) {
      return new IssueVariant[size];
    }

  };
}
