/*
 * Routes content URIs under the authority com.uptourism.content to SQLite tables. Each path
 * constant is mapped to a code, and query, insert, update and delete switch on that code to pick
 * the table and its database. Only travelers_messages is read or written through the messages
 * helper; the other eight tables go through the universal helper. Every completed write calls
 * notifyChange on the request URI, and each cursor from query watches that same URI, so observers
 * refresh after writes through this provider.
 */
package com.obrivel.uptourism.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;

/**
 * Content Provider for travelers messages (messages database) and the
 * offline, hotel request, state and registration tables (universal database).
 */
public class EyrContentProvider extends ContentProvider {

	/**
	 * Opens the database that holds travelers_messages. It is also the only database whose
	 * transaction applyBatch begins and ends.
	 */
	private MessagesDBHelper mDbHelper;
	/**
	 * Shared instance from UniversalDbHelper.getInstance, used for every table other than
	 * travelers_messages.
	 */
	private UniversalDbHelper mUniversalDbHelper;

	static final String PATH_TRAVELERS_MESSAGES = "TRAVELERS_MESSAGES";
	static final String PATH_TRAVELERS_PERSONAL_UPDATES = "PATH_TRAVELERS_PERSONAL_UPDATES";
	static final String PATH_OFFLINE_REQUESTS = "PATH_OFFLINE_REQUESTS";
	static final String PATH_PYH_HOTEL_REQUESTS = "PATH_PYH_HOTEL_REQUESTS";
	static final String PATH_PYH_HOTEL_REQUESTS_CONFIRMED = "PATH_PYH_HOTEL_REQUESTS_CONFIRMED";
	static final String PATH_STATE_POLYGONS = "PATH_STATE_POLYGONS";
	static final String PATH_STATE_POLYGONS_AVAILABLE = "PATH_STATE_POLYGONS_AVAILABLE";
	static final String PATH_STATE_DETAILS_OFFLINE = "PATH_STATE_DETAILS_OFFLINE";
	static final String PATH_CHAR_DHAM_REG = "PATH_CHAR_DHAM_REG";

	/**
	 * The root URI maps to NO_MATCH, as does any URI not registered in the static block, so both
	 * fall to the default branch of each switch.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	/**
	 * Codes returned by the matcher. Each must stay distinct and different from NO_MATCH, which is
	 * -1.
	 */
	private static final int TRAVELERS_MESSAGES = 200;
	private static final int TRAVELERS_PERSONAL_UPDATES = 201;
	private static final int OFFLINE_REQUESTS = 202;
	private static final int PYH_HOTEL_REQUESTS = 203;
	private static final int PYH_HOTEL_REQUESTS_CONFIRMED = 204;
	private static final int STATE_POLYGONS = 205;
	private static final int STATE_POLYGONS_AVAILABLE = 206;
	private static final int STATE_DETAILS_OFFLINE = 207;
	private static final int CHAR_DHAM_REG = 208;

	static {
		// Paths are registered without a wildcard, so a URI with an appended row id does not match
		// and falls to the default branch.
		sURIMatcher.addURI("com.uptourism.content", PATH_TRAVELERS_MESSAGES,
				TRAVELERS_MESSAGES);
		sURIMatcher.addURI("com.uptourism.content", PATH_TRAVELERS_PERSONAL_UPDATES,
				TRAVELERS_PERSONAL_UPDATES);
		sURIMatcher.addURI("com.uptourism.content",
				PATH_OFFLINE_REQUESTS, OFFLINE_REQUESTS);
		sURIMatcher.addURI("com.uptourism.content", PATH_PYH_HOTEL_REQUESTS, PYH_HOTEL_REQUESTS);
		sURIMatcher.addURI("com.uptourism.content", PATH_PYH_HOTEL_REQUESTS_CONFIRMED, PYH_HOTEL_REQUESTS_CONFIRMED);
		sURIMatcher.addURI("com.uptourism.content", PATH_STATE_POLYGONS, STATE_POLYGONS);
		sURIMatcher.addURI("com.uptourism.content", PATH_STATE_POLYGONS_AVAILABLE, STATE_POLYGONS_AVAILABLE);
		sURIMatcher.addURI("com.uptourism.content", PATH_STATE_DETAILS_OFFLINE, STATE_DETAILS_OFFLINE);
		sURIMatcher.addURI("com.uptourism.content", PATH_CHAR_DHAM_REG, CHAR_DHAM_REG);
	}

