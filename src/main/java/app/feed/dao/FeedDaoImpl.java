/*
 * Reads and writes rows of the `feed` table through Room for the EntryDao interface, turning each
 * row into a DetailRecord and back. Writes use two reusable pieces built once in the constructor:
 * an insert-or-replace adapter, which updateEntries runs for a whole list inside one transaction,
 * and a delete-all statement, which clearEntries runs. Each read method acquires a pooled query,
 * binds its arguments and runs it on the shared RoomDatabase. It then resolves column indexes by
 * name, copies every column of each row into a new DetailRecord, and closes the cursor and
 * releases the query in a finally block. Every method first calls assertNotSuspendingTransaction,
 * so calling any of them from inside a suspending Room transaction throws.
 */
package app.feed.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;

import app.data.model.entity.DetailRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state beyond the database and the two reusable statements, all set once in the
 * constructor. Any method can be called again and again, because each read returns its pooled
 * query and clearEntries hands its statement back after each use.
 */
public final class FeedDaoImpl implements EntryDao {
    /**
     * Shared by every method for running queries, opening and ending transactions and making the
     * thread assertion.
     */
    public final RoomDatabase db;
    /**
     * Built once per DAO, so every record that updateEntries passes in is bound into the same
     * INSERT OR REPLACE statement.
     */
    public final EntityInsertionAdapter<DetailRecord> insertAdapter;
    /**
     * Used through an acquire/release pair; clearEntries releases it on both the success and the
     * failure path so the compiled statement can be reused.
     */
    public final SharedSQLiteStatement deleteStatement;

