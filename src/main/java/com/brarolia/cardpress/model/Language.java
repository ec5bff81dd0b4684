package com.brarolia.cardpress.model;

/**
 * A language of the app: one tag of the site, as cached in tb_language. selectop is 1 for the
 * chosen language and 0 for the others.
 */
public class Language {

    private long id;
    private String slug;
    private String title;
    private String description;
    private int postCount;
    private int selectop;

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

    public int getSelectop() {
        return selectop;
    }

    public void setSelectop(int selectop) {
        this.selectop = selectop;
    }
}
