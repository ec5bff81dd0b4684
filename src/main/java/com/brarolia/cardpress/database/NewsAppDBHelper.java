/*
 * Stores languages, categories and favourite posts in a local SQLite database through Android's
 * SQLiteOpenHelper. The framework calls onCreate to build the three tables the first time the
 * database is opened, and calls onUpgrade when DATABASE_VERSION rises. The insert, check, delete
 * and query methods each open the database on demand. Table and column names come from the
 * tb_entity constants, so the CREATE statements and the ContentValues keys stay in step.
 */
package com.brarolia.cardpress.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brarolia.cardpress.model.Category;
import com.brarolia.cardpress.model.JsonModel;
import com.brarolia.cardpress.model.Language;

public class NewsAppDBHelper extends SQLiteOpenHelper implements tb_entity {


    /**
     * Name of the database file on the device; changing it makes the helper open a new, empty file
     * instead of the existing data.
     */
    private static final String DATABASE_NAME = "jokesappdb.db";
    /**
     * Raising this number makes the framework call onUpgrade, which discards every stored row.
     */
    private static final int DATABASE_VERSION = 1;

    public NewsAppDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Each id column is INTEGER PRIMARY KEY, which SQLite treats as the row id, so a second
        // row with the same id is rejected.
        String LANGUAGE_TABLE_QUERY = "CREATE TABLE " + LANG_TABLE_NAME + "( " +
                LANG_COLUMN_ID + " INTEGER PRIMARY KEY," +
                LANG_COLUMN_SLUG + " TEXT," +
                LANG_COLUMN_TITLE + " TEXT," +
                LANG_COLUMN_DESCRIPTION + " TEXT," +
                LANG_COLUMN_POST_COUNT + " INTEGER," +
                LANG_COLUMN_SELECT + " INTEGER )";

        String CATEGORY_TABLE_QUERY = "CREATE TABLE " + CATEGORY_TABLE_NAME + "( " +
                CATEGORY_COLUMN_ID + " INTEGER PRIMARY KEY," +
                CATEGORY_COLUMN_SLUG + " TEXT," +
                CATEGORY_COLUMN_TITLE + " TEXT," +
                CATEGORY_COLUMN_DESCRIPTION + " TEXT," +
                CATEGORY_COLUMN_POST_COUNT + " INTEGER )";

        String FAVOURITE_TABLE_QUERY = "CREATE TABLE " + FAV_TABLE_NAME + "( " +
                FAV_COLUMN_ID + " INTEGER PRIMARY KEY," +
                FAV_COLUMN_TITLE + " TEXT," +
                FAV_COLUMN_CONTENT + " TEXT," +
                FAV_COLUMN_IMAGE_PATH + " TEXT," +
                FAV_COLUMN_URL + " TEXT," +
                FAV_COLUMN_DATE + " TEXT )";

        // Runs only when the database file is first created; the three tables are independent and
        // no foreign keys link them.
        db.execSQL(LANGUAGE_TABLE_QUERY);
        db.execSQL(CATEGORY_TABLE_QUERY);
        db.execSQL(FAVOURITE_TABLE_QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates all three tables, so an upgrade loses saved favourites as well as
        // languages and categories.
        if (newVersion > oldVersion) {

            db.execSQL("DROP TABLE IF EXISTS " + LANG_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + CATEGORY_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + FAV_TABLE_NAME);
            this.onCreate(db);
        }

    }

    /**
     * Writes one language row and returns its row id, which equals model.getId(). It returns -1
     * when the insert fails, for example when a row with that lang_id already exists.
     */
    public long insertLanguageValues(Language model) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(LANG_COLUMN_ID, model.getId());
        contentValues.put(LANG_COLUMN_SLUG, model.getSlug());
        contentValues.put(LANG_COLUMN_TITLE, model.getTitle());
        contentValues.put(LANG_COLUMN_DESCRIPTION, model.getDescription());
        contentValues.put(LANG_COLUMN_POST_COUNT, model.getPostCount());
        contentValues.put(LANG_COLUMN_SELECT, model.getSelectop());

        // Logs the id, slug and selection value of each row written.
        Log.e("Lang data in DB ::", model.getId() + " :: " + model.getSlug() + " :: " + model.getSelectop());

        return db.insert(LANG_TABLE_NAME, null, contentValues);
    }

    /**
     * Follows the same pattern as insertLanguageValues for tb_category, without a selection
     * column; a repeated category_id makes it return -1.
     */
    public long insertCategoryValues(Category model) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(CATEGORY_COLUMN_ID, model.getId());
        contentValues.put(CATEGORY_COLUMN_SLUG, model.getSlug());
        contentValues.put(CATEGORY_COLUMN_TITLE, model.getTitle());
        contentValues.put(CATEGORY_COLUMN_DESCRIPTION, model.getDescription());
        contentValues.put(CATEGORY_COLUMN_POST_COUNT, model.getPostCount());

        Log.e("Category data in DB ::", model.getId() + " :: " + model.getSlug() + " :: " + model.getDescription());

        return db.insert(CATEGORY_TABLE_NAME, null, contentValues);
    }

    public long insertFavouriteValues(JsonModel model) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(FAV_COLUMN_ID, model.getId());
        contentValues.put(FAV_COLUMN_TITLE, model.getTitle());
        contentValues.put(FAV_COLUMN_CONTENT, model.getContent());
        contentValues.put(FAV_COLUMN_IMAGE_PATH, model.getImage_path());
        contentValues.put(FAV_COLUMN_URL, model.getUrl());
        contentValues.put(FAV_COLUMN_DATE, model.getDate());

        // Returns -1 when the post is already a favourite (a duplicate fav_id).
        return db.insert(FAV_TABLE_NAME, null, contentValues);
    }

    /**
     * Returns true when tb_language holds at least one row. It fetches every row only to count
     * them, and it leaves the database open.
     */
    public boolean checkDBTable() {
        String countQuery = "SELECT * FROM " + LANG_TABLE_NAME ;
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery(countQuery,null);
        int count = cursor.getCount();
        cursor.close();

        if (count > 0)
            return  true;
        else
            return  false;
    }

    /**
     * Performs the same count check on tb_fav, but closes the database before returning in both
     * branches.
     */
    public boolean checkFavouriteDbTable() {
        String countQuery = "SELECT * FROM " + FAV_TABLE_NAME ;
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery(countQuery,null);
        int count = cursor.getCount();
        cursor.close();

        if (count > 0) {
            sqLiteDatabase.close();
            return true;
        }
        else {
            sqLiteDatabase.close();
            return false;
        }
    }

    /**
     * Deleting with a null where clause removes every row but keeps the table itself, unlike
     * onUpgrade.
     */
    public void deleteLanguageAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(LANG_TABLE_NAME,null,null );
        db.close();
    }

    public void deleteCategoryAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(CATEGORY_TABLE_NAME,null,null );
        db.close();
    }

    public void deleteFavouriteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(FAV_TABLE_NAME,null,null );
        db.close();
    }

    /**
     * Returns an open cursor over all language rows; the caller owns the cursor and must close it.
     */
    public Cursor getalldata(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery(" select * from " + LANG_TABLE_NAME,null);
        return res;
    }
}
