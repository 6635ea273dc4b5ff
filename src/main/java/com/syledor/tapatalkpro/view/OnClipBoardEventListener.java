/*
 * Callback contract that TtfTypeEditText consults before it runs its own paste, cut or copy.
 */
package com.syledor.tapatalkpro.view;

/**
 * Takes over the clipboard actions of a TtfTypeEditText; true: handled.
 */
public interface OnClipBoardEventListener {
    boolean onPaste();

    boolean onCut();

    boolean onCopy();
}
