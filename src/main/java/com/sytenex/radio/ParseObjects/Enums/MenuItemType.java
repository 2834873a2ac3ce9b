/*
 * String identifiers for menu entry types, each a constant on an annotation type used as a holder.
 * The values mix lowercase and camelCase, for example "programasAZ" and "htmlinApp", so any code
 * comparing them must use these exact spellings rather than a normalised form.
 */
package com.sytenex.radio.ParseObjects.Enums;

public @interface MenuItemType {
    @SuppressWarnings("unused") String FAVORITOS = "favoritos";
    @SuppressWarnings("unused") String MIS_DESCARGAS = "misdescargas";
    @SuppressWarnings("unused") String PORTADA = "portada";
    String AHORA = "ahora";
    @SuppressWarnings("unused") String FEED = "feed";
    String PROGRAMAZ_AZ = "programasAZ";
    String BUSQUEDA_ALFABETICA = "busquedaAlfabetica";
    String BUSQUEDA_TEMATICA = "busquedaTematica";
    String TERRITORIALES = "territoriales";
    @SuppressWarnings("unused") String HTML = "html";
    @SuppressWarnings("unused") String HTML_IN_APP = "htmlinApp";
    @SuppressWarnings("unused") String PARRILLA = "parrilla";
    String CONFIGURACION = "configuracion";
    String ACERCA_DE = "acercade";
    @SuppressWarnings("unused") String SEGUIR_VIENDO = "seguirviendo";
    @SuppressWarnings("unused") String SCRAPER_SECCION_PODCAST = "scraperSeccionPodcasts";
}
