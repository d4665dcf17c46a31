package com.eltevio.hawesseapp;

/** A row of the favourites table, as DbOperations reads it back. */
public class FavInfos {
    private int vId, id;
    private String name, cat, adr, date, hour;

    public void setvId(int vId) { this.vId = vId; }
    public void setId(int id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setCat(String cat) { this.cat = cat; }
    public void setAdr(String adr) { this.adr = adr; }
    public void setDate(String date) { this.date = date; }
    public void setHour(String hour) { this.hour = hour; }
}
