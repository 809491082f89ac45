package com.evsaria.hinditextonphoto.View;

/**
 * One row of the quotes database: a category (id and name) or a quote (id and text).
 */
public class NDES_CategoryItem {
    /**
     * For a quote row this holds the quote's id, and categoryName holds the quote text; both are
     * strings.
     */
    private String categoryID;
    private String categoryName;

    public NDES_CategoryItem(String categoryID, String categoryName) {
        this.categoryID = categoryID;
        this.categoryName = categoryName;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
