/*
 * Plays a help video full screen. The video reference is taken from the active help entry of the
 * drawing controller, parsed as a Uri and started at once; pressing back or pausing the activity
 * both stop playback and close the screen.
 */
package se.privafen.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import se.privafen.lib.R;

public class VideoPlayer extends ActivityAbstract {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		videoView = (VideoView) findViewById(R.id.videoView);

		// Reaches through the drawing controller to the help currently shown; the returned string
		// is used directly as the video Uri.
		String uri = getContainer().getInteractionDraw().getTouchDrawController().getButtonLayoutEdgeAndHelp().getActiveHelp().getYouTubeVideoId();

		Uri pathToVideo = Uri.parse(uri);
		videoView.setVideoURI(pathToVideo);
		videoView.requestFocus();
		videoView.start();
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back handling so playback is stopped before the activity finishes.
		stopAndCloseVideo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen in any way ends it instead of keeping a paused video.
		stopAndCloseVideo();
	}

	/**
	 * Stops only when playing; finish is called either way, so it can also run a second time after
	 * onBackPressed when onPause follows.
	 */
	private void stopAndCloseVideo() {
		if (videoView.isPlaying()) {
			videoView.stopPlayback();
			videoView.clearFocus();
		}
		finish();
	}

}
