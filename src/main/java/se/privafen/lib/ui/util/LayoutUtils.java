/*
 * Gives views built in code their layout parameters from three fixed width and height pairs. Each
 * enum constant can build the LayoutParams class that matches the type of the parent container.
 */
package se.privafen.lib.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * Layout parameters for views built in code.
 */
public final class LayoutUtils {

  /**
   * Width and height, each filling the parent or wrapping the content.
   */
  public enum Layout {
    /**
     * FILL_PARENT is the older name of MATCH_PARENT and has the same value.
     */
    WidthFill_HeightFill(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT),
    WidthFill_HeightWrap(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
    WidthWrap_HeightWrap(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    private final int width;
    private final int height;

    private Layout(int width, int height) {
      this.width = width;
      this.height = height;
    }

    public void applyLinearLayoutParams(View view) {
      view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    /**
     * The parameters must match the parent: TableLayout.LayoutParams for a direct child of a
     * TableLayout such as a TableRow, and TableRow.LayoutParams for a cell inside a row.
     */
    public void applyTableLayoutParams(View view) {
      view.setLayoutParams(new TableLayout.LayoutParams(width, height));
    }

    public void applyTableRowParams(View view) {
      view.setLayoutParams(new TableRow.LayoutParams(width, height));
    }
  }
}
