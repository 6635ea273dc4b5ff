/*
 * Subclasses supply a post id. The base class keeps an ordered list of images that only grows: add
 * appends, and the getter returns the live list.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

/**
 * A post whose pictures (ImageBean, in the order they were shown) the gallery lists.
 */
public abstract class AbstractPost {
    private ArrayList<ImageBean> imageBeansFinished = new ArrayList<ImageBean>();

    public abstract String getPostId();

    public ArrayList<ImageBean> getImageBeansFinished() {
        return imageBeansFinished;
    }

    public void addImageBeanToFinished(ImageBean bean) {
        imageBeansFinished.add(bean);
    }
}
