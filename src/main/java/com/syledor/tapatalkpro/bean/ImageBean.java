/*
 * Carries one picture of a post. Its public fields are filled directly by callers, and it holds a
 * view to show the picture in. A list of beans can be sorted into the post's picture order.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tools.imagedownload.TapatalkCustomImageView;

/**
 * A picture of a post: its URL, the link it carries (description), its position among the post's
 * pictures, MIME type and cached file. Beans sort by position.
 */
public class ImageBean implements Comparable<ImageBean> {
    public String url;
    public String description;
    public int position;
    public String type;
    public TapatalkCustomImageView customImageView;
    private String localIconUri;

    public void setLocalIconUri(String localIconUri) {
        this.localIconUri = localIconUri;
    }

    @Override
    public int compareTo(ImageBean other) {
        // Sorts by ascending position: a bean at 1 comes before one at 3, since 1 - 3 is negative,
        // and equal positions compare as 0.
        return position - other.position;
    }
}
