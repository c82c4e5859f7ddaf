/*
 * Sets up the plugin's SQL storage once at startup and hands out the connection afterwards.
 * initialize picks MySQL or SQLite from BSettings.useMySQL, builds a DataManager, then creates the
 * buddies and players tables only where they are missing. The DataManager lives in the static dbm
 * field, so initialize must run before disable or getCore, which both go through it.
 */
package me.dordevan.buddies;

import com.alta189.sqlLibrary.SQL.SQLCore;
import com.alta189.sqlLibrary.SQL.SQLCore.SQLMode;

import me.dordevan.buddies.extras.DataManager;

public class BDatabase
{
    private static Buddies plugin;
    public static DataManager dbm;

    public static void initialize(final Buddies instance)
    {
        plugin = instance;
        final SQLMode dataMode = BSettings.useMySQL ? SQLMode.MySQL : SQLMode.SQLite;
        dbm = new DataManager(plugin, dataMode);
        String tableQuery = "CREATE TABLE buddies (";
        // SQLite gets an inline INTEGER PRIMARY KEY, which it numbers itself. MySQL gets
        // AUTO_INCREMENT plus a separate PRIMARY KEY (id) clause appended after the columns.
        if (dataMode == SQLMode.MySQL)
            tableQuery += "id INT AUTO_INCREMENT, ";
        else
            tableQuery += "id INTEGER PRIMARY KEY, ";
        // The group column is backquoted because GROUP is an SQL keyword. A new buddies row starts
        // as not accepted (0) with a timeadded of 0.
        tableQuery += "name VARCHAR(30), buddy VARCHAR(30), `group` VARCHAR(30), accepted TINYINT NOT NULL DEFAULT '0', timeadded BIGINT NOT NULL DEFAULT '0'";
        if (dataMode == SQLMode.MySQL)
            tableQuery += ", PRIMARY KEY (id)";
        tableQuery += ")";

        // An existing table is left as it is, so column changes made here do not reach a database
        // that already has the table.
        if (!dbm.tableExists("buddies"))
        {
            if (dbm.createTable(tableQuery))
                BLogger.info("Table created. (buddies)");
        }

        tableQuery = "CREATE TABLE players (";
        if (dataMode == SQLMode.MySQL)
            tableQuery += "id INT AUTO_INCREMENT, ";
        else
            tableQuery += "id INTEGER PRIMARY KEY, ";

        // A new players row allows requests (1) and has a capacity of 20 unless other values are
        // given.
        tableQuery += "name VARCHAR(30),allowrequests TINYINT NOT NULL DEFAULT '1', lastonline BIGINT NOT NULL DEFAULT '0', capacity INT NOT NULL DEFAULT '20'";
        if (dataMode == SQLMode.MySQL)
            tableQuery += ", PRIMARY KEY (id)";
        tableQuery += ")";

        if (!dbm.tableExists("players"))
        {
            if (dbm.createTable(tableQuery))
                BLogger.info("Table created. (players)");
        }

    }

    public static void disable()
    {
        dbm.getDbCore().close();
    }

    public static SQLCore getCore()
    {
        return dbm.getDbCore();
    }

}
