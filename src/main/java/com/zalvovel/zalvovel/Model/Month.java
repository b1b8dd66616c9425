/*
 * Named month with a selection flag; the name is fixed by the constructor and selected starts
 * false until setSelected changes it.
 */
package com.zalvovel.zalvovel.Model;

public class Month {

    private String name;
    private boolean selected;

    public Month(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
