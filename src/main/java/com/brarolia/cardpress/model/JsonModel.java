/*
 * An immutable post, set once through the constructor and read through getters, with no setters.
 * MainActivity builds it from the site's JSON, where image_path is null when a post has no
 * thumbnail. FavouriteTest builds it directly to fill tb_fav.
 */
package com.brarolia.cardpress.model;

/**
 * One post shown as a news card, from the site or from tb_fav.
 */
public class JsonModel {

    /**
     * MainActivity compares this id to keep the pid post from appearing twice.
     */
    private int id;
    private String title;
    private String content;
    private String image_path;
    private String date;
    private String url;

    public JsonModel(int id, String title, String content, String image_path, String date, String url) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.image_path = image_path;
        this.date = date;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }
}
