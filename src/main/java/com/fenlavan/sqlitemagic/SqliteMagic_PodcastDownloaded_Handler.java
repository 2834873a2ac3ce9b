/*
 * Reads and writes rows of the podcast_downloaded SQLite table for PodcastDownloaded entities
 * through fluent builders. Each builder resolves a connection (the one given to usingConnection,
 * or else the SqliteMagic default), runs its statements, and sends the table trigger once rows
 * have changed. Single-row insert, update and persist share the static internal methods: they bind
 * the entity through the Dao class, execute a statement obtained from the helper, and write any
 * generated id back into the entity. The bulk builders repeat that work in a loop inside one
 * transaction, and observe() wraps each builder as an RxJava Single or Completable so the work
 * runs only on subscription.
 */
package com.fenlavan.sqlitemagic;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sytenex.radio.Database.Tables.PodcastDownloaded;
import com.sytenex.radio.Database.Tables.SqliteMagic_PodcastDownloaded_Dao;
import com.fenlavan.sqlitemagic.entity.EntityBulkDeleteBuilder;
import com.fenlavan.sqlitemagic.entity.EntityBulkInsertBuilder;
import com.fenlavan.sqlitemagic.entity.EntityBulkPersistBuilder;
import com.fenlavan.sqlitemagic.entity.EntityBulkUpdateBuilder;
import com.fenlavan.sqlitemagic.entity.EntityDeleteBuilder;
import com.fenlavan.sqlitemagic.entity.EntityDeleteTableBuilder;
import com.fenlavan.sqlitemagic.entity.EntityInsertBuilder;
import com.fenlavan.sqlitemagic.entity.EntityPersistBuilder;
import com.fenlavan.sqlitemagic.entity.EntityUpdateBuilder;
import com.fenlavan.sqlitemagic.exception.OperationFailedException;
import com.fenlavan.sqlitemagic.internal.SimpleArrayMap;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;

public final class SqliteMagic_PodcastDownloaded_Handler {
  /**
   * Creates the table only when it is absent, so running this on every open leaves existing data
   * alone. id is the AUTOINCREMENT primary key. Every other column defaults to NULL for text or 0
   * for integers, and those defaults fill any column an insert leaves out.
   */
  public static final String TABLE_SCHEMA = "CREATE TABLE IF NOT EXISTS podcast_downloaded (id INTEGER PRIMARY KEY AUTOINCREMENT, image_url TEXT DEFAULT NULL, long_title TEXT DEFAULT NULL, title TEXT DEFAULT NULL, duration INTEGER DEFAULT 0, item_id TEXT DEFAULT NULL, publication_date_timestamp INTEGER DEFAULT 0, is_hear INTEGER DEFAULT 0)";

  /**
   * Seven placeholders cover every column except id, so SQLite assigns the id and executeInsert
   * returns it. The %s right after INSERT sits where SQLite syntax accepts an OR conflict clause;
   * callers hand this template to the helper rather than finished SQL.
   */
  public static final String INSERT_SQL = "INSERT%s INTO podcast_downloaded (image_url, long_title, title, duration, item_id, publication_date_timestamp, is_hear) VALUES (?, ?, ?, ?, ?, ?, ?)";

  /**
   * Sets the same seven columns in the same order as INSERT_SQL, so one Dao binder fills slots 1
   * to 7 for both. The id in the WHERE clause is slot 8, which every caller binds after the Dao
   * call.
   */
  public static final String UPDATE_SQL = "UPDATE%s podcast_downloaded SET image_url=?, long_title=?, title=?, duration=?, item_id=?, publication_date_timestamp=?, is_hear=? WHERE id=?";

