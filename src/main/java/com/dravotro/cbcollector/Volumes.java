/*
 * Holds the data for one comic volume in thirteen private fields, each read and written directly
 * by its getter and setter, with no checks and no derived values. An object can be built empty and
 * filled through the setters, or filled all at once through the full constructor.
 */
package com.dravotro.cbcollector;

import java.util.Date;

public class Volumes {
	
	private int volumeId;
	private String volumeName;
	private int issuesCount;
	/**
	 * The setter and the constructor both store the Date by reference, so later changes to the
	 * caller's Date object show through getDateLastUpdate.
	 */
	private Date dateLastUpdate;
	private String cover;
	private String coverThumb;
	private String coverUrl;
	private String coverThumbUrl;
	private String detailsUrl;
	/**
	 * Kept as a String, unlike the numeric id and issue count, so it is never parsed or validated
	 * here.
	 */
	private String startYear;
	private boolean favorite;
	private String publisher;
	private boolean active;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	/**
	 * Leaves every field at its Java default: zero for the id and count, null for the strings and
	 * date, and false for both flags.
	 */
	public Volumes() {
		
	}
	
	public int getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(int volumeId) {
		this.volumeId = volumeId;
	}

	public int getIssuesCount() {
		return issuesCount;
	}

	public void setIssuesCount(int issuesCount) {
		this.issuesCount = issuesCount;
	}

	public Date getDateLastUpdate() {
		return dateLastUpdate;
	}

	public void setDateLastUpdate(Date dateLastUpdate) {
		this.dateLastUpdate = dateLastUpdate;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCoverThumb() {
		return coverThumb;
	}

	public void setCoverThumb(String coverThumb) {
		this.coverThumb = coverThumb;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getDetailsUrl() {
		return detailsUrl;
	}

	public void setDetailsUrl(String detailsUrl) {
		this.detailsUrl = detailsUrl;
	}

	public String getStartYear() {
		return startYear;
	}

	public void setStartYear(String startYear) {
		this.startYear = startYear;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public String getVolumeName() {
		return volumeName;
	}

	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

	public String getCoverThumbUrl() {
		return coverThumbUrl;
	}

	public void setCoverThumbUrl(String coverThumbUrl) {
		this.coverThumbUrl = coverThumbUrl;
	}

	/**
	 * Parameters follow the field declaration order. Several String parameters sit side by side,
	 * so swapping two of them still compiles but stores each value in the other's field.
	 */
	public Volumes(int volumeId, String volumeName, int issuesCount,
			Date dateLastUpdate, String cover, String coverThumb,
			String coverUrl, String coverThumbUrl, String detailsUrl,
			String startYear, boolean favorite, String publisher, boolean active) {
		super();
		this.volumeId = volumeId;
		this.volumeName = volumeName;
		this.issuesCount = issuesCount;
		this.dateLastUpdate = dateLastUpdate;
		this.cover = cover;
		this.coverThumb = coverThumb;
		this.coverUrl = coverUrl;
		this.coverThumbUrl = coverThumbUrl;
		this.detailsUrl = detailsUrl;
		this.startYear = startYear;
		this.favorite = favorite;
		this.publisher = publisher;
		this.active = active;
	}
	
	
}
