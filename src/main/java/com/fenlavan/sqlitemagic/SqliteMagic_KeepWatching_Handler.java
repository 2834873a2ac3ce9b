/*
 * Writes and removes rows of the keep_watching table for KeepWatching entities, through static
 * helpers and one fluent builder per operation: single and bulk insert, update, persist, delete,
 * and whole-table delete. Each builder collects an optional connection, conflict algorithm and
 * by-columns; execute() then falls back to the default connection when none was set, runs the SQL
 * and, after a change, sends a table trigger for keep_watching. Single-entity builders route
 * through internalInsert, internalUpdate, internalPersist or internalPersistIgnoringNullValues,
 * which bind the entity through the DAO class and write generated ids back. Bulk builders repeat
 * the same per-entity steps inside one transaction, and observe() wraps the work in an RxJava
 * Single or Completable.
 */
package com.fenlavan.sqlitemagic;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sytenex.radio.Database.Tables.KeepWatching;
import com.sytenex.radio.Database.Tables.SqliteMagic_KeepWatching_Dao;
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

public final class SqliteMagic_KeepWatching_Handler {
	/**
	 * Seven placeholders in the column order listed. The id column is left out so the
	 * AUTOINCREMENT key in TABLE_SCHEMA assigns it. The %s after INSERT is a format slot, and this
	 * class hands the template unformatted to getInsertStatement.
	 */
	public static final String INSERT_SQL = "INSERT%s INTO keep_watching (item_id, program_id, season_id, percent, watch_date, position, app_mode) VALUES (?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Every data column has a default, so an insert that names only some columns still gets values
	 * for the rest.
	 */
	public static final String TABLE_SCHEMA = "CREATE TABLE IF NOT EXISTS keep_watching (id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT DEFAULT NULL, program_id TEXT DEFAULT NULL, season_id TEXT DEFAULT NULL, percent INTEGER DEFAULT 0, watch_date INTEGER DEFAULT 0, position INTEGER DEFAULT 0, app_mode INTEGER DEFAULT 0)";

	/**
	 * Placeholders 1 to 7 take the data columns in INSERT_SQL's order and placeholder 8 is the id
	 * in the WHERE clause. That is why callers bind the id at index 8 after the DAO binds the
	 * rest. The %s after UPDATE is a format slot passed unformatted to getUpdateStatement.
	 */
	public static final String UPDATE_SQL = "UPDATE%s keep_watching SET item_id=?, program_id=?, season_id=?, percent=?, watch_date=?, position=?, app_mode=? WHERE id=?";

	/**
	 * Inserts one entity with the helper's insert statement and writes the new row id back onto
	 * the entity. Throws OperationFailedException when executeInsert returns -1, which marks a row
	 * that was not inserted. The builders catch it and turn it into a -1 or false result.
	 */
	public static long internalInsert(@NonNull KeepWatching entity, @NonNull EntityDbManager entityDbManager, @NonNull OperationHelper operationHelper) {
		if (SqliteMagic.LOGGING_ENABLED) {
			LogUtil.logDebug("INSERT\n  table: keep_watching\n  object: %s", entity.toString());
		}
		SupportSQLiteStatement insertStatement =
		operationHelper.getInsertStatement("keep_watching", INSERT_SQL, entityDbManager);
		long id;
		// Binding and executing under the statement's monitor keeps any other caller holding the
		// same statement object from rebinding its parameters between these two steps.
		synchronized(insertStatement) {
			SqliteMagic_KeepWatching_Dao.bindToInsertStatement(insertStatement, entity);
			id = insertStatement.executeInsert();
		}
		if (SqliteMagic.LOGGING_ENABLED) {
			LogUtil.logDebug("INSERT id: %s", id);
		}
		if (id == -1) {
			throw new OperationFailedException("Failed to insert " + entity);
		}
		// Only reached on success, so a failed insert leaves the entity's id unchanged.
		SqliteMagic_KeepWatching_Dao.setId(entity, id);
		return id;
	}

	/**
	 * Updates the row whose id equals the entity's id with all seven data columns, null values
	 * included. Returns true only if at least one row changed. An id with no matching row gives
	 * false rather than an exception.
	 */
	public static boolean internalUpdate(@NonNull KeepWatching entity,
																@NonNull EntityDbManager entityDbManager,
																@NonNull OperationHelper operationHelper,
																@NonNull ArrayList<Column> operationByColumns) {
		if (SqliteMagic.LOGGING_ENABLED) {
			LogUtil.logDebug("UPDATE\n  table: keep_watching\n  object: %s", entity.toString());
		}

		SupportSQLiteStatement updateStatement =
		operationHelper.getUpdateStatement("keep_watching", UPDATE_SQL, entityDbManager);
		final int rowsAffected;
		synchronized(updateStatement) {
			SqliteMagic_KeepWatching_Dao.bindToUpdateStatement(updateStatement, entity);
			// Index 8 is the WHERE id=? placeholder; the DAO bind has already filled positions 1
			// to 7.
			updateStatement.bindLong(8, SqliteMagic_KeepWatching_Dao.getId(entity));
			rowsAffected = updateStatement.executeUpdateDelete();
		}
		if (SqliteMagic.LOGGING_ENABLED) {
			LogUtil.logDebug("UPDATE rows affected: %s", rowsAffected);
		}
		return rowsAffected > 0;
	}

