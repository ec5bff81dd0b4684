/*
 * A plain bean with no logic: fields stay 0 or null until set. Language extends it with a
 * selection flag, so both tables map onto the same five fields.
 */
package com.brarolia.cardpress.model;

/**
 * A category of the site, as cached in tb_category, and the fields every term of the site has.
 */
public class Category {

    /**
     * Kept as a long, while JsonModel's post id is an int.
     */
    private long id;
    private String slug;
    private String title;
    private String description;
    private int postCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }
}
