/*
 * Holds the four sections of a main or find reply (articles, banners, questions and news) as lists
 * that the JSON mapper fills through the setters.
 */
package com.selletor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * dto of bean.Main (GetNewMain, GetNewFind, GetNewFindByDictItemId). Each list starts empty, so a
 * reply without that key leaves its section empty.
 */
public class Dto implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Article> article = new ArrayList<>();
    private List<Banner> banner = new ArrayList<>();
    private List<Question> question = new ArrayList<>();
    private List<News> news = new ArrayList<>();

    public List<Article> getArticle() {
        return article;
    }

    /**
     * Keeps the passed list itself. A null passed here or to the other setters replaces the empty
     * default, so the matching getter then returns null.
     */
    public void setArticle(List<Article> article) {
        this.article = article;
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    public List<Question> getQuestion() {
        return question;
    }

    public void setQuestion(List<Question> question) {
        this.question = question;
    }

    public List<News> getNews() {
        return news;
    }

    public void setNews(List<News> news) {
        this.news = news;
    }
}
