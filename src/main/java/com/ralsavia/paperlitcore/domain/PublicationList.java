package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the publications parsed from a paged response; the base class keeps the raw JSON and
 * paging data.
 */
public class PublicationList extends PagedResponse
{

    private ArrayList <Publication> publications;

    public PublicationList() {
        super();
        publications = new ArrayList<Publication>();
    }

    @Override
    public JsonDataObject setData ( String data ) {
        return loadFromJson ( data );
    }

    /**
     * Parsed items are appended, so loading twice keeps the earlier publications as well. If
     * parsing fails, any items read before the error stay in the list.
     */
    public PublicationList loadFromJson ( String data ) {
        super.setData ( data );
        JSONObject jobj;
        JSONArray items;
        try {
            jobj = new JSONObject ( data );
            // A response without "items" throws here; the exception is caught and the list is left
            // as it was.
            items = jobj.getJSONArray ( "items" );

            for ( int i = 0; i < items.length(); i++ ) {
                Publication product = new Publication().parse ( items.getJSONObject ( i ).toString() );
                publications.add ( product );
            }
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        return this;
    }

    public String getFirstPublicationId() {
        // An empty list gives "" rather than null.
        String name = "";
        if ( !publications.isEmpty() )
            name = publications.get ( 0 ).getPublicationId();
        return name;
    }

    public ArrayList <String> getPublicationIds() {
        ArrayList <String> ret = new ArrayList <String>();
        for ( int i = 0; i < publications.size(); i++ ) {
            ret.add ( publications.get ( i ).getPublicationId() );
        }
        return ret;
    }

    /**
     * Returns the live list, so changes made by callers change this object.
     */
    public ArrayList <Publication> getPublications() {
        return publications;
    }

    public Publication getPublication ( int index ) {
        return publications.get ( index );
    }

    public int getSize() {
        return publications.size();
    }

    /**
     * The first matching id wins; -1 means no match.
     */
    public int indexOfPublication ( String productId ) {
        int result = -1;
        for ( Publication pl : publications ) {
            if ( pl.getPublicationId().equals ( productId ) ) {
                result = publications.indexOf ( pl );
                break;
            }
        }
        return result;
    }

    /** The list's data with the items of every page merged into it (the cached form). */
    public JSONObject getDataAsJsonObject() {
        JSONArray items = new JSONArray();
        for ( Publication publication : publications ) items.put ( publication.getJson() );
        try {
            // Builds a parsed copy of the stored JSON so that put() does not change the object
            // held by the base class. If that fails, the stored JSON is returned without the
            // merged items.
            return new JSONObject ( getJson().toString() ).put ( "items", items );
        } catch ( JSONException e ) {
            return getJson();
        }
    }

    /**
     * Appends the other list's items as they are; duplicate ids are not removed.
     */
    public void addPublications ( PublicationList publicationList ) {
        publications.addAll ( publicationList.getPublications() );
    }

    /**
     * True when the lists are not equal or, if they are equal, when their timestamps differ.
     */
    public boolean isUpdated ( PublicationList pl ) {
        if ( !this.equals ( pl ) ) {
            Logger.debug ( String.format ( "PublicationList isUpdated() true, !equals \n %s \n %s", this, pl ) );
            return true;
        } else if ( !getTimestamp().equals ( pl.getTimestamp() ) ) {
            Logger.debug ( String.format ( "PublicationList isUpdated() true, !different timestamps. \n This: %s - Other: %s", getTimestamp(), pl.getTimestamp() ) );
            return true;
        } else return false;
    }

}
