/*
 * Holds what is needed to play one video or stream: its id, title, subtitle, live flag, and
 * subtitles and image URLs, plus optional links to the API item, season and program it came from.
 * Because it is Serializable, writing it out succeeds only if every object stored in its
 * non-transient fields, ApiItem and Season included, is itself serializable.
 */
package com.sytenex.radio.Screen.PlayerCore;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Season;

import java.io.Serializable;

public class VideoCore implements Serializable{

	private static final long serialVersionUID = -8112175402976348764L;

	private String mVideoId;
	private String mTitle;
	private String mSubtitle;

	private boolean isLive;

	private String mSubtitlesUrl;

	private String mImageVideoUrl;

	private ApiItem mVideoItem;

	private Season mSeason;
	private ApiItem mProgram;

	/**
	 * Sets the id, title, subtitle, image URL, subtitles URL and live flag. The item, season and
	 * program links stay null until their setters run.
	 */
	public VideoCore(String videoId, String title, String subtitle, String description,
					 String imageUrl, String subtitlesUrl, boolean isLive) {
		this.mVideoId = videoId;
		this.mTitle = title;
		this.mSubtitle = subtitle;
		this.mImageVideoUrl = imageUrl;
		this.mSubtitlesUrl = subtitlesUrl;
		this.isLive = isLive;
	}

	/**
	 * Leaves every field null or false, yet getTitle and getSubtitle still return empty strings.
	 */
	public VideoCore() { }

	public String getVideoId() {
		return mVideoId;
	}

	public void setVideoId(String videoId) {
		this.mVideoId = videoId;
	}

	/**
	 * Returns an empty string instead of null, so callers need no null check even after
	 * setTitle(null).
	 */
	public String getTitle() {
		return mTitle==null ? "" : mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getSubtitle() {
		return mSubtitle==null ? "" : mSubtitle;
	}

	public void setSubtitle(String subtitle) {
		this.mSubtitle = subtitle;
	}

	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean live) {
		isLive = live;
	}

	public String getSubtitlesUrl() {
		return mSubtitlesUrl;
	}

	public void setSubtitlesUrl(String subtitlesUrl) {
		this.mSubtitlesUrl = subtitlesUrl;
	}

	public String getImageVideoUrl() {
		return mImageVideoUrl;
	}

	public void setImageVideoUrl(String imageVideoUrl) {
		this.mImageVideoUrl = imageVideoUrl;
	}

	public ApiItem getVideoItem() {
		return mVideoItem;
	}

	public void setVideoItem(ApiItem videoItem) {
		this.mVideoItem = videoItem;
	}

	public Season getSeason() {
		return mSeason;
	}

	public void setSeason(Season season) {
		this.mSeason = season;
	}

	public ApiItem getProgram() {
		return mProgram;
	}

	public void setProgram(ApiItem program) {
		this.mProgram = program;
	}
}
