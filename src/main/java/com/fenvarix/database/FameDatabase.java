package com.fenvarix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvarix.R;
import com.fenvarix.utility.Logger;

import java.util.ArrayList;

/**
 * This class makes the database suitable for inter thread usage and also provides
 * basic database functions.
 */


public class FameDatabase {
	/**
	 * Every instance shares one helper, and so one underlying database; open instances are counted
	 * in the static mActiveConnections.
	 */
	private SQLiteDatabase mSQLiteDatabase;
	private MySQLiteOpenHelper mOpenHelper;

	/**
	 * Instantiates a new FameDatabase.
	 */
	public FameDatabase(final Context context) {
		// The helper is a singleton, so only the first call's name and version take effect.
		mOpenHelper = MySQLiteOpenHelper.getInstance(context,
				"FenvaRixDatabase", null, context.getResources()
						.getInteger(R.integer.databaseversioncode));
	}


	/**
	 * Method to open the database in read write mode.
	 */
	public FameDatabase open() {
		// Each open must be paired with exactly one close. Every other method needs open() first,
		// since mSQLiteDatabase is null until then.
		synchronized (FameDatabase.class) {
			mSQLiteDatabase = mOpenHelper.getWritableDatabase();
			mActiveConnections++;
		}
		return this;
	}

	/**
	 * Method to close the database.
	 */
	public void close() {
		// The shared helper closes only when the last open instance closes. That also closes the
		// database object other instances hold, and their isOpen checks then return -1 or null.
		synchronized (FameDatabase.class) {
			mActiveConnections--;
			if (mActiveConnections == 0) {
				mOpenHelper.close();
			}
		}
	}

	/**
	 * Insert row into the database
	 *
	 * @param tableName the table name
	 * @param values    the values
	 * @return the long
	 */
	public long insert(final String tableName, final ContentValues values) {
		Logger.i("FameDatabase", "is db open: " + mSQLiteDatabase.isOpen());
		Logger.i("FameDatabase", "insert values: " + values.toString());
		if(mSQLiteDatabase.isOpen()) {
			return mSQLiteDatabase
					.insert(tableName, null, values);
		} else {
			// -1 matches SQLiteDatabase.insert's own error result, so callers check a single
			// value.
			return -1;
		}
	}

	/**
	 * Method to fetch data from database with a selection.
	 *
	 * @param tableName the table name
	 * @return the cursor
	 */
	public Cursor select(final String tableName,
			final String[] columns, final String where,
			final String[] whereArgs) {
		Logger.i("FameDatabase", "is db open: " + mSQLiteDatabase.isOpen());
		Logger.i("FameDatabase", "table: " + tableName);
		if (mSQLiteDatabase.isOpen()){
		return select(tableName, columns, where, whereArgs, null,
				null, null);
		} else {
			return null;
		}
	}

	/**
	 * Method to fetch data from database with instructions.
	 *
	 * @param tableName the table name
	 * @param columns   the columns
	 * @param where     the where
	 * @param whereArgs the where args
	 * @return the cursor
	 */
	public Cursor select(final String tableName,
			final String[] columns, final String where,
			final String[] whereArgs, final String groupBy,
			final String having, final String orderBy) {
		Logger.i("FameDatabase", "is db open: " + mSQLiteDatabase.isOpen());
		Logger.i("FameDatabase", "table: " + tableName);
		if (mSQLiteDatabase.isOpen()) {
			return mSQLiteDatabase.query(tableName, columns, where,
					whereArgs, groupBy, having, orderBy);
		} else {
			return null;
		}
	}



	/**
	 * Fetches rows from database up to the given limit.
	 *
	 * @param tableName the table name
	 * @return the cursor
	 */
	public Cursor select(final String tableName,
						 final String limit) {
		Logger.i("FameDatabase", "is db open: " + mSQLiteDatabase.isOpen());
		Logger.i("FameDatabase", "table: " + tableName);
		if (mSQLiteDatabase.isOpen()) {
			// limit is an SQL LIMIT clause such as "10"; null returns all rows.
			return mSQLiteDatabase.query(tableName, null, null,
					null, null, null, null, limit);
		} else {
			return null;
		}
	}

