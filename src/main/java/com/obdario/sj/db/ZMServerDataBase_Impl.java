/*
 * Defines the concrete Room database behind ZMServerDataBase. It builds the SQLite open helper,
 * whose callback creates, drops and checks seven tables at schema version 5. It also registers
 * those seven tables for change tracking, empties them on request, and hands out one lazily built
 * DAO per accessor. Room first calls createOpenHelper and createInvalidationTracker. On the first
 * real open, the callback creates, migrates or validates the schema, and only then does onOpen
 * store the database and start invalidation tracking. The eight volatile DAO fields are shared
 * state, each filled at most once under a lock on this instance.
 */
package com.obdario.sj.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ServerChannelIdDaoImpl;
import unnamed.ChannelDao;
import unnamed.ChannelRoomDao;
import unnamed.ChannelGroupDao;
import unnamed.ChannelGroupDaoImpl;
import unnamed.ServerRoleDao;
import unnamed.AuthDaoImpl;
import unnamed.ChannelGroupDao2;
import unnamed.ChannelGroupDaoImpl2;
import unnamed.ServerDao;
import unnamed.ServerDaoImpl;
import unnamed.ServerMemberDao;
import unnamed.ServerMemberDaoImpl;
import unnamed.UserDao;
import unnamed.UserDaoImpl;
import unnamed.ServerChannelIdDao;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ZMServerDataBase_Impl extends ZMServerDataBase {
  // Cache for the ChannelGroupDaoImpl built by channelGroupDao(). It is volatile so that the
  // accessor's unlocked first read sees either null or a fully constructed instance.
  public volatile ChannelGroupDao serverRoleDao;

  // Cache for the AuthDaoImpl that channelDao() returns as a ServerRoleDao. It is written only
  // inside that accessor's synchronized block.
  public volatile ServerRoleDao channelDao;

  // Cache for the ChannelGroupDaoImpl2 that serverRoleDao() returns as a ChannelGroupDao2.
  public volatile ChannelGroupDao2 channelGroupDao;

  // Cache for the ServerDaoImpl returned by authDao(). It stays null until that accessor is first
  // called.
  public volatile ServerDao authDao;

  // Cache for the ChannelRoomDao that serverDao() returns as a ChannelDao.
  public volatile ChannelDao serverDao;

  // Cache for the ServerChannelIdDaoImpl returned by userDao().
  public volatile ServerChannelIdDao serverChannelIdDao;

  // Cache for the ServerMemberDaoImpl returned by serverChannelIdDao().
  public volatile ServerMemberDao serverMemberDao;

  // Cache for the UserDaoImpl returned by serverMemberDao().
  public volatile UserDao userDao;

  // Builds the open helper Room uses for every connection. Nothing is opened here, and the
  // callback below runs only when a database is first requested from the helper.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's 5 is the schema version that RoomOpenHelper compares with the file's
    // user_version to choose between create, migrate and validate. The two strings passed at the
    // end are the identity hash it expects in room_master_table and an alternative hash it also
    // accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each member row is keyed by the pair (uid, server_id), so one user can appear once per
        // server; inserting the same pair twice conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `server_member_tab` (`show_name` TEXT NOT NULL, `ol_priority` INTEGER NOT NULL, `seq` TEXT, `uid` TEXT NOT NULL, `server_id` TEXT NOT NULL, `icon` TEXT, `role_id` TEXT, `main_role_id` TEXT, `main_role_priority` INTEGER NOT NULL, `nickname` TEXT, `pinyin` TEXT, `ol_status` INTEGER NOT NULL, `creator` INTEGER NOT NULL, `status` INTEGER NOT NULL, `version_code` TEXT NOT NULL, `sw_id` INTEGER NOT NULL, `user_type` INTEGER NOT NULL, PRIMARY KEY(`uid`, `server_id`))");
        // A unique index on the same two columns as the primary key, but with server_id first, so
        // lookups by server alone can use it.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_server_member_tab_server_id_uid` ON `server_member_tab` (`server_id`, `uid`)");
        // Supports queries that filter a server's members by ol_status.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_server_member_tab_server_id_ol_status` ON `server_member_tab` (`server_id`, `ol_status`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_server_member_tab_uid` ON `server_member_tab` (`uid`)");
        // One row per server_id, with no secondary index. The nullable columns here (introduction,
        // public_set, spec_notify and others) must stay nullable to match the validation map
        // below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `server` (`at_count` INTEGER NOT NULL, `unread_count` INTEGER NOT NULL, `introduction` TEXT, `msg_num_str` TEXT, `public_set` INTEGER, `spec_notify` INTEGER, `server_id` TEXT NOT NULL, `title` TEXT NOT NULL, `icon` TEXT NOT NULL, `coverUri` TEXT, `sort` INTEGER NOT NULL, `status` INTEGER NOT NULL, `version_code` TEXT, `group_id` TEXT, `position` INTEGER NOT NULL, `msg_remind` INTEGER NOT NULL, PRIMARY KEY(`server_id`))");
        // A channel group is identified only within its server: the key is (server_id,
        // channel_group_id).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channel_group` (`server_id` TEXT NOT NULL, `channel_group_id` TEXT NOT NULL, `title` TEXT NOT NULL, `npt` TEXT NOT NULL, `join_role` TEXT, `msg_role` TEXT, `msg_span` INTEGER, `isFold` INTEGER NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`server_id`, `channel_group_id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_group_server_id` ON `channel_group` (`server_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_group_server_id_channel_group_id` ON `channel_group` (`server_id`, `channel_group_id`)");
        // The key spans server, group and channel id. `limit` must stay backquoted because LIMIT
        // is an SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channel` (`server_id` TEXT NOT NULL, `channel_group_id` TEXT NOT NULL, `channel_id` TEXT NOT NULL, `title` TEXT NOT NULL, `icon` TEXT NOT NULL, `msg_span` INTEGER NOT NULL, `limit` INTEGER NOT NULL, `default_channel` INTEGER NOT NULL, `bitrate` TEXT, `channel_type` INTEGER NOT NULL, `join_role` TEXT, `msg_role` TEXT, `audio_free_mike` TEXT, `at_count` INTEGER NOT NULL, `unread_count` INTEGER NOT NULL, `last_message` TEXT, `last_message_timestamp` INTEGER, `last_message_id` INTEGER, `position` INTEGER NOT NULL, PRIMARY KEY(`server_id`, `channel_group_id`, `channel_id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_channel_group_id` ON `channel` (`channel_group_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_channel_id` ON `channel` (`channel_id`)");
        // The key is role_id alone, so a role_id can exist only once across all servers even
        // though server_id is stored alongside it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `server_role` (`server_id` TEXT NOT NULL, `role_id` TEXT NOT NULL, `role_title` TEXT NOT NULL, `role_color` TEXT NOT NULL, `priority` INTEGER NOT NULL, `user_num` INTEGER NOT NULL, PRIMARY KEY(`role_id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_server_role_role_id` ON `server_role` (`role_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_server_role_server_id` ON `server_role` (`server_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_server_role_server_id_role_id` ON `server_role` (`server_id`, `role_id`)");
        // All three columns form the key, so the table holds unique (serverId, channelId, name)
        // triples. Its camelCase column names must match the validation map exactly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `auth` (`serverId` TEXT NOT NULL, `channelId` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`serverId`, `channelId`, `name`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_auth_serverId` ON `auth` (`serverId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_auth_serverId_channelId` ON `auth` (`serverId`, `channelId`)");
        // Pure link table of (server_id, channel_id) pairs, indexed on each side for lookups in
        // either direction.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `server_channel_id` (`server_id` TEXT NOT NULL, `channel_id` TEXT NOT NULL, PRIMARY KEY(`server_id`, `channel_id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_server_channel_id_server_id` ON `server_channel_id` (`server_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_server_channel_id_channel_id` ON `server_channel_id` (`channel_id`)");
        // Room keeps its bookkeeping row here. It is created with the data tables so that a
        // freshly created file already passes the identity check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on fixed id 42 keeps exactly one row. This hash must equal the
        // identity string passed to RoomOpenHelper at the end of the delegate, or the next open is
        // rejected.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6bcad3a42db9f5b95858096dc5959c63')");
      }

      // Used on a destructive migration, after which RoomOpenHelper recreates the tables.
      // room_master_table is not dropped here, and callbacks are told afterwards so they can react
      // to the data loss.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `server_member_tab`");
        _db.execSQL("DROP TABLE IF EXISTS `server`");
        _db.execSQL("DROP TABLE IF EXISTS `channel_group`");
        _db.execSQL("DROP TABLE IF EXISTS `channel`");
        _db.execSQL("DROP TABLE IF EXISTS `server_role`");
        _db.execSQL("DROP TABLE IF EXISTS `auth`");
        _db.execSQL("DROP TABLE IF EXISTS `server_channel_id`");
        // mCallbacks is null when no callback was registered with the builder, so every forwarding
        // loop in this delegate guards against that.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file. It only forwards to registered callbacks,
      // which therefore see the tables already present.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // The order matters here: mDatabase must be set before internalInitInvalidationTracker
      // installs its tracking on this connection, and callbacks run last so they receive a fully
      // ready database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text sync triggers before any migration step runs, so migrations
        // alter tables without those triggers attached.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks each table in a fixed order, from server_member_tab through server_channel_id. For
      // each one it builds the expected TableInfo from the entity definition and compares it with
      // TableInfo.read of the live file. The first mismatch returns a failure naming the table,
      // entity class, expected and found shapes; success is returned only when all seven match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, affinity, not-null flag, primary-key position and default
        // value. Position 0 means the column is not in the key. For example, uid is 1 and
        // server_id is 2, matching PRIMARY KEY(`uid`, `server_id`) above.
        final HashMap<String, TableInfo.Column> _columnsServerMemberTab = new HashMap<String, TableInfo.Column>(17);
        _columnsServerMemberTab.put("show_name", new TableInfo.Column("show_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerMemberTab.put("ol_priority", new TableInfo.Column("ol_priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerMemberTab.put("seq", new TableInfo.Column("seq", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerMemberTab.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerMemberTab.put("server_id", new TableInfo.Column("server_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerMemberTab.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerMemberTab.put("role_id", new TableInfo.Column("role_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerMemberTab.put("main_role_id", new TableInfo.Column("main_role_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerMemberTab.put("main_role_priority", new TableInfo.Column("main_role_priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerMemberTab.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerMemberTab.put("pinyin", new TableInfo.Column("pinyin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerMemberTab.put("ol_status", new TableInfo.Column("ol_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerMemberTab.put("creator", new TableInfo.Column("creator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerMemberTab.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerMemberTab.put("version_code", new TableInfo.Column("version_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerMemberTab.put("sw_id", new TableInfo.Column("sw_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerMemberTab.put("user_type", new TableInfo.Column("user_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are declared, but an empty set is still passed so it compares equal to
        // what TableInfo.read finds.
        final HashSet<TableInfo.ForeignKey> _foreignKeysServerMemberTab = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServerMemberTab = new HashSet<TableInfo.Index>(3);
        // Index name, unique flag and column order must mirror the CREATE INDEX statement exactly;
        // here that is unique and (server_id, uid).
        _indicesServerMemberTab.add(new TableInfo.Index("index_server_member_tab_server_id_uid", true, Arrays.asList("server_id","uid")));
        _indicesServerMemberTab.add(new TableInfo.Index("index_server_member_tab_server_id_ol_status", false, Arrays.asList("server_id","ol_status")));
        _indicesServerMemberTab.add(new TableInfo.Index("index_server_member_tab_uid", false, Arrays.asList("uid")));
        final TableInfo _infoServerMemberTab = new TableInfo("server_member_tab", _columnsServerMemberTab, _foreignKeysServerMemberTab, _indicesServerMemberTab);
        final TableInfo _existingServerMemberTab = TableInfo.read(_db, "server_member_tab");
        // Any difference from the live table, such as a TEXT column made nullable, a changed key
        // position or a renamed index, fails validation here. The check only compares schemas and
        // never modifies the file.
        if (! _infoServerMemberTab.equals(_existingServerMemberTab)) {
          // RoomOpenHelper turns this failed result into an exception whose message carries both
          // schema dumps, so the mismatch can be read from the crash text.
          return new RoomOpenHelper.ValidationResult(false, "server_member_tab(com.obdario.sj.bean.UserBean).\n"
                  + " Expected:\n" + _infoServerMemberTab + "\n"
                  + " Found:\n" + _existingServerMemberTab);
        }
        // Sixteen columns, with server_id as the sole key (position 1) and no secondary indices;
        // hence the empty index set at 175.
        final HashMap<String, TableInfo.Column> _columnsServer = new HashMap<String, TableInfo.Column>(16);
        _columnsServer.put("at_count", new TableInfo.Column("at_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("introduction", new TableInfo.Column("introduction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("msg_num_str", new TableInfo.Column("msg_num_str", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("public_set", new TableInfo.Column("public_set", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("spec_notify", new TableInfo.Column("spec_notify", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("server_id", new TableInfo.Column("server_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("coverUri", new TableInfo.Column("coverUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("version_code", new TableInfo.Column("version_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServer.put("msg_remind", new TableInfo.Column("msg_remind", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServer = new TableInfo("server", _columnsServer, _foreignKeysServer, _indicesServer);
        final TableInfo _existingServer = TableInfo.read(_db, "server");
        if (! _infoServer.equals(_existingServer)) {
          return new RoomOpenHelper.ValidationResult(false, "server(com.obdario.sj.bean.server.ServerBean).\n"
                  + " Expected:\n" + _infoServer + "\n"
                  + " Found:\n" + _existingServer);
        }
        // Both key columns carry positions 1 and 2, following PRIMARY KEY(`server_id`,
        // `channel_group_id`).
        final HashMap<String, TableInfo.Column> _columnsChannelGroup = new HashMap<String, TableInfo.Column>(9);
        _columnsChannelGroup.put("server_id", new TableInfo.Column("server_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelGroup.put("channel_group_id", new TableInfo.Column("channel_group_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelGroup.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelGroup.put("npt", new TableInfo.Column("npt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelGroup.put("join_role", new TableInfo.Column("join_role", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelGroup.put("msg_role", new TableInfo.Column("msg_role", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelGroup.put("msg_span", new TableInfo.Column("msg_span", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelGroup.put("isFold", new TableInfo.Column("isFold", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelGroup.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelGroup = new HashSet<TableInfo.Index>(2);
        _indicesChannelGroup.add(new TableInfo.Index("index_channel_group_server_id", false, Arrays.asList("server_id")));
        _indicesChannelGroup.add(new TableInfo.Index("index_channel_group_server_id_channel_group_id", false, Arrays.asList("server_id","channel_group_id")));
        final TableInfo _infoChannelGroup = new TableInfo("channel_group", _columnsChannelGroup, _foreignKeysChannelGroup, _indicesChannelGroup);
        final TableInfo _existingChannelGroup = TableInfo.read(_db, "channel_group");
        if (! _infoChannelGroup.equals(_existingChannelGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "channel_group(com.obdario.sj.bean.server.ChannelGroupBean).\n"
                  + " Expected:\n" + _infoChannelGroup + "\n"
                  + " Found:\n" + _existingChannelGroup);
        }
        // Nineteen columns, with a three-part key: server_id 1, channel_group_id 2, channel_id 3.
        // msg_span is not-null here even though the same column is nullable in channel_group.
        final HashMap<String, TableInfo.Column> _columnsChannel = new HashMap<String, TableInfo.Column>(19);
        _columnsChannel.put("server_id", new TableInfo.Column("server_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannel.put("channel_group_id", new TableInfo.Column("channel_group_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannel.put("channel_id", new TableInfo.Column("channel_id", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannel.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannel.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannel.put("msg_span", new TableInfo.Column("msg_span", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannel.put("limit", new TableInfo.Column("limit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannel.put("default_channel", new TableInfo.Column("default_channel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannel.put("bitrate", new TableInfo.Column("bitrate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannel.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannel.put("join_role", new TableInfo.Column("join_role", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannel.put("msg_role", new TableInfo.Column("msg_role", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannel.put("audio_free_mike", new TableInfo.Column("audio_free_mike", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannel.put("at_count", new TableInfo.Column("at_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannel.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannel.put("last_message", new TableInfo.Column("last_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannel.put("last_message_timestamp", new TableInfo.Column("last_message_timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannel.put("last_message_id", new TableInfo.Column("last_message_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannel.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannel = new HashSet<TableInfo.Index>(2);
        _indicesChannel.add(new TableInfo.Index("index_channel_channel_group_id", false, Arrays.asList("channel_group_id")));
        _indicesChannel.add(new TableInfo.Index("index_channel_channel_id", false, Arrays.asList("channel_id")));
        final TableInfo _infoChannel = new TableInfo("channel", _columnsChannel, _foreignKeysChannel, _indicesChannel);
        final TableInfo _existingChannel = TableInfo.read(_db, "channel");
        if (! _infoChannel.equals(_existingChannel)) {
          return new RoomOpenHelper.ValidationResult(false, "channel(com.obdario.sj.bean.server.ChannelBean).\n"
                  + " Expected:\n" + _infoChannel + "\n"
                  + " Found:\n" + _existingChannel);
        }
        final HashMap<String, TableInfo.Column> _columnsServerRole = new HashMap<String, TableInfo.Column>(6);
        // server_id has key position 0 because the key is role_id alone. Its separate index is
        // listed below instead.
        _columnsServerRole.put("server_id", new TableInfo.Column("server_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerRole.put("role_id", new TableInfo.Column("role_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerRole.put("role_title", new TableInfo.Column("role_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerRole.put("role_color", new TableInfo.Column("role_color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerRole.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerRole.put("user_num", new TableInfo.Column("user_num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServerRole = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServerRole = new HashSet<TableInfo.Index>(3);
        _indicesServerRole.add(new TableInfo.Index("index_server_role_role_id", false, Arrays.asList("role_id")));
        _indicesServerRole.add(new TableInfo.Index("index_server_role_server_id", false, Arrays.asList("server_id")));
        _indicesServerRole.add(new TableInfo.Index("index_server_role_server_id_role_id", false, Arrays.asList("server_id","role_id")));
        final TableInfo _infoServerRole = new TableInfo("server_role", _columnsServerRole, _foreignKeysServerRole, _indicesServerRole);
        final TableInfo _existingServerRole = TableInfo.read(_db, "server_role");
        if (! _infoServerRole.equals(_existingServerRole)) {
          return new RoomOpenHelper.ValidationResult(false, "server_role(com.obdario.sj.bean.role.ServerRoleItem).\n"
                  + " Expected:\n" + _infoServerRole + "\n"
                  + " Found:\n" + _existingServerRole);
        }
        // All three auth columns are in the key, at positions 1 to 3.
        final HashMap<String, TableInfo.Column> _columnsAuth = new HashMap<String, TableInfo.Column>(3);
        _columnsAuth.put("serverId", new TableInfo.Column("serverId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuth.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuth.put("name", new TableInfo.Column("name", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuth = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuth = new HashSet<TableInfo.Index>(2);
        _indicesAuth.add(new TableInfo.Index("index_auth_serverId", false, Arrays.asList("serverId")));
        _indicesAuth.add(new TableInfo.Index("index_auth_serverId_channelId", false, Arrays.asList("serverId","channelId")));
        final TableInfo _infoAuth = new TableInfo("auth", _columnsAuth, _foreignKeysAuth, _indicesAuth);
        final TableInfo _existingAuth = TableInfo.read(_db, "auth");
        if (! _infoAuth.equals(_existingAuth)) {
          return new RoomOpenHelper.ValidationResult(false, "auth(com.obdario.sj.bean.server.AuthBean).\n"
                  + " Expected:\n" + _infoAuth + "\n"
                  + " Found:\n" + _existingAuth);
        }
        // Both columns are key parts, and each also has its own single-column index.
        final HashMap<String, TableInfo.Column> _columnsServerChannelId = new HashMap<String, TableInfo.Column>(2);
        _columnsServerChannelId.put("server_id", new TableInfo.Column("server_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerChannelId.put("channel_id", new TableInfo.Column("channel_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServerChannelId = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServerChannelId = new HashSet<TableInfo.Index>(2);
        _indicesServerChannelId.add(new TableInfo.Index("index_server_channel_id_server_id", false, Arrays.asList("server_id")));
        _indicesServerChannelId.add(new TableInfo.Index("index_server_channel_id_channel_id", false, Arrays.asList("channel_id")));
        final TableInfo _infoServerChannelId = new TableInfo("server_channel_id", _columnsServerChannelId, _foreignKeysServerChannelId, _indicesServerChannelId);
        final TableInfo _existingServerChannelId = TableInfo.read(_db, "server_channel_id");
        if (! _infoServerChannelId.equals(_existingServerChannelId)) {
          return new RoomOpenHelper.ValidationResult(false, "server_channel_id(com.obdario.sj.bean.server.ServerChannelIdBean).\n"
                  + " Expected:\n" + _infoServerChannelId + "\n"
                  + " Found:\n" + _existingServerChannelId);
        }
        // Reached only after all seven comparisons have passed; a null message accompanies a true
        // result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No work is needed after migrations. Invalidation tracking is set up in onOpen instead.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "6bcad3a42db9f5b95858096dc5959c63", "8ac5a20a71c14af5572bd3de9a5247cf");
    // The database file name comes from the Room configuration; a null name gives an in-memory
    // database in SupportSQLiteOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration chooses the SQLite implementation. The returned helper
    // opens the database lazily, on the first readable or writable request.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Change notifications cover exactly the seven data tables. Both maps are empty because no
  // full-text shadow tables or views exist. A table added to the schema must also be listed here,
  // or observers never hear about writes to it.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "server_member_tab","server","channel_group","channel","server_role","auth","server_channel_id");
  }

  // Empties every data table while keeping the schema. It then shrinks the file, and it must run
  // off the main thread.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // Getting the writable database may trigger the open callback above if this is the first
    // access.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes share one transaction. If any statement throws, setTransactionSuccessful
      // is skipped and endTransaction rolls the whole clear back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `server_member_tab`");
      _db.execSQL("DELETE FROM `server`");
      _db.execSQL("DELETE FROM `channel_group`");
      _db.execSQL("DELETE FROM `channel`");
      _db.execSQL("DELETE FROM `server_role`");
      _db.execSQL("DELETE FROM `auth`");
      _db.execSQL("DELETE FROM `server_channel_id`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, even after a rollback. A full WAL checkpoint copies logged pages into the
      // main file so that the following VACUUM can reclaim their space.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller still holds an outer transaction,
      // compaction is skipped and only the deletes take effect.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the type converter classes its implementation says it needs, so
  // Room can check them against the converters supplied to the builder. ServerDao uses
  // ServerDaoImpl.getEmptyClassList() instead of a getRequiredConverters call.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ChannelGroupDao.class, ChannelGroupDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ServerRoleDao.class, AuthDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ChannelGroupDao2.class, ChannelGroupDaoImpl2.getRequiredConverters());
    _typeConvertersMap.put(ServerDao.class, ServerDaoImpl.getEmptyClassList());
    _typeConvertersMap.put(ChannelDao.class, ChannelRoomDao.getRequiredConverters());
    _typeConvertersMap.put(ServerChannelIdDao.class, ServerChannelIdDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ServerMemberDao.class, ServerMemberDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserDao.class, UserDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked lazy creation. The unlocked read makes repeat calls cheap, and the null check
  // inside synchronized(this) ensures two threads arriving together build only one
  // ChannelGroupDaoImpl. The result is kept in the field serverRoleDao.
  @Override
  public ChannelGroupDao channelGroupDao() {
    if (serverRoleDao != null) {
      return serverRoleDao;
    } else {
      synchronized(this) {
        if(serverRoleDao == null) {
          serverRoleDao = new ChannelGroupDaoImpl(this);
        }
        return serverRoleDao;
      }
    }
  }

  // Same locking pattern as above. It builds an AuthDaoImpl once and returns it as a ServerRoleDao
  // through the field channelDao.
  @Override
  public ServerRoleDao channelDao() {
    if (channelDao != null) {
      return channelDao;
    } else {
      synchronized(this) {
        if(channelDao == null) {
          channelDao = new AuthDaoImpl(this);
        }
        return channelDao;
      }
    }
  }

  // Builds a single ChannelGroupDaoImpl2 on first call and keeps it in channelGroupDao. Later
  // calls return that instance without locking.
  @Override
  public ChannelGroupDao2 serverRoleDao() {
    if (channelGroupDao != null) {
      return channelGroupDao;
    } else {
      synchronized(this) {
        if(channelGroupDao == null) {
          channelGroupDao = new ChannelGroupDaoImpl2(this);
        }
        return channelGroupDao;
      }
    }
  }

  // Returns one shared ServerDaoImpl, created under the lock on this database the first time it is
  // needed.
  @Override
  public ServerDao authDao() {
    if (authDao != null) {
      return authDao;
    } else {
      synchronized(this) {
        if(authDao == null) {
          authDao = new ServerDaoImpl(this);
        }
        return authDao;
      }
    }
  }

  // Creates one ChannelRoomDao lazily and returns it as a ChannelDao, cached in the field
  // serverDao.
  @Override
  public ChannelDao serverDao() {
    if (serverDao != null) {
      return serverDao;
    } else {
      synchronized(this) {
        if(serverDao == null) {
          serverDao = new ChannelRoomDao(this);
        }
        return serverDao;
      }
    }
  }

  // Returns one ServerChannelIdDaoImpl, cached in serverChannelIdDao after the first call.
  @Override
  public ServerChannelIdDao userDao() {
    if (serverChannelIdDao != null) {
      return serverChannelIdDao;
    } else {
      synchronized(this) {
        if(serverChannelIdDao == null) {
          serverChannelIdDao = new ServerChannelIdDaoImpl(this);
        }
        return serverChannelIdDao;
      }
    }
  }

  // Lazily builds one ServerMemberDaoImpl, cached in serverMemberDao, under the same double check.
  @Override
  public ServerMemberDao serverChannelIdDao() {
    if (serverMemberDao != null) {
      return serverMemberDao;
    } else {
      synchronized(this) {
        if(serverMemberDao == null) {
          serverMemberDao = new ServerMemberDaoImpl(this);
        }
        return serverMemberDao;
      }
    }
  }

  // Builds one UserDaoImpl on first use and keeps it in userDao. The instance is bound to this
  // database object for its whole lifetime.
  @Override
  public UserDao serverMemberDao() {
    if (userDao != null) {
      return userDao;
    } else {
      synchronized(this) {
        if(userDao == null) {
          userDao = new UserDaoImpl(this);
        }
        return userDao;
      }
    }
  }
}
