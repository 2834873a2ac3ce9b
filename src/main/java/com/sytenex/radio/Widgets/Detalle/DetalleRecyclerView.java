/*
 * Turns a biography's HTML into the typed rows of a detail list and shows them. setContenido
 * stores the title and starts a background task that parses the HTML. For video and audio
 * references, the task fetches each item from the multimedia API. It keeps images, text fragments,
 * Facebook embeds, live minute-by-minute links and photo gallery identifiers as separate
 * DetalleItem entries. When the task finishes, on the main thread, its list replaces the view's
 * list and a new adapter and linear layout manager are installed, but only if that task is still
 * the latest one started.
 */
package com.sytenex.radio.Widgets.Detalle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.Utils.ArrayUtils;
import com.sytenex.radio.Utils.Html.HtmlTextType;
import com.sytenex.radio.Utils.Html.HtmlTextTypeUtil;

import es.sytenex.parserlib.ParsedElement;
import es.sytenex.parserlib.Parser;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recycler View personalizado que contiene toda la información del componente
 */
public class DetalleRecyclerView extends RecyclerView {

    /**
     * Context de la Activity donde se coloca el RecyclerView
     */
    Context mContext;

    /**
     * Lista de items del detalle
     */
    List<DetalleItem> mDetalleItemList = new ArrayList<>();

    /**
     * Título de la biografía usado como título de las fotogalerías del detalle
     */
    String mTitle;

    /**
     * Última tarea lanzada para procesar el contenido
     */
    GetMediaElementsTask mTask;

    public DetalleRecyclerView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Both constructors keep the context because configRecyclerView later builds the adapter with
     * it.
     */
    public DetalleRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Setea el contenido del Recycler View
     *
     * @param html  html de la biografía
     * @param title título de la biografía
     */
    public void setContenido(String html, String title) {
        // The list is reset here, but the adapter already installed keeps its old list until the
        // new task finishes and configRecyclerView installs a fresh adapter.
        mDetalleItemList = new ArrayList<>();
        mTitle = title;
        analizarContenido(html);
    }

