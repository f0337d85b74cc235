/*
 * Holds one folder name and a list of picture paths, and can be written to and rebuilt from a
 * Parcel, so it can be put into an Intent or Bundle. The field order in writeToParcel and in the
 * Parcel constructor must stay the same.
 */
package com.jalmevel.kencoo.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图片文件夹：文件夹名和其中图片的绝对路径
 */
public class FileTraversal implements Parcelable {
	private String filename;
	private List<String> filecontent = new ArrayList<String>();

	public FileTraversal() {
	}

	/**
	 * Reads in the order writeToParcel writes: the name first, then the list. The list is filled
	 * into the empty one the field starts with.
	 */
	private FileTraversal(Parcel in) {
		filename = in.readString();
		in.readStringList(filecontent);
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * Returns the list itself, so changes made through it change this object.
	 */
	public List<String> getFilecontent() {
		return filecontent;
	}

	public void setFilecontent(List<String> filecontent) {
		this.filecontent = filecontent;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filename);
		dest.writeStringList(filecontent);
	}

	/**
	 * Android looks up this static field to rebuild instances from a Parcel. newArray only
	 * allocates an array of the given size.
	 */
	public static final Parcelable.Creator<FileTraversal> CREATOR = new Parcelable.Creator<FileTraversal>() {
		@Override
		public FileTraversal createFromParcel(Parcel source) {
			return new FileTraversal(source);
		}

		@Override
		public FileTraversal[] newArray(int size) {
			return new FileTraversal[size];
		}
	};
}
