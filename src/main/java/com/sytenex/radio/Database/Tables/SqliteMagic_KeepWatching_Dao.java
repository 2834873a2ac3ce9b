/*
 * Maps KeepWatching objects to and from rows of the keep_watching table. For writing, it copies
 * fields into a name-to-value map or into positional statement parameters; for reading, it
 * rebuilds objects from cursor rows. Readers either follow a running column offset shared by
 * several entities in one row, or look up column indexes by table name or alias. All of them
 * assume the column order id, item_id, program_id, season_id, percent, watch_date, position,
 * app_mode.
 */
package com.sytenex.radio.Database.Tables;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenlavan.sqlitemagic.internal.MutableInt;
import com.fenlavan.sqlitemagic.internal.SimpleArrayMap;

public final class SqliteMagic_KeepWatching_Dao {
    /**
     * Writes the row id straight into the object's id field, the same field getId reads back.
     */
    public static void setId(KeepWatching entityWrapper, long id) {
        entityWrapper.id = id;
    }

    /**
     * Clears the map first so that no key from a previously bound entity survives. The id and the
     * four numeric columns are always put. Each string column is put only when its field is
     * non-null, so a null string leaves that key out of the map rather than mapping it to null.
     */
    public static void bindNotNull(
            KeepWatching entityWrapper,
            SimpleArrayMap<String, Object> __sqlMagic__values) {
        final String item_id_ = entityWrapper.itemId;
        final String program_id_ = entityWrapper.programId;
        final String season_id_ = entityWrapper.seasonId;
        __sqlMagic__values.clear();
        __sqlMagic__values.put("id", entityWrapper.id);
        if (item_id_ != null) {
            __sqlMagic__values.put("item_id", entityWrapper.itemId);
        }
        if (program_id_ != null) {
            __sqlMagic__values.put("program_id", entityWrapper.programId);
        }
        if (season_id_ != null) {
            __sqlMagic__values.put("season_id", entityWrapper.seasonId);
        }
        __sqlMagic__values.put("percent", entityWrapper.percent);
        __sqlMagic__values.put("watch_date", entityWrapper.watchDate);
        __sqlMagic__values.put("position", entityWrapper.position);
        __sqlMagic__values.put("app_mode", entityWrapper.appMode);
    }

    /**
     * Binds parameters 1 to 7 in the order item_id through app_mode, and the id is not bound.
     * Clearing first resets every parameter to NULL, so on a reused statement a null string field
     * goes in as NULL rather than as the previous row's value.
     */
    public static void bindToInsertStatement(SupportSQLiteStatement insertStatement, @NonNull KeepWatching entityWrapper) {
        insertStatement.clearBindings();
        if (entityWrapper.itemId != null) {
            insertStatement.bindString(1, entityWrapper.itemId);
        }
        if (entityWrapper.programId != null) {
            insertStatement.bindString(2, entityWrapper.programId);
        }
        if (entityWrapper.seasonId != null) {
            insertStatement.bindString(3, entityWrapper.seasonId);
        }
        insertStatement.bindLong(4, entityWrapper.percent);
        insertStatement.bindLong(5, entityWrapper.watchDate);
        insertStatement.bindLong(6, entityWrapper.position);
        insertStatement.bindLong(7, entityWrapper.appMode);
    }

    /**
     * Uses exactly the parameter layout of bindToInsertStatement, so a change to the column order
     * in one method must be made in the other as well.
     */
    public static void bindToUpdateStatement(SupportSQLiteStatement updateStatement, KeepWatching entityWrapper) {
        updateStatement.clearBindings();
        if (entityWrapper.itemId != null) {
            updateStatement.bindString(1, entityWrapper.itemId);
        }
        if (entityWrapper.programId != null) {
            updateStatement.bindString(2, entityWrapper.programId);
        }
        if (entityWrapper.seasonId != null) {
            updateStatement.bindString(3, entityWrapper.seasonId);
        }
        updateStatement.bindLong(4, entityWrapper.percent);
        updateStatement.bindLong(5, entityWrapper.watchDate);
        updateStatement.bindLong(6, entityWrapper.position);
        updateStatement.bindLong(7, entityWrapper.appMode);
    }

    public static long getId(KeepWatching entityWrapper) {
        return entityWrapper.id;
    }

    /**
     * Builds an object that carries only the id; every other field keeps the value the no-argument
     * constructor gives it.
     */
    public static KeepWatching newInstanceWithOnlyId(long id) {
        final KeepWatching entityWrapper = new KeepWatching();
        entityWrapper.id = id;
        return entityWrapper;
    }

    /**
     * Reads eight consecutive columns starting at position.value and moves the shared offset past
     * them, so the next reader given the same MutableInt starts right after this entity. For
     * example, a start of 3 reads columns 3 to 10 and leaves 11. A NULL string column keeps the
     * field's default, while the id and numeric columns are read without a null check.
     */
    public static KeepWatching shallowObjectFromCursorPosition(Cursor cursor, @NonNull MutableInt position) {
        int __sqlMagic__index = position.value;
        position.value += 8;
        final KeepWatching entityWrapper = new KeepWatching();
        entityWrapper.id = cursor.getLong(__sqlMagic__index);
        __sqlMagic__index++;
        if (!cursor.isNull(__sqlMagic__index)) {
            entityWrapper.itemId = cursor.getString(__sqlMagic__index);
        }
        __sqlMagic__index++;
        if (!cursor.isNull(__sqlMagic__index)) {
            entityWrapper.programId = cursor.getString(__sqlMagic__index);
        }
        __sqlMagic__index++;
        if (!cursor.isNull(__sqlMagic__index)) {
            entityWrapper.seasonId = cursor.getString(__sqlMagic__index);
        }
        __sqlMagic__index++;
        entityWrapper.percent = cursor.getInt(__sqlMagic__index);
        __sqlMagic__index++;
        entityWrapper.watchDate = cursor.getLong(__sqlMagic__index);
        __sqlMagic__index++;
        entityWrapper.position = cursor.getLong(__sqlMagic__index);
        __sqlMagic__index++;
        entityWrapper.appMode = cursor.getInt(__sqlMagic__index);
        return entityWrapper;
    }

