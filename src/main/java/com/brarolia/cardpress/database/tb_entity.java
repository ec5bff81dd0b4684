/*
 * Declares the table and column names shared by NewsAppDBHelper, which implements this interface
 * so it can use them without qualification. Renaming a column here changes both the CREATE
 * statement and the insert keys. An existing database keeps its old names until onUpgrade
 * recreates the tables.
 */
package com.brarolia.cardpress.database;

public interface tb_entity {
    String NewAppReceiver = "NewAppReceiver";
    String LANG_TABLE_NAME = "tb_language";
    String LANG_COLUMN_ID = "lang_id";
    String LANG_COLUMN_SLUG = "lang_slug";
    String LANG_COLUMN_TITLE = "lang_title";
    String LANG_COLUMN_DESCRIPTION = "lang_description";
    String LANG_COLUMN_POST_COUNT = "lang_post_count";
    String LANG_COLUMN_SELECT = "lang_selectop";

    String CATEGORY_TABLE_NAME = "tb_category";
    String CATEGORY_COLUMN_ID = "category_id";
    String CATEGORY_COLUMN_SLUG = "category_slug";
    String CATEGORY_COLUMN_TITLE = "category_title";
    String CATEGORY_COLUMN_DESCRIPTION = "category_description";
    String CATEGORY_COLUMN_POST_COUNT = "category_post_count";

    String FAV_TABLE_NAME = "tb_fav";
    String FAV_COLUMN_ID = "fav_id";
    String FAV_COLUMN_TITLE = "fav_title";
    String FAV_COLUMN_CONTENT = "fav_content";
    String FAV_COLUMN_IMAGE_PATH = "fav_image_path";
    String FAV_COLUMN_URL = "fav_url";
    String FAV_COLUMN_DATE = "fav_date";
}
