package com.eltevio.hawesseapp;

/** A category of the chooser: its description, its name and whether it is chosen. */
public class Country {
    private String code, name;
    private boolean selected;

    public Country(String code, String name, Boolean selected) {
        this.code = code;
        this.name = name;
        this.selected = selected != null && selected;
    }

    public String getCode() { return code; }
    public String getName() { return name; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
