package com.sytenex.radio.Utils;

import com.sytenex.radio.ParseObjects.NowAndNext.Programa;

import org.joda.time.DateTime;

public class ProgressBarUtils {

    private static final int MINUTES_OF_DAY = 24 * 60;

    /***
     * Progreso del programa actual: minutos transcurridos desde su hora de inicio hasta actualDate,
     * sobre la duracion hasta la hora de inicio del siguiente programa (contempla el paso por medianoche)
     */
    public static ElementProgressBarUtils getElementNowAndNextProgressBar(DateTime actualDate, Programa actualProgram, Programa siguientePrograma) {
        // Returns null if any input is missing, so callers must handle null.
        if (actualDate == null || actualProgram == null || siguientePrograma == null) {
            return null;
        }
        int startMinutes = actualProgram.getStartHourInMinutes();
        int endMinutes = siguientePrograma.getStartHourInMinutes();
        int nowMinutes = actualDate.getHourOfDay() * 60 + actualDate.getMinuteOfHour();

        // Wraps across midnight. Example: start 23:00 (1380) and next 01:00 (60) give (60 - 1380 +
        // 1440) % 1440 = 120. Equal start times count as a full day.
        int total = (endMinutes - startMinutes + MINUTES_OF_DAY) % MINUTES_OF_DAY;
        if (total == 0) {
            total = MINUTES_OF_DAY;
        }
        // Example: at 00:30 (30) with start 1380, (30 - 1380 + 1440) % 1440 = 90 minutes elapsed.
        int progress = (nowMinutes - startMinutes + MINUTES_OF_DAY) % MINUTES_OF_DAY;

        ElementProgressBarUtils element = new ElementProgressBarUtils();
        element.totalBarProgress = total;
        // Clamped so progress never exceeds total when the current time is already past the next
        // program's start.
        element.progressBarProgress = Math.min(progress, total);
        return element;
    }
}
