/*
 * Reads and writes rows of the channel_group table in a Room database and joins each group to its
 * rows in the channel table. The writes (insertAll, deleteByServerId, deleteAll, updateFold) are
 * suspending calls run through CoroutinesRoom, each in its own transaction. They use statements
 * built in the constructor and reused on every call. The two relation reads, one as a Flow and one
 * as a suspending call, follow the same path: query the groups for a server, collect their
 * channel_group_id values as map keys, fill that map from the channel table with
 * __fetchRelationshipChannelAsChannelBean, then pair each group row with its list.
 * getGroupsByServerId is a blocking read of the group rows alone, with no channels attached.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obdario.sj.bean.server.ChannelBean;
import com.obdario.sj.bean.server.ChannelGroupBean;
import com.obdario.sj.bean.server.ChannelGroupWithChannelList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Every statement and query here is bound to the RoomDatabase given to the constructor. The shared
 * statements are reused across calls on this instance, so each one must be acquired and released
 * in pairs.
 */
public final class ChannelGroupDaoImpl implements ChannelGroupDao {
  /**
   * Database that runs every query here and owns the transactions opened by the write methods and
   * the relation reads.
   */
  public final RoomDatabase __db;

  /**
   * Writes ChannelGroupBean rows with INSERT OR REPLACE. Used only by insertAll, which wraps the
   * whole batch in one transaction.
   */
  public final EntityInsertionAdapter<ChannelGroupBean> __insertionAdapterOfChannelGroupBean;

