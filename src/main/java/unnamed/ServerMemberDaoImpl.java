/*
 * Implements the ServerMemberDao contract on Room for the server_member_tab table, reading role
 * rows from server_role. Suspend methods hand a Callable to CoroutinesRoom.execute. LiveData
 * methods register a Callable with the invalidation tracker, which re-runs it when the named
 * tables change. Paging methods wrap a LimitOffsetDataSource factory as a PagingSource. Every read
 * that returns members builds each UserBean from seventeen columns looked up by name. The
 * role-aware reads first collect the cursor's server_ids, fill per-server role lists through
 * loadRolesByServerIds, then rewind the cursor and pair each member with its server's list.
 */
package unnamed;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obdario.sj.bean.UserBean;
import com.obdario.sj.bean.UserBeanWithRole;
import com.obdario.sj.bean.role.ServerRoleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Holds one Room database and four reusable write helpers, all built once in the constructor. Read
 * methods instead create and bind a fresh RoomSQLiteQuery on each call and release it when they
 * are done.
 */
public final class ServerMemberDaoImpl implements ServerMemberDao {
    /**
     * Shared handle that every query, transaction and helper below runs against; the helpers are
     * bound to it at construction and cannot be moved to another database.
     */
    public final RoomDatabase __db;
    /**
     * Reused compiled statement that clears the whole table. A caller must acquire it and release
     * it in a finally block, so the next caller gets the same compiled statement back.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * Follows the same acquire and release rule, but this statement takes one bound server_id per
     * use.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByServer;
    /**
     * Its query is a DELETE keyed on uid and server_id, and deleteUsers is the only method here
     * that drives it.
     */
    public final EntityDeletionOrUpdateAdapter<UserBean> __updateAdapterOfUserBean;
    /**
     * Insert-or-replace adapter used by insertUser and insertUsers; it binds all seventeen
     * persisted fields of a UserBean.
     */
    public final EntityInsertionAdapter<UserBean> __upsertAdapterOfUserBean;

