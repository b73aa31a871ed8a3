package com.app.data;

/**
 * One category. Parsers set the name as name or title, and the image as image, image url,
 * thumbnail or url; each pair of names is one field, which the adapters read as name and image.
 */
public class CategoryItem {

    private int id;
    private String name;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Alias of the name, for the callers that speak of a title.
     */
    public String getTitle() {
        return name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * setImageUrl, setThumbnail and setUrl all write the one image field, so whichever a parser
     * calls last wins.
     */
    public void setImageUrl(String imageUrl) {
        this.image = imageUrl;
    }

    public String getThumbnail() {
        return image;
    }

    public void setThumbnail(String thumbnail) {
        this.image = thumbnail;
    }

    public void setUrl(String url) {
        this.image = url;
    }
}
