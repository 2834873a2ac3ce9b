/*
 * Holds one block of parsed article content as a type code plus a string: markup for TYPE_HTML, a
 * tweet id or Instagram shortcode for those types, and the iframe src URL for YouTube and
 * Facebook.
 */
package com.sytenex.radio.Utils.Html;

public class HtmlTextType
{
    public static final int TYPE_HTML = 101;
    public static final int TYPE_TWEET = 102;
    public static final int TYPE_INSTAGRAM = 103;
    public static final int TYPE_FOTOGALERIA = 104;
    public static final int TYPE_YOUTUBE = 105;
    public static final int TYPE_FACEBOOK = 106;

    private int mType;
    private String mValue;

    public HtmlTextType(int type, String value)
    {
        this.mType = type;
        this.mValue = value;
    }

    public int getType()
    {
        return mType;
    }

    public void setType(int type)
    {
        this.mType = type;
    }

    public String getValue()
    {
        return mValue;
    }

    public void setValue(String value)
    {
        this.mValue = value;
    }
}
