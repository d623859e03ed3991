package se.privafen.lib.ui;

import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import se.privafen.ctrl.InteractionDraw;

/**
 * The view where you draw the actual lines. This class asks for a surface view since the surface views can be drawn in a separate thread.
 */
public class DrawView extends SurfaceView implements View.OnTouchListener, SurfaceHolder.Callback
{
	private final DrawActivity	privafen;

	private SurfaceHolder	surfaceHolder;
	private Canvas	canvas;

	/**
	 * Locks the surface canvas and keeps it so it can be fetched with getCanvas().
	 */
	public Canvas lockCanvas()
	{
		// The locked canvas is kept, so getCanvas returns null until the first lock.
		canvas = getSurfaceHolder().lockCanvas();
		return canvas;
	}

	/**
	 * Get the canvas to draw on. This canvas object can change between threads for every time the surface view is drawn.
	 */
	public Canvas getCanvas()
	{
		return canvas;
	}

	public DrawView(DrawActivity privafen)
	{
		super(privafen);

		this.privafen = privafen;

		// Focus is needed for the view to receive key and touch input.
		setFocusable(true);
		setFocusableInTouchMode(true);

		setOnTouchListener(this);

		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
	}

	public DrawActivity getPrivafen()
	{
		return privafen;
	}

	public SurfaceHolder getSurfaceHolder()
	{
		return surfaceHolder;
	}

	public InteractionDraw getInteractionDraw()
	{
		return getPrivafen().getInteractionDraw();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		Log.d(DrawActivity.TAG, "Surface created.");
		// The draw worker runs only between surface creation and destruction, because drawing
		// needs a live surface.
		getInteractionDraw().startDrawWorker();
		getInteractionDraw().postRedrawCanvasOrder();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		Log.d(DrawActivity.TAG, "Surface changed.");
		getInteractionDraw().postRedrawCanvasOrder();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		Log.d(DrawActivity.TAG, "Surface destroyed");
		getInteractionDraw().stopDrawWorker();
	}

	@Override
	public void draw(Canvas canvas)
	{
		// Nothing is painted here. All painting goes through the draw worker onto the locked
		// surface canvas.
		getInteractionDraw().postRedrawCanvasOrder();
	}

	/**
	 * Gets touch events from android. This is the main interface from the user touching a finger or two fingers on the screen
	 * 
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean result = false;

		// Maps down to -1, up to 1, pointer down to -2, pointer up to 2 and move to 0. Other
		// actions are not consumed.
		final int actionInt = event.getActionMasked();
		final int action;

		if (actionInt == MotionEvent.ACTION_DOWN)
		{
			action = -1;
		}
		else if (actionInt == MotionEvent.ACTION_UP)
		{
			action = 1;
		}
		else if (actionInt == MotionEvent.ACTION_POINTER_DOWN)
		{
			action = -2;
		}
		else if (actionInt == MotionEvent.ACTION_POINTER_UP)
		{
			action = 2;
		}
		else if (actionInt == MotionEvent.ACTION_MOVE)
		{
			action = 0;
		}
		else
		{
			return false;
		}

		final ViewAndWindowAndriod viewAndWindow = (ViewAndWindowAndriod) privafen.getInteractionDraw().getViewAndWindow();

		// Events are consumed only when a draw view is attached to the view and window.
		if (viewAndWindow.getDrawView() != null)
		{
			result = true;

			// Only the first two pointers are passed on; any further fingers are ignored.
			if (event.getPointerCount() > 1)
			{
				final float x1 = event.getX(0);
				final float y1 = event.getY(0);
				final float x2 = event.getX(1);
				final float y2 = event.getY(1);

				privafen.getInteractionDraw().onTouch(action, x1, y1, x2, y2, v.getWidth(), v.getHeight());
			}
			else
			{
				final float x1 = event.getX(0);
				final float y1 = event.getY(0);

				// -1 marks that there is no second finger
				privafen.getInteractionDraw().onTouch(action, x1, y1, -1.0F, -1.0F, v.getWidth(), v.getHeight());
			}

		}

		return result;
	}
}
