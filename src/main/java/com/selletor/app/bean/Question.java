/*
 * Represents a single question entry using the same field set as the other content beans: ids,
 * text fields, image and link locations, author data, display flags, a sort index and a creation
 * time. Getters and setters pass values straight through without checks, so invalid or null input
 * is kept as given. The class is Serializable for whole-object transfer or storage, and toString
 * spells out every field.
 */
package com.selletor.app.bean;

import java.io.Serializable;

public class Question implements Serializable {
    /**
     * The numeric fields are primitive ints, so they can never be null and hold 0 until assigned.
     */
    private int Id;
    private int DictItemId;
    private String Title;
    private String Description;
    private String Contents;
    private String ImageUrl;
    private boolean Enabled;
    private boolean IsTop;
    private String Author;
    private boolean IsOriginal;
    private String References;
    private int SortIndex;
    private String Url;
    /**
     * The four boolean flags default to false, so a new question is disabled, not pinned, not
     * original and not suggested until those setters run.
     */
    private boolean IsSuggest;
    private String CreateTime;
    private boolean FindIsTop;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getDictItemId() {
        return DictItemId;
    }

    public void setDictItemId(int dictItemId) {
        DictItemId = dictItemId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String contents) {
        Contents = contents;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public boolean isEnabled() {
        return Enabled;
    }

    public void setEnabled(boolean enabled) {
        Enabled = enabled;
    }

    /**
     * Flag accessors strip the Is prefix: isTop and setTop use IsTop, isOriginal and setOriginal
     * use IsOriginal, and isSuggest and setSuggest use IsSuggest, while isFindIsTop keeps its
     * whole name.
     */
    public boolean isTop() {
        return IsTop;
    }

    public void setTop(boolean top) {
        IsTop = top;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public boolean isOriginal() {
        return IsOriginal;
    }

    public void setOriginal(boolean original) {
        IsOriginal = original;
    }

    public String getReferences() {
        return References;
    }

    public void setReferences(String references) {
        References = references;
    }

    public int getSortIndex() {
        return SortIndex;
    }

    public void setSortIndex(int sortIndex) {
        SortIndex = sortIndex;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public boolean isSuggest() {
        return IsSuggest;
    }

    public void setSuggest(boolean suggest) {
        IsSuggest = suggest;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public boolean isFindIsTop() {
        return FindIsTop;
    }

    public void setFindIsTop(boolean findIsTop) {
        FindIsTop = findIsTop;
    }

    @Override
    public String toString() {
        // Prints the class label followed by all sixteen fields in declaration order, with String
        // ones single-quoted so that null shows as 'null' and empty text as ''.
        return "Question{" +
                "Id=" + Id +
                ", DictItemId=" + DictItemId +
                ", Title='" + Title + '\'' +
                ", Description='" + Description + '\'' +
                ", Contents='" + Contents + '\'' +
                ", ImageUrl='" + ImageUrl + '\'' +
                ", Enabled=" + Enabled +
                ", IsTop=" + IsTop +
                ", Author='" + Author + '\'' +
                ", IsOriginal=" + IsOriginal +
                ", References='" + References + '\'' +
                ", SortIndex=" + SortIndex +
                ", Url='" + Url + '\'' +
                ", IsSuggest=" + IsSuggest +
                ", CreateTime='" + CreateTime + '\'' +
                ", FindIsTop=" + FindIsTop +
                '}';
    }
}
