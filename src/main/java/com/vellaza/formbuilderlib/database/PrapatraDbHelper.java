/*
 * Stores form answers in one SQLite table, one row per answer, keyed by prapatra id and question
 * id and carrying the field type. savePrapatra writes an answer. It first calls hasAnswer to
 * choose between insert and update, so a pair keeps one row as long as writes go through it.
 * loadAnswers turns one prapatra's rows back into FormAnswer objects. hasPrapatra tells whether
 * any row exists for a prapatra, and deleteByPrapatra removes all of them.
 */
package com.vellaza.formbuilderlib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vellaza.formbuilderlib.entity.FormAnswer;

import java.util.ArrayList;
import java.util.List;

public class PrapatraDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number runs onUpgrade, which drops the table and every stored answer before
     * recreating it.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "forbinary_abacusinternal.db";
    private static final String TABLE_NAME = "prapatra_table";

    private static final String KEY_ID = "id";
    private static final String KEY_PRAPATRA_ID = "prapatra_id";
    private static final String KEY_QUESTION_ID = "question_id";
    private static final String KEY_ANSWER = "answer";
    private static final String KEY_FIELD_TYPE = "field_type";

    private Context context;

    public PrapatraDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // id is an autoincrement key local to this table; prapatra_id and question_id carry the
        // caller's ids, and nothing in the schema makes their pair unique.
        String CREATE_PRAPATRA_TABLE = " CREATE TABLE " + TABLE_NAME + " ( " +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," +
                KEY_PRAPATRA_ID + " TEXT ," +
                KEY_QUESTION_ID + " INTEGER ," +
                KEY_ANSWER + " TEXT ," +
                KEY_FIELD_TYPE + " TEXT " + ") ";
        db.execSQL(CREATE_PRAPATRA_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String DROP_PRAPATRA_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(DROP_PRAPATRA_TABLE);
        onCreate(db);
    }

    /**
     * Insert yields the new row id, or -1 on failure; the result is true unless create ends up as
     * -1.
     */
    public boolean savePrapatra(FormAnswer answer) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PRAPATRA_ID,answer.getPrapatraId());
        values.put(KEY_QUESTION_ID, answer.getQuestionId() );
        values.put(KEY_ANSWER, answer.getAnswer());
        values.put(KEY_FIELD_TYPE, answer.getFieldType());

        // insert a new row, or update the one already stored for this question
        long create;
        // Looking the pair up first keeps one row per question: saving question 5 of prapatra 3 a
        // second time rewrites the existing row instead of adding another.
        if (!hasAnswer(answer.getPrapatraId(),answer.getQuestionId())) {
            create = db.insert(TABLE_NAME, null, values);
        } else {
            create = db.update(TABLE_NAME, values, KEY_PRAPATRA_ID + " = " + answer.getPrapatraId() +
                    " AND " + KEY_QUESTION_ID + " = " + answer.getQuestionId(), null);
        }
        return create != -1;
    }

    /**
     * Returns an empty list when the prapatra has no rows; each column is read by name, so the
     * column order in the SELECT does not matter.
     */
    public List<FormAnswer> loadAnswers(int prapatraId) {
        List<FormAnswer> listData = new ArrayList<>();
        String selectQuery = "SELECT " + KEY_ID + ", "
                + KEY_PRAPATRA_ID + ", "
                + KEY_QUESTION_ID + ", "
                + KEY_FIELD_TYPE + ", "
                + KEY_ANSWER +
                " FROM " + TABLE_NAME + " WHERE " + KEY_PRAPATRA_ID + " = " + prapatraId;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                FormAnswer items = new FormAnswer();
                items.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                items.setAnswer(c.getString(c.getColumnIndex(KEY_ANSWER)));
                items.setQuestionId(c.getInt(c.getColumnIndex(KEY_QUESTION_ID)));
                items.setPrapatraId(c.getInt(c.getColumnIndex(KEY_PRAPATRA_ID)));
                items.setFieldType(c.getString(c.getColumnIndex(KEY_FIELD_TYPE)));

                // adding to list
                listData.add(items);
            } while (c.moveToNext());
        }
        c.close();
        return listData;
    }

    /**
     * True when at least one answer row is stored for the prapatra, whatever its questions.
     */
    public boolean hasPrapatra(int prapatraId) {
        String selectQuery = "SELECT " + KEY_ID + " FROM " +
                TABLE_NAME + " WHERE " + KEY_PRAPATRA_ID + " = " + prapatraId;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        boolean isAvailable = c != null && c.getCount() > 0;
        c.close();
        return isAvailable;
    }

    /**
     * True when a row for this exact prapatra and question pair exists; savePrapatra relies on it
     * to pick insert or update.
     */
    public boolean hasAnswer(int prapatraId, int questionId) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + KEY_ID + " FROM " +
                TABLE_NAME + " WHERE " + KEY_PRAPATRA_ID + " = " + prapatraId +
                " AND " + KEY_QUESTION_ID + " = " + questionId, null);
        boolean isAvailable = cursor != null && cursor.getCount() > 0;
        cursor.close();
        return isAvailable;
    }

    /**
     * Removes every answer of the prapatra in one statement; an id with no rows changes nothing.
     */
    public void deleteByPrapatra(int prapatraId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String deQuery = "DELETE FROM " + TABLE_NAME + " WHERE " + KEY_PRAPATRA_ID + " = " + prapatraId;
        db.execSQL(deQuery);
    }
}
