package se.privafen.ui;

/**
 * A colour with red, green, blue and alpha channels from 0 to 1, and whether it is inverted when
 * the drawing is exported.
 */
public class RgbColor {

  public static final RgbColor WHITE        = new RgbColor(1.0, 1.0, 1.0);
  public static final RgbColor BLACK        = new RgbColor(0.0, 0.0, 0.0);
  public static final RgbColor RED          = new RgbColor(1.0, 0.0, 0.0);
  public static final RgbColor GREEN        = new RgbColor(0.0, 1.0, 0.0);
  public static final RgbColor BLUE         = new RgbColor(0.0, 0.0, 1.0);
  public static final RgbColor YELLOW       = new RgbColor(1.0, 1.0, 0.0);
  public static final RgbColor YELLOW_LIGHT = new RgbColor(1.0, 1.0, 0.6);
  public static final RgbColor GREY         = new RgbColor(0.5, 0.5, 0.5);

  private final double red;
  private final double green;
  private final double blue;
  private final double alpha;
  private final boolean invertColorAtExport;

  public RgbColor(double red, double green, double blue) {
    this(red, green, blue, 1.0);
  }

  public RgbColor(double red, double green, double blue, double alpha) {
    this(red, green, blue, alpha, false);
  }

  public RgbColor(double red, double green, double blue, double alpha, boolean invertColorAtExport) {
    this.red = red;
    this.green = green;
    this.blue = blue;
    this.alpha = alpha;
    this.invertColorAtExport = invertColorAtExport;
  }

  public static RgbColor newBrush255(int red, int green, int blue) {
    return new RgbColor(red / 255.0, green / 255.0, blue / 255.0);
  }

  public double getRed() {
    return red;
  }

  public double getGreen() {
    return green;
  }

  public double getBlue() {
    return blue;
  }

  public double getAlhpa() {
    return alpha;
  }

  public boolean getInvertColorAtExport() {
    return invertColorAtExport;
  }

  /**
   * A copy of this colour with the given alpha.
   */
  public RgbColor newBrush(double alpha) {
    return new RgbColor(red, green, blue, alpha, invertColorAtExport);
  }

  public RgbColor newInvertColorAtExport(boolean invert) {
    return new RgbColor(red, green, blue, alpha, invert);
  }

  /**
   * Each channel becomes 1 minus itself; alpha is kept.
   */
  public RgbColor inverted() {
    return new RgbColor(1.0 - red, 1.0 - green, 1.0 - blue, alpha, invertColorAtExport);
  }

  /**
   * The colour as drawn: inverted when the view exports inverted colours and this colour asks for
   * it.
   */
  public RgbColor colorForView(boolean viewInvertsColors) {
    return (viewInvertsColors && invertColorAtExport) ? inverted() : this;
  }
}
