/*
 * SQLite helper for two tables, category and quotes, that onCreate builds and fills from the asset
 * ndes_quotes.tsv when the database file is first created. Each TSV line adds its category name
 * once and one quote row that points at that category's id. Every query method goes through items,
 * which maps the first two columns of each row into NDES_CategoryItem. So a category row gives an
 * id and a name, and a quote row gives an id and its text.
 */
package com.evsaria.hinditextonphoto.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evsaria.hinditextonphoto.View.NDES_CategoryItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The quotes database: a table of categories and a table of their quotes, filled on first use
 * from the tab-separated asset ndes_quotes.tsv (category, then quote, one quote a line).
 */
public class NDES_DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ndes_quotes.db";
    private final Context context;

    public NDES_DatabaseHelper(Context context) {
        // Version 1. onCreate runs only when the file does not exist yet, so a changed asset does
        // not refill an existing database.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on name is what lets CONFLICT_IGNORE below skip repeated
        // categories.
        db.execSQL("CREATE TABLE category (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE)");
        db.execSQL("CREATE TABLE quotes (id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER NOT NULL REFERENCES category(id), quote TEXT NOT NULL)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("ndes_quotes.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A limit of 2 splits on the first tab only. "Love\tA\tB" gives "Love" and "A\tB",
                // so tabs inside a quote are kept. Lines with no tab are skipped.
                String[] parts = line.split("\t", 2);
                if (parts.length < 2) {
                    continue;
                }
                ContentValues category = new ContentValues();
                category.put("name", parts[0]);
                // A repeat name is ignored rather than failing, and the id is looked up
                // afterwards. So the quote links correctly whether the category is new or already
                // present.
                db.insertWithOnConflict("category", null, category, SQLiteDatabase.CONFLICT_IGNORE);
                ContentValues quote = new ContentValues();
                quote.put("category_id", categoryId(db, parts[0]));
                quote.put("quote", parts[1]);
                db.insert("quotes", null, quote);
            }
        } catch (IOException e) {
            // The exception leaves onCreate, so SQLiteOpenHelper rolls back its creation
            // transaction and the open fails instead of leaving empty tables.
            throw new SQLException("quotes data unreadable", e);
        }
    }

    /**
     * Relies on the row existing, which the insert just before guarantees. On an empty cursor,
     * getLong would throw.
     */
    private long categoryId(SQLiteDatabase db, String name) {
        try (Cursor cursor = db.rawQuery("SELECT id FROM category WHERE name = ?", new String[]{name})) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Forces creation and filling now rather than on the first query.
     */
    public void openDatabase() throws SQLException {
        getReadableDatabase();
    }

    public ArrayList<NDES_CategoryItem> getAllCategories() {
        return items("SELECT id, name FROM category ORDER BY id", new String[0]);
    }

    /**
     * Returns "" when no category has that id.
     */
    public String getQuotesCategory(int categoryId) {
        ArrayList<NDES_CategoryItem> found = items("SELECT id, name FROM category WHERE id = ?", new String[]{String.valueOf(categoryId)});
        return found.isEmpty() ? "" : found.get(0).getCategoryName();
    }

    /**
     * Returns quote rows as id and text, in insertion order, which is the order of lines in the
     * TSV.
     */
    public ArrayList<NDES_CategoryItem> getAllQuotesCategory(int categoryId) {
        return items("SELECT id, quote FROM quotes WHERE category_id = ? ORDER BY id", new String[]{String.valueOf(categoryId)});
    }

    /**
     * Every query passed here must select exactly id and then a text column. Column 1 becomes the
     * item's name.
     */
    private ArrayList<NDES_CategoryItem> items(String sql, String[] args) {
        ArrayList<NDES_CategoryItem> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                list.add(new NDES_CategoryItem(cursor.getString(0), cursor.getString(1)));
            }
        }
        return list;
    }
}
