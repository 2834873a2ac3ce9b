/*
 * String names of three social networks.
 */
package com.sytenex.radio.ParseObjects.Enums;

public @interface RedSocialType {
    String FACEBOOK = "facebook";
    String TWITTER = "twitter";
    @SuppressWarnings("unused")
    String INSTAGRAM = "instagram";
}
