/*
 * Holds one other-app entry with its name, link and icon URL; setters fill it, and MoreAppsAdapter
 * reads the package-private fields directly.
 */
package com.pridelio.video.status;

public class AppData {

    String name;
    String link;
    String icon;

    public void setName(String name) {
        this.name = name;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
