package com.norlelor.video.appstore.detail.model;

import java.util.List;

/**
 * 应用分类: the answer of AppBackendRest.appCategories and appRecomCategories.
 */
public class AppCategoriesResponse extends StatusResponse {
    public List<Category> data;

    public static class Category {
        public int id;
        public int parent_id;
        public String name;
    }
}
