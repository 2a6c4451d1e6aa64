/*
 * Holds a tab's id, icon resource and label, fixed at construction; HomeTabAdapter uses the id as
 * the item id and draws the icon above the label.
 */
package com.pelrivio.model;

/** One tab of the home grid: its id decides what a click opens. */
public class HomeTabBean {
    private final int id, icon;
    private final String label, code;

    public HomeTabBean(int id, int icon, String label, String code) {
        this.id = id;
        this.icon = icon;
        this.label = label;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }
}
