package com.app.data;

/**
 * One list row. The parsers fill id, message, url, link and title; the adapters and players read
 * some of these under other names: subtitle is the message, image is the url, stream url is the
 * title and extra is the link. The name is its own field where a parser sets it, else the message.
 * A parser that sets no title leaves it empty, so its rows still draw.
 */
public class MessageInfo {

    private int id;
    private String message;
    private String url;
    private String link;
    /**
     * This starts as "" rather than null, so getStreamUrl gives "" for rows whose parser never
     * calls setTitle.
     */
    private String title = "";
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        // This falls back to the message while no name is set. Setting the name back to null
        // brings the fallback back.
        return name != null ? name : message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return url;
    }

    /**
     * This writes the url field, so setImage and setUrl overwrite each other.
     */
    public void setImage(String image) {
        this.url = image;
    }

    public String getSubtitle() {
        return message;
    }

    public String getStreamUrl() {
        return title;
    }

    public String getExtra() {
        return link;
    }
}
