/*
 * Section type names that Estructura compares against each Portada's "tipo" with Portada.esTipo.
 * The match is exact and case-sensitive, so a value must equal the JSON string character for
 * character.
 */
package com.sytenex.radio.ParseObjects.Enums;

public @interface HomeSectionType {
    String PROGRAMAS = "programas";
    String CONTENIDOS = "contenidos";
    String PAGE_PORTADA = "pagePortada";
    String SCRAPER_SECCION = "scraperSeccion";
    @SuppressWarnings("unused")
    String NOW_AND_NEXT = "nownext";
    String PLAYER_RADIO = "player_radio";
    @SuppressWarnings("unused")
    String OTROS_DIRECTOS = "otrosdirectos";
    @SuppressWarnings("unused")
    String DIRECTOS = "directos";
    @SuppressWarnings("unused")
    String API_NOTICIAS = "apiNoticias";
    String DESTACADOS = "destacados";
    String SCRAPER_SECCION_PODCAST = "scraperSeccionPodcasts";

}
