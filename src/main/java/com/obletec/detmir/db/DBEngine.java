/*
 * Opens a database file, binds a settings table and the cart product table to one shared
 * connection, then brings their schemas up to CURR_VERSION. The schema version is kept as the
 * AR_VERSION row in the settings table. open must run before the table getters return anything,
 * since both table objects are only created there.
 */
package com.obletec.detmir.db;

import com.obletec.utils.db.ARDbConnection;
import com.obletec.utils.db.ARSetting;
import com.obletec.utils.db.ARTableSetting;
import com.obletec.utils.exception.ARException;

public class DBEngine
{
    public static final int CURR_VERSION = 1;

    private ARTableSetting _tableSetting;
    private TableCartProduct _tableCartProduct;

    /**
     * Final and created with the engine, so both table objects are bound to this one connection.
     */
    protected final ARDbConnection _dbConnection = new ARDbConnection();

    protected void checkConnection() throws ARException
    {
        if (!isOpen())
        {
            throw new ARException(ARException.AR_ERR_DB_BAD_CONNECTION);
        }
    }

    public boolean isOpen()
    {
        return _dbConnection != null && _dbConnection.isOpen();
    }

    public void open(String dir, String fileName) throws ARException
    {
        if (isOpen())
        {
            throw new ARException(ARException.AR_ERR_DB_IS_ALREADY_OPEN);
        }

        // The tables are bound only after the file is opened, and the version check runs last
        // because it reads and writes through both tables.
        _dbConnection.openOrCreate(dir, fileName);

        //system
        _tableSetting = new ARTableSetting();
        _tableSetting.setDbConnection(_dbConnection);

        // objects
        _tableCartProduct = new TableCartProduct();
        _tableCartProduct.setDbConnection(_dbConnection);

        // updates DB structure
        checkDbVersion();
    }

    public void close() throws ARException
    {
        _dbConnection.close();
    }

    private void checkDbVersion() throws ARException
    {
        checkConnection();

        // Stays 0 whenever reading AR_VERSION throws, so each table then treats the database as
        // version 0 and runs every upgrade step.
        int currDbVersion = 0;
        try
        {
            ARSetting setting = new ARSetting();
            setting.setName("AR_VERSION");
            getTableSetting().getByName(setting);
            currDbVersion = setting.getValInt(0);
        }
        catch (ARException ex)
        {
            // it's 0 by default
        }

        getTableSetting().updateDbStructure(currDbVersion);

        getTableCartProduct().updateDbStructure(currDbVersion);

        // saves new db version
        ARSetting setting = new ARSetting();
        setting.setName("AR_VERSION");
        setting.setValInt(CURR_VERSION);
        getTableSetting().update(setting);
    }

    public ARTableSetting getTableSetting()
    {
        return _tableSetting;
    }

    public TableCartProduct getTableCartProduct()
    {
        return _tableCartProduct;
    }
}
