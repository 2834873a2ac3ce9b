/*
 * Formats epoch milliseconds and durations into text, and parses and compares date strings, all
 * driven by the DATE_FORMAT constants. Some constants are Joda-Time patterns, used by
 * getFormattedDate, compare and getDateFromString. The %d ones are String.format templates, used
 * by the three duration formatters. Each parse or format failure is absorbed: it gives an empty
 * string, 0 or null.
 */
package com.sytenex.radio.Utils;

import android.util.Log;

import androidx.annotation.StringDef;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DateFormatUtils
{
    //region CONSTANTS

    @StringDef(
            {
                    // @StringDef lets lint flag a String argument that is not one of these
                    // constants; SOURCE retention keeps nothing at runtime.
                    DATE_FORMAT.LIVE_FORMAT,
                    DATE_FORMAT.VIDEO_DURATION,
                    DATE_FORMAT.VIDEO_DURATION_SECONDS,
                    DATE_FORMAT.PUBLICATION_DATE,
                    DATE_FORMAT.HOURS_MINUTES,
                    DATE_FORMAT.HOURS,
                    DATE_FORMAT.SEARCH_REQUEST,
                    DATE_FORMAT.SEARCH_VIEW,
                    DATE_FORMAT.RTVE_DATETIME_FORMAT,
                    DATE_FORMAT.RTVE_ALARM_DATETIME_FORMAT,
                    DATE_FORMAT.SEASON_VIDEO_DURATION_HOURS_MINUTES,
                    DATE_FORMAT.SEASON_VIDEO_DURATION_MINUTES,
                    DATE_FORMAT.AUDIO_DURATION_HOURS_MINUTES_SECONDS,
                    DATE_FORMAT.LIVE_COUNTDOWN,
            })
    @Retention(RetentionPolicy.SOURCE)

    public @interface DATE_FORMAT
    {
        // LIVE_FORMAT, the RTVE, PUBLICATION_DATE, HOURS, SEARCH and HOURS_MINUTES entries are
        // Joda date patterns, and only they are valid for the parsing and date-formatting methods.
        String LIVE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
        String RTVE_DATETIME_FORMAT = "dd-MM-yyyy HH:mm:ss";
        String RTVE_ALARM_DATETIME_FORMAT = "dd-MM-yyyy HH:mm";
        // VIDEO_DURATION and SEASON_VIDEO_DURATION_HOURS_MINUTES hold the same template, so either
        // gives the same output.
        String VIDEO_DURATION = "%d h %d min";
        String VIDEO_DURATION_SECONDS = "%d s";
        String PUBLICATION_DATE = "dd MMM yyyy";
        String HOURS_MINUTES = "HH:mm";
        String HOURS = "HH";
        String SEARCH_REQUEST = "dd-MM-yyyy";
        String SEARCH_VIEW = "dd/MM/yyyy";
        String SEASON_VIDEO_DURATION_HOURS_MINUTES = "%d h %d min";
        String SEASON_VIDEO_DURATION_MINUTES = "%d min";
        String AUDIO_DURATION_HOURS_MINUTES_SECONDS = "%02d:%02d:%02d";
        String LIVE_COUNTDOWN = "%dd %02d:%02d:%02d";
    }

    //endregion

    //region PUBLIC METHODS

    public static String getFormattedDate(Long time, @DATE_FORMAT String dateFormat)
    {
        // A null time, or a pattern that Joda rejects, leaves this empty string as the result.
        String date = "";

        if(time != null)
        {
            try
            {
                // Uses Joda's DateTime in the default time zone, so the same millis can print
                // differently on devices set to other zones.
                date = new DateTime(time).toString(dateFormat);
            }
            catch (Exception ex)
            {

            }
        }

        return date;
    }

    /***
     * Formatea el tiempo de reproductor a mediatype
     * @param time
     * @return
     */
    public static String getMultimediaFormattedDate(long time)
    {
        //Obtenemos el tiempo debidamente formateado:
        int horas = (int) (time / (1000 * 60 * 60));
        // Worked example: 3,723,000 ms gives 1 h, 2 min and 3 s, and prints "1 h 2 min" with the
        // seconds dropped.
        int minutos = (int) ((time % (1000 * 60 * 60)) / (1000 * 60));
        int segundos = (int) (((time % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        //Como pide el formato la duración viene en H:m
        if (horas > 0)
            return String.format(DATE_FORMAT.VIDEO_DURATION, horas, minutos);
        else if (minutos > 0)
            return String.format(DATE_FORMAT.SEASON_VIDEO_DURATION_MINUTES, minutos);

        // Reached only when hours and minutes are both 0; for example 125,000 ms prints "2 min",
        // while 45,000 ms prints "45 s".
        return String.format(DATE_FORMAT.VIDEO_DURATION_SECONDS, segundos);
    }

    public static String getFormattedAudioDuration(long time)
    {
        //Obtenemos el tiempo debidamente formateado:
        int horas = (int) (time / (1000 * 60 * 60));
        int minutos = (int) ((time % (1000 * 60 * 60)) / (1000 * 60));
        int segundos = (int) (((time % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        // All three parts are zero-padded to two digits; for example 3,723,000 ms prints
        // "01:02:03", and hours above 99 print with more digits.
        return String.format(DATE_FORMAT.AUDIO_DURATION_HOURS_MINUTES_SECONDS, horas, minutos, segundos);
    }

    public static String getLiveCountDownFormattedText(long time)
    {
        //Obtenemos el tiempo debidamente formateado:
        int dias = (int) (time / (1000 * 60 * 60 * 24));
        // Hours are taken from what remains after whole days; for example 90,061,000 ms gives 1
        // day, 1 h, 1 min and 1 s, and prints "1d 01:01:01".
        int horas = (int) ((time % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60));
        int minutos = (int) (((time % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60));
        int segundos = (int) (((time % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        return String.format(DATE_FORMAT.LIVE_COUNTDOWN, dias, horas, minutos, segundos);
    }

    public static int compare(String date_1, String date_2, @DATE_FORMAT String dateFormat)
    {
        try
        {
            // Both strings are parsed with the same pattern, so the result is negative, zero or
            // positive as date_1 is earlier than, equal to or later than date_2.
            DateTimeFormatter formatter = DateTimeFormat.forPattern(dateFormat);
            DateTime dateTime_1 = formatter.parseDateTime(date_1);
            DateTime dateTime_2 = formatter.parseDateTime(date_2);
            return dateTime_1.compareTo(dateTime_2);
        }
        catch (Exception e)
        {
            //Nothing to do.
            return 0;
        }
    }

    public static DateTime getDateFromString(String time_time, @DATE_FORMAT String dateFormat)
    {
        // Stays null when parsing fails, so callers must check for null before using the result.
        DateTime dateTime = null;

        try
        {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(dateFormat);
            dateTime = formatter.parseDateTime(time_time);
        }
        catch (Exception e)
        {
            Log.d("getDateFromString", e.getMessage());
        }

        return dateTime;
    }

    public static boolean isDateBetweenDates(DateTime timeStamp, DateTime start, DateTime end)
    {
        if (start != null && end != null)
        {
            // Both bounds are inclusive, so a timestamp equal to start or to end counts as
            // between; a null start or end gives false.
            return timeStamp.compareTo(start) >= 0
                    && timeStamp.compareTo(end) <= 0;
        }

        return false;
    }

    //endregion
}
