/*
 * Holds one filter entry: a title, two int drawable values for its normal and selected states, and
 * a selected flag, all set in the constructor and changed only through setters.
 */
package com.braranex.tvexplorer.models;

public class EPGFilterBean {
    /**
     * Public because WhatsOnFragment's filter adapter reads the title field directly.
     */
    public String title;
    private int normalDrawable, selectedDrawable;
    private boolean isSelected;

    /**
     * normal and selected are both ints, so passing them in the wrong order still compiles and
     * silently swaps the two states.
     */
    public EPGFilterBean(String title, int normal, int selected, boolean isSelected) {
        this.title = title;
        this.normalDrawable = normal;
        this.selectedDrawable = selected;
        this.isSelected = isSelected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNormalDrawable() {
        return normalDrawable;
    }

    public void setNormalDrawable(int normalDrawable) {
        this.normalDrawable = normalDrawable;
    }

    public int getSelectedDrawable() {
        return selectedDrawable;
    }

    public void setSelectedDrawable(int selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes only the flag; both drawable values stay as they were set.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
