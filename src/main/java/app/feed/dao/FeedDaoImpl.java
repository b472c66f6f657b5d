package app.feed.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.model.entity.DetailRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style DAO over the feed table. Every read builds DetailRecord objects with the same
 * column-to-field mapping that the insert binder uses.
 */
public final class FeedDaoImpl implements EntryDao {
    public final RoomDatabase db;
    public final EntityInsertionAdapter<DetailRecord> insertAdapter;
    public final SharedSQLiteStatement deleteStatement;

    public FeedDaoImpl(RoomDatabase roomDatabase) {
        this.db = roomDatabase;
        insertAdapter = new EntityInsertionAdapter(roomDatabase) {

            @Override
            public String b() {
                // nullif(?, 0) turns an id of 0 into NULL, so a new record can carry id 0 and
                // still insert. When id is an INTEGER PRIMARY KEY, SQLite then assigns the key
                // itself. An id of 7 is written as 7. Because of OR REPLACE, a row that clashes on
                // a unique key is replaced rather than failing the insert.
                return "INSERT OR REPLACE INTO `feed` (`id`,`categoryId`,`title`,`feedUrl`,`siteUrl`,`googleBlogId`,`orderBy`,`iconUrl`,`hasIcon`,`isJson`,`isFetch`,`isNotify`,`isSearch`,`isShowInHome`,`isVisitWebsite`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void d(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                // Fields are bound by position, and their names differ from the column names. type
                // goes to categoryId, name to title, title to feedUrl, summary to siteUrl, source
                // to googleBlogId, dateFormat to orderBy and hash to iconUrl. Then errorCount,
                // attempts, minVersion, maxVersion, mode, enabled and visible go, in that order,
                // to hasIcon through isVisitWebsite. Every reader below uses the same mapping, so
                // a change here must be made in all of them or values come back in the wrong
                // fields.
                DetailRecord entry = (DetailRecord) obj;
                supportSQLiteStatement.O(1, entry.id);
                supportSQLiteStatement.O(2, entry.type);
                // Each nullable string field has a separate branch for null, so a null value never
                // reaches H. Keep this pattern for any new text column.
                if (entry.name == null) {
                    supportSQLiteStatement.T(3);
                } else {
                    supportSQLiteStatement.H(3, entry.name);
                }
                if (entry.title == null) {
                    supportSQLiteStatement.T(4);
                } else {
                    supportSQLiteStatement.H(4, entry.title);
                }
                if (entry.summary == null) {
                    supportSQLiteStatement.T(5);
                } else {
                    supportSQLiteStatement.H(5, entry.summary);
                }
                if (entry.source == null) {
                    supportSQLiteStatement.T(6);
                } else {
                    supportSQLiteStatement.H(6, entry.source);
                }
                if (entry.dateFormat == null) {
                    supportSQLiteStatement.T(7);
                } else {
                    supportSQLiteStatement.H(7, entry.dateFormat);
                }
                if (entry.hash == null) {
                    supportSQLiteStatement.T(8);
                } else {
                    supportSQLiteStatement.H(8, entry.hash);
                }
                // The flag-like columns receive plain ints, and nothing here limits them to 0 or
                // 1. The queries below match only the exact value 1, so a stored 2 is never
                // selected.
                supportSQLiteStatement.O(9, entry.errorCount);
                supportSQLiteStatement.O(10, entry.attempts);
                supportSQLiteStatement.O(11, entry.minVersion);
                supportSQLiteStatement.O(12, entry.maxVersion);
                supportSQLiteStatement.O(13, entry.mode);
                supportSQLiteStatement.O(14, entry.enabled);
                supportSQLiteStatement.O(15, entry.visible);
            }
        };
        deleteStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override
            public String b() {
                // There is no WHERE clause, so every row of feed is removed.
                return "DELETE FROM feed";
            }
        };
    }

    @Override
    public DetailRecord findByUrl(String url) {
        // LIMIT 1 with no ORDER BY means that when several rows share a feedUrl, only one comes
        // back, and which one is not fixed.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.L("SELECT * FROM feed WHERE feedUrl = ? LIMIT 1", 1);
        if (url == null) {
            acquire.T(1);
        } else {
            acquire.H(1, url);
        }
        this.db.b();
        RoomDatabase roomDatabase = this.db;
        Cursor query = DBUtil.b(roomDatabase, acquire, false, null);
        try {
            // Column positions are looked up by name, so the order of the columns returned by
            // SELECT * does not matter here.
            int index = b.y.m.t0(query, "id");
            int index2 = b.y.m.t0(query, "categoryId");
            int i = b.y.m.t0(query, "title");
            int i2 = b.y.m.t0(query, "feedUrl");
            int i3 = b.y.m.t0(query, "siteUrl");
            int i4 = b.y.m.t0(query, "googleBlogId");
            int i5 = b.y.m.t0(query, "orderBy");
            int i6 = b.y.m.t0(query, "iconUrl");
            int i7 = b.y.m.t0(query, "hasIcon");
            int i8 = b.y.m.t0(query, "isJson");
            int i9 = b.y.m.t0(query, "isFetch");
            int i10 = b.y.m.t0(query, "isNotify");
            int i11 = b.y.m.t0(query, "isSearch");
            int i12 = b.y.m.t0(query, "isShowInHome");
            int i13 = b.y.m.t0(query, "isVisitWebsite");
            // Stays null when no row matches, so callers must handle a null return.
            DetailRecord entry = null;
            if (query.moveToFirst()) {
                DetailRecord entry2 = new DetailRecord();
                // Same positional mapping as the insert binder: categoryId into type, title into
                // name, feedUrl into title, and so on through isVisitWebsite into visible.
                entry2.id = query.getInt(index);
                entry2.type = query.getInt(index2);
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
            query.close();
            acquire.d0();
        }
    }

    @Override
    public List<DetailRecord> getEntries() {
        // Only rows whose isSearch is exactly 1 are returned, ordered by id ascending. The other
        // list queries have no ORDER BY, so their order is whatever SQLite yields.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.L("SELECT * FROM feed WHERE isSearch = 1 ORDER BY id", 0);
        this.db.b();
        RoomDatabase roomDatabase = this.db;
        Cursor query = DBUtil.b(roomDatabase, acquire, false, null);
        try {
            int index = b.y.m.t0(query, "id");
            int index2 = b.y.m.t0(query, "categoryId");
            int i = b.y.m.t0(query, "title");
            int i2 = b.y.m.t0(query, "feedUrl");
            int i3 = b.y.m.t0(query, "siteUrl");
            int i4 = b.y.m.t0(query, "googleBlogId");
            int i5 = b.y.m.t0(query, "orderBy");
            int i6 = b.y.m.t0(query, "iconUrl");
            int i7 = b.y.m.t0(query, "hasIcon");
            int i8 = b.y.m.t0(query, "isJson");
            int i9 = b.y.m.t0(query, "isFetch");
            int i10 = b.y.m.t0(query, "isNotify");
            int i11 = b.y.m.t0(query, "isSearch");
            int i12 = b.y.m.t0(query, "isShowInHome");
            int i13 = b.y.m.t0(query, "isVisitWebsite");
            // Sized from the row count. A query with no matches returns an empty list, never null.
            ArrayList<DetailRecord> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                DetailRecord entry = new DetailRecord();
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
            query.close();
            acquire.d0();
        }
    }

    @Override
    public void updateEntries(List<DetailRecord> list) {
        // o() is reached only when e(list) returns without throwing, while g() runs either way.
        // Rows go through the INSERT OR REPLACE statement, so records whose key already exists
        // overwrite the stored row.
        this.db.b();
        this.db.c();
        try {
            this.insertAdapter.e(list);
            this.db.o();
        } finally {
            this.db.g();
        }
    }

    @Override
    public void clearEntries() {
        this.db.b();
        // The statement is taken before c() and handed back in both paths below.
        SupportSQLiteStatement acquire = this.deleteStatement.a();
        this.db.c();
        try {
            acquire.j();
            this.db.o();
        } catch (Throwable th) {
            this.db.g();
            this.deleteStatement.c(acquire);
            throw th;
        }
        // On success, g() runs first. Then, only when acquire is the statement's cached c, its
        // flag a is set back to false.
        this.db.g();
        SharedSQLiteStatement sharedSQLiteStatement = this.deleteStatement;
        if (acquire == sharedSQLiteStatement.c) {
            sharedSQLiteStatement.a.set(false);
        }
    }

    @Override
    public List<DetailRecord> getAllEntries() {
        // Returns only rows with isFetch = 1, not every row. That column is read into minVersion.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.L("SELECT * FROM feed WHERE isFetch = 1", 0);
        this.db.b();
        RoomDatabase roomDatabase = this.db;
        Cursor query = DBUtil.b(roomDatabase, acquire, false, null);
        try {
            int index = b.y.m.t0(query, "id");
            int index2 = b.y.m.t0(query, "categoryId");
            int i = b.y.m.t0(query, "title");
            int i2 = b.y.m.t0(query, "feedUrl");
            int i3 = b.y.m.t0(query, "siteUrl");
            int i4 = b.y.m.t0(query, "googleBlogId");
            int i5 = b.y.m.t0(query, "orderBy");
            int i6 = b.y.m.t0(query, "iconUrl");
            int i7 = b.y.m.t0(query, "hasIcon");
            int i8 = b.y.m.t0(query, "isJson");
            int i9 = b.y.m.t0(query, "isFetch");
            int i10 = b.y.m.t0(query, "isNotify");
            int i11 = b.y.m.t0(query, "isSearch");
            int i12 = b.y.m.t0(query, "isShowInHome");
            int i13 = b.y.m.t0(query, "isVisitWebsite");
            ArrayList<DetailRecord> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                DetailRecord entry = new DetailRecord();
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
            query.close();
            acquire.d0();
        }
    }

    @Override
    public List<DetailRecord> getByFeed(int categoryId) {
        // Both conditions must hold: the given categoryId and isFetch = 1. The parameter matches
        // the categoryId column, which DetailRecord holds in type.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.L("SELECT * FROM feed WHERE categoryId = ? AND isFetch = 1", 1);
        acquire.O(1, categoryId);
        this.db.b();
        RoomDatabase roomDatabase = this.db;
        Cursor query = DBUtil.b(roomDatabase, acquire, false, null);
        try {
            int index = b.y.m.t0(query, "id");
            int index2 = b.y.m.t0(query, "categoryId");
            int i = b.y.m.t0(query, "title");
            int i2 = b.y.m.t0(query, "feedUrl");
            int i3 = b.y.m.t0(query, "siteUrl");
            int i4 = b.y.m.t0(query, "googleBlogId");
            int i5 = b.y.m.t0(query, "orderBy");
            int i6 = b.y.m.t0(query, "iconUrl");
            int i7 = b.y.m.t0(query, "hasIcon");
            int i8 = b.y.m.t0(query, "isJson");
            int i9 = b.y.m.t0(query, "isFetch");
            int i10 = b.y.m.t0(query, "isNotify");
            int i11 = b.y.m.t0(query, "isSearch");
            int i12 = b.y.m.t0(query, "isShowInHome");
            int i13 = b.y.m.t0(query, "isVisitWebsite");
            ArrayList<DetailRecord> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                DetailRecord entry = new DetailRecord();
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
            query.close();
            acquire.d0();
        }
    }


    @Override
    public List<DetailRecord> getUnreadByFeed(int id) {
        // Filters on the id column, not categoryId, together with isFetch = 1. The result is still
        // a list, empty when the id is absent or its isFetch is not 1.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.L("SELECT * FROM feed WHERE id = ? AND isFetch = 1", 1);
        acquire.O(1, id);
        this.db.b();
        RoomDatabase roomDatabase = this.db;
        Cursor query = DBUtil.b(roomDatabase, acquire, false, null);
        try {
            int index = b.y.m.t0(query, "id");
            int index2 = b.y.m.t0(query, "categoryId");
            int i = b.y.m.t0(query, "title");
            int i2 = b.y.m.t0(query, "feedUrl");
            int i3 = b.y.m.t0(query, "siteUrl");
            int i4 = b.y.m.t0(query, "googleBlogId");
            int i5 = b.y.m.t0(query, "orderBy");
            int i6 = b.y.m.t0(query, "iconUrl");
            int i7 = b.y.m.t0(query, "hasIcon");
            int i8 = b.y.m.t0(query, "isJson");
            int i9 = b.y.m.t0(query, "isFetch");
            int i10 = b.y.m.t0(query, "isNotify");
            int i11 = b.y.m.t0(query, "isSearch");
            int i12 = b.y.m.t0(query, "isShowInHome");
            int i13 = b.y.m.t0(query, "isVisitWebsite");
            ArrayList<DetailRecord> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                DetailRecord entry = new DetailRecord();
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
            query.close();
            acquire.d0();
        }
    }

    @Override
    public List<DetailRecord> getUnread() {
        // Selects rows whose isNotify is exactly 1; that column is read into maxVersion.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.L("SELECT * FROM feed WHERE isNotify = 1", 0);
        this.db.b();
        RoomDatabase roomDatabase = this.db;
        Cursor query = DBUtil.b(roomDatabase, acquire, false, null);
        try {
            int index = b.y.m.t0(query, "id");
            int index2 = b.y.m.t0(query, "categoryId");
            int i = b.y.m.t0(query, "title");
            int i2 = b.y.m.t0(query, "feedUrl");
            int i3 = b.y.m.t0(query, "siteUrl");
            int i4 = b.y.m.t0(query, "googleBlogId");
            int i5 = b.y.m.t0(query, "orderBy");
            int i6 = b.y.m.t0(query, "iconUrl");
            int i7 = b.y.m.t0(query, "hasIcon");
            int i8 = b.y.m.t0(query, "isJson");
            int i9 = b.y.m.t0(query, "isFetch");
            int i10 = b.y.m.t0(query, "isNotify");
            int i11 = b.y.m.t0(query, "isSearch");
            int i12 = b.y.m.t0(query, "isShowInHome");
            int i13 = b.y.m.t0(query, "isVisitWebsite");
            ArrayList<DetailRecord> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                DetailRecord entry = new DetailRecord();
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
            query.close();
            acquire.d0();
        }
    }
}
