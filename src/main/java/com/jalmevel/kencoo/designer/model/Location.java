package com.jalmevel.kencoo.designer.model;

/**
 * Where an asset's file is: its type (e.g. "File"), path and thumbnail path.
 */
public class Location {
	private String _type;
	private String _path;
	private String _thumbnailPath;

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		this._type = type;
	}

	public String getPath() {
		return _path;
	}

	public void setPath(String path) {
		this._path = path;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this._thumbnailPath = thumbnailPath;
	}
}
