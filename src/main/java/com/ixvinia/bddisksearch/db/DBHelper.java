/*
 * Process-wide ORMLite helper for the local favorites database. getInstance takes one shared
 * helper from OpenHelperManager, and onCreate creates the FavoriteRecord table on first open.
 * getFavDao lazily builds and caches the Dao for favorites. destory closes the database, releases
 * the manager's reference and clears the singleton, so the next getInstance call gets a fresh
 * helper.
 */
package com.ixvinia.bddisksearch.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixvinia.bddisksearch.beans.FavoriteRecord;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.InputStream;
import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper{
	
	
	private static final String DATABASE_NAME = "c_bddisksearch.db";
	/**
	 * onUpgrade is empty, so raising this version runs no migration for t_fav.
	 */
	private static final int DATABASE_VERSION = 1; 
	
	private static DBHelper instance;
	
	/**
     * Dao for favorite records, created lazily in getFavDao().
     */
    private Dao<FavoriteRecord, String> mFavDao = null;
    

	/**
	 * Every constructor ignores the name and version passed in and opens DATABASE_NAME at
	 * DATABASE_VERSION.
	 */
	public DBHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion, File configFile) {
		
		super(context, DATABASE_NAME, factory, DATABASE_VERSION, configFile);
	
 	}

	public DBHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion, int configFileId) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION, configFileId);

	}

	public DBHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion, InputStream stream) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION, stream);

	}
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}
	
	/**
	 * Synchronized so that concurrent first calls store only one helper.
	 */
	public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = OpenHelperManager.getHelper(context, DBHelper.class);
        }
        return instance;
    }

    public static void destory() {
        if (instance != null) {
        	instance.onDestory();
        }
    }

	public void onDestory()
	{
		if(isOpen())
			close();
		// Releases the reference counted by getHelper; resetting instance makes later getInstance
		// calls request a new helper.
		OpenHelperManager.releaseHelper();
		instance = null;
	}
	
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
	   try {
	        // Leaves an existing t_fav untouched; a failure is only printed, and the table stays
	        // absent.
	        TableUtils.createTableIfNotExists(connectionSource, FavoriteRecord.class);
	    } catch (SQLException e) {
	        e.printStackTrace();
	    }
      
	}


	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		

	}
	
    public Dao<FavoriteRecord, String> getFavDao() {
        if (mFavDao == null) {
            try {
            	// On failure mFavDao stays null, so this call returns null and the next call
            	// retries.
            	mFavDao = DaoManager.createDao(connectionSource, FavoriteRecord.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mFavDao;
    }

	
	
}
