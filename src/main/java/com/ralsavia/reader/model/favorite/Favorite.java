package com.ralsavia.reader.model.favorite;

import android.net.Uri;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Favorite {
    private String uniqueId;
    private String publicationId;
    private String issueId;
    private int page;
    private final String title;
    private final String subtitle;
    private String imageUrl;
    private final String author;
    
    private String variantType;
    /**
     * Defaults to false, so a URI with fewer than five path segments leaves the flag false.
     */
    private Boolean issuePreview = false;

    // uniqueId format: ralsavia://read/<publicationId>/<issueId>/<page>/<variantType>/<issuePreview>
    public Favorite(String uniqueId, String title, String subtitle, String imageUrl, String author) {
        this.uniqueId = uniqueId;

        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.author = author;

        // Parse uniqueId in order to get other data fields (like issueId and page, etc ...)
        Uri uri = Uri.parse(uniqueId);
        List<String> pathSegments = uri.getPathSegments();

        this.publicationId = pathSegments.get(0);
        this.issueId = pathSegments.get(1);
        this.page = Integer.parseInt(pathSegments.get(2));
        if (pathSegments.size() > 3) {
        	this.variantType = pathSegments.get(3);
        }
        if (pathSegments.size() > 4) {
        	// Boolean.valueOf gives true only for "true", ignoring case; any other text gives
        	// false.
        	this.issuePreview = Boolean.valueOf(pathSegments.get(4));
        }
    }
    
    /**
     * uniqueId stays null here; getUniqueId builds it on first use.
     */
    public Favorite(String publicationId, String issueId, int page, String title, String subtitle, String imageUrl, String author, String variantType, Boolean issuePreview) {
        this.publicationId = publicationId;
        this.issueId = issueId;
        this.page = page;

        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.author = author;

    	this.variantType = variantType;
    	this.issuePreview = issuePreview;
    }

    public Favorite(JSONObject jsonObj) throws JSONException {
    	uniqueId = readString(jsonObj, "UniqueId");
    	
    	publicationId = readString(jsonObj, "PublicationId");
    	issueId = readString(jsonObj, "IssueId");

    	title = readString(jsonObj, "Title");
    	subtitle = readString(jsonObj, "Subtitle");
    	author = readString(jsonObj, "Author");
    	imageUrl = readString(jsonObj, "ImageUrl");

    	variantType = readString(jsonObj, "variantType");
    	
    	// A missing page becomes -1. issuePreview has no default, so getBoolean throws
    	// JSONException when that key is absent.
    	page = jsonObj.has("page") ? jsonObj.getInt("page") : -1;
    	
    	issuePreview = jsonObj.getBoolean("issuePreview");
    }

    public static String buildUrl(String publicationId, String issueId, int page, String variantType, boolean isPreview) {
        // Uses the same layout that getUniqueId produces. The page is zero-padded to three digits,
        // so 7 becomes 007 while 1234 stays 1234.
        return String.format("ralsavia://read/%s/%s/%s/%s/%s", publicationId, issueId, String.format("%03d", page), variantType, isPreview);
    }
    
    private String readString(JSONObject jsonObj, String name) throws JSONException {
    	String value = null;

        // Returns null for a null object or an absent key instead of throwing, so optional fields
        // read back as null.
        if (jsonObj != null && jsonObj.has(name))
        {
    		value = jsonObj.getString(name);
        }
        
        return value;
    }
    
    public int getPage() {
		return page;
	}

	public String getPublicationId() {
        return publicationId;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getUniqueId() {
        // Built once and then cached. String.format writes a null variantType as the text null.
        if (uniqueId == null) {

            String pageStr = formatPage();
            uniqueId = String.format("ralsavia://read/%s/%s/%s/%s/%s", publicationId, issueId, pageStr, variantType, issuePreview);
        }
        return uniqueId;
    }
    
    public String formatPage() {
    	return String.format("%03d", page);
    }
    
    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAuthor() {
        return author;
    }
    
    public String getVariantType() {
		return variantType;
	}
    
	@Override
    public String toString() {
        String result = null;

        // Falls back to Object.toString when JSON conversion throws, so toString itself never
        // propagates a JSONException.
        try {
            result = toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = super.toString();
        }

        return result;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObj = new JSONObject();

        // Goes through getUniqueId rather than the field, so a favorite built from fields also
        // gets its URI written.
        jsonObj.put("UniqueId", getUniqueId());

        // Android's JSONObject.put removes the key when the value is null, so null fields are
        // omitted and come back as null through readString.
        jsonObj.put("PublicationId", publicationId);
        jsonObj.put("IssueId", issueId);
        jsonObj.put("Title", title);
        jsonObj.put("Subtitle", subtitle);
        jsonObj.put("Author", author);
        jsonObj.put("ImageUrl", imageUrl);
        jsonObj.put("issuePreview", issuePreview);
        jsonObj.put("variantType", variantType);
        jsonObj.put("page", page);

        return jsonObj;
    }
    
    public Boolean getIssuePreview() {
		return issuePreview;
	}

	@Override
    public boolean equals(Object o) {
        if (o == null)
            return false;

        if (!(o instanceof Favorite)) {
            return false;
        }

        Favorite other = (Favorite) o;

        // Favorites on different pages of the same issue compare equal through matchesIssue; for
        // example, p1/i2 page 3 equals p1/i2 page 9.
        return matchesUniqueId(other) || matchesIssue(other);
    }

    public boolean matchesUniqueId(Favorite other) {
        // Reads this side's field directly but the other side through getUniqueId. A field-built
        // favorite that never called getUniqueId therefore fails here and relies on matchesIssue.
        return uniqueId != null && other.getUniqueId() != null && uniqueId.equals(other.getUniqueId());
    }
    
    public boolean matchesIssue(Favorite other) {
        return issueId != null && publicationId != null && other.getIssueId() != null && other.getPublicationId() != null &&
                issueId.equals(other.getIssueId()) && publicationId.equals(other.getPublicationId());
    }

}