	/**
	 * Upserts only the entity's non-null fields. bindNotNull fills operationBindColumns, an update
	 * keyed on id is tried first, and if it matches no row an insert of the same columns runs
	 * instead. Returns the existing id after a successful update, or the newly assigned id after
	 * an insert. For example, if the entity's id has no row, the update reports 0 rows, the insert
	 * runs, and its new id, say 15, is stored on the entity and returned.
	 */
	public static long internalPersistIgnoringNullValues(KeepWatching entity,
																		SimpleArrayMap<String, Object> operationBindColumns,
																		@NonNull EntityDbManager entityDbManager,
																		VariableArgsOperationHelper operationHelper,
																		@NonNull ArrayList<Column> operationByColumns) {
		if (SqliteMagic.LOGGING_ENABLED) {
			LogUtil.logDebug("PERSIST\n  table: keep_watching\n  object: %s", entity.toString());
		}
		long id;
		SqliteMagic_KeepWatching_Dao.bindNotNull(entity, operationBindColumns);
		// Read before the update so that this id can be returned unchanged when the update
		// succeeds.
		id = SqliteMagic_KeepWatching_Dao.getId(entity);
		// operation 1 compiles an update statement
		SupportSQLiteStatement statement =
		operationHelper.compileStatement(1, "keep_watching", 8, operationBindColumns, "id", entityDbManager);
		// Zero rows here means no row has this id, and that is the only signal used to switch to
		// insertion.
		int rowsAffected = statement.executeUpdateDelete();
		if (rowsAffected <= 0) {
			if (SqliteMagic.LOGGING_ENABLED) {
				LogUtil.logDebug("PERSIST update failed; trying insertion");
			}
			// The id entry is removed so the insert built from this map does not carry the
			// entity's id value. The row id comes back from executeInsert instead.
			operationBindColumns.remove("id");
			// operation 0 compiles an insert statement
			statement =
			operationHelper.compileStatement(0, "keep_watching", 8, operationBindColumns, "id", entityDbManager);
			id = statement.executeInsert();
			if (SqliteMagic.LOGGING_ENABLED) {
				LogUtil.logDebug("PERSIST insert id: %s", id);
			}
			// A -1 from executeInsert means no row was written. This helper throws instead of
			// returning so its caller decides how to report the failure.
			if (id == -1) {
				throw new OperationFailedException("Failed to persist " + entity);
			}
			SqliteMagic_KeepWatching_Dao.setId(entity, id);
		}
		return id;
	}

	/**
	 * Full-column upsert. It updates the row with the entity's id and, if none matched, inserts
	 * the entity with the fixed INSERT_SQL and stores the new id. The update and insert statements
	 * are locked one after the other, not nested, so only one monitor is held at a time. Returns
	 * the entity's id from either branch.
	 */
	public static long internalPersist(@NonNull KeepWatching entity, @NonNull EntityDbManager entityDbManager,
															@NonNull OperationHelper operationHelper,
															@NonNull ArrayList<Column> operationByColumns) {
		if (SqliteMagic.LOGGING_ENABLED) {
			LogUtil.logDebug("PERSIST\n  table: keep_watching\n  object: %s", entity.toString());
		}
		SupportSQLiteStatement updateStatement =
		operationHelper.getUpdateStatement("keep_watching", UPDATE_SQL, entityDbManager);
		final int rowsAffected;
		synchronized(updateStatement) {
			SqliteMagic_KeepWatching_Dao.bindToUpdateStatement(updateStatement, entity);
			updateStatement.bindLong(8, SqliteMagic_KeepWatching_Dao.getId(entity));
			rowsAffected = updateStatement.executeUpdateDelete();
		}
		// An update that touched no row is treated as a missing row. For example, a new entity
		// whose id matches nothing drops into this branch.
		if (rowsAffected <= 0) {
			if (SqliteMagic.LOGGING_ENABLED) {
				LogUtil.logDebug("PERSIST update failed; trying insertion");
			}
			SupportSQLiteStatement insertStatement =
			operationHelper.getInsertStatement("keep_watching", INSERT_SQL, entityDbManager);
			long id;
			synchronized(insertStatement) {
				SqliteMagic_KeepWatching_Dao.bindToInsertStatement(insertStatement, entity);
				id = insertStatement.executeInsert();
			}
			if (SqliteMagic.LOGGING_ENABLED) {
				LogUtil.logDebug("INSERT id: %s", id);
			}
			if (id == -1) {
				throw new OperationFailedException("Failed to insert " + entity);
			}
			SqliteMagic_KeepWatching_Dao.setId(entity, id);
			return id;
		} else {
			// The update succeeded, so the entity's id is already the row's key and is returned as
			// is.
			return SqliteMagic_KeepWatching_Dao.getId(entity);
		}
	}

	/**
	 * Deletes every row of keep_watching. Implementing Callable lets observe() defer the delete
	 * until subscription.
	 */
	public static final class DeleteTableBuilder implements EntityDeleteTableBuilder, Callable<Integer> {
		/**
		 * Connection set by usingConnection. When it is null, execute() uses the default
		 * connection, looked up on every run.
		 */
		@Nullable
		private DbConnectionImpl dbConnection;

		private DeleteTableBuilder() {
		}

		@CheckResult
		public static DeleteTableBuilder create() {
			return new DeleteTableBuilder();
		}

		@Override
		@NonNull
		public EntityDeleteTableBuilder usingConnection(@NonNull DbConnection dbConnection) {
			// The cast means a DbConnection that is not a DbConnectionImpl fails here with
			// ClassCastException, not later in execute.
			this.dbConnection = (DbConnectionImpl) dbConnection;
			return this;
		}

		@Override
		public int execute() {
			// Copied to a local so the fallback to the default connection never overwrites the
			// builder's field, and a later usingConnection still takes effect.
			DbConnectionImpl dbConnection = this.dbConnection;
			if (dbConnection == null) {
				dbConnection = SqliteMagic.getDefaultDbConnection();
			}
			// The where clause "1" is true for every row, so this removes all rows and returns how
			// many were removed.
			int rowsDeleted = dbConnection.getWritableDatabase().delete("keep_watching", "1", null);
			// The trigger is sent only when rows were actually removed, so deleting from an empty
			// table notifies nothing.
			if (rowsDeleted > 0) {
				dbConnection.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
			}
			return rowsDeleted;
		}

		@Override
		public Integer call() throws Exception {
			return execute();
		}

		@Override
		@CheckResult
		@NonNull
		public Single<Integer> observe() {
			// fromCallable runs call(), and so execute(), once per subscriber; each subscription
			// deletes again.
			return Single.fromCallable(this);
		}
	}

	/**
	 * Deletes the rows whose ids match the given entities with a single DELETE ... IN statement
	 * and returns the number of rows removed.
	 */
	public static final class BulkDeleteBuilder implements EntityBulkDeleteBuilder, Callable<Integer> {
		@Nullable
		private DbConnectionImpl dbConnection;

		/**
		 * Read twice in execute, once for its size and once for the ids. The size and iteration
		 * must stay the same between the two reads, or the placeholder count and the bound ids
		 * will not match.
		 */
		private final Collection<KeepWatching> entities;

		private BulkDeleteBuilder(@NonNull Collection<KeepWatching> entities) {
			this.entities = entities;
		}

