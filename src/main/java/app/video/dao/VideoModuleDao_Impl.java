/*
 * Stores and reads LabeledEntry rows of the video_module table through Room, using one
 * RoomDatabase and three reusable statement helpers that the constructor builds. Batch writes go
 * through the insertion and update adapters inside one transaction, which is marked successful
 * only after the whole list is handled, so a throw partway through rolls back the batch. Deletion
 * by subModuleId reuses one shared prepared statement, which must be released after each call.
 * Each query acquires a pooled RoomSQLiteQuery, copies each cursor row field by field into a new
 * LabeledEntry, and closes the cursor and releases the query in a finally block.
 */
package app.video.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.model.LabeledEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method runs synchronously on the calling thread and first calls
 * assertNotSuspendingTransaction, so none of them may be used from inside a suspending Room
 * transaction.
 */
public final class VideoModuleDao_Impl implements VideoModuleDao {
    /**
     * The one database that every method opens its transactions and cursors on, so inserts,
     * updates and deletes all share its transaction state.
     */
    public final RoomDatabase __db;
    /**
     * Built once in the constructor and reused by every insertAll call. Its bind method must fill
     * placeholders in the same order as the column list in its createQuery.
     */
    public final EntityInsertionAdapter<LabeledEntry> __insertionAdapterOfVideoModule;

    /**
     * Writes entries back to rows matched by id; only updateAll uses it.
     */
    public final EntityDeletionOrUpdateAdapter<LabeledEntry> __updateAdapterOfVideoModule;

