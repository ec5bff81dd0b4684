/*
 * Adds only the selection flag to Category. NewsAppAdapter ticks a row exactly when selectop
 * equals 1.
 */
package com.brarolia.cardpress.model;

/**
 * A language of the app: one tag of the site, as cached in tb_language. A tag has the fields of a
 * category; selectop is 1 for the chosen language and 0 for the others.
 */
public class Language extends Category {

    private int selectop;

    public int getSelectop() {
        return selectop;
    }

    public void setSelectop(int selectop) {
        this.selectop = selectop;
    }
}
