/*
 * Works out a pixel offset to add to a text size, based on a user font-scale setting. The
 * constructor reads a scalable flag and a view kind from the TextView styleable attributes and
 * picks either the card or the discussion font setting; setViewType makes that choice again later.
 * getTextSizeOffset converts the stored 2 sp step to pixels and returns it positive for setting
 * "1", negative for "-1" and 0 otherwise.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.syledor.tapatalkpro.settings.CardFontSettings;
import com.syledor.tapatalkpro.settings.ViewFontSettings;

public final class FontHelper {
  private Context context;
  
  private boolean fontScalable = false;
  
  private String fontScaleSetting = "0";
  
  private int textSizeSp = 0;
  
  private ViewType viewType;
  
  public FontHelper(Context context, AttributeSet attrs) {
    this.context = context;
    TypedArray typedArray = this.context.obtainStyledAttributes(attrs, StyleableAttrs.TextView);
    this.fontScalable = typedArray.getBoolean(0, false);
    // Kind 1 uses the card setting and kind 2 the discussion setting. Any other value, including
    // the default 0, gives a fixed view with no offset.
    switch (typedArray.getInteger(0, 0)) {
      default:
        this.viewType = ViewType.CannotChangeFontView;
        this.textSizeSp = 0;
        this.fontScaleSetting = "0";
        break;

      case 1:
        this.viewType = ViewType.DiscussionCard;
        this.textSizeSp = 2;
        this.fontScaleSetting = CardFontSettings.getFontScale(this.context);
        break;

      case 2:
        this.viewType = ViewType.DiscussionView;
        this.textSizeSp = 2;
        this.fontScaleSetting = ViewFontSettings.getFontScale(this.context);
        break;
    } 
    // recycle hands the TypedArray back for reuse; any exception it throws is swallowed, so
    // construction still completes.
    try {
      typedArray.recycle();
      return;
    } catch (Exception exception) {
      return;
    } 
  }
  
  /**
   * Returns 0 when no view type is set, when the type is CannotChangeFontView, or when the setting
   * is anything other than "1" or "-1".
   */
  public final int getTextSizeOffset() {
    int offset = 0;
    if (this.viewType != null) {
      if (this.viewType != ViewType.CannotChangeFontView) {
        // At scaledDensity 2.0, 2 sp gives 4.0 px, so the
        // setting "1" yields +4 and "-1" yields -4.
        float offsetPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.textSizeSp, this.context.getResources().getDisplayMetrics());
        if ("1".equals(this.fontScaleSetting)) {
          // The cast truncates toward zero, so 2 sp at a scaledDensity of 1.33 gives 2.66 px and
          // an offset of 2.
          offset = (int)offsetPx;
        } else {
          if ("-1".equals(this.fontScaleSetting))
            offset = - (int)offsetPx; 
        } 
      } 
    } 
    return offset;
  }
  
  /**
   * viewType must not be null, because a switch on a null enum throws NullPointerException.
   */
  public final void setViewType(ViewType viewType) {
    this.viewType = viewType;
    // DiscussionView breaks out of the switch to the trailing assignments, which give it the 2 sp
    // step and the view font setting. Every other type returns from inside the switch.
    switch (viewType) {
      default:
        this.textSizeSp = 0;
        this.fontScaleSetting = "0";
        return;

      case DiscussionCard:
        this.textSizeSp = 2;
        this.fontScaleSetting = CardFontSettings.getFontScale(this.context);
        return;

      case DiscussionView:
        break;
    } 
    this.textSizeSp = 2;
    this.fontScaleSetting = ViewFontSettings.getFontScale(this.context);
  }
}