		@CheckResult
		public static BulkDeleteBuilder create(@NonNull Collection<KeepWatching> entities) {
			return new BulkDeleteBuilder(entities);
		}

		@Override
		@NonNull
		public EntityBulkDeleteBuilder usingConnection(@NonNull DbConnection dbConnection) {
			this.dbConnection = (DbConnectionImpl) dbConnection;
			return this;
		}

		@Override
		public int execute() {
			DbConnectionImpl dbConnection = this.dbConnection;
			if (dbConnection == null) {
				dbConnection = SqliteMagic.getDefaultDbConnection();
			}
			SupportSQLiteDatabase database = dbConnection.getWritableDatabase();
			final int entitiesSize = entities.size();
			// Capacity estimate of 40 characters for the fixed SQL plus two per placeholder. For
			// example, 3 entities start with room for 46, and the builder grows if that is too
			// short.
			StringBuilder sb = new StringBuilder(40 + entitiesSize * 2);
			boolean isFirst = true;
			sb.append("DELETE FROM keep_watching WHERE id IN (");
			// Emits one placeholder per entity, joined by commas. Three entities give "DELETE FROM
			// keep_watching WHERE id IN (?,?,?)". With no entities the list is "()" and nothing is
			// bound.
			for (int i = 0; i < entitiesSize; i++) {
				if (isFirst) {
					isFirst = false;
					sb.append("?");
				} else {
					sb.append(",?");
				}
			}
			sb.append(")");
			SupportSQLiteStatement statement = database.compileStatement(sb.toString());
			// SQLite bind indexes start at 1, so the first entity's id goes to placeholder 1.
			int i = 1;
			for (KeepWatching entity : entities) {
				// Duplicate ids are bound twice but each matching row is removed once, so
				// deletedRows can be smaller than the collection size.
				statement.bindLong(i++, SqliteMagic_KeepWatching_Dao.getId(entity));
			}
			int deletedRows = statement.executeUpdateDelete();
			if (deletedRows > 0) {
				dbConnection.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
			}
			return deletedRows;
		}

		@Override
		public Integer call() throws Exception {
			return execute();
		}

		@Override
		@CheckResult
		@NonNull
		public Single<Integer> observe() {
			return Single.fromCallable(this);
		}
	}

	/**
	 * Deletes the single row whose id equals the entity's id and returns the count removed, which
	 * is 0 when no row matches.
	 */
	public static final class DeleteBuilder implements EntityDeleteBuilder, Callable<Integer> {
		@Nullable
		private DbConnectionImpl dbConnection;

		private final KeepWatching entity;

		private DeleteBuilder(@NonNull KeepWatching entity) {
			this.entity = entity;
		}

		@CheckResult
		public static DeleteBuilder create(@NonNull KeepWatching entity) {
			return new DeleteBuilder(entity);
		}

		@Override
		@NonNull
		public EntityDeleteBuilder usingConnection(@NonNull DbConnection dbConnection) {
			this.dbConnection = (DbConnectionImpl) dbConnection;
			return this;
		}

		@Override
		public int execute() {
			DbConnectionImpl dbConnection = this.dbConnection;
			if (dbConnection == null) {
				dbConnection = SqliteMagic.getDefaultDbConnection();
			}
			SupportSQLiteDatabase database = dbConnection.getWritableDatabase();
			// The id is turned into text because this delete overload takes its bind arguments as
			// strings.
			int rowsDeleted = database.delete("keep_watching", "id=?", new String[] {Long.toString(SqliteMagic_KeepWatching_Dao.getId(entity))});
			if (rowsDeleted > 0) {
				dbConnection.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
			}
			return rowsDeleted;
		}

		@Override
		public Integer call() throws Exception {
			return execute();
		}

		@Override
		@CheckResult
		@NonNull
		public Single<Integer> observe() {
			return Single.fromCallable(this);
		}
	}

	/**
	 * Upserts many entities in one transaction. By default it uses full-column statements; after
	 * ignoreNullValues() it builds statements from each entity's non-null fields. Implementing
	 * CompletableOnSubscribe lets observe() run the same work with a disposal check before each
	 * entity.
	 */
	public static final class BulkPersistBuilder implements EntityBulkPersistBuilder, CompletableOnSubscribe {
		@Nullable
		private DbConnectionImpl dbConnection;

		private boolean ignoreNullValues;

		/**
		 * Passed unchanged to the operation helpers. Their ignoreConflict field decides whether a
		 * failed insert is skipped. The default is 0.
		 */
		private int conflictAlgorithm = 0;

		/**
		 * Columns added by byColumn, kept in call order and handed to the OperationHelper of the
		 * full-column path.
		 */
		@NonNull
		private final ArrayList<Column> operationByColumns = new ArrayList<>(2);

		/**
		 * Iterated once per execute or subscribe. Ids of inserted entities are written back into
		 * these same objects.
		 */
		private final Iterable<KeepWatching> entities;

		private BulkPersistBuilder(@NonNull Iterable<KeepWatching> entities) {
			this.entities = entities;
		}

		@CheckResult
		public static BulkPersistBuilder create(@NonNull Iterable<KeepWatching> entities) {
			return new BulkPersistBuilder(entities);
		}

		@Override
		@NonNull
		public EntityBulkPersistBuilder usingConnection(@NonNull DbConnection dbConnection){
			this.dbConnection = (DbConnectionImpl) dbConnection;
			return this;
		}

		@Override
		@CheckResult
		@NonNull
		public EntityBulkPersistBuilder conflictAlgorithm(int conflictAlgorithm){
			this.conflictAlgorithm = conflictAlgorithm;
			return this;
		}

		@Override
		@CheckResult
		@NonNull
		public <C extends Unique<NotNullable>> EntityBulkPersistBuilder byColumn(C column) {
			// Each call appends, so repeated or duplicate columns accumulate. The cast assumes the
			// Unique argument is also a Column.
			operationByColumns.add((Column) column);
			return this;
		}

		@Override
		@CheckResult
		@NonNull
		public EntityBulkPersistBuilder ignoreNullValues() {
			// Switches execute and subscribe to the variable-column path; this builder offers no
			// call to switch back.
			ignoreNullValues = true;
			return this;
		}

