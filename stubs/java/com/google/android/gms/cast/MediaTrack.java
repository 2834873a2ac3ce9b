// Stand-in for Google Cast's MediaTrack (and its Builder): a subtitle track for a cast device. No cast device is
// ever found here, so nothing reads it and the builder keeps nothing.
package com.google.android.gms.cast;

import java.util.Locale;

public final class MediaTrack {

    public static final int TYPE_TEXT = 1;
    public static final int SUBTYPE_SUBTITLES = 1;

    private MediaTrack() {
    }

    public static final class Builder {

        public Builder(long trackId, int trackType) {
        }

        public Builder setContentId(String contentId) {
            return this;
        }

        public Builder setSubtype(int subtype) {
            return this;
        }

        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setLanguage(Locale locale) {
            return this;
        }

        public Builder setName(String name) {
            return this;
        }

        public MediaTrack build() {
            return new MediaTrack();
        }
    }
}