    /**
     * Builds the insert adapter and the delete statement against the given database; their SQL
     * comes from the createQuery overrides below.
     */
    public FeedDaoImpl(RoomDatabase roomDatabase) {
        this.db = roomDatabase;
        insertAdapter = new EntityInsertionAdapter(roomDatabase) {

            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a record whose key already exists overwrite the stored
                // row instead of failing. nullif(?, 0) turns a bound id of 0 into NULL: a record
                // with id 0 is written with a NULL id, while id 7 stays 7.
                return "INSERT OR REPLACE INTO `feed` (`id`,`categoryId`,`title`,`feedUrl`,`siteUrl`,`googleBlogId`,`orderBy`,`iconUrl`,`hasIcon`,`isJson`,`isFetch`,`isNotify`,`isSearch`,`isShowInHome`,`isVisitWebsite`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                // The adapter is created without a type argument, so the record arrives as Object
                // and is cast; passing anything other than a DetailRecord throws
                // ClassCastException.
                DetailRecord entry = (DetailRecord) obj;
                // Placeholders are 1-based and follow the column list in createQuery, so fields
                // pair with columns by position: id to id, type to categoryId, name to title,
                // title to feedUrl, summary to siteUrl, source to googleBlogId, dateFormat to
                // orderBy, hash to iconUrl, then errorCount through visible to hasIcon through
                // isVisitWebsite. Reordering either side shifts every later column.
                supportSQLiteStatement.bindLong(1, entry.id);
                supportSQLiteStatement.bindLong(2, entry.type);
                // String fields are checked for null first, because bindString does not accept
                // null; a null field is stored as SQL NULL instead.
                if (entry.name == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, entry.name);
                }
                if (entry.title == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, entry.title);
                }
                if (entry.summary == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, entry.summary);
                }
                if (entry.source == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, entry.source);
                }
                if (entry.dateFormat == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, entry.dateFormat);
                }
                if (entry.hash == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, entry.hash);
                }
                // The int fields are bound as longs with no null branch, so every insert writes a
                // number into each of the seven columns from hasIcon to isVisitWebsite.
                supportSQLiteStatement.bindLong(9, entry.errorCount);
                supportSQLiteStatement.bindLong(10, entry.attempts);
                supportSQLiteStatement.bindLong(11, entry.minVersion);
                supportSQLiteStatement.bindLong(12, entry.maxVersion);
                supportSQLiteStatement.bindLong(13, entry.mode);
                supportSQLiteStatement.bindLong(14, entry.enabled);
                supportSQLiteStatement.bindLong(15, entry.visible);
            }
        };
        // Deletes every row of feed. It has no placeholders, so it can be run again without
        // binding anything.
        deleteStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override
            public String createQuery() {
                return "DELETE FROM feed";
            }
        };
    }

    @Override
    public DetailRecord findByUrl(String url) {
        // Pooled query with one argument slot. LIMIT 1 means at most one row comes back, even if
        // several rows share the URL.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM feed WHERE feedUrl = ? LIMIT 1", 1);
        // A null URL is bound as NULL. Because feedUrl = NULL is never true in SQL, the lookup
        // then matches nothing and the method returns null.
        if (url == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, url);
        }
        // Throws if this thread is inside a suspending Room transaction; the same check opens
        // every method here.
        this.db.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.db;
        // false means the cursor is not first copied into memory, and null means no cancellation
        // signal is used; the cursor stays open until the finally block closes it.
        Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            // Column positions are looked up by name once, before any row is read. A missing
            // column throws IllegalArgumentException instead of filling the wrong field.
            int index = CursorUtil.getColumnIndexOrThrow(query, "id");
            int index2 = CursorUtil.getColumnIndexOrThrow(query, "categoryId");
            int i = CursorUtil.getColumnIndexOrThrow(query, "title");
            int i2 = CursorUtil.getColumnIndexOrThrow(query, "feedUrl");
            int i3 = CursorUtil.getColumnIndexOrThrow(query, "siteUrl");
            int i4 = CursorUtil.getColumnIndexOrThrow(query, "googleBlogId");
            int i5 = CursorUtil.getColumnIndexOrThrow(query, "orderBy");
            int i6 = CursorUtil.getColumnIndexOrThrow(query, "iconUrl");
            int i7 = CursorUtil.getColumnIndexOrThrow(query, "hasIcon");
            int i8 = CursorUtil.getColumnIndexOrThrow(query, "isJson");
            int i9 = CursorUtil.getColumnIndexOrThrow(query, "isFetch");
            int i10 = CursorUtil.getColumnIndexOrThrow(query, "isNotify");
            int i11 = CursorUtil.getColumnIndexOrThrow(query, "isSearch");
            int i12 = CursorUtil.getColumnIndexOrThrow(query, "isShowInHome");
            int i13 = CursorUtil.getColumnIndexOrThrow(query, "isVisitWebsite");
            // Stays null when no row matches, so callers get null for an unknown URL.
            DetailRecord entry = null;
            // Only the first row is read; LIMIT 1 means there is no second one.
            if (query.moveToFirst()) {
                DetailRecord entry2 = new DetailRecord();
                // Reads mirror the insert binding: categoryId fills type, title fills name,
                // feedUrl fills title, and so on, down to isVisitWebsite filling visible. A record
                // written and then read back therefore keeps its field values.
                entry2.id = query.getInt(index);
                entry2.type = query.getInt(index2);
                // isNull is checked first so that a NULL column gives a null field, matching how
                // the insert stores null strings.
                if (query.isNull(i)) {
                    entry2.name = null;
                } else {
                    entry2.name = query.getString(i);
                }
                if (query.isNull(i2)) {
                    entry2.title = null;
                } else {
                    entry2.title = query.getString(i2);
                }
                if (query.isNull(i3)) {
                    entry2.summary = null;
                } else {
                    entry2.summary = query.getString(i3);
                }
                if (query.isNull(i4)) {
                    entry2.source = null;
                } else {
                    entry2.source = query.getString(i4);
                }
                if (query.isNull(i5)) {
                    entry2.dateFormat = null;
                } else {
                    entry2.dateFormat = query.getString(i5);
                }
                if (query.isNull(i6)) {
                    entry2.hash = null;
                } else {
                    entry2.hash = query.getString(i6);
                }
                // Integer columns are read with getInt and no null check, unlike the string
                // columns above.
                entry2.errorCount = query.getInt(i7);
                entry2.attempts = query.getInt(i8);
                entry2.minVersion = query.getInt(i9);
                entry2.maxVersion = query.getInt(i10);
                entry2.mode = query.getInt(i11);
                entry2.enabled = query.getInt(i12);
                entry2.visible = query.getInt(i13);
                entry = entry2;
            }
            return entry;
        } finally {
            // The cursor is closed before the query is released, because release returns the query
            // object to Room's pool for reuse, and it must not be touched afterwards.
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<DetailRecord> getEntries() {
        // Returns only rows whose isSearch is 1, sorted by ascending id. Rows with isSearch 0 or
        // NULL are left out. No argument is bound, hence the slot count of 0.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM feed WHERE isSearch = 1 ORDER BY id", 0);
        this.db.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.db;
        Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            // Indexes are resolved again on every call, because each call gets a new cursor.
            int index = CursorUtil.getColumnIndexOrThrow(query, "id");
            int index2 = CursorUtil.getColumnIndexOrThrow(query, "categoryId");
            int i = CursorUtil.getColumnIndexOrThrow(query, "title");
            int i2 = CursorUtil.getColumnIndexOrThrow(query, "feedUrl");
            int i3 = CursorUtil.getColumnIndexOrThrow(query, "siteUrl");
            int i4 = CursorUtil.getColumnIndexOrThrow(query, "googleBlogId");
            int i5 = CursorUtil.getColumnIndexOrThrow(query, "orderBy");
            int i6 = CursorUtil.getColumnIndexOrThrow(query, "iconUrl");
            int i7 = CursorUtil.getColumnIndexOrThrow(query, "hasIcon");
            int i8 = CursorUtil.getColumnIndexOrThrow(query, "isJson");
            int i9 = CursorUtil.getColumnIndexOrThrow(query, "isFetch");
            int i10 = CursorUtil.getColumnIndexOrThrow(query, "isNotify");
            int i11 = CursorUtil.getColumnIndexOrThrow(query, "isSearch");
            int i12 = CursorUtil.getColumnIndexOrThrow(query, "isShowInHome");
            int i13 = CursorUtil.getColumnIndexOrThrow(query, "isVisitWebsite");
            // The row count sizes the list up front. A query with no matching rows gives an empty
            // list, never null.
            ArrayList<DetailRecord> arrayList = new ArrayList<>(query.getCount());
            // The cursor starts before the first row, so moveToNext visits every row once, in id
            // order.
            while (query.moveToNext()) {
                DetailRecord entry = new DetailRecord();
                entry.id = query.getInt(index);
                // categoryId goes into type and title into name, with the same positional pairing
                // as the insert binding.
                entry.type = query.getInt(index2);

                if (query.isNull(i)) {
                    entry.name = null;
                } else {
                    entry.name = query.getString(i);
                }
                if (query.isNull(i2)) {
                    entry.title = null;
                } else {
                    entry.title = query.getString(i2);
                }
                if (query.isNull(i3)) {
                    entry.summary = null;
                } else {
                    entry.summary = query.getString(i3);
                }
                if (query.isNull(i4)) {
                    entry.source = null;
                } else {
                    entry.source = query.getString(i4);
                }
                if (query.isNull(i5)) {
                    entry.dateFormat = null;
                } else {
                    entry.dateFormat = query.getString(i5);
                }
                if (query.isNull(i6)) {
                    entry.hash = null;
                } else {
                    entry.hash = query.getString(i6);
                }
                entry.errorCount = query.getInt(i7);
                entry.attempts = query.getInt(i8);
                entry.minVersion = query.getInt(i9);
                entry.maxVersion = query.getInt(i10);
                // The isSearch column fills mode, so every record this method returns has mode 1.
                entry.mode = query.getInt(i11);
                entry.enabled = query.getInt(i12);
                entry.visible = query.getInt(i13);
                arrayList.add(entry);
            }
            return arrayList;
        } finally {
            // Runs even if a column lookup or a read throws, so neither the cursor nor the pooled
            // query is left open.
            query.close();
            acquire.release();
        }
    }

    @Override
    public void updateEntries(List<DetailRecord> list) {
        // The whole list is written in one transaction. Either every record is inserted or
        // replaced, or, if any insert throws, none of them is kept.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Each record goes through bind and the INSERT OR REPLACE above, in list order. If two
            // records share a key, the later one is the one left stored.
            this.insertAdapter.insert(list);
            // Marks the transaction successful only after every insert has returned; without this
            // call endTransaction would roll all the inserts back.
            this.db.setTransactionSuccessful();
        } finally {
            // Always ends the transaction: it commits if it was marked successful and rolls back
            // otherwise.
            this.db.endTransaction();
        }
    }

    @Override
    public void clearEntries() {
        // Empties the table in its own transaction.
        this.db.assertNotSuspendingTransaction();
        // Acquired before the transaction begins, so both the failure path and the success path
        // below have to release it.
        SupportSQLiteStatement acquire = this.deleteStatement.acquire();
        this.db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of deleted rows, which is ignored here. An
            // already empty table just deletes nothing.
            acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } catch (Throwable th) {
            this.db.endTransaction();
            this.deleteStatement.release(acquire);
            throw th;
        }
        // On success, endTransaction() runs first, then the statement is handed back.
        this.db.endTransaction();
        SharedSQLiteStatement sharedSQLiteStatement = this.deleteStatement;
        sharedSQLiteStatement.release(acquire);
    }

    @Override
    public List<DetailRecord> getAllEntries() {
        // Takes no argument and returns only rows with isFetch equal to 1, in whatever order
        // SQLite yields them, since there is no ORDER BY.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM feed WHERE isFetch = 1", 0);
        this.db.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.db;
        Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            int index = CursorUtil.getColumnIndexOrThrow(query, "id");
            int index2 = CursorUtil.getColumnIndexOrThrow(query, "categoryId");
            int i = CursorUtil.getColumnIndexOrThrow(query, "title");
            int i2 = CursorUtil.getColumnIndexOrThrow(query, "feedUrl");
            int i3 = CursorUtil.getColumnIndexOrThrow(query, "siteUrl");
            int i4 = CursorUtil.getColumnIndexOrThrow(query, "googleBlogId");
            int i5 = CursorUtil.getColumnIndexOrThrow(query, "orderBy");
            int i6 = CursorUtil.getColumnIndexOrThrow(query, "iconUrl");
            int i7 = CursorUtil.getColumnIndexOrThrow(query, "hasIcon");
            int i8 = CursorUtil.getColumnIndexOrThrow(query, "isJson");
            int i9 = CursorUtil.getColumnIndexOrThrow(query, "isFetch");
            int i10 = CursorUtil.getColumnIndexOrThrow(query, "isNotify");
            int i11 = CursorUtil.getColumnIndexOrThrow(query, "isSearch");
            int i12 = CursorUtil.getColumnIndexOrThrow(query, "isShowInHome");
            int i13 = CursorUtil.getColumnIndexOrThrow(query, "isVisitWebsite");
            // The list is sized from the cursor's row count; no matching rows give an empty list.
            ArrayList<DetailRecord> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                DetailRecord entry = new DetailRecord();
                // The same positional pairing applies here: id to id, categoryId to type, title to
                // name, and so on.
                entry.id = query.getInt(index);
                entry.type = query.getInt(index2);
                if (query.isNull(i)) {
                    entry.name = null;
                } else {
                    entry.name = query.getString(i);
                }
                if (query.isNull(i2)) {
                    entry.title = null;
                } else {
                    entry.title = query.getString(i2);
                }
                if (query.isNull(i3)) {
                    entry.summary = null;
                } else {
                    entry.summary = query.getString(i3);
                }
                if (query.isNull(i4)) {
                    entry.source = null;
                } else {
                    entry.source = query.getString(i4);
                }
                if (query.isNull(i5)) {
                    entry.dateFormat = null;
                } else {
                    entry.dateFormat = query.getString(i5);
                }
                if (query.isNull(i6)) {
                    entry.hash = null;
                } else {
                    entry.hash = query.getString(i6);
                }
                entry.errorCount = query.getInt(i7);
                entry.attempts = query.getInt(i8);
                // The isFetch column fills minVersion, so every record this method returns has
                // minVersion 1.
                entry.minVersion = query.getInt(i9);
                entry.maxVersion = query.getInt(i10);
                entry.mode = query.getInt(i11);
                entry.enabled = query.getInt(i12);
                entry.visible = query.getInt(i13);
                arrayList.add(entry);
            }
            return arrayList;
        } finally {
            // Cleanup happens in the finally block, so an exception while mapping still closes the
            // cursor and releases the query.
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<DetailRecord> getByFeed(int categoryId) {
        // Filters on both the given categoryId and isFetch = 1. For example, categoryId 3 returns
        // only the fetchable rows of category 3, and a category with no such rows gives an empty
        // list.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM feed WHERE categoryId = ? AND isFetch = 1", 1);
        // The int argument is widened to long for the single placeholder.
        acquire.bindLong(1, categoryId);
        this.db.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.db;
        Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            int index = CursorUtil.getColumnIndexOrThrow(query, "id");
            int index2 = CursorUtil.getColumnIndexOrThrow(query, "categoryId");
            int i = CursorUtil.getColumnIndexOrThrow(query, "title");
            int i2 = CursorUtil.getColumnIndexOrThrow(query, "feedUrl");
            int i3 = CursorUtil.getColumnIndexOrThrow(query, "siteUrl");
            int i4 = CursorUtil.getColumnIndexOrThrow(query, "googleBlogId");
            int i5 = CursorUtil.getColumnIndexOrThrow(query, "orderBy");
            int i6 = CursorUtil.getColumnIndexOrThrow(query, "iconUrl");
            int i7 = CursorUtil.getColumnIndexOrThrow(query, "hasIcon");
            int i8 = CursorUtil.getColumnIndexOrThrow(query, "isJson");
            int i9 = CursorUtil.getColumnIndexOrThrow(query, "isFetch");
            int i10 = CursorUtil.getColumnIndexOrThrow(query, "isNotify");
            int i11 = CursorUtil.getColumnIndexOrThrow(query, "isSearch");
            int i12 = CursorUtil.getColumnIndexOrThrow(query, "isShowInHome");
            int i13 = CursorUtil.getColumnIndexOrThrow(query, "isVisitWebsite");
            ArrayList<DetailRecord> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                DetailRecord entry = new DetailRecord();
                entry.id = query.getInt(index);
                // categoryId fills type, so every record returned has type equal to the argument.
                entry.type = query.getInt(index2);
                if (query.isNull(i)) {
                    entry.name = null;
                } else {
                    entry.name = query.getString(i);
                }
                if (query.isNull(i2)) {
                    entry.title = null;
                } else {
                    entry.title = query.getString(i2);
                }
                if (query.isNull(i3)) {
                    entry.summary = null;
                } else {
                    entry.summary = query.getString(i3);
                }
                if (query.isNull(i4)) {
                    entry.source = null;
                } else {
                    entry.source = query.getString(i4);
                }
                if (query.isNull(i5)) {
                    entry.dateFormat = null;
                } else {
                    entry.dateFormat = query.getString(i5);
                }
                if (query.isNull(i6)) {
                    entry.hash = null;
                } else {
                    entry.hash = query.getString(i6);
                }
                entry.errorCount = query.getInt(i7);
                entry.attempts = query.getInt(i8);
                // isFetch again fills minVersion, which is 1 for every row this query returns.
                entry.minVersion = query.getInt(i9);
                entry.maxVersion = query.getInt(i10);
                entry.mode = query.getInt(i11);
                entry.enabled = query.getInt(i12);
                entry.visible = query.getInt(i13);
                arrayList.add(entry);
            }
            return arrayList;
        } finally {
            // The cursor is closed and the pooled query released whether mapping succeeds or
            // throws.
            query.close();
            acquire.release();
        }
    }


    @Override
    public List<DetailRecord> getUnreadByFeed(int id) {
        // Matches on the row's id column, not on categoryId, and also requires isFetch = 1. A row
        // with that id but isFetch 0 gives an empty list.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM feed WHERE id = ? AND isFetch = 1", 1);
        // The single placeholder takes the id, widened from int to long.
        acquire.bindLong(1, id);
        this.db.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.db;
        Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            int index = CursorUtil.getColumnIndexOrThrow(query, "id");
            int index2 = CursorUtil.getColumnIndexOrThrow(query, "categoryId");
            int i = CursorUtil.getColumnIndexOrThrow(query, "title");
            int i2 = CursorUtil.getColumnIndexOrThrow(query, "feedUrl");
            int i3 = CursorUtil.getColumnIndexOrThrow(query, "siteUrl");
            int i4 = CursorUtil.getColumnIndexOrThrow(query, "googleBlogId");
            int i5 = CursorUtil.getColumnIndexOrThrow(query, "orderBy");
            int i6 = CursorUtil.getColumnIndexOrThrow(query, "iconUrl");
            int i7 = CursorUtil.getColumnIndexOrThrow(query, "hasIcon");
            int i8 = CursorUtil.getColumnIndexOrThrow(query, "isJson");
            int i9 = CursorUtil.getColumnIndexOrThrow(query, "isFetch");
            int i10 = CursorUtil.getColumnIndexOrThrow(query, "isNotify");
            int i11 = CursorUtil.getColumnIndexOrThrow(query, "isSearch");
            int i12 = CursorUtil.getColumnIndexOrThrow(query, "isShowInHome");
            int i13 = CursorUtil.getColumnIndexOrThrow(query, "isVisitWebsite");
            ArrayList<DetailRecord> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                DetailRecord entry = new DetailRecord();
                // id is copied straight back, so each record here has id equal to the argument and
                // minVersion 1.
                entry.id = query.getInt(index);
                entry.type = query.getInt(index2);

                if (query.isNull(i)) {
                    entry.name = null;
                } else {
                    entry.name = query.getString(i);
                }
                if (query.isNull(i2)) {
                    entry.title = null;
                } else {
                    entry.title = query.getString(i2);
                }
                if (query.isNull(i3)) {
                    entry.summary = null;
                } else {
                    entry.summary = query.getString(i3);
                }
                if (query.isNull(i4)) {
                    entry.source = null;
                } else {
                    entry.source = query.getString(i4);
                }
                if (query.isNull(i5)) {
                    entry.dateFormat = null;
                } else {
                    entry.dateFormat = query.getString(i5);
                }
                if (query.isNull(i6)) {
                    entry.hash = null;
                } else {
                    entry.hash = query.getString(i6);
                }
                entry.errorCount = query.getInt(i7);
                entry.attempts = query.getInt(i8);
                entry.minVersion = query.getInt(i9);
                entry.maxVersion = query.getInt(i10);
                entry.mode = query.getInt(i11);
                entry.enabled = query.getInt(i12);
                entry.visible = query.getInt(i13);
                arrayList.add(entry);
            }
            return arrayList;
        } finally {
            // The cursor is closed before the query goes back to the pool, as in the other reads.
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<DetailRecord> getUnread() {
        // Selects rows whose isNotify column is 1, with no argument and no ordering.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM feed WHERE isNotify = 1", 0);
        this.db.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.db;
        Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            int index = CursorUtil.getColumnIndexOrThrow(query, "id");
            int index2 = CursorUtil.getColumnIndexOrThrow(query, "categoryId");
            int i = CursorUtil.getColumnIndexOrThrow(query, "title");
            int i2 = CursorUtil.getColumnIndexOrThrow(query, "feedUrl");
            int i3 = CursorUtil.getColumnIndexOrThrow(query, "siteUrl");
            int i4 = CursorUtil.getColumnIndexOrThrow(query, "googleBlogId");
            int i5 = CursorUtil.getColumnIndexOrThrow(query, "orderBy");
            int i6 = CursorUtil.getColumnIndexOrThrow(query, "iconUrl");
            int i7 = CursorUtil.getColumnIndexOrThrow(query, "hasIcon");
            int i8 = CursorUtil.getColumnIndexOrThrow(query, "isJson");
            int i9 = CursorUtil.getColumnIndexOrThrow(query, "isFetch");
            int i10 = CursorUtil.getColumnIndexOrThrow(query, "isNotify");
            int i11 = CursorUtil.getColumnIndexOrThrow(query, "isSearch");
            int i12 = CursorUtil.getColumnIndexOrThrow(query, "isShowInHome");
            int i13 = CursorUtil.getColumnIndexOrThrow(query, "isVisitWebsite");
            // Sized from the row count; when no row has isNotify set, the result is an empty list.
            ArrayList<DetailRecord> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                DetailRecord entry = new DetailRecord();
                entry.id = query.getInt(index);
                // type again comes from categoryId, and the string fields follow the positional
                // pairing.
                entry.type = query.getInt(index2);

                if (query.isNull(i)) {
                    entry.name = null;
                } else {
                    entry.name = query.getString(i);
                }
                if (query.isNull(i2)) {
                    entry.title = null;
                } else {
                    entry.title = query.getString(i2);
                }
                if (query.isNull(i3)) {
                    entry.summary = null;
                } else {
                    entry.summary = query.getString(i3);
                }
                if (query.isNull(i4)) {
                    entry.source = null;
                } else {
                    entry.source = query.getString(i4);
                }
                if (query.isNull(i5)) {
                    entry.dateFormat = null;
                } else {
                    entry.dateFormat = query.getString(i5);
                }
                if (query.isNull(i6)) {
                    entry.hash = null;
                } else {
                    entry.hash = query.getString(i6);
                }
                entry.errorCount = query.getInt(i7);
                entry.attempts = query.getInt(i8);
                entry.minVersion = query.getInt(i9);
                // The isNotify column fills maxVersion, so every record returned here has
                // maxVersion 1.
                entry.maxVersion = query.getInt(i10);
                entry.mode = query.getInt(i11);
                entry.enabled = query.getInt(i12);
                entry.visible = query.getInt(i13);
                arrayList.add(entry);
            }
            return arrayList;
        } finally {
            // The cursor and the pooled query are released even when reading throws, as in every
            // read method above.
            query.close();
            acquire.release();
        }
    }
}
