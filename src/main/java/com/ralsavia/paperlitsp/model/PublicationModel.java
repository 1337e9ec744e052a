/*
 * Carries a publication's id, title and tag through Android parcels; the tag starts null when
 * built from a Publication and is filled in later through the lookup callback onFound.
 */
package com.ralsavia.paperlitsp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.issues.IssueLookupInteractor;

public class PublicationModel implements Parcelable, IssueLookupInteractor.LookupCallback {
	
	private String id;
	
	private String title;
	
	private String tag;
	
	public static final Parcelable.Creator<PublicationModel> CREATOR = new Parcelable.Creator<PublicationModel>() {

		@Override
		public PublicationModel createFromParcel(Parcel source) {
			return new PublicationModel(source);
		}

		@Override
		public PublicationModel[] newArray(int size) {
			return new PublicationModel[size];
		}
		
	};
	
	/**
	 * Reads a three-string array in the order writeToParcel writes it: id, title, tag; changing
	 * the order or length on either side breaks the round trip.
	 */
	public PublicationModel(Parcel source) {
		String[] data = new String[3];
		source.readStringArray(data);
		this.id = data[0];
		this.title = data[1];
		this.tag = data[2];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String[] data = { this.id, this.title, this.tag };
		dest.writeStringArray(data);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public PublicationModel(Publication publication) {
		this.id = publication.getPublicationId();
		this.title = publication.getPublicationName();
		this.tag = null;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public String getId() {
		return this.id;
	}
	
	/**
	 * Equality uses id and title only, so models differing only in tag are equal; the exact class
	 * check makes subclass instances unequal to this class.
	 */
	@Override
	public boolean equals(Object other) {
		boolean isEqual = false;
		if (other == this) {
			isEqual = true;
		} else {
			if (other != null && other.getClass() == getClass()) {
				PublicationModel otherModel = (PublicationModel) other;
				isEqual = StringUtils.isEqual((CharSequence) this.id, (CharSequence) otherModel.id) 
						&& StringUtils.isEqual((CharSequence) this.title, (CharSequence) otherModel.title);
			}
		}
		return isEqual;
	}

	/**
	 * Overwrites any earlier tag each time a lookup reports one.
	 */
	@Override
	public void onFound(String tag) {
		this.tag = tag;
	}
	
}