    /**
     * One DELETE statement handed out by acquire and given back by release, so each acquire in
     * deleteBySubModuleId needs a matching release on every path, including failure.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteBySubModuleId;

    /**
     * Only builds the helpers; no SQL runs until a method is called.
     */
    public VideoModuleDao_Impl(RoomDatabase _db) {
        this.__db = _db;
        // This adapter inserts a whole LabeledEntry, with every field written, including nulls.
        this.__insertionAdapterOfVideoModule = new EntityInsertionAdapter<LabeledEntry>(_db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a row that clashes with an existing one on a unique or
                // primary key replaces it instead of failing. nullif(?, 0) turns an id of 0 into
                // NULL, while an id such as 7 is written as 7.
                return "INSERT OR REPLACE INTO `video_module` (`uniqueId`,`exclude`,`include`,`title`,`url`,`orderBy`,`orderNum`,`isChannel`,`id`,`subModuleId`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LabeledEntry value) {
                if (value.uniqueId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.uniqueId);
                }
                if (value.exclude == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.exclude);
                }
                if (value.include == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.include);
                }
                if (value.title == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.title);
                }
                if (value.url == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.url);
                }
                if (value.orderBy == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.orderBy);
                }
                // The three numeric fields are bound with bindLong and have no null branch, unlike
                // the String fields above.
                statement.bindLong(7, value.orderNum);
                statement.bindLong(8, value.isChannel);
                // Placeholder 9 sits inside nullif, so an entry whose id is 0 stores NULL in the
                // id column, not 0.
                statement.bindLong(9, value.id);
                if (value.subModuleId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.subModuleId);
                }
            }
        };
        // Used only by updateAll through handleMultiple. Its bind method fills 11 placeholders,
        // one more than the insert, because id appears once in SET and once in WHERE.
        this.__updateAdapterOfVideoModule = new EntityDeletionOrUpdateAdapter<LabeledEntry>(_db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT makes a constraint violation abort this statement and throw, so
                // updateAll never reaches setTransactionSuccessful and the earlier updates in the
                // batch roll back.
                return "UPDATE OR ABORT `video_module` SET `uniqueId` = ?,`exclude` = ?,`include` = ?,`title` = ?,`url` = ?,`orderBy` = ?,`orderNum` = ?,`isChannel` = ?,`id` = ?,`subModuleId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LabeledEntry value) {
                if (value.uniqueId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.uniqueId);
                }
                if (value.exclude == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.exclude);
                }
                if (value.include == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.include);
                }
                if (value.title == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.title);
                }
                if (value.url == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.url);
                }
                if (value.orderBy == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.orderBy);
                }
                statement.bindLong(7, value.orderNum);
                statement.bindLong(8, value.isChannel);
                // Gets the same value as placeholder 11, so the id column is rewritten with the
                // value it is matched on and never actually changes.
                statement.bindLong(9, value.id);
                if (value.subModuleId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.subModuleId);
                }
                // Index 11 fills the WHERE clause. An entry whose id matches no row changes
                // nothing and adds 0 to the count that updateAll returns.
                statement.bindLong(11, value.id);
            }
        };
        // Has a single placeholder. Rows whose subModuleId equals the bound string are removed,
        // and rows with other values are left alone.
        this.__preparedStmtOfDeleteBySubModuleId = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM video_module WHERE subModuleId = ?";
                return _query;
            }
        };
    }

    @Override
    public long[] insertAll(final List<LabeledEntry> videoModules) {
        // Room's check that throws if a suspending transaction is active, because this blocking
        // call would run outside it.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Inserts the entries in list order and returns one row id per entry in the same
            // order; for example, a list of three entries gives an array of length three.
            final long[] _result = this.__insertionAdapterOfVideoModule.insertAndReturnIdsArray(videoModules);
            // Reached only if every insert in the list succeeded. Without this call,
            // endTransaction would roll all of them back.
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            // Placed in finally so the transaction closes whether the inserts succeed or throw,
            // which leaves the database usable afterwards.
            this.__db.endTransaction();
        }
    }

    @Override
    public int updateAll(final List<LabeledEntry> videoModules) {
        // Starts at 0, so an empty list updates nothing and returns 0.
        int _total = 0;
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
    // handleMultiple runs the update once per entry and adds up the rows each one changed. For
    // example, two entries where only one id exists in the table give 1.
    _total +=__updateAdapterOfVideoModule.handleMultiple(videoModules) ;
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteBySubModuleId(final String subModuleId) {
        // Checked before the shared statement is acquired, so a throw here leaves nothing to
        // release.
        this.__db.assertNotSuspendingTransaction();
        // Acquired outside the transaction. From here on, both the failure path and the success
        // path below must release it.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteBySubModuleId.acquire();
        // Fills the statement's only placeholder with the requested subModuleId.
        _stmt.bindString(1, subModuleId);
        this.__db.beginTransaction();
        try {
            // Deletes every matching row; the number of rows removed is not returned to the
            // caller.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } catch (Throwable e) {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteBySubModuleId.release(_stmt);
            throw e;
        }
        // On the success path the transaction commits, because setTransactionSuccessful has run.
        this.__db.endTransaction();
        // release the shared statement if it is the cached one
        final SharedSQLiteStatement sharedStatement = this.__preparedStmtOfDeleteBySubModuleId;
        sharedStatement.release(_stmt);
    }

    @Override
    public List<LabeledEntry> getWordpressModules() {
        // The subModuleId is a fixed literal with no placeholders, hence acquire with 0 arguments.
        // ORDER BY id LIMIT 1 means the returned list is either empty or holds the single row with
        // the lowest id.
        final String _sql = "SELECT * FROM video_module WHERE subModuleId = 'video_wordpress' ORDER BY id LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        // Runs the query on the shared database without a cancellation signal, so the call cannot
        // be interrupted once it has started.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before any row is read.
            // getColumnIndexOrThrow throws if any of these columns is absent, so a renamed column
            // fails here instead of leaving fields blank.
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfExclude = CursorUtil.getColumnIndexOrThrow(_cursor, "exclude");
            final int _cursorIndexOfInclude = CursorUtil.getColumnIndexOrThrow(_cursor, "include");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNum");
            final int _cursorIndexOfIsChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "isChannel");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSubModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "subModuleId");
            // Sized from the cursor's row count, which for this query is at most one.
            final List<LabeledEntry> _result = new ArrayList<LabeledEntry>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LabeledEntry _item;
                _item = new LabeledEntry();
                // Each String column is checked with isNull first, so a stored NULL becomes a null
                // field instead of being read through getString.
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _item.uniqueId = null;
                } else {
                    _item.uniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                }
                if (_cursor.isNull(_cursorIndexOfExclude)) {
                    _item.exclude = null;
                } else {
                    _item.exclude = _cursor.getString(_cursorIndexOfExclude);
                }
                if (_cursor.isNull(_cursorIndexOfInclude)) {
                    _item.include = null;
                } else {
                    _item.include = _cursor.getString(_cursorIndexOfInclude);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _item.orderBy = null;
                } else {
                    _item.orderBy = _cursor.getString(_cursorIndexOfOrderBy);
                }
                // orderNum, isChannel and id are read as int with no null check, matching the way
                // the adapters bind them without one.
                _item.orderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                _item.isChannel = _cursor.getInt(_cursorIndexOfIsChannel);
                _item.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfSubModuleId)) {
                    _item.subModuleId = null;
                } else {
                    _item.subModuleId = _cursor.getString(_cursorIndexOfSubModuleId);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and then releasing the query returns the query to Room's pool.
            // Both steps run even if mapping a row throws.
            _cursor.close();
            // After release, _statement must not be used again, because the pool may hand it to
            // another query.
            _statement.release();
        }
    }

    @Override
    public LabeledEntry getById(final int id) {
        // LIMIT 1 together with moveToFirst means at most one row is ever mapped.
        final String _sql = "SELECT * FROM video_module WHERE id = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int id is widened to long for the only placeholder.
        _statement.bindLong(_argIndex, id);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfExclude = CursorUtil.getColumnIndexOrThrow(_cursor, "exclude");
            final int _cursorIndexOfInclude = CursorUtil.getColumnIndexOrThrow(_cursor, "include");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNum");
            final int _cursorIndexOfIsChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "isChannel");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSubModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "subModuleId");
            LabeledEntry _result = null;
            // moveToFirst returns false on an empty result, which leaves _result null. For
            // example, getById(42) returns null when no row has id 42.
            if (_cursor.moveToFirst()) {
                _result = new LabeledEntry();
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _result.uniqueId = null;
                } else {
                    _result.uniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                }
                if (_cursor.isNull(_cursorIndexOfExclude)) {
                    _result.exclude = null;
                } else {
                    _result.exclude = _cursor.getString(_cursorIndexOfExclude);
                }
                if (_cursor.isNull(_cursorIndexOfInclude)) {
                    _result.include = null;
                } else {
                    _result.include = _cursor.getString(_cursorIndexOfInclude);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.url = null;
                } else {
                    _result.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _result.orderBy = null;
                } else {
                    _result.orderBy = _cursor.getString(_cursorIndexOfOrderBy);
                }
                _result.orderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                _result.isChannel = _cursor.getInt(_cursorIndexOfIsChannel);
                _result.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfSubModuleId)) {
                    _result.subModuleId = null;
                } else {
                    _result.subModuleId = _cursor.getString(_cursorIndexOfSubModuleId);
                }
            }
            // A null return means no row matched the id, so callers must check for null before
            // using the entry.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LabeledEntry getYoutubeByUniqueId(final String uniqueId) {
        // Matches only rows whose subModuleId is the fixed literal. There is no LIMIT, but only
        // the first row is mapped, and the query does not fix which row comes first when several
        // share the uniqueId.
        final String _sql = "SELECT * FROM video_module WHERE subModuleId = 'video_youtube' AND uniqueId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null uniqueId is bound as NULL. In SQL, uniqueId = NULL is never true, so in that case
        // the method always returns null.
        if (uniqueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uniqueId);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfExclude = CursorUtil.getColumnIndexOrThrow(_cursor, "exclude");
            final int _cursorIndexOfInclude = CursorUtil.getColumnIndexOrThrow(_cursor, "include");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNum");
            final int _cursorIndexOfIsChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "isChannel");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSubModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "subModuleId");
            LabeledEntry _result = null;
            // Rows after the first are ignored; an empty result leaves _result null.
            if (_cursor.moveToFirst()) {
                _result = new LabeledEntry();
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _result.uniqueId = null;
                } else {
                    _result.uniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                }
                if (_cursor.isNull(_cursorIndexOfExclude)) {
                    _result.exclude = null;
                } else {
                    _result.exclude = _cursor.getString(_cursorIndexOfExclude);
                }
                if (_cursor.isNull(_cursorIndexOfInclude)) {
                    _result.include = null;
                } else {
                    _result.include = _cursor.getString(_cursorIndexOfInclude);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.url = null;
                } else {
                    _result.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _result.orderBy = null;
                } else {
                    _result.orderBy = _cursor.getString(_cursorIndexOfOrderBy);
                }
                _result.orderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                _result.isChannel = _cursor.getInt(_cursorIndexOfIsChannel);
                _result.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfSubModuleId)) {
                    _result.subModuleId = null;
                } else {
                    _result.subModuleId = _cursor.getString(_cursorIndexOfSubModuleId);
                }
            }
            // Null when no row of that subModuleId carries the given uniqueId.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<LabeledEntry> getAll() {
        // Returns every row, sorted by ascending orderNum. The query leaves the order of rows with
        // equal orderNum unfixed.
        final String _sql = "SELECT * FROM video_module ORDER BY orderNum";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfExclude = CursorUtil.getColumnIndexOrThrow(_cursor, "exclude");
            final int _cursorIndexOfInclude = CursorUtil.getColumnIndexOrThrow(_cursor, "include");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNum");
            final int _cursorIndexOfIsChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "isChannel");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSubModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "subModuleId");
            // Sized from the full row count, so the list grows only if rows are added while the
            // cursor is being read.
            final List<LabeledEntry> _result = new ArrayList<LabeledEntry>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LabeledEntry _item;
                _item = new LabeledEntry();
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _item.uniqueId = null;
                } else {
                    _item.uniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                }
                if (_cursor.isNull(_cursorIndexOfExclude)) {
                    _item.exclude = null;
                } else {
                    _item.exclude = _cursor.getString(_cursorIndexOfExclude);
                }
                if (_cursor.isNull(_cursorIndexOfInclude)) {
                    _item.include = null;
                } else {
                    _item.include = _cursor.getString(_cursorIndexOfInclude);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _item.orderBy = null;
                } else {
                    _item.orderBy = _cursor.getString(_cursorIndexOfOrderBy);
                }
                _item.orderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                _item.isChannel = _cursor.getInt(_cursorIndexOfIsChannel);
                _item.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfSubModuleId)) {
                    _item.subModuleId = null;
                } else {
                    _item.subModuleId = _cursor.getString(_cursorIndexOfSubModuleId);
                }
                _result.add(_item);
            }
            // An empty table gives an empty list, never null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<LabeledEntry> getBySubModuleId(final String subModuleId) {
        // Filters to one subModuleId and sorts by ascending orderNum. As in getAll, rows with the
        // same orderNum have no fixed relative order.
        final String _sql = "SELECT * FROM video_module WHERE subModuleId = ? ORDER BY orderNum";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument is bound as NULL, which matches no row under =, so the method returns an
        // empty list rather than rows whose subModuleId is NULL.
        if (subModuleId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, subModuleId);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfExclude = CursorUtil.getColumnIndexOrThrow(_cursor, "exclude");
            final int _cursorIndexOfInclude = CursorUtil.getColumnIndexOrThrow(_cursor, "include");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNum");
            final int _cursorIndexOfIsChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "isChannel");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSubModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "subModuleId");
            final List<LabeledEntry> _result = new ArrayList<LabeledEntry>(_cursor.getCount());
            // Builds one new LabeledEntry per row, so the list follows the ORDER BY sequence of
            // the query.
            while (_cursor.moveToNext()) {
                final LabeledEntry _item;
                _item = new LabeledEntry();
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _item.uniqueId = null;
                } else {
                    _item.uniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                }
                if (_cursor.isNull(_cursorIndexOfExclude)) {
                    _item.exclude = null;
                } else {
                    _item.exclude = _cursor.getString(_cursorIndexOfExclude);
                }
                if (_cursor.isNull(_cursorIndexOfInclude)) {
                    _item.include = null;
                } else {
                    _item.include = _cursor.getString(_cursorIndexOfInclude);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _item.orderBy = null;
                } else {
                    _item.orderBy = _cursor.getString(_cursorIndexOfOrderBy);
                }
                _item.orderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                _item.isChannel = _cursor.getInt(_cursorIndexOfIsChannel);
                _item.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfSubModuleId)) {
                    _item.subModuleId = null;
                } else {
                    _item.subModuleId = _cursor.getString(_cursorIndexOfSubModuleId);
                }
                _result.add(_item);
            }
            // When nothing matches, the result is an empty list, never null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
