package com.eltevio.hawesseapp;

/** One entry of the venue's contacts: its description and address, with its tick. */
public class Contact {
    private String code;
    String name;
    private boolean selected;

    public Contact(String code, String name, boolean selected) {
        this.code = code;
        this.name = name;
        this.selected = selected;
    }

    public String getCode() { return code; }
    public String getName() { return name; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
