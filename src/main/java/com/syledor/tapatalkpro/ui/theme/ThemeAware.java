/*
 * A one-method contract; each implementer sets its own background.
 */
package com.syledor.tapatalkpro.ui.theme;

/**
 * A screen part that paints itself in the app's theme.
 */
public interface ThemeAware {
    void applyBackground();
}