  /**
   * Inserts one entity and returns its new row id. A -1 from executeInsert means no row was
   * written and is turned into OperationFailedException, so this method never returns -1. On
   * success the id is stored in the entity, so later update, persist or delete calls address the
   * same row.
   */
  public static long internalInsert(@NonNull final PodcastDownloaded entity, @NonNull EntityDbManager manager,
      @NonNull OperationHelper helper) {
    // toString() is called only when logging is on, so entities are not formatted for nothing in
    // normal runs.
    if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("INSERT\n  table: podcast_downloaded\n  object: %s", entity.toString()); }
    final long result;
    final SupportSQLiteStatement insertStatement = helper.getInsertStatement("podcast_downloaded", INSERT_SQL, manager);
    // The statement comes from the helper and may be the same object another thread uses. Binding
    // and executing are held under its lock so no other thread can rebind values between the bind
    // and the execute.
    synchronized (insertStatement) {
      SqliteMagic_PodcastDownloaded_Dao.bindToInsertStatement(insertStatement, entity);
      result = insertStatement.executeInsert();
    }
    if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("INSERT id: %s", result); }
    // The check runs before setId, so a failed insert leaves the entity's id as it was.
    if(result == -1) {
      throw new OperationFailedException("Failed to insert " + entity);
    }
    SqliteMagic_PodcastDownloaded_Dao.setId(entity, result);
    return result;
  }

  /**
   * Overwrites all seven columns of the row whose id equals the entity's id, and reports whether
   * at least one row changed. Zero changed rows, for example when no row has that id, gives false
   * rather than an exception, so the caller decides whether that is an error.
   */
  public static boolean internalUpdate(@NonNull final PodcastDownloaded entity, @NonNull EntityDbManager manager,
      @NonNull OperationHelper helper, @NonNull final ArrayList<Column> operationByColumns) {
    if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("UPDATE\n  table: podcast_downloaded\n  object: %s", entity.toString()); }
    final int rowsUpdated;
    final SupportSQLiteStatement insertStatement = helper.getUpdateStatement("podcast_downloaded", UPDATE_SQL, manager);
    synchronized (insertStatement) {
      SqliteMagic_PodcastDownloaded_Dao.bindToUpdateStatement(insertStatement, entity);
      // Slot 8 is the WHERE id=? parameter. It is bound right after the Dao call so the row key is
      // the entity's current id.
      insertStatement.bindLong(8, SqliteMagic_PodcastDownloaded_Dao.getId(entity));
      rowsUpdated = insertStatement.executeUpdateDelete();
    }
    if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("UPDATE rows affected: %s", rowsUpdated); }
    // executeUpdateDelete returns the number of changed rows; with id as primary key that is 0 or
    // 1.
    return rowsUpdated > 0;
  }

  /**
   * Update-then-insert that writes only what bindNotNull put into the map. The helper compiles
   * each statement from that map. Example: an entity with id 5 and only its title set. If row 5
   * exists, one row is updated and 5 is returned. If it does not, the insert yields a fresh id
   * such as 12, which is stored in the entity and returned. A failed insert throws
   * OperationFailedException.
   */
  public static long internalPersistIgnoringNullValues(PodcastDownloaded entity, SimpleArrayMap<String, Object> map,
      @NonNull EntityDbManager manager, VariableArgsOperationHelper helper,
      @NonNull final ArrayList<Column> operationByColumns) {
    if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("PERSIST\n  table: podcast_downloaded\n  object: %s", entity.toString()); }
    SqliteMagic_PodcastDownloaded_Dao.bindNotNull(entity, map);
    // Kept as the answer when the update matches a row; replaced by the inserted id otherwise.
    long result = SqliteMagic_PodcastDownloaded_Dao.getId(entity);
    // The statement built with first argument 1 is run with executeUpdateDelete, and the one built
    // with 0 further down with executeInsert. A count of zero or less sends the entity to the
    // insert.
    int rowsAffected = helper.compileStatement(1, "podcast_downloaded", 8, map, "id", manager).executeUpdateDelete();
    if(rowsAffected <= 0) {
      if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("PERSIST update failed; trying insertion"); }
      // The id entry is dropped before the insert, so the insert does not carry the entity's id
      // and the new row gets its id from SQLite.
      map.remove("id");
      result = helper.compileStatement(0, "podcast_downloaded", 8, map, "id", manager).executeInsert();
      if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("PERSIST insert id: %s", result); }
      // -1 from executeInsert means nothing was inserted; setId is skipped by the throw.
      if(result == -1) {
        throw new OperationFailedException("Failed to persist " + entity);
      }
      SqliteMagic_PodcastDownloaded_Dao.setId(entity, result);
    }
    return result;
  }

  /**
   * Full-row upsert. It runs UPDATE_SQL keyed on the entity's id and falls back to INSERT_SQL only
   * when no row changed. It returns the entity's existing id when the update hit, or else the
   * freshly inserted id, which is also written into the entity. A failed insert throws
   * OperationFailedException. The two statements are locked one after the other and never both at
   * once.
   */
  public static long internalPersist(@NonNull final PodcastDownloaded entity, @NonNull EntityDbManager manager,
      @NonNull OperationHelper helper, @NonNull final ArrayList<Column> operationByColumns) {
    if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("PERSIST\n  table: podcast_downloaded\n  object: %s", entity.toString()); }
    // Both values are overwritten before use: rowsUpdated inside the lock below, result in
    // whichever branch runs.
    long result = -1;
    int rowsUpdated = 0;
    final SupportSQLiteStatement updateStatement = helper.getUpdateStatement("podcast_downloaded", UPDATE_SQL, manager);
    synchronized (updateStatement) {
      SqliteMagic_PodcastDownloaded_Dao.bindToUpdateStatement(updateStatement, entity);
      updateStatement.bindLong(8, SqliteMagic_PodcastDownloaded_Dao.getId(entity));
      rowsUpdated = updateStatement.executeUpdateDelete();
    }
    // Zero rows updated means no row has this id, so the entity goes in as a new row. A negative
    // count is handled the same way.
    if(rowsUpdated <= 0) {
      if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("PERSIST update failed; trying insertion"); }
      final SupportSQLiteStatement insertStatement = helper.getInsertStatement("podcast_downloaded", INSERT_SQL, manager);
      synchronized (insertStatement) {
        SqliteMagic_PodcastDownloaded_Dao.bindToInsertStatement(insertStatement, entity);
        result = insertStatement.executeInsert();
      }
      if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("INSERT id: %s", result); }
      // A -1 here stops the method before setId, so the entity keeps its old id.
      if(result == -1) {
        throw new OperationFailedException("Failed to insert " + entity);
      }
      SqliteMagic_PodcastDownloaded_Dao.setId(entity, result);
    }
    else {
      // The update hit an existing row, so the id is unchanged and is returned as it is.
      result = SqliteMagic_PodcastDownloaded_Dao.getId(entity);
    }
    return result;
  }

  /**
   * Insert builder for one entity. execute() runs at once and returns the new id or -1. call()
   * does the same work but throws on -1 unless conflicts are ignored. observe() defers call()
   * until subscription, so nothing touches the database until the Single is subscribed.
   */
  public static final class InsertBuilder implements EntityInsertBuilder, Callable<Long> {
    private final PodcastDownloaded entity;

    @Nullable
    private DbConnectionImpl dbConnection;

    /**
     * Passed to OperationHelper when the statement is built. The default 0 is used if
     * conflictAlgorithm() is never called.
     */
    private int conflictAlgorithm = 0;

    private InsertBuilder(@NonNull PodcastDownloaded entity) {
      this.entity = entity;
    }

    @CheckResult
    public static InsertBuilder create(@NonNull PodcastDownloaded entity) {
      return new InsertBuilder(entity);
    }

    @NonNull
    @Override
    public EntityInsertBuilder usingConnection(@NonNull final DbConnection dbConnection) {
      // The cast accepts only connections of type DbConnectionImpl; any other DbConnection
      // implementation throws ClassCastException here, when the builder is configured.
      this.dbConnection = (DbConnectionImpl) dbConnection;
      return this;
    }

    @CheckResult
    @NonNull
    @Override
    public EntityInsertBuilder conflictAlgorithm(int conflictAlgorithm) {
      this.conflictAlgorithm = conflictAlgorithm;
      return this;
    }

    @Override
    public long execute() {
      // A connection set through usingConnection takes precedence. Otherwise the SqliteMagic
      // default is looked up at execution time, not when the builder was created.
      DbConnectionImpl finalDbConnection = dbConnection;
      if(finalDbConnection == null) {
        finalDbConnection = SqliteMagic.getDefaultDbConnection();
      }
      EntityDbManager entityDbManager = finalDbConnection.getEntityDbManager(null, 1);
      // A fresh helper for each execution. It is closed in finally on every exit, including when
      // an exception other than OperationFailedException escapes to the caller.
      OperationHelper helper = new OperationHelper(conflictAlgorithm, 0, null);
      long result = -1;
      try {
        result = internalInsert(entity, entityDbManager, helper);
        // Reached only when internalInsert returned normally, so a failed insert sends no table
        // trigger.
        finalDbConnection.sendTableTrigger(PodcastDownloadedTable.PODCAST_DOWNLOADED.name);
      } catch (OperationFailedException e) {
        // OperationFailedException is swallowed so that execute() reports failure as -1; call()
        // turns that back into an exception.
        if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logError(e, "Operation failed"); }
      } finally {
        helper.close();
      }
      return result;
    }

    @Override
    public Long call() throws Exception {
      // execute() never throws OperationFailedException, so failure shows up here only as -1. The
      // check below decides whether that becomes an error or is emitted as the value.
      final long id = execute();
      // 4 = ignore conflicts
      if(id == -1 && conflictAlgorithm != 4) {
        throw new OperationFailedException("Failed to insert " + entity);
      }
      return id;
    }

    @CheckResult
    @NonNull
    @Override
    public Single<Long> observe() {
      // Single.fromCallable runs call() on each subscription, so subscribing twice inserts the
      // entity twice.
      return Single.fromCallable(this);
    }
  }

  /**
   * Inserts many entities in one transaction, reusing one insert statement. When the helper
   * ignores conflicts, entities whose insert returns -1 are skipped and the rest go on. Otherwise
   * the first -1 ends the loop before markSuccessful is reached. observe() goes through
   * subscribe(), which also stops between entities once the subscriber has disposed.
   */
  public static final class BulkInsertBuilder implements EntityBulkInsertBuilder, CompletableOnSubscribe {
    private final Iterable<PodcastDownloaded> objects;

    @Nullable
    private DbConnectionImpl dbConnection;

    private int conflictAlgorithm = 0;

    private BulkInsertBuilder(@NonNull Iterable<PodcastDownloaded> objects) {
      this.objects = objects;
    }

    @CheckResult
    public static BulkInsertBuilder create(@NonNull Iterable<PodcastDownloaded> objects) {
      return new BulkInsertBuilder(objects);
    }

    @NonNull
    @Override
    public EntityBulkInsertBuilder usingConnection(@NonNull final DbConnection dbConnection) {
      this.dbConnection = (DbConnectionImpl) dbConnection;
      return this;
    }

    @CheckResult
    @NonNull
    @Override
    public EntityBulkInsertBuilder conflictAlgorithm(int conflictAlgorithm) {
      this.conflictAlgorithm = conflictAlgorithm;
      return this;
    }

    @Override
    public boolean execute() {
      // Becomes true only when at least one row was actually inserted. An empty iterable, or a
      // batch where every row was skipped, returns false and sends no trigger.
      boolean success = false;
      DbConnectionImpl finalDbConnection = dbConnection;
      if(finalDbConnection == null) {
        finalDbConnection = SqliteMagic.getDefaultDbConnection();
      }
      EntityDbManager entityDbManager = finalDbConnection.getEntityDbManager(null, 1);
      OperationHelper helper = new OperationHelper(conflictAlgorithm, 0, null);
      // Fetched once before the loop and reused for every entity, with new values bound each time.
      final SupportSQLiteStatement insertStatement = helper.getInsertStatement("podcast_downloaded", INSERT_SQL, entityDbManager);
      // end() in finally closes the transaction on every exit, and markSuccessful is reached only
      // when the loop finished without throwing.
      final Transaction transaction = finalDbConnection.newTransaction();
      try {
        // The lock is held for the whole loop, so no other user of the same statement can
        // interleave with the batch.
        synchronized (insertStatement) {
          for (PodcastDownloaded entity : objects) {
            if (SqliteMagic.LOGGING_ENABLED) {
              LogUtil.logDebug("INSERT\n  table: podcast_downloaded\n  object: %s", entity.toString());
            }
            SqliteMagic_PodcastDownloaded_Dao.bindToInsertStatement(insertStatement, entity);
            final long result = insertStatement.executeInsert();
            if (SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("INSERT id: %s", result); }
            if(result == -1) {
              // When the helper's ignoreConflict flag is set, a -1 only skips this entity and
              // leaves its id unchanged; the loop continues with the next one.
              if(!helper.ignoreConflict) {
                throw new OperationFailedException("Failed to insert " + entity);
              }
            } else {
              SqliteMagic_PodcastDownloaded_Dao.setId(entity, result);
              success = true;
            }
          }
        }
        transaction.markSuccessful();
      } catch (OperationFailedException e) {
        if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logError(e, "Operation failed"); }
        // Returning from inside try still runs finally, so the transaction ends without
        // markSuccessful and the helper is closed.
        return false;
      } finally {
        transaction.end();
        helper.close();
      }
      // Runs only after the transaction has ended and the helper is closed, so the trigger follows
      // the finished batch.
      if(success) {
        finalDbConnection.sendTableTrigger(PodcastDownloadedTable.PODCAST_DOWNLOADED.name);
      }
      return success;
    }

    /**
     * Completable body used by observe(). It runs the same loop as execute(), plus a check before
     * each entity that stops the batch once the subscriber has disposed. Errors inside the loop go
     * to onError only while the subscriber is still there. onComplete follows in every case, but
     * an emitter from Completable.create accepts only its first terminal signal, so after onError
     * it has no effect.
     */
    @Override
    public void subscribe(CompletableEmitter upstream) throws Exception {
      DbConnectionImpl finalDbConnection = dbConnection;
      if(finalDbConnection == null) {
        finalDbConnection = SqliteMagic.getDefaultDbConnection();
      }
      EntityDbManager entityDbManager = finalDbConnection.getEntityDbManager(null, 1);
      OperationHelper helper = new OperationHelper(conflictAlgorithm, 0, null);
      boolean success = false;
      // setDisposable ties this Disposable to the emitter, so disposing the subscription makes
      // isDisposed() true and the loop can notice it between rows.
      Disposable disposable = Disposables.empty();
      upstream.setDisposable(disposable);
      final SupportSQLiteStatement insertStatement = helper.getInsertStatement("podcast_downloaded", INSERT_SQL, entityDbManager);
      final Transaction transaction = finalDbConnection.newTransaction();
      try {
        try {
          synchronized (insertStatement) {
            for (PodcastDownloaded entity : objects) {
              if (SqliteMagic.LOGGING_ENABLED) {
                LogUtil.logDebug("INSERT\n  table: podcast_downloaded\n  object: %s", entity.toString());
              }
              // The check runs before binding, so the entity being processed when disposal is seen
              // is not written. The exception leaves the loop before markSuccessful.
              if(disposable.isDisposed()) {
                throw new OperationFailedException("Subscriber unsubscribed unexpectedly");
              }
              SqliteMagic_PodcastDownloaded_Dao.bindToInsertStatement(insertStatement, entity);
              final long result = insertStatement.executeInsert();
              if (SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("INSERT id: %s", result); }
              if(result == -1) {
                if(!helper.ignoreConflict) {
                  throw new OperationFailedException("Failed to insert " + entity);
                }
              } else {
                SqliteMagic_PodcastDownloaded_Dao.setId(entity, result);
                success = true;
              }
            }
          }
          transaction.markSuccessful();
        } catch (Throwable e) {
          if(!disposable.isDisposed()) {
            upstream.onError(e);
          }
          success = false;
        }
      } catch (Throwable e) {
        transaction.end();
        upstream.onComplete();
        throw e;
      }
      // On the normal path the transaction ends first, then the trigger is sent, then onComplete,
      // and the helper is closed last.
      transaction.end();
      if(success) {
        finalDbConnection.sendTableTrigger(PodcastDownloadedTable.PODCAST_DOWNLOADED.name);
      }
      upstream.onComplete();
      helper.close();
    }

    @CheckResult
    @NonNull
    @Override
    public Completable observe() {
      // Completable.create runs subscribe() once per subscriber, so each subscription repeats the
      // whole batch.
      return Completable.create(this);
    }
  }

  /**
   * Update builder for one entity, keyed on its id. execute() returns whether a row changed. run()
   * throws when no row changed unless conflicts are ignored. observe() defers run() until
   * subscription.
   */
  public static final class UpdateBuilder implements EntityUpdateBuilder, Action {
    private final PodcastDownloaded entity;

    @Nullable
    private DbConnectionImpl dbConnection;

    private int conflictAlgorithm = 0;

    @NonNull
    private final ArrayList<Column> operationByColumns = new ArrayList<>(2);

    private UpdateBuilder(@NonNull PodcastDownloaded entity) {
      this.entity = entity;
    }

    @CheckResult
    public static UpdateBuilder create(@NonNull PodcastDownloaded entity) {
      return new UpdateBuilder(entity);
    }

    @NonNull
    @Override
    public EntityUpdateBuilder usingConnection(@NonNull final DbConnection dbConnection) {
      this.dbConnection = (DbConnectionImpl) dbConnection;
      return this;
    }

    @CheckResult
    @NonNull
    @Override
    public EntityUpdateBuilder conflictAlgorithm(int conflictAlgorithm) {
      this.conflictAlgorithm = conflictAlgorithm;
      return this;
    }

    @CheckResult
    @NonNull
    @Override
    public <NotNullColumn extends Unique<NotNullable>> EntityUpdateBuilder byColumn(NotNullColumn column) {
      // Each call appends, so calling byColumn twice with the same column lists it twice.
      operationByColumns.add((Column) column);

      return this;
    }

    @Override
    public boolean execute() {
      boolean success = false;

      DbConnectionImpl finalDbConnection = dbConnection;
      if(finalDbConnection == null) {
        finalDbConnection = SqliteMagic.getDefaultDbConnection();
      }
      EntityDbManager entityDbManager = finalDbConnection.getEntityDbManager(null, 1);
      // A fresh helper for this call, closed in finally on every exit.
      OperationHelper helper = new OperationHelper(conflictAlgorithm, 1, operationByColumns);
      try {
        if(internalUpdate(entity, entityDbManager, helper, operationByColumns)) {
          success = true;
        }
        else {
          // No row changed, so the method returns before the trigger; the finally block still
          // closes the helper.
          return false;
        }
        finalDbConnection.sendTableTrigger(PodcastDownloadedTable.PODCAST_DOWNLOADED.name);
      } finally {
        helper.close();
      }
      return success;
    }

    @Override
    public void run() throws Exception {
      // A false from execute() becomes an error unless the conflict algorithm is 4, in which case
      // an unchanged row counts as done.
      if(!execute()) {
        if(conflictAlgorithm != 4) {
          throw new OperationFailedException("Failed to update " + entity);
        }
      }
    }

    @CheckResult
    @NonNull
    @Override
    public Completable observe() {
      // Completable.fromAction calls run() on each subscription, and any exception from run()
      // becomes the Completable's error.
      return Completable.fromAction(this);
    }
  }

  /**
   * Updates many entities by id inside one transaction, reusing one update statement. An entity
   * that matches no row counts as a failure. It stops the batch unless the helper ignores
   * conflicts, in which case it is skipped. The result is true only when at least one row changed.
   */
  public static final class BulkUpdateBuilder implements EntityBulkUpdateBuilder, CompletableOnSubscribe {
    private final Iterable<PodcastDownloaded> objects;

    @Nullable
    private DbConnectionImpl dbConnection;

    private int conflictAlgorithm = 0;

    @NonNull
    private final ArrayList<Column> operationByColumns = new ArrayList<>(2);

    private BulkUpdateBuilder(@NonNull Iterable<PodcastDownloaded> objects) {
      this.objects = objects;
    }

    @CheckResult
    public static BulkUpdateBuilder create(@NonNull Iterable<PodcastDownloaded> objects) {
      return new BulkUpdateBuilder(objects);
    }

    @NonNull
    @Override
    public EntityBulkUpdateBuilder usingConnection(@NonNull final DbConnection dbConnection) {
      this.dbConnection = (DbConnectionImpl) dbConnection;
      return this;
    }

    @CheckResult
    @NonNull
    @Override
    public EntityBulkUpdateBuilder conflictAlgorithm(int conflictAlgorithm) {
      this.conflictAlgorithm = conflictAlgorithm;
      return this;
    }

    @CheckResult
    @NonNull
    @Override
    public <NotNullColumn extends Unique<NotNullable>> EntityBulkUpdateBuilder byColumn(NotNullColumn column) {
      operationByColumns.add((Column) column);

      return this;
    }

    @Override
    public boolean execute() {
      boolean success = false;

      DbConnectionImpl finalDbConnection = dbConnection;
      if(finalDbConnection == null) {
        finalDbConnection = SqliteMagic.getDefaultDbConnection();
      }
      EntityDbManager entityDbManager = finalDbConnection.getEntityDbManager(null, 1);
      OperationHelper helper = new OperationHelper(conflictAlgorithm, 1, operationByColumns);
      // Holds the compiled UPDATE_SQL statement, reused for every entity in the loop.
      final SupportSQLiteStatement insertStatement = helper.getUpdateStatement("podcast_downloaded", UPDATE_SQL, entityDbManager);
      final Transaction transaction = finalDbConnection.newTransaction();
      try {
        synchronized (insertStatement) {
          for (PodcastDownloaded entity : objects) {
            if (SqliteMagic.LOGGING_ENABLED) {
              LogUtil.logDebug("UPDATE\n  table: podcast_downloaded\n  object: %s", entity.toString());
            }
            SqliteMagic_PodcastDownloaded_Dao.bindToUpdateStatement(insertStatement, entity);
            // Slot 8 is bound for each entity so every UPDATE targets that entity's own row.
            insertStatement.bindLong(8, SqliteMagic_PodcastDownloaded_Dao.getId(entity));
            int rowsUpdated = insertStatement.executeUpdateDelete();
            // Zero rows means no row has this id; unlike persist, there is no insert to fall back
            // on.
            if(rowsUpdated <= 0) {
              if(!helper.ignoreConflict) {
                throw new OperationFailedException("Failed to update " + entity);
              }
            } else {
              success = true;
            }
          }
        }
        transaction.markSuccessful();
      } catch (OperationFailedException e) {
        if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logError(e, "Operation failed"); }
        // finally still ends the transaction without markSuccessful and closes the helper.
        return false;
      } finally {
        transaction.end();
        helper.close();
      }
      if(success) {
        finalDbConnection.sendTableTrigger(PodcastDownloadedTable.PODCAST_DOWNLOADED.name);
      }
      return success;
    }

    /**
     * Reactive form of execute(): the same loop, plus a disposal check before each entity. The
     * Disposable is attached to the emitter before the connection and statement are obtained.
     */
    @Override
    public void subscribe(CompletableEmitter upstream) throws Exception {
      boolean success = false;
      Disposable disposable = Disposables.empty();
      upstream.setDisposable(disposable);

      DbConnectionImpl finalDbConnection = dbConnection;
      if(finalDbConnection == null) {
        finalDbConnection = SqliteMagic.getDefaultDbConnection();
      }
      EntityDbManager entityDbManager = finalDbConnection.getEntityDbManager(null, 1);
      OperationHelper helper = new OperationHelper(conflictAlgorithm, 1, operationByColumns);
      final SupportSQLiteStatement insertStatement = helper.getUpdateStatement("podcast_downloaded", UPDATE_SQL, entityDbManager);
      final Transaction transaction = finalDbConnection.newTransaction();
      try {
        try {
          synchronized (insertStatement) {
            for (PodcastDownloaded entity : objects) {
              if (SqliteMagic.LOGGING_ENABLED) {
                LogUtil.logDebug("UPDATE\n  table: podcast_downloaded\n  object: %s", entity.toString());
              }
              if(disposable.isDisposed()) {
                throw new OperationFailedException("Subscriber unsubscribed unexpectedly");
              }
              SqliteMagic_PodcastDownloaded_Dao.bindToUpdateStatement(insertStatement, entity);
              insertStatement.bindLong(8, SqliteMagic_PodcastDownloaded_Dao.getId(entity));
              int rowsUpdated = insertStatement.executeUpdateDelete();
              if(rowsUpdated <= 0) {
                if(!helper.ignoreConflict) {
                  throw new OperationFailedException("Failed to update " + entity);
                }
              } else {
                success = true;
              }
            }
          }
          transaction.markSuccessful();
        } catch (Throwable e) {
          // Only a subscriber that is still subscribed gets onError. success is cleared, so a
          // batch that stopped partway sends no trigger.
          if(!disposable.isDisposed()) {
            upstream.onError(e);
          }
          success = false;
        }
      } catch (Throwable e) {
        transaction.end();
        upstream.onComplete();
        throw e;
      }
      // Normal path: end the transaction, send the trigger if any row changed, complete, then
      // close the helper.
      transaction.end();
      if(success) {
        finalDbConnection.sendTableTrigger(PodcastDownloadedTable.PODCAST_DOWNLOADED.name);
      }
      upstream.onComplete();
      helper.close();
    }

    @CheckResult
    @NonNull
    @Override
    public Completable observe() {
      return Completable.create(this);
    }
  }

  /**
   * Upsert builder for one entity: update by id, and insert when nothing matched.
   * ignoreNullValues() switches to the map-based path, which writes only the values bindNotNull
   * collects. Otherwise all seven columns are written through the helper's statements. execute()
   * returns the row id or -1, call() throws on -1 unless conflicts are ignored, and observe()
   * defers call() to subscription.
   */
  public static final class PersistBuilder implements EntityPersistBuilder, Callable<Long> {
    private final PodcastDownloaded entity;

    @Nullable
    private DbConnectionImpl dbConnection;

    private int conflictAlgorithm = 0;

    /**
     * False by default. Once set through ignoreNullValues() it cannot be cleared on this builder.
     */
    private boolean ignoreNullValues;

    @NonNull
    private final ArrayList<Column> operationByColumns = new ArrayList<>(2);

    private PersistBuilder(@NonNull PodcastDownloaded entity) {
      this.entity = entity;
    }

    @CheckResult
    public static PersistBuilder create(@NonNull PodcastDownloaded entity) {
      return new PersistBuilder(entity);
    }

    @NonNull
    @Override
    public EntityPersistBuilder usingConnection(@NonNull final DbConnection dbConnection) {
      this.dbConnection = (DbConnectionImpl) dbConnection;
      return this;
    }

    @CheckResult
    @NonNull
    @Override
    public EntityPersistBuilder conflictAlgorithm(int conflictAlgorithm) {
      this.conflictAlgorithm = conflictAlgorithm;
      return this;
    }

    @CheckResult
    @NonNull
    @Override
    public <NotNullColumn extends Unique<NotNullable>> EntityPersistBuilder byColumn(NotNullColumn column) {
      operationByColumns.add((Column) column);

      return this;
    }

    @CheckResult
    @NonNull
    @Override
    public EntityPersistBuilder ignoreNullValues() {
      ignoreNullValues = true;
      return this;
    }

    @Override
    public long execute() {
      DbConnectionImpl finalDbConnection = dbConnection;
      if(finalDbConnection == null) {
        finalDbConnection = SqliteMagic.getDefaultDbConnection();
      }

      long result = -1;
      try {
        EntityDbManager entityDbManager = finalDbConnection.getEntityDbManager(null, 1);
        // Picks the map-based helper, which compiles statements from the non-null values, or the
        // OperationHelper with full-column statements.
        if (ignoreNullValues) {
          VariableArgsOperationHelper helper = new VariableArgsOperationHelper(conflictAlgorithm);
          // A new map for each execute(), so values from an earlier run are not carried into this
          // one.
          final SimpleArrayMap<String, Object> map = new SimpleArrayMap<>(8);
          result = internalPersistIgnoringNullValues(entity, map, entityDbManager, helper, operationByColumns);
        } else {
          // Closed in the inner finally as soon as internalPersist returns or throws.
          OperationHelper helper = new OperationHelper(conflictAlgorithm, 2, operationByColumns);
          try {
            result = internalPersist(entity, entityDbManager, helper, operationByColumns);
          } finally {
            helper.close();
          }
        }
        // Sent whenever either branch returns normally, whether the row was updated or inserted.
        finalDbConnection.sendTableTrigger(PodcastDownloadedTable.PODCAST_DOWNLOADED.name);
      } catch (OperationFailedException e) {
        if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logError(e, "Operation failed"); }
        // Set again so that a failure after result was assigned still reports -1.
        result = -1;
      }
      return result;
    }

    @Override
    public Long call() throws Exception {
      final long id = execute();
      // Same rule as the insert builder: -1 passes through as a value only with conflict algorithm
      // 4.
      if(id == -1 && conflictAlgorithm != 4) {
        throw new OperationFailedException("Failed to persist " + entity);
      }
      return id;
    }

    @CheckResult
    @NonNull
    @Override
    public Single<Long> observe() {
      return Single.fromCallable(this);
    }
  }

  /**
   * Upserts many entities inside one transaction. Each entity is first updated by id and inserted
   * only when the update changed nothing. Like the single persist builder, it has a map-based path
   * for ignoreNullValues and a path with two full-column statements, and both execute() and
   * subscribe() carry both paths. success becomes true as soon as any entity was updated or
   * inserted.
   */
  public static final class BulkPersistBuilder implements EntityBulkPersistBuilder, CompletableOnSubscribe {
    private final Iterable<PodcastDownloaded> objects;

    @Nullable
    private DbConnectionImpl dbConnection;

    private int conflictAlgorithm = 0;

    private boolean ignoreNullValues;

    @NonNull
    private final ArrayList<Column> operationByColumns = new ArrayList<>(2);

    private BulkPersistBuilder(@NonNull Iterable<PodcastDownloaded> objects) {
      this.objects = objects;
    }

    @CheckResult
    public static BulkPersistBuilder create(@NonNull Iterable<PodcastDownloaded> objects) {
      return new BulkPersistBuilder(objects);
    }

    @NonNull
    @Override
    public EntityBulkPersistBuilder usingConnection(@NonNull final DbConnection dbConnection) {
      this.dbConnection = (DbConnectionImpl) dbConnection;
      return this;
    }

    @CheckResult
    @NonNull
    @Override
    public EntityBulkPersistBuilder conflictAlgorithm(int conflictAlgorithm) {
      this.conflictAlgorithm = conflictAlgorithm;
      return this;
    }

    @CheckResult
    @NonNull
    @Override
    public <NotNullColumn extends Unique<NotNullable>> EntityBulkPersistBuilder byColumn(NotNullColumn column) {
      operationByColumns.add((Column) column);

      return this;
    }

    @CheckResult
    @NonNull
    @Override
    public EntityBulkPersistBuilder ignoreNullValues() {
      ignoreNullValues = true;
      return this;
    }

    @Override
    public boolean execute() {
      boolean success = false;

      DbConnectionImpl finalDbConnection = dbConnection;
      if(finalDbConnection == null) {
        finalDbConnection = SqliteMagic.getDefaultDbConnection();
      }
      EntityDbManager entityDbManager = finalDbConnection
          .getEntityDbManager(null, 1);
      if (ignoreNullValues) {
        // One helper and one map serve every entity in the loop below.
        VariableArgsOperationHelper helper = new VariableArgsOperationHelper(conflictAlgorithm);
        final SimpleArrayMap<String, Object> map = new SimpleArrayMap<>(8);
        final Transaction transaction = finalDbConnection.newTransaction();
        try {
          // This path takes no statement lock; each entity's statements come from
          // helper.compileStatement with the current map contents.
          for (PodcastDownloaded entity : objects) {
            if (SqliteMagic.LOGGING_ENABLED) {
              LogUtil.logDebug("PERSIST\n  table: podcast_downloaded\n  object: %s", entity.toString());
            }
            SqliteMagic_PodcastDownloaded_Dao.bindNotNull(entity, map);
            SqliteMagic_PodcastDownloaded_Dao.getId(entity);
            // The statement built with 1 runs as an update; a count of zero or less falls through
            // to the insert.
            int rowsAffected = helper.compileStatement(1, "podcast_downloaded", 8, map, "id", entityDbManager).executeUpdateDelete();
            if(rowsAffected <= 0) {
              if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("PERSIST update failed; trying insertion"); }
              // With id removed, the new row's id comes from SQLite and is written back into the
              // entity on success.
              map.remove("id");
              final long result = helper.compileStatement(0, "podcast_downloaded", 8, map, "id", entityDbManager).executeInsert();
              if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("PERSIST insert id: %s", result); }
              if(result == -1) {
                // Only with ignoreConflict set does a failed insert skip the entity instead of
                // ending the batch.
                if(!helper.ignoreConflict) {
                  throw new OperationFailedException("Failed to persist " + entity);
                }
              } else {
                SqliteMagic_PodcastDownloaded_Dao.setId(entity, result);
                success = true;
              }
            } else {
              // An update that changed a row also counts as success, even though nothing was
              // inserted.
              success = true;
            }
          }
          transaction.markSuccessful();
        } catch (OperationFailedException e) {
          if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logError(e, "Operation failed"); }
          // Returning from try still runs finally, so the transaction ends without markSuccessful.
          return false;
        } finally {
          transaction.end();
        }
        if(success) {
          finalDbConnection.sendTableTrigger(PodcastDownloadedTable.PODCAST_DOWNLOADED.name);
        }
      } else {
        // The update and insert statements are both fetched before the transaction and reused for
        // every entity.
        OperationHelper helper = new OperationHelper(conflictAlgorithm, 2, operationByColumns);
        final SupportSQLiteStatement updateStatement = helper.getUpdateStatement("podcast_downloaded", UPDATE_SQL, entityDbManager);
        final SupportSQLiteStatement insertStatement = helper.getInsertStatement("podcast_downloaded", INSERT_SQL, entityDbManager);
        final Transaction transaction = finalDbConnection.newTransaction();
        try {
          // Both locks are held for the whole loop, update first and insert second; the
          // subscribe() path takes them in the same order.
          synchronized (updateStatement) {
            synchronized (insertStatement) {
              for (PodcastDownloaded entity : objects) {
                if (SqliteMagic.LOGGING_ENABLED) {
                  LogUtil.logDebug("PERSIST\n  table: podcast_downloaded\n  object: %s", entity.toString());
                }
                SqliteMagic_PodcastDownloaded_Dao.bindToUpdateStatement(updateStatement, entity);
                // Slot 8 carries this entity's id into WHERE id=?.
                updateStatement.bindLong(8, SqliteMagic_PodcastDownloaded_Dao.getId(entity));
                int rowsUpdated = updateStatement.executeUpdateDelete();
                if(rowsUpdated <= 0) {
                  if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("PERSIST update failed; trying insertion"); }
                  // Reached only when the update changed no row; the same entity is then bound in
                  // full to the insert statement.
                  SqliteMagic_PodcastDownloaded_Dao.bindToInsertStatement(insertStatement, entity);
                  final long result = insertStatement.executeInsert();
                  if (SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("INSERT id: %s", result); }
                  if(result == -1) {
                    if(!helper.ignoreConflict) {
                      throw new OperationFailedException("Failed to persist " + entity);
                    }
                  } else {
                    SqliteMagic_PodcastDownloaded_Dao.setId(entity, result);
                    success = true;
                  }
                } else {
                  success = true;
                }
              }
            }
          }
          transaction.markSuccessful();
        } catch (OperationFailedException e) {
          if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logError(e, "Operation failed"); }
          // The finally block ends the transaction without markSuccessful and closes the helper.
          return false;
        } finally {
          transaction.end();
          helper.close();
        }
        if(success) {
          finalDbConnection.sendTableTrigger(PodcastDownloadedTable.PODCAST_DOWNLOADED.name);
        }
      }
      return success;
    }

    /**
     * Reactive form of execute() with the same two paths. Before each entity it stops the batch if
     * the subscriber has disposed. Errors reach onError only while the subscriber is still
     * subscribed, and a failed batch clears success so no trigger is sent. onComplete follows in
     * every case, which a Completable.create emitter ignores after onError.
     */
    @Override
    public void subscribe(CompletableEmitter upstream) throws Exception {
      DbConnectionImpl finalDbConnection = dbConnection;
      if(finalDbConnection == null) {
        finalDbConnection = SqliteMagic.getDefaultDbConnection();
      }
      EntityDbManager entityDbManager = finalDbConnection
          .getEntityDbManager(null, 1);
      boolean success = false;
      Disposable disposable = Disposables.empty();
      upstream.setDisposable(disposable);
      if (ignoreNullValues) {
        VariableArgsOperationHelper helper = new VariableArgsOperationHelper(conflictAlgorithm);
        final SimpleArrayMap<String, Object> map = new SimpleArrayMap<>(8);
        final Transaction transaction = finalDbConnection.newTransaction();
        try {
          try {
            for (PodcastDownloaded entity : objects) {
              if (SqliteMagic.LOGGING_ENABLED) {
                LogUtil.logDebug("PERSIST\n  table: podcast_downloaded\n  object: %s", entity.toString());
              }
              // Checked before any statement runs for this entity, so disposal stops the batch
              // without writing the current row.
              if(disposable.isDisposed()) {
                throw new OperationFailedException("Subscriber unsubscribed unexpectedly");
              }
              SqliteMagic_PodcastDownloaded_Dao.bindNotNull(entity, map);
              SqliteMagic_PodcastDownloaded_Dao.getId(entity);
              int rowsAffected = helper.compileStatement(1, "podcast_downloaded", 8, map, "id", entityDbManager).executeUpdateDelete();
              if(rowsAffected <= 0) {
                if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("PERSIST update failed; trying insertion"); }
                map.remove("id");
                final long result = helper.compileStatement(0, "podcast_downloaded", 8, map, "id", entityDbManager).executeInsert();
                if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("PERSIST insert id: %s", result); }
                if(result == -1) {
                  if(!helper.ignoreConflict) {
                    throw new OperationFailedException("Failed to persist " + entity);
                  }
                } else {
                  SqliteMagic_PodcastDownloaded_Dao.setId(entity, result);
                  success = true;
                }
              } else {
                success = true;
              }
            }
            transaction.markSuccessful();
          } catch (Throwable e) {
            // Errors from a disposed subscriber are dropped here rather than delivered.
            if(!disposable.isDisposed()) {
              upstream.onError(e);
            }
            success = false;
          }
        } catch (Throwable e) {
          transaction.end();
          upstream.onComplete();
          throw e;
        }
        transaction.end();
        if(success) {
          finalDbConnection.sendTableTrigger(PodcastDownloadedTable.PODCAST_DOWNLOADED.name);
        }
        upstream.onComplete();
      } else {
        // Full-column path: a helper with update and insert statements, closed after onComplete on
        // the normal path.
        OperationHelper helper = new OperationHelper(conflictAlgorithm, 2, operationByColumns);
        final SupportSQLiteStatement updateStatement = helper.getUpdateStatement("podcast_downloaded", UPDATE_SQL, entityDbManager);
        final SupportSQLiteStatement insertStatement = helper.getInsertStatement("podcast_downloaded", INSERT_SQL, entityDbManager);
        final Transaction transaction = finalDbConnection.newTransaction();
        try {
          try {
            synchronized (updateStatement) {
              synchronized (insertStatement) {
                for (PodcastDownloaded entity : objects) {
                  if (SqliteMagic.LOGGING_ENABLED) {
                    LogUtil.logDebug("PERSIST\n  table: podcast_downloaded\n  object: %s", entity.toString());
                  }
                  // Same disposal check as the map-based path, made while both statement locks are
                  // held.
                  if(disposable.isDisposed()) {
                    throw new OperationFailedException("Subscriber unsubscribed unexpectedly");
                  }
                  SqliteMagic_PodcastDownloaded_Dao.bindToUpdateStatement(updateStatement, entity);
                  updateStatement.bindLong(8, SqliteMagic_PodcastDownloaded_Dao.getId(entity));
                  int rowsUpdated = updateStatement.executeUpdateDelete();
                  if(rowsUpdated <= 0) {
                    if(SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("PERSIST update failed; trying insertion"); }
                    SqliteMagic_PodcastDownloaded_Dao.bindToInsertStatement(insertStatement, entity);
                    final long result = insertStatement.executeInsert();
                    if (SqliteMagic.LOGGING_ENABLED) { LogUtil.logDebug("INSERT id: %s", result); }
                    if(result == -1) {
                      if(!helper.ignoreConflict) {
                        throw new OperationFailedException("Failed to persist " + entity);
                      }
                    } else {
                      SqliteMagic_PodcastDownloaded_Dao.setId(entity, result);
                      success = true;
                    }
                  } else {
                    success = true;
                  }
                }
              }
            }
            transaction.markSuccessful();
          } catch (Throwable e) {
            if(!disposable.isDisposed()) {
              upstream.onError(e);
            }
            // Cleared so that rows written before the failure do not cause a trigger.
            success = false;
          }
        } catch (Throwable e) {
          transaction.end();
          upstream.onComplete();
          throw e;
        }
        transaction.end();
        if(success) {
          finalDbConnection.sendTableTrigger(PodcastDownloadedTable.PODCAST_DOWNLOADED.name);
        }
        upstream.onComplete();
        helper.close();
      }
    }

    @CheckResult
    @NonNull
    @Override
    public Completable observe() {
      return Completable.create(this);
    }
  }

  /**
   * Deletes the single row whose id equals the entity's id, going straight to the writable
   * database with no helper. execute() returns the number of rows deleted, 0 when no row had that
   * id, and call() and observe() pass that count on without turning 0 into an error.
   */
  public static final class DeleteBuilder implements EntityDeleteBuilder, Callable<Integer> {
    private final PodcastDownloaded entity;

    @Nullable
    private DbConnectionImpl dbConnection;

    private DeleteBuilder(@NonNull PodcastDownloaded entity) {
      this.entity = entity;
    }

    @CheckResult
    public static DeleteBuilder create(@NonNull PodcastDownloaded entity) {
      return new DeleteBuilder(entity);
    }

    @NonNull
    @Override
    public EntityDeleteBuilder usingConnection(@NonNull final DbConnection dbConnection) {
      this.dbConnection = (DbConnectionImpl) dbConnection;
      return this;
    }

    @Override
    public int execute() {
      DbConnectionImpl finalDbConnection = dbConnection;
      if(finalDbConnection == null) {
        finalDbConnection = SqliteMagic.getDefaultDbConnection();
      }

      // The id is bound as a string. The INTEGER affinity of the id column converts the bound text
      // for the comparison, so the value still matches the integer key.
      int rowsDeleted = finalDbConnection.getWritableDatabase().delete(
          "podcast_downloaded",
          "id=?",
          new String[] { Long.toString(SqliteMagic_PodcastDownloaded_Dao.getId(entity)) });
      // The trigger is sent only when something was deleted, so deleting an entity that is already
      // gone sends none.
      if(rowsDeleted > 0) {
        finalDbConnection.sendTableTrigger(PodcastDownloadedTable.PODCAST_DOWNLOADED.name);
      }
      return rowsDeleted;
    }

    @Override
    public Integer call() throws Exception {
      return execute();
    }

    @CheckResult
    @NonNull
    @Override
    public Single<Integer> observe() {
      return Single.fromCallable(this);
    }
  }

  /**
   * Deletes every row whose id matches one of the given entities, using one DELETE ... IN
   * statement built for the collection's size. A Collection is needed because the number of ?
   * marks must be known before anything is bound.
   */
  public static final class BulkDeleteBuilder implements EntityBulkDeleteBuilder, Callable<Integer> {
    private final Collection<PodcastDownloaded> objects;

    @Nullable
    private DbConnectionImpl dbConnection;

    private BulkDeleteBuilder(@NonNull Collection<PodcastDownloaded> objects) {
      this.objects = objects;
    }

    @CheckResult
    public static BulkDeleteBuilder create(@NonNull Collection<PodcastDownloaded> objects) {
      return new BulkDeleteBuilder(objects);
    }

    @NonNull
    @Override
    public EntityBulkDeleteBuilder usingConnection(@NonNull final DbConnection dbConnection) {
      this.dbConnection = (DbConnectionImpl) dbConnection;
      return this;
    }

    @Override
    public int execute() {
      DbConnectionImpl finalDbConnection = dbConnection;
      if(finalDbConnection == null) {
        finalDbConnection = SqliteMagic.getDefaultDbConnection();
      }

      final SupportSQLiteDatabase db = finalDbConnection.getWritableDatabase();
      int objectsCount = objects.size();
      // Capacity covers the 44-character prefix plus two characters per id. For 3 objects the
      // finished text is 44 + 6 = 50 characters, within the 51 reserved.
      final StringBuilder sb = new StringBuilder(45 + (objectsCount * 2));
      sb.append("DELETE FROM podcast_downloaded WHERE id IN (");
      boolean start = true;
      // The first marker is written bare and each later one with a leading comma, so 3 objects
      // give (?,?,?). With an empty collection nothing is added and the SQL ends in IN ().
      for (int i = 0; i < objectsCount; i++) {
        if (start) {
          start = false;
          sb.append("?");
        } else {
          sb.append(",?");
        }
      }
      sb.append(")");
      final String sql = sb.toString();
      SupportSQLiteStatement statement = db.compileStatement(sql);
      // Parameters are 1-based. The loop walks the same collection whose size set the marker
      // count, binding one id per marker.
      int index = 1;
      for (PodcastDownloaded entity : objects) {
        statement.bindLong(index++, SqliteMagic_PodcastDownloaded_Dao.getId(entity));
      }
      // Duplicate entities bind the same id twice, but the row is deleted and counted only once.
      int rowsDeleted = statement.executeUpdateDelete();
      if(rowsDeleted > 0) {
        finalDbConnection.sendTableTrigger(PodcastDownloadedTable.PODCAST_DOWNLOADED.name);
      }
      return rowsDeleted;
    }

    @Override
    public Integer call() throws Exception {
      return execute();
    }

    @CheckResult
    @NonNull
    @Override
    public Single<Integer> observe() {
      return Single.fromCallable(this);
    }
  }

  /**
   * Removes every row of the table but keeps the table itself, and returns how many rows were
   * removed.
   */
  public static final class DeleteTableBuilder implements EntityDeleteTableBuilder, Callable<Integer> {
    @Nullable
    private DbConnectionImpl dbConnection;

    private DeleteTableBuilder() {
    }

    @CheckResult
    public static DeleteTableBuilder create() {
      return new DeleteTableBuilder();
    }

    @NonNull
    @Override
    public EntityDeleteTableBuilder usingConnection(@NonNull final DbConnection dbConnection) {
      this.dbConnection = (DbConnectionImpl) dbConnection;
      return this;
    }

    @Override
    public int execute() {
      DbConnectionImpl finalDbConnection = dbConnection;
      if(finalDbConnection == null) {
        finalDbConnection = SqliteMagic.getDefaultDbConnection();
      }

      // Passing "1" as the WHERE clause matches every row and makes delete() return the number of
      // rows removed.
      int rowsDeleted = finalDbConnection.getWritableDatabase().delete("podcast_downloaded", "1", null);
      // An already empty table returns 0 and sends no trigger.
      if(rowsDeleted > 0) {
        finalDbConnection.sendTableTrigger(PodcastDownloadedTable.PODCAST_DOWNLOADED.name);
      }
      return rowsDeleted;
    }

    @Override
    public Integer call() throws Exception {
      return execute();
    }

    @CheckResult
    @NonNull
    @Override
    public Single<Integer> observe() {
      return Single.fromCallable(this);
    }
  }
}
