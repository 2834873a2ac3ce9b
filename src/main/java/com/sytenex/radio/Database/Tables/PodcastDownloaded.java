/*
 * Row model for downloaded podcast episodes. A row holds the episode id, image URL, short and long
 * titles, duration, publication date and a listened flag, with id as the key. With persistAll
 * every field is a column except downloadDateTimestamp, which @IgnoreColumn leaves out. The static
 * methods start bulk or whole-table operations, and the instance methods start single-row
 * operations on this object. Each returns the builder created by the matching class in
 * SqliteMagic_PodcastDownloaded_Handler.
 */
package com.sytenex.radio.Database.Tables;

import com.fenlavan.sqlitemagic.SqliteMagic_PodcastDownloaded_Handler;
import com.fenlavan.sqlitemagic.annotation.Id;
import com.fenlavan.sqlitemagic.annotation.IgnoreColumn;
import com.fenlavan.sqlitemagic.annotation.Table;
import com.fenlavan.sqlitemagic.annotation.internal.Invokes;

import java.util.Collection;

/**
 * Potcasts Downloaded
 * This class have the information of downloading and listening episodes
 */
@Table(persistAll = true)
public class PodcastDownloaded {

    /**
     * Podcasts Downloaded Id
     */
    @Id
    long id;

    /**
     * Episode Id
     */
    String itemId;

    /**
     * Image url of episode
     */
    String imageUrl;

    /**
     * Long Episode title
     */
    String longTitle;

    /**
     * Episode title
     */
    String title;

    /**
     * Episode duration
     */
    long duration;

    /**
     * Episode publication date
     */
    long publicationDateTimestamp;

    /**
     * Episode download date
     */
    @IgnoreColumn
    long downloadDateTimestamp;

    /**
     * Episode hear
     */
    boolean isHear;

    /**
     * The episode id is the value that links a row to its episode. The id field is only the table
     * key and has no accessor here.
     */
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Duration and the two timestamps are raw longs with no unit fixed in this class, so every
     * caller must use the same unit.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPublicationDateTimestamp() {
        return publicationDateTimestamp;
    }

    public void setPublicationDateTimestamp(long publicationDateTimestamp) {
        this.publicationDateTimestamp = publicationDateTimestamp;
    }

    /**
     * Because this field is not a column, a value set here lives only on the object. It is not
     * among the columns the builders below store.
     */
    public long getDownloadDateTimestamp() {
        return downloadDateTimestamp;
    }

    public void setDownloadDateTimestamp(long downloadDateTimestamp) {
        this.downloadDateTimestamp = downloadDateTimestamp;
    }

    /**
     * The accessors follow boolean bean naming, isHear and setHear, for the isHear field.
     */
    public boolean isHear() {
        return isHear;
    }

    public void setHear(boolean hear) {
        isHear = hear;
    }

    /**
     * The bulk delete takes a Collection, while bulk insert, persist and update accept any
     * Iterable.
     */
    @Invokes("com.fenlavan.sqlitemagic.SqliteMagic_PodcastDownloaded_Handler.BulkDeleteBuilder#create")
    public static SqliteMagic_PodcastDownloaded_Handler.BulkDeleteBuilder delete(Collection<PodcastDownloaded> collection) {
        return SqliteMagic_PodcastDownloaded_Handler.BulkDeleteBuilder.create(collection);
    }

    /**
     * Targets the whole table rather than a given set of rows.
     */
    @Invokes("com.fenlavan.sqlitemagic.SqliteMagic_PodcastDownloaded_Handler.DeleteTableBuilder#create")
    public static SqliteMagic_PodcastDownloaded_Handler.DeleteTableBuilder deleteTable() {
        return SqliteMagic_PodcastDownloaded_Handler.DeleteTableBuilder.create();
    }

    @Invokes("com.fenlavan.sqlitemagic.SqliteMagic_PodcastDownloaded_Handler.BulkInsertBuilder#create")
    public static SqliteMagic_PodcastDownloaded_Handler.BulkInsertBuilder insert(Iterable<PodcastDownloaded> iterable) {
        return SqliteMagic_PodcastDownloaded_Handler.BulkInsertBuilder.create(iterable);
    }

    /**
     * Persist is offered beside insert and update, and how it treats each row is decided inside
     * the handler.
     */
    @Invokes("com.fenlavan.sqlitemagic.SqliteMagic_PodcastDownloaded_Handler.BulkPersistBuilder#create")
    public static SqliteMagic_PodcastDownloaded_Handler.BulkPersistBuilder persist(Iterable<PodcastDownloaded> iterable) {
        return SqliteMagic_PodcastDownloaded_Handler.BulkPersistBuilder.create(iterable);
    }

    @Invokes("com.fenlavan.sqlitemagic.SqliteMagic_PodcastDownloaded_Handler.BulkUpdateBuilder#create")
    public static SqliteMagic_PodcastDownloaded_Handler.BulkUpdateBuilder update(Iterable<PodcastDownloaded> iterable) {
        return SqliteMagic_PodcastDownloaded_Handler.BulkUpdateBuilder.create(iterable);
    }

    /**
     * The single-row builders receive this object itself, as useThisAsOnlyParam states. Fields
     * must hold their intended values when the builder is used.
     */
    @Invokes(useThisAsOnlyParam = true, value = "com.fenlavan.sqlitemagic.SqliteMagic_PodcastDownloaded_Handler.DeleteBuilder#create")
    public final SqliteMagic_PodcastDownloaded_Handler.DeleteBuilder delete() {
        return SqliteMagic_PodcastDownloaded_Handler.DeleteBuilder.create(this);
    }

    @Invokes(useThisAsOnlyParam = true, value = "com.fenlavan.sqlitemagic.SqliteMagic_PodcastDownloaded_Handler.InsertBuilder#create")
    public final SqliteMagic_PodcastDownloaded_Handler.InsertBuilder insert() {
        return SqliteMagic_PodcastDownloaded_Handler.InsertBuilder.create(this);
    }

    @Invokes(useThisAsOnlyParam = true, value = "com.fenlavan.sqlitemagic.SqliteMagic_PodcastDownloaded_Handler.PersistBuilder#create")
    public final SqliteMagic_PodcastDownloaded_Handler.PersistBuilder persist() {
        return SqliteMagic_PodcastDownloaded_Handler.PersistBuilder.create(this);
    }

    /**
     * Like the other instance methods, it returns the handler's builder for this object.
     */
    @Invokes(useThisAsOnlyParam = true, value = "com.fenlavan.sqlitemagic.SqliteMagic_PodcastDownloaded_Handler.UpdateBuilder#create")
    public final SqliteMagic_PodcastDownloaded_Handler.UpdateBuilder update() {
        return SqliteMagic_PodcastDownloaded_Handler.UpdateBuilder.create(this);
    }
}
