/*
 * Builds the Room database behind the app's five tables: shift templates, one entry per calendar
 * day, yearly allowances, holidays, and key-value settings. createOpenHelper gives a
 * RoomOpenHelper delegate at schema version 9 that creates, drops and validates those tables, then
 * passes that callback to the configured SQLite helper factory. The invalidation tracker watches
 * the same five table names, so observers of any of them learn about writes. clearAllTables
 * empties all five in one transaction and compacts the file. dao() lazily builds a single AppDao
 * bound to this database and shares it.
 */
package com.elrezo.cuadrantelocal.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the double-checked initialisation in dao() makes a fully constructed AppDao
     * visible to other threads.
     */
    private volatile AppDao _appDao;

    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The 9 is the schema version that RoomOpenHelper compares with the version stored in the
        // file to choose between create, migrate, or drop and recreate. The first hash string is
        // the same one written into room_master_table by createAllTables.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
            public void createAllTables(final SupportSQLiteDatabase db) {
                // Only startMin and endMin may be null here. The flag-like columns
                // crossesMidnight, vacationWeekendZero and userModified are stored as NOT NULL
                // integers.
                db.execSQL("CREATE TABLE IF NOT EXISTS `shift_templates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `abbr` TEXT NOT NULL, `name` TEXT NOT NULL, `startMin` INTEGER, `endMin` INTEGER, `crossesMidnight` INTEGER NOT NULL, `computableMinutes` INTEGER NOT NULL, `type` TEXT NOT NULL, `colorArgb` INTEGER NOT NULL, `abbrColorArgb` INTEGER NOT NULL, `vacationWeekendZero` INTEGER NOT NULL, `userModified` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL)");
                // templateId is nullable and has no foreign key, so a day can exist without a
                // template and removing a template leaves its day rows untouched.
                db.execSQL("CREATE TABLE IF NOT EXISTS `day_entries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dateIso` TEXT NOT NULL, `templateId` INTEGER, `overrideComputableMinutes` INTEGER, `extraMinutes` INTEGER NOT NULL, `lateMinutes` INTEGER NOT NULL, `note` TEXT NOT NULL)");
                // The unique index allows at most one row per dateIso. A second insert for the
                // same date fails unless the DAO's conflict strategy replaces or ignores it.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_day_entries_dateIso` ON `day_entries` (`dateIso`)");
                // Keyed by gcYearStart, so each year start holds exactly one vacTotal/apTotal
                // pair.
                db.execSQL("CREATE TABLE IF NOT EXISTS `year_allowance` (`gcYearStart` INTEGER NOT NULL, `vacTotal` INTEGER NOT NULL, `apTotal` INTEGER NOT NULL, PRIMARY KEY(`gcYearStart`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `holidays` (`dateIso` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`dateIso`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_settings` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))");
                // Room reads the fixed row with id 42 on later opens and compares its hash, which
                // catches a schema that changed without a version bump.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6c3e47de4be9a401f257bfc6a92384cd')");
            }

            // This runs on a destructive migration. It drops only the five entity tables, keeps
            // room_master_table, and only then tells registered callbacks.
            public void dropAllTables(final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `shift_templates`");
                db.execSQL("DROP TABLE IF EXISTS `day_entries`");
                db.execSQL("DROP TABLE IF EXISTS `year_allowance`");
                db.execSQL("DROP TABLE IF EXISTS `holidays`");
                db.execSQL("DROP TABLE IF EXISTS `app_settings`");
                // mCallbacks is null when no callbacks were added on the builder, which is why
                // every hook checks it before looping.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : AppDatabase_Impl.this.mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            // This runs once, right after createAllTables, on a freshly created file.
            public void onCreate(final SupportSQLiteDatabase db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : AppDatabase_Impl.this.mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            public void onOpen(final SupportSQLiteDatabase db) {
                // The order matters here: the connection is stored and the invalidation tracker is
                // set up on it before the user onOpen callbacks run.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : AppDatabase_Impl.this.mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            // This runs before any migration step and removes FTS sync triggers so the migration
            // does not trip over them.
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // There are no FTS tables or views to restore, so nothing happens after migrating.
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            // Each table's expected shape is checked against TableInfo.read of the live file, in a
            // fixed order. The first mismatch returns failure with the expected and found text, so
            // later tables are not reported. Success is returned only when all five match.
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                final Map<String, TableInfo.Column> _columnsShiftTemplates = new HashMap<>(13);
                // The Column arguments are name, type affinity, notNull, primary-key position (1
                // for the first key column, 0 for none) and default value.
                _columnsShiftTemplates.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShiftTemplates.put("abbr", new TableInfo.Column("abbr", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShiftTemplates.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // notNull is false here, matching the nullable startMin and endMin in the CREATE
                // statement above.
                _columnsShiftTemplates.put("startMin", new TableInfo.Column("startMin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShiftTemplates.put("endMin", new TableInfo.Column("endMin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShiftTemplates.put("crossesMidnight", new TableInfo.Column("crossesMidnight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShiftTemplates.put("computableMinutes", new TableInfo.Column("computableMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShiftTemplates.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShiftTemplates.put("colorArgb", new TableInfo.Column("colorArgb", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShiftTemplates.put("abbrColorArgb", new TableInfo.Column("abbrColorArgb", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShiftTemplates.put("vacationWeekendZero", new TableInfo.Column("vacationWeekendZero", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShiftTemplates.put("userModified", new TableInfo.Column("userModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShiftTemplates.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysShiftTemplates = new HashSet<>(0);
                final Set<TableInfo.Index> _indicesShiftTemplates = new HashSet<>(0);
                final TableInfo _infoShiftTemplates = new TableInfo("shift_templates", _columnsShiftTemplates, _foreignKeysShiftTemplates, _indicesShiftTemplates);
                final TableInfo _existingShiftTemplates = TableInfo.read(db, "shift_templates");
                // TableInfo equality covers columns, foreign keys and indices. An extra or retyped
                // column on the device makes validation fail.
                if (!_infoShiftTemplates.equals(_existingShiftTemplates)) {
                    return new RoomOpenHelper.ValidationResult(false, "shift_templates(com.elrezo.cuadrantelocal.data.model.ShiftTemplate).\n Expected:\n" + _infoShiftTemplates + "\n Found:\n" + _existingShiftTemplates);
                }
                final Map<String, TableInfo.Column> _columnsDayEntries = new HashMap<>(7);
                _columnsDayEntries.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDayEntries.put("dateIso", new TableInfo.Column("dateIso", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDayEntries.put("templateId", new TableInfo.Column("templateId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDayEntries.put("overrideComputableMinutes", new TableInfo.Column("overrideComputableMinutes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDayEntries.put("extraMinutes", new TableInfo.Column("extraMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDayEntries.put("lateMinutes", new TableInfo.Column("lateMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDayEntries.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysDayEntries = new HashSet<>(0);
                final Set<TableInfo.Index> _indicesDayEntries = new HashSet<>(1);
                // The expected index must match the CREATE UNIQUE INDEX statement exactly: the
                // same name, unique, dateIso ascending. Changing one without the other breaks
                // validation.
                _indicesDayEntries.add(new TableInfo.Index("index_day_entries_dateIso", true, Arrays.asList("dateIso"), Arrays.asList("ASC")));
                final TableInfo _infoDayEntries = new TableInfo("day_entries", _columnsDayEntries, _foreignKeysDayEntries, _indicesDayEntries);
                final TableInfo _existingDayEntries = TableInfo.read(db, "day_entries");
                if (!_infoDayEntries.equals(_existingDayEntries)) {
                    return new RoomOpenHelper.ValidationResult(false, "day_entries(com.elrezo.cuadrantelocal.data.model.DayEntry).\n Expected:\n" + _infoDayEntries + "\n Found:\n" + _existingDayEntries);
                }
                final Map<String, TableInfo.Column> _columnsYearAllowance = new HashMap<>(3);
                _columnsYearAllowance.put("gcYearStart", new TableInfo.Column("gcYearStart", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsYearAllowance.put("vacTotal", new TableInfo.Column("vacTotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsYearAllowance.put("apTotal", new TableInfo.Column("apTotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysYearAllowance = new HashSet<>(0);
                final Set<TableInfo.Index> _indicesYearAllowance = new HashSet<>(0);
                final TableInfo _infoYearAllowance = new TableInfo("year_allowance", _columnsYearAllowance, _foreignKeysYearAllowance, _indicesYearAllowance);
                final TableInfo _existingYearAllowance = TableInfo.read(db, "year_allowance");
                if (!_infoYearAllowance.equals(_existingYearAllowance)) {
                    return new RoomOpenHelper.ValidationResult(false, "year_allowance(com.elrezo.cuadrantelocal.data.model.YearAllowance).\n Expected:\n" + _infoYearAllowance + "\n Found:\n" + _existingYearAllowance);
                }
                final Map<String, TableInfo.Column> _columnsHolidays = new HashMap<>(3);
                _columnsHolidays.put("dateIso", new TableInfo.Column("dateIso", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHolidays.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHolidays.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysHolidays = new HashSet<>(0);
                final Set<TableInfo.Index> _indicesHolidays = new HashSet<>(0);
                final TableInfo _infoHolidays = new TableInfo("holidays", _columnsHolidays, _foreignKeysHolidays, _indicesHolidays);
                final TableInfo _existingHolidays = TableInfo.read(db, "holidays");
                // Holidays are keyed by dateIso alone, so each date can hold only one holiday row.
                if (!_infoHolidays.equals(_existingHolidays)) {
                    return new RoomOpenHelper.ValidationResult(false, "holidays(com.elrezo.cuadrantelocal.data.model.Holiday).\n Expected:\n" + _infoHolidays + "\n Found:\n" + _existingHolidays);
                }
                final Map<String, TableInfo.Column> _columnsAppSettings = new HashMap<>(2);
                _columnsAppSettings.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAppSettings.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysAppSettings = new HashSet<>(0);
                final Set<TableInfo.Index> _indicesAppSettings = new HashSet<>(0);
                final TableInfo _infoAppSettings = new TableInfo("app_settings", _columnsAppSettings, _foreignKeysAppSettings, _indicesAppSettings);
                final TableInfo _existingAppSettings = TableInfo.read(db, "app_settings");
                // The settings table is a plain key-value store. Both columns are NOT NULL text,
                // so an empty string is the only way to store "no value".
                if (!_infoAppSettings.equals(_existingAppSettings)) {
                    return new RoomOpenHelper.ValidationResult(false, "app_settings(com.elrezo.cuadrantelocal.data.model.AppSetting).\n Expected:\n" + _infoAppSettings + "\n Found:\n" + _existingAppSettings);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6c3e47de4be9a401f257bfc6a92384cd", "797ae633bc178f46cb7de0fdf054f7fc");
        // The file name and context come from the builder's configuration, and the open callback
        // built above is attached here.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables or views, so both maps are empty and the tracker watches
        // only the five listed tables.
        final Map<String, String> _shadowTablesMap = new HashMap<>(0);
        final Map<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "shift_templates", "day_entries", "year_allowance", "holidays", "app_settings");
    }

    @Override
    public void clearAllTables() {
        // This throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five deletes share one transaction, so either every table is emptied or none is.
            // With no foreign keys, the order of the deletes does not matter.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `shift_templates`");
            _db.execSQL("DELETE FROM `day_entries`");
            _db.execSQL("DELETE FROM `year_allowance`");
            _db.execSQL("DELETE FROM `holidays`");
            _db.execSQL("DELETE FROM `app_settings`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally so the transaction always closes. If a DELETE threw
            // before setTransactionSuccessful, the whole clear rolls back.
            super.endTransaction();
            // A full WAL checkpoint writes the log back into the main file. The cursor is closed
            // at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
            // is still open around this call.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Maps the DAO class to the type converters its implementation needs, so Room can check that
     * each one was supplied.
     */
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(AppDao.class, AppDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * No auto-migration specs are declared, so the returned set is always empty.
     */
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    /**
     * No auto-migrations exist, so schema changes past version 9 depend on migrations given to the
     * builder or on destructive fallback.
     */
    public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> _autoMigrationSpecsMap) {
        final List<Migration> _autoMigrations = new ArrayList<>();
        return _autoMigrations;
    }

    /**
     * This uses double-checked locking. The unlocked check skips synchronisation once the DAO
     * exists, and the second check inside the lock stops two racing threads from each building an
     * AppDao_Impl.
     */
    public AppDao dao() {
        if (_appDao != null) {
            return _appDao;
        } else {
            synchronized(this) {
                if(_appDao == null) {
                    _appDao = new AppDao_Impl(this);
                }
                return _appDao;
            }
        }
    }
}
