/*
 * Holds a fixed screen rectangle for a button and tests whether a touch point falls inside it.
 */
package se.privafen.ui;

import se.privafen.what.Rectangle;

/**
 * A rectangular button on screen, in view dots.
 */
public class Button {

  private final float x;
  private final float y;
  private final float width;
  private final float height;

  public Button(float x, float y, float width, float height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }

  public float getWidth() {
    return width;
  }

  public float getHeight() {
    return height;
  }

  public Rectangle getRectangle() {
    return new Rectangle(x, y, width, height);
  }

  /**
   * The edges count as on the button.
   */
  public boolean isOnButton(float px, float py) {
    // A point exactly at x plus width still hits, e.g. 110 for x 10 and width 100, so two buttons
    // sharing an edge both report that point.
    return px >= x && px <= x + width && py >= y && py <= y + height;
  }
}
