/*
 * Holds a publication's id and name, copied into fields when JSON is parsed, and carries itself
 * across a Parcel as its JSON text.
 */
package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.util.JsonDataObject;

public class Publication extends JsonDataObject implements Parcelable{

  public static final String  KEY_PUBLICATION_ID      = "publicationId";
  public static final String  KEY_PUBLICATION_NAME    = "publicationName";

  private String publicationName;
  private String publicationId;

  @Override
  public Publication setData(String json){
    return this.parse(json);
  }
  
  public Publication parse(String json){
    // The base setData has to store the JSON before the two getString reads, which pull from that
    // stored data.
    Publication publication = (Publication) super.setData(json);
    publicationName = getString(KEY_PUBLICATION_NAME);
    publicationId   = getString(KEY_PUBLICATION_ID);
    return publication;
  }

  public String getPublicationName() {
    return publicationName;
  }
  
  public String getPublicationId() {
    return publicationId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
      // Writes only the JSON string; the name and id fields are not written separately.
      dest.writeString(this.getJson().toString());
  }

  public static final Parcelable.Creator<Publication> CREATOR = new Parcelable.Creator<Publication>() {

    @Override
    public Publication createFromParcel(Parcel source) {
      Publication returnPublication;
      //unpack the string and build a new publication
      returnPublication = new Publication()
          .parse(source.readString());
      return returnPublication;
    }

    @Override
    public Publication[] newArray(int size) {
      return new Publication[size];
    }

  };


}
