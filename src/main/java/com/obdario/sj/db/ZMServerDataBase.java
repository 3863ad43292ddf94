/*
 * Defines the Room database that stores server, channel, channel group, role, auth, user and
 * server-channel-id rows in the file "zm_server_db" at schema version 5. Callers reach it through
 * getInstance, which builds it once under a lock in Companion.getDatabase and keeps it in the
 * volatile INSTANCE field. The build registers four migrations, one per version step, so Room can
 * upgrade any file from version 1 through 5. Each DAO comes from an abstract accessor that Room
 * implements.
 */
package com.obdario.sj.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.obdario.sj.bean.UserBean;
import com.obdario.sj.bean.role.ServerRoleItem;
import com.obdario.sj.bean.server.AuthBean;
import com.obdario.sj.bean.server.ChannelBean;
import com.obdario.sj.bean.server.ChannelGroupBean;
import com.obdario.sj.bean.server.ServerBean;
import com.obdario.sj.bean.server.ServerChannelIdBean;
import com.obdario.sj.common.ZMApplication;
import com.obdario.sj.repository.server.ServerMemberRepository;

import unnamed.AuthDao;
import unnamed.ChannelDao;
import unnamed.ChannelGroupDao;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ServerChannelIdDao;
import unnamed.ServerDao;
import unnamed.ServerMemberDao;
import unnamed.ServerRoleDao;
import unnamed.ServerTransactionDao;

/**
 * 社区数据库
 */
@Database(
        entities = {UserBean.class, ServerBean.class, ChannelGroupBean.class
                , ChannelBean.class, ServerRoleItem.class, AuthBean.class, ServerChannelIdBean.class
        }
        , version = 5, exportSchema = false)
public abstract class ZMServerDataBase extends RoomDatabase {

    // Volatile so that a thread reading this outside the lock sees the database only after build()
    // has finished and setInstance has published it.
    public static volatile ZMServerDataBase INSTANCE;

    // The one Companion object; getDatabase synchronizes on it, so builds of the database are
    // serialized on this instance.
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Double-checked locking: the first read skips the lock once the database exists, and the
         * re-read inside the lock stops a second thread that waited on the lock from building a
         * second instance.
         */
        public final ZMServerDataBase getDatabase() {
            ZMServerDataBase dataBase = INSTANCE;
            if (dataBase == null) {
                synchronized (this) {
                    dataBase = INSTANCE;
                    if (dataBase != null) {
                        return dataBase;
                    }
                    // The application context is used, so the database does not hold on to any
                    // activity.
                    RoomDatabase.Builder<ZMServerDataBase> databaseBuilder = Room.databaseBuilder(
                            ZMApplication.Companion.getInstance().getApplicationContext(),
                            ZMServerDataBase.class, "zm_server_db");
                    // Room chains these steps: a version 2 file runs 2→3, then 3→4, then 4→5. No
                    // destructive fallback is set, so opening a file whose version has no path to
                    // 5 makes Room throw.
                    dataBase = databaseBuilder.addMigrations(
                            getMigration1To2(), getMigration2To3(), getMigration3To4(), getMigration4To5())
                            .build();
                    // Published only after build() returns, so other threads never see a
                    // half-built database.
                    setInstance(dataBase);
                }
            }
            return dataBase;
        }
    }

    // The accessors' names do not match their tables; each returns the DAO its callers use it as.
    public abstract AuthDao userDao();

    public abstract ChannelDao serverDao();

    public abstract ChannelGroupDao channelGroupDao();

    public abstract ServerRoleDao channelDao();

    public abstract ServerChannelIdDao serverRoleDao();

    // Room allows one accessor per DAO type: this one hands out the member DAO of serverMemberDao.
    public ServerMemberDao serverChannelIdDao() {
        // Returns the same ServerMemberDao as serverMemberDao.
        return serverMemberDao();
    }

    public abstract ServerMemberDao serverMemberDao();

    public ServerMemberDao getServerMemberDao() {
        return serverMemberDao();
    }

    public abstract ServerDao authDao();

    public abstract ServerTransactionDao serverTransactionDao();


    // Overwrites the shared instance with no checks; later getInstance calls return whatever was
    // set here.
    public static void setInstance(ZMServerDataBase zMServerDataBase) {
        INSTANCE = zMServerDataBase;
    }

    /**
     * Builds the database at the first call.
     */
    public static ZMServerDataBase getInstance() {
        return INSTANCE != null ? INSTANCE : Companion.getDatabase();
    }

    // Each added column has a DEFAULT, so existing server rows get public_set 1, introduction ''
    // and spec_notify 0. Existing member rows get a null pinyin.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            //server
            database.execSQL("ALTER TABLE server ADD COLUMN public_set INTEGER DEFAULT 1");
            database.execSQL("ALTER TABLE server ADD COLUMN introduction TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE server ADD COLUMN spec_notify INTEGER DEFAULT 0");
            //ServerMember
            database.execSQL("ALTER TABLE server_member_tab ADD COLUMN pinyin TEXT");

        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Throws NullPointerException before any SQL runs if Room passes a null database.
            Intrinsics.checkNotNullParameter(database, "database");
            // Runs before the member table is emptied.
            ServerMemberRepository.Companion.clearStaleKeys();
            //ServerMember
            database.execSQL("DELETE FROM server_member_tab");
            // The table was emptied first, so after this step it holds only rows written with seq.
            database.execSQL("ALTER TABLE server_member_tab ADD COLUMN seq TEXT");
        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite requires a non-null DEFAULT when ADD COLUMN declares NOT NULL; existing rows
            // get 0.
            database.execSQL("ALTER TABLE server ADD COLUMN unread_count INTEGER NOT NULL DEFAULT " +
                    "0");
            database.execSQL("ALTER TABLE server ADD COLUMN msg_num_str TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE server_member_tab ADD COLUMN user_type INTEGER NOT NULL DEFAULT 0");
        }
    };

    /**
     * 数据库升级4,5
     */
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {

        // Adds one column to the channel table; existing channel rows get ''.
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            //增加自由连麦字段
            database.execSQL("ALTER TABLE channel ADD COLUMN audio_free_mike TEXT DEFAULT ''");
        }
    };

    // These getters return the shared static Migration objects that getDatabase registers.
    public static Migration getMigration1To2() {
        return MIGRATION_1_2;
    }

    public static Migration getMigration2To3() {
        return MIGRATION_2_3;
    }

    public static Migration getMigration3To4() {
        return MIGRATION_3_4;
    }

    public static Migration getMigration4To5() {
        return MIGRATION_4_5;
    }


}
