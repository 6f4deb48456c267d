/*
 * Holds one news entry with an id, a DictItemId, title, description, contents, image URL, author
 * and reference text, a sort index, a link, a creation time and four boolean flags. Every accessor
 * simply reads or writes its field and applies no rule of its own. Being Serializable, an instance
 * can be kept or transferred whole, and toString gives a readable dump of all fields for
 * debugging.
 */
package com.selletor.app.bean;

import java.io.Serializable;

public class News implements Serializable {
    /**
     * Ints start at 0, booleans at false and Strings at null, so a freshly built entry is not
     * enabled, not on top and not suggested until those setters run.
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
    /**
     * SortIndex is only stored here; nothing in this class orders entries by it.
     */
    private int SortIndex;
    private String Url;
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
     * isTop and setTop map to IsTop; the same Is-dropping pattern links isOriginal to IsOriginal
     * and isSuggest to IsSuggest.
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

    /**
     * CreateTime is a String kept in whatever format the setter received.
     */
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
        // Concatenates all sixteen fields in declaration order; Strings are single-quoted, so an
        // empty title prints as '' and a null one as 'null'.
        return "Article{" +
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
