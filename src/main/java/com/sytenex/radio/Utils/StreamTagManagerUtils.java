package com.sytenex.radio.Utils;

import android.content.Context;

import com.sytenex.radio.R;
import com.sytenex.stats.StatsManage;
import com.sytenex.stats.StreamTagManager;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class StreamTagManagerUtils {

    //Constantes de key-valor StreamTagManager
    static final String NULL = "*null";
    static final String STATION_lA_1 = "1";
    static final String STATION_LA_2 = "2";
    static final String STATION_24H = "5001";
    static final String STATION_CLAN = "5065";
    static final String STATION_TDP = "5144";
    static final String AUDIO = "9355537";
    static final String VIDEO = "20296420";
    static final String C2 = "c2"; //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 50 caracteres
    static final String C3 = "c3"; //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 50 caracteres
    static final String C4 = "c4"; //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 150 caracteres
    static final String C6 = "c6"; //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 100 caracteres
    static final String NS_ST_CI = "ns_st_ci"; //Campo obligatorio. Es necesario establecerlo, pero puede estar vacio para indicar que no se dispone del dato.
    static final String NS_ST_CL = "ns_st_cl"; //Campo obligatorio. Numérico - Duración en segundos
    static final String NS_ST_PU = "ns_st_pu"; //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 50 caracteres
    static final String NS_ST_PR = "ns_st_pr"; //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 150 caracteres
    static final String NS_ST_EP = "ns_st_ep"; //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 150 caracteres
    static final String NS_ST_SN = "ns_st_sn"; //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 100 caracteres
    static final String NS_ST_EN = "ns_st_en"; //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 50 caracteres
    static final String NS_ST_GE = "ns_st_ge"; //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 50 caracteres
    static final String NS_ST_TI = "ns_st_ti";  //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 150 caracteres
    static final String NS_ST_IA = "ns_st_ia";  //Campo obligatorio. Numérico - 0 o 1
    static final String NS_ST_ST = "ns_st_st"; //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta  50 caracteres
    static final String NS_ST_DDT = "ns_st_ddt"; // Cadena - Máscara Alfanumérica - Hasta 10 caracteres (aaaa-MM-dd)
    static final String NS_ST_TDT = "ns_st_tdt"; // Cadena - Máscara Alfanumérica - Hasta 10 caracteres (aaaa-MM-dd)
    static final String NS_ST_TM = "ns_st_tm"; // Cadena - Máscara Alfanumérica - Hasta 5 caracteres (HH:mm) (24H)
    static final String NS_ST_TY = "ns_st_ty"; // Cadena - Máscara Alfanumérica - Hasta 4 caracteres
    static final String NS_ST_CE = "ns_st_ce"; // Numérico - 0 o 1
    static final String NS_ST_STC = "ns_st_stc";
    static final String CS_UCFR = "cs_ucfr"; // Numérico - 0 o 1
    static final String NS_AP_AN = "ns_ap_an"; //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 50 caracteres
    static final String NS_AP_BI = "ns_ap_bi"; //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 50 caracteres
    static final String FP_OFFSET = "fp_offset";

    // Variables utiles para estadisticas
    public static HashMap<String, String> VOD_METADATA;
    public static HashMap<String, String> LIVE_METADATA;

    /**
     * Play VOD
     */
    public static void playVideoOnDemand(Context context, String title, String contentId, String serial, long duration, int typeCodeForStats, boolean isVideo, boolean isPlayz, String serialOrPrograma, String cadena, int episodeNumber, String mainGenre, String scheduledPublicationDate, String publicationDateUpload) {
        VOD_METADATA = null;
        LIVE_METADATA = null;
        try {
            VOD_METADATA = new HashMap<>();
            VOD_METADATA.put(NS_AP_AN, context.getString(R.string.app_name)); //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 50 caracteres
            VOD_METADATA.put(NS_AP_BI, context.getPackageName()); //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 50 caracteres
            VOD_METADATA.put(C2, (isVideo) ? VIDEO : AUDIO); //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 50 caracteres
            VOD_METADATA.put(C3, "RTVE"); //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 50 caracteres
            VOD_METADATA.put(C4, (isPlayz) ? "playz" : NULL); //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 150 caracteres
            VOD_METADATA.put(C6, NULL); //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 100 caracteres
            VOD_METADATA.put(NS_ST_CI, NULL); //Campo opcional. Cadena - Máscara Alfanumérica - Hasta 100 caracteres
            VOD_METADATA.put(NS_ST_CL, String.valueOf((int) duration)); //Campo obligatorio. Numérico - Duración en segundos
            VOD_METADATA.put(NS_ST_ST, cadena); //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 50 caracteres
            VOD_METADATA.put(NS_ST_PU, "RTVE"); //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 50 caracteres
            VOD_METADATA.put(NS_ST_PR, title); //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 150 caracteres
            VOD_METADATA.put(NS_ST_EP, contentId); //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 150 caracteres
            VOD_METADATA.put(NS_ST_SN, (serial != null && !serial.isEmpty()) ? serial : NULL); //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 100 caracteres
            VOD_METADATA.put(NS_ST_EN, String.format("%04d", episodeNumber)); //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 50 caracteres
            VOD_METADATA.put(NS_ST_GE, (mainGenre != null && !mainGenre.trim().isEmpty()) ? mainGenre : NULL); //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 50 caracteres
            VOD_METADATA.put(NS_ST_TI, NULL); //Campo opcional. Cadena - Máscara Alfanumérica - Hasta 150 caracteres
            VOD_METADATA.put(NS_ST_IA, "0");
            VOD_METADATA.put(NS_ST_CE, (typeCodeForStats == 39816) ? "1" : "0");
            VOD_METADATA.put(CS_UCFR, "1");

            String fechaDifusionInicial = getFormattedDate(scheduledPublicationDate, "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd");
            VOD_METADATA.put(NS_ST_DDT, fechaDifusionInicial); //Cadena - Máscara Alfanumérica - Hasta 10 caracteres
            String fechaSubida = getFormattedDate(publicationDateUpload, "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd");
            VOD_METADATA.put(NS_ST_TDT, fechaSubida); //Cadena - Máscara Alfanumérica - Hasta 10 caracteres
            String horaSubida = getFormattedDate(publicationDateUpload, "dd-MM-yyyy HH:mm:ss", "HH:mm");
            VOD_METADATA.put(NS_ST_TM, horaSubida); // Cadena - Máscara Alfanumérica - Hasta 5 caracteres (HH:mm) (24H)

            String typeCode = (typeCodeForStats == 39816)
                    ? "0001"
                    : (typeCodeForStats == 39978)
                    ? "0002"
                    : "0003";
            VOD_METADATA.put(NS_ST_TY, typeCode);
            String eStation = cadena;
            if (eStation != null) {
                eStation = eStation.replace(" ", "");
            } else {
                eStation = "";
            }
            String stationsCode = NULL;
            if (eStation.equalsIgnoreCase("La1")) {
                stationsCode = STATION_lA_1;
            } else if (eStation.equalsIgnoreCase("La2")) {
                stationsCode = STATION_LA_2;
            } else if (eStation.equalsIgnoreCase("clan")) {
                stationsCode = STATION_CLAN;
            } else if (eStation.equalsIgnoreCase("TDP") || eStation.equalsIgnoreCase("Teledeporte")) {
                stationsCode = STATION_TDP;
            } else if (eStation.equalsIgnoreCase("24H") || eStation.equalsIgnoreCase("24Horas")) {
                stationsCode = STATION_24H;
            }
            VOD_METADATA.put(NS_ST_STC, stationsCode);
            VOD_METADATA.put(FP_OFFSET, NULL);

            // Cuando es nulo en el diccionario ponemos "*null" como valor
            for (Map.Entry<String, String> entry : VOD_METADATA.entrySet()) {
                if (entry.getValue() == null) {
                    VOD_METADATA.put(entry.getKey(), NULL);
                }
            }

            //AL FIN SE ENVIA...
            StatsManage.playVideoContentPart(VOD_METADATA, StreamTagManager.getComScoreLongFormOnDemandValue());
        } catch (Exception e) {
        }
    }

    /**
     * Play Live
     */
    public static void playLiveVideo(Context context, String contentId, boolean isVideo, String radioStation) {
        VOD_METADATA = null;
        LIVE_METADATA = null;
        try {
            LIVE_METADATA = new HashMap<>();

            LIVE_METADATA.put(NS_AP_AN, context.getString(R.string.app_name)); //Campo obligatorio. Cadena - Máscara Alfanumérica - Hasta 50 caracteres
            LIVE_METADATA.put(NS_AP_BI, context.getPackageName()); //Campo obligatorio. Cadena - Máscara Alfanumética - Hasta 50 caracteres
            LIVE_METADATA.put(C2, (isVideo) ? VIDEO : AUDIO); //Campo obligatorio. Cadena - Máscara Alfanumética - Hasta 50 caracteres
            LIVE_METADATA.put(C3, "RTVE"); //Campo obligatorio. Cadena - Máscara Alfanumétca - Hasta 50 caracteres
            LIVE_METADATA.put(C4, NULL); //Campo obligatorio. Cadena - Máscara Alfanumétca - Hasta 150 caracteres
            LIVE_METADATA.put(C6, NULL); //Cadena (Obligatorio) - Máscara Alfanumétca - Hasta 100 caracteres
            LIVE_METADATA.put(NS_ST_CI, NULL); //Campo obligatorio. Cadena - Máscara Alfanumétca - Hasta 100 caracteres
            LIVE_METADATA.put(NS_ST_CL, "0"); //Campo obligatorio. Numérico - Duración en segundos
            LIVE_METADATA.put(NS_ST_ST, radioStation); //Campo obligatorio. Cadena - Máscara Alfanumétca - Hasta 50 caracteres
            LIVE_METADATA.put(NS_ST_PU, "RTVE"); //Campo obligatorio. Cadena - Máscara Alfanumétca - Hasta 50 caracteres
            LIVE_METADATA.put(NS_ST_PR, radioStation); //Campo obligatorio. Cadena - Máscara Alfanumétca - Hasta 150 caracteres
            LIVE_METADATA.put(NS_ST_EP, contentId); //Campo obligatorio. Cadena - Máscara Alfanumétca - Hasta 150 caracteres
            LIVE_METADATA.put(NS_ST_EN, NULL); //Campo obligatorio. Cadena - Máscara Alfanumétca - Hasta 50 caracteres (Ponemos null)
            LIVE_METADATA.put(NS_ST_TI, NULL); //Campo obligatorio. Cadena - Máscara Alfanumétca - Hasta 150 caracteres
            LIVE_METADATA.put(NS_ST_IA, "0"); //Campo obligatorio. Numérico - 0 o 1
            LIVE_METADATA.put(NS_ST_DDT, NULL); //Cadena - Máscara Alfanumétca - Hasta 10 caracteres
            LIVE_METADATA.put(NS_ST_TDT, NULL); // Cadena - Máscara Alfanumétca - Hasta 10 caracteres
            LIVE_METADATA.put(NS_ST_TM, NULL); // Cadena - Máscara Alfanumétca - Hasta 5 caracteres (HH:mm) (24H)
            LIVE_METADATA.put(NS_ST_CE, NULL); // Numérico - 0 o 1
            LIVE_METADATA.put(NS_ST_TY, NULL); // Cadena - Máscara Alfanumétca - Hasta 4 caracteres
            LIVE_METADATA.put(CS_UCFR, "1"); // Numérico - 0 o 1

            String stationsCode = NULL;
            if (radioStation != null) {
                String eStation = radioStation.replace(" ", "");
                if (eStation.equalsIgnoreCase("la1")) {
                    stationsCode = STATION_lA_1;
                } else if (eStation.equalsIgnoreCase("la2")) {
                    stationsCode = STATION_LA_2;
                } else if (eStation.equalsIgnoreCase("tdp") || eStation.equalsIgnoreCase("teledeporte")) {
                    stationsCode = STATION_TDP;
                } else if (eStation.equalsIgnoreCase("24Horas") || eStation.equalsIgnoreCase("24H")) {
                    stationsCode = STATION_24H;
                } else if (eStation.equalsIgnoreCase("Clan")) {
                    stationsCode = STATION_CLAN;
                }
            }
            LIVE_METADATA.put(NS_ST_STC, stationsCode);
            LIVE_METADATA.put(FP_OFFSET, NULL);

            // Cuando es nulo en el diccionario ponemos "*null" como valor
            for (Map.Entry<String, String> entry : LIVE_METADATA.entrySet()) {
                if (entry.getValue() == null) {
                    LIVE_METADATA.put(entry.getKey(), NULL);
                }
            }

            //AL FIN SE ENVIA...
            StatsManage.playVideoContentPart(LIVE_METADATA, StreamTagManager.getComScoreLiveValue());
        } catch (Exception e) {
        }
    }

    private static String getFormattedDate(String date, String origin, String format) {
        String result = NULL;
        if (date != null && origin != null && format != null) {
            try {
                DateTimeFormatter dtf = DateTimeFormat.forPattern(origin);
                DateTime dt = DateTime.parse(date, dtf);
                result = dt.toString(format);
            } catch (Exception e) {
            }
        }
        return result;
    }

}