		/**
		 * Returns true when at least one entity was updated or inserted and the loop finished.
		 * Returns false for an empty input, when every insert was skipped as a conflict, or when
		 * an OperationFailedException stopped the batch.
		 */
		@Override
		public boolean execute() {
			DbConnectionImpl dbConnection0 = this.dbConnection;
			if (dbConnection0 == null) {
				dbConnection0 = SqliteMagic.getDefaultDbConnection();
			}
			EntityDbManager entityDbManager = dbConnection0.getEntityDbManager(null, 0);
			if (ignoreNullValues) {
				VariableArgsOperationHelper operationHelper = new VariableArgsOperationHelper(conflictAlgorithm);
				// One map is reused for every entity in the batch, sized for the id plus the seven
				// data columns.
				SimpleArrayMap<String, Object> operationBindColumns = new SimpleArrayMap<>(8);
				// All entities share this transaction. It is marked successful only after the loop
				// finishes, and end() runs in finally on every path out.
				final Transaction transaction = dbConnection0.newTransaction();
				boolean didChangeTable = false;
				try {
					for (KeepWatching entity : entities) {
						if (SqliteMagic.LOGGING_ENABLED) {
							LogUtil.logDebug("PERSIST\n  table: keep_watching\n  object: %s", entity.toString());
						}
						long id;
						SqliteMagic_KeepWatching_Dao.bindNotNull(entity, operationBindColumns);
						id = SqliteMagic_KeepWatching_Dao.getId(entity);
						SupportSQLiteStatement statement =
						operationHelper.compileStatement(1, "keep_watching", 8, operationBindColumns, "id", entityDbManager);
						int rowsAffected = statement.executeUpdateDelete();
						if (rowsAffected <= 0) {
							if (SqliteMagic.LOGGING_ENABLED) {
								LogUtil.logDebug("PERSIST update failed; trying insertion");
							}
							operationBindColumns.remove("id");
							statement =
							operationHelper.compileStatement(0, "keep_watching", 8, operationBindColumns, "id", entityDbManager);
							id = statement.executeInsert();
							if (SqliteMagic.LOGGING_ENABLED) {
								LogUtil.logDebug("PERSIST insert id: %s", id);
							}
							if (id == -1) {
								// With an ignoring conflict algorithm, a failed insert is skipped
								// without setting didChangeTable. Otherwise the exception stops
								// the whole batch and execute returns false. For example, three
								// entities where only the second insert returns -1 still yield
								// true.
								if (operationHelper.ignoreConflict) {
									continue;
								} else {
									throw new OperationFailedException("Failed to persist " + entity);
								}
							}
							SqliteMagic_KeepWatching_Dao.setId(entity, id);
						}
						didChangeTable = true;
					}
					transaction.markSuccessful();
				} catch (OperationFailedException e) {
					if (SqliteMagic.LOGGING_ENABLED) {
						LogUtil.logError(e, "Operation failed");
					}
					return false;
				} finally {
					transaction.end();
				}
				// The trigger is sent after end(), outside the transaction, and only when
				// something changed.
				if (didChangeTable) {
					dbConnection0.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
				}
				return didChangeTable;
			}
			// Both statements come from one helper, so the outer finally closes them together even
			// when the batch fails.
			OperationHelper operationHelper = new OperationHelper(conflictAlgorithm, 2, operationByColumns);
			SupportSQLiteStatement updateStatement =
			operationHelper.getUpdateStatement("keep_watching", UPDATE_SQL, entityDbManager);
			SupportSQLiteStatement insertStatement =
			operationHelper.getInsertStatement("keep_watching", INSERT_SQL, entityDbManager);
			final Transaction transaction = dbConnection0.newTransaction();
			boolean didChangeTable = false;
			try {
				try {
					// In this builder the update monitor is taken before the insert monitor, here
					// and in subscribe. Keeping that order stops two batches from each holding one
					// lock while waiting for the other.
					synchronized(updateStatement) {
						synchronized(insertStatement) {
							for (KeepWatching entity : entities) {
								if (SqliteMagic.LOGGING_ENABLED) {
									LogUtil.logDebug("PERSIST\n  table: keep_watching\n  object: %s", entity.toString());
								}
								SqliteMagic_KeepWatching_Dao.bindToUpdateStatement(updateStatement, entity);
								updateStatement.bindLong(8, SqliteMagic_KeepWatching_Dao.getId(entity));
								// A full-column update that changes no row means the id is absent,
								// so the entity is inserted and receives the new id.
								if (updateStatement.executeUpdateDelete() <= 0) {
									if (SqliteMagic.LOGGING_ENABLED) {
										LogUtil.logDebug("PERSIST update failed; trying insertion");
									}

									SqliteMagic_KeepWatching_Dao.bindToInsertStatement(insertStatement, entity);
									long newId = insertStatement.executeInsert();
									if (SqliteMagic.LOGGING_ENABLED) {
										LogUtil.logDebug("INSERT id: %s", newId);
									}
									if (newId == -1) {
										if (operationHelper.ignoreConflict) {
											continue;
										} else {
											throw new OperationFailedException("Failed to persist " + entity);
										}
									}
									SqliteMagic_KeepWatching_Dao.setId(entity, newId);
								}
								didChangeTable = true;
							}
						}
					}
					transaction.markSuccessful();
				} catch (OperationFailedException e) {
					if (SqliteMagic.LOGGING_ENABLED) {
						LogUtil.logError(e, "Operation failed");
					}
					return false;
				} finally {
					transaction.end();
				}
				if (didChangeTable) {
					dbConnection0.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
				}
				return didChangeTable;
			} finally {
				// Closes the helper's statements after the transaction has ended, on success and
				// failure alike.
				operationHelper.close();
			}
		}

