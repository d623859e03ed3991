package se.privafen.ui;

import se.privafen.what.LineType;

/**
 * A button showing the icon of its drawer, or its title when the drawer has no icon.
 */
public class ButtonIcon extends Button {

  /**
   * Draws an icon in a box from 0 to 100 in both directions, y down.
   */
  public interface IconDrawer {
    boolean useIconOnButton();

    void drawIcon(CanvasScreen canvasScreen, Button button);
  }

  public static final float ICON_BOX = 100F;
  private static final RgbColor TEXT_COLOR = RgbColor.WHITE;
  private static final RgbColor BORDER_COLOR = new RgbColor(0.85, 0.85, 0.85, 0.9);

  private final IconDrawer iconDrawer;
  private final String title;

  public ButtonIcon(float x, float y, float width, float height, IconDrawer iconDrawer, String title) {
    super(x, y, width, height);
    this.iconDrawer = iconDrawer;
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  /**
   * The background is filled with backgroundColor; a pressed button gets a thicker border.
   */
  public void draw(CanvasScreen cs, RgbColor backgroundColor, float textHeight, boolean pressed) {
    cs.drawBox(getRectangle(), new BrushLine(backgroundColor, 0.0, LineType.LINE_TYPE_CONTINUOUS, null, false, true));
    cs.drawBox(getRectangle(), new BrushLine(pressed ? RgbColor.YELLOW : BORDER_COLOR, pressed ? 4.0 : 1.0,
        LineType.LINE_TYPE_CONTINUOUS, null, true, false));
    if (iconDrawer != null && iconDrawer.useIconOnButton()) {
      float side = Math.min(getWidth(), getHeight()) * 0.9F;
      cs.pushAndSaveMatrix();
      cs.translateScreenCanvas(getX() + (getWidth() - side) / 2, getY() + (getHeight() - side) / 2);
      cs.scaleScreenCanvas(side / ICON_BOX);
      iconDrawer.drawIcon(cs, this);
      cs.popAndRestoreMatrix();
    } else if (title != null) {
      drawTitle(cs, textHeight);
    }
  }

  private void drawTitle(CanvasScreen cs, float textHeight) {
    BrushText brush = new BrushText(TEXT_COLOR, textHeight);
    float margin = textHeight / 3;
    float w = (float) cs.measureTextWidthScreen(brush, title);
    if (w <= getWidth() - 2 * margin) {
      // One row, centred.
      cs.drawText(getX() + (getWidth() - w) / 2, getY() + (getHeight() + textHeight * 0.7F) / 2, title, brush);
    } else {
      // Rows break between words, so the text shrinks until its longest word fits and its rows
      // fit the height.
      float width = getWidth() - 2 * margin;
      float widest = 0;
      String[] words = title.split(" ");
      for (String word : words) {
        widest = Math.max(widest, (float) cs.measureTextWidthScreen(brush, word));
      }
      float h = widest > width ? textHeight * width / widest * 0.95F : textHeight;
      brush = new BrushText(TEXT_COLOR, h);
      int rows = 1;
      String row = words[0];
      for (int i = 1; i < words.length; i++) {
        if (cs.measureTextWidthScreen(brush, row + " " + words[i]) >= width) {
          rows++;
          row = words[i];
        } else {
          row = row + " " + words[i];
        }
      }
      if (rows * h * 1.1F > getHeight()) {
        h = getHeight() / (rows * 1.1F);
        brush = new BrushText(TEXT_COLOR, h);
      }
      cs.drawTextBox(title, getX() + margin, getY() + (getHeight() - rows * h) / 2 + h * 0.8F, width, brush);
    }
  }
}
