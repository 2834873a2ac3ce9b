/*
 * Builds image request URLs for a resizing service, with one family of methods per path segment
 * (i, im, v, a, n, p, l), plus helpers that fetch a bitmap over HTTP and read the screen width.
 * Pixel sizes are divided by IMAGE_DIVIDER before they go into the query, so callers can pass full
 * on-screen dimensions, for instance from getScreenWidth. Image ids and cut values are joined into
 * the URL exactly as given. No method here keeps any state.
 */
package com.sytenex.radio.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {



    /**
     * Two-letter cut codes. The overloads that take a cut String append it as given, so nothing
     * limits callers to these nine values.
     */
    public static final String CUT_LEFT_TOP = "lt";
    public static final String CUT_LEFT_MEDIUM = "lm";
    public static final String CUT_LEFT_BOTTOM = "lb";

    public static final String CUT_CENTER_TOP = "ct";
    public static final String CUT_CENTER_MEDIUM = "cm";
    public static final String CUT_CENTER_BOTTOM = "cb";

    public static final String CUT_RIGHT_TOP = "rt";
    public static final String CUT_RIGHT_MEDIUM = "rm";
    public static final String CUT_RIGHT_BOTTOM = "rb";
    /**
     * Every width and height is integer-divided by this before use: 1080 becomes 360, 1000 becomes
     * 333 with the remainder dropped, and anything below 3 becomes 0.
     */
    private static final int IMAGE_DIVIDER = 3;

    /**
     * Passes the source as the i query value with crop=no and no size, so the service receives no
     * width or height.
     */
    public static String getUrlResizerWithoutCrop(String imageUrl){
        return "http://img.images.example/i/?crop=no&o=yes&i=" + imageUrl;
    }

    public static String getUrlResizerWithoutCrop(String imageUrl, int width, int height){
        return "http://img.images.example/i/?w=" + width / IMAGE_DIVIDER +"&h="+ height / IMAGE_DIVIDER + "&crop=no&o=yes&i=" + imageUrl;
    }

    /**
     * Same as the sized version, with the cut value placed before the i parameter, so the image
     * reference still ends the query.
     */
    public static String getUrlResizerWithoutCrop(String imageUrl, int width, int height, String cut){
        return "http://img.images.example/i/?w=" + width/ IMAGE_DIVIDER + "&h="+ height / IMAGE_DIVIDER + "&crop=no&o=yes&cut=" + cut + "&i=" + imageUrl;
    }

    /**
     * Unlike the i-path methods, the id goes into the path and crop=si is sent; for 900x600 the
     * query becomes w=300&h=200.
     */
    public static String getImageUrlResizerWithCrop(String imageUrl, int width, int height){
        return "http://img.images.example/im/" + imageUrl + "?w=" + width / IMAGE_DIVIDER + "&h="+ height / IMAGE_DIVIDER + "&crop=si" ;
    }

    /**
     * Width-only crop: no h parameter is sent.
     */
    public static String getImageUrlResizerWithCrop(String imageUrl, int width){
        return "http://img.images.example/im/" + imageUrl + "?w=" + width /IMAGE_DIVIDER+ "&crop=si";
    }

    public static String getImageUrlResizerWithCrop(String imageUrl, int width, int height, String cut){
        return "http://img.images.example/im/" + imageUrl + "?w=" + width/ IMAGE_DIVIDER + "&h="+ height / IMAGE_DIVIDER + "&crop=si&cut="+cut;
    }

    public static String getVideoImageUrlResizer(String videoImage, int width, int height){
        return "http://img.images.example/v/" + videoImage + "?w=" + width / IMAGE_DIVIDER + "&h="+ height / IMAGE_DIVIDER + "&crop=si" ;
    }

    public static String getVideoImageUrlResizer(String videoImage, int width, int height, String cut){
        return "http://img.images.example/v/" + videoImage + "?w=" + width / IMAGE_DIVIDER + "&h="+ height / IMAGE_DIVIDER + "&crop=si&cut=" + cut;
    }

    /**
     * Builds a fixed-pattern thumbnail address on a different host from the channel id alone; no
     * size or divider is applied.
     */
    public static String getVideoLiveImageUrlResizer(String channelId){
        return "http://img.thumbs.example/resources/thumbslive/H_" + channelId + ".jpg";
    }

    public static String getVideoImageUrlResizer(String videoImage){
        return "http://img.images.example/v/" + videoImage;
    }

    public static String getVideoImageUrlResizer (String videoId, String cut){
        return "http://img.images.example/v/" + videoId + "?cut=" + cut;
    }

    public static String getAudioImageUrlResizer(String audioImage, int width, int height){
        return "http://img.images.example/a/" + audioImage + "?w=" + width / IMAGE_DIVIDER + "&h="+ height / IMAGE_DIVIDER + "&crop=si" ;
    }

    public static String getAudioImageUrlResizer(String audioImage, int width, int height, String cut){
        return "http://img.images.example/a/" + audioImage + "?w=" + width / IMAGE_DIVIDER + "&h="+ height / IMAGE_DIVIDER + "&crop=si&cut="+cut;
    }

    public static String getAudioImageUrlResizer(String audioImage){
        return "http://img.images.example/a/" + audioImage;
    }

    public static String getAudioImageUrlResizer(String audioId, String cut){
        return "http://img.images.example/a/" + audioId + "?cut=" + cut;
    }

    /**
     * Bare path with no query, so no resize is requested.
     */
    public static String getNoticiaImageUrlResizer(String noticiaImage){
        return "http://img.images.example/n/" + noticiaImage;
    }

    /**
     * Sends crop=no here, while the overload that takes a cut sends crop=si.
     */
    public static String getNoticiaImageUrlResizer(String noticiaImage, int width, int height){
        return "http://img.images.example/n/" + noticiaImage + "?w=" + width / IMAGE_DIVIDER + "&h="+ height / IMAGE_DIVIDER + "&crop=no" ;
    }

    public static String getNoticiaImageUrlResizer(String noticiaImage, int width, int height, String cut){
        return "http://img.images.example/n/" + noticiaImage + "?w=" + width / IMAGE_DIVIDER + "&h="+ height / IMAGE_DIVIDER + "&crop=si&cut="+cut;
    }

    /**
     * This path gets no crop parameter at all, only the size and, in the overload below, a cut.
     */
    public static String getProgramaImageUrlResizer(String programImage, int width, int height){
        return "http://img.images.example/p/" + programImage + "?w=" + width / IMAGE_DIVIDER + "&h="+ height / IMAGE_DIVIDER ;
    }

    public static String getProgramaImageUrlResizer(String programImage, int width, int height, String cut){
        return "http://img.images.example/p/" + programImage + "?w=" + width / IMAGE_DIVIDER + "&h="+ height / IMAGE_DIVIDER + "&cut="+cut;
    }

    /**
     * Sends height only, so the width is left to the service.
     */
    public static String getLogoImage(String logoImage, int height){
        return "http://img.images.example/p/" + logoImage + "?h=" + height / IMAGE_DIVIDER ;
    }

    /**
     * Puts h before w and adds the imgProgApi=imgPoster marker; the l-path variants below do the
     * same on a different path.
     */
    public static String getImagePoster(String image, int width, int height){
        return "http://img.images.example/p/" + image + "?h=" + height / IMAGE_DIVIDER + "&w=" + width / IMAGE_DIVIDER + "&imgProgApi=imgPoster";
    }

    public static String getImagePoster(String image){
        return "http://img.images.example/p/" + image + "?imgProgApi=imgPoster";
    }

    public static String getImagePosterLink (String image, int width, int height){
        return "http://img.images.example/l/" + image + "?h=" + height / IMAGE_DIVIDER + "&w=" + width / IMAGE_DIVIDER + "&imgProgApi=imgPoster";
    }

    public static String getImagePosterLink(String image) {
        return "http://img.images.example/l/" + image + "?imgProgApi=imgPoster";
    }

    /**
     * Uses String.format with a slash after the image id and the scaled width as %d, so a width of
     * 720 yields w=240.
     */
    public static String getImageBackgroundUrl(String image, int width){
        return String.format("http://img.images.example/p/%s/?imgProgApi=imgBackground&w=%d",image, width / IMAGE_DIVIDER);
    }


    /**
     * Blocking download: opens an HTTP connection on the calling thread and decodes the response
     * body. Any exception, including the one Android raises for network access on the main thread,
     * makes it return null, and decodeStream also returns null when the bytes are not a decodable
     * image.
     */
    public static Bitmap getBitmapfromUrl(String imageUrl)
    {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            return BitmapFactory.decodeStream(connection.getInputStream());

        } catch (Exception e) {
            return null;

        }
    }

    /**
     * Fills a fresh DisplayMetrics from the default display and returns widthPixels, the width in
     * the current orientation.
     */
    public static int getScreenWidth (AppCompatActivity activity){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

}
