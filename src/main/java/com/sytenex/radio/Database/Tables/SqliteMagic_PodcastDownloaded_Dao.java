/*
 * Maps PodcastDownloaded objects to and from rows of the podcast_downloaded table, writing fields
 * into a name-to-value map or positional statement parameters and rebuilding objects from cursor
 * rows. Every binder and reader relies on the column order id, image_url, long_title, title,
 * duration, item_id, publication_date_timestamp, is_hear, so changing it in one method means
 * changing it in all. Null string fields are skipped on write and stay at their defaults on read.
 * The isHear flag passes through BooleanTransformer in both directions so the stored value and the
 * object value stay in step.
 */
package com.sytenex.radio.Database.Tables;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenlavan.sqlitemagic.internal.MutableInt;
import com.fenlavan.sqlitemagic.internal.SimpleArrayMap;
import com.fenlavan.sqlitemagic.transformer.BooleanTransformer;

public final class SqliteMagic_PodcastDownloaded_Dao {
    public static void setId(PodcastDownloaded entityWrapper, long id) {
        entityWrapper.id = id;
    }

    /**
     * Clears the map so that no key from an earlier entity remains. The id, duration,
     * publication_date_timestamp and the converted is_hear value are always put. The four string
     * columns image_url, long_title, title and item_id are put only when non-null, so a null
     * string drops that key instead of mapping it to null.
     */
    public static void bindNotNull(
            PodcastDownloaded entityWrapper,
            SimpleArrayMap<String, Object> __sqlMagic__values) {
        final String item_id_ = entityWrapper.itemId;
        __sqlMagic__values.clear();
        __sqlMagic__values.put("id", entityWrapper.id);
        if (entityWrapper.imageUrl != null) {
            __sqlMagic__values.put("image_url", entityWrapper.imageUrl);
        }
        if (entityWrapper.longTitle != null) {
            __sqlMagic__values.put("long_title", entityWrapper.longTitle);
        }
        if (entityWrapper.title != null) {
            __sqlMagic__values.put("title", entityWrapper.title);
        }
        __sqlMagic__values.put("duration", entityWrapper.duration);
        if (item_id_ != null) {
            __sqlMagic__values.put("item_id", entityWrapper.itemId);
        }
        __sqlMagic__values.put("publication_date_timestamp", entityWrapper.publicationDateTimestamp);
        __sqlMagic__values.put("is_hear", BooleanTransformer.objectToDbValue(entityWrapper.isHear));
    }

    /**
     * Binds parameters 1 to 7 without the id. Duration sits at 4 between the string columns, so
     * title goes to 3, duration to 4 and itemId to 5. Clearing first resets all parameters to
     * NULL, so a null string stored through a reused statement becomes NULL rather than the
     * previous row's value.
     */
    public static void bindToInsertStatement(SupportSQLiteStatement insertStatement, @NonNull PodcastDownloaded entityWrapper) {
        insertStatement.clearBindings();
        if (entityWrapper.imageUrl != null) {
            insertStatement.bindString(1, entityWrapper.imageUrl);
        }
        if (entityWrapper.longTitle != null) {
            insertStatement.bindString(2, entityWrapper.longTitle);
        }
        if (entityWrapper.title != null) {
            insertStatement.bindString(3, entityWrapper.title);
        }
        insertStatement.bindLong(4, entityWrapper.duration);
        if (entityWrapper.itemId != null) {
            insertStatement.bindString(5, entityWrapper.itemId);
        }
        insertStatement.bindLong(6, entityWrapper.publicationDateTimestamp);
        // Converted through BooleanTransformer, the same helper that turns the stored integer back
        // into isHear when reading.
        insertStatement.bindLong(7, BooleanTransformer.objectToDbValue(entityWrapper.isHear));
    }

