package es.sytenex.parserlib;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Divide el HTML de una noticia en sus elementos, en orden: los trozos de texto HTML y las
 * referencias multimedia @IMAGEN[id], @VIDEO[id], @AUDIO[id] y @MULTIMEDIA[id] (tipo desconocido).
 * Las marcas @FOTOGALERIA[...] se quedan en el texto.
 */
public class Parser {

    /**
     * Group 1 is the kind of mark and group 2 is the id up to the first ']', so an id cannot
     * contain ']'.
     */
    private static final Pattern MULTIMEDIA = Pattern.compile("@(IMAGEN|VIDEO|AUDIO|MULTIMEDIA)\\[([^\\]]*)\\]");
    private static final Pattern FOTOGALERIA = Pattern.compile("@FOTOGALERIA\\[([^\\]]*)\\]");

    /**
     * @param html         html de la noticia
     * @param fotogalerias lista a la que se añaden los identificadores de las fotogalerías del html
     * @return elementos del html en orden
     */
    public static ArrayList<ParsedElement> getParsedElements(String html, ArrayList<String> fotogalerias) {
        // Runs as a separate pass over the whole html. Ids are appended to the caller's list, and
        // the marks stay inside the text elements.
        Matcher fotogaleria = FOTOGALERIA.matcher(html);
        while (fotogaleria.find()) {
            fotogalerias.add(fotogaleria.group(1));
        }

        ArrayList<ParsedElement> elements = new ArrayList<>();
        Matcher multimedia = MULTIMEDIA.matcher(html);
        int textStart = 0;
        while (multimedia.find()) {
            // Example: "a @IMAGEN[ 7 ] b" gives TEXT "a ", IMAGE "7" and TEXT " b".
            addText(elements, html.substring(textStart, multimedia.start()));
            // The id is trimmed; text elements keep their original spacing.
            elements.add(new ParsedElement(getType(multimedia.group(1)), multimedia.group(2).trim()));
            textStart = multimedia.end();
        }
        // Adds the text after the last mark, or the whole html when there are no marks.
        addText(elements, html.substring(textStart));
        return elements;
    }

    private static void addText(ArrayList<ParsedElement> elements, String text) {
        // Whitespace-only text between marks is dropped, so two adjacent marks give no empty TEXT
        // element.
        if (!text.trim().isEmpty()) {
            elements.add(new ParsedElement(ParsedElement.ParsedElementType.TEXT, text));
        }
    }

    private static ParsedElement.ParsedElementType getType(String marca) {
        switch (marca) {
            case "IMAGEN":
                return ParsedElement.ParsedElementType.IMAGE;
            case "VIDEO":
                return ParsedElement.ParsedElementType.VIDEO;
            case "AUDIO":
                return ParsedElement.ParsedElementType.AUDIO;
            default:
                return ParsedElement.ParsedElementType.UNKNOWN;
        }
    }
}