  /**
   * Compiled once and shared; deleteByServerId binds the server id into its single placeholder
   * before each use.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByServerId;

  /**
   * Shared statement with no placeholders; deleteAll runs it as is.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared statement for updateFold, which binds three placeholders before each use.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateFold;

  /**
   * Only builds the adapter and statement objects; no SQL runs until a method acquires one of
   * them.
   */
  public ChannelGroupDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannelGroupBean = new EntityInsertionAdapter<ChannelGroupBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on a unique or primary key
        // constraint replaces it instead of failing the insert. This lets insertAll refresh groups
        // that are already stored.
        return "INSERT OR REPLACE INTO `channel_group` (`server_id`,`channel_group_id`,`title`,`npt`,`join_role`,`msg_role`,`msg_span`,`isFold`,`position`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelGroupBean value) {
        if (value.getServer_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getServer_id());
        }
        if (value.getChannel_group_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChannel_group_id());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getNpt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNpt());
        }
        if (value.getJoin_role() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getJoin_role());
        }
        if (value.getMsg_role() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMsg_role());
        }
        if (value.getMsg_span() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getMsg_span());
        }
        // isFold is stored as an integer, true as 1 and false as 0; the readers below turn it back
        // with != 0.
        final int _tmp = value.isFold() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        // position is a primitive int, so it is bound on every insert and is never NULL.
        stmt.bindLong(9, value.getPosition());
      }
    };
    new EntityDeletionOrUpdateAdapter<ChannelGroupBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `channel_group` WHERE `server_id` = ? AND `channel_group_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelGroupBean value) {
        if (value.getServer_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getServer_id());
        }
        if (value.getChannel_group_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChannel_group_id());
        }
      }
    };
    // Used by deleteByServerId. The single placeholder takes the server id.
    this.__preparedStmtOfDeleteByServerId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM channel_group WHERE server_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM channel_group";
        return _query;
      }
    };
    // The placeholder order is isFold, channel_group_id, server_id, and updateFold must bind in
    // that order.
    this.__preparedStmtOfUpdateFold = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE channel_group SET isFold = ? WHERE channel_group_id = ? AND server_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Flow<List<ChannelGroupWithChannelList>> getGroupsWithChannels(String serverId) {
    final String _sql = "SELECT * FROM channel_group WHERE server_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null serverId binds NULL. Because server_id=NULL is never true in SQL, the flow then emits
    // empty lists.
    if (serverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverId);
    }
    // The true flag runs the callable in a transaction. The listed tables are the ones whose
    // changes trigger a rerun, so a change to a channel row alone also refreshes the groups'
    // channel lists.
    return CoroutinesRoom.createFlow(__db, true, new String[]{"channel","channel_group"}, new Callable<List<ChannelGroupWithChannelList>>() {
        @Override
        public List<ChannelGroupWithChannelList> call() throws Exception {
          // The group query and the channel query in __fetchRelationshipChannelAsChannelBean both
          // run inside this transaction, so they read the two tables in one consistent state.
          __db.beginTransaction();
          try {
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
              final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
              final int _cursorIndexOfChannelGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_group_id");
              final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
              final int _cursorIndexOfNpt = CursorUtil.getColumnIndexOrThrow(_cursor, "npt");
              final int _cursorIndexOfJoinRole = CursorUtil.getColumnIndexOrThrow(_cursor, "join_role");
              final int _cursorIndexOfMsgRole = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_role");
              final int _cursorIndexOfMsgSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_span");
              final int _cursorIndexOfFold = CursorUtil.getColumnIndexOrThrow(_cursor, "isFold");
              final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
              // Keys are channel_group_id values. Each value list starts empty and is filled with
              // that group's channels before the second pass reads it.
              final ArrayMap<String, ArrayList<ChannelBean>> _collectionChannel = new ArrayMap<String, ArrayList<ChannelBean>>();
              // First pass over the cursor: one empty list per distinct non-null group id. Two
              // group rows with the same id share a single list, so both result items later point
              // to the same list object.
              while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_cursorIndexOfChannelGroupId)) {
                  final String _tmpKey = _cursor.getString(_cursorIndexOfChannelGroupId);
                  ArrayList<ChannelBean> _tmpChannelCollection = _collectionChannel.get(_tmpKey);
                  if (_tmpChannelCollection == null) {
                    _tmpChannelCollection = new ArrayList<ChannelBean>();
                    _collectionChannel.put(_tmpKey, _tmpChannelCollection);
                  }
                }
              }
              // Rewinds to before the first row, so the second moveToNext loop visits every row
              // again from the start.
              _cursor.moveToPosition(-1);
              // Fills the lists in place. The map still holds the same list objects, so the
              // lookups in the second pass return the filled lists.
              __fetchRelationshipChannelAsChannelBean(_collectionChannel);
              // Pre-sized to the row count because every row produces exactly one result item.
              final List<ChannelGroupWithChannelList> _result = new ArrayList<ChannelGroupWithChannelList>(_cursor.getCount());
              while(_cursor.moveToNext()) {
                final ChannelGroupBean _tmpChannelGroup;
                // A group object is built unless all nine columns are NULL. In that case the item
                // gets a null channel_group but still gets a channel list.
                if (! (_cursor.isNull(_cursorIndexOfServerId) && _cursor.isNull(_cursorIndexOfChannelGroupId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfNpt) && _cursor.isNull(_cursorIndexOfJoinRole) && _cursor.isNull(_cursorIndexOfMsgRole) && _cursor.isNull(_cursorIndexOfMsgSpan) && _cursor.isNull(_cursorIndexOfFold) && _cursor.isNull(_cursorIndexOfPosition))) {
                  final String _tmpServer_id;
                  if (_cursor.isNull(_cursorIndexOfServerId)) {
                    _tmpServer_id = null;
                  } else {
                    _tmpServer_id = _cursor.getString(_cursorIndexOfServerId);
                  }
                  final String _tmpChannel_group_id;
                  if (_cursor.isNull(_cursorIndexOfChannelGroupId)) {
                    _tmpChannel_group_id = null;
                  } else {
                    _tmpChannel_group_id = _cursor.getString(_cursorIndexOfChannelGroupId);
                  }
                  final String _tmpTitle;
                  if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                  } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                  }
                  final String _tmpNpt;
                  if (_cursor.isNull(_cursorIndexOfNpt)) {
                    _tmpNpt = null;
                  } else {
                    _tmpNpt = _cursor.getString(_cursorIndexOfNpt);
                  }
                  final String _tmpJoin_role;
                  if (_cursor.isNull(_cursorIndexOfJoinRole)) {
                    _tmpJoin_role = null;
                  } else {
                    _tmpJoin_role = _cursor.getString(_cursorIndexOfJoinRole);
                  }
                  final String _tmpMsg_role;
                  if (_cursor.isNull(_cursorIndexOfMsgRole)) {
                    _tmpMsg_role = null;
                  } else {
                    _tmpMsg_role = _cursor.getString(_cursorIndexOfMsgRole);
                  }
                  final Integer _tmpMsg_span;
                  if (_cursor.isNull(_cursorIndexOfMsgSpan)) {
                    _tmpMsg_span = null;
                  } else {
                    // msg_span is kept as an Integer so that a NULL column stays null rather than
                    // becoming a number.
                    _tmpMsg_span = _cursor.getInt(_cursorIndexOfMsgSpan);
                  }
                  final boolean _tmpIsFold;
                  final int _tmp;
                  // isFold is read without a null check. Any non-zero value, for example 1 or 2,
                  // gives true, and 0 gives false.
                  _tmp = _cursor.getInt(_cursorIndexOfFold);
                  _tmpIsFold = _tmp != 0;
                  final int _tmpPosition;
                  _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                  _tmpChannelGroup = new ChannelGroupBean(_tmpServer_id,_tmpChannel_group_id,_tmpTitle,_tmpNpt,_tmpJoin_role,_tmpMsg_role,_tmpMsg_span,_tmpIsFold,_tmpPosition);
                } else {
                  _tmpChannelGroup = null;
                }
                ArrayList<ChannelBean> _tmpChannelCollection_1;
                // A row with a NULL group id never got a map entry in the first pass, so it falls
                // through to the empty list created below.
                if (!_cursor.isNull(_cursorIndexOfChannelGroupId)) {
                  final String _tmpKey_1 = _cursor.getString(_cursorIndexOfChannelGroupId);
                  _tmpChannelCollection_1 = _collectionChannel.get(_tmpKey_1);
                } else {
                  _tmpChannelCollection_1 = null;
                }
                // Guarantees that every item has a non-null list, even when no channel row matched
                // the group.
                if (_tmpChannelCollection_1 == null) {
                  _tmpChannelCollection_1 = new ArrayList<ChannelBean>();
                }
                final ChannelGroupWithChannelList _item = new ChannelGroupWithChannelList();
                _item.setChannel_group(_tmpChannelGroup);
                _item.setChannel(_tmpChannelCollection_1);
                _result.add(_item);
              }
              // Marks the read transaction successful, so endTransaction commits it instead of
              // rolling it back.
              __db.setTransactionSuccessful();
              return _result;
            } finally {
              _cursor.close();
            }
          } finally {
            __db.endTransaction();
          }
        }

        @Override
        public void finalize() {
          // Runs when the callable is garbage-collected and returns the query object to Room.
          // Until then, every rerun of the flow reuses the same bound query.
          _statement.release();
        }
      });
  }

  /**
   * Suspends while every bean in the list is inserted inside one transaction, so a failure on any
   * row rolls back the whole batch. An empty list opens and commits a transaction without writing
   * anything.
   */
  @Override
  public Object insertAll(final List<ChannelGroupBean> list,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The adapter binds each bean in turn to the same compiled statement and executes it
          // once per bean.
          __insertionAdapterOfChannelGroupBean.insert(list);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // If an insert threw before setTransactionSuccessful ran, endTransaction rolls back and
          // the table is left as it was.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByServerId(final String serverId,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement. It must be released in the finally
        // block below, or later callers cannot reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByServerId.acquire();
        int _argIndex = 1;
        if (serverId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serverId);
        }
        // Binding happens before the transaction starts; only the execution is inside it.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction and also runs on failure, returning the statement
          // for the next call.
          __preparedStmtOfDeleteByServerId.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Nothing needs binding because the DELETE has no placeholders.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Runs even when the delete throws, so the shared statement is always returned.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object updateFold(final String serverId, final String channelGroupId,
      final boolean isFold, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFold.acquire();
        int _argIndex = 1;
        // Example: isFold true binds 1 and false binds 0, the same encoding insertAll writes.
        final int _tmp = isFold ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // A null id binds NULL, which matches no row, so the update then changes nothing.
        if (channelGroupId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, channelGroupId);
        }
        _argIndex = 3;
        if (serverId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serverId);
        }
        // The update runs in its own transaction, so it either applies in full or not at all.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateFold.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getGroupsWithChannelsSuspend(final String serverId,
      Continuation<? super List<ChannelGroupWithChannelList>> continuation) {
    final String _sql = "SELECT * FROM channel_group WHERE server_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverId);
    }
    // The signal lets Room abort the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<ChannelGroupWithChannelList>>() {
      @Override
      public List<ChannelGroupWithChannelList> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
            final int _cursorIndexOfChannelGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_group_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfNpt = CursorUtil.getColumnIndexOrThrow(_cursor, "npt");
            final int _cursorIndexOfJoinRole = CursorUtil.getColumnIndexOrThrow(_cursor, "join_role");
            final int _cursorIndexOfMsgRole = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_role");
            final int _cursorIndexOfMsgSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_span");
            final int _cursorIndexOfFold = CursorUtil.getColumnIndexOrThrow(_cursor, "isFold");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final ArrayMap<String, ArrayList<ChannelBean>> _collectionChannel = new ArrayMap<String, ArrayList<ChannelBean>>();
            // Same first pass as the Flow version: one list per distinct non-null
            // channel_group_id.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfChannelGroupId)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfChannelGroupId);
                ArrayList<ChannelBean> _tmpChannelCollection = _collectionChannel.get(_tmpKey);
                if (_tmpChannelCollection == null) {
                  _tmpChannelCollection = new ArrayList<ChannelBean>();
                  _collectionChannel.put(_tmpKey, _tmpChannelCollection);
                }
              }
            }
            _cursor.moveToPosition(-1);
            // Fills every list in the map before the second pass builds the items.
            __fetchRelationshipChannelAsChannelBean(_collectionChannel);
            final List<ChannelGroupWithChannelList> _result = new ArrayList<ChannelGroupWithChannelList>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ChannelGroupBean _tmpChannelGroup;
              // An item gets a null channel_group only when every column of its row is NULL.
              if (! (_cursor.isNull(_cursorIndexOfServerId) && _cursor.isNull(_cursorIndexOfChannelGroupId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfNpt) && _cursor.isNull(_cursorIndexOfJoinRole) && _cursor.isNull(_cursorIndexOfMsgRole) && _cursor.isNull(_cursorIndexOfMsgSpan) && _cursor.isNull(_cursorIndexOfFold) && _cursor.isNull(_cursorIndexOfPosition))) {
                final String _tmpServer_id;
                if (_cursor.isNull(_cursorIndexOfServerId)) {
                  _tmpServer_id = null;
                } else {
                  _tmpServer_id = _cursor.getString(_cursorIndexOfServerId);
                }
                final String _tmpChannel_group_id;
                if (_cursor.isNull(_cursorIndexOfChannelGroupId)) {
                  _tmpChannel_group_id = null;
                } else {
                  _tmpChannel_group_id = _cursor.getString(_cursorIndexOfChannelGroupId);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                  _tmpTitle = null;
                } else {
                  _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpNpt;
                if (_cursor.isNull(_cursorIndexOfNpt)) {
                  _tmpNpt = null;
                } else {
                  _tmpNpt = _cursor.getString(_cursorIndexOfNpt);
                }
                final String _tmpJoin_role;
                if (_cursor.isNull(_cursorIndexOfJoinRole)) {
                  _tmpJoin_role = null;
                } else {
                  _tmpJoin_role = _cursor.getString(_cursorIndexOfJoinRole);
                }
                final String _tmpMsg_role;
                if (_cursor.isNull(_cursorIndexOfMsgRole)) {
                  _tmpMsg_role = null;
                } else {
                  _tmpMsg_role = _cursor.getString(_cursorIndexOfMsgRole);
                }
                final Integer _tmpMsg_span;
                if (_cursor.isNull(_cursorIndexOfMsgSpan)) {
                  _tmpMsg_span = null;
                } else {
                  _tmpMsg_span = _cursor.getInt(_cursorIndexOfMsgSpan);
                }
                final boolean _tmpIsFold;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFold);
                _tmpIsFold = _tmp != 0;
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _tmpChannelGroup = new ChannelGroupBean(_tmpServer_id,_tmpChannel_group_id,_tmpTitle,_tmpNpt,_tmpJoin_role,_tmpMsg_role,_tmpMsg_span,_tmpIsFold,_tmpPosition);
              } else {
                _tmpChannelGroup = null;
              }
              ArrayList<ChannelBean> _tmpChannelCollection_1;
              if (!_cursor.isNull(_cursorIndexOfChannelGroupId)) {
                final String _tmpKey_1 = _cursor.getString(_cursorIndexOfChannelGroupId);
                _tmpChannelCollection_1 = _collectionChannel.get(_tmpKey_1);
              } else {
                _tmpChannelCollection_1 = null;
              }
              // Every item ends up with a non-null list, even one whose group has no channels.
              if (_tmpChannelCollection_1 == null) {
                _tmpChannelCollection_1 = new ArrayList<ChannelBean>();
              }
              final ChannelGroupWithChannelList _item = new ChannelGroupWithChannelList();
              _item.setChannel_group(_tmpChannelGroup);
              _item.setChannel(_tmpChannelCollection_1);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            // Unlike the Flow version, this query runs only once, so it is released as soon as the
            // cursor closes.
            _statement.release();
          }
        } finally {
          // Commits if setTransactionSuccessful ran and rolls back otherwise, then frees the
          // transaction for other callers.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public List<ChannelGroupBean> getGroupsByServerId(String serverId) {
    final String _sql = "SELECT * FROM channel_group WHERE server_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverId);
    }
    // Room checks that this blocking read is not called from inside a suspending transaction,
    // which it would not join.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_group_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfNpt = CursorUtil.getColumnIndexOrThrow(_cursor, "npt");
      final int _cursorIndexOfJoinRole = CursorUtil.getColumnIndexOrThrow(_cursor, "join_role");
      final int _cursorIndexOfMsgRole = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_role");
      final int _cursorIndexOfMsgSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_span");
      final int _cursorIndexOfFold = CursorUtil.getColumnIndexOrThrow(_cursor, "isFold");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      // Pre-sized to the row count because each row adds exactly one bean.
      final List<ChannelGroupBean> _result = new ArrayList<ChannelGroupBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelGroupBean _item;
        final String _tmpServer_id;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServer_id = null;
        } else {
          _tmpServer_id = _cursor.getString(_cursorIndexOfServerId);
        }
        final String _tmpChannel_group_id;
        if (_cursor.isNull(_cursorIndexOfChannelGroupId)) {
          _tmpChannel_group_id = null;
        } else {
          _tmpChannel_group_id = _cursor.getString(_cursorIndexOfChannelGroupId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpNpt;
        if (_cursor.isNull(_cursorIndexOfNpt)) {
          _tmpNpt = null;
        } else {
          _tmpNpt = _cursor.getString(_cursorIndexOfNpt);
        }
        final String _tmpJoin_role;
        if (_cursor.isNull(_cursorIndexOfJoinRole)) {
          _tmpJoin_role = null;
        } else {
          _tmpJoin_role = _cursor.getString(_cursorIndexOfJoinRole);
        }
        final String _tmpMsg_role;
        if (_cursor.isNull(_cursorIndexOfMsgRole)) {
          _tmpMsg_role = null;
        } else {
          _tmpMsg_role = _cursor.getString(_cursorIndexOfMsgRole);
        }
        final Integer _tmpMsg_span;
        if (_cursor.isNull(_cursorIndexOfMsgSpan)) {
          _tmpMsg_span = null;
        } else {
          _tmpMsg_span = _cursor.getInt(_cursorIndexOfMsgSpan);
        }
        final boolean _tmpIsFold;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFold);
        // Same decoding as the other readers: non-zero means folded.
        _tmpIsFold = _tmp != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new ChannelGroupBean(_tmpServer_id,_tmpChannel_group_id,_tmpTitle,_tmpNpt,_tmpJoin_role,_tmpMsg_role,_tmpMsg_span,_tmpIsFold,_tmpPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fills each list in _map with the channel rows whose channel_group_id equals that list's key.
   * The lists are filled in place: the caller's map holds the same ArrayList objects, so nothing
   * is returned. An empty map returns before any SQL runs. The channel query matches on
   * channel_group_id only, so a channel row is attached whatever its server_id is.
   */
  public final void __fetchRelationshipChannelAsChannelBean(
      final ArrayMap<String, ArrayList<ChannelBean>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite caps the number of bound arguments, so large key sets are queried in chunks of 999.
    if (_map.size() > 999) {
      // Example: 2,500 keys give calls with 999, 999 and then 502 keys, each of which takes the
      // single-query path below. The inner map holds the same list objects as _map, so clearing it
      // between chunks does not lose the filled lists.
      final ArrayMap<String, ArrayList<ChannelBean>> _tmpInnerMap = new ArrayMap<String, ArrayList<ChannelBean>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is sent at once, and the counter restarts for the next one.
        if (_tmpIndex == 999) {
          __fetchRelationshipChannelAsChannelBean(_tmpInnerMap);
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      // Sends the last partial chunk. With an exact multiple such as 1,998 keys, _tmpIndex is 0
      // here and no extra query runs.
      if (_tmpIndex > 0) {
        __fetchRelationshipChannelAsChannelBean(_tmpInnerMap);
      }
      // Returns so that the oversized map is never sent as one query.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `server_id`,`channel_group_id`,`channel_id`,`title`,`icon`,`msg_span`,`limit`,`default_channel`,`bitrate`,`channel_type`,`join_role`,`msg_role`,`audio_free_mike`,`at_count`,`unread_count`,`last_message`,`last_message_timestamp`,`last_message_id`,`position` FROM `channel` WHERE `channel_group_id` IN (");
    final int _inputSize = __mapKeySet.size();
    // Adds one placeholder per key, comma-separated; for example, 3 keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Every placeholder is a key, so the argument count equals the key count.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in key-set order, matching the placeholders one for one. The relation callers
    // never add null keys, but a null one would bind NULL and match nothing.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Starts no transaction of its own. Both callers run it inside theirs, so it sees the same
    // state as their group query.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "channel_group_id");
      // Without a channel_group_id column in the result, rows cannot be matched to lists, so
      // nothing is attached.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfChannelGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_group_id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfMsgSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_span");
      final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
      final int _cursorIndexOfDefaultChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "default_channel");
      final int _cursorIndexOfBitrate = CursorUtil.getColumnIndexOrThrow(_cursor, "bitrate");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
      final int _cursorIndexOfJoinRole = CursorUtil.getColumnIndexOrThrow(_cursor, "join_role");
      final int _cursorIndexOfMsgRole = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_role");
      final int _cursorIndexOfAudioFreeMike = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_free_mike");
      final int _cursorIndexOfAtCount = CursorUtil.getColumnIndexOrThrow(_cursor, "at_count");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message");
      final int _cursorIndexOfLastMessageTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_timestamp");
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      while (_cursor.moveToNext()) {
        // A channel row with a NULL group id cannot belong to any key, so it is skipped.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        final ArrayList<ChannelBean> _tmpRelation = _map.get(_tmpKey);
        // A row whose key has no list in the map is ignored rather than given a new list.
        if (_tmpRelation != null) {
          final ChannelBean _item_1;
          final String _tmpServer_id;
          if (_cursor.isNull(_cursorIndexOfServerId)) {
            _tmpServer_id = null;
          } else {
            _tmpServer_id = _cursor.getString(_cursorIndexOfServerId);
          }
          final String _tmpChannel_group_id;
          if (_cursor.isNull(_cursorIndexOfChannelGroupId)) {
            _tmpChannel_group_id = null;
          } else {
            _tmpChannel_group_id = _cursor.getString(_cursorIndexOfChannelGroupId);
          }
          final String _tmpChannel_id;
          if (_cursor.isNull(_cursorIndexOfChannelId)) {
            _tmpChannel_id = null;
          } else {
            _tmpChannel_id = _cursor.getString(_cursorIndexOfChannelId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpIcon;
          if (_cursor.isNull(_cursorIndexOfIcon)) {
            _tmpIcon = null;
          } else {
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
          }
          final int _tmpMsg_span;
          // The int columns are read without a null check, unlike the nullable strings, because
          // the bean takes primitive values for them.
          _tmpMsg_span = _cursor.getInt(_cursorIndexOfMsgSpan);
          final int _tmpLimit;
          _tmpLimit = _cursor.getInt(_cursorIndexOfLimit);
          final int _tmpDefault_channel;
          _tmpDefault_channel = _cursor.getInt(_cursorIndexOfDefaultChannel);
          final String _tmpBitrate;
          if (_cursor.isNull(_cursorIndexOfBitrate)) {
            _tmpBitrate = null;
          } else {
            _tmpBitrate = _cursor.getString(_cursorIndexOfBitrate);
          }
          final int _tmpChannel_type;
          _tmpChannel_type = _cursor.getInt(_cursorIndexOfChannelType);
          final String _tmpJoin_role;
          if (_cursor.isNull(_cursorIndexOfJoinRole)) {
            _tmpJoin_role = null;
          } else {
            _tmpJoin_role = _cursor.getString(_cursorIndexOfJoinRole);
          }
          final String _tmpMsg_role;
          if (_cursor.isNull(_cursorIndexOfMsgRole)) {
            _tmpMsg_role = null;
          } else {
            _tmpMsg_role = _cursor.getString(_cursorIndexOfMsgRole);
          }
          final String _tmpAudio_free_mike;
          if (_cursor.isNull(_cursorIndexOfAudioFreeMike)) {
            _tmpAudio_free_mike = null;
          } else {
            _tmpAudio_free_mike = _cursor.getString(_cursorIndexOfAudioFreeMike);
          }
          final int _tmpAt_count;
          _tmpAt_count = _cursor.getInt(_cursorIndexOfAtCount);
          final int _tmpUnread_count;
          _tmpUnread_count = _cursor.getInt(_cursorIndexOfUnreadCount);
          final String _tmpLast_message;
          if (_cursor.isNull(_cursorIndexOfLastMessage)) {
            _tmpLast_message = null;
          } else {
            _tmpLast_message = _cursor.getString(_cursorIndexOfLastMessage);
          }
          final Long _tmpLast_message_timestamp;
          if (_cursor.isNull(_cursorIndexOfLastMessageTimestamp)) {
            _tmpLast_message_timestamp = null;
          } else {
            // The timestamp is kept as a Long so that a NULL column stays null.
            _tmpLast_message_timestamp = _cursor.getLong(_cursorIndexOfLastMessageTimestamp);
          }
          final Integer _tmpLast_message_id;
          if (_cursor.isNull(_cursorIndexOfLastMessageId)) {
            _tmpLast_message_id = null;
          } else {
            _tmpLast_message_id = _cursor.getInt(_cursorIndexOfLastMessageId);
          }
          final int _tmpPosition;
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
          _item_1 = new ChannelBean(_tmpServer_id,_tmpChannel_group_id,_tmpChannel_id,_tmpTitle,_tmpIcon,_tmpMsg_span,_tmpLimit,_tmpDefault_channel,_tmpBitrate,_tmpChannel_type,_tmpJoin_role,_tmpMsg_role,_tmpAudio_free_mike,_tmpAt_count,_tmpUnread_count,_tmpLast_message,_tmpLast_message_timestamp,_tmpLast_message_id,_tmpPosition);
          // Rows are appended in the order the channel query returns them. That query has no ORDER
          // BY, so the list order is whatever SQLite yields, not the position column.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closes the cursor even when building a bean throws. The query object itself is not
      // released here.
      _cursor.close();
    }
  }

  /**
   * Returns an empty list because no type converters are needed: every column maps directly to a
   * String, Integer, Long, int or boolean.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
