/*
 * Holds one comment on a venue: the constructor sets every field and only getters follow, though
 * rating can also be read and written from inside the package.
 */
package com.eltevio.hawesseapp;

/** One comment on a venue. */
public class comments {
    private String author, content, date, avatar;
    float rating;

    public comments(String author, String content, String date, String avatar, float rating) {
        this.author = author;
        this.content = content;
        this.date = date;
        this.avatar = avatar;
        this.rating = rating;
    }

    public String getAuthor() { return author; }
    public String getContent() { return content; }
    public String getDate() { return date; }
    public String getAvatar() { return avatar; }
    public float getRating() { return rating; }
}
