// Stand-in for Google Cast's MediaInfo (and its Builder): the description of a media for a cast device. No cast
// device is ever found here, so nothing reads it and the builder keeps nothing.
package com.google.android.gms.cast;

import java.util.List;

public final class MediaInfo {

    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    private MediaInfo() {
    }

    public static final class Builder {

        public Builder(String contentId) {
        }

        public Builder setStreamType(int streamType) {
            return this;
        }

        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            return this;
        }

        public Builder setMediaTracks(List<MediaTrack> mediaTracks) {
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo();
        }
    }
}
