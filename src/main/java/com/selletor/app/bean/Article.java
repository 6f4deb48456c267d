/*
 * Models one article entry: identifiers, text content, image and link locations, display flags and
 * a sort position, all kept as private fields behind plain accessors. No method checks or
 * transforms its input; setters store values as given and getters return them as stored. The class
 * is Serializable, so a filled instance can be passed or persisted whole, and toString renders
 * every field for logging.
 */
package com.selletor.app.bean;

import java.io.Serializable;

public class Article implements Serializable {
    /**
     * Primitive ints default to 0 and booleans to false, so an unset Id or SortIndex reads as 0
     * rather than null, while the String fields default to null.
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
    private boolean IsSuggest;
    /**
     * The creation time is stored as a String exactly as supplied, with no date parsing or format
     * check.
     */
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
     * Boolean accessors follow the isX/setX pattern on the name without its Is prefix, so isTop
     * and setTop read and write IsTop, isOriginal pairs with IsOriginal and isSuggest with
     * IsSuggest.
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

    /**
     * This field has no Is prefix to drop, so the getter keeps the full name and becomes
     * isFindIsTop.
     */
    public boolean isFindIsTop() {
        return FindIsTop;
    }

    public void setFindIsTop(boolean findIsTop) {
        FindIsTop = findIsTop;
    }

    @Override
    public String toString() {
        // Lists all sixteen fields in declaration order; String values are wrapped in single
        // quotes, so a null one prints as 'null' while primitives print bare.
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
