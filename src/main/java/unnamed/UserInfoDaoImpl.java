/*
 * Room-backed data access for the login_user_info table. Inserts bind all sixteen UserInfo fields
 * into an INSERT OR REPLACE statement, deleteAll empties the table through one shared prepared
 * statement, and both run as suspending calls inside a database transaction. observeUsers returns
 * a Flow that reruns its query whenever Room reports the table changed and emits the first row as
 * a UserInfo, or null when the table is empty. The instance methods all go through the
 * RoomDatabase passed to the constructor.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obdario.sj.bean.user.UserInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserInfoDaoImpl implements UserInfoDao {
  public final RoomDatabase __db;

  // Built once in the constructor and reused by every insert3 call.
  public final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;

  // Shared statement for clearing the table; a caller must acquire it and release it when done, as
  // deleteAll does.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // Columns are listed in the order bind uses, so placeholder n maps to the n-th column; OR
        // REPLACE makes a row that clashes on a unique key overwrite the existing one instead of
        // failing.
        return "INSERT OR REPLACE INTO `login_user_info` (`uid`,`mobile`,`icon`,`nickname`,`seq`,`gender`,`area`,`my_status`,`signature`,`cover_url`,`push_type`,`banner_color`,`allow_discover`,`im_token`,`addtime`,`sw_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserInfo entity) {
        // Each nullable String field binds SQL NULL explicitly when its getter returns null, so a
        // missing value is stored as NULL rather than passed to bindString.
        if (entity.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUid());
        }
        if (entity.getMobile() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMobile());
        }
        if (entity.getIcon() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getIcon());
        }
        if (entity.getNickname() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getNickname());
        }
        // seq, gender, my_status, push_type, allow_discover, addtime and sw_id are bound with
        // bindLong and no null branch.
        statement.bindLong(5, entity.getSeq());
        statement.bindLong(6, entity.getGender());
        if (entity.getArea() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getArea());
        }
        statement.bindLong(8, entity.getMy_status());
        if (entity.getSignature() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSignature());
        }
        if (entity.getCover_url() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCover_url());
        }
        statement.bindLong(11, entity.getPush_type());
        if (entity.getBanner_color() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getBanner_color());
        }
        statement.bindLong(13, entity.getAllow_discover());
        if (entity.getIm_token() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getIm_token());
        }
        statement.bindLong(15, entity.getAddtime());
        statement.bindLong(16, entity.getSw_id());
      }
    };
    // The delete adapter is built but not kept.
    new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `login_user_info` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserInfo entity) {
        if (entity.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUid());
        }
      }
    };
    // The query text is fixed, so one compiled statement can be shared across deleteAll calls.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM login_user_info";
        return _query;
      }
    };
  }

  @Override
  public Object insert3(final UserInfo info, final Continuation<? super Unit> $completion) {
    // The true flag marks the block as transactional for Room's coroutine support; the result
    // comes back through $completion as a suspending call.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful runs only after insert returns, so an exception leaves the
        // transaction unmarked and endTransaction rolls it back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfUserInfo.insert(info);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction begins and released in finally, after
        // endTransaction, so it returns to the shared slot even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Removes every row; the affected-row count is discarded.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<UserInfo> observeUsers() {
    // The query has no bind arguments, hence 0 when acquiring it.
    final String _sql = "SELECT * FROM login_user_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createFlow reruns the Callable each time Room invalidates login_user_info and emits the
    // fresh result; false means the read runs outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"login_user_info"}, new Callable<UserInfo>() {
      @Override
      public UserInfo call() throws Exception {
        // false asks DBUtil not to copy the cursor, and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run; a missing column throws instead of
          // reading the wrong field.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
          final int _cursorIndexOfMyStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "my_status");
          final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
          final int _cursorIndexOfPushType = CursorUtil.getColumnIndexOrThrow(_cursor, "push_type");
          final int _cursorIndexOfBannerColor = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_color");
          final int _cursorIndexOfAllowDiscover = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_discover");
          final int _cursorIndexOfImToken = CursorUtil.getColumnIndexOrThrow(_cursor, "im_token");
          final int _cursorIndexOfAddtime = CursorUtil.getColumnIndexOrThrow(_cursor, "addtime");
          final int _cursorIndexOfSwId = CursorUtil.getColumnIndexOrThrow(_cursor, "sw_id");
          final UserInfo _result;
          // Only the first row is mapped even if the table holds several; an empty table yields
          // null, which the Flow emits as it is.
          if (_cursor.moveToFirst()) {
            final String _tmpUid;
            // Each nullable text column maps SQL NULL to a null field instead of calling
            // getString.
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpMobile;
            if (_cursor.isNull(_cursorIndexOfMobile)) {
              _tmpMobile = null;
            } else {
              _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            final String _tmpNickname;
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null;
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            }
            // Numeric columns are read without a null check.
            final long _tmpSeq;
            _tmpSeq = _cursor.getLong(_cursorIndexOfSeq);
            final int _tmpGender;
            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            final String _tmpArea;
            if (_cursor.isNull(_cursorIndexOfArea)) {
              _tmpArea = null;
            } else {
              _tmpArea = _cursor.getString(_cursorIndexOfArea);
            }
            final int _tmpMy_status;
            _tmpMy_status = _cursor.getInt(_cursorIndexOfMyStatus);
            final String _tmpSignature;
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null;
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            }
            final String _tmpCover_url;
            if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
              _tmpCover_url = null;
            } else {
              _tmpCover_url = _cursor.getString(_cursorIndexOfCoverUrl);
            }
            final int _tmpPush_type;
            _tmpPush_type = _cursor.getInt(_cursorIndexOfPushType);
            final String _tmpBanner_color;
            if (_cursor.isNull(_cursorIndexOfBannerColor)) {
              _tmpBanner_color = null;
            } else {
              _tmpBanner_color = _cursor.getString(_cursorIndexOfBannerColor);
            }
            final int _tmpAllow_discover;
            _tmpAllow_discover = _cursor.getInt(_cursorIndexOfAllowDiscover);
            final String _tmpIm_token;
            if (_cursor.isNull(_cursorIndexOfImToken)) {
              _tmpIm_token = null;
            } else {
              _tmpIm_token = _cursor.getString(_cursorIndexOfImToken);
            }
            final long _tmpAddtime;
            _tmpAddtime = _cursor.getLong(_cursorIndexOfAddtime);
            final long _tmpSw_id;
            _tmpSw_id = _cursor.getLong(_cursorIndexOfSwId);
            // Arguments follow the constructor's positional order, which matches the column order
            // of the insert.
            _result = new UserInfo(_tmpUid,_tmpMobile,_tmpIcon,_tmpNickname,_tmpSeq,_tmpGender,_tmpArea,_tmpMy_status,_tmpSignature,_tmpCover_url,_tmpPush_type,_tmpBanner_color,_tmpAllow_discover,_tmpIm_token,_tmpAddtime,_tmpSw_id);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if a column lookup or mapping step throws.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The query object is released when the Callable is finalized, not after each run, because
        // every re-query reuses it.
        _statement.release();
      }
    });
  }

  // This entity needs no type converters, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
