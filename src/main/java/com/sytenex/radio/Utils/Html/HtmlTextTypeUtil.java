/*
 * Splits an HTML fragment into an ordered list of HtmlTextType blocks, so plain markup and
 * embedded social posts can be shown separately. getHtmlTextTypes parses the input with Jsoup and
 * walks the top-level body children in order. Any child that holds a blockquote goes to
 * parseSocialNetworks, which appends a tweet id, an Instagram shortcode or the parent's markup to
 * the same list. Other children are kept as HTML, with a YouTube or Facebook iframe cut out and
 * appended after the remaining markup as its own entry carrying the iframe URL.
 */
package com.sytenex.radio.Utils.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlTextTypeUtil
{
    // TAGS
    private static final String mTagCenter = "center";
    private static final String mTagBlockQuote = "blockquote";

    // CLASS TO SEARCH
    private static final String mTwitterBlockQuoteClass = "twitter-tweet";
    private static final String mTwitterVideoBlockQuoteClass = "twitter-video";
    private static final String mInstagramBlockQuoteClass = "instagram-media";

    // TWITTER
    private static final String mTwitterUrlStatusDelimiter = "/status/";

    // INSTAGRAM
    private static final String mInstagramUrlStatusDelimiter = "/status/";

    /**
     * Returns a new list in document order, empty when nothing survives the filters. Each
     * top-level child is handled in its own try, so an exception on one child drops that child's
     * remaining entries, keeps those already added and moves on to the next child.
     */
    public static List<HtmlTextType> getHtmlTextTypes(String html)
    {
        List<HtmlTextType> listHtmlTextType = new ArrayList<>();

        Document document = Jsoup.parse(html);

        // children() holds elements only, so bare text sitting directly in body is never emitted.
        Elements elements = document.body() != null ? document.body().children() : document.children();
        for(Element element : elements)
        {
            try
            {
                if(element.tagName().equals(mTagCenter))
                {
                    // getElementsByTag searches all descendants, so a blockquote at any depth
                    // sends the whole center to social parsing, and its other content survives
                    // only through the fallbacks there.
                    Elements elementsTweets = element.getElementsByTag(mTagBlockQuote);
                    if(elementsTweets != null && !elementsTweets.isEmpty())
                    {
                        parseSocialNetworks(elementsTweets, listHtmlTextType, element);
                    }
                    else
                    {
                        if(!element.toString().isEmpty() && !element.toString().equals("<p></p>"))
                        {
                            HtmlTextType htmlTextType = new HtmlTextType(HtmlTextType.TYPE_HTML, element.toString());
                            listHtmlTextType.add(htmlTextType);
                        }
                    }
                }
                else
                {
                    // The exact string "<p></p>" is compared, so only an attribute-free empty
                    // paragraph with no whitespace is dropped.
                    if(!element.toString().isEmpty() && !element.toString().equals("<p></p>"))
                    {
                        // The search includes the element itself, so a top-level blockquote is
                        // also sent to parseSocialNetworks.
                        Elements elementsTweets = element.getElementsByTag(mTagBlockQuote);
                        if(elementsTweets != null && !elementsTweets.isEmpty())
                        {
                            parseSocialNetworks(elementsTweets, listHtmlTextType, element);
                        }
                        else
                        {
                            String insertHtml = element.toString();
                            // Drops a paragraph holding only a non-breaking space; the markup must
                            // match this exact serialized form.
                            if(!insertHtml.equals("<p> &nbsp;</p>"))
                            {
                                Document iframeDocument = Jsoup.parse(insertHtml);
                                // Only the first iframe found anywhere in the element is
                                // considered; any further iframes stay inside the HTML entry.
                                Element iframe = iframeDocument.select("iframe").first();

                                boolean isYoutubeVideo = false;
                                boolean isFacebookVideo = false;

                                String urlIframe = null;
                                if(iframe != null)
                                {
                                    String iframeString = iframe.toString();
                                    urlIframe = iframe.attr("src");

                                    if(urlIframe != null)
                                    {
                                        // YouTube is detected from the src attribute and Facebook
                                        // from the iframe's whole markup, so the word in any of
                                        // its attributes qualifies. The iframe is cut out by
                                        // replacing its own serialized text, plus any stray
                                        // closing tag, in the element's markup.
                                        if(urlIframe.contains("youtube"))
                                        {
                                            insertHtml = insertHtml.replace(iframeString, "").replace("</iframe>", "");
                                            isYoutubeVideo = true;
                                        }
                                        else
                                        {
                                            if(iframeString.contains("facebook"))
                                            {
                                                insertHtml = insertHtml.replace(iframeString, "").replace("</iframe>", "");
                                                isFacebookVideo = true;
                                            }
                                        }

                                    }
                                }

                                // The leftover markup is kept even when it is only the wrapper
                                // that held the iframe. For example, a paragraph whose sole child
                                // was a YouTube iframe becomes an HTML entry with that empty
                                // wrapper, followed by a YOUTUBE entry with the src, even if the
                                // iframe sat in the middle of text.
                                if(insertHtml != null && !insertHtml.isEmpty())
                                {
                                    HtmlTextType htmlTextType = new HtmlTextType(HtmlTextType.TYPE_HTML, insertHtml);
                                    listHtmlTextType.add(htmlTextType);
                                }

                                if(isYoutubeVideo)
                                {
                                    HtmlTextType htmlTextType = new HtmlTextType(HtmlTextType.TYPE_YOUTUBE, urlIframe);
                                    listHtmlTextType.add(htmlTextType);
                                }
                                else
                                {
                                    if(isFacebookVideo)
                                    {
                                        HtmlTextType htmlTextType = new HtmlTextType(HtmlTextType.TYPE_FACEBOOK, urlIframe);
                                        listHtmlTextType.add(htmlTextType);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch(Exception ignored)
            {

            }
        }

        return listHtmlTextType;
    }

    /**
     * Appends entries for the blockquotes under elementFather: a tweet id or an Instagram
     * shortcode when one can be extracted, else the parent's full markup. An unrecognized
     * blockquote adds the parent markup at most once per call through fatherAdded, but the Twitter
     * and Instagram fallbacks ignore that flag. When every blockquote is recognized, the parent's
     * other content is not emitted.
     */
    private static void parseSocialNetworks(Elements elements, List<HtmlTextType> listHtmlTextType, Element elementFather)
    {
        boolean fatherAdded = false;
        for(Element blockquoteElement : elements)
        {
            if(blockquoteElement != null && blockquoteElement.toString() != null && (blockquoteElement.toString().contains(mTwitterBlockQuoteClass) ||
                    blockquoteElement.toString().contains(mTwitterVideoBlockQuoteClass)) &&
                    blockquoteElement.toString().contains(mTwitterUrlStatusDelimiter))
            {
                String blockquoteHtml = blockquoteElement.toString();
                String idTweet = blockquoteHtml.substring(blockquoteHtml.indexOf(mTwitterUrlStatusDelimiter) + 8, blockquoteHtml.lastIndexOf("\""));
                // Removes &quot; entities and backslashes that would otherwise end up inside the
                // id.
                idTweet = idTweet.replace("&quot;", "");
                idTweet = idTweet.replace("\\", "");

                if(idTweet != null && !idTweet.isEmpty())
                {
                    if(idTweet.contains("?"))
                    {
                        idTweet = idTweet.substring(0, idTweet.indexOf("?"));
                    }

                    HtmlTextType htmlTextType = new HtmlTextType(HtmlTextType.TYPE_TWEET, idTweet);
                    listHtmlTextType.add(htmlTextType);
                }
                else
                {
                    if(!elementFather.toString().isEmpty() && !elementFather.toString().equals("<p></p>"))
                    {
                        HtmlTextType htmlTextType = new HtmlTextType(HtmlTextType.TYPE_HTML, elementFather.toString());
                        listHtmlTextType.add(htmlTextType);
                    }
                }
            }
            else
            {
                if(blockquoteElement != null && blockquoteElement.toString() != null && blockquoteElement.toString().contains(mInstagramBlockQuoteClass))
                {
                    // Takes the first link anywhere inside the blockquote; with no link at all,
                    // the parent markup is used.
                    Elements elementsInstagram = blockquoteElement.getElementsByTag("a");
                    if(elementsInstagram != null && !elementsInstagram.isEmpty())
                    {
                        String href = elementsInstagram.get(0).attr("href");

                        String idInstagram = null;
                        // attr returns an empty string for a missing href, and in that case
                        // neither an Instagram entry nor the parent fallback is added.
                        if(href != null && !href.isEmpty())
                        {
                            Pattern pattern = Pattern.compile(".*www.instagram.com/p/([^/]*)/.*");
                            Matcher matcher = pattern.matcher(href);
                            if(matcher.find() && matcher.groupCount() > 0)
                            {
                                idInstagram = matcher.group(1);

                                HtmlTextType htmlTextType = new HtmlTextType(HtmlTextType.TYPE_INSTAGRAM, idInstagram);
                                listHtmlTextType.add(htmlTextType);
                            }
                            else
                            {
                                if(!elementFather.toString().isEmpty() && !elementFather.toString().equals("<p></p>"))
                                {
                                    HtmlTextType htmlTextType = new HtmlTextType(HtmlTextType.TYPE_HTML, elementFather.toString());
                                    listHtmlTextType.add(htmlTextType);
                                }
                            }
                        }
                    }
                    else
                    {
                        if(!elementFather.toString().isEmpty() && !elementFather.toString().equals("<p></p>"))
                        {
                            HtmlTextType htmlTextType = new HtmlTextType(HtmlTextType.TYPE_HTML, elementFather.toString());
                            listHtmlTextType.add(htmlTextType);
                        }
                    }
                }
                else
                {
                    if(!fatherAdded && !elementFather.toString().isEmpty() && !elementFather.toString().equals("<p></p>"))
                    {
                        fatherAdded = true;
                        HtmlTextType htmlTextType = new HtmlTextType(HtmlTextType.TYPE_HTML, elementFather.toString());
                        listHtmlTextType.add(htmlTextType);
                    }
                }
            }
        }
    }
}
