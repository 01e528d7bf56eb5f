/*
 * Stores CategoryItem entries through a ContentResolver instead of opening the database directly.
 * The constructor fills in the table name, URI and column list inherited from BaseStructTable, and
 * createSql supplies the matching CREATE statement. insertAll writes items one row at a time to
 * the table URI with an /insert suffix, and getAll reads them back from the /query suffix in
 * orderIndex order. Each method spells out the column names on its own, so the constructor,
 * createSql, getAll and insertAll must stay in step when a column changes.
 */
package com.jalromex.android.tv.db.tables;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.calvanex.commonlibrary.model.CategoryItem;
import com.jalromex.android.tv.utils.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏结构表
 */
public final class GameStructTable extends BaseStructTable implements Serializable {
    /**
     * These three column names live in fields so that the column list, createSql, getAll and
     * insertAll all use the same spelling; renaming one changes the stored column name.
     */
    private final String backgroundColumn = "structBackground";
    private final String displayColumn = "structDisplay";
    private final String appFileIdColumn = "strcutAppFileId";

    public GameStructTable() {
        tableName = "Jalromex_TV_GameStructTable";
        tableUri = structUri;
        // Projection passed to the query; getAll looks every value up by name with getColumnIndex,
        // so the order here does not matter.
        columns = new String[]{
                "orderIndex",
                "structId",
                "structName",
                "structEnName",
                "structDesc",
                "structEnDesc",
                "structIcon",
                "structType",
                backgroundColumn,
                displayColumn,
                appFileIdColumn,
                "updateTime",
        };
    }

    @Override
    public String createSql() {
        // orderIndex and structId are declared Integer while the rest are text; getAll still reads
        // both with getString, which returns their text form.
        return "Create table " + tableName +
                "(orderIndex Integer," +
                "structId Integer," +
                "structName text," +
                "structEnName text," +
                "structDesc text," +
                "structEnDesc text," +
                "structIcon text," +
                "structType text," +
                backgroundColumn + " text," +
                displayColumn + " text," +
                appFileIdColumn + " text," +
                "updateTime text);";
    }

    @Override
    public final ArrayList getAll() {
        final ArrayList gameStructs = new ArrayList();

        final ContentResolver resolver = context.getContentResolver();
        final Uri queryUri = Uri.parse(tableUri.toString() + "/query");
        // The sort order carries a limit clause (offset 0, count 10), so when the provider puts it
        // into its ORDER BY the result is capped; with 15 stored rows only the ten with the lowest
        // orderIndex come back.
        final String sortOrder = "orderIndex" + " asc limit 0,10";
        final Cursor cursor = resolver.query(queryUri, columns, null, null, sortOrder);
        // A null cursor yields an empty list rather than an error; on the non-null path the cursor
        // is closed after every row has been copied.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CategoryItem gameStruct = new CategoryItem();

                gameStruct.orderIndex = cursor.getString(cursor.getColumnIndex("orderIndex"));
                gameStruct.structId = cursor.getString(cursor.getColumnIndex("structId"));
                gameStruct.structName = cursor.getString(cursor.getColumnIndex("structName"));
                gameStruct.structEnName = cursor.getString(cursor.getColumnIndex("structEnName"));
                gameStruct.structDesc = cursor.getString(cursor.getColumnIndex("structDesc"));
                gameStruct.structEnDesc = cursor.getString(cursor.getColumnIndex("structEnDesc"));
                gameStruct.structIcon = cursor.getString(cursor.getColumnIndex("structIcon"));
                gameStruct.structType = cursor.getString(cursor.getColumnIndex("structType"));
                gameStruct.structBackground = cursor.getString(cursor.getColumnIndex(backgroundColumn));
                gameStruct.structDisplay = cursor.getString(cursor.getColumnIndex(displayColumn));
                gameStruct.appFileId = cursor.getString(cursor.getColumnIndex(appFileIdColumn));
                gameStruct.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));

                gameStructs.add(gameStruct);
            }

            cursor.close();
        }

        return gameStructs;
    }

    @Override
    public final void insertAll(final List structs) {
        // A null or empty list does nothing; otherwise each element is cast to CategoryItem, so
        // any other element type throws ClassCastException.
        if (structs != null && structs.size() > 0) {
            final ContentResolver resolver = context.getContentResolver();
            final Uri insertUri = Uri.parse(tableUri.toString() + "/insert");

            for (CategoryItem struct : (List<CategoryItem>) structs) {
                final ContentValues values = new ContentValues();

                values.put("orderIndex", struct.orderIndex);
                values.put("structId", struct.structId);
                values.put("structName", struct.structName);
                values.put("structEnName", struct.structEnName);
                values.put("structDesc", struct.structDesc);
                values.put("structEnDesc", struct.structEnDesc);
                values.put("structIcon", struct.structIcon);
                values.put("structType", struct.structType);
                values.put(backgroundColumn, struct.structBackground);
                values.put(displayColumn, struct.structDisplay);
                values.put(appFileIdColumn, struct.appFileId);
                // The assignment stamps the caller's item as well as the row, so items passed in
                // come back with updateTime set; TimeUtil is called once per item, so items in one
                // batch can get different times.
                values.put("updateTime", struct.updateTime = TimeUtil.getCurrentTimeString());

                resolver.insert(insertUri, values);
            }
        }
    }
}
