package se.privafen.lib.ui;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

public class StartupActivity extends ActivityAbstract {

	/**
	 * Delay in milliseconds before DrawActivity is started.
	 */
	public static final long MILLIS_TO_SHOW_STARTUP = 1500;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Log.d("Privafen", "Setting up start image view");

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ImageView startup = new ImageView(StartupActivity.this) {

			@Override
			public void draw(Canvas canvas) {
				super.draw(canvas);

				TextPaint paintAppType = new TextPaint();
				paintAppType.setColor(Color.rgb(255, 255, 255));
				// Title text is 3% of the canvas height, so a 1280 px tall canvas gives 38.4 px.
				float textHeightAppType = 0.03f * canvas.getHeight();
				paintAppType.setTextSize(textHeightAppType);
				String appType = getContainer().getAppTitle() + " v"
						+ getContainer().getVersion();
				float textWidthAppType = paintAppType.measureText(appType);
				// Centres the text horizontally. On a 720 px wide canvas, a 300 px wide text
				// starts at x = 360 − 150 = 210.
				float xAppType = canvas.getWidth() / 2f - textWidthAppType / 2f;
				// The title baseline sits at four fifths of the height, which is 1024 on a 1280 px
				// canvas.
				float yAppType = 4f * canvas.getHeight() / 5f;

				TextPaint paintCopyWrite = new TextPaint();
				paintCopyWrite.setColor(Color.rgb(255, 255, 255));
				float textHeightCopyWrite = 0.75f * textHeightAppType;
				paintCopyWrite.setTextSize(textHeightCopyWrite);
				String copyWrite = "\u00a9 2013 Example Studio";
				float textWidthCopyWrite = paintCopyWrite
						.measureText(copyWrite);
				float xCopyWrite = canvas.getWidth() / 2f - textWidthCopyWrite
						/ 2f;
				float yCopyWrite = yAppType + textHeightAppType;

				Paint textBackground = new Paint();
				textBackground.setColor(Color.rgb(0, 0, 0));
				float padding = 15;
				// The box extends padding beyond the leftmost line on the left and spans the wider
				// line plus padding on both sides. Its top is one title height above the title
				// baseline, because text is drawn upward from its baseline. With the numbers
				// above, minY = 985.6 and maxY = 985.6 + 38.4 + 28.8 + 15 = 1067.8.
				float minX = Math.min(xCopyWrite, xAppType) - padding;
				float maxX = minX + Math.max(textWidthAppType, textWidthCopyWrite)
						+ 2 * padding;
				float minY = Math.min(yCopyWrite, yAppType) - textHeightAppType;
				float maxY = minY + textHeightAppType + textHeightCopyWrite
						+ padding;
				// Drawn before the text so the text lands on top of the box.
				canvas.drawRect(new RectF(minX, minY, maxX, maxY),
						textBackground);
				canvas.drawText(appType, xAppType, yAppType, paintAppType);
				canvas.drawText(copyWrite, xCopyWrite, yCopyWrite,
						paintCopyWrite);
			}
		};
		startup.setBackgroundColor(Color.rgb(0, 0, 0));

		getPrivafenApplication().setStartupImage(startup);

		setContentView(startup);

		// The Handler is created in onCreate on the UI thread, so the task also runs on that
		// thread after the delay.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				// Back during the start screen has finished it, and the app is then not opened.
				if (isFinishing()) {
					return;
				}
				Intent mainIntent = new Intent(StartupActivity.this,
						DrawActivity.class);
				StartupActivity.this.startActivity(mainIntent);
				StartupActivity.this.finish();

			}
		}, MILLIS_TO_SHOW_STARTUP);

	}
}
