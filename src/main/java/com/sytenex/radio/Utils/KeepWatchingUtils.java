/*
 * Stores and queries playback progress records in the KEEP_WATCHING table, keyed by item id and
 * app mode, and raises a shared static flag whenever a write is attempted.
 * insertOrUpdateKeepWatching looks up an existing row through getKeepWatching before it persists.
 * The two list queries treat a record with percent 90 or more as finished and leave it out.
 */
package com.sytenex.radio.Utils;

import com.sytenex.radio.Database.Tables.KeepWatching;
import com.fenlavan.sqlitemagic.Select;

import java.util.List;

import static com.fenlavan.sqlitemagic.KeepWatchingTable.KEEP_WATCHING;

public class KeepWatchingUtils {

    /**
     * Process-wide flag. It is set to true at the start of every insert attempt, even one that is
     * rejected or fails, and only cleared through setHasChanges.
     */
    private static boolean HAS_CHANGES = false;

    public static boolean hasChanges (){
        return HAS_CHANGES;
    }

    public static void setHasChanges (boolean hasChanges){
        HAS_CHANGES = hasChanges;
    }

    public static long insertOrUpdateKeepWatching(String itemId, String programId, String seasonId, int percent, long position, long
            watchDate, int appMode){
        long response = -1L;

        try{
            setHasChanges(true);

            // A null or empty item or program id skips the write and leaves the result at -1.
            if (itemId != null && programId != null && !itemId.isEmpty() && !programId.isEmpty()){
                String idProgram;

                // Keeps only what follows the first "programas/", which is 10 characters long, so
                // "a/programas/42" is stored as "42".
                if (programId.contains("programas/")){
                    idProgram = programId.substring(programId.indexOf("programas/") + 10, programId.length());
                }else{
                    idProgram = programId;
                }

                // Reuses the stored record for this item and mode when one exists, so repeated
                // saves fill that same object instead of a new one.
                KeepWatching keepWatching = getKeepWatching(itemId, appMode);

                if (keepWatching == null){
                   keepWatching =  new KeepWatching();
                }

                keepWatching.setItemId(itemId);
                keepWatching.setProgramId(idProgram);
                keepWatching.setSeasonId(seasonId);
                keepWatching.setPercent(percent);
                keepWatching.setPosition(position);
                keepWatching.setWatchDate(watchDate);
                keepWatching.setAppMode(appMode);

                // The id returned by execute becomes the result; any exception is swallowed and -1
                // is returned instead.
                response = keepWatching.persist().ignoreNullValues().execute();

                LogUtils.i("UPDATE_KEEP_WATCHING", "Seguir viendo actualizado con id -> " + response);
            }

        }catch (Exception ignored){

        }

        return response;
    }

    /**
     * Groups unfinished records by program and asks for the max watch date. SQLite fills the other
     * bare columns from the row that holds that max, which gives one latest entry per program,
     * newest first.
     */
    public static List<KeepWatching> getHomeKeepWatching(){
        return  Select.columns(KEEP_WATCHING.ITEM_ID,
                KEEP_WATCHING.WATCH_DATE,
                KEEP_WATCHING.PROGRAM_ID,
                KEEP_WATCHING.APP_MODE,
                KEEP_WATCHING.PERCENT,
                KEEP_WATCHING.SEASON_ID,
                Select.max(KEEP_WATCHING.WATCH_DATE))
                .from(KEEP_WATCHING)
                .where(KEEP_WATCHING.PERCENT.lessThan(90))
                .groupBy(KEEP_WATCHING.PROGRAM_ID)
                .orderBy(KEEP_WATCHING.WATCH_DATE.desc())
                .execute();
    }

    /**
     * Expects the program id in the stripped form that the insert stores. Unlike the other lookups
     * it has no try block, so query errors reach the caller.
     */
    public static KeepWatching getLastKeepWatchingByProgramId (String programId){
        return Select.from(KEEP_WATCHING)
                .where(KEEP_WATCHING.PROGRAM_ID.is(programId)
                        .and(KEEP_WATCHING.PERCENT.lessThan(90)))
                .orderBy(KEEP_WATCHING.WATCH_DATE.desc())
                .takeFirst()
                .execute();
    }

    /**
     * Returns null for a null or empty id, when nothing matches, or when the query throws.
     */
    public static KeepWatching getKeepWatching (String itemId, int appMode){
        KeepWatching keepWatching = null;

        try {
            if (itemId != null && !itemId.isEmpty()) {
                List<KeepWatching> arrayKeepWatching = Select.from(KEEP_WATCHING)
                        .where(KEEP_WATCHING.ITEM_ID.is(itemId)
                                .and(KEEP_WATCHING.APP_MODE.is(appMode)))
                        .limit(1)
                        .execute();

                if (!arrayKeepWatching.isEmpty()) {
                    keepWatching = arrayKeepWatching.get(0);
                }
            }
        }catch (Exception ignored){}
        return keepWatching;
    }
}
