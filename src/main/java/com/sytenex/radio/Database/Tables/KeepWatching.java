/*
 * Row model for the keep-watching table. A row records which item and program were last played,
 * how far playback got (as both a percent and a position), the season, the app mode and when it
 * was played. With persistAll the fields form the columns and id is the key. The static methods
 * start bulk or whole-table operations. The instance methods start single-row operations with this
 * object as the only argument. Each one just returns what the matching builder's create in
 * SqliteMagic_KeepWatching_Handler returns.
 */
package com.sytenex.radio.Database.Tables;

import com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler;
import com.fenlavan.sqlitemagic.annotation.Id;
import com.fenlavan.sqlitemagic.annotation.Table;
import com.fenlavan.sqlitemagic.annotation.internal.Invokes;

import java.util.Collection;

/**
 * Keep Watching database table.
 * This table model content and information about KeepWatching object
 */
@Table(persistAll = true)
public class KeepWatching {

    /**
     * Keep Watching Id
     */
    @Id
    long id;

    /**
     * Last part played
     */
    String itemId;

    /**
     * Program Id
     */
    String programId;

    /**
     * Percent of last part played
     */
    int percent;

    /**
     * A plain int with no range check here, so the values it may hold are decided by callers.
     */
    int appMode;

    /**
     * Date when the last program was played
     */
    long watchDate;

    /**
     * Season Id
     */
    String seasonId;

    /**
     * Kept beside percent as a separate long. The two are set independently, and nothing in this
     * class keeps them in step.
     */
    long position;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * Stored as a raw long; this class fixes no unit for it.
     */
    public long getWatchDate() {
        return watchDate;
    }

    public void setWatchDate(long watchDate) {
        this.watchDate = watchDate;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public int getAppMode() {
        return appMode;
    }

    public void setAppMode(int appMode) {
        this.appMode = appMode;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    /**
     * The bulk delete takes a Collection, while bulk insert, persist and update accept any
     * Iterable.
     */
    @Invokes("com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler.BulkDeleteBuilder#create")
    public static SqliteMagic_KeepWatching_Handler.BulkDeleteBuilder delete(Collection<KeepWatching> collection) {
        return SqliteMagic_KeepWatching_Handler.BulkDeleteBuilder.create(collection);
    }

    /**
     * Targets the whole table rather than a given set of rows.
     */
    @Invokes("com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler.DeleteTableBuilder#create")
    public static SqliteMagic_KeepWatching_Handler.DeleteTableBuilder deleteTable() {
        return SqliteMagic_KeepWatching_Handler.DeleteTableBuilder.create();
    }

    @Invokes("com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler.BulkInsertBuilder#create")
    public static SqliteMagic_KeepWatching_Handler.BulkInsertBuilder insert(Iterable<KeepWatching> iterable) {
        return SqliteMagic_KeepWatching_Handler.BulkInsertBuilder.create(iterable);
    }

    /**
     * Persist is offered beside insert and update, and how it treats each row is decided inside
     * the handler.
     */
    @Invokes("com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler.BulkPersistBuilder#create")
    public static SqliteMagic_KeepWatching_Handler.BulkPersistBuilder persist(Iterable<KeepWatching> iterable) {
        return SqliteMagic_KeepWatching_Handler.BulkPersistBuilder.create(iterable);
    }

    @Invokes("com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler.BulkUpdateBuilder#create")
    public static SqliteMagic_KeepWatching_Handler.BulkUpdateBuilder update(Iterable<KeepWatching> iterable) {
        return SqliteMagic_KeepWatching_Handler.BulkUpdateBuilder.create(iterable);
    }

    /**
     * These single-row builders receive this object itself, as useThisAsOnlyParam states. The
     * field values at the time of use are what they work with. No setter exists for id, so its
     * value comes from how the object was created or loaded.
     */
    @Invokes(useThisAsOnlyParam = true, value = "com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler.DeleteBuilder#create")
    public final SqliteMagic_KeepWatching_Handler.DeleteBuilder delete() {
        return SqliteMagic_KeepWatching_Handler.DeleteBuilder.create(this);
    }

    @Invokes(useThisAsOnlyParam = true, value = "com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler.InsertBuilder#create")
    public final SqliteMagic_KeepWatching_Handler.InsertBuilder insert() {
        return SqliteMagic_KeepWatching_Handler.InsertBuilder.create(this);
    }

    @Invokes(useThisAsOnlyParam = true, value = "com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler.PersistBuilder#create")
    public final SqliteMagic_KeepWatching_Handler.PersistBuilder persist() {
        return SqliteMagic_KeepWatching_Handler.PersistBuilder.create(this);
    }

    @Invokes(useThisAsOnlyParam = true, value = "com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler.UpdateBuilder#create")
    public final SqliteMagic_KeepWatching_Handler.UpdateBuilder update() {
        return SqliteMagic_KeepWatching_Handler.UpdateBuilder.create(this);
    }
}
