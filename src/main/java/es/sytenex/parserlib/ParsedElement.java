package es.sytenex.parserlib;

/**
 * Elemento del cuerpo de una noticia: un trozo de texto HTML o una referencia a una imagen,
 * un vídeo, un audio o un multimedia de tipo desconocido (su identificador)
 */
public class ParsedElement {

    public enum ParsedElementType {
        TEXT, IMAGE, VIDEO, AUDIO, UNKNOWN
    }

    private ParsedElementType type;
    private String content;

    public ParsedElement(ParsedElementType type, String content) {
        this.type = type;
        this.content = content;
    }

    public ParsedElementType getType() {
        return type;
    }

    /**
     * The type can change after construction, but the content is fixed once created.
     */
    public void setType(ParsedElementType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }
}
