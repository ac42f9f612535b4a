/*
 * Stores and reads the app's shift templates, day entries, holidays, yearly allowances and
 * key-value settings in five SQLite tables through Room's runtime helpers. Each suspend method
 * wraps its work in a Callable and hands it to CoroutinesRoom.execute, which runs it away from the
 * caller's thread and resumes the Continuation with the result. Writes open their own transaction
 * inside that Callable. Reads open a cursor and map each row, column by column, into a model
 * object. The Flow methods instead register a Callable with CoroutinesRoom.createFlow against one
 * table name, so any write to that table makes the flow query again and emit a fresh value.
 * Adapters and shared statements are built once in the constructor and reused, while each read
 * borrows a pooled query that it must release.
 */
package com.elrezo.cuadrantelocal.data.db;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.elrezo.cuadrantelocal.data.model.AppSetting;
import com.elrezo.cuadrantelocal.data.model.DayEntry;
import com.elrezo.cuadrantelocal.data.model.Holiday;
import com.elrezo.cuadrantelocal.data.model.HolidayType;
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate;
import com.elrezo.cuadrantelocal.data.model.ShiftType;
import com.elrezo.cuadrantelocal.data.model.YearAllowance;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Fields hold only objects built once in the constructor and never reassigned. Per-call data lives
 * in local variables or in a pooled query or shared statement that is borrowed for the length of
 * one call and then handed back.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDao_Impl implements AppDao {
    // Every cursor, transaction and shared statement below goes through this one handle. The flows
    // also watch it for changes to the tables they name, which is how a write made through any
    // method here reaches an open flow.
    private final RoomDatabase __db;

    // Reused by every upsertTemplate call. It writes all thirteen columns on each call, so a
    // caller who changes one field must still pass a ShiftTemplate with every other field filled
    // in; otherwise the replaced row takes the stale or default values.
    private final EntityInsertionAdapter<ShiftTemplate> __insertionAdapterOfShiftTemplate;

    // Turns a ShiftType into the text stored in the type column on write, and back again on read.
    // The same instance serves the insert adapter and all three template readers, so the two
    // directions must agree or a row reads back as a different type from the one written.
    private final ShiftTypeConverter __shiftTypeConverter = new ShiftTypeConverter();

    // Used only by upsertDay. The id it returns differs from the entity's id when that id was 0
    // and SQLite picked a new one.
    private final EntityInsertionAdapter<DayEntry> __insertionAdapterOfDayEntry;

    // Used only by upsertHoliday, which calls plain insert and discards any row id, since holidays
    // have no id column of their own.
    private final EntityInsertionAdapter<Holiday> __insertionAdapterOfHoliday;

    // Unlike the ShiftType converter, its results are treated as nullable in both directions. A
    // null on write is stored as SQL NULL; a null on read stops the whole read with an
    // IllegalStateException.
    private final HolidayTypeConverter __holidayTypeConverter = new HolidayTypeConverter();

    // Used only by upsertAllowance; it writes all three allowance columns on every call.
    private final EntityInsertionAdapter<YearAllowance> __insertionAdapterOfYearAllowance;

    private final EntityInsertionAdapter<AppSetting> __insertionAdapterOfAppSetting;

    // Matches rows on id alone, so deleting a ShiftTemplate removes whatever row currently holds
    // that id, even when the object's other fields no longer match the stored row.
    private final EntityDeletionOrUpdateAdapter<ShiftTemplate> __deletionAdapterOfShiftTemplate;

    // Each SharedSQLiteStatement field below wraps one fixed DELETE or UPDATE. A call acquires the
    // compiled statement, binds its arguments, runs it inside a transaction and releases it in an
    // outer finally block, so the next call can reuse the same compiled statement.
    private final SharedSQLiteStatement __preparedStmtOfClearTemplates;

    private final SharedSQLiteStatement __preparedStmtOfDeleteTemplateById;

    // Moves day entries from one template id to another in one UPDATE; it is the only statement
    // here that changes rows instead of deleting them.
    private final SharedSQLiteStatement __preparedStmtOfReassignTemplateId;

    private final SharedSQLiteStatement __preparedStmtOfDeleteHolidayByDate;

    private final SharedSQLiteStatement __preparedStmtOfDeleteHolidayByDateAndType;

    // Deletes by three conditions together: exact name, exact stored type text, and a dateIso that
    // begins with a given prefix.
    private final SharedSQLiteStatement __preparedStmtOfDeleteHolidayByNameAndTypeForYear;

    // Deletes by a text comparison on dateIso, so the result depends on how the date strings sort
    // as text.
    private final SharedSQLiteStatement __preparedStmtOfDeleteHolidaysBefore;

    private final SharedSQLiteStatement __preparedStmtOfClearHolidays;

    private final SharedSQLiteStatement __preparedStmtOfClearAllowances;

    private final SharedSQLiteStatement __preparedStmtOfClearDays;

    // Only builds objects; it runs no SQL. Each adapter and statement asks for its SQL text
    // through createQuery when it is first acquired, so a typo in a query surfaces on the first
    // call that uses it, not here.
    public AppDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // An id of 0 is bound as NULL through nullif, so SQLite assigns the next id. Any other id
        // replaces the row that already has it.
        this.__insertionAdapterOfShiftTemplate = new EntityInsertionAdapter<ShiftTemplate>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The bind method below fills placeholders in exactly this column order: 1 id, 2
                // abbr, 3 name, through to 13 sortOrder. Adding a column means adding its name
                // here, a placeholder in VALUES and a bind call at the matching index.
                return "INSERT OR REPLACE INTO `shift_templates` (`id`,`abbr`,`name`,`startMin`,`endMin`,`crossesMidnight`,`computableMinutes`,`type`,`colorArgb`,`abbrColorArgb`,`vacationWeekendZero`,`userModified`,`sortOrder`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final ShiftTemplate entity) {
                statement.bindLong(1, entity.getId());
                // abbr and name use bindString, which takes no null, so these fields must hold a
                // string; an empty string is stored as empty text, not as NULL.
                statement.bindString(2, entity.getAbbr());
                statement.bindString(3, entity.getName());
                // startMin and endMin are nullable. A null is stored as SQL NULL rather than 0,
                // and the readers map NULL back to null, so a template with no start time and one
                // that starts at minute 0 stay distinct.
                if (entity.getStartMin() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, entity.getStartMin());
                }
                if (entity.getEndMin() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, entity.getEndMin());
                }
                // Booleans are stored as 1 or 0. The readers treat any nonzero value as true, so a
                // stored 2 would read back as true.
                final int _tmp = entity.getCrossesMidnight() ? 1 : 0;
                statement.bindLong(6, _tmp);
                statement.bindLong(7, entity.getComputableMinutes());
                // The converter's text output goes in with bindString, so it must never return
                // null for a ShiftType; a null here would throw before the insert runs.
                final String _tmp_1 = __shiftTypeConverter.toString(entity.getType());
                statement.bindString(8, _tmp_1);
                // Both color fields go in with bindLong and come out with getLong, so the value is
                // never narrowed to 32 bits on the way through.
                statement.bindLong(9, entity.getColorArgb());
                statement.bindLong(10, entity.getAbbrColorArgb());
                final int _tmp_2 = entity.getVacationWeekendZero() ? 1 : 0;
                statement.bindLong(11, _tmp_2);
                final int _tmp_3 = entity.getUserModified() ? 1 : 0;
                statement.bindLong(12, _tmp_3);
                // sortOrder is bound as a plain number, so every template written through this
                // adapter gets a concrete value, which is what observeTemplates sorts on.
                statement.bindLong(13, entity.getSortOrder());
            }
        };
        // REPLACE also removes a row that clashes on the unique dateIso index, so upserting a date
        // that already has an entry, with id 0, leaves one row under a new id.
        this.__insertionAdapterOfDayEntry = new EntityInsertionAdapter<DayEntry>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Seven columns and seven placeholders, filled in the order the bind method below
                // follows: id, dateIso, templateId, overrideComputableMinutes, extraMinutes,
                // lateMinutes, note.
                return "INSERT OR REPLACE INTO `day_entries` (`id`,`dateIso`,`templateId`,`overrideComputableMinutes`,`extraMinutes`,`lateMinutes`,`note`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final DayEntry entity) {
                statement.bindLong(1, entity.getId());
                // dateIso is the value every day lookup, range and month query below filters on,
                // so it must be written in the same text form that those queries compare against.
                statement.bindString(2, entity.getDateIso());
                // A day with no template stores NULL. reassignTemplateId's WHERE templateId = ?
                // never matches NULL, so such days keep no template through a reassignment.
                if (entity.getTemplateId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getTemplateId());
                }
                // NULL means no override, while 0 is a real override of zero minutes; the readers
                // keep the two apart by checking isNull before calling getInt.
                if (entity.getOverrideComputableMinutes() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, entity.getOverrideComputableMinutes());
                }
                // extraMinutes and lateMinutes are always bound as numbers, so a day entry always
                // stores a value for both, with 0 standing for none.
                statement.bindLong(5, entity.getExtraMinutes());
                statement.bindLong(6, entity.getLateMinutes());
                // note uses bindString, so the entity must carry a non-null string; an empty note
                // is stored as empty text, not as NULL.
                statement.bindString(7, entity.getNote());
            }
        };
        this.__insertionAdapterOfHoliday = new EntityInsertionAdapter<Holiday>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Lists only the three holiday columns, in the order bind fills them. Which
                // existing row REPLACE overwrites is decided by the holidays table's own key, not
                // by anything in this statement.
                return "INSERT OR REPLACE INTO `holidays` (`dateIso`,`name`,`type`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Holiday entity) {
                statement.bindString(1, entity.getDateIso());
                statement.bindString(2, entity.getName());
                // A null from the converter is stored as NULL. Every holiday reader throws on a
                // NULL type, so a holiday written that way makes later list reads that include it
                // fail.
                final String _tmp = __holidayTypeConverter.fromType(entity.getType());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
            }
        };
        this.__insertionAdapterOfYearAllowance = new EntityInsertionAdapter<YearAllowance>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // gcYearStart is bound first. observeAllowance looks a row up by this number and
                // getAllAllowancesOnce sorts by it, so it is what addresses each year's allowance.
                return "INSERT OR REPLACE INTO `year_allowance` (`gcYearStart`,`vacTotal`,`apTotal`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final YearAllowance entity) {
                statement.bindLong(1, entity.getGcYearStart());
                statement.bindLong(2, entity.getVacTotal());
                statement.bindLong(3, entity.getApTotal());
            }
        };
        this.__insertionAdapterOfAppSetting = new EntityInsertionAdapter<AppSetting>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // `key` is quoted with backticks because KEY is an SQLite keyword; the two read
                // queries quote it the same way in their WHERE clause.
                return "INSERT OR REPLACE INTO `app_settings` (`key`,`value`) VALUES (?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final AppSetting entity) {
                statement.bindString(1, entity.getKey());
                // value goes in with bindString, so a setting can't be stored with a null value;
                // an empty string is kept as empty text.
                statement.bindString(2, entity.getValue());
            }
        };
        this.__deletionAdapterOfShiftTemplate = new EntityDeletionOrUpdateAdapter<ShiftTemplate>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Only the id placeholder exists here, and the bind below fills it from the
                // entity, so any other field of the object passed is ignored.
                return "DELETE FROM `shift_templates` WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final ShiftTemplate entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.__preparedStmtOfClearTemplates = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // No WHERE clause: every template row goes in one statement, run inside
                // clearTemplates' own transaction.
                final String _query = "DELETE FROM shift_templates";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteTemplateById = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Same effect as the deletion adapter's query, but it takes a bare id, so a caller
                // can delete a template without first loading the ShiftTemplate object.
                final String _query = "DELETE FROM shift_templates WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfReassignTemplateId = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The placeholders are newId then oldId, the reverse of the method's parameter order.
                final String _query = "UPDATE day_entries SET templateId = ? WHERE templateId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteHolidayByDate = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Removes every holiday on that date, whatever its name or type.
                final String _query = "DELETE FROM holidays WHERE dateIso = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteHolidayByDateAndType = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Narrower than the date-only delete: only rows on that date whose stored type
                // text equals the bound value are removed.
                final String _query = "DELETE FROM holidays WHERE dateIso = ? AND type = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteHolidayByNameAndTypeForYear = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The '%' is appended inside the SQL, so yearPrefix stays a bound value. A % or _ inside
                // it still acts as a LIKE wildcard.
                final String _query = "DELETE FROM holidays WHERE name = ? AND type = ? AND dateIso LIKE (? || '%')";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteHolidaysBefore = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Plain text comparison. If dates are stored as zero-padded year-month-day
                // strings, text order matches calendar order and this removes every holiday dated
                // strictly before fromIso; the row dated fromIso itself stays.
                final String _query = "DELETE FROM holidays WHERE dateIso < ?";
                return _query;
            }
        };
        this.__preparedStmtOfClearHolidays = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Empties the holidays table in one statement; used only by clearHolidays.
                final String _query = "DELETE FROM holidays";
                return _query;
            }
        };
        this.__preparedStmtOfClearAllowances = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Empties year_allowance in one statement; used only by clearAllowances.
                final String _query = "DELETE FROM year_allowance";
                return _query;
            }
        };
        this.__preparedStmtOfClearDays = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Empties day_entries in one statement; used only by clearDays.
                final String _query = "DELETE FROM day_entries";
                return _query;
            }
        };
    }

    @Override
    public Flow<List<ShiftTemplate>> observeTemplates() {
        // COALESCE makes a NULL sortOrder sort as 0, and abbr breaks ties. So templates with
        // sortOrder NULL, 0, 0 and 1 come out with the first three ordered by abbr, then the one
        // with 1.
        final String _sql = "SELECT * FROM shift_templates ORDER BY COALESCE(sortOrder, 0), abbr";
        // The 0 is the number of placeholders to bind. The query comes from a shared pool and
        // stays held by this flow until its callable is finalized, unlike the one-shot reads,
        // which release it at once.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false means the query runs outside a transaction. Listing only shift_templates means
        // writes to other tables never make this flow emit again.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"shift_templates"}, new Callable<List<ShiftTemplate>>() {
            @Override
            @NonNull
            public List<ShiftTemplate> call() throws Exception {
                // Runs each time the flow starts collecting and again after every change to
                // shift_templates. The cursor is closed in the finally block, but the statement is
                // kept for the next run.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Columns are found by name, not by position, so the table's column order
                    // doesn't matter; a missing column makes the lookup throw before any row is
                    // read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAbbr = CursorUtil.getColumnIndexOrThrow(_cursor, "abbr");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfStartMin = CursorUtil.getColumnIndexOrThrow(_cursor, "startMin");
                    final int _cursorIndexOfEndMin = CursorUtil.getColumnIndexOrThrow(_cursor, "endMin");
                    final int _cursorIndexOfCrossesMidnight = CursorUtil.getColumnIndexOrThrow(_cursor, "crossesMidnight");
                    final int _cursorIndexOfComputableMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "computableMinutes");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfColorArgb = CursorUtil.getColumnIndexOrThrow(_cursor, "colorArgb");
                    final int _cursorIndexOfAbbrColorArgb = CursorUtil.getColumnIndexOrThrow(_cursor, "abbrColorArgb");
                    final int _cursorIndexOfVacationWeekendZero = CursorUtil.getColumnIndexOrThrow(_cursor, "vacationWeekendZero");
                    final int _cursorIndexOfUserModified = CursorUtil.getColumnIndexOrThrow(_cursor, "userModified");
                    final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
                    // Sized from the cursor's row count so the list doesn't have to grow while it
                    // fills. An empty table yields an empty list, never null.
                    final List<ShiftTemplate> _result = new ArrayList<ShiftTemplate>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ShiftTemplate _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpAbbr;
                        _tmpAbbr = _cursor.getString(_cursorIndexOfAbbr);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final Integer _tmpStartMin;
                        // The isNull check comes before getInt so a stored NULL becomes a null
                        // Integer instead of a number; the same pattern guards endMin below.
                        if (_cursor.isNull(_cursorIndexOfStartMin)) {
                            _tmpStartMin = null;
                        } else {
                            _tmpStartMin = _cursor.getInt(_cursorIndexOfStartMin);
                        }
                        final Integer _tmpEndMin;
                        if (_cursor.isNull(_cursorIndexOfEndMin)) {
                            _tmpEndMin = null;
                        } else {
                            _tmpEndMin = _cursor.getInt(_cursorIndexOfEndMin);
                        }
                        final boolean _tmpCrossesMidnight;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfCrossesMidnight);
                        // Any nonzero stored value counts as true, matching the 1/0 the insert
                        // adapter writes.
                        _tmpCrossesMidnight = _tmp != 0;
                        final int _tmpComputableMinutes;
                        _tmpComputableMinutes = _cursor.getInt(_cursorIndexOfComputableMinutes);
                        final ShiftType _tmpType;
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfType);
                        // The stored text goes back through the same converter instance that wrote
                        // it, so the two directions stay paired.
                        _tmpType = __shiftTypeConverter.toEnum(_tmp_1);
                        final long _tmpColorArgb;
                        _tmpColorArgb = _cursor.getLong(_cursorIndexOfColorArgb);
                        final long _tmpAbbrColorArgb;
                        _tmpAbbrColorArgb = _cursor.getLong(_cursorIndexOfAbbrColorArgb);
                        final boolean _tmpVacationWeekendZero;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfVacationWeekendZero);
                        _tmpVacationWeekendZero = _tmp_2 != 0;
                        final boolean _tmpUserModified;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfUserModified);
                        _tmpUserModified = _tmp_3 != 0;
                        final int _tmpSortOrder;
                        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                        // Constructor arguments follow ShiftTemplate's parameter order, not the
                        // cursor's column order; the index variables above are what connect the
                        // two.
                        _item = new ShiftTemplate(_tmpId, _tmpAbbr, _tmpName, _tmpStartMin, _tmpEndMin, _tmpCrossesMidnight, _tmpComputableMinutes, _tmpType, _tmpColorArgb, _tmpAbbrColorArgb, _tmpVacationWeekendZero, _tmpUserModified, _tmpSortOrder);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The flow re-runs this callable on every invalidation of the tables above, so the
                // query is released only once the callable is garbage collected.
                _statement.release();
            }
        });
    }

    @Override
    public Object countTemplates(final Continuation<? super Integer> $completion) {
        // Counts every template row, with no filter.
        final String _sql = "SELECT COUNT(*) FROM shift_templates";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            @NonNull
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // COUNT(*) always returns exactly one row, so the else branch that returns 0
                    // is only a fallback.
                    if (_cursor.moveToFirst()) {
                        final int _tmp;
                        _tmp = _cursor.getInt(0);
                        _result = _tmp;
                    } else {
                        _result = 0;
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the pooled query is released. Once released, the
                    // query can be handed to another caller and rebound, so nothing may read from
                    // it afterwards.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object upsertTemplate(final ShiftTemplate t, final Continuation<? super Long> $completion) {
        // The true flag sends this Callable to Room's transaction dispatcher. The begin and end
        // pair below then makes the insert atomic.
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            @NonNull
            public Long call() throws Exception {
                // If the insert throws, setTransactionSuccessful is skipped and endTransaction
                // rolls the change back before the exception reaches the suspended caller.
                __db.beginTransaction();
                try {
                    // Returns the row id SQLite assigned or kept. For a template with id 0 this is
                    // the new id, which the caller needs in order to refer to the row later.
                    final Long _result = __insertionAdapterOfShiftTemplate.insertAndReturnId(t);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteTemplate(final ShiftTemplate t, final Continuation<? super Unit> $completion) {
        // Same transaction pattern as upsertTemplate, around the id-only deletion adapter.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // The number of rows removed is discarded, so deleting an id that no row holds
                    // completes normally, with no error and no return value.
                    __deletionAdapterOfShiftTemplate.handle(t);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object clearTemplates(final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                // The shared statement is acquired before the transaction starts and released in
                // the outer finally block, so it goes back for reuse whether the delete succeeds
                // or fails.
                final SupportSQLiteStatement _stmt = __preparedStmtOfClearTemplates.acquire();
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfClearTemplates.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object getTemplate(final long id, final Continuation<? super ShiftTemplate> $completion) {
        // Looks up a template by its exact id.
        final String _sql = "SELECT * FROM shift_templates WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id is bound before the Callable is handed over, so the value is fixed when this
        // method is called, not when the query runs.
        _statement.bindLong(_argIndex, id);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ShiftTemplate>() {
            @Override
            @Nullable
            public ShiftTemplate call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAbbr = CursorUtil.getColumnIndexOrThrow(_cursor, "abbr");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfStartMin = CursorUtil.getColumnIndexOrThrow(_cursor, "startMin");
                    final int _cursorIndexOfEndMin = CursorUtil.getColumnIndexOrThrow(_cursor, "endMin");
                    final int _cursorIndexOfCrossesMidnight = CursorUtil.getColumnIndexOrThrow(_cursor, "crossesMidnight");
                    final int _cursorIndexOfComputableMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "computableMinutes");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfColorArgb = CursorUtil.getColumnIndexOrThrow(_cursor, "colorArgb");
                    final int _cursorIndexOfAbbrColorArgb = CursorUtil.getColumnIndexOrThrow(_cursor, "abbrColorArgb");
                    final int _cursorIndexOfVacationWeekendZero = CursorUtil.getColumnIndexOrThrow(_cursor, "vacationWeekendZero");
                    final int _cursorIndexOfUserModified = CursorUtil.getColumnIndexOrThrow(_cursor, "userModified");
                    final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
                    final ShiftTemplate _result;
                    // Returns null when no row has this id, rather than throwing; callers must
                    // handle the null.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpAbbr;
                        _tmpAbbr = _cursor.getString(_cursorIndexOfAbbr);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final Integer _tmpStartMin;
                        if (_cursor.isNull(_cursorIndexOfStartMin)) {
                            _tmpStartMin = null;
                        } else {
                            _tmpStartMin = _cursor.getInt(_cursorIndexOfStartMin);
                        }
                        final Integer _tmpEndMin;
                        if (_cursor.isNull(_cursorIndexOfEndMin)) {
                            _tmpEndMin = null;
                        } else {
                            _tmpEndMin = _cursor.getInt(_cursorIndexOfEndMin);
                        }
                        final boolean _tmpCrossesMidnight;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfCrossesMidnight);
                        _tmpCrossesMidnight = _tmp != 0;
                        final int _tmpComputableMinutes;
                        _tmpComputableMinutes = _cursor.getInt(_cursorIndexOfComputableMinutes);
                        final ShiftType _tmpType;
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfType);
                        _tmpType = __shiftTypeConverter.toEnum(_tmp_1);
                        final long _tmpColorArgb;
                        _tmpColorArgb = _cursor.getLong(_cursorIndexOfColorArgb);
                        final long _tmpAbbrColorArgb;
                        _tmpAbbrColorArgb = _cursor.getLong(_cursorIndexOfAbbrColorArgb);
                        final boolean _tmpVacationWeekendZero;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfVacationWeekendZero);
                        _tmpVacationWeekendZero = _tmp_2 != 0;
                        final boolean _tmpUserModified;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfUserModified);
                        _tmpUserModified = _tmp_3 != 0;
                        final int _tmpSortOrder;
                        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                        _result = new ShiftTemplate(_tmpId, _tmpAbbr, _tmpName, _tmpStartMin, _tmpEndMin, _tmpCrossesMidnight, _tmpComputableMinutes, _tmpType, _tmpColorArgb, _tmpAbbrColorArgb, _tmpVacationWeekendZero, _tmpUserModified, _tmpSortOrder);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getTemplateByAbbr(final String abbr, final Continuation<? super ShiftTemplate> $completion) {
        // UPPER on both sides makes the match ignore letter case, so a search for ab finds a
        // stored AB or Ab.
        final String _sql = "SELECT * FROM shift_templates WHERE UPPER(abbr) = UPPER(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, abbr);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ShiftTemplate>() {
            @Override
            @Nullable
            public ShiftTemplate call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAbbr = CursorUtil.getColumnIndexOrThrow(_cursor, "abbr");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfStartMin = CursorUtil.getColumnIndexOrThrow(_cursor, "startMin");
                    final int _cursorIndexOfEndMin = CursorUtil.getColumnIndexOrThrow(_cursor, "endMin");
                    final int _cursorIndexOfCrossesMidnight = CursorUtil.getColumnIndexOrThrow(_cursor, "crossesMidnight");
                    final int _cursorIndexOfComputableMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "computableMinutes");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfColorArgb = CursorUtil.getColumnIndexOrThrow(_cursor, "colorArgb");
                    final int _cursorIndexOfAbbrColorArgb = CursorUtil.getColumnIndexOrThrow(_cursor, "abbrColorArgb");
                    final int _cursorIndexOfVacationWeekendZero = CursorUtil.getColumnIndexOrThrow(_cursor, "vacationWeekendZero");
                    final int _cursorIndexOfUserModified = CursorUtil.getColumnIndexOrThrow(_cursor, "userModified");
                    final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
                    final ShiftTemplate _result;
                    // Only the first matching row is read. If several templates share an
                    // abbreviation apart from case, which one is returned depends on the order
                    // SQLite yields them.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpAbbr;
                        _tmpAbbr = _cursor.getString(_cursorIndexOfAbbr);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final Integer _tmpStartMin;
                        if (_cursor.isNull(_cursorIndexOfStartMin)) {
                            _tmpStartMin = null;
                        } else {
                            _tmpStartMin = _cursor.getInt(_cursorIndexOfStartMin);
                        }
                        final Integer _tmpEndMin;
                        if (_cursor.isNull(_cursorIndexOfEndMin)) {
                            _tmpEndMin = null;
                        } else {
                            _tmpEndMin = _cursor.getInt(_cursorIndexOfEndMin);
                        }
                        final boolean _tmpCrossesMidnight;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfCrossesMidnight);
                        _tmpCrossesMidnight = _tmp != 0;
                        final int _tmpComputableMinutes;
                        _tmpComputableMinutes = _cursor.getInt(_cursorIndexOfComputableMinutes);
                        final ShiftType _tmpType;
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfType);
                        _tmpType = __shiftTypeConverter.toEnum(_tmp_1);
                        final long _tmpColorArgb;
                        _tmpColorArgb = _cursor.getLong(_cursorIndexOfColorArgb);
                        final long _tmpAbbrColorArgb;
                        _tmpAbbrColorArgb = _cursor.getLong(_cursorIndexOfAbbrColorArgb);
                        final boolean _tmpVacationWeekendZero;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfVacationWeekendZero);
                        _tmpVacationWeekendZero = _tmp_2 != 0;
                        final boolean _tmpUserModified;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfUserModified);
                        _tmpUserModified = _tmp_3 != 0;
                        final int _tmpSortOrder;
                        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                        _result = new ShiftTemplate(_tmpId, _tmpAbbr, _tmpName, _tmpStartMin, _tmpEndMin, _tmpCrossesMidnight, _tmpComputableMinutes, _tmpType, _tmpColorArgb, _tmpAbbrColorArgb, _tmpVacationWeekendZero, _tmpUserModified, _tmpSortOrder);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getAllTemplatesOnce(final Continuation<? super List<ShiftTemplate>> $completion) {
        // Sorted by id, not by sortOrder and abbr as observeTemplates is, so this list and the
        // observed one can list the same templates in different orders.
        final String _sql = "SELECT * FROM shift_templates ORDER BY id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ShiftTemplate>>() {
            @Override
            @NonNull
            public List<ShiftTemplate> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAbbr = CursorUtil.getColumnIndexOrThrow(_cursor, "abbr");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfStartMin = CursorUtil.getColumnIndexOrThrow(_cursor, "startMin");
                    final int _cursorIndexOfEndMin = CursorUtil.getColumnIndexOrThrow(_cursor, "endMin");
                    final int _cursorIndexOfCrossesMidnight = CursorUtil.getColumnIndexOrThrow(_cursor, "crossesMidnight");
                    final int _cursorIndexOfComputableMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "computableMinutes");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfColorArgb = CursorUtil.getColumnIndexOrThrow(_cursor, "colorArgb");
                    final int _cursorIndexOfAbbrColorArgb = CursorUtil.getColumnIndexOrThrow(_cursor, "abbrColorArgb");
                    final int _cursorIndexOfVacationWeekendZero = CursorUtil.getColumnIndexOrThrow(_cursor, "vacationWeekendZero");
                    final int _cursorIndexOfUserModified = CursorUtil.getColumnIndexOrThrow(_cursor, "userModified");
                    final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
                    final List<ShiftTemplate> _result = new ArrayList<ShiftTemplate>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ShiftTemplate _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpAbbr;
                        _tmpAbbr = _cursor.getString(_cursorIndexOfAbbr);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final Integer _tmpStartMin;
                        if (_cursor.isNull(_cursorIndexOfStartMin)) {
                            _tmpStartMin = null;
                        } else {
                            _tmpStartMin = _cursor.getInt(_cursorIndexOfStartMin);
                        }
                        final Integer _tmpEndMin;
                        if (_cursor.isNull(_cursorIndexOfEndMin)) {
                            _tmpEndMin = null;
                        } else {
                            _tmpEndMin = _cursor.getInt(_cursorIndexOfEndMin);
                        }
                        final boolean _tmpCrossesMidnight;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfCrossesMidnight);
                        _tmpCrossesMidnight = _tmp != 0;
                        final int _tmpComputableMinutes;
                        _tmpComputableMinutes = _cursor.getInt(_cursorIndexOfComputableMinutes);
                        final ShiftType _tmpType;
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfType);
                        _tmpType = __shiftTypeConverter.toEnum(_tmp_1);
                        final long _tmpColorArgb;
                        _tmpColorArgb = _cursor.getLong(_cursorIndexOfColorArgb);
                        final long _tmpAbbrColorArgb;
                        _tmpAbbrColorArgb = _cursor.getLong(_cursorIndexOfAbbrColorArgb);
                        final boolean _tmpVacationWeekendZero;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfVacationWeekendZero);
                        _tmpVacationWeekendZero = _tmp_2 != 0;
                        final boolean _tmpUserModified;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfUserModified);
                        _tmpUserModified = _tmp_3 != 0;
                        final int _tmpSortOrder;
                        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                        _item = new ShiftTemplate(_tmpId, _tmpAbbr, _tmpName, _tmpStartMin, _tmpEndMin, _tmpCrossesMidnight, _tmpComputableMinutes, _tmpType, _tmpColorArgb, _tmpAbbrColorArgb, _tmpVacationWeekendZero, _tmpUserModified, _tmpSortOrder);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteTemplateById(final long id, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTemplateById.acquire();
                int _argIndex = 1;
                // The id is bound before the transaction begins; the shared statement keeps that
                // binding only until it is released in the outer finally block.
                _stmt.bindLong(_argIndex, id);
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteTemplateById.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object reassignTemplateId(final long oldId, final long newId, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                // For reassignTemplateId(3, 7), placeholder 1 gets 7 and placeholder 2 gets 3, so
                // every day entry on template 3 becomes template 7. Entries already on 7, or with
                // no template, are unchanged.
                final SupportSQLiteStatement _stmt = __preparedStmtOfReassignTemplateId.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, newId);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, oldId);
                try {
                    __db.beginTransaction();
                    try {
                        // The number of rows changed is discarded, so a reassignment that matches
                        // no day still completes normally.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfReassignTemplateId.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object upsertDay(final DayEntry e, final Continuation<? super Long> $completion) {
        // Same transaction pattern as upsertTemplate, but for day entries.
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            @NonNull
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    // Returns the row id of the day that is now stored. When the entity's id is 0
                    // this is a fresh id, so a caller holding the old DayEntry must take the id
                    // from here.
                    final Long _result = __insertionAdapterOfDayEntry.insertAndReturnId(e);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object getDay(final String dateIso, final Continuation<? super DayEntry> $completion) {
        // Exact text match on dateIso, so the argument must be written in the same form that
        // upsertDay stored.
        final String _sql = "SELECT * FROM day_entries WHERE dateIso = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, dateIso);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DayEntry>() {
            @Override
            @Nullable
            public DayEntry call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDateIso = CursorUtil.getColumnIndexOrThrow(_cursor, "dateIso");
                    final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
                    final int _cursorIndexOfOverrideComputableMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "overrideComputableMinutes");
                    final int _cursorIndexOfExtraMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "extraMinutes");
                    final int _cursorIndexOfLateMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "lateMinutes");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    final DayEntry _result;
                    // Only the first matching row is read, and null comes back when the date has
                    // no entry.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpDateIso;
                        _tmpDateIso = _cursor.getString(_cursorIndexOfDateIso);
                        final Long _tmpTemplateId;
                        // templateId is read as a nullable Long, so a day saved with no template
                        // comes back with null, not with 0.
                        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
                            _tmpTemplateId = null;
                        } else {
                            _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
                        }
                        final Integer _tmpOverrideComputableMinutes;
                        if (_cursor.isNull(_cursorIndexOfOverrideComputableMinutes)) {
                            _tmpOverrideComputableMinutes = null;
                        } else {
                            _tmpOverrideComputableMinutes = _cursor.getInt(_cursorIndexOfOverrideComputableMinutes);
                        }
                        final int _tmpExtraMinutes;
                        _tmpExtraMinutes = _cursor.getInt(_cursorIndexOfExtraMinutes);
                        final int _tmpLateMinutes;
                        _tmpLateMinutes = _cursor.getInt(_cursorIndexOfLateMinutes);
                        final String _tmpNote;
                        _tmpNote = _cursor.getString(_cursorIndexOfNote);
                        _result = new DayEntry(_tmpId, _tmpDateIso, _tmpTemplateId, _tmpOverrideComputableMinutes, _tmpExtraMinutes, _tmpLateMinutes, _tmpNote);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Flow<List<DayEntry>> observeRange(final String fromIso, final String toIso) {
        // BETWEEN includes both ends. With fromIso A and toIso B, a day dated exactly B is emitted
        // here but left out by getRange, which stops just before B.
        final String _sql = "SELECT * FROM day_entries WHERE dateIso BETWEEN ? AND ? ORDER BY dateIso";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindString(_argIndex, fromIso);
        _argIndex = 2;
        _statement.bindString(_argIndex, toIso);
        // fromIso and toIso stay bound in the statement for the flow's whole life, so every re-run
        // uses the range given at this call. Any write to day_entries, even outside the range,
        // triggers a re-run.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"day_entries"}, new Callable<List<DayEntry>>() {
            @Override
            @NonNull
            public List<DayEntry> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDateIso = CursorUtil.getColumnIndexOrThrow(_cursor, "dateIso");
                    final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
                    final int _cursorIndexOfOverrideComputableMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "overrideComputableMinutes");
                    final int _cursorIndexOfExtraMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "extraMinutes");
                    final int _cursorIndexOfLateMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "lateMinutes");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    final List<DayEntry> _result = new ArrayList<DayEntry>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DayEntry _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpDateIso;
                        _tmpDateIso = _cursor.getString(_cursorIndexOfDateIso);
                        final Long _tmpTemplateId;
                        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
                            _tmpTemplateId = null;
                        } else {
                            _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
                        }
                        final Integer _tmpOverrideComputableMinutes;
                        if (_cursor.isNull(_cursorIndexOfOverrideComputableMinutes)) {
                            _tmpOverrideComputableMinutes = null;
                        } else {
                            _tmpOverrideComputableMinutes = _cursor.getInt(_cursorIndexOfOverrideComputableMinutes);
                        }
                        final int _tmpExtraMinutes;
                        _tmpExtraMinutes = _cursor.getInt(_cursorIndexOfExtraMinutes);
                        final int _tmpLateMinutes;
                        _tmpLateMinutes = _cursor.getInt(_cursorIndexOfLateMinutes);
                        final String _tmpNote;
                        _tmpNote = _cursor.getString(_cursorIndexOfNote);
                        _item = new DayEntry(_tmpId, _tmpDateIso, _tmpTemplateId, _tmpOverrideComputableMinutes, _tmpExtraMinutes, _tmpLateMinutes, _tmpNote);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object getRange(final String fromIso, final String toIso, final Continuation<? super List<DayEntry>> $completion) {
        // Half-open range: it includes fromIso and excludes toIso. There is no ORDER BY, unlike
        // observeRange, so callers must not assume the list is sorted by date.
        final String _sql = "SELECT * FROM day_entries WHERE dateIso >= ? AND dateIso < ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindString(_argIndex, fromIso);
        _argIndex = 2;
        _statement.bindString(_argIndex, toIso);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DayEntry>>() {
            @Override
            @NonNull
            public List<DayEntry> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDateIso = CursorUtil.getColumnIndexOrThrow(_cursor, "dateIso");
                    final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
                    final int _cursorIndexOfOverrideComputableMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "overrideComputableMinutes");
                    final int _cursorIndexOfExtraMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "extraMinutes");
                    final int _cursorIndexOfLateMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "lateMinutes");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    final List<DayEntry> _result = new ArrayList<DayEntry>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DayEntry _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpDateIso;
                        _tmpDateIso = _cursor.getString(_cursorIndexOfDateIso);
                        final Long _tmpTemplateId;
                        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
                            _tmpTemplateId = null;
                        } else {
                            _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
                        }
                        final Integer _tmpOverrideComputableMinutes;
                        if (_cursor.isNull(_cursorIndexOfOverrideComputableMinutes)) {
                            _tmpOverrideComputableMinutes = null;
                        } else {
                            _tmpOverrideComputableMinutes = _cursor.getInt(_cursorIndexOfOverrideComputableMinutes);
                        }
                        final int _tmpExtraMinutes;
                        _tmpExtraMinutes = _cursor.getInt(_cursorIndexOfExtraMinutes);
                        final int _tmpLateMinutes;
                        _tmpLateMinutes = _cursor.getInt(_cursorIndexOfLateMinutes);
                        final String _tmpNote;
                        _tmpNote = _cursor.getString(_cursorIndexOfNote);
                        _item = new DayEntry(_tmpId, _tmpDateIso, _tmpTemplateId, _tmpOverrideComputableMinutes, _tmpExtraMinutes, _tmpLateMinutes, _tmpNote);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Flow<List<DayEntry>> observeMonthEntries(final String prefix) {
        // The prefix is bound as the whole LIKE pattern, so the caller must supply any wildcard
        // itself. A value ending in % matches every date that starts with the text before it; a
        // value without a wildcard matches only that exact date, ignoring ASCII case.
        final String _sql = "SELECT * FROM day_entries WHERE dateIso LIKE ? ORDER BY dateIso";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, prefix);
        // Re-runs on any change to day_entries, so a write to another month still triggers a new
        // query and emission.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"day_entries"}, new Callable<List<DayEntry>>() {
            @Override
            @NonNull
            public List<DayEntry> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDateIso = CursorUtil.getColumnIndexOrThrow(_cursor, "dateIso");
                    final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
                    final int _cursorIndexOfOverrideComputableMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "overrideComputableMinutes");
                    final int _cursorIndexOfExtraMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "extraMinutes");
                    final int _cursorIndexOfLateMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "lateMinutes");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    final List<DayEntry> _result = new ArrayList<DayEntry>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DayEntry _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpDateIso;
                        _tmpDateIso = _cursor.getString(_cursorIndexOfDateIso);
                        final Long _tmpTemplateId;
                        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
                            _tmpTemplateId = null;
                        } else {
                            _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
                        }
                        final Integer _tmpOverrideComputableMinutes;
                        if (_cursor.isNull(_cursorIndexOfOverrideComputableMinutes)) {
                            _tmpOverrideComputableMinutes = null;
                        } else {
                            _tmpOverrideComputableMinutes = _cursor.getInt(_cursorIndexOfOverrideComputableMinutes);
                        }
                        final int _tmpExtraMinutes;
                        _tmpExtraMinutes = _cursor.getInt(_cursorIndexOfExtraMinutes);
                        final int _tmpLateMinutes;
                        _tmpLateMinutes = _cursor.getInt(_cursorIndexOfLateMinutes);
                        final String _tmpNote;
                        _tmpNote = _cursor.getString(_cursorIndexOfNote);
                        _item = new DayEntry(_tmpId, _tmpDateIso, _tmpTemplateId, _tmpOverrideComputableMinutes, _tmpExtraMinutes, _tmpLateMinutes, _tmpNote);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object getAllDaysOnce(final Continuation<? super List<DayEntry>> $completion) {
        // Reads every day entry sorted by dateIso, with no filter, so its cost grows with the
        // whole table.
        final String _sql = "SELECT * FROM day_entries ORDER BY dateIso";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DayEntry>>() {
            @Override
            @NonNull
            public List<DayEntry> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDateIso = CursorUtil.getColumnIndexOrThrow(_cursor, "dateIso");
                    final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
                    final int _cursorIndexOfOverrideComputableMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "overrideComputableMinutes");
                    final int _cursorIndexOfExtraMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "extraMinutes");
                    final int _cursorIndexOfLateMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "lateMinutes");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    final List<DayEntry> _result = new ArrayList<DayEntry>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DayEntry _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpDateIso;
                        _tmpDateIso = _cursor.getString(_cursorIndexOfDateIso);
                        final Long _tmpTemplateId;
                        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
                            _tmpTemplateId = null;
                        } else {
                            _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
                        }
                        final Integer _tmpOverrideComputableMinutes;
                        if (_cursor.isNull(_cursorIndexOfOverrideComputableMinutes)) {
                            _tmpOverrideComputableMinutes = null;
                        } else {
                            _tmpOverrideComputableMinutes = _cursor.getInt(_cursorIndexOfOverrideComputableMinutes);
                        }
                        final int _tmpExtraMinutes;
                        _tmpExtraMinutes = _cursor.getInt(_cursorIndexOfExtraMinutes);
                        final int _tmpLateMinutes;
                        _tmpLateMinutes = _cursor.getInt(_cursorIndexOfLateMinutes);
                        final String _tmpNote;
                        _tmpNote = _cursor.getString(_cursorIndexOfNote);
                        _item = new DayEntry(_tmpId, _tmpDateIso, _tmpTemplateId, _tmpOverrideComputableMinutes, _tmpExtraMinutes, _tmpLateMinutes, _tmpNote);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object upsertHoliday(final Holiday h, final Continuation<? super Unit> $completion) {
        // Same transaction pattern as the other upserts, but nothing is returned.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Plain insert, not insertAndReturnId: the holidays table has no id column for
                    // the caller to learn.
                    __insertionAdapterOfHoliday.insert(h);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Flow<List<Holiday>> observeHolidaysRange(final String fromIso, final String toIso) {
        // Inclusive at both ends, like observeRange; a holiday dated exactly toIso is included.
        final String _sql = "SELECT * FROM holidays WHERE dateIso BETWEEN ? AND ? ORDER BY dateIso";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindString(_argIndex, fromIso);
        _argIndex = 2;
        _statement.bindString(_argIndex, toIso);
        // Watches only the holidays table, so day or template changes never make this flow emit.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"holidays"}, new Callable<List<Holiday>>() {
            @Override
            @NonNull
            public List<Holiday> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfDateIso = CursorUtil.getColumnIndexOrThrow(_cursor, "dateIso");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final List<Holiday> _result = new ArrayList<Holiday>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Holiday _item;
                        final String _tmpDateIso;
                        _tmpDateIso = _cursor.getString(_cursorIndexOfDateIso);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final HolidayType _tmpType;
                        final String _tmp;
                        // NULL is passed through to the converter rather than rejected here, so
                        // what a NULL type becomes is decided by toType and the check after it.
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfType);
                        }
                        // The converter's return type is nullable while Holiday.type is not, hence the check.
                        final HolidayType _tmp_1 = __holidayTypeConverter.toType(_tmp);
                        if (_tmp_1 == null) {
                            throw new IllegalStateException("Expected NON-NULL 'com.elrezo.cuadrantelocal.data.model.HolidayType', but it was NULL.");
                        } else {
                            _tmpType = _tmp_1;
                        }
                        _item = new Holiday(_tmpDateIso, _tmpName, _tmpType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object getHolidaysRange(final String fromIso, final String toIso, final Continuation<? super List<Holiday>> $completion) {
        // Same query and inclusive range as observeHolidaysRange, but it runs once and releases
        // the pooled query straight after.
        final String _sql = "SELECT * FROM holidays WHERE dateIso BETWEEN ? AND ? ORDER BY dateIso";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindString(_argIndex, fromIso);
        _argIndex = 2;
        _statement.bindString(_argIndex, toIso);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Holiday>>() {
            @Override
            @NonNull
            public List<Holiday> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfDateIso = CursorUtil.getColumnIndexOrThrow(_cursor, "dateIso");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final List<Holiday> _result = new ArrayList<Holiday>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Holiday _item;
                        final String _tmpDateIso;
                        _tmpDateIso = _cursor.getString(_cursorIndexOfDateIso);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final HolidayType _tmpType;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfType);
                        }
                        final HolidayType _tmp_1 = __holidayTypeConverter.toType(_tmp);
                        // A single row whose type can't be converted stops the whole list with
                        // this exception; no partial list is returned.
                        if (_tmp_1 == null) {
                            throw new IllegalStateException("Expected NON-NULL 'com.elrezo.cuadrantelocal.data.model.HolidayType', but it was NULL.");
                        } else {
                            _tmpType = _tmp_1;
                        }
                        _item = new Holiday(_tmpDateIso, _tmpName, _tmpType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getHoliday(final String dateIso, final Continuation<? super Holiday> $completion) {
        // Exact match on dateIso, with no filter on type.
        final String _sql = "SELECT * FROM holidays WHERE dateIso = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, dateIso);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Holiday>() {
            @Override
            @Nullable
            public Holiday call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfDateIso = CursorUtil.getColumnIndexOrThrow(_cursor, "dateIso");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final Holiday _result;
                    // Only the first row for the date is returned. Any further holidays on that
                    // date are skipped here, though getHolidaysRange would return them all.
                    if (_cursor.moveToFirst()) {
                        final String _tmpDateIso;
                        _tmpDateIso = _cursor.getString(_cursorIndexOfDateIso);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final HolidayType _tmpType;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfType);
                        }
                        final HolidayType _tmp_1 = __holidayTypeConverter.toType(_tmp);
                        if (_tmp_1 == null) {
                            throw new IllegalStateException("Expected NON-NULL 'com.elrezo.cuadrantelocal.data.model.HolidayType', but it was NULL.");
                        } else {
                            _tmpType = _tmp_1;
                        }
                        _result = new Holiday(_tmpDateIso, _tmpName, _tmpType);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteHolidayByDate(final String dateIso, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHolidayByDate.acquire();
                int _argIndex = 1;
                // Removes every holiday on that date, whatever its type, in its own transaction.
                _stmt.bindString(_argIndex, dateIso);
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteHolidayByDate.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteHolidayByDateAndType(final String dateIso, final HolidayType type, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHolidayByDateAndType.acquire();
                int _argIndex = 1;
                _stmt.bindString(_argIndex, dateIso);
                _argIndex = 2;
                // The type is bound as the converter's text. If the converter returns null, NULL
                // is bound, and since = never matches NULL, nothing is deleted.
                final String _tmp = __holidayTypeConverter.fromType(type);
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _tmp);
                }
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteHolidayByDateAndType.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteHolidayByNameAndTypeForYear(final String name, final HolidayType type, final String yearPrefix, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHolidayByNameAndTypeForYear.acquire();
                int _argIndex = 1;
                // The name must match exactly; no wildcard is added to it, unlike the date prefix.
                _stmt.bindString(_argIndex, name);
                _argIndex = 2;
                // A null from the converter binds NULL, and the type condition then matches
                // nothing, so no row is deleted.
                final String _tmp = __holidayTypeConverter.fromType(type);
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _tmp);
                }
                _argIndex = 3;
                // The prefix is bound as given, and the SQL appends %. A prefix P deletes only
                // rows whose name and type match and whose dateIso starts with P.
                _stmt.bindString(_argIndex, yearPrefix);
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteHolidayByNameAndTypeForYear.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteHolidaysBefore(final String fromIso, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHolidaysBefore.acquire();
                int _argIndex = 1;
                // The bound value is the exclusive cutoff; see the statement's query for how the
                // comparison treats it.
                _stmt.bindString(_argIndex, fromIso);
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteHolidaysBefore.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object getAllHolidaysOnce(final Continuation<? super List<Holiday>> $completion) {
        // Reads every holiday sorted by dateIso; one row with an unconvertible type makes the
        // whole call fail.
        final String _sql = "SELECT * FROM holidays ORDER BY dateIso";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Holiday>>() {
            @Override
            @NonNull
            public List<Holiday> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfDateIso = CursorUtil.getColumnIndexOrThrow(_cursor, "dateIso");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final List<Holiday> _result = new ArrayList<Holiday>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Holiday _item;
                        final String _tmpDateIso;
                        _tmpDateIso = _cursor.getString(_cursorIndexOfDateIso);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final HolidayType _tmpType;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfType);
                        }
                        final HolidayType _tmp_1 = __holidayTypeConverter.toType(_tmp);
                        if (_tmp_1 == null) {
                            throw new IllegalStateException("Expected NON-NULL 'com.elrezo.cuadrantelocal.data.model.HolidayType', but it was NULL.");
                        } else {
                            _tmpType = _tmp_1;
                        }
                        _item = new Holiday(_tmpDateIso, _tmpName, _tmpType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object clearHolidays(final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                // Empties the holidays table inside a transaction; any open holiday flows then
                // re-run and emit an empty list.
                final SupportSQLiteStatement _stmt = __preparedStmtOfClearHolidays.acquire();
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfClearHolidays.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object upsertAllowance(final YearAllowance a, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // INSERT OR REPLACE keyed by the year_allowance table's key. Whether a second
                    // write for the same gcYearStart replaces the first depends on that key.
                    __insertionAdapterOfYearAllowance.insert(a);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Flow<YearAllowance> observeAllowance(final int gcYearStart) {
        // Looks up one allowance by its year number.
        final String _sql = "SELECT * FROM year_allowance WHERE gcYearStart = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, gcYearStart);
        // Emits null while no allowance exists for that year, and a value once one is inserted,
        // since any write to year_allowance re-runs the query.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"year_allowance"}, new Callable<YearAllowance>() {
            @Override
            @Nullable
            public YearAllowance call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfGcYearStart = CursorUtil.getColumnIndexOrThrow(_cursor, "gcYearStart");
                    final int _cursorIndexOfVacTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "vacTotal");
                    final int _cursorIndexOfApTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "apTotal");
                    final YearAllowance _result;
                    if (_cursor.moveToFirst()) {
                        final int _tmpGcYearStart;
                        _tmpGcYearStart = _cursor.getInt(_cursorIndexOfGcYearStart);
                        final int _tmpVacTotal;
                        _tmpVacTotal = _cursor.getInt(_cursorIndexOfVacTotal);
                        final int _tmpApTotal;
                        _tmpApTotal = _cursor.getInt(_cursorIndexOfApTotal);
                        _result = new YearAllowance(_tmpGcYearStart, _tmpVacTotal, _tmpApTotal);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object getAllAllowancesOnce(final Continuation<? super List<YearAllowance>> $completion) {
        // Reads every allowance sorted by gcYearStart, with no filter.
        final String _sql = "SELECT * FROM year_allowance ORDER BY gcYearStart";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<YearAllowance>>() {
            @Override
            @NonNull
            public List<YearAllowance> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfGcYearStart = CursorUtil.getColumnIndexOrThrow(_cursor, "gcYearStart");
                    final int _cursorIndexOfVacTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "vacTotal");
                    final int _cursorIndexOfApTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "apTotal");
                    final List<YearAllowance> _result = new ArrayList<YearAllowance>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final YearAllowance _item;
                        final int _tmpGcYearStart;
                        _tmpGcYearStart = _cursor.getInt(_cursorIndexOfGcYearStart);
                        final int _tmpVacTotal;
                        _tmpVacTotal = _cursor.getInt(_cursorIndexOfVacTotal);
                        final int _tmpApTotal;
                        _tmpApTotal = _cursor.getInt(_cursorIndexOfApTotal);
                        _item = new YearAllowance(_tmpGcYearStart, _tmpVacTotal, _tmpApTotal);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object clearAllowances(final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                // Empties year_allowance. Open observeAllowance flows then re-run and emit null.
                final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllowances.acquire();
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfClearAllowances.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object clearDays(final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                // Empties day_entries. Open day flows then re-run and emit empty lists; templates,
                // holidays and settings are untouched.
                final SupportSQLiteStatement _stmt = __preparedStmtOfClearDays.acquire();
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfClearDays.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object upsertSetting(final AppSetting s, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // INSERT OR REPLACE on app_settings. Writing the same key twice keeps
                    // whichever row the table's key makes the survivor.
                    __insertionAdapterOfAppSetting.insert(s);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Flow<AppSetting> observeSetting(final String key) {
        // Any write to app_settings re-runs this query, even a write to another key, so the flow
        // can emit an unchanged value again.
        final String _sql = "SELECT * FROM app_settings WHERE `key` = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, key);
        return CoroutinesRoom.createFlow(__db, false, new String[] {"app_settings"}, new Callable<AppSetting>() {
            @Override
            @Nullable
            public AppSetting call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final AppSetting _result;
                    // Emits null while the key has no row, then the stored setting once one is
                    // written.
                    if (_cursor.moveToFirst()) {
                        final String _tmpKey;
                        _tmpKey = _cursor.getString(_cursorIndexOfKey);
                        final String _tmpValue;
                        _tmpValue = _cursor.getString(_cursorIndexOfValue);
                        _result = new AppSetting(_tmpKey, _tmpValue);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object getSetting(final String key, final Continuation<? super AppSetting> $completion) {
        // Same lookup as observeSetting, but it runs once and returns null when the key has no
        // row.
        final String _sql = "SELECT * FROM app_settings WHERE `key` = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, key);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AppSetting>() {
            @Override
            @Nullable
            public AppSetting call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final AppSetting _result;
                    if (_cursor.moveToFirst()) {
                        final String _tmpKey;
                        _tmpKey = _cursor.getString(_cursorIndexOfKey);
                        final String _tmpValue;
                        _tmpValue = _cursor.getString(_cursorIndexOfValue);
                        _result = new AppSetting(_tmpKey, _tmpValue);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Both converters are declared on AppDatabase, so none has to be supplied to the builder.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Returns an empty list, never null, so a caller can iterate over it directly.
        return Collections.emptyList();
    }
}
