package com.sytenex.radio.Utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * This handler receives the tags that Html.fromHtml passes to it and only adjusts spacing for list
 * tags.
 */
public class HtmlTagHandlerUtils implements Html.TagHandler
{
    //region CONSTANTS

    private static final String TAB = "\t";
    private static final String BULLET_SYMBOL = "&#8226";

    //endregion

    //region PUBLIC METHODS

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
    {
        try
        {
            //Aqui tratamos el raro caso de las listas de HTML que no vienen con tab y hay que meterselas a mano
            if(opening && tag.equals("li"))
            {
                // Each list item starts on a new line as tab, bullet, tab. The bullet character
                // comes from parsing the entity through Html.fromHtml.
                output.append("\n" + TAB + Html.fromHtml(BULLET_SYMBOL) + TAB);
            }
            else if(!opening)
            {
                // Closing a ul or ol adds a newline so the following text starts below the list;
                // closing an li adds nothing. Exceptions are swallowed and leave the output as it
                // was.
                if (tag.equals("ul") || tag.equals("ol"))
                {
                    output.append("\n");
                }
            }
        }
        catch (Exception e) { }
    }

    //endregion
}
