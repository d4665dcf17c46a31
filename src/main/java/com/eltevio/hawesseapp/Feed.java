/*
 * Holds one venue row for the lists, filled through its setters and read back through its getters,
 * with every field kept as text except the rating.
 */
package com.eltevio.hawesseapp;

/**
 * One row of the venue lists. The name is "N - title"; "---" as the distance text marks the
 * empty row.
 */
public class Feed {
    /**
     * Coordinates stay as text, as they are parsed from the server's JSON; VenuesActivity prefixes
     * the name with its running row number before the row is listed.
     */
    private String name, distance, cat, address, id, note, lat, lng, thumbnailUrl;
    private float rate;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDistance() { return distance; }
    public void setDistance(String distance) { this.distance = distance; }
    public String getCat() { return cat; }
    public void setCat(String cat) { this.cat = cat; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public String getLat() { return lat; }
    public void setLat(String lat) { this.lat = lat; }
    public String getLng() { return lng; }
    public void setLng(String lng) { this.lng = lng; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public void setRate(float rate) { this.rate = rate; }
}