		/**
		 * Runs the same batch as execute() but reports through the emitter. Errors go to onError
		 * only while the subscriber is attached. The disposable is checked before each entity, so
		 * disposing stops the loop at the next entity.
		 */
		@Override
		public void subscribe(CompletableEmitter emitter) throws Exception {
			DbConnectionImpl dbConnection0 = this.dbConnection;
			if (dbConnection0 == null) {
				dbConnection0 = SqliteMagic.getDefaultDbConnection();
			}
			EntityDbManager entityDbManager = dbConnection0.getEntityDbManager(null, 0);
			// A fresh Disposable registered with the emitter becomes disposed when the downstream
			// disposes, and the per-entity isDisposed checks watch it.
			Disposable disposable = Disposables.empty();
			emitter.setDisposable(disposable);
			if (ignoreNullValues) {
				VariableArgsOperationHelper operationHelper = new VariableArgsOperationHelper(conflictAlgorithm);
				SimpleArrayMap<String, Object> operationBindColumns = new SimpleArrayMap<>(8);
				final Transaction transaction = dbConnection0.newTransaction();
				boolean didChangeTable = false;
				boolean succeeded = false;
				try {
					try {
						for (KeepWatching entity : entities) {
							if (SqliteMagic.LOGGING_ENABLED) {
								LogUtil.logDebug("PERSIST\n  table: keep_watching\n  object: %s", entity.toString());
							}
							// Checked before binding, so a disposal mid-batch throws and the
							// transaction ends without being marked successful.
							if (disposable.isDisposed()) {
								throw new OperationFailedException("Subscriber unsubscribed unexpectedly");
							}
							long id;
							SqliteMagic_KeepWatching_Dao.bindNotNull(entity, operationBindColumns);
							id = SqliteMagic_KeepWatching_Dao.getId(entity);
							SupportSQLiteStatement statement =
							operationHelper.compileStatement(1, "keep_watching", 8, operationBindColumns, "id", entityDbManager);
							int rowsAffected = statement.executeUpdateDelete();
							if (rowsAffected <= 0) {
								if (SqliteMagic.LOGGING_ENABLED) {
									LogUtil.logDebug("PERSIST update failed; trying insertion");
								}
								operationBindColumns.remove("id");
								statement =
								operationHelper.compileStatement(0, "keep_watching", 8, operationBindColumns, "id", entityDbManager);
								id = statement.executeInsert();
								if (SqliteMagic.LOGGING_ENABLED) {
									LogUtil.logDebug("PERSIST insert id: %s", id);
								}
								if (id == -1) {
									if (operationHelper.ignoreConflict) {
										continue;
									} else {
										throw new OperationFailedException("Failed to persist " + entity);
									}
								}
								SqliteMagic_KeepWatching_Dao.setId(entity, id);
							}
							didChangeTable = true;
						}
						transaction.markSuccessful();
						succeeded = true;
					} catch (Throwable e) {
						// After disposal nobody receives the error, so it is forwarded only while
						// the subscriber is still attached.
						if (!disposable.isDisposed()) {
							emitter.onError(e);
						}
					} finally {
						transaction.end();
					}
					// succeeded guards the trigger because didChangeTable can already be true when
					// a later entity throws.
					if (succeeded && didChangeTable) {
						dbConnection0.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
					}
				} finally {
					emitter.onComplete();
				}
			} else {
				// Full-column path, mirroring execute(): one helper provides both statements for
				// the whole batch.
				OperationHelper operationHelper = new OperationHelper(conflictAlgorithm, 2, operationByColumns);
				SupportSQLiteStatement updateStatement =
				operationHelper.getUpdateStatement("keep_watching", UPDATE_SQL, entityDbManager);
				SupportSQLiteStatement insertStatement =
				operationHelper.getInsertStatement("keep_watching", INSERT_SQL, entityDbManager);
				final Transaction transaction = dbConnection0.newTransaction();
				boolean didChangeTable = false;
				boolean succeeded = false;
				try {
					try {
						synchronized(updateStatement) {
							synchronized(insertStatement) {
								for (KeepWatching entity : entities) {
									if (SqliteMagic.LOGGING_ENABLED) {
										LogUtil.logDebug("PERSIST\n  table: keep_watching\n  object: %s", entity.toString());
									}
									if (disposable.isDisposed()) {
										throw new OperationFailedException("Subscriber unsubscribed unexpectedly");
									}
									SqliteMagic_KeepWatching_Dao.bindToUpdateStatement(updateStatement, entity);
									updateStatement.bindLong(8, SqliteMagic_KeepWatching_Dao.getId(entity));
									if (updateStatement.executeUpdateDelete() <= 0) {
										if (SqliteMagic.LOGGING_ENABLED) {
											LogUtil.logDebug("PERSIST update failed; trying insertion");
										}

										SqliteMagic_KeepWatching_Dao.bindToInsertStatement(insertStatement, entity);
										long newId = insertStatement.executeInsert();
										if (SqliteMagic.LOGGING_ENABLED) {
											LogUtil.logDebug("INSERT id: %s", newId);
										}
										if (newId == -1) {
											if (operationHelper.ignoreConflict) {
												continue;
											} else {
												throw new OperationFailedException("Failed to persist " + entity);
											}
										}
										SqliteMagic_KeepWatching_Dao.setId(entity, newId);
									}
									didChangeTable = true;
								}
							}
						}
						transaction.markSuccessful();
						succeeded = true;
					} catch (Throwable e) {
						if (!disposable.isDisposed()) {
							emitter.onError(e);
						}
					} finally {
						transaction.end();
					}
					if (succeeded && didChangeTable) {
						dbConnection0.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
					}
				} finally {
					emitter.onComplete();
				}
				operationHelper.close();
			}
		}

		@Override
		@CheckResult
		@NonNull
		public Completable observe() {
			return Completable.create(this);
		}
	}

	/**
	 * Upserts one entity, choosing internalPersistIgnoringNullValues or internalPersist by the
	 * ignoreNullValues flag. Returns the row id, or -1 on failure.
	 */
	public static final class PersistBuilder implements EntityPersistBuilder, Callable<Long> {
		@Nullable
		private DbConnectionImpl dbConnection;

		private boolean ignoreNullValues;

		private int conflictAlgorithm = 0;

		@NonNull
		private final ArrayList<Column> operationByColumns = new ArrayList<>(2);

		private final KeepWatching entity;

		private PersistBuilder(@NonNull KeepWatching entity) {
			this.entity = entity;
		}

		@CheckResult
		public static PersistBuilder create(@NonNull KeepWatching entity) {
			return new PersistBuilder(entity);
		}

		@Override
		@NonNull
		public EntityPersistBuilder usingConnection(@NonNull DbConnection dbConnection) {
			this.dbConnection = (DbConnectionImpl) dbConnection;
			return this;
		}

		@Override
		@CheckResult
		@NonNull
		public EntityPersistBuilder conflictAlgorithm(int conflictAlgorithm) {
			this.conflictAlgorithm = conflictAlgorithm;
			return this;
		}

