/*
 * Stores and reads favorites in the table defined by DataBaseWrapper. open must be called before
 * any other method, because each one uses the database field that open sets, and close releases
 * the helper afterwards. addFav and updateInfos each take a single string with parts separated by
 * ":\n" and store some of those parts with a date and time. The query methods return cursors over
 * FAVORIS_COLUMNS, and the caller is responsible for closing them.
 */
package com.eltevio.hawesseapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DbOperations{
	  /**
	   * The order of this array fixes the column indexes that parseFav reads from.
	   */
	  private String[] FAVORIS_COLUMNS = {
		      DataBaseWrapper.ID,DataBaseWrapper.VENUE_ID,DataBaseWrapper.VENUE_NAME,DataBaseWrapper.VENUE_CAT,DataBaseWrapper.VENUE_ADR,DataBaseWrapper.IMAGE_DATE,DataBaseWrapper.IMAGE_HOUR,
		      DataBaseWrapper.ICON};
		      
		  private DataBaseWrapper dbHelper;
		  
		  public SQLiteDatabase database;
		  
		  
		  public DbOperations(Context context) {
		        dbHelper = new DataBaseWrapper(context);
		      }
		  public void open() throws SQLException {
		        database = dbHelper.getWritableDatabase();
		      }
		  
		  public void close() {
		        dbHelper.close();
		      }
		  
		  public String addFav(String venue) {
			  
			  ContentValues values = new ContentValues();
			 
			  // The string must split into at least seven parts, or reading lines[6] throws
			  // ArrayIndexOutOfBoundsException. Parts 0 to 3 and 6 are stored, and parts 4 and 5
			  // are ignored.
			  String lines [] =venue.split(":\n") ;
			  
			  // The date is stored as dd.MM.yyyy and the time as HH:mm:ss, both from the device
			  // clock in the default time zone.
			  SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
			  String date = df.format(Calendar.getInstance().getTime());
			  
			  SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss");
			  String hr = df2.format(Calendar.getInstance().getTime());
			  
			  values.put(DataBaseWrapper.VENUE_ID, lines[0]); 
			  values.put(DataBaseWrapper.VENUE_NAME, lines[1]); 
			  values.put(DataBaseWrapper.VENUE_CAT, lines[2]); 
			  values.put(DataBaseWrapper.VENUE_ADR, lines[3]);
			  values.put(DataBaseWrapper.IMAGE_DATE, date);
			  values.put(DataBaseWrapper.IMAGE_HOUR, hr );
			  values.put(DataBaseWrapper.ICON,lines[6] ); 
			 
			  // The inserted row is read back by the id that insert returned; the method returns
			  // "1" when parseFav gives a non-null result.
			  long favId = database.insert(DataBaseWrapper.FAVORIS, null, values);
			  
			  Cursor cursor = database.query(DataBaseWrapper.FAVORIS,
			        FAVORIS_COLUMNS, DataBaseWrapper.ID + " = " +favId, null,
			        null, null, null);
			      
			      cursor.moveToFirst();
			      FavInfos fav = parseFav(cursor);
			      String toRet="0";
			      if(fav!=null)
			    	  toRet="1";
			      
			      cursor.close();
			      return toRet;
			 
		        } 
		  /**
		   * Inserts a new row rather than changing an existing one. It takes the same
		   * ":\n"-separated string as addFav but uses the caller's date and hour instead of the
		   * current time.
		   */
		  public void updateInfos(String venue,String date,String hr) {
			  
			  ContentValues values = new ContentValues();
			 
			  String lines [] =venue.split(":\n") ;			 
			  
			  values.put(DataBaseWrapper.VENUE_ID, lines[0]); 
			  values.put(DataBaseWrapper.VENUE_NAME, lines[1]); 
			  values.put(DataBaseWrapper.VENUE_CAT, lines[2]); 
			  values.put(DataBaseWrapper.VENUE_ADR, lines[3]);
			  values.put(DataBaseWrapper.IMAGE_DATE, date);
			  values.put(DataBaseWrapper.IMAGE_HOUR, hr );
			  values.put(DataBaseWrapper.ICON,lines[6] ); 
			 
			  database.insert(DataBaseWrapper.FAVORIS, null, values);
	
	        } 
		  public int deleteFav(String id) {
		        return database.delete(DataBaseWrapper.FAVORIS, DataBaseWrapper.ID + " = ?", new String[] { id });
		      }
		  
		  public Cursor getRow(long id) {    
		      Cursor cursor = database.query(DataBaseWrapper.FAVORIS,
		        FAVORIS_COLUMNS, DataBaseWrapper.ID + " = " +id, null,
		        null, null, null);
		      
		     return cursor;
		      }
		  
		  public int deleteRowByID(String venueID) {
		        // _vid is not unique, so every favorite saved for the same venue is removed
		        // together.
		        int deletedRows = database.delete(DataBaseWrapper.FAVORIS,
		          DataBaseWrapper.VENUE_ID + " = ?", new String[] { venueID });
		        return deletedRows;
		        }
		  
		  public Cursor getRowByName(String venueName) {    
		      Cursor cursor = database.query(DataBaseWrapper.FAVORIS,
		        FAVORIS_COLUMNS, DataBaseWrapper.VENUE_NAME + " = ?", new String[] { venueName },
		        null, null, null);
		      
		     return cursor;
		      }
		  /**
		    * Read all favorites
		    */
		   public Cursor getAllFavs() {
		      Cursor cursor = database.query(DataBaseWrapper.FAVORIS,
		         FAVORIS_COLUMNS, null, null, null, null, null); 
		     return cursor;
		   }
		   
		   
		   /**
		    * convert cursor to favorite object
		    */
		   private FavInfos parseFav(Cursor cursor) {
		     
			   // The cursor must already be positioned on a row. The _icon column is not read, and
			   // _vid is read as an int although it is stored as text.
			   FavInfos fav = new FavInfos ();
		      // The column indexes follow the order of FAVORIS_COLUMNS: 0 is _id, 1 is _vid,
		      // and so on up to 6 for _heure.
		      fav.setvId(cursor.getInt(1));
		      fav.setId(cursor.getInt(0));
		      fav.setName(cursor.getString(2));
		      fav.setCat(cursor.getString(3));
		      fav.setAdr(cursor.getString(4));
		      fav.setDate(cursor.getString(5));
		      fav.setHour(cursor.getString(6));
		     return fav;
		   }
		   
			  public Cursor getRowByID(int venueID) {    
			      // _vid is a text column, so the int is quoted and compared as a string; a venue
			      // id of 7 matches the stored value "7".
			      Cursor cursor = database.query(DataBaseWrapper.FAVORIS,
			        FAVORIS_COLUMNS, DataBaseWrapper.VENUE_ID + " = '" + venueID+"'" , null,
			        null, null, null);
			      
			     return cursor;
			      }
}
