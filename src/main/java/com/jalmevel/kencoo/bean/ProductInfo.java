/*
 * Product or order-line holder passed between screens as a Parcelable. Prices are kept as text,
 * page limits and ids as ints, and the total as a double. writeToParcel and the private Parcel
 * constructor must list all thirteen fields in the same order and with the same types, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.jalmevel.kencoo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 产品（或订单中的一项产品），在界面间以Parcelable传递
 */
public class ProductInfo implements Parcelable {
	private int id;
	private String name;
	private String description;
	/**
	 * realPrice and salePrice are stored as text; only totalPrice below is numeric.
	 */
	private String realPrice;
	private String salePrice;
	// 建议的照片张数
	private String pageNumber;
	private int categroyid;
	private int skuId;
	/**
	 * minPage and maxPage are ints, unlike pageNumber, which is text.
	 */
	private int minPage;
	private int maxPage;
	private String smalImage;
	private int productCount;
	private double totalPrice;

	public ProductInfo() {
	}

	/**
	 * Reads in the write order: an int, five strings, four ints, a string, an int and then a
	 * double.
	 */
	private ProductInfo(Parcel in) {
		id = in.readInt();
		name = in.readString();
		description = in.readString();
		realPrice = in.readString();
		salePrice = in.readString();
		pageNumber = in.readString();
		categroyid = in.readInt();
		skuId = in.readInt();
		minPage = in.readInt();
		maxPage = in.readInt();
		smalImage = in.readString();
		productCount = in.readInt();
		// The double comes last on both sides. A field added here must also be added at the same
		// place in writeToParcel.
		totalPrice = in.readDouble();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(String realPrice) {
		this.realPrice = realPrice;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getCategroyid() {
		return categroyid;
	}

	public void setCategroyid(int categroyid) {
		this.categroyid = categroyid;
	}

	public int getSkuId() {
		return skuId;
	}

	public void setSkuId(int skuId) {
		this.skuId = skuId;
	}

	public int getMinPage() {
		return minPage;
	}

	public void setMinPage(int minPage) {
		this.minPage = minPage;
	}

	public int getMaxPage() {
		return maxPage;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}

	public String getSmalImage() {
		return smalImage;
	}

	public void setSmalImage(String smalImage) {
		this.smalImage = smalImage;
	}

	public int getProductCount() {
		return productCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the private constructor exactly, since a Parcel stores values
		// without names.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(realPrice);
		dest.writeString(salePrice);
		dest.writeString(pageNumber);
		dest.writeInt(categroyid);
		dest.writeInt(skuId);
		dest.writeInt(minPage);
		dest.writeInt(maxPage);
		dest.writeString(smalImage);
		dest.writeInt(productCount);
		dest.writeDouble(totalPrice);
	}

	public static final Parcelable.Creator<ProductInfo> CREATOR = new Parcelable.Creator<ProductInfo>() {
		@Override
		public ProductInfo createFromParcel(Parcel source) {
			return new ProductInfo(source);
		}

		@Override
		public ProductInfo[] newArray(int size) {
			// Returns an array of nulls of the given size, as Parcelable.Creator requires for
			// typed arrays.
			return new ProductInfo[size];
		}
	};
}