		@Override
		@CheckResult
		@NonNull
		public <C extends Unique<NotNullable>> EntityPersistBuilder byColumn(C column) {
			operationByColumns.add((Column) column);
			return this;
		}

		@Override
		@CheckResult
		@NonNull
		public EntityPersistBuilder ignoreNullValues() {
			ignoreNullValues = true;
			return this;
		}

		@Override
		public long execute() {
			DbConnectionImpl dbConnection0 = this.dbConnection;
			if (dbConnection0 == null) {
				dbConnection0 = SqliteMagic.getDefaultDbConnection();
			}
			// Any OperationFailedException from either path, including an insert that returned -1,
			// becomes a -1 result here.
			try {
				EntityDbManager entityDbManager = dbConnection0.getEntityDbManager(null, 0);
				long id;
				if (ignoreNullValues) {
					VariableArgsOperationHelper operationHelper = new VariableArgsOperationHelper(conflictAlgorithm);
					SimpleArrayMap<String, Object> operationBindColumns = new SimpleArrayMap<>(8);
					// A fresh helper and map are created per call because this builder handles a
					// single entity.
					id = internalPersistIgnoringNullValues(entity, operationBindColumns, entityDbManager, operationHelper, operationByColumns);
				} else {
					OperationHelper operationHelper = new OperationHelper(conflictAlgorithm, 2, operationByColumns);
					try {
						id = internalPersist(entity, entityDbManager, operationHelper, operationByColumns);
					} finally {
						// The full-column helper is closed even when internalPersist throws.
						operationHelper.close();
					}
				}
				// Sent after every successful persist, whether it updated or inserted, before the
				// id is returned.
				dbConnection0.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
				return id;
			} catch (OperationFailedException e) {
				if (SqliteMagic.LOGGING_ENABLED) {
					LogUtil.logError(e, "Operation failed");
				}
				return -1;
			}
		}

		@Override
		public Long call() throws Exception {
			long id = execute();
			// 4 is the ignore conflict algorithm
			if (id == -1 && conflictAlgorithm != 4) {
				// Under any other algorithm a -1 from execute becomes an error, so observe() emits
				// onError. Under the ignore algorithm, -1 is emitted as a normal value.
				throw new OperationFailedException("Failed to persist " + entity);
			}
			return id;
		}

		@Override
		@CheckResult
		@NonNull
		public Single<Long> observe() {
			return Single.fromCallable(this);
		}
	}

	/**
	 * Updates many entities by id inside one transaction. The batch fails on the first entity
	 * whose row is missing, unless the helper ignores conflicts.
	 */
	public static final class BulkUpdateBuilder implements EntityBulkUpdateBuilder, CompletableOnSubscribe {
		@Nullable
		private DbConnectionImpl dbConnection;

		private int conflictAlgorithm = 0;

		@NonNull
		private final ArrayList<Column> operationByColumns = new ArrayList<>(2);

		private final Iterable<KeepWatching> entities;

		private BulkUpdateBuilder(@NonNull Iterable<KeepWatching> entities) {
			this.entities = entities;
		}

		@CheckResult
		public static BulkUpdateBuilder create(@NonNull Iterable<KeepWatching> entities) {
			return new BulkUpdateBuilder(entities);
		}

		@Override
		@NonNull
		public EntityBulkUpdateBuilder usingConnection(@NonNull DbConnection dbConnection) {
			this.dbConnection = (DbConnectionImpl) dbConnection;
			return this;
		}

		@Override
		@CheckResult
		@NonNull
		public EntityBulkUpdateBuilder conflictAlgorithm(int conflictAlgorithm) {
			this.conflictAlgorithm = conflictAlgorithm;
			return this;
		}

		@Override
		@CheckResult
		@NonNull
		public <C extends Unique<NotNullable>> EntityBulkUpdateBuilder byColumn(C column) {
			operationByColumns.add((Column) column);
			return this;
		}

		@Override
		public boolean execute() {
			DbConnectionImpl dbConnection0 = this.dbConnection;
			if (dbConnection0 == null) {
				dbConnection0 = SqliteMagic.getDefaultDbConnection();
			}
			EntityDbManager entityDbManager0 = dbConnection0.getEntityDbManager(null, 0);
			OperationHelper operationHelper = new OperationHelper(conflictAlgorithm, 1, operationByColumns);
			SupportSQLiteStatement updateStatement = operationHelper.getUpdateStatement("keep_watching", UPDATE_SQL, entityDbManager0);
			final Transaction transaction = dbConnection0.newTransaction();
			boolean didChangeTable = false;
			try {
				try {
					synchronized(updateStatement) {
						for (KeepWatching entity : entities) {
							if (SqliteMagic.LOGGING_ENABLED) {
								LogUtil.logDebug("UPDATE\n  table: keep_watching\n  object: %s", entity.toString());
							}
							SqliteMagic_KeepWatching_Dao.bindToUpdateStatement(updateStatement, entity);
							updateStatement.bindLong(8, SqliteMagic_KeepWatching_Dao.getId(entity));
							int rowsAffected = updateStatement.executeUpdateDelete();
							// Zero rows means the entity's id has no row. With ignoreConflict the
							// entity is skipped; otherwise the exception ends the loop. For
							// example, ids 3, 4 and 9 where only 9 is missing return false, and
							// the transaction is left unmarked.
							if (rowsAffected <= 0) {
								if (operationHelper.ignoreConflict) {
									continue;
								} else {
									throw new OperationFailedException("Failed to update " + entity);
								}
							}
							didChangeTable = true;
						}
					}
					transaction.markSuccessful();
				} catch (OperationFailedException e) {
					if (SqliteMagic.LOGGING_ENABLED) {
						LogUtil.logError(e, "Operation failed");
					}
					return false;
				} finally {
					transaction.end();
				}
				if (didChangeTable) {
					dbConnection0.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
				}
				return didChangeTable;
			} finally {
				operationHelper.close();
			}
		}