    /**
     * Establece el adaptador con los parámetros del Recycler View
     */
    private void configRecyclerView() {
        setNestedScrollingEnabled(false);
        DetalleAdapter detalleAdapter = new DetalleAdapter(mDetalleItemList, mContext);
        setAdapter(detalleAdapter);
        setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Método base de lógica, lanza la tarea en segundo plano que procesa el contenido
     *
     * @param htmlBiografia html a procesar desde la biografía
     */
    private void analizarContenido(String htmlBiografia) {
        // Every call overwrites mTask, so a task started earlier that is still running will have
        // its result discarded in onPostExecute.
        mTask = new GetMediaElementsTask(htmlBiografia);
        mTask.execute();
    }

    /**
     * Clase AsyncTask que por debajo usa el Parser e itera por los distintos objetos multimedia
     * para conseguir los objetos de RtveJson de cada uno
     */
    private class GetMediaElementsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the raw HTML until doInBackground rewrites the doubled gallery marker and parses
         * it.
         */
        private String mTextoBiografia;

        /**
         * Lista de items propia de la tarea, se entrega al Recycler View al terminar
         */
        private final List<DetalleItem> mDetalleItemList = new ArrayList<>();

        GetMediaElementsTask(String textoBiografia) {
            mTextoBiografia = textoBiografia;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList<String> fotogalerias = new ArrayList<>();
            // With null HTML the task adds nothing, and onPostExecute still installs an adapter
            // over the empty list.
            if (mTextoBiografia != null) {
                // Collapses the doubled gallery marker into the single-@ form that the gallery
                // regex further down expects.
                mTextoBiografia = mTextoBiografia.replaceAll("@@FOTOGALERIA", "@FOTOGALERIA");
                ArrayList<ParsedElement> elements = Parser.getParsedElements(mTextoBiografia, fotogalerias);
                // UNKNOWN elements are dropped before the loop, so only VIDEO, AUDIO, IMAGE and
                // TEXT elements reach the branches below.
                removeUnknownElements(elements);
                if (elements != null) {
                    for (ParsedElement element : elements) {
                        if (element.getType().equals(ParsedElement.ParsedElementType.VIDEO) ||
                                element.getType().equals(ParsedElement.ParsedElementType.AUDIO)) {
                            // This is a blocking network call made on the background thread, with
                            // the element content used as the multimedia id; only the first
                            // returned item is used.
                            RtveJson rtveJson = Calls.getRtveJson(String.format("http://api.broadcaster.example/api/multimedias/%s.json", element.getContent()));
                            if (rtveJson != null && rtveJson.hasItems()) {
                                ApiItem item = rtveJson.getPage().getItems().get(0);
                                // An item is added only when the API content type agrees with the
                                // parsed tag. For example, a VIDEO tag whose first item reports
                                // "audio" produces no row.
                                if ((element.getType().equals(ParsedElement.ParsedElementType.AUDIO) &&
                                        "audio".equals(item.getContentType())) ||
                                        (element.getType().equals(ParsedElement.ParsedElementType.VIDEO) &&
                                                "video".equals(item.getContentType()))) {
                                    DetalleItem detalleItem = new DetalleItem();
                                    detalleItem.tipo = element.getType();
                                    detalleItem.datos = item;
                                    mDetalleItemList.add(detalleItem);
                                }
                            }
                        } else if (element.getType().equals(ParsedElement.ParsedElementType.IMAGE)) {
                            // For images, the element content (the image identifier) is stored
                            // directly, with no network lookup.
                            DetalleItem detalleItem = new DetalleItem();
                            detalleItem.tipo = element.getType();
                            detalleItem.datos = element.getContent();
                            mDetalleItemList.add(detalleItem);
                        } else if (element.getType().equals(ParsedElement.ParsedElementType.TEXT)) {
                            // A text element can hold several fragments, each typed by
                            // HtmlTextTypeUtil, and each one becomes its own row or is skipped.
                            List<HtmlTextType> htmlNoticiasDetalle = HtmlTextTypeUtil.getHtmlTextTypes(element.getContent());
                            for (HtmlTextType item : htmlNoticiasDetalle) {
                                String htmlBody = item.getValue();
                                // The order of the branches matters. Facebook fragments come
                                // first, then text that has neither marker, then minute-by-minute,
                                // and gallery last. A fragment with both markers is handled only
                                // as minute-by-minute, and fragments with a null value are
                                // skipped.
                                if (htmlBody != null && item.getType() == HtmlTextType.TYPE_FACEBOOK) {
                                    DetalleItem detalleItem = new DetalleItem();
                                    detalleItem.type = HtmlTextType.TYPE_FACEBOOK;
                                    detalleItem.datos = item.getValue();
                                    mDetalleItemList.add(detalleItem);
                                } else if (htmlBody != null && !htmlBody.contains("MINUTOAMINUTO") && !htmlBody.contains("FOTOGALERIA")) {
                                    DetalleItem detalleItem = new DetalleItem();
                                    detalleItem.type = item.getType();
                                    detalleItem.datos = item.getValue();
                                    mDetalleItemList.add(detalleItem);
                                } else if (htmlBody != null && item.getValue().contains("MINUTOAMINUTO")) {
                                    try {
                                        int start = item.getValue().indexOf("idevent=");
                                        int end = item.getValue().indexOf(" vista=");
                                        // Takes the text between "idevent=" and " vista=" and
                                        // strips the prefix, so "idevent=42 vista=x" yields "42".
                                        // If either marker is missing, indexOf returns -1 and
                                        // substring throws, which the catch below absorbs without
                                        // adding a row.
                                        String idevent = item.getValue().substring(start, end).replace("idevent=", "");
                                        if (idevent != null && !idevent.isEmpty()) {
                                            DetalleItem detalleItem = new DetalleItem();
                                            detalleItem.type = item.getType();
                                            detalleItem.datos = String.format("<a href=\"http://www.broadcaster.example/m/webview/minutoaminuto/index.shtml?idevent=%s&css=app24horas\">Minuto a Minuto</a>", idevent);
                                            mDetalleItemList.add(detalleItem);
                                        }
                                    } catch (Exception e) {
                                        // Etiqueta de minuto a minuto mal formada: se ignora
                                    }
                                } else if (htmlBody != null && item.getValue().contains("FOTOGALERIA")) {
                                    DetalleItem detalleItem = new DetalleItem();
                                    detalleItem.type = HtmlTextType.TYPE_FOTOGALERIA;
                                    // Every gallery row reuses the biography title passed to
                                    // setContenido.
                                    detalleItem.title = mTitle;

                                    String html = item.getValue();
                                    if (html != null && !html.isEmpty()) {
                                        try {
                                            // Se queda con el primer identificador de @FOTOGALERIA[...]
                                            Pattern regex = Pattern.compile("@FOTOGALERIA\\[(.*?)\\]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
                                            Matcher regexMatcher = regex.matcher(html);

                                            // Only the first match is used, so a second gallery
                                            // tag in the same fragment is ignored.
                                            if (regexMatcher.find()) {
                                                String fotoGaleria = regexMatcher.group(1);
                                                // The bracket contents may list several ids
                                                // separated by commas, and only the first is kept.
                                                // For example, "@FOTOGALERIA[12,34]" stores "12".
                                                detalleItem.datos = fotoGaleria.split(",")[0];
                                                mDetalleItemList.add(detalleItem);
                                            }
                                        } catch (Exception e) {
                                            // Etiqueta de fotogalería mal formada: se ignora
                                        }
                                    }
                                }
                            }
                        } else if (element.getType().equals(ParsedElement.ParsedElementType.UNKNOWN)) {
                            RtveJson rtveJson = Calls.getRtveJson(String.format("http://api.broadcaster.example/api/multimedias/%s.json", element.getContent()));
                            if (rtveJson != null && rtveJson.hasItems()) {
                                ApiItem item = rtveJson.getPage().getItems().get(0);
                                DetalleItem detalleItem = new DetalleItem();
                                detalleItem.tipo = ParsedElement.ParsedElementType.VIDEO;
                                detalleItem.datos = item;
                                mDetalleItemList.add(detalleItem);
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Chequea los elementos multimedia de la lista padre
         *
         * @param elements lista de elementos a procesar
         */
        @SuppressLint("CheckResult")
        private void checkUnknownElements(ArrayList<ParsedElement> elements) {
            if (!ArrayUtils.isNullOrEmpty(elements)) {
                Observable.fromIterable(elements)
                        .filter(element -> element.getType().equals(ParsedElement.ParsedElementType.UNKNOWN))
                        .forEach(element -> {
                            RtveJson rtveJson = Calls.getRtveJson(String.format("http://api.broadcaster.example/api/multimedias/%s.json", element.getContent()));
                            if (rtveJson != null && rtveJson.hasItems()) {
                                ApiItem item = rtveJson.getPage().getItems().get(0);
                                switch (item.getContentType() == null ? "" : item.getContentType()) {
                                    case "video":
                                        element.setType(ParsedElement.ParsedElementType.VIDEO);
                                        break;
                                    case "audio":
                                        element.setType(ParsedElement.ParsedElementType.AUDIO);
                                        break;
                                }
                            }
                        });
            }
        }

        /**
         * Borra los elementos desconocidos de la lista padre
         *
         * @param elements lista de elementos a procesar
         */
        @SuppressLint("CheckResult")
        private void removeUnknownElements(ArrayList<ParsedElement> elements) {
            // Matches are collected first and removed in a second pass, so the list is not
            // modified while it is being iterated. Each remove call drops the first element equal
            // to the match.
            if (!ArrayUtils.isNullOrEmpty(elements)) {
                List<ParsedElement> unknownElements = new ArrayList<>();
                Observable.fromIterable(elements)
                        .filter(element -> element.getType().equals(ParsedElement.ParsedElementType.UNKNOWN))
                        .forEach(unknownElements::add);
                if (unknownElements.size() > 0) {
                    Observable.fromIterable(unknownElements)
                            .forEach(element -> elements.remove(element));
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A newer setContenido call has replaced mTask, so this task's result is stale and
            // must not overwrite the newer list.
            if (mTask != this) {
                return;
            }
            // The list is handed over only now, on the main thread, so the adapter never sees a
            // list that the background thread is still filling.
            DetalleRecyclerView.this.mDetalleItemList = mDetalleItemList;
            configRecyclerView();
        }
    }
}
