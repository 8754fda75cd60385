/*
 * Stores cart lines in the AR_CARTPRODUCT table, one row per product id, and maps them to and from
 * CartProduct objects. Reads go through fetchRow, which fills an object by column name. Writes
 * build ContentValues from the same five fields and hand them to the inherited insert, update and
 * delete. getSum and getCount aggregate the table directly and report 0 instead of throwing.
 */
package com.obletec.detmir.db;

import android.content.ContentValues;

import com.obletec.detmir.data.CartProduct;
import com.obletec.utils.db.ARDbStatement;
import com.obletec.utils.db.ARTable;
import com.obletec.utils.exception.ARException;

import java.util.ArrayList;
import java.util.List;

public class TableCartProduct extends ARTable
{
    public TableCartProduct()
    {
        _tableName = "AR_CARTPRODUCT";
    }

    public void updateDbStructure(int currDbVersion) throws ARException
    {
        // Only a database below version 1 gets the table, and it is dropped first, so any rows in
        // an older table are discarded.
        if (currDbVersion < 1)
        {
            execSQL("DROP TABLE IF EXISTS " + getTableName());
            execSQL("CREATE TABLE " + getTableName() +
                    " (id INTEGER, title TEXT, thumbnail TEXT, " +
                    "count INTEGER, price INTEGER, PRIMARY KEY(id))");
        }
    }

    /**
     * Any exception while reading the five columns is rethrown as AR_ERR_DB_FAILED_TO_FETCH, so
     * callers handle a single error code.
     */
    private void fetchRow(CartProduct item, ARDbStatement stmt) throws ARException
    {
        try
        {
            item.setId(stmt.getInt(stmt.getColumnIndex("id")));
            item.setTitle(stmt.getString(stmt.getColumnIndex("title")));
            item.setThumbnail(stmt.getString(stmt.getColumnIndex("thumbnail")));
            item.setCount(stmt.getInt(stmt.getColumnIndex("count")));
            item.setPrice(stmt.getInt(stmt.getColumnIndex("price")));
        }
        catch (Exception e)
        {
            throw new ARException(ARException.AR_ERR_DB_FAILED_TO_FETCH);
        }
    }

    /**
     * Fills the given item in place, using only its id as input. It throws
     * AR_ERR_DB_FAILED_TO_FETCH when no row has that id, and the statement is closed on both
     * paths.
     */
    public void getById(CartProduct item) throws ARException
    {
        assertConnection();
        assertData(item != null);

        final String query = "SELECT id, title, thumbnail, count, price" +
                " FROM " + getTableName() +
                " WHERE id = ? ";
        ARDbStatement stmt = _dbConnection.rawQuery(query, new String[] {getAsStr(item.getId())});

        try
        {
            if (stmt.step())
            {
                fetchRow(item, stmt);
            }
            else
            {
                throw new ARException(ARException.AR_ERR_DB_FAILED_TO_FETCH);
            }
        }
        finally
        {
            stmt.close();
        }
    }

    /**
     * Total cart value as the sum of count times price over all rows: rows (2, 150) and (1, 300)
     * give 600. Returns 0 when no row comes back or anything throws, including a failed connection
     * check.
     */
    public int getSum()
    {
        ARDbStatement stmt = null;
        int ret = 0;
        try
        {
            assertConnection();

            stmt = _dbConnection.rawQuery(
                    "SELECT SUM(count*price) FROM " + getTableName(), null);
            if (stmt.step())
            {
                ret = stmt.getInt(0);
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            try
            {
                if (stmt != null) stmt.close();
            }
            catch (ARException e)
            {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Sums the count column, so it is the number of items rather than rows: rows with counts 2 and
     * 1 give 3. Failures give 0, as in getSum.
     */
    public int getCount()
    {
        ARDbStatement stmt = null;
        int ret = 0;
        try
        {
            assertConnection();

            stmt = _dbConnection.rawQuery(
                    "SELECT SUM(count) FROM " + getTableName(), null);
            if (stmt.step())
            {
                ret = stmt.getInt(0);
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            try
            {
                if (stmt != null) stmt.close();
            }
            catch (ARException e)
            {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns a new list with one freshly built CartProduct per row. An empty table gives an empty
     * list, and a fetch error ends the loop with the statement still closed.
     */
    public List<CartProduct> getAll() throws ARException
    {
        assertConnection();

        final String query = "SELECT id, title, thumbnail, count, price" +
                " FROM " + getTableName();
        List<CartProduct> ret = new ArrayList<CartProduct>();
        ARDbStatement stmt = _dbConnection.rawQuery(query, null);

        try
        {
            while (stmt.step())
            {
                CartProduct item = new CartProduct();
                fetchRow(item, stmt);
                ret.add(item);
            }
        }
        finally
        {
            stmt.close();
        }

        return ret;
    }

    private ContentValues getContentValues(CartProduct item) throws ARException
    {
        assertData(item != null);

        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("title", item.getTitle());
        values.put("thumbnail", item.getThumbnail());
        values.put("count", item.getCount());
        values.put("price", item.getPrice());

        return values;
    }

    public long insert(CartProduct item) throws ARException
    {
        // The id is part of the values, so the row keeps the caller's id rather than getting a
        // generated one.
        return insert(null, getContentValues(item));
    }

    public int update(CartProduct item) throws ARException
    {
        // Rewrites all five columns of the row whose id matches the item and returns the result of
        // the inherited update.
        return update(getContentValues(item), "id = ?",
            new String[] {getAsStr(item.getId())});
    }

    public int delete(int id) throws ARException
    {
        // An id of 0 is treated as no product and returns 0 without touching the table.
        return id != 0 ? delete("id = ?", new String[] {getAsStr(id)}) : 0;
    }

    public int deleteAll() throws ARException
    {
        // Passes no where clause and no arguments to the inherited delete.
        return delete(null, null);
    }
}