		/**
		 * Same loop as execute(), with a disposal check before each entity and results delivered
		 * to the emitter. The trigger fires only when the transaction was marked successful and
		 * some row changed.
		 */
		@Override
		public void subscribe(CompletableEmitter emitter) throws Exception {
			Disposable disposable = Disposables.empty();
			emitter.setDisposable(disposable);
			DbConnectionImpl dbConnection0 = this.dbConnection;
			if (dbConnection0 == null) {
				dbConnection0 = SqliteMagic.getDefaultDbConnection();
			}
			EntityDbManager entityDbManager0 = dbConnection0.getEntityDbManager(null, 0);
			OperationHelper operationHelper = new OperationHelper(conflictAlgorithm, 1, operationByColumns);
			SupportSQLiteStatement updateStatement = operationHelper.getUpdateStatement("keep_watching", UPDATE_SQL, entityDbManager0);
			final Transaction transaction = dbConnection0.newTransaction();
			boolean didChangeTable = false;
			boolean succeeded = false;
			try {
				try {
					synchronized(updateStatement) {
						for (KeepWatching entity : entities) {
							if (SqliteMagic.LOGGING_ENABLED) {
								LogUtil.logDebug("UPDATE\n  table: keep_watching\n  object: %s", entity.toString());
							}
							if (disposable.isDisposed()) {
								throw new OperationFailedException("Subscriber unsubscribed unexpectedly");
							}
							SqliteMagic_KeepWatching_Dao.bindToUpdateStatement(updateStatement, entity);
							updateStatement.bindLong(8, SqliteMagic_KeepWatching_Dao.getId(entity));
							int rowsAffected = updateStatement.executeUpdateDelete();
							if (rowsAffected <= 0) {
								if (operationHelper.ignoreConflict) {
									continue;
								} else {
									throw new OperationFailedException("Failed to update " + entity);
								}
							}
							didChangeTable = true;
						}
					}
					transaction.markSuccessful();
					succeeded = true;
				} catch (Throwable e) {
					if (!disposable.isDisposed()) {
						emitter.onError(e);
					}
				} finally {
					transaction.end();
				}
				if (succeeded && didChangeTable) {
					dbConnection0.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
				}
			} finally {
				emitter.onComplete();
			}
			operationHelper.close();
		}

		@Override
		@CheckResult
		@NonNull
		public Completable observe() {
			return Completable.create(this);
		}
	}

	/**
	 * Updates one entity by id through internalUpdate. As an RxJava Action, run() lets observe()
	 * turn a false result into an error.
	 */
	public static final class UpdateBuilder implements EntityUpdateBuilder, Action {
		@Nullable
		private DbConnectionImpl dbConnection;

		private int conflictAlgorithm = 0;

		@NonNull
		private final ArrayList<Column> operationByColumns = new ArrayList<>(2);

		private final KeepWatching entity;

		private UpdateBuilder(@NonNull KeepWatching entity) {
			this.entity = entity;
		}

		@CheckResult
		public static UpdateBuilder create(@NonNull KeepWatching entity) {
			return new UpdateBuilder(entity);
		}

		@Override
		@NonNull
		public EntityUpdateBuilder usingConnection(@NonNull DbConnection dbConnection) {
			this.dbConnection = (DbConnectionImpl) dbConnection;
			return this;
		}

		@Override
		@CheckResult
		@NonNull
		public EntityUpdateBuilder conflictAlgorithm(int conflictAlgorithm) {
			this.conflictAlgorithm = conflictAlgorithm;
			return this;
		}

		@Override
		@CheckResult
		@NonNull
		public <C extends Unique<NotNullable>> EntityUpdateBuilder byColumn(C column) {
			operationByColumns.add((Column) column);
			return this;
		}

		@Override
		public boolean execute() {
			DbConnectionImpl dbConnection0 = this.dbConnection;
			if (dbConnection0 == null) {
				dbConnection0 = SqliteMagic.getDefaultDbConnection();
			}
			EntityDbManager entityDbManager0 = dbConnection0.getEntityDbManager(null, 0);
			OperationHelper operationHelper0 = new OperationHelper(conflictAlgorithm, 1, operationByColumns);
			try {
				boolean updated = internalUpdate(entity, entityDbManager0, operationHelper0, operationByColumns);
				// With no matching row nothing changed, so the method returns before sending a
				// trigger. The finally block still closes the helper.
				if (!updated) {
					return false;
				}
				dbConnection0.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
			} finally {
				operationHelper0.close();
			}
			return true;
		}

		@Override
		public void run() throws Exception {
			// 4 is the ignore conflict algorithm
			if (!execute() && conflictAlgorithm != 4) {
				// A missing row completes normally only under the ignore algorithm; otherwise the
				// Completable fails with this exception.
				throw new OperationFailedException("Failed to update " + entity);
			}
		}

		@Override
		@CheckResult
		@NonNull
		public Completable observe() {
			// fromAction runs run() on each subscription, repeating the update each time.
			return Completable.fromAction(this);
		}
	}

	/**
	 * Inserts many entities inside one transaction with the fixed INSERT_SQL statement, storing
	 * each new id on its entity.
	 */
	public static final class BulkInsertBuilder implements EntityBulkInsertBuilder, CompletableOnSubscribe {
		@Nullable
		private DbConnectionImpl dbConnection;

		private int conflictAlgorithm = 0;

		private final Iterable<KeepWatching> entities;

		private BulkInsertBuilder(@NonNull Iterable<KeepWatching> entities) {
			this.entities = entities;
		}

		@CheckResult
		public static BulkInsertBuilder create(@NonNull Iterable<KeepWatching> entities) {
			return new BulkInsertBuilder(entities);
		}

		@Override
		@NonNull
		public EntityBulkInsertBuilder usingConnection(@NonNull DbConnection dbConnection) {
			this.dbConnection = (DbConnectionImpl) dbConnection;
			return this;
		}

		@Override
		@CheckResult
		@NonNull
		public EntityBulkInsertBuilder conflictAlgorithm(int conflictAlgorithm) {
			this.conflictAlgorithm = conflictAlgorithm;
			return this;
		}

