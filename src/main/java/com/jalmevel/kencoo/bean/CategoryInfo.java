/*
 * Plain category holder that implements Parcelable so it can travel in intent extras. The private
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.jalmevel.kencoo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 产品分类，在界面间以Parcelable传递
 */
public class CategoryInfo implements Parcelable {
	private int id;
	private String name;
	private String description;
	private String choiseImage;
	private String[] contentImage;
	private String webImage;

	public CategoryInfo() {
	}

	/**
	 * The read order must match writeToParcel field for field: an int, three strings, the string
	 * array, then webImage. Reordering either side would mix up the values.
	 */
	private CategoryInfo(Parcel in) {
		id = in.readInt();
		name = in.readString();
		description = in.readString();
		choiseImage = in.readString();
		// createStringArray reads what writeStringArray wrote, including a null array, which comes
		// back as null.
		contentImage = in.createStringArray();
		webImage = in.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getChoiseImage() {
		return choiseImage;
	}

	public void setChoiseImage(String choiseImage) {
		this.choiseImage = choiseImage;
	}

	public String[] getContentImage() {
		return contentImage;
	}

	public void setContentImage(String[] contentImage) {
		this.contentImage = contentImage;
	}

	public void setWebImage(String webImage) {
		this.webImage = webImage;
	}

	@Override
	public String toString() {
		// Only id and name appear in the text.
		return "CategoryInfo [id=" + id + ", name=" + name + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(choiseImage);
		dest.writeStringArray(contentImage);
		dest.writeString(webImage);
	}

	public static final Parcelable.Creator<CategoryInfo> CREATOR = new Parcelable.Creator<CategoryInfo>() {
		@Override
		public CategoryInfo createFromParcel(Parcel source) {
			return new CategoryInfo(source);
		}

		@Override
		public CategoryInfo[] newArray(int size) {
			return new CategoryInfo[size];
		}
	};
}