    /**
     * Uses the same seven-parameter layout as bindToInsertStatement, so the two methods must
     * change together.
     */
    public static void bindToUpdateStatement(SupportSQLiteStatement updateStatement, PodcastDownloaded entityWrapper) {
        updateStatement.clearBindings();
        if (entityWrapper.imageUrl != null) {
            updateStatement.bindString(1, entityWrapper.imageUrl);
        }
        if (entityWrapper.longTitle != null) {
            updateStatement.bindString(2, entityWrapper.longTitle);
        }
        if (entityWrapper.title != null) {
            updateStatement.bindString(3, entityWrapper.title);
        }
        updateStatement.bindLong(4, entityWrapper.duration);
        if (entityWrapper.itemId != null) {
            updateStatement.bindString(5, entityWrapper.itemId);
        }
        updateStatement.bindLong(6, entityWrapper.publicationDateTimestamp);
        updateStatement.bindLong(7, BooleanTransformer.objectToDbValue(entityWrapper.isHear));
    }

    public static long getId(PodcastDownloaded entityWrapper) {
        return entityWrapper.id;
    }

    /**
     * Builds an object that carries only the id, with every other field left at its constructor
     * default.
     */
    public static PodcastDownloaded newInstanceWithOnlyId(long id) {
        final PodcastDownloaded entityWrapper = new PodcastDownloaded();
        entityWrapper.id = id;
        return entityWrapper;
    }

    /**
     * Reads eight consecutive columns from position.value and advances the shared offset by eight,
     * so the next reader on the same MutableInt continues after this entity. For example, a start
     * of 0 reads columns 0 to 7 and leaves 8. NULL string columns keep the field defaults;
     * duration, the timestamp and is_hear are read without a null check.
     */
    public static PodcastDownloaded shallowObjectFromCursorPosition(Cursor cursor, @NonNull MutableInt position) {
        int __sqlMagic__index = position.value;
        position.value += 8;
        final PodcastDownloaded entityWrapper = new PodcastDownloaded();
        entityWrapper.id = cursor.getLong(__sqlMagic__index);
        __sqlMagic__index++;
        if (!cursor.isNull(__sqlMagic__index)) {
            entityWrapper.imageUrl = cursor.getString(__sqlMagic__index);
        }
        __sqlMagic__index++;
        if (!cursor.isNull(__sqlMagic__index)) {
            entityWrapper.longTitle = cursor.getString(__sqlMagic__index);
        }
        __sqlMagic__index++;
        if (!cursor.isNull(__sqlMagic__index)) {
            entityWrapper.title = cursor.getString(__sqlMagic__index);
        }
        __sqlMagic__index++;
        entityWrapper.duration = cursor.getLong(__sqlMagic__index);
        __sqlMagic__index++;
        if (!cursor.isNull(__sqlMagic__index)) {
            entityWrapper.itemId = cursor.getString(__sqlMagic__index);
        }
        __sqlMagic__index++;
        entityWrapper.publicationDateTimestamp = cursor.getLong(__sqlMagic__index);
        __sqlMagic__index++;
        entityWrapper.isHear = BooleanTransformer.dbValueToObject(cursor.getInt(__sqlMagic__index));
        return entityWrapper;
    }