		@Override
		public boolean execute() {
			DbConnectionImpl dbConnection0 = this.dbConnection;
			if (dbConnection0 == null) {
				dbConnection0 = SqliteMagic.getDefaultDbConnection();
			}
			EntityDbManager entityDbManager0 = dbConnection0.getEntityDbManager(null, 0);
			// Insert-only helper, so no by-columns are needed and null is passed.
			OperationHelper operationHelper = new OperationHelper(conflictAlgorithm, 0, null);
			SupportSQLiteStatement insertStatement =
			operationHelper.getInsertStatement("keep_watching", INSERT_SQL, entityDbManager0);
			final Transaction transaction = dbConnection0.newTransaction();
			boolean didChangeTable = false;
			try {
				try {
					synchronized(insertStatement) {
						for (KeepWatching entity : entities) {
							if (SqliteMagic.LOGGING_ENABLED) {
								LogUtil.logDebug("INSERT\n  table: keep_watching\n  object: %s", entity.toString());
							}
							SqliteMagic_KeepWatching_Dao.bindToInsertStatement(insertStatement, entity);
							long newId = insertStatement.executeInsert();
							if (SqliteMagic.LOGGING_ENABLED) {
								LogUtil.logDebug("INSERT id: %s", newId);
							}
							// -1 means this entity was not inserted. It is skipped, with its id
							// untouched, when the helper ignores conflicts; otherwise the batch
							// stops and execute returns false.
							if (newId == -1) {
								if (operationHelper.ignoreConflict) {
									continue;
								} else {
									throw new OperationFailedException("Failed to insert " + entity);
								}
							}
							SqliteMagic_KeepWatching_Dao.setId(entity, newId);
							didChangeTable = true;
						}
					}
					transaction.markSuccessful();
				} catch (OperationFailedException e) {
					if (SqliteMagic.LOGGING_ENABLED) {
						LogUtil.logError(e, "Operation failed");
					}
					return false;
				} finally {
					transaction.end();
				}
				if (didChangeTable) {
					dbConnection0.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
				}
				return didChangeTable;
			} finally {
				operationHelper.close();
			}
		}

		/**
		 * Reactive form of execute(). The disposable is registered before the insert statement is
		 * obtained, and it is checked before each entity is bound.
		 */
		@Override
		public void subscribe(CompletableEmitter emitter) throws Exception {
			DbConnectionImpl dbConnection0 = this.dbConnection;
			if (dbConnection0 == null) {
				dbConnection0 = SqliteMagic.getDefaultDbConnection();
			}
			EntityDbManager entityDbManager0 = dbConnection0.getEntityDbManager(null, 0);
			OperationHelper operationHelper = new OperationHelper(conflictAlgorithm, 0, null);
			Disposable disposable = Disposables.empty();
			emitter.setDisposable(disposable);
			SupportSQLiteStatement insertStatement =
			operationHelper.getInsertStatement("keep_watching", INSERT_SQL, entityDbManager0);
			final Transaction transaction = dbConnection0.newTransaction();
			boolean didChangeTable = false;
			boolean succeeded = false;
			try {
				try {
					synchronized(insertStatement) {
						for (KeepWatching entity : entities) {
							if (SqliteMagic.LOGGING_ENABLED) {
								LogUtil.logDebug("INSERT\n  table: keep_watching\n  object: %s", entity.toString());
							}
							if (disposable.isDisposed()) {
								throw new OperationFailedException("Subscriber unsubscribed unexpectedly");
							}
							SqliteMagic_KeepWatching_Dao.bindToInsertStatement(insertStatement, entity);
							long newId = insertStatement.executeInsert();
							if (SqliteMagic.LOGGING_ENABLED) {
								LogUtil.logDebug("INSERT id: %s", newId);
							}
							if (newId == -1) {
								if (operationHelper.ignoreConflict) {
									continue;
								} else {
									throw new OperationFailedException("Failed to insert " + entity);
								}
							}
							SqliteMagic_KeepWatching_Dao.setId(entity, newId);
							didChangeTable = true;
						}
					}
					transaction.markSuccessful();
					succeeded = true;
				} catch (Throwable e) {
					if (!disposable.isDisposed()) {
						emitter.onError(e);
					}
				} finally {
					transaction.end();
				}
				if (succeeded && didChangeTable) {
					dbConnection0.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
				}
			} finally {
				emitter.onComplete();
			}
			operationHelper.close();
		}

		@Override
		@CheckResult
		@NonNull
		public Completable observe() {
			return Completable.create(this);
		}
	}

	/**
	 * Inserts one entity through internalInsert and returns its new row id, or -1 when the insert
	 * failed.
	 */
	public static final class InsertBuilder implements EntityInsertBuilder, Callable<Long> {
		@Nullable
		private DbConnectionImpl dbConnection;

		private int conflictAlgorithm = 0;

		private final KeepWatching entity;

		private InsertBuilder(@NonNull KeepWatching entity) {
			this.entity = entity;
		}

		@CheckResult
		public static InsertBuilder create(@NonNull KeepWatching entity) {
			return new InsertBuilder(entity);
		}

		@Override
		@NonNull
		public EntityInsertBuilder usingConnection(@NonNull DbConnection dbConnection) {
			this.dbConnection = (DbConnectionImpl) dbConnection;
			return this;
		}

		@Override
		@CheckResult
		@NonNull
		public EntityInsertBuilder conflictAlgorithm(int conflictAlgorithm) {
			this.conflictAlgorithm = conflictAlgorithm;
			return this;
		}

		@Override
		public long execute() {
			DbConnectionImpl dbConnection0 = this.dbConnection;
			if (dbConnection0 == null) {
				dbConnection0 = SqliteMagic.getDefaultDbConnection();
			}
			EntityDbManager entityDbManager0 = dbConnection0.getEntityDbManager(null, 0);
			OperationHelper operationHelper = new OperationHelper(conflictAlgorithm, 0, null);
			long newId;
			try {
				newId = internalInsert(entity, entityDbManager0, operationHelper);
				// Only reached when internalInsert did not throw, so a failed insert sends no
				// trigger.
				dbConnection0.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
			} catch (OperationFailedException e) {
				if (SqliteMagic.LOGGING_ENABLED) {
					LogUtil.logError(e, "Operation failed");
				}
				return -1;
			} finally {
				operationHelper.close();
			}
			return newId;
		}

		@Override
		public Long call() throws Exception {
			long newId = execute();
			// 4 is the ignore conflict algorithm
			if (newId == -1 && conflictAlgorithm != 4) {
				// Turns -1 into an error for the Single, except under the ignore algorithm, where
				// -1 is emitted as the value.
				throw new OperationFailedException("Failed to insert " + entity);
			}
			return newId;
		}

		@Override
		@CheckResult
		@NonNull
		public Single<Long> observe() {
			// Single.fromCallable defers the insert to subscription time and runs it again for
			// each subscriber.
			return Single.fromCallable(this);
		}
	}
}
