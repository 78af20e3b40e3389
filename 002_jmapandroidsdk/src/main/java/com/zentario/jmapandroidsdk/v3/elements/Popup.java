/*
 * Speech-bubble popup built from one MultiShape holding an outline path and three wrapped text
 * layouts for title, subtitle and body. calc lays the text out within the width minus 20-pixel
 * side margins, stacks the blocks with 5-pixel gaps, traces an outline with a 50-pixel pointer at
 * the bottom centre, and shifts the whole shape so the pointer tip sits at the element's origin.
 * Each setter reruns calc, so the layout follows the current strings and width.
 */
package com.zentario.jmapandroidsdk.v3.elements;

import android.graphics.Path;

import com.zentario.jmapandroidsdk.v3.shapes.JPath;
import com.zentario.jmapandroidsdk.v3.shapes.MultiShape;
import com.zentario.jmapandroidsdk.v3.shapes.TextStaticLayout;

public class Popup extends ElementMap {
    private String titleString = "Title";
    private String bodyString = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Ut eleifend pharetra nibh, eget vehicula nisi maximus et.";
    private String subTitleString = "SubTitle";

    private final TextStaticLayout titleStaticLayout = new TextStaticLayout();
    private final TextStaticLayout subTitleStaticLayout = new TextStaticLayout();
    private final TextStaticLayout bodyStaticLayout = new TextStaticLayout();

    private int width = 400;

    private JPath jPath;
    private Path path;
    private MultiShape multiShape;

    public Popup() {
        setBoundingBoxVisible(true);
        jPath = new JPath();
        path = new Path();
        jPath.setPath(path);

        // The path object is reused and reset on each calc, so the JPath added here always holds
        // the latest outline.
        multiShape = new MultiShape();

        multiShape.addShape(jPath);
        multiShape.addShape(titleStaticLayout);
        multiShape.addShape(subTitleStaticLayout);
        multiShape.addShape(bodyStaticLayout);

        setShape(multiShape);

        calc();
    }

    private void calc() {
        // Title
        titleStaticLayout.setTextString(titleString);
        titleStaticLayout.setWidth(width - 40);
        titleStaticLayout.setOffsetX(20);

        // Sub-Title
        subTitleStaticLayout.setTextString(subTitleString);
        subTitleStaticLayout.setWidth(width - 40);
        subTitleStaticLayout.setOffsetX(20);

        // Body
        bodyStaticLayout.setTextString(bodyString);
        bodyStaticLayout.setWidth(width - 40);
        bodyStaticLayout.setOffsetX(20);

        // Popup Offsets
        float y = 20;
        titleStaticLayout.setOffsetY(y);
        y += titleStaticLayout.getHeight() + 5;

        subTitleStaticLayout.setOffsetY(y);
        y += subTitleStaticLayout.getHeight() + 5;

        bodyStaticLayout.setOffsetY(y);
        y += bodyStaticLayout.getHeight() + 20;

        // JPath
        path.reset();
        // Rectangle from (0, 0) to (width, y) whose bottom edge dips into a pointer running from
        // width/2 + 50 to width/2 − 50 with its tip at (width/2, y + 50); with width 400 and y 180
        // the tip is at (200, 230).
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width, y);
        path.lineTo(width * 0.5f + 50, y);
        path.lineTo(width * 0.5f, y + 50);
        path.lineTo(width * 0.5f - 50, y);
        path.lineTo(0, y);
        path.close();
        jPath.setPath(path);


        // Shifts by (−width/2, −y − 50), e.g. (−200, −230), so the pointer tip lands on the
        // element's origin.
        multiShape.setOffsetX(-0.5f * width);
        multiShape.setOffsetY(-y - 50);
    }


    public String getTitleString() {
        return titleString;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
        calc();
    }

    public String getSubTitleString() {
        return subTitleString;
    }

    public void setSubTitleString(String subTitleString) {
        this.subTitleString = subTitleString;
        calc();
    }

    public String getBodyString() {
        return bodyString;
    }

    public void setBodyString(String bodyString) {
        this.bodyString = bodyString;
        calc();
    }

    public TextStaticLayout getBodyStaticLayout() {
        return bodyStaticLayout;
    }

    public TextStaticLayout getTitleStaticLayout() {
        return titleStaticLayout;
    }

    public TextStaticLayout getSubTitleStaticLayout() {
        return subTitleStaticLayout;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
        // A new width changes the text wrapping, so heights and the outline are recomputed.
        calc();
    }
}
