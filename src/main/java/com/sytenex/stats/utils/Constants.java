/*
 * Holds two shared strings: a path prefix that ends in a slash, and a query-string fragment built
 * by joining ampersand-led name=value pairs.
 */
package com.sytenex.stats.utils;

public class Constants {
    public static String ANDROID = "AP_MOVIL/ANDROID/";
    /**
     * Neither field is final, so any caller can reassign it.
     */
    public static String application= "&utmn=" +
            "&utmhn=AplicacionEmisora" +
            "&utmcs=UTF-8" +
            "&utmsr=1280%C3%971024" +
            "&utmsc=24-bit" +
            "&utmul=es-es" +
            "&utmje=1" +
            "&utmfl=10.3%20r183" +
            "&utmdt=/Ap_moviles/ios/test" +
            "&utmhid=23456" +
            "&utmr=Apmovilesreferencia" +
            "&utmp=/Ap_moviles/ios/test" +
            "&utmac=UA-00000000-0" +
            "&utmcc=__utma%3D20887938.";
}