	/**
	 * Fetches Rows from database.
	 *
	 * @param tableName the table name
	 * @return the cursor
	 */
	public Cursor select(final String tableName) {
		Logger.i("FameDatabase", "is db open: " + mSQLiteDatabase.isOpen());
		Logger.i("FameDatabase", "table: " + tableName);
		if (mSQLiteDatabase.isOpen()) {
			return mSQLiteDatabase.query(tableName, null, null,
					null, null, null, null, null);
		} else {
			return null;
		}
	}

	public int update(final String tableName, final ContentValues values,
			final String whereClause, final String[] whereArgs) {
		if(mSQLiteDatabase.isOpen()) {
			return mSQLiteDatabase.update(tableName, values, whereClause,
				whereArgs);
	      } else {
			// -1 separates a closed database from an update that matched 0 rows.
			return -1;
	}
     }

	public int delete(final String tableName, final String whereClause,
			final String[] whereArgs) {
		if(mSQLiteDatabase.isOpen()) {
			return mSQLiteDatabase.delete(tableName, whereClause, whereArgs);
		} else {
			return -1;
		}
	}
   public int count(final String tableName){
	   if(mSQLiteDatabase.isOpen()) {
		   String query="select * from "+tableName;
		      // Counts by fetching every row of the table.
		      Cursor cursor = mSQLiteDatabase.rawQuery(query,null);
		      int rows = cursor.getCount();
		      cursor.close();
		      return rows;
	        } else {
		   return -1;
       }
   }

	/**
	 * Class to manage database creation and version management.
	 */
	private static class MySQLiteOpenHelper extends SQLiteOpenHelper {

		static MySQLiteOpenHelper sqLiteOpenHelper;

		/**
		 * Returns instance of {@link MySQLiteOpenHelper}.
		 *
		 * @param context
		 * @param name
		 * @param factory
		 * @param version
		 * @return instance
		 */
		public static MySQLiteOpenHelper getInstance(final Context context,
				final String name,
				final SQLiteDatabase.CursorFactory factory, final int version) {
			// Double-checked lock; whichever caller arrives first supplies the context, name and
			// version.
			if (sqLiteOpenHelper == null) {
				synchronized (MySQLiteOpenHelper.class) {
					if (sqLiteOpenHelper == null) {
						sqLiteOpenHelper = new MySQLiteOpenHelper(context,
								name, factory, version);
						// The counter is reset only when the helper is first created, not on later
						// calls.
						mActiveConnections = 0;
					}
				}
			}
			return sqLiteOpenHelper;
		}

		/**
		 * True constructor which cannot be accessed by other class except this
		 * class.
		 *
		 * @param context
		 * @param name    of database
		 * @param factory factory of database
		 * @param version of database
		 */
		private MySQLiteOpenHelper(final Context context, final String name,
				final SQLiteDatabase.CursorFactory factory, final int version) {
			super(context, name, factory, version);

		}

