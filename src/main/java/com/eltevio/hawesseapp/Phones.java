package com.eltevio.hawesseapp;

/** One entry of the venue's phone numbers: its type and the number, with its tick. */
public class Phones {
    private String code;
    String name;
    private boolean selected;

    public Phones(String code, String name, boolean selected) {
        this.code = code;
        this.name = name;
        this.selected = selected;
    }

    public String getCode() { return code; }
    public String getName() { return name; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
