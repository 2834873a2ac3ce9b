/*
 * Holds string constants for content types and API collection names, plus one helper that turns a
 * MediaType integer into the matching API collection name. The nested annotation types act only as
 * constant holders.
 */
package com.sytenex.radio.ParseObjects.Enums;

public class ContentType {
    /**
     * Television gives ApiTypes.VIDEOS and radio gives ApiTypes.AUDIOS. Any other integer, for
     * example 5, matches no case and returns the empty string, never null.
     */
    public static String getRtveApiContentTypeFrom(@MediaType int mediaType) {
        String toReturn = "";
        switch (mediaType) {
            case MediaType.TELEVISION : toReturn = ApiTypes.VIDEOS; break;
            case MediaType.RADIO : toReturn = ApiTypes.AUDIOS; break;
        }
        return toReturn;
    }

    public @interface Types {
        @SuppressWarnings("unused")
        String NONE = "";
        @SuppressWarnings("unused")
        String VIDEO = "video";
        @SuppressWarnings("unused")
        String AUDIO = "audio";
        @SuppressWarnings("unused")
        String PROGRAM = "programa";
        @SuppressWarnings("unused")
        String NOTICIA = "noticia";
        @SuppressWarnings("unused")
        String IMAGE = "imagen";
        @SuppressWarnings("unused")
        String MULTIMEDIAS = "multimedias";
        String LINK = "link";
    }

    public @interface ApiTypes {
        String VIDEOS = "videos";
        String AUDIOS = "audios";
        String MULTIMEDIAS = "multimedias";
        String LINKS = "links";
    }
}