    public static KeepWatching shallowObjectFromCursorPosition(
            final Cursor cursor,
            @Nullable final SimpleArrayMap<String, Integer> __sqlMagic__columnIndexes,
            final SimpleArrayMap<String, String> __sqlMagic__aliasesTableNamesMap,
            final String prefix) {
        // The prefix picks the table name through the alias map. A non-empty prefix with no alias
        // returns null and builds no entity, while an empty prefix falls back to the default name
        // keep_watching.
        final String table_name = __sqlMagic__aliasesTableNamesMap.get(prefix);
        if (table_name == null) {
            if (prefix.length() > 0) {
                return null;
            }
        }
        final String __sqlMagic__tableName = table_name != null ? table_name : "keep_watching";
        Integer __sqlMagic__index = __sqlMagic__columnIndexes.get(__sqlMagic__tableName);
        // An index stored under the bare table name marks the first of eight contiguous columns in
        // the standard order, read exactly as in the MutableInt overload.
        if (__sqlMagic__index != null) {
            int __sqlMagic__tmpIndex = __sqlMagic__index;
            final KeepWatching entityWrapper = new KeepWatching();
            entityWrapper.id = cursor.getLong(__sqlMagic__tmpIndex);
            __sqlMagic__tmpIndex++;
            if (!cursor.isNull(__sqlMagic__tmpIndex)) {
                entityWrapper.itemId = cursor.getString(__sqlMagic__tmpIndex);
            }
            __sqlMagic__tmpIndex++;
            if (!cursor.isNull(__sqlMagic__tmpIndex)) {
                entityWrapper.programId = cursor.getString(__sqlMagic__tmpIndex);
            }
            __sqlMagic__tmpIndex++;
            if (!cursor.isNull(__sqlMagic__tmpIndex)) {
                entityWrapper.seasonId = cursor.getString(__sqlMagic__tmpIndex);
            }
            __sqlMagic__tmpIndex++;
            entityWrapper.percent = cursor.getInt(__sqlMagic__tmpIndex);
            __sqlMagic__tmpIndex++;
            entityWrapper.watchDate = cursor.getLong(__sqlMagic__tmpIndex);
            __sqlMagic__tmpIndex++;
            entityWrapper.position = cursor.getLong(__sqlMagic__tmpIndex);
            __sqlMagic__tmpIndex++;
            entityWrapper.appMode = cursor.getInt(__sqlMagic__tmpIndex);
            return entityWrapper;
        }
        // Otherwise each column is looked up on its own under "table.column". A column that is
        // absent from the map or NULL in the cursor leaves its field at the default, so a partial
        // selection yields a partly filled object.
        final KeepWatching entityWrapper = new KeepWatching();
        __sqlMagic__index = __sqlMagic__columnIndexes.get(__sqlMagic__tableName + "." + "id");
        if (__sqlMagic__index != null && !cursor.isNull(__sqlMagic__index)) {
            entityWrapper.id = cursor.getLong(__sqlMagic__index);
        }
        __sqlMagic__index = __sqlMagic__columnIndexes.get(__sqlMagic__tableName + "." + "item_id");
        if (__sqlMagic__index != null && !cursor.isNull(__sqlMagic__index)) {
            entityWrapper.itemId = cursor.getString(__sqlMagic__index);
        }
        __sqlMagic__index = __sqlMagic__columnIndexes.get(__sqlMagic__tableName + "." + "program_id");
        if (__sqlMagic__index != null && !cursor.isNull(__sqlMagic__index)) {
            entityWrapper.programId = cursor.getString(__sqlMagic__index);
        }
        __sqlMagic__index = __sqlMagic__columnIndexes.get(__sqlMagic__tableName + "." + "season_id");
        if (__sqlMagic__index != null && !cursor.isNull(__sqlMagic__index)) {
            entityWrapper.seasonId = cursor.getString(__sqlMagic__index);
        }
        __sqlMagic__index = __sqlMagic__columnIndexes.get(__sqlMagic__tableName + "." + "percent");
        if (__sqlMagic__index != null && !cursor.isNull(__sqlMagic__index)) {
            entityWrapper.percent = cursor.getInt(__sqlMagic__index);
        }
        __sqlMagic__index = __sqlMagic__columnIndexes.get(__sqlMagic__tableName + "." + "watch_date");
        if (__sqlMagic__index != null && !cursor.isNull(__sqlMagic__index)) {
            entityWrapper.watchDate = cursor.getLong(__sqlMagic__index);
        }
        __sqlMagic__index = __sqlMagic__columnIndexes.get(__sqlMagic__tableName + "." + "position");
        if (__sqlMagic__index != null && !cursor.isNull(__sqlMagic__index)) {
            entityWrapper.position = cursor.getLong(__sqlMagic__index);
        }
        __sqlMagic__index = __sqlMagic__columnIndexes.get(__sqlMagic__tableName + "." + "app_mode");
        if (__sqlMagic__index != null && !cursor.isNull(__sqlMagic__index)) {
            entityWrapper.appMode = cursor.getInt(__sqlMagic__index);
        }
        return entityWrapper;
    }
}
