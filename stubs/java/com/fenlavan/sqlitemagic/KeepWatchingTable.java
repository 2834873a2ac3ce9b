// Stand-in for the SqliteMagic processor's output for @Table KeepWatching: the query class of table keep_watching
// with the columns the app queries.
package com.fenlavan.sqlitemagic;

import android.database.Cursor;

import com.fenlavan.sqlitemagic.internal.SimpleArrayMap;
import com.sytenex.radio.Database.Tables.KeepWatching;
import com.sytenex.radio.Database.Tables.SqliteMagic_KeepWatching_Dao;

public final class KeepWatchingTable extends Table<KeepWatching> {
    public static final KeepWatchingTable KEEP_WATCHING = new KeepWatchingTable();

    public final Column<String> ITEM_ID = new Column<>("keep_watching.item_id");

    public final Column<String> PROGRAM_ID = new Column<>("keep_watching.program_id");

    public final Column<String> SEASON_ID = new Column<>("keep_watching.season_id");

    public final NumericColumn<Integer> PERCENT = new NumericColumn<>("keep_watching.percent");

    public final NumericColumn<Long> WATCH_DATE = new NumericColumn<>("keep_watching.watch_date");

    public final NumericColumn<Integer> APP_MODE = new NumericColumn<>("keep_watching.app_mode");

    private KeepWatchingTable() {
        super("keep_watching");
    }

    @Override
    KeepWatching objectFromCursor(Cursor cursor, SimpleArrayMap<String, Integer> columnIndexes) {
        return SqliteMagic_KeepWatching_Dao.shallowObjectFromCursorPosition(cursor, columnIndexes,
                new SimpleArrayMap<String, String>(0), "");
    }
}
