/*
 * Enum of the three font-size groups a text view can belong to.
 */
package com.syledor.tapatalkpro.view;

/**
 * Which font-size setting a text view follows (FontHelper).
 */
public enum ViewType {
    CannotChangeFontView, DiscussionCard, DiscussionView
}
