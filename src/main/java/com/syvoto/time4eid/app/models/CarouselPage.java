package com.syvoto.time4eid.app.models;

import java.io.Serializable;

/**
 * One slide of the carousel: texts, image and background colour resources, and whether the exit
 * button shows on it. Serializable, since it travels in the fragment's arguments.
 */
public class CarouselPage implements Serializable {

    private final String title;
    private final String text;
    private final int image;
    private final int bgColor;
    private final boolean exitVisibility;

    public CarouselPage(String title, String text, int image, int bgColor, boolean exitVisibility) {
        this.title = title;
        this.text = text;
        this.image = image;
        this.bgColor = bgColor;
        this.exitVisibility = exitVisibility;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getImage() {
        return image;
    }

    public int getBgColor() {
        return bgColor;
    }

    public boolean getExitVisibility() {
        return exitVisibility;
    }
}
