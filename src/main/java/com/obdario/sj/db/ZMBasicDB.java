/*
 * Room database for the signed-in user's own data: the user, the login, friends, blocked users and
 * conversations. One instance is shared by the whole process. getInstance creates it on first use
 * from the application context, and Room's generated subclass supplies the DAO methods. The schema
 * is at version 1, so changing any listed entity means raising the version and giving Room a
 * migration.
 */
package com.obdario.sj.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.obdario.sj.bean.ConversationBean;
import com.obdario.sj.bean.FriendBean;
import com.obdario.sj.bean.user.BanUser;
import com.obdario.sj.bean.user.UserInfo;
import com.obdario.sj.bean.user.UserLoginInfo;
import com.obdario.sj.common.ZMApplication;

import unnamed.BanUserDao;
import unnamed.ConversationDao;
import unnamed.FriendDao;
import unnamed.UserInfoDao;
import unnamed.UserLoginInfoDao;

/**
 * 用户数据库: the logged-in user and his login, friends, banned users and private conversations
 */
@Database(entities = {UserInfo.class, UserLoginInfo.class, FriendBean.class, BanUser.class, ConversationBean.class},
        version = 1, exportSchema = false)
public abstract class ZMBasicDB extends RoomDatabase {

    // volatile makes sure a thread that sees a non-null value also sees the fully built database.
    private static volatile ZMBasicDB INSTANCE;

    public abstract UserInfoDao userInfoDao();

    public abstract UserLoginInfoDao userLoginInfoDao();

    public abstract FriendDao friendDao();

    public abstract BanUserDao banUserDao();

    public abstract ConversationDao conversationDao();

    public static ZMBasicDB getInstance() {
        // Double-checked locking. The outer check skips the lock once the database exists. The
        // inner check stops two threads that both saw null from building two instances.
        if (INSTANCE == null) {
            synchronized (ZMBasicDB.class) {
                if (INSTANCE == null) {
                    // Uses the application context so the database holds no activity.
                    // ZMApplication.getInstance() must already be set when this is first called.
                    INSTANCE = Room.databaseBuilder(ZMApplication.getInstance().getApplicationContext(),
                            ZMBasicDB.class, "zm_basic_db").build();
                }
            }
        }
        return INSTANCE;
    }
}