    /**
     * Creates each adapter and shared statement against the given database. Room compiles their
     * SQL when they are acquired, not here, so constructing the DAO runs no SQL.
     */
    public ServerMemberDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__upsertAdapterOfUserBean = new EntityInsertionAdapter<UserBean>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                // With INSERT OR REPLACE, a row that clashes with an existing one on a primary key
                // or unique constraint replaces that row instead of failing, so inserting a member
                // again acts as an update. The seventeen placeholders follow the column list in
                // order, and the bind indexes below must match it.
                return "INSERT OR REPLACE INTO `server_member_tab` (`show_name`,`ol_priority`,`seq`,`uid`,`server_id`,`icon`,`role_id`,`main_role_id`,`main_role_priority`,`nickname`,`pinyin`,`ol_status`,`creator`,`status`,`version_code`,`sw_id`,`user_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, UserBean userBean) {
                // Each nullable String field is checked first, so a null value binds SQL NULL and
                // never reaches bindString.
                if (userBean.getShow_name() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, userBean.getShow_name());
                }
                // Numeric fields bind directly with bindLong. Index 2 is ol_priority because it is
                // second in the column list.
                supportSQLiteStatement.bindLong(2, userBean.getOl_priority());
                if (userBean.getSeq() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, userBean.getSeq());
                }
                if (userBean.getUid() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, userBean.getUid());
                }
                if (userBean.getServer_id() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, userBean.getServer_id());
                }
                if (userBean.getIcon() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, userBean.getIcon());
                }
                if (userBean.getRole_id() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, userBean.getRole_id());
                }
                if (userBean.getMain_role_id() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, userBean.getMain_role_id());
                }
                supportSQLiteStatement.bindLong(9, userBean.getMain_role_priority());
                if (userBean.getNickname() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, userBean.getNickname());
                }
                if (userBean.getPinyin() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, userBean.getPinyin());
                }
                // Indexes 12, 13, 14, 16 and 17 carry the numeric fields ol_status, creator,
                // status, sw_id and user_type, again in column-list order.
                supportSQLiteStatement.bindLong(12, userBean.getOl_status());
                supportSQLiteStatement.bindLong(13, userBean.getCreator());
                supportSQLiteStatement.bindLong(14, userBean.getStatus());
                if (userBean.getVersion_code() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, userBean.getVersion_code());
                }
                supportSQLiteStatement.bindLong(16, userBean.getSw_id());
                supportSQLiteStatement.bindLong(17, userBean.getUser_type());
            }
        };
        this.__updateAdapterOfUserBean = new EntityDeletionOrUpdateAdapter<UserBean>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                // Only uid and server_id pick the row to delete, so the other fields of the passed
                // UserBean have no effect on what is removed.
                return "DELETE FROM `server_member_tab` WHERE `uid` = ? AND `server_id` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, UserBean userBean) {
                // Index 1 must be uid and index 2 server_id, matching the WHERE order. A null in
                // either binds NULL, and '= NULL' is never true in SQL, so such a bean deletes
                // nothing.
                if (userBean.getUid() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, userBean.getUid());
                }
                if (userBean.getServer_id() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, userBean.getServer_id());
                }
            }
        };
        this.__preparedStmtOfDeleteByServer = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // One placeholder for the server_id, which deleteByServerId binds after each
                // acquire.
                return "DELETE FROM server_member_tab WHERE server_id = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Has no placeholders, so deleteAll executes it right after acquiring it.
                return "DELETE FROM server_member_tab";
            }
        };
    }

    @Override
    public Object insertUsers(final List<? extends UserBean> list, Continuation<? super Unit> continuation) {
        // The true flag sends the work to Room's transaction executor. The explicit transaction
        // inside makes the whole batch commit together or not at all.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                ServerMemberDaoImpl.this.__db.beginTransaction();
                try {
                    // Each list element is bound into, and executed through, the one compiled
                    // INSERT OR REPLACE. An exception skips setTransactionSuccessful, and
                    // endTransaction then rolls back the rows already written.
                    ServerMemberDaoImpl.this.__upsertAdapterOfUserBean.insert(list);
                    ServerMemberDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Running in finally, this closes the transaction on every path; it commits
                    // only if setTransactionSuccessful was reached.
                    ServerMemberDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertUser(final UserBean userBean, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                ServerMemberDaoImpl.this.__db.beginTransaction();
                try {
                    ServerMemberDaoImpl.this.__upsertAdapterOfUserBean.insert(userBean);
                    ServerMemberDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ServerMemberDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteUsers(final List<? extends UserBean> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                ServerMemberDaoImpl.this.__db.beginTransaction();
                try {
                    // handleMultiple runs the DELETE once per bean. An empty list executes nothing
                    // but still commits an empty transaction.
                    ServerMemberDaoImpl.this.__updateAdapterOfUserBean.handleMultiple(list);
                    ServerMemberDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ServerMemberDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByServerId(final String str, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SupportSQLiteStatement acquire = ServerMemberDaoImpl.this.__preparedStmtOfDeleteByServer.acquire();
                // A null server_id binds NULL, which 'server_id = NULL' never matches, so nothing
                // is deleted.
                String str2 = str;
                if (str2 == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindString(1, str2);
                }
                ServerMemberDaoImpl.this.__db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    ServerMemberDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ServerMemberDaoImpl.this.__db.endTransaction();
                    // Release follows endTransaction and runs even on failure. If it were skipped,
                    // the shared statement would stay marked in use and later callers would each
                    // compile a new one.
                    ServerMemberDaoImpl.this.__preparedStmtOfDeleteByServer.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SupportSQLiteStatement acquire = ServerMemberDaoImpl.this.__preparedStmtOfDeleteAll.acquire();
                ServerMemberDaoImpl.this.__db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    ServerMemberDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ServerMemberDaoImpl.this.__db.endTransaction();
                    // Returns the shared statement even when the delete throws, matching the
                    // pattern in deleteByServerId.
                    ServerMemberDaoImpl.this.__preparedStmtOfDeleteAll.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object getUser(String str, String str2, Continuation<? super UserBean> continuation) {
        // The query object comes from Room's pool and is bound here on the calling thread, while
        // execution runs later on Room's executor. str binds server_id and str2 binds uid.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM server_member_tab WHERE server_id = ? AND uid = ?", 2);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        // false marks this as a plain read rather than transaction work. The cancellation signal
        // lets a cancelled coroutine abort the running query.
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<UserBean>() {
            @Override // java.util.concurrent.Callable
            public UserBean call() throws Exception {
                Cursor query = DBUtil.query(ServerMemberDaoImpl.this.__db, acquire, false, null);
                try {
                    // Column positions are resolved by name, so the mapping does not depend on the
                    // column order of SELECT *. A missing column throws instead of yielding a
                    // wrong value.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "show_name");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "ol_priority");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "seq");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "uid");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "server_id");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "icon");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "role_id");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "main_role_id");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "main_role_priority");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "nickname");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "pinyin");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "ol_status");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "creator");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "status");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "version_code");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "sw_id");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "user_type");
                    UserBean userBean = null;
                    // Only the first row is mapped and any further matches are ignored. An empty
                    // cursor leaves userBean null, and that null becomes the coroutine result.
                    if (query.moveToFirst()) {
                        // Constructor argument order is uid, server_id, icon, role_id,
                        // main_role_id, main_role_priority, nickname, pinyin, ol_status, creator,
                        // status, version_code, sw_id, user_type. Every String column goes through
                        // isNull, so SQL NULL becomes Java null.
                        UserBean userBean2 = new UserBean(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.getInt(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11), query.getInt(columnIndexOrThrow12), query.getInt(columnIndexOrThrow13), query.getInt(columnIndexOrThrow14), query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15), query.getLong(columnIndexOrThrow16), query.getInt(columnIndexOrThrow17));
                        // show_name, ol_priority and seq are not constructor parameters, so
                        // setters fill them after construction.
                        userBean2.setShow_name(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                        userBean2.setOl_priority(query.getInt(columnIndexOrThrow2));
                        userBean2.setSeq(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                        userBean = userBean2;
                    }
                    return userBean;
                } finally {
                    query.close();
                    // The query is released only after the cursor is closed, which returns it to
                    // Room's pool; it must not be touched after this.
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getUserWithRoles(String str, String str2, Continuation<? super UserBeanWithRole> continuation) {
        // nickname IS NOT NULL excludes members without a nickname, so such a member gives null
        // here even though getUser would find it. The ORDER BY only matters if several rows match,
        // because only the first is kept.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM server_member_tab WHERE server_id = ? AND uid = ? AND nickname IS NOT NULL ORDER BY creator, main_role_priority, ol_priority, pinyin", 2);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        return CoroutinesRoom.execute(this.__db, true, DBUtil.createCancellationSignal(), new Callable<UserBeanWithRole>() {
            @Override // java.util.concurrent.Callable
            public UserBeanWithRole call() throws Exception {
                UserBeanWithRole userBeanWithRole;
                UserBeanWithRole userBeanWithRole2;
                UserBeanWithRole userBeanWithRole3;
                UserBean userBean;
                ArrayList<ServerRoleItem> arrayList;
                // The transaction opens before the cursor query, so loadRolesByServerIds reads
                // inside the same transaction.
                ServerMemberDaoImpl.this.__db.beginTransaction();
                try {
                    Cursor query = DBUtil.query(ServerMemberDaoImpl.this.__db, acquire, true, null);
                    try {
                        int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "show_name");
                        int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "ol_priority");
                        int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "seq");
                        int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "uid");
                        int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "server_id");
                        int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "icon");
                        int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "role_id");
                        int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "main_role_id");
                        int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "main_role_priority");
                        int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "nickname");
                        int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "pinyin");
                        int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "ol_status");
                        int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "creator");
                        int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "status");
                        int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "version_code");
                        int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "sw_id");
                        int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "user_type");
                        // Keys are the distinct server_ids found in the cursor. Values start as
                        // empty lists, and loadRolesByServerIds appends to them.
                        ArrayMap<String, ArrayList<ServerRoleItem>> arrayMap = new ArrayMap<>();
                        // First pass over the rows registers each server_id once, and a repeated
                        // id keeps its existing list. For example, rows with server ids A, A, B
                        // produce two keys, A and B.
                        while (query.moveToNext()) {
                            String string = query.getString(columnIndexOrThrow5);
                            if (arrayMap.get(string) == null) {
                                arrayMap.put(string, new ArrayList<>());
                            }
                        }
                        // Moves the cursor back to before the first row. Without this the first
                        // pass would leave it past the end and the second pass would read nothing.
                        query.moveToPosition(-1);
                        // Fills the lists in place. Afterwards each key's list holds every
                        // server_role row with that server_id.
                        ServerMemberDaoImpl.this.loadRolesByServerIds(arrayMap);
                        // The second pass maps only the first row. If there is no row at all, the
                        // whole result is null rather than an empty wrapper.
                        if (query.moveToFirst()) {
                            // A UserBean is built only if at least one of the seventeen columns is
                            // non-null. When all are NULL, the wrapper is still created, holding a
                            // null user.
                            if (!query.isNull(columnIndexOrThrow) || !query.isNull(columnIndexOrThrow2) || !query.isNull(columnIndexOrThrow3) || !query.isNull(columnIndexOrThrow4) || !query.isNull(columnIndexOrThrow5) || !query.isNull(columnIndexOrThrow6) || !query.isNull(columnIndexOrThrow7) || !query.isNull(columnIndexOrThrow8) || !query.isNull(columnIndexOrThrow9) || !query.isNull(columnIndexOrThrow10) || !query.isNull(columnIndexOrThrow11) || !query.isNull(columnIndexOrThrow12) || !query.isNull(columnIndexOrThrow13) || !query.isNull(columnIndexOrThrow14) || !query.isNull(columnIndexOrThrow15) || !query.isNull(columnIndexOrThrow16) || !query.isNull(columnIndexOrThrow17)) {
                                userBean = new UserBean(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.getInt(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11), query.getInt(columnIndexOrThrow12), query.getInt(columnIndexOrThrow13), query.getInt(columnIndexOrThrow14), query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15), query.getLong(columnIndexOrThrow16), query.getInt(columnIndexOrThrow17));
                                userBean.setShow_name(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                                userBean.setOl_priority(query.getInt(columnIndexOrThrow2));
                                userBean.setSeq(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                            } else {
                                userBean = null;
                            }
                            // Roles are looked up by this row's server_id. A missing entry falls
                            // back to an empty list, so the wrapper never holds a null list.
                            ArrayList<ServerRoleItem> arrayList2 = arrayMap.get(query.getString(columnIndexOrThrow5));
                            if (arrayList2 == null) {
                                arrayList = new ArrayList<>();
                            } else {
                                arrayList = arrayList2;
                            }
                            userBeanWithRole3 = new UserBeanWithRole(userBean, arrayList);
                        } else {
                            userBeanWithRole3 = null;
                        }
                        userBeanWithRole2 = userBeanWithRole3;
                        // The transaction is marked successful only after the result is built. Any
                        // earlier exception makes endTransaction roll back, which for this
                        // read-only work just ends it.
                        ServerMemberDaoImpl.this.__db.setTransactionSuccessful();
                        userBeanWithRole = userBeanWithRole2;
                        return userBeanWithRole;
                    } finally {
                        query.close();
                        acquire.release();
                    }
                } finally {
                    ServerMemberDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getOnlineUids(String str, Continuation<? super List<String>> continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT uid FROM server_member_tab WHERE server_id = ? AND ol_priority = 0 AND nickname IS NOT NULL", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<String>>() {
            @Override // java.util.concurrent.Callable
            public List<String> call() throws Exception {
                Cursor query = DBUtil.query(ServerMemberDaoImpl.this.__db, acquire, false, null);
                try {
                    // getCount sizes the list to the result up front, so the list never needs to
                    // grow while reading.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // Column 0 is the only selected column, uid. A NULL uid is kept as a null
                        // element rather than skipped.
                        arrayList.add(query.isNull(0) ? null : query.getString(0));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getDistinctOnlineUids(List<String> list, Continuation<? super List<String>> continuation) {
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("SELECT DISTINCT uid FROM server_member_tab WHERE ol_priority = 0 AND uid IN (");
        int size = list.size();
        // Appends one '?' per list element. For three uids the SQL ends with 'uid IN (?,?,?)' and
        // the query declares three arguments.
        StringUtil.appendPlaceholders(newStringBuilder, size);
        newStringBuilder.append(")");
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(newStringBuilder.toString(), size + 0);
        // Bind indexes start at 1 and follow the list's iteration order. A null element binds
        // NULL, which matches no uid.
        int i = 1;
        for (String str : list) {
            if (str == null) {
                acquire.bindNull(i);
            } else {
                acquire.bindString(i, str);
            }
            i++;
        }
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<String>>() {
            @Override // java.util.concurrent.Callable
            public List<String> call() throws Exception {
                Cursor query = DBUtil.query(ServerMemberDaoImpl.this.__db, acquire, false, null);
                try {
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(query.isNull(0) ? null : query.getString(0));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public LiveData<Integer> observeOnlineCount(String str) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM server_member_tab WHERE server_id = ? AND ol_priority = 0 AND nickname IS NOT NULL", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // false means the callable does not run inside a transaction. The table array tells the
        // tracker which writes trigger a re-query.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"server_member_tab"}, false, new Callable<Integer>() {
            @Override
            public void finalize() {
                acquire.release();
            }

            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                Cursor query = DBUtil.query(ServerMemberDaoImpl.this.__db, acquire, false, null);
                try {
                    // COUNT(*) without GROUP BY returns exactly one row even when nothing matches,
                    // with the value 0. Observers of an empty server therefore see 0 rather than
                    // null.
                    if (query.moveToFirst() && !query.isNull(0)) {
                        return Integer.valueOf(query.getInt(0));
                    }
                    return null;
                } finally {
                    query.close();
                }
            }
        });
    }

    @Override
    public LiveData<List<ServerRoleItem>> observeRolesOfUser(String str, String str2) {
        // A role matches when its role_id occurs anywhere inside the member's role_id text,
        // through LIKE with '%' on both sides, and both rows share the server_id. A NULL on either
        // side yields no match. Results are ordered by role priority.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT r.* FROM server_member_tab u INNER JOIN server_role r ON u.server_id=r.server_id AND u.role_id LIKE '%'||r.role_id||'%' WHERE u.server_id=? AND u.uid=? ORDER BY r.priority", 2);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"server_member_tab", "server_role"}, false, new Callable<List<ServerRoleItem>>() {
            @Override
            public void finalize() {
                acquire.release();
            }

            @Override // java.util.concurrent.Callable
            public List<ServerRoleItem> call() throws Exception {
                Cursor query = DBUtil.query(ServerMemberDaoImpl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "server_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "role_id");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "role_title");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "role_color");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "priority");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "user_num");
                    // Role columns are looked up by name on r.*; priority and user_num are read as
                    // ints.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // ServerRoleItem takes server_id, role_id, role_title, role_color,
                        // priority and user_num in that order. The same order is used in
                        // loadRolesByServerIds.
                        arrayList.add(new ServerRoleItem(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.getInt(columnIndexOrThrow5), query.getInt(columnIndexOrThrow6)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

    @Override
    public LiveData<Integer> observeNicknameCount(String str) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM server_member_tab WHERE server_id = ? AND nickname IS NOT NULL", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"server_member_tab"}, false, new Callable<Integer>() {
            @Override
            public void finalize() {
                acquire.release();
            }

            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                Cursor query = DBUtil.query(ServerMemberDaoImpl.this.__db, acquire, false, null);
                try {
                    if (query.moveToFirst() && !query.isNull(0)) {
                        return Integer.valueOf(query.getInt(0));
                    }
                    return null;
                } finally {
                    query.close();
                }
            }
        });
    }

    @Override
    public LiveData<UserBean> observeUser(String str, String str2) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM server_member_tab WHERE server_id = ? AND uid = ?", 2);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"server_member_tab"}, false, new Callable<UserBean>() {
            @Override
            public void finalize() {
                acquire.release();
            }

            @Override // java.util.concurrent.Callable
            public UserBean call() throws Exception {
                Cursor query = DBUtil.query(ServerMemberDaoImpl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "show_name");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "ol_priority");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "seq");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "uid");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "server_id");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "icon");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "role_id");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "main_role_id");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "main_role_priority");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "nickname");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "pinyin");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "ol_status");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "creator");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "status");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "version_code");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "sw_id");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "user_type");
                    UserBean userBean = null;
                    // The same seventeen-column mapping appears in every method here that returns
                    // a UserBean, so a change to the table's columns has to be applied to each
                    // copy.
                    if (query.moveToFirst()) {
                        UserBean userBean2 = new UserBean(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.getInt(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11), query.getInt(columnIndexOrThrow12), query.getInt(columnIndexOrThrow13), query.getInt(columnIndexOrThrow14), query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15), query.getLong(columnIndexOrThrow16), query.getInt(columnIndexOrThrow17));
                        userBean2.setShow_name(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                        userBean2.setOl_priority(query.getInt(columnIndexOrThrow2));
                        userBean2.setSeq(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                        userBean = userBean2;
                    }
                    return userBean;
                } finally {
                    query.close();
                }
            }
        });
    }

    @Override
    public Object searchUsers(String str, String str2, int i, Continuation<? super List<? extends UserBean>> continuation) {
        // The pattern is bound exactly as given, so the caller supplies any '%' wildcards. For
        // example, 'li%' matches text starting with li, while 'li' matches only that exact text;
        // LIKE compares ASCII letters case-insensitively.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM server_member_tab WHERE server_id = ? AND (show_name LIKE ? OR nickname LIKE ? OR pinyin LIKE ?) AND nickname IS NOT NULL ORDER BY pinyin LIMIT ?", 5);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // str2 is bound three times, once for each LIKE placeholder at indexes 2, 3 and 4.
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        if (str2 == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, str2);
        }
        if (str2 == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, str2);
        }
        // The limit binds as a long at index 5. In SQLite a negative LIMIT means no upper bound,
        // and 0 returns no rows.
        acquire.bindLong(5, i);
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<? extends UserBean>>() {
            @Override // java.util.concurrent.Callable
            public List<? extends UserBean> call() throws Exception {
                Cursor query = DBUtil.query(ServerMemberDaoImpl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "show_name");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "ol_priority");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "seq");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "uid");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "server_id");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "icon");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "role_id");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "main_role_id");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "main_role_priority");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "nickname");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "pinyin");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "ol_status");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "creator");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "status");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "version_code");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "sw_id");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "user_type");
                    // Rows are added in pinyin order as the cursor yields them, with at most the
                    // bound limit of entries.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        UserBean userBean = new UserBean(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.getInt(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11), query.getInt(columnIndexOrThrow12), query.getInt(columnIndexOrThrow13), query.getInt(columnIndexOrThrow14), query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15), query.getLong(columnIndexOrThrow16), query.getInt(columnIndexOrThrow17));
                        userBean.setShow_name(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                        userBean.setOl_priority(query.getInt(columnIndexOrThrow2));
                        userBean.setSeq(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                        arrayList.add(userBean);
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getUsersByUids(List<String> list, Continuation<? super List<? extends UserBean>> continuation) {
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("SELECT * FROM server_member_tab WHERE uid IN (");
        int size = list.size();
        StringUtil.appendPlaceholders(newStringBuilder, size);
        // Sorted by version_code descending. Rows with a NULL version_code come last, because
        // SQLite orders NULL below every other value.
        newStringBuilder.append(") ORDER BY version_code DESC");
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(newStringBuilder.toString(), size + 0);
        // The declared argument count equals the list size, and elements bind from index 1 in
        // iteration order.
        int i = 1;
        for (String str : list) {
            if (str == null) {
                acquire.bindNull(i);
            } else {
                acquire.bindString(i, str);
            }
            i++;
        }
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<? extends UserBean>>() {
            @Override // java.util.concurrent.Callable
            public List<? extends UserBean> call() throws Exception {
                Cursor query = DBUtil.query(ServerMemberDaoImpl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "show_name");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "ol_priority");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "seq");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "uid");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "server_id");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "icon");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "role_id");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "main_role_id");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "main_role_priority");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "nickname");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "pinyin");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "ol_status");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "creator");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "status");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "version_code");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "sw_id");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "user_type");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        UserBean userBean = new UserBean(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.getInt(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11), query.getInt(columnIndexOrThrow12), query.getInt(columnIndexOrThrow13), query.getInt(columnIndexOrThrow14), query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15), query.getLong(columnIndexOrThrow16), query.getInt(columnIndexOrThrow17));
                        userBean.setShow_name(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                        userBean.setOl_priority(query.getInt(columnIndexOrThrow2));
                        userBean.setSeq(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                        arrayList.add(userBean);
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getUserByUid(String str, Continuation<? super UserBean> continuation) {
        // limit 1 has no ORDER BY here, so when the uid exists in several servers the query does
        // not fix which row comes back.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM server_member_tab WHERE uid = ? limit 1", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<UserBean>() {
            @Override // java.util.concurrent.Callable
            public UserBean call() throws Exception {
                Cursor query = DBUtil.query(ServerMemberDaoImpl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "show_name");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "ol_priority");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "seq");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "uid");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "server_id");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "icon");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "role_id");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "main_role_id");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "main_role_priority");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "nickname");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "pinyin");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "ol_status");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "creator");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "status");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "version_code");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "sw_id");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "user_type");
                    UserBean userBean = null;
                    if (query.moveToFirst()) {
                        UserBean userBean2 = new UserBean(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.getInt(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11), query.getInt(columnIndexOrThrow12), query.getInt(columnIndexOrThrow13), query.getInt(columnIndexOrThrow14), query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15), query.getLong(columnIndexOrThrow16), query.getInt(columnIndexOrThrow17));
                        userBean2.setShow_name(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                        userBean2.setOl_priority(query.getInt(columnIndexOrThrow2));
                        userBean2.setSeq(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                        userBean = userBean2;
                    }
                    return userBean;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public PagingSource<Integer, UserBean> getPagedUsers(String str) {
        // The LEFT JOIN keeps members whose main_role_id has no server_role row, and COALESCE
        // gives them 9999, placing them after any role with a lower priority. Only a.* is
        // selected, so no role column reaches the mapping.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT a.* FROM server_member_tab a LEFT JOIN server_role b ON a.main_role_id = b.role_id AND a.server_id = b.server_id  WHERE a.server_id = ? ORDER BY creator DESC, COALESCE(b.priority, 9999), a.ol_priority, a.pinyin", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // asPagingSourceFactory().invoke() turns the DataSource.Factory into a PagingSource. Each
        // LimitOffsetDataSource it creates runs the bound query with LIMIT and OFFSET per page and
        // is invalidated by writes to either listed table.
        return new DataSource.Factory<Integer, UserBean>() {
            @Override // androidx.paging.DataSource.Factory
            public LimitOffsetDataSource<UserBean> create() {
                // The first false keeps page reads outside a transaction. The trailing table names
                // are the ones whose changes invalidate this source.
                return new LimitOffsetDataSource<UserBean>(ServerMemberDaoImpl.this.__db, acquire, false, false, "server_member_tab", "server_role") {
                    @Override // androidx.room.paging.LimitOffsetDataSource
                    public List<UserBean> convertRows(Cursor cursor) {
                        int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "show_name");
                        int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "ol_priority");
                        int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "seq");
                        int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
                        int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
                        int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
                        int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "role_id");
                        int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "main_role_id");
                        int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "main_role_priority");
                        int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "nickname");
                        int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "pinyin");
                        int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "ol_status");
                        int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "creator");
                        int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                        int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "version_code");
                        int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "sw_id");
                        int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "user_type");
                        ArrayList arrayList = new ArrayList(cursor.getCount());
                        while (cursor.moveToNext()) {
                            UserBean userBean = new UserBean(cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4), cursor.isNull(columnIndexOrThrow5) ? null : cursor.getString(columnIndexOrThrow5), cursor.isNull(columnIndexOrThrow6) ? null : cursor.getString(columnIndexOrThrow6), cursor.isNull(columnIndexOrThrow7) ? null : cursor.getString(columnIndexOrThrow7), cursor.isNull(columnIndexOrThrow8) ? null : cursor.getString(columnIndexOrThrow8), cursor.getInt(columnIndexOrThrow9), cursor.isNull(columnIndexOrThrow10) ? null : cursor.getString(columnIndexOrThrow10), cursor.isNull(columnIndexOrThrow11) ? null : cursor.getString(columnIndexOrThrow11), cursor.getInt(columnIndexOrThrow12), cursor.getInt(columnIndexOrThrow13), cursor.getInt(columnIndexOrThrow14), cursor.isNull(columnIndexOrThrow15) ? null : cursor.getString(columnIndexOrThrow15), cursor.getLong(columnIndexOrThrow16), cursor.getInt(columnIndexOrThrow17));
                            userBean.setShow_name(cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow));
                            userBean.setOl_priority(cursor.getInt(columnIndexOrThrow2));
                            userBean.setSeq(cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3));
                            arrayList.add(userBean);
                        }
                        return arrayList;
                    }
                };
            }
        }.asPagingSourceFactory().invoke();
    }

    @Override
    public PagingSource<Integer, UserBeanWithRole> getPagedUsersWithRoles(String str, String str2) {
        // Ordered by main_role_priority, ol_priority, pinyin. Unlike searchUsers, this keeps rows
        // with a NULL nickname as long as show_name matches. The pattern binds twice, at indexes 2
        // and 3, with no wildcards added.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM server_member_tab WHERE server_id = ? AND (show_name LIKE ? OR nickname LIKE?)  ORDER BY main_role_priority, ol_priority, pinyin", 3);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        if (str2 == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, str2);
        }
        return new DataSource.Factory<Integer, UserBeanWithRole>() {
            @Override // androidx.paging.DataSource.Factory
            public LimitOffsetDataSource<UserBeanWithRole> create() {
                // true makes each page load run inside a transaction. The member page and the role
                // lookup in convertRows therefore come from the same state.
                return new LimitOffsetDataSource<UserBeanWithRole>(ServerMemberDaoImpl.this.__db, acquire, true, false, "server_role", "server_member_tab") {
                    @Override // androidx.room.paging.LimitOffsetDataSource
                    public List<UserBeanWithRole> convertRows(Cursor cursor) {
                        int i;
                        UserBean userBean;
                        int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "show_name");
                        int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "ol_priority");
                        int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "seq");
                        int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
                        int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
                        int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
                        int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "role_id");
                        int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "main_role_id");
                        int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "main_role_priority");
                        int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "nickname");
                        int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "pinyin");
                        int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "ol_status");
                        int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "creator");
                        int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                        int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "version_code");
                        int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "sw_id");
                        int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "user_type");
                        // Roles are loaded per page: only the server_ids present in this page are
                        // collected, and one loadRolesByServerIds call then fills them.
                        ArrayMap<String, ArrayList<ServerRoleItem>> arrayMap = new ArrayMap<>();
                        while (cursor.moveToNext()) {
                            String string = cursor.getString(columnIndexOrThrow5);
                            if (arrayMap.get(string) == null) {
                                arrayMap.put(string, new ArrayList<>());
                            }
                        }
                        // Rewinds so the mapping loop below visits every page row again, starting
                        // from the first.
                        cursor.moveToPosition(-1);
                        ServerMemberDaoImpl.this.loadRolesByServerIds(arrayMap);
                        // Sized to the page, with one UserBeanWithRole per row in cursor order.
                        ArrayList arrayList = new ArrayList(cursor.getCount());
                        while (cursor.moveToNext()) {
                            // Uses the same all-columns-NULL check as getUserWithRoles. A row
                            // whose columns are all NULL still produces a wrapper, with a null
                            // user, instead of being dropped.
                            if (!cursor.isNull(columnIndexOrThrow) || !cursor.isNull(columnIndexOrThrow2) || !cursor.isNull(columnIndexOrThrow3) || !cursor.isNull(columnIndexOrThrow4) || !cursor.isNull(columnIndexOrThrow5) || !cursor.isNull(columnIndexOrThrow6) || !cursor.isNull(columnIndexOrThrow7) || !cursor.isNull(columnIndexOrThrow8) || !cursor.isNull(columnIndexOrThrow9) || !cursor.isNull(columnIndexOrThrow10) || !cursor.isNull(columnIndexOrThrow11) || !cursor.isNull(columnIndexOrThrow12) || !cursor.isNull(columnIndexOrThrow13) || !cursor.isNull(columnIndexOrThrow14) || !cursor.isNull(columnIndexOrThrow15) || !cursor.isNull(columnIndexOrThrow16) || !cursor.isNull(columnIndexOrThrow17)) {
                                // i only carries the sw_id column index through both branches. It
                                // is written back at the end of the loop, so the index is the same
                                // for every row.
                                i = columnIndexOrThrow16;
                                UserBean userBean2 = new UserBean(cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4), cursor.isNull(columnIndexOrThrow5) ? null : cursor.getString(columnIndexOrThrow5), cursor.isNull(columnIndexOrThrow6) ? null : cursor.getString(columnIndexOrThrow6), cursor.isNull(columnIndexOrThrow7) ? null : cursor.getString(columnIndexOrThrow7), cursor.isNull(columnIndexOrThrow8) ? null : cursor.getString(columnIndexOrThrow8), cursor.getInt(columnIndexOrThrow9), cursor.isNull(columnIndexOrThrow10) ? null : cursor.getString(columnIndexOrThrow10), cursor.isNull(columnIndexOrThrow11) ? null : cursor.getString(columnIndexOrThrow11), cursor.getInt(columnIndexOrThrow12), cursor.getInt(columnIndexOrThrow13), cursor.getInt(columnIndexOrThrow14), cursor.isNull(columnIndexOrThrow15) ? null : cursor.getString(columnIndexOrThrow15), cursor.getLong(i), cursor.getInt(columnIndexOrThrow17));
                                userBean2.setShow_name(cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow));
                                userBean2.setOl_priority(cursor.getInt(columnIndexOrThrow2));
                                userBean2.setSeq(cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3));
                                userBean = userBean2;
                            } else {
                                i = columnIndexOrThrow16;
                                userBean = null;
                            }
                            // Members of the same server share one role list instance taken from
                            // arrayMap. A server_id absent from the map gets its own empty list.
                            ArrayList<ServerRoleItem> arrayList2 = arrayMap.get(cursor.getString(columnIndexOrThrow5));
                            if (arrayList2 == null) {
                                arrayList2 = new ArrayList<>();
                            }
                            arrayList.add(new UserBeanWithRole(userBean, arrayList2));
                            columnIndexOrThrow16 = i;
                        }
                        return arrayList;
                    }
                };
            }
        }.asPagingSourceFactory().invoke();
    }

    @Override
    public Object getUsersWithEmptyPinyin(Continuation<? super List<? extends UserBean>> continuation) {
        // Takes no arguments, so the acquired query is executed without any binding.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM server_member_tab WHERE pinyin IS NULL OR pinyin = ''", 0);
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<? extends UserBean>>() {
            @Override // java.util.concurrent.Callable
            public List<? extends UserBean> call() throws Exception {
                Cursor query = DBUtil.query(ServerMemberDaoImpl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "show_name");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "ol_priority");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "seq");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "uid");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "server_id");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "icon");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "role_id");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "main_role_id");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "main_role_priority");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "nickname");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "pinyin");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "ol_status");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "creator");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "status");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "version_code");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "sw_id");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "user_type");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        UserBean userBean = new UserBean(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.getInt(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11), query.getInt(columnIndexOrThrow12), query.getInt(columnIndexOrThrow13), query.getInt(columnIndexOrThrow14), query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15), query.getLong(columnIndexOrThrow16), query.getInt(columnIndexOrThrow17));
                        userBean.setShow_name(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                        userBean.setOl_priority(query.getInt(columnIndexOrThrow2));
                        userBean.setSeq(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                        arrayList.add(userBean);
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getUidsByRole(String str, String str2, Continuation<? super List<String>> continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT uid FROM server_member_tab WHERE server_id = ? AND role_id LIKE ?", 2);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<String>>() {
            @Override // java.util.concurrent.Callable
            public List<String> call() throws Exception {
                Cursor query = DBUtil.query(ServerMemberDaoImpl.this.__db, acquire, false, null);
                try {
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(query.isNull(0) ? null : query.getString(0));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateOnlineStatus(final String str, final List<String> list, final int i, final int i2, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                StringBuilder newStringBuilder = StringUtil.newStringBuilder();
                newStringBuilder.append("UPDATE server_member_tab SET ol_status = ");
                newStringBuilder.append("?");
                newStringBuilder.append(", ol_priority = ");
                newStringBuilder.append("?");
                newStringBuilder.append(" WHERE server_id = ");
                newStringBuilder.append("?");
                newStringBuilder.append(" AND uid IN (");
                // For two uids the tail becomes 'uid IN (?,?)'. The first three placeholders are
                // taken by ol_status, ol_priority and server_id.
                StringUtil.appendPlaceholders(newStringBuilder, list.size());
                newStringBuilder.append(")");
                SupportSQLiteStatement compileStatement = ServerMemberDaoImpl.this.__db.compileStatement(newStringBuilder.toString());
                compileStatement.bindLong(1, i);
                compileStatement.bindLong(2, i2);
                String str2 = str;
                if (str2 == null) {
                    compileStatement.bindNull(3);
                } else {
                    compileStatement.bindString(3, str2);
                }
                // The uids therefore start at index 4; for example [a, b] binds to indexes 4 and
                // 5. A null uid binds NULL and matches no row.
                int i3 = 4;
                for (String str3 : list) {
                    if (str3 == null) {
                        compileStatement.bindNull(i3);
                    } else {
                        compileStatement.bindString(i3, str3);
                    }
                    i3++;
                }
                // The transaction opens only after binding, so it covers just the single UPDATE,
                // and a failure rolls that statement back.
                ServerMemberDaoImpl.this.__db.beginTransaction();
                try {
                    compileStatement.executeUpdateDelete();
                    ServerMemberDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ServerMemberDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateOnlineStatusInTransaction(final String str, final List<String> list, final int i, final int i2, Continuation<? super Unit> continuation) {
        return RoomDatabaseKt.withTransaction(this.__db, new Function1<Continuation<? super Unit>, Object>() {
            @Override // kotlin.jvm.functions.Function1
            public Object invoke(Continuation<? super Unit> continuation2) {
                // Calls ServerMemberDao.DefaultImpls with this DAO as the receiver. It passes the
                // transaction-scoped continuation, so suspend calls in that body stay inside the
                // transaction.
                return ServerMemberDao.DefaultImpls.updateOnlineStatus(ServerMemberDaoImpl.this, str, list, i, i2, continuation2);
            }
        }, continuation);
    }

    @Override
    public Object deleteAllInTransaction(Continuation<? super Unit> continuation) {
        return RoomDatabaseKt.withTransaction(this.__db, new Function1<Continuation<? super Unit>, Object>() {
            @Override // kotlin.jvm.functions.Function1
            public Object invoke(Continuation<? super Unit> continuation2) {
                return ServerMemberDao.DefaultImpls.deleteAll(ServerMemberDaoImpl.this, continuation2);
            }
        }, continuation);
    }

    /**
     * The empty list tells Room that no type converters are needed for this DAO.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Fills the caller's map in place: for each server_id key, it appends every server_role row
     * with that server_id to the key's list. Nothing is returned, so callers read the results from
     * the same map. An empty map returns at once without querying.
     */
    public final void loadRolesByServerIds(ArrayMap<String, ArrayList<ServerRoleItem>> arrayMap) {
        Set<String> keySet = arrayMap.keySet();
        if (!keySet.isEmpty()) {
            // Above 999 keys, the map is split into sub-maps and the method recurses on each.
            // Every sub-map holds at most 999 keys, so each recursive call takes the query branch.
            if (arrayMap.size() > 999) {
                // Large key sets are handled in chunks of 999 keys
                ArrayMap<String, ArrayList<ServerRoleItem>> arrayMap2 = new ArrayMap<>(999);
                int size = arrayMap.size();
                int i = 0;
                int i2 = 0;
                while (true) {
                    if (i < size) {
                        // Sub-maps share the original ArrayList values, so roles added during a
                        // recursive call land in the caller's lists. For example, 2,500 keys
                        // produce calls with 999, 999 and 502 keys.
                        arrayMap2.put(arrayMap.keyAt(i), arrayMap.valueAt(i));
                        i2++;
                        if (i2 == 999) {
                            // After each full chunk is loaded a fresh sub-map starts, so keys
                            // already handled are not queried again.
                            loadRolesByServerIds(arrayMap2);
                            arrayMap2 = new ArrayMap<>(999);
                            i2 = 0;
                        }
                        i++;
                    } else if (i2 > 0) {
                        loadRolesByServerIds(arrayMap2);
                        return;
                    } else {
                        return;
                    }
                }
            } else {
                // The explicit column list selects exactly the six fields ServerRoleItem needs,
                // and IN gets one placeholder per key.
                StringBuilder newStringBuilder = StringUtil.newStringBuilder();
                newStringBuilder.append("SELECT `server_id`,`role_id`,`role_title`,`role_color`,`priority`,`user_num` FROM `server_role` WHERE `server_id` IN (");
                int size2 = keySet.size();
                StringUtil.appendPlaceholders(newStringBuilder, size2);
                newStringBuilder.append(")");
                RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(newStringBuilder.toString(), size2 + 0);
                Iterator<String> it = keySet.iterator();
                int i3 = 1;
                while (it.hasNext()) {
                    String next = it.next();
                    // A null key binds NULL, which IN never matches. A member row with a NULL
                    // server_id therefore ends up with an empty role list.
                    if (next == null) {
                        acquire.bindNull(i3);
                    } else {
                        acquire.bindString(i3, next);
                    }
                    i3++;
                }
                // Runs on the calling thread without opening a transaction of its own; both
                // callers shown already hold one when they call this.
                Cursor query = DBUtil.query(this.__db, acquire, false, null);
                try {
                    // getColumnIndex returns -1 instead of throwing when server_id is absent, and
                    // in that case every list is left empty.
                    int columnIndex = CursorUtil.getColumnIndex(query, "server_id");
                    if (columnIndex != -1) {
                        int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "server_id");
                        int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "role_id");
                        int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "role_title");
                        int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "role_color");
                        int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "priority");
                        int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "user_num");
                        while (query.moveToNext()) {
                            // Each role row goes to the list of its own server_id, and a row whose
                            // server_id is not a key is skipped.
                            ArrayList<ServerRoleItem> arrayList = arrayMap.get(query.getString(columnIndex));
                            if (arrayList != null) {
                                arrayList.add(new ServerRoleItem(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.getInt(columnIndexOrThrow5), query.getInt(columnIndexOrThrow6)));
                            }
                        }
                    }
                } finally {
                    query.close();
                }
            }
        }
    }
}
