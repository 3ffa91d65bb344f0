/*
 * Plays short videos of randomly chosen signs on a SurfaceView through a single muted MediaPlayer.
 * Each new sign from DraroDorDAO stops and resets that player, sets the sign's remote video as its
 * source and prepares it asynchronously; the video starts once it is prepared. The screen first
 * shows a tap prompt, and the tap button, the next button and left or right swipes each load
 * another random sign. Play/pause, slow motion (API 23 and up, a dialog otherwise) and a
 * sign-of-the-day button sit alongside. The current sign's id and title are saved for recreation,
 * and the player is released when the view or the fragment is destroyed.
 */
package com.drarodor.drarodor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drarodor.drarodor.data.Sign;
import com.drarodor.drarodor.data.DraroDorDAO;
import com.drarodor.drarodor.utils.Constants;
import com.drarodor.drarodor.utils.OnSwipeTouchListener;
import com.drarodor.drarodor.utils.Utils;

public class HomeFragment extends Fragment implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {

    /**
     * The sign now on screen, or null before the first one is loaded; onSaveInstanceState keeps
     * only its id and title.
     */
    private Sign mSignBuilderSign;

    private TextView mSignName;

    private MediaPlayer mediaPlayer;
    private RefreshHandler mRedrawHandler;
    private ImageButton mPlayButton;
    private ImageButton mSpeedButton;
    private ImageButton mNextButton;
    private ImageButton mTapButton;
    private SurfaceView vidSurface;
    private SurfaceHolder vidHolder;
    private Button mSODButton;

    /**
     * Tracks whether slow motion is on; each press of the speed button flips it.
     */
    private boolean onSlowMo;


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Set up Handler
        mRedrawHandler = new RefreshHandler();

       // The player gets this clip as its first source, before any sign is chosen, so the play
       // controls have a prepared video to act on.
       String video_url = "https://cdn.example/drarodor/videos/DraroDor%20Accept.mp4";

        // SurfaceView setup
        vidSurface = (SurfaceView) rootView.findViewById(R.id.surfaceView);
        vidHolder = vidSurface.getHolder();
        // The fragment receives the surface callbacks, so surfaceCreated can attach the player to
        // the surface once it exists.
        vidHolder.addCallback(this);

