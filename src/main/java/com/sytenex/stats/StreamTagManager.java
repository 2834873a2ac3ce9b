/*
 * Holds one comScore ReducedRequirementsStreamingAnalytics object behind a lazily built singleton
 * and builds the metadata maps sent with playback. Callers build a map with one of the static
 * builders, store it with prepareMetaData, and then call playVideoContentPart. endOfPlayback stops
 * the same object, and createNewReducedRequirementsStreamingAnalyticsObj swaps in a fresh one.
 * Each builder fills the same set of keys and finally replaces any null value with the placeholder
 * "*null", so after a normal run no value is null.
 */
package com.sytenex.stats;

import com.comscore.streaming.ReducedRequirementsStreamingAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class StreamTagManager {
    //Applications Components
    private static ReducedRequirementsStreamingAnalytics streamingAnalytics;
    //Instances
    private static StreamTagManager _INSTANCE;
    /**
     * Map passed to the last prepareMetaData call; every playVideoContentPart that follows reads
     * it.
     */
    private HashMap<String, String> mMetadata;


    public static StreamTagManager getInstance() {
        // Creates the instance lazily without locking, and the first call also creates the
        // streaming object. StatsManage calls this from several worker threads.
        if(_INSTANCE == null) {
            _INSTANCE = new StreamTagManager();
            _INSTANCE.createNewReducedRequirementsStreamingAnalyticsObj();
        }
        return _INSTANCE;
    }

    public void createNewReducedRequirementsStreamingAnalyticsObj() {
        // Drops any earlier object; later play and stop calls go to this one.
        streamingAnalytics = new ReducedRequirementsStreamingAnalytics();
    }
    /*END singleton*/

    public static int getComScoreLiveValue(){
        return 113;
    }
    public static int getComScoreLongFormOnDemandValue(){
        return 112;
    }


    /**
     * Live radio map. Only the application name, brand, program and season come from the caller;
     * every other key has a fixed value or "*null".
     */
    public static HashMap<String, String> buiildRadioLiveMetadata(String ns_ap_an, String brand, String program, String season) {
        HashMap<String, String> metadata = new HashMap<>();
        try {
            metadata.put("ns_ap_an", ns_ap_an); //Application Name
            metadata.put("ns_ap_bi", brand);
            metadata.put("c2", "20296420");  //Comscore User ID
            metadata.put("c3", "RTVE");  //RiA
            metadata.put("c4", "*null");  //SOPHIA fijo
            metadata.put("c6", null);  //Grupo tagger
            metadata.put("ns_st_ci", "28781");  //comScore reference ID
            metadata.put("ns_st_cl", String.valueOf(0));  //Content Length
            metadata.put("ns_st_st", "*null");  //Station Code
            metadata.put("ns_st_pu", "RTVE");  //Publisher
            metadata.put("ns_st_pr", program);  //Program Name
            metadata.put("ns_st_ep", "*null");  //Content Name
            metadata.put("ns_st_sn", season);  //Season Code
            metadata.put("ns_st_en", "*null");  //Episode Number
            metadata.put("ns_st_ge", "*null");  //Genre
            metadata.put("ns_st_ti", "*null");  //Episode Title
            metadata.put("ns_st_ia", String.valueOf(0));  //Long-Form On-Demand Flag
            metadata.put("ns_st_ddt", "*null");  //Date Of Program
            metadata.put("ns_st_tdt", "*null");  //Child Catch Up
            metadata.put("ns_st_tm", "*null");  //Time Of Day
            metadata.put("ns_st_ce", "*null");  //(Comscore Notification)
            metadata.put("ns_st_ty", "*null");  //Content Type
            metadata.put("ns_st_stc", "*null");  //Station Code
            metadata.put("fp_offset", "*null");  //Offset

            // Replacing the value of an existing key is not a structural change to the HashMap, so
            // this loop can put while iterating without a ConcurrentModificationException. It
            // turns the null c6 and any null argument into "*null".
            for (Map.Entry<String, String> enr : metadata.entrySet()) {
                if (enr.getValue() == null) {
                    metadata.put(enr.getKey(), "*null");
                }
            }
        }catch (Exception e){}
        return metadata;
    }

    /**
     * Live TV map, built like the radio one but with an episode from the caller and a program date
     * taken from time.
     */
    public static HashMap<String, String>  buiildTvLiveMetadata(String ns_ap_an, String brand, String program, String episode,String season, String time){
        HashMap<String, String> metadata = new HashMap<>();
        try {
            metadata.put("ns_ap_an", ns_ap_an); //Application Name
            metadata.put("ns_ap_bi", brand);
            metadata.put("c2", "20296420");  //Comscore User ID
            metadata.put("c3","RTVE");  //RiA
            metadata.put("c4", "*null");  //SOPHIA fijo
            metadata.put("c6", null);  //Grupo tagger
            metadata.put("ns_st_ci", "28781");  //comScore reference ID
            metadata.put("ns_st_cl", String.valueOf(0));  //Content Length
            metadata.put("ns_st_st", "*null");  //Station Code
            metadata.put("ns_st_pu", "RTVE");  //Publisher
            metadata.put("ns_st_pr", program!=null?program:"*null");  //Program Name
            metadata.put("ns_st_ep", episode);  //Content Name
            metadata.put("ns_st_sn", season);  //Season Code
            metadata.put("ns_st_en", "*null");  //Episode Number
            metadata.put("ns_st_ge", "*null");  //Genre
            metadata.put("ns_st_ti", "*null");  //Episode Title
            metadata.put("ns_st_ia", String.valueOf(0));  //Long-Form On-Demand Flag

            String dateProgram = null;
            try {
                // time must match dd-MM-yyyy HH:mm:ss and is rewritten as yyyy-MM-dd. A null or
                // unparsable value leaves the date null, which the loop below turns into "*null".
                DateTime dateTime = DateTime.parse(time, DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss"));
                String dtStr = dateTime.toString("yyyy-MM-dd");
                dateProgram = dtStr;
            } catch (Exception e) {}
            metadata.put("ns_st_ddt", dateProgram);  //Date Of Program
            metadata.put("ns_st_tdt", "*null");  //Child Catch Up
            metadata.put("ns_st_tm", "*null");  //Time Of Day
            metadata.put("ns_st_ce", "*null");  //(Comscore Notification)
            metadata.put("ns_st_ty", "*null");  //Content Type
            metadata.put("ns_st_stc", "*null");  //Station Code
            metadata.put("fp_offset", "*null");  //Offset

            for (Map.Entry<String, String> enr : metadata.entrySet()) {
                if (enr.getValue() == null) {
                    metadata.put(enr.getKey(), "*null");
                }
            }
        }catch (Exception e){}
        return metadata;
    }

    /**
     * Video-on-demand map. Most fields come from the caller, with null text mapped to "*null";
     * genres are joined, dates are reformatted, and the content and station codes are looked up
     * from the given values. Any exception ends building early and returns the keys set so far,
     * which may still hold nulls.
     */
    public static HashMap<String, String> buildVodMetadata(String ns_ap_an, String brand, String section, String name, int contentLengt, String Station, String program, String contentName, String ns_st_sn, int numEpisode, List<Genres> Genres,
                                                           int ns_st_ce, String ns_st_tdt, String ns_st_tm) {
        HashMap<String, String> metadata = new HashMap<>();
        try {
            metadata.put("ns_ap_an", ns_ap_an); //Application Name
            metadata.put("ns_ap_bi", brand);
            metadata.put("c2", "20296420");  //Comscore User ID
            metadata.put("c3", "RTVE");  //RiA
            // c4 is set to the checked literal when the lower-cased section contains it, and to
            // "*null" otherwise.
            metadata.put("c4", section!=null?(section.toLowerCase().contains("playz")?"playz":"*null"):"*null");
            metadata.put("c6", null);  //Grupo tagger
            metadata.put("ns_st_ci", name!=null?name:"*null");  //comScore reference ID
            metadata.put("ns_st_cl", String.valueOf(contentLengt));  //Content Length
            metadata.put("ns_st_st", Station!=null?Station:"*null");  //Station Code
            metadata.put("ns_st_pu", "RTVE");  //Publisher
            metadata.put("ns_st_pr", program!=null?program:"*null");  //Program Name
            metadata.put("ns_st_ep", contentName);  //Content Name
            metadata.put("ns_st_sn", ns_st_sn!=null?ns_st_sn:"*null");  //Season Code
            // Numeric inputs are written as decimal strings, so an episode number of 0 is sent as
            // "0", not "*null".
            metadata.put("ns_st_en", String.valueOf(numEpisode));  //Episode Number
            StringBuffer gneresStr = new StringBuffer();
            // Genres are joined with ", ": two entries holding A and B give "A, B". An entry whose
            // value is null adds the text null, a null element ends building early, and a null or
            // empty list gives "*null".
            if (Genres != null && !Genres.isEmpty()) {
                for (int i = 0; i < Genres.size(); i++) {
                    gneresStr.append(Genres.get(i).getGeneroInf());
                    if (i < Genres.size() - 1) gneresStr.append(", ");
                }
            } else gneresStr.append("*null");
            metadata.put("ns_st_ge", gneresStr.toString());  //Genre
            metadata.put("ns_st_ti", "*null");  //Episode Title

            metadata.put("ns_st_ia", String.valueOf(0));  //Long-Form On-Demand Flag

            String dateProgram = null;
            try {
                // ns_st_tdt is parsed twice with the same pattern, so ns_st_ddt and ns_st_tdt
                // carry the same yyyy-MM-dd value. If parsing fails, the first becomes "*null"
                // through the final loop and the second is set to "*null" directly.
                DateTime dateTime = DateTime.parse(ns_st_tdt, DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss"));
                String dtStr = dateTime.toString("yyyy-MM-dd");
                dateProgram = dtStr;
            } catch (Exception e) {}

            metadata.put("ns_st_ddt", dateProgram);  //Date Of Program

            String childCatchUp = "*null";
            try {
                DateTime dateTime = DateTime.parse(ns_st_tdt, DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss"));
                String dtStr = dateTime.toString("yyyy-MM-dd");
                childCatchUp = dtStr;
            } catch (Exception e) { }

            metadata.put("ns_st_tdt", childCatchUp);  //Child Catch Up

            String timeOfDay = "*null";
            try {
                // ns_st_tm is read with the full date-time pattern, and only its HH:mm part is
                // kept.
                DateTime dateTime = DateTime.parse(ns_st_tm, DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss"));
                String dtStr = dateTime.toString("HH:mm");
                timeOfDay = dtStr;
            } catch (Exception e) { }

            metadata.put("ns_st_tm", timeOfDay);  //Time Of Day
            String ns_st_ce_str = "*null";
            String ns_st_ty = "0003";
            // The int is compared as text against the MultimediaTypes constants. COMPLETE gives
            // "1" with type "0001", FRAGMENT gives "0" with "0002", and any other value, INTERVIEW
            // and PREVIEW included, keeps "*null" with "0003".
            if (String.valueOf(ns_st_ce).equals(MultimediaTypes.COMPLETE)) {
                ns_st_ce_str = "1";
                ns_st_ty = "0001";
            } else if (String.valueOf(ns_st_ce).equals(MultimediaTypes.FRAGMENT)) {
                ns_st_ce_str = "0";
                ns_st_ty = "0002";
            }
            metadata.put("ns_st_ce", ns_st_ce_str);  //(Comscore Notification)
            metadata.put("ns_st_ty", ns_st_ty);  //Content Type

            String ns_st_cs_str = "*null";
            if (Station != null) {
                // The station is matched, ignoring case, against a fixed list, and each name maps
                // to its code. A null or unlisted station leaves "*null".
                if (Station.equalsIgnoreCase("la1")) {
                    ns_st_cs_str = "1";
                } else if (Station.equalsIgnoreCase("la2")) {
                    ns_st_cs_str = "2";
                } else if (Station.equalsIgnoreCase("tpd") || Station.equalsIgnoreCase("teledeporte")) {
                    ns_st_cs_str = "5144";
                } else if (Station.equalsIgnoreCase("24Horas") || Station.equalsIgnoreCase("24H")) {
                    ns_st_cs_str = "5001";
                } else if (Station.equalsIgnoreCase("Clan")) {
                    ns_st_cs_str = "5065";
                }
            }
            metadata.put("ns_st_stc", ns_st_cs_str);  //Station Code
            metadata.put("fp_offset", "*null");  //Offset

            for (Map.Entry<String, String> enr : metadata.entrySet())
                if (enr.getValue() == null) metadata.put(enr.getKey(), "*null");
        } catch (Exception ignored) {

        }
        return metadata;
    }

    public void prepareMetaData(HashMap<String, String> Metadata) {
        // Stores the reference rather than a copy, so later changes to the caller's map show in
        // the next play call.
        mMetadata = Metadata;
    }

    public void playVideoContentPart(int eContentType) {
        // Sends the stored map with the given content type to the current streaming object. If
        // prepareMetaData never ran, mMetadata is null and that null is passed on.
        streamingAnalytics.playVideoContentPart(mMetadata, eContentType);
    }

    public void endOfPlayback() {
        streamingAnalytics.stop();

    }


    /**
     * Annotation type holding string constants; buildVodMetadata compares its int argument against
     * COMPLETE and FRAGMENT.
     */
    public @interface MultimediaTypes {
        public static final String COMPLETE = "39816";
        public static final String FRAGMENT = "39978";
        public static final String INTERVIEW = "39981";
        public static final String PREVIEW = "39980";
    }

    /**
     * One genre entry; buildVodMetadata reads its text through getGeneroInf.
     */
    public static class Genres {
        private String generoInf;

        public String getGeneroInf() {
            return generoInf;
        }

        public void setGeneroInf(String generoInf) {
            this.generoInf = generoInf;
        }
    }

}
