// Stand-in for the SqliteMagic processor's output for @Table PodcastDownloaded: the query class of table
// podcast_downloaded with the column the app queries.
package com.fenlavan.sqlitemagic;

import android.database.Cursor;

import com.fenlavan.sqlitemagic.internal.SimpleArrayMap;
import com.sytenex.radio.Database.Tables.PodcastDownloaded;
import com.sytenex.radio.Database.Tables.SqliteMagic_PodcastDownloaded_Dao;

public final class PodcastDownloadedTable extends Table<PodcastDownloaded> {
    public static final PodcastDownloadedTable PODCAST_DOWNLOADED = new PodcastDownloadedTable();

    public final Column<String> ITEM_ID = new Column<>("podcast_downloaded.item_id");

    private PodcastDownloadedTable() {
        super("podcast_downloaded");
    }

    @Override
    PodcastDownloaded objectFromCursor(Cursor cursor, SimpleArrayMap<String, Integer> columnIndexes) {
        return SqliteMagic_PodcastDownloaded_Dao.shallowObjectFromCursorPosition(cursor, columnIndexes,
                new SimpleArrayMap<String, String>(0), "");
    }
}