        // MediaPlayer setup
        try {
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setDataSource(video_url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch ( Exception e) {
            e.printStackTrace();
        }

        // Show the replay button when the video finishes
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mPlayButton.setImageResource(R.drawable.replay_30);
                mPlayButton.setVisibility(View.VISIBLE);
            }
        });

        // Turn Off the Volume of this player only; it stays off through each reset.
        mediaPlayer.setVolume(0, 0);

        // Set up UI elements
        mSignName = (TextView) rootView.findViewById(R.id.sign_name);
        mPlayButton = (ImageButton) rootView.findViewById(R.id.playIcon);
        mSpeedButton = (ImageButton) rootView.findViewById(R.id.speedIcon);
        mNextButton = (ImageButton) rootView.findViewById(R.id.nextIcon);
        mTapButton = (ImageButton) rootView.findViewById(R.id.tap_button);
        mSODButton = (Button) rootView.findViewById(R.id.sodButton);

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stop or play the video
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mPlayButton.setImageResource(R.drawable.play_30);
                } else {
                    mediaPlayer.start();
                    mPlayButton.setImageResource(R.drawable.pause_30);
                }
            }
        });

        mSpeedButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // The flip happens only on API 23 and up, since older devices get the dialog
                    // and keep normal speed.
                    onSlowMo = !onSlowMo;

                    if (onSlowMo) {
                        // 0.3f plays at about a third of normal speed, and 1f restores it; both
                        // branches show the pause icon because a non-zero speed set through
                        // setPlaybackParams puts the player into playback.
                        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(0.3f));
                        mPlayButton.setImageResource(R.drawable.pause_30);
                        // The speed button shows the icon for the speed it will switch to next:
                        // person while slowed, turtle at normal speed.
                        mSpeedButton.setImageResource(R.drawable.person);
                    } else {
                        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1f));
                        mPlayButton.setImageResource(R.drawable.pause_30);
                        mSpeedButton.setImageResource(R.drawable.turtle);
                    }

                } else {
                    AlertDialog alertDialog;

                    // Older devices have no setPlaybackParams, so the user gets a message instead
                    // of a speed change.
                    alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Uh oh...");
                    alertDialog.setMessage(Constants.SLOW_MOTION_UNSUPPORTED_DEVICE_ERROR);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialog.show();
                }
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               loadData();
           }
        });

        // Set up the sign of the day button
        mSODButton.setTypeface(Utils.getLightTypeface(getContext()));
        mSODButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context context = getContext();
                Intent intent = new Intent(context, SignOfTheDayActivity.class);

                context.startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Set styled text for title label
        TextView titleLabel = (TextView) rootView.findViewById(R.id.title_label);
        Spanned titleText = null;
        // Html.fromHtml with a mode flag exists from API 24; older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleText = Html.fromHtml("<b>Sign</b>Builder", Html.FROM_HTML_MODE_LEGACY);
        } else {
            titleText = Html.fromHtml("<b>Sign</b>Builder");
        }
        titleLabel.setText(titleText);

        if (savedInstanceState != null) {
            // getInt yields 0 and getString yields null when no sign was saved, and those values
            // are what the lookup then receives.
            int savedSignId = savedInstanceState.getInt(Constants.SAVED_SIGN);
            String savedSignEquiv = savedInstanceState.getString(Constants.SAVED_EQUIV);

            mSignBuilderSign = DraroDorDAO.getInstance().getSignRecord(getContext(), savedSignId, savedSignEquiv);
            mTapButton.setVisibility(View.INVISIBLE);
        }

        // With no sign yet, only the tap prompt is shown; its click reveals the controls and loads
        // the first random sign.
        if (mSignBuilderSign == null) {
            mTapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mPlayButton.setVisibility(View.VISIBLE);
                    mNextButton.setVisibility(View.VISIBLE);
                    vidSurface.setVisibility(View.VISIBLE);

                    loadData();
                }
            });

            mTapButton.setVisibility(View.VISIBLE);
            mPlayButton.setVisibility(View.INVISIBLE);
            mSpeedButton.setVisibility(View.INVISIBLE);
            mNextButton.setVisibility(View.INVISIBLE);

        } else {

            mTapButton.setVisibility(View.INVISIBLE);
            mPlayButton.setVisibility(View.VISIBLE);
            mSpeedButton.setVisibility(View.VISIBLE);
            mNextButton.setVisibility(View.VISIBLE);
        }

        // Swiping either way on the page loads another random sign.
        rootView.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            public void onSwipeLeft() {
                super.onSwipeLeft();

                loadData();
            }

            public void onSwipeRight() {
                super.onSwipeRight();

                loadData();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stop the media player if leaving page
        if (mediaPlayer != null) {
            // The player is stopped and released with the view and the field set to null, which
            // keeps onDestroy from releasing it a second time.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mSignBuilderSign != null) {
            // Only the id and title are saved; onCreateView uses them to look the sign up again
            // through the DAO.
            outState.putInt(Constants.SAVED_SIGN, mSignBuilderSign.signId);
            outState.putString(Constants.SAVED_EQUIV, mSignBuilderSign.title);
        }
    }

    /**
     * Turns every button on the page on or off together, leaving the swipe gesture as it is.
     */
    public void enableInteraction(boolean enableInteraction) {

        mTapButton.setEnabled(enableInteraction);
        mNextButton.setEnabled(enableInteraction);
        mSpeedButton.setEnabled(enableInteraction);
        mPlayButton.setEnabled(enableInteraction);
        mSODButton.setEnabled(enableInteraction);
    }

    private void loadData() {

        // The tap prompt is hidden before the lookup; if the DAO returns null, nothing is played
        // and the previous video stays loaded.
        mTapButton.setVisibility(View.INVISIBLE);
        mSignBuilderSign = DraroDorDAO.getInstance().getRandomSignRecord(getContext());

        if (mSignBuilderSign != null) {
            playVideo(mSignBuilderSign);
        }
    }

    private void playVideo(Sign signToPlay) {

        if (signToPlay != null) {
            String signText = Utils.capitalizeString(signToPlay.title);

            mSignName.setText(signText);
            mSignName.setVisibility(View.VISIBLE);
            // Shown once the video is prepared, as the player can't start or pause before that.
            mPlayButton.setVisibility(View.INVISIBLE);
            mSpeedButton.setVisibility(View.VISIBLE);
            mNextButton.setVisibility(View.VISIBLE);

            // The sign's media reference is appended to the fixed video folder path to form the
            // stream address.
            String video_url = "https://cdn.example/drarodor/videos/" + signToPlay.mediaRef;

            try {
                // Stop and reset the player before calling again
                if (mediaPlayer.isPlaying()) {
                    // reset returns the player to its idle state, the only state in which
                    // setDataSource may be called; stop first ends any clip still playing.
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();

                mediaPlayer.setDataSource(video_url);
                // Prepares the remote stream off the main thread; the video starts once it is ready,
                // and a load that fails never starts it.
                mediaPlayer.prepareAsync();

                // Replaces the fragment's own prepared listener, so a new sign starts playing as
                // soon as it is ready instead of only seeking to its first frame.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mPlayButton.setVisibility(View.VISIBLE);
                        mp.start();
                    }
                });
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        mTapButton.setVisibility(View.VISIBLE);
        vidSurface.setVisibility(View.INVISIBLE);
        mSignName.setVisibility(View.INVISIBLE);

        // The prompt's click listener is set again here; this one also reveals the speed button
        // before loading a sign.
        mTapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mPlayButton.setVisibility(View.VISIBLE);
                mNextButton.setVisibility(View.VISIBLE);
                mSpeedButton.setVisibility(View.VISIBLE);
                vidSurface.setVisibility(View.VISIBLE);

                loadData();
            }
        });

        mPlayButton.setVisibility(View.INVISIBLE);
        mSpeedButton.setVisibility(View.INVISIBLE);
        mNextButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop the media player if leaving page
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The surface appears only after the view is laid out, by which time onCreateView has
        // created the player, so the video is drawn here.
        mediaPlayer.setDisplay(vidHolder);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Show the first frame
        mediaPlayer.seekTo(0);
    }

    /**
     * Handler that starts the video after a delay.
     */
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The player is null after onDestroyView or onDestroy, so a message arriving later
            // does nothing.
            if (mediaPlayer != null ) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    mPlayButton.setImageResource(R.drawable.pause_30);
                }
            }
        }

        public void sleep(long delayMillis) {
            // Any pending message 0 is removed first, so only one delayed start is ever queued;
            // calling sleep(500) twice in a row starts playback once, 500 ms after the second
            // call.
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

}
