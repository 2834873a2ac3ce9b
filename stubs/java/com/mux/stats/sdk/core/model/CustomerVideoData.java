// Stand-in for the Mux Data SDK's CustomerVideoData: keeps the video data it is given.
package com.mux.stats.sdk.core.model;

public class CustomerVideoData {

    private String mVideoTitle;
    private String mVideoContentType;
    private Long mVideoDuration;
    private Boolean mVideoIsLive;
    private String mVideoLanguageCode;
    private String mVideoProducer;
    private String mVideoId;
    private String mVideoSourceUrl;
    private String mVideoStreamType;
    private String mVideoSeries;

    public String getVideoTitle() {
        return mVideoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        mVideoTitle = videoTitle;
    }

    public String getVideoContentType() {
        return mVideoContentType;
    }

    public void setVideoContentType(String videoContentType) {
        mVideoContentType = videoContentType;
    }

    public Long getVideoDuration() {
        return mVideoDuration;
    }

    public void setVideoDuration(Long videoDuration) {
        mVideoDuration = videoDuration;
    }

    public Boolean getVideoIsLive() {
        return mVideoIsLive;
    }

    public void setVideoIsLive(Boolean videoIsLive) {
        mVideoIsLive = videoIsLive;
    }

    public String getVideoLanguageCode() {
        return mVideoLanguageCode;
    }

    public void setVideoLanguageCode(String videoLanguageCode) {
        mVideoLanguageCode = videoLanguageCode;
    }

    public String getVideoProducer() {
        return mVideoProducer;
    }

    public void setVideoProducer(String videoProducer) {
        mVideoProducer = videoProducer;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    public String getVideoSourceUrl() {
        return mVideoSourceUrl;
    }

    public void setVideoSourceUrl(String videoSourceUrl) {
        mVideoSourceUrl = videoSourceUrl;
    }

    public String getVideoStreamType() {
        return mVideoStreamType;
    }

    public void setVideoStreamType(String videoStreamType) {
        mVideoStreamType = videoStreamType;
    }

    public String getVideoSeries() {
        return mVideoSeries;
    }

    public void setVideoSeries(String videoSeries) {
        mVideoSeries = videoSeries;
    }
}