	/**
	 * Builds both helpers from the provider's context before any other method runs, since every
	 * other method dereferences them.
	 */
	@Override
	public boolean onCreate() {
		mDbHelper = new MessagesDBHelper(getContext());
		mUniversalDbHelper = UniversalDbHelper.getInstance(getContext());
		return false;
	}
	/**
	 * Runs the operations in order inside one transaction on the messages database, passing
	 * earlier results so an operation can back-reference them. If any operation throws,
	 * setTransactionSuccessful is skipped and endTransaction rolls back.
	 */
	@Override
	public  ContentProviderResult[]   applyBatch	(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException{

		final SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentProviderResult[] results;
		db.beginTransaction();
		try {
			final int numOps = operations.size();
			results = new ContentProviderResult[numOps];
			for (int i = 0; i < numOps; i++) {
				// Each apply calls back into this provider's insert, update, delete or query, so
				// the table and database used depend on that operation's URI.
				results[i] = (operations.get(i).apply(this, results, i));
			}
			db.setTransactionSuccessful();
		} finally {
			// Runs even when an operation throws, so the transaction is always closed. Without the
			// success mark, it rolls back.
			db.endTransaction();
		}
		return results;

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
		int uriType = sURIMatcher.match(uri);
		// The messages database is opened on every call, even when the matched table lives in the
		// universal database.
		SQLiteDatabase sqlDB = mDbHelper.getReadableDatabase();
		Cursor mCursor = null;
		switch (uriType) {
		case TRAVELERS_MESSAGES:
			// No grouping or having clause is passed. Projection, selection, arguments and sort
			// order go to SQLite unchanged, and a null projection returns every column.
			mCursor = sqlDB.query("travelers_messages", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case TRAVELERS_PERSONAL_UPDATES:
			mCursor = mUniversalDbHelper.getReadableDatabase().query("travel_user_updates", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case OFFLINE_REQUESTS:
			mCursor = mUniversalDbHelper.getReadableDatabase().query("offline_requests", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case PYH_HOTEL_REQUESTS:
			mCursor = mUniversalDbHelper.getReadableDatabase().query("offline_pyh_requests", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case PYH_HOTEL_REQUESTS_CONFIRMED:
			mCursor = mUniversalDbHelper.getReadableDatabase().query("offline_pyh_request_confirmed", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case STATE_POLYGONS:
			mCursor = mUniversalDbHelper.getReadableDatabase().query("state_polygons", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
			case STATE_POLYGONS_AVAILABLE:
			mCursor = mUniversalDbHelper.getReadableDatabase().query("state_polygons_available", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
			case STATE_DETAILS_OFFLINE:
			mCursor = mUniversalDbHelper.getReadableDatabase().query("state_details_offline", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
			case CHAR_DHAM_REG:
			mCursor = mUniversalDbHelper.getReadableDatabase().query("char_dham_reg", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		default:
			mCursor = null;
			break;
		}
		// unknown URIs yield no cursor
		if (mCursor != null)
			mCursor.setNotificationUri(getContext().getContentResolver(), uri);
		// A returned cursor watches the request URI, so a write through this provider on that same
		// URI notifies it; a write on a different path does not.
		return mCursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Every branch uses CONFLICT_REPLACE, so when a row's unique or primary key already
		// exists, that row is deleted and the new values are inserted in its place.
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
		// Holds the new row id. SQLite returns -1 when the insert fails, and that -1 still ends up
		// in the returned URI.
		long id = 0;
		switch (uriType) {
		case TRAVELERS_MESSAGES:
		    id = sqlDB.insertWithOnConflict("travelers_messages", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case TRAVELERS_PERSONAL_UPDATES:
		    id = mUniversalDbHelper.getWritableDatabase().insertWithOnConflict("travel_user_updates", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case OFFLINE_REQUESTS:
		    id = mUniversalDbHelper.getWritableDatabase().insertWithOnConflict("offline_requests", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case PYH_HOTEL_REQUESTS:
		    id = mUniversalDbHelper.getWritableDatabase().insertWithOnConflict("offline_pyh_requests", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case PYH_HOTEL_REQUESTS_CONFIRMED:
		    id = mUniversalDbHelper.getWritableDatabase().insertWithOnConflict("offline_pyh_request_confirmed", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case STATE_POLYGONS:
		    id = mUniversalDbHelper.getWritableDatabase().insertWithOnConflict("state_polygons", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case STATE_POLYGONS_AVAILABLE:
		    id = mUniversalDbHelper.getWritableDatabase().insertWithOnConflict("state_polygons_available", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case STATE_DETAILS_OFFLINE:
		    id = mUniversalDbHelper.getWritableDatabase().insertWithOnConflict("state_details_offline", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case CHAR_DHAM_REG:
		    id = mUniversalDbHelper.getWritableDatabase().insertWithOnConflict("char_dham_reg", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		default:
			// Throws before notifyChange, so observers are not notified for an unknown URI.
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// Builds a relative URI from the last path segment and the row id, with no scheme or
		// authority. Inserting into PATH_OFFLINE_REQUESTS and getting row 5 returns
		// PATH_OFFLINE_REQUESTS/5.
		return Uri.parse(uri.getLastPathSegment() + "/" + id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
		int uriType = sURIMatcher.match(uri);
		Log.i("update" + uri, "Content");
		SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
		// Holds the count of rows changed, not a row id. A selection matching nothing yields 0,
		// and a null selection updates every row of the table.
		int id = 0;
		switch (uriType) {
		case TRAVELERS_MESSAGES:
		    id = sqlDB.update("travelers_messages", values, selection,
					selectionArgs);
			break;
		case TRAVELERS_PERSONAL_UPDATES:
		    id = mUniversalDbHelper.getWritableDatabase().update("travel_user_updates", values, selection,
					selectionArgs);
			break;
		case OFFLINE_REQUESTS:
		    id = mUniversalDbHelper.getWritableDatabase().update("offline_requests", values, selection,
					selectionArgs);
			break;
		case PYH_HOTEL_REQUESTS:
		    id = mUniversalDbHelper.getWritableDatabase().update("offline_pyh_requests", values, selection,
					selectionArgs);
			break;
		case PYH_HOTEL_REQUESTS_CONFIRMED:
		    id = mUniversalDbHelper.getWritableDatabase().update("offline_pyh_request_confirmed", values, selection,
					selectionArgs);
			break;
		case STATE_POLYGONS:
		    id = mUniversalDbHelper.getWritableDatabase().update("state_polygons", values, selection,
					selectionArgs);
			break;
		case STATE_POLYGONS_AVAILABLE:
		    id = mUniversalDbHelper.getWritableDatabase().update("state_polygons_available", values, selection,
					selectionArgs);
			break;
		case STATE_DETAILS_OFFLINE:
		    id = mUniversalDbHelper.getWritableDatabase().update("state_details_offline", values, selection,
					selectionArgs);
			break;
		case CHAR_DHAM_REG:
		    id = mUniversalDbHelper.getWritableDatabase().update("char_dham_reg", values, selection,
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		Log.i("update notify" + uri, "Content");
		// Notifies even when zero rows changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return id;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
		// Receives the count returned by SQLiteDatabase.delete. A null selection removes every row
		// of the chosen table.
		int id = 0;
		int uriType = sURIMatcher.match(uri);
		switch (uriType) {
		case TRAVELERS_MESSAGES:
		    id = sqlDB.delete("travelers_messages", selection, selectionArgs);
			break;
		case TRAVELERS_PERSONAL_UPDATES:
			id = mUniversalDbHelper.getWritableDatabase().delete("travel_user_updates", selection, selectionArgs);
			break;
		case OFFLINE_REQUESTS:
			id = mUniversalDbHelper.getWritableDatabase().delete("offline_requests", selection, selectionArgs);
			break;
		case PYH_HOTEL_REQUESTS:
			id = mUniversalDbHelper.getWritableDatabase().delete("offline_pyh_requests", selection, selectionArgs);
			break;
		case PYH_HOTEL_REQUESTS_CONFIRMED:
			id = mUniversalDbHelper.getWritableDatabase().delete("offline_pyh_request_confirmed", selection, selectionArgs);
			break;
		case STATE_POLYGONS:
			id = mUniversalDbHelper.getWritableDatabase().delete("state_polygons", selection, selectionArgs);
			break;
		case STATE_POLYGONS_AVAILABLE:
			id = mUniversalDbHelper.getWritableDatabase().delete("state_polygons_available", selection, selectionArgs);
			break;
		case STATE_DETAILS_OFFLINE:
			id = mUniversalDbHelper.getWritableDatabase().delete("state_details_offline", selection, selectionArgs);
			break;
		case CHAR_DHAM_REG:
			id = mUniversalDbHelper.getWritableDatabase().delete("char_dham_reg", selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Notifies after every delete, whether or not any rows were removed.
		getContext().getContentResolver().notifyChange(uri, null);
		return id;
	}

	/**
	 * Returns null for every URI, so no MIME type is ever reported to callers.
	 */
	@Override
	public String getType(@NonNull Uri uri) {
		return null;
	}


	/**
	 * Inserts all non-null values into one table in a single transaction and notifies once at the
	 * end rather than once per row. Only the six paths listed in the switch are mapped to a table
	 * here.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {

		Log.i("content provider","blk insert"+uri);
		String table = null;
		switch (sURIMatcher.match(uri)) {
			case PYH_HOTEL_REQUESTS:
				table = "offline_pyh_requests";
				break;
			case PYH_HOTEL_REQUESTS_CONFIRMED:
				table = "offline_pyh_request_confirmed";
				break;
			case STATE_POLYGONS:
				table = "state_polygons";
				break;
			case STATE_POLYGONS_AVAILABLE:
				table = "state_polygons_available";
				break;
			case STATE_DETAILS_OFFLINE:
				table = "state_details_offline";
				break;
			case CHAR_DHAM_REG:
				table = "char_dham_reg";
				break;
			default:
				break;
		}
		Log.i("bulk insert"+values.length, ".." +uri);
		SQLiteDatabase db = null;
		try {
			// travelers_messages lives in the messages database, all other tables in the universal one
			if (table != null && table.equalsIgnoreCase("travelers_messages"))
				db = mDbHelper.getWritableDatabase();
			else
				db = mUniversalDbHelper.getWritableDatabase();
			// One transaction covers the whole array, so the rows are committed together instead
			// of each insert committing on its own.
			db.beginTransaction();

			for (ContentValues value : values) {
				if (value != null) {
					// Uses CONFLICT_REPLACE as in insert. A row SQLite rejects makes
					// insertWithOnConflict return -1 rather than throw, so the loop continues and
					// the other rows still commit.
					db.insertWithOnConflict(table, null, value, SQLiteDatabase.CONFLICT_REPLACE);
				}

			}
			db.setTransactionSuccessful();
			// Notifies before endTransaction commits, once for the whole batch.
			getContext().getContentResolver().notifyChange(uri, null);
		} finally {
			// db stays null only when getting the database threw. Otherwise endTransaction commits
			// if the success mark was set and rolls back if not.
			if (db != null)
				db.endTransaction();
		}


		// Returns the array length, which also counts skipped null entries and rows that failed to
		// insert.
		return values.length;
	}

}