    public static PodcastDownloaded shallowObjectFromCursorPosition(
            final Cursor cursor,
            @Nullable final SimpleArrayMap<String, Integer> __sqlMagic__columnIndexes,
            final SimpleArrayMap<String, String> __sqlMagic__aliasesTableNamesMap,
            final String prefix) {
        // The alias map resolves the prefix to a table name. A non-empty prefix with no alias
        // returns null, while an empty prefix falls back to the default name podcast_downloaded.
        final String table_name = __sqlMagic__aliasesTableNamesMap.get(prefix);
        if (table_name == null) {
            if (prefix.length() > 0) {
                return null;
            }
        }
        final String __sqlMagic__tableName = table_name != null ? table_name : "podcast_downloaded";
        Integer __sqlMagic__index = __sqlMagic__columnIndexes.get(__sqlMagic__tableName);
        // An index stored under the bare table name marks the start of eight contiguous columns in
        // the standard order, read the same way as the MutableInt overload.
        if (__sqlMagic__index != null) {
            int __sqlMagic__tmpIndex = __sqlMagic__index;
            final PodcastDownloaded entityWrapper = new PodcastDownloaded();
            entityWrapper.id = cursor.getLong(__sqlMagic__tmpIndex);
            __sqlMagic__tmpIndex++;
            if (!cursor.isNull(__sqlMagic__tmpIndex)) {
                entityWrapper.imageUrl = cursor.getString(__sqlMagic__tmpIndex);
            }
            __sqlMagic__tmpIndex++;
            if (!cursor.isNull(__sqlMagic__tmpIndex)) {
                entityWrapper.longTitle = cursor.getString(__sqlMagic__tmpIndex);
            }
            __sqlMagic__tmpIndex++;
            if (!cursor.isNull(__sqlMagic__tmpIndex)) {
                entityWrapper.title = cursor.getString(__sqlMagic__tmpIndex);
            }
            __sqlMagic__tmpIndex++;
            entityWrapper.duration = cursor.getLong(__sqlMagic__tmpIndex);
            __sqlMagic__tmpIndex++;
            if (!cursor.isNull(__sqlMagic__tmpIndex)) {
                entityWrapper.itemId = cursor.getString(__sqlMagic__tmpIndex);
            }
            __sqlMagic__tmpIndex++;
            entityWrapper.publicationDateTimestamp = cursor.getLong(__sqlMagic__tmpIndex);
            __sqlMagic__tmpIndex++;
            entityWrapper.isHear = BooleanTransformer.dbValueToObject(cursor.getInt(__sqlMagic__tmpIndex));
            return entityWrapper;
        }
        // Otherwise each column is found separately under "table.column". Any column missing from
        // the map or NULL in the cursor leaves its field at the default, including is_hear, which
        // is converted only when a value is present.
        final PodcastDownloaded entityWrapper = new PodcastDownloaded();
        __sqlMagic__index = __sqlMagic__columnIndexes.get(__sqlMagic__tableName + "." + "id");
        if (__sqlMagic__index != null && !cursor.isNull(__sqlMagic__index)) {
            entityWrapper.id = cursor.getLong(__sqlMagic__index);
        }
        __sqlMagic__index = __sqlMagic__columnIndexes.get(__sqlMagic__tableName + "." + "image_url");
        if (__sqlMagic__index != null && !cursor.isNull(__sqlMagic__index)) {
            entityWrapper.imageUrl = cursor.getString(__sqlMagic__index);
        }
        __sqlMagic__index = __sqlMagic__columnIndexes.get(__sqlMagic__tableName + "." + "long_title");
        if (__sqlMagic__index != null && !cursor.isNull(__sqlMagic__index)) {
            entityWrapper.longTitle = cursor.getString(__sqlMagic__index);
        }
        __sqlMagic__index = __sqlMagic__columnIndexes.get(__sqlMagic__tableName + "." + "title");
        if (__sqlMagic__index != null && !cursor.isNull(__sqlMagic__index)) {
            entityWrapper.title = cursor.getString(__sqlMagic__index);
        }
        __sqlMagic__index = __sqlMagic__columnIndexes.get(__sqlMagic__tableName + "." + "duration");
        if (__sqlMagic__index != null && !cursor.isNull(__sqlMagic__index)) {
            entityWrapper.duration = cursor.getLong(__sqlMagic__index);
        }
        __sqlMagic__index = __sqlMagic__columnIndexes.get(__sqlMagic__tableName + "." + "item_id");
        if (__sqlMagic__index != null && !cursor.isNull(__sqlMagic__index)) {
            entityWrapper.itemId = cursor.getString(__sqlMagic__index);
        }
        __sqlMagic__index = __sqlMagic__columnIndexes.get(__sqlMagic__tableName + "." + "publication_date_timestamp");
        if (__sqlMagic__index != null && !cursor.isNull(__sqlMagic__index)) {
            entityWrapper.publicationDateTimestamp = cursor.getLong(__sqlMagic__index);
        }
        __sqlMagic__index = __sqlMagic__columnIndexes.get(__sqlMagic__tableName + "." + "is_hear");
        if (__sqlMagic__index != null && !cursor.isNull(__sqlMagic__index)) {
            entityWrapper.isHear = BooleanTransformer.dbValueToObject(cursor.getInt(__sqlMagic__index));
        }
        return entityWrapper;
    }
}
