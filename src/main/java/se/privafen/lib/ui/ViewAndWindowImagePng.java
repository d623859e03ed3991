/*
 * Renders the board off-screen into an ARGB_8888 bitmap for export rather than onto the display.
 * The constructor sets no canvas, so one of the two initiate methods must run before drawing; each
 * one sizes the bitmap from a megapixel count, paints the background and sets the board window to
 * the padded bounds of all items. Buttons, selection items and the grid are turned off, colour
 * inversion follows the stored flag, and the view size is read from the canvas. getBitmap returns
 * the finished image.
 */
package se.privafen.lib.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.what.Board;
import se.privafen.what.Dimension;

public class ViewAndWindowImagePng extends ViewAndWindowAndriod {

  private boolean invertColors;
  private boolean sameAsScreenMode;
  private Bitmap image;

  public ViewAndWindowImagePng(Container container, DrawView drawView) {
    super(container, -1.0f, -1.0f);
    super.setDrawView(drawView);
  }

  public ViewAndWindowImagePng initiateSurroundingImage(Board board, double megaPixel, boolean sameAsScreenMode,
      boolean invertColors) {
    this.sameAsScreenMode = sameAsScreenMode;
    this.invertColors = invertColors;

    // Height is sqrt(1,000,000 × megapixels ÷ aspect) and width is height × aspect, so the pixel
    // count comes close to the requested megapixels at the items' aspect ratio; for example, 2
    // megapixels with aspect 2 gives 2000 by 1000.
    double wdh = board.getBoardItems().getWidthDivideByHeightOfDimensionSurroundingAllItems();
    int height = (int) Math.sqrt(1000000 * megaPixel / wdh);
    int width = (int) (height * wdh);
    Log.d("Privafen", "Image size (width:height) : (" + width + ":" + height + ")");
    image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(image);
    // In screen mode the background uses the interaction settings' background colour; otherwise it
    // is white.
    if (this.sameAsScreenMode) {
      int backgroundColor = PrivafenColorPickerDialog.getAndroidIntRepresentation(getContainer().getInteractionSettings()
          .getBackgroundColorBrush());
      canvas.drawColor(backgroundColor);
    } else {
      canvas.drawColor(Color.WHITE);
    }
    setCanvas(canvas);

    Dimension drawingSize = board.getBoardItems()
        .getDimensionSurroundingAllItemsWithPadding(board.getInterationSettings().getExportPaddingMargin());
    setBoardWindowDimension(drawingSize);
    Log.d("Privafen", "Window dim (width:height) : (" + drawingSize.getWidth() + ":" + drawingSize.getHeight() + ")");
    return this;
  }

  public ViewAndWindowImagePng initiateSurroundingSquareImage(Board board, double megaPixel, boolean sameAsScreenMode,
      boolean invertColors) {
    this.sameAsScreenMode = sameAsScreenMode;
    this.invertColors = invertColors;

    // The side is the square root of the pixel count; for example, 4 megapixels gives 2000 by
    // 2000.
    int side = (int) Math.sqrt(1000000 * megaPixel);
    Log.d("Privafen", "Image size (width:height) : (" + side + ":" + side + ")");
    image = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(image);
    if (this.sameAsScreenMode) {
      int backgroundColor = PrivafenColorPickerDialog.getAndroidIntRepresentation(getContainer().getInteractionSettings()
          .getBackgroundColorBrush());
      canvas.drawColor(backgroundColor);
    } else {
      canvas.drawColor(Color.WHITE);
    }
    setCanvas(canvas);

    Dimension drawingSize = board.getBoardItems()
        .getDimensionSurroundingAllItemsWithPadding(board.getInterationSettings().getExportPaddingMargin());
    drawingSize.expandToFit(1.0);
    setBoardWindowDimension(drawingSize);
    Log.d("Privafen", "Window dim (width:height) : (" + drawingSize.getWidth() + ":" + drawingSize.getHeight() + ")");
    return this;
  }

  @Override
  public void setCanvas(Canvas canvas) {
    // A null canvas is rejected, because getViewWidth, getViewHeight and every drawing call use
    // the canvas directly.
    if (canvas == null) {
      throw new PrivafenException("Canvas can not be set to null.");
    }
    super.setCanvas(canvas);
  }

  public Bitmap getBitmap() {
    return image;
  }

  @Override
  public boolean shouldButtonsBeDrawn() {
    return false;
  }

  @Override
  public boolean shouldInvertColor() {
    return invertColors;
  }

  @Override
  public boolean shouldSelectScreenItemsBeDrawn() {
    return false;
  }

  @Override
  public boolean shouldGridBeDrawn() {
    return false;
  }

  @Override
  public float getViewWidth() {
    // The size comes from the bitmap-backed canvas, not from the values passed to the superclass
    // constructor.
    return getCanvas().getWidth();
  }

  @Override
  public float getViewHeight() {
    return getCanvas().getHeight();
  }
}