		/**
		 * Overriding {@link SQLiteOpenHelper#onCreate(SQLiteDatabase)}.
		 */
		@Override
		public void onCreate(final SQLiteDatabase db) {
			// IF NOT EXISTS lets onUpgrade rerun onCreate without failing on tables that already
			// exist.
			String queryWatchSecond = "CREATE TABLE IF NOT EXISTS "
					+WatchSecondTableConstant.TABLE_WATCHSECOND_DETAIL
					+" (id INTEGER PRIMARY KEY, contentType TEXT, contentId"
					+" TEXT, userId"
					+" TEXT, ip TEXT, deviceId TEXT, startTime TEXT,"
					+" endTime TEXT, watchDuration TEXT, numberOfReconnects TEXT, timeStamp TEXT)";
			// genreTable and subTagTable have no key, so repeated inserts of the same genre keep
			// every copy.
			String queryGenreTable = "CREATE TABLE IF NOT EXISTS "
					+ "genreTable" + " ("
					+ "genreId" + " INTEGER, "
					+ "imageName" + " TEXT, "
					+ "name" + " TEXT)";
			String querySubTagTable = "CREATE TABLE IF NOT EXISTS "
					+ "subTagTable" + " ("
					+ "genreId" + " INTEGER , "
					+ "name" + " TEXT)";
			String queryApiUpdatesTable = "CREATE TABLE IF NOT EXISTS "
					+ "apiUpdates" + " ("
					+ "id"
					+ " INTEGER PRIMARY KEY, "
					+ "apiName" + " TEXT, "
					+ "lastUpdatedTimeStamp"
					+ " TEXT, "
					+ "currentTimeStamp" + " TEXT)";
			String queryCheckerTable = "CREATE TABLE IF NOT EXISTS "
					+ "checker_table" + " (" + "tableName" + " TEXT , "
					+ "contentAvailability" + " TEXT ,"+
					"readTime"+" TEXT , "+ "writeTime" +" TEXT )";



			String queryNotificationTable = "CREATE TABLE IF NOT EXISTS "
					+ "pushNotificationTable" + "("
					+ "notificationId" + " TEXT)";

			String queryPerfomerDataTable = "CREATE TABLE IF NOT EXISTS "
					+ "performerDataTable" + " ("
					+ "requestType" + " TEXT , "
					+ "url" +" TEXT ,"
					+ "jsonData" + " TEXT , "+ "timestamp" +" TEXT )";

			String queryGiftTransactionTable = "CREATE TABLE IF NOT EXISTS " + "paidStickerTransaction" + " ("
					+ "transactionId" + " TEXT, "
					+ "transactionUUId" + " TEXT, "
					+ "packageName" + " TEXT, "
					+ "transactionStatus" + " TEXT, "
					+ "errorCode" + " TEXT, "
					+ "purchaseResponse" + " TEXT, "
					+ "orderId" + " TEXT, "
					+ "storeId" + " TEXT, "
					+ "purchaseTime" + " TEXT, "
					+ "purchaseState" + " TEXT, "
					+ "skuPrice" + " TEXT, "
					+ "skuCurrency" + " TEXT, "
					+ "paymentMedium" + " TEXT, "
					+ "purchaseToken" + " TEXT)";

			// Statements run in order; an exception skips all remaining tables and is only logged.
			try {
				db.execSQL(queryWatchSecond);
				db.execSQL(queryGenreTable);
				db.execSQL(querySubTagTable);
				db.execSQL(queryApiUpdatesTable);
				db.execSQL(queryCheckerTable);
				db.execSQL(queryNotificationTable);
				db.execSQL(queryPerfomerDataTable);
				db.execSQL(queryGiftTransactionTable);


			} catch (Exception e) {
				Logger.e("FameDatabase", "Exception: " + e.getMessage());
			}
		}

		/**
		 * Overriding {@link SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)}.
		 */
		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
				final int newVersion) {
			// Upgrading only creates missing tables. Existing tables and their data stay as they
			// are, so columns added to an existing table's definition never reach it.
			onCreate(db);
		}
	}

	/**
	 * Static because all instances share one helper and must agree on when it may close.
	 */
	private static int mActiveConnections;

	/**
	 * Retrieves stored performer data for required request type
	 */

	public ArrayList<String> getPerformerData(String requestType){
		// The list stays empty when the database is closed or no rows match.
		ArrayList<String> jsonDataArrayList = new ArrayList<>();

	    if (mSQLiteDatabase.isOpen()) {
			String query = "SELECT "+"jsonData"+" FROM "
					+"performerDataTable"+" WHERE "
					+"requestType"+" = ?";

			Cursor cursor = mSQLiteDatabase.rawQuery(query, new String[]{requestType});

			// No ORDER BY, so rows come back in whatever order SQLite returns them.
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					jsonDataArrayList.add(cursor.getString(cursor.getColumnIndex("jsonData")));
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return jsonDataArrayList;
	}

	public void deletePerformerData(String requestType){

		String whereClause = "requestType"+"=?";
		String[] whereArgs = {requestType};
		// Removes every stored row of this request type.
		mSQLiteDatabase.delete("performerDataTable", whereClause, whereArgs);

	}
}
