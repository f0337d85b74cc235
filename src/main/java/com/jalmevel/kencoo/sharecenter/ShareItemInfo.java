/*
 * Holds one share activity as parsed from the server list. Text fields are kept as received,
 * except the close time, which is parsed into a Date when it is set. The list screen builds one of
 * these per JSON entry, and the adapter reads its fields and isExpired to draw a row. A row click
 * copies the id, title, URLs and expired flag into the detail screen's extras.
 */
package com.jalmevel.kencoo.sharecenter;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareItemInfo
{
	private String shareTitle;
	private String price;
	/**
	 * Holds a java.sql.Timestamp, so its toString begins with the yyyy-mm-dd date.
	 */
	private Date closeTime;
	private int views;
	private String url;
	private String thumbnail;//图片缩略图的url
	
	private int id;
	private String photoStudioCode;
	private int goal;
	private int goalShare;
	private String publishTime;
	private String shareUrl;

	
	/**
	 * Parameters come in a different order from the fields: image_url becomes the thumbnail and
	 * img_shareproducturl becomes the url. shareUrl is not a parameter and stays null until
	 * setShareUrl is called.
	 */
	public ShareItemInfo(String share_title, String image_url,String share_price,String share_closeTime,int share_views, String img_shareproducturl,int id, String photoStudioCode, int goal, int goalShare, String publishTime)
	{
		setShareTitle(share_title);
		this.thumbnail = image_url;
		setPrice(share_price);
		setCloseTime(share_closeTime);
		setViews(share_views);
		setUrl(img_shareproducturl);
		setId(id);
		setPhotoStudioCode(photoStudioCode);
		setGoal(goal);
		setGoalShare(goalShare);
		setPublishTime(publishTime);
	}
		
	public String getShareTitle()
	{
		return shareTitle;
	}
	public void setShareTitle(String shareTitle)
	{
		this.shareTitle = shareTitle;
	}

	public String getPrice() 
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}
	
	public Date getCloseTime()
	{
		return closeTime;
	}

	/**
	 * Takes the string form and stores the parsed result, so getCloseTime returns a Date and not
	 * the string that was passed in.
	 */
	public void setCloseTime(String closeTime)
	{
		this.closeTime = DTStringtoDate(closeTime);
	}

	public int getViews()
	{
		return views;
	}
	
	public void setViews(int views)
	{
		this.views = views;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}

	public void setThumbnail(String thumbnail)
	{
		this.thumbnail = thumbnail;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhotoStudioCode() {
		return photoStudioCode;
	}

	public void setPhotoStudioCode(String photoStudioCode) {
		this.photoStudioCode = photoStudioCode;
	}

	public int getGoal() {
		return goal;
	}

	public void setGoal(int goal) {
		this.goal = goal;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getGoalShare() {
		return goalShare;
	}

	public void setGoalShare(int goalShare) {
		this.goalShare = goalShare;
	}
	
	/**
	 * 将字符串转为时间日期格式
	 * @param dtToDate
	 * @return
	 */
	private Date DTStringtoDate(String dtToDate){
		// The quoted 'Z' is matched as a literal letter and not as a zone, so a value ending in Z
		// is read in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		ParsePosition pos = new ParsePosition(0);
		// The ParsePosition overload returns null on a mismatch instead of throwing, and the
		// method then returns null.
		Date datetime = formatter.parse(dtToDate,pos);
		Timestamp ts = null;
		if(datetime!=null){
			ts = new Timestamp(datetime.getTime());
		}
		return ts;
	}
	
	/**
	 * 判断是否过期
	 * @return
	 */
	public boolean isExpired(){
		Date now = new Date();
		// True once the current time is strictly after closeTime.
		return now.after(closeTime);
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	
}
