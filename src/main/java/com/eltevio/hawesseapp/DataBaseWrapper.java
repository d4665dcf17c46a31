/*
 * Opens the "Favori.db" SQLite database and, on first use, creates the "fav" table of saved
 * favorites. DbOperations builds its queries from the public column name constants declared here.
 */
package com.eltevio.hawesseapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseWrapper extends SQLiteOpenHelper{
  
  public static final String FAVORIS="fav";
  public static final String ICON="_icon";
  public static final String ID="_id";
  public static final String VENUE_CAT="_category";
  public static final String VENUE_NAME="_name";
  public static final String VENUE_ID="_vid";
  public static final String VENUE_ADR="_longitude";
  public static final String IMAGE_DATE="_date";
  public static final String IMAGE_HOUR="_heure";
  
  
  private static final String DATABASE_NAME = "Favori.db";
  
  /**
   * Raising this number runs onUpgrade on existing installs, which drops the table and every
   * stored favorite before recreating it empty.
   */
  private static final int DATABASE_VERSION = 1;
  
  /**
   * _id is assigned automatically. Every other column except _category is NOT NULL, so an insert
   * that lacks any of them fails.
   */
  private static final String DATABASE_CREATE = "create table if not exists "
  		+ FAVORIS + "("+ ID +" integer primary key autoincrement, "+VENUE_ID +" text not null,"+ VENUE_NAME + " text not null,"+
    VENUE_CAT+" text,"+VENUE_ADR+" text not null,"+IMAGE_DATE +" text not null,"+IMAGE_HOUR  +" text not null,"+ICON  +" text not null" +");";
  
  public DataBaseWrapper(Context contexte) {
       super(contexte, DATABASE_NAME, null, DATABASE_VERSION);
     }
  
  @Override
  public void onCreate(SQLiteDatabase db) {
       db.execSQL(DATABASE_CREATE);
      
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
       db.execSQL("DROP TABLE IF EXISTS " + FAVORIS);
       onCreate(db);
  }
 
  
  
}
