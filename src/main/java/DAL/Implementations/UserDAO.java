/*
 * Keeps signed-in users in one SQLite table keyed by UserID and CompanyCode, and builds the
 * encrypted Authorization value from a stored user. SetCurrentUser clears the Active flag on all
 * rows and upserts the new user in one transaction, and GetCurrentUser reads the row flagged
 * active. All reads go through query, which maps cursor columns by position. Every public
 * operation closes the helper in a finally block, so callers get plain User objects detached from
 * the database.
 */
package DAL.Implementations;

import Business.AppInfo.VersionCode;
import Business.Cypher.BasicAES;

import DAL.Contacts.ICRUD;

import Models.User;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the users who signed in on this device. At most one of them is active: the
 * current user, whose credentials authorize every request after login. Each call closes the
 * database again, since the screens make a new UserDAO for each use.
 */
public class UserDAO extends SQLiteOpenHelper implements ICRUD<User> {
    private static final String DATABASE_NAME = "SmartRoster.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "Users";
    /**
     * The order of these names fixes the cursor indexes 0 to 7 read in query; both must change
     * together.
     */
    private static final String COLUMNS = "UserID, CompanyCode, UserName, Password, PayrollNo, FirstName, LastName, Active";

    public UserDAO(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because the key is composite, the same UserID under two company codes gives two rows,
        // and CONFLICT_REPLACE in SetCurrentUser matches on both columns.
        db.execSQL("CREATE TABLE " + TABLE + " (UserID INTEGER NOT NULL, CompanyCode INTEGER NOT NULL, UserName TEXT, Password TEXT, "
                + "PayrollNo TEXT, FirstName TEXT, LastName TEXT, Active INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (UserID, CompanyCode))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored user, so everyone has to sign in again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * The Authorization value for a user, made like the login header: the encrypted
     * "user:password:company:version", with ':' inside a field written "#*#*". Null for no user.
     */
    public static String prepareUserToken(User user) {
        if (user == null) {
            return null;
        }
        // Example: user "a:b", password "p", company 5 and version 1 give "a#*#*b:p:5:1" before
        // encryption. The IV is random, so the same user yields a different token on each call.
        return BasicAES.GetInstance().encryptAndEncode(
                user.getUserName().replace(":", "#*#*") + ":" +
                        user.getPassword().replace(":", "#*#*") + ":" +
                        String.valueOf(user.getCompanyCode()).replace(":", "#*#*") + ":" + VersionCode.getVersionCode());
    }

    /**
     * If several rows were active, the first one SQLite returns would win; SetCurrentUser keeps it
     * to one.
     */
    public User GetCurrentUser() {
        List<User> users = query("Active = 1", null);
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * Stores the user, replacing an earlier record of the same user, as the only active one.
     */
    public void SetCurrentUser(User user) {
        // This is set before values(user), so the stored row has Active = 1 even if the caller
        // passed an inactive user.
        user.setActive(true);
        SQLiteDatabase db = getWritableDatabase();
        // Inside one transaction, a failed insert also rolls back the clearing of Active, and the
        // old current user stays current.
        db.beginTransaction();
        try {
            setAllInactive(db);
            // REPLACE deletes an existing row with the same UserID and CompanyCode and inserts
            // this one, so fresh server data overwrites the stored record.
            db.insertWithOnConflict(TABLE, null, values(user), SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            close();
        }
    }

    /**
     * The logout path: after this, GetCurrentUser returns null.
     */
    public void setAllInactive() {
        try {
            setAllInactive(getWritableDatabase());
        } finally {
            close();
        }
    }

    /**
     * It takes the open database so that SetCurrentUser can run it inside its transaction without
     * the close the public overload does.
     */
    private static void setAllInactive(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("Active", 0);
        db.update(TABLE, values, null, null);
    }

    @Override
    public long Add(User model) {
        try {
            // SQLite insert returns the new row id, or -1 on failure, for example when the key
            // already exists.
            return getWritableDatabase().insert(TABLE, null, values(model));
        } finally {
            close();
        }
    }

    @Override
    public User Get(int id, int equipeId) {
        List<User> users = query("UserID = ? AND CompanyCode = ?", new String[]{String.valueOf(id), String.valueOf(equipeId)});
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * Finds a user by company code and user name.
     */
    @Override
    public User Get(String code, String name) {
        // The code is bound as text; SQLite gives it numeric affinity against the INTEGER column,
        // so "5" matches 5.
        List<User> users = query("CompanyCode = ? AND UserName = ?", new String[]{code, name});
        return users.isEmpty() ? null : users.get(0);
    }

    @Override
    public List<User> GetALL() {
        return query(null, null);
    }

    @Override
    public void Update(User model) {
        try {
            // The update only affects an existing row with the same key; a missing user is not
            // inserted.
            getWritableDatabase().update(TABLE, values(model), "UserID = ? AND CompanyCode = ?",
                    new String[]{String.valueOf(model.getUserID()), String.valueOf(model.getCompanyCode())});
        } finally {
            close();
        }
    }

    @Override
    public void Delete(int id, int equipeId) {
        try {
            getWritableDatabase().delete(TABLE, "UserID = ? AND CompanyCode = ?", new String[]{String.valueOf(id), String.valueOf(equipeId)});
        } finally {
            close();
        }
    }

    private static ContentValues values(User user) {
        ContentValues values = new ContentValues();
        values.put("UserID", user.getUserID());
        values.put("CompanyCode", user.getCompanyCode());
        values.put("UserName", user.getUserName());
        values.put("Password", user.getPassword());
        values.put("PayrollNo", user.getPayrollNo());
        values.put("FirstName", user.getFirstName());
        values.put("LastName", user.getLastName());
        values.put("Active", user.isActive() ? 1 : 0);
        return values;
    }

    private List<User> query(String selection, String[] args) {
        List<User> users = new ArrayList<User>();
        // The selection is pasted into the SQL as it is, while the values go in as bound
        // arguments; with a null selection all rows are returned.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM " + TABLE
                + (selection == null ? "" : " WHERE " + selection), args);
        try {
            while (cursor.moveToNext()) {
                User user = new User();
                user.setUserID(cursor.getInt(0));
                user.setCompanyCode(cursor.getInt(1));
                user.setUserName(cursor.getString(2));
                user.setPassword(cursor.getString(3));
                user.setPayrollNo(cursor.getString(4));
                user.setFirstName(cursor.getString(5));
                user.setLastName(cursor.getString(6));
                // Any value other than 1 reads as inactive.
                user.setActive(cursor.getInt(7) == 1);
                users.add(user);
            }
        } finally {
            cursor.close();
            // Both the cursor and the helper are closed even if reading fails, so a query never
            // leaves the database open.
            close();
        }
        return users;
    }
}
