/*
 * Shows a title-less, transparent dialog with a play/pause button, a seek bar and elapsed and
 * total time labels for audio from a URL. The URL travels through fragment arguments. Views are
 * bound in onCreateView. Once the activity exists, an AudioPlayerController is built with this
 * dialog and wired to the button and seek bar. The controller updates the UI through showPlaying,
 * showPaused and the progress setters, and it is released when the dialog detaches.
 */
package com.ralsavia.reader.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.media.AudioPlayerController;

public class AudioDialog extends DialogFragment {

	private String url;
	private TextView progressText;
	private TextView totalText;
	private SeekBar seekBar;
	private ImageView playControl;
	private AudioPlayerController presenter;

	/**
	 * Stores the URL in the arguments bundle so it survives fragment recreation; onCreate reads it
	 * back under the same key.
	 */
	public static AudioDialog newInstance(String url) {
		
		AudioDialog dialog = new AudioDialog();
		
		Bundle bundle = new Bundle();
		bundle.putString("AudioDialog.url", url);
		
		dialog.setArguments(bundle);
		
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		
		configureWindow(dialog);
		
		return dialog;
	}

	private void configureWindow(Dialog dialog) {
		Window window = dialog.getWindow();
		
		if(window != null) {
			// Window features must be requested before content is added, so this runs as soon as
			// the dialog exists.
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		url = getArguments().getString("AudioDialog.url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.custom_audio_controls, container, false);

		playControl = (ImageView) view.findViewById(R.id.play_control);
		progressText = (TextView) view.findViewById(R.id.time_progress);
		totalText = (TextView) view.findViewById(R.id.time_total);
		
		seekBar = (SeekBar) view.findViewById(R.id.seeker_progress);
		// SRC_IN keeps the shape of the bar and thumb but replaces their colour with white.
		seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);

		// Built here, after onCreateView has bound the views that the controller's callbacks
		// update.
		presenter = new AudioPlayerController(this, getActivity(), url);
		
		playControl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				presenter.togglePlayback();
			}
		});
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Holds the last position the user dragged to; updates made through setProgress arrive
			// with fromUser false and are ignored.
			private int progress = 0;
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser) {
					this.progress = progress;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// Zero is treated as no drag, so releasing at the very start never seeks; any
				// other value, e.g. 40, goes to seekToPercent. The value persists, so a later
				// touch without movement seeks to the previous drag position again.
				if (progress != 0) {
					presenter.seekToPercent(progress);
				}
			}
		});
	}

	@Override
	public void onDetach() {
		presenter.release();
		super.onDetach();
	}

	public void showPlaying(int totalSeconds) {
		playControl.setImageDrawable(getResources().getDrawable(R.drawable.pauseicon));
		// formatElapsedTime turns seconds into MM:SS or H:MM:SS, e.g. 125 becomes 02:05.
		totalText.setText(DateUtils.formatElapsedTime(null, totalSeconds));
	}

	public void showPaused() {
		playControl.setImageDrawable(getResources().getDrawable(R.drawable.playicon));
	}

	public void setProgress(int progress) {
		this.seekBar.setProgress(progress);
	}

	public void setCurrentTime(int ctSeconds) {
		this.progressText.setText(DateUtils.formatElapsedTime(null, ctSeconds));
	}

	/**
	 * Secondary progress draws the buffered part behind the played position on the same bar.
	 */
	public void setBufferedProgress(int progress) {
		this.seekBar.setSecondaryProgress(progress);
	}

}
