/*
 * Manages the SQLite file "pkgcache.db" at schema version 2, creating seven cache tables and one
 * index. The framework calls onCreate for a new file and onUpgrade when the stored version is
 * lower, and both paths build the schema through createTables, so it is defined in one place. An
 * upgrade from version 1 drops every table before rebuilding, so no cached rows are migrated.
 */
package com.selritec.cache.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PkgCacheDbHelper extends SQLiteOpenHelper {

   public PkgCacheDbHelper(Context context) {
        // SQLiteOpenHelper compares this version with the one stored in the file to choose between
        // onCreate and onUpgrade, so raising DATABASE_VERSION also needs a matching branch in
        // onUpgrade.
        super(context, "pkgcache.db", null, DATABASE_VERSION);
    }

    public static final int DATABASE_VERSION = 2;

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * The statements run inside one transaction so they commit together, and IF NOT EXISTS lets
     * the method run against a file that already holds some of these tables.
     */
    private void createTables(SQLiteDatabase db) {
        db.beginTransaction();
        db.execSQL("CREATE TABLE IF NOT EXISTS pathinfo(\n"
                + "\t_id     integer primary key autoincrement,\n"
                + "\tpathtype\tinteger\tdefault(0),\n"
                + "\tpathid\tinteger default(0),\n"
                + "\tpath\ttext,\n"
                + "\tcleantype\tinteger default(0),\n"
                + "\tcleanlevel\tinteger default (0),\n"
                + "\tpkgid\tinteger,\n"
                + "\tcleanadv\tinteger default (0),\n"
                + "\tcleanpro\tinteger default (0),\n"
                + "\tlangdesc\ttext\n" + "\t)");
        db.execSQL("CREATE TABLE IF NOT EXISTS query_abbrev(\n"
                + "\t_id\tinteger primary key autoincrement,\n"
                + "\tabbrev\ttext,\n"
                + "\tCONSTRAINT uniabbrev UNIQUE(abbrev)\n" + "\t)");
        db.execSQL("CREATE TABLE IF NOT EXISTS abbrevtemp(\n"
                + "\t_abbrev\ttext,\n"
                + "\tCONSTRAINT uniabbrev UNIQUE(_abbrev)\n" + "\t)");
        db.execSQL("CREATE TABLE IF NOT EXISTS query_desc(\n"
                + "\t_id\tinteger primary key autoincrement,\n"
                + "\tdesc\ttext,\n" + "\tCONSTRAINT unidesc UNIQUE(desc)\n"
                + "\t)");
        // The unique constraint allows at most one row per pkgid, so inserting a repeated pkgid
        // fails unless the caller uses a conflict clause.
        db.execSQL("CREATE TABLE IF NOT EXISTS pkg(\n"
                + "\t_id\tinteger primary key autoincrement,\n"
                + "\tpkgid\tinteger,\n" + "\tut\tinteger,\n"
                + "\tstat integer,\n"
                + "\tCONSTRAINT unipkgid UNIQUE(pkgid)\n" + "\t)");
        // Rows are unique on the (rule, rt, pt) triple, and rule and rt must be non-null; a second
        // row with the same triple is rejected.
        db.execSQL("CREATE TABLE IF NOT EXISTS deepcache(\n"
                + "\trule text not null,\n"
                + "\t_id\tinteger primary key autoincrement,\n"
                + "\trt text not null,\n"
                + "\tpt integer,\n"
                + "\tct integer,"
                + "size integer,"
                + "CONSTRAINT unirule UNIQUE(rule,rt,pt)\n" + "\t)");
        // This table has no key or constraint, so the same tid and path pair can be stored more
        // than once.
        db.execSQL("CREATE TABLE IF NOT EXISTS deepcachepathes(\n" + "\ttid integer,\n" + "\tpath text\n"
                + "\t)");
        // Index pathinfo rows by package id
        db.execSQL("CREATE INDEX IF NOT EXISTS pkgidindex ON pathinfo(pkgid)");
        // Marking success before endTransaction is what commits; ending without it would roll back
        // every table created above.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a stored version of exactly 1 is handled; with DATABASE_VERSION at 2 this is the
        // only upgrade that can reach this method.
        if (oldVersion == 1 && oldVersion < newVersion) {
            // Drop the version 1 tables and create them again
            db.beginTransaction();
            db.execSQL("drop table pathinfo");
            db.execSQL("drop table query_abbrev");
            db.execSQL("drop table abbrevtemp");
            db.execSQL("drop table query_desc");
            db.execSQL("drop table pkg");
            db.execSQL("drop table deepcache");
            db.execSQL("drop table deepcachepathes");
            db.setTransactionSuccessful();
            db.endTransaction();
            // createTables runs after the drop transaction has committed, in a transaction of its
            // own, so the rebuilt tables start empty.
            createTables(db);
        }
    }

}
