/*
 * A FrameLayout that plays a video or audio URL through a MediaPlayer it creates on first use,
 * with a start icon, a bottom progress bar and a TextureView inflated from a layout. setUp stores
 * the URL and resets state, autoPlay and resumePlay update the controls, and the texture's surface
 * callback loads the source and prepares it, with onPrepared starting playback. CURRENT_STATE
 * holds one of the int constants and setState uses it to show or hide the progress bar. A static
 * timestamp shared by all instances makes setUp and release return early for 5000 ms after the
 * time it holds. A registered listener hears when loading finishes and when progress ends.
 */
package com.valtevex.iconad.widgets.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valtevex.adsdk.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class JzIconVideoPlayer extends FrameLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener, View.OnClickListener
        , View.OnTouchListener {


    /**
     * Plain int codes with no ordering meaning; CURRENT_STATE starts at -1, which matches none of
     * them.
     */
    public static final int CURRENT_STATE_PREPAREING = 0;
    public static final int CURRENT_STATE_PAUSE = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_OVER = 3;
    public static final int CURRENT_STATE_NORMAL = 4;
    private static final String TAG = "JcVideoNew";
    /**
     * Static, so it is shared by every player; setSkin() falls back to it only when this instance
     * has no skin of its own.
     */
    public static Skin globleSkin;
    boolean isPlaying = false;
    onProgressExtendListener onProgressExtendListener;
    private String thumb;
    private String title;
    private String url;
    ResizeSurfaceView textureView;
    public ImageView ivStart;
    ProgressBar pbBottom;
    RelativeLayout rlParent;
    private boolean ifFullScreen = false;
    public boolean ifShowTitle = false;
    private boolean ifMp3 = false;
    /**
     * Holds one of the CURRENT_STATE_ constants once set, written either directly or through
     * setState.
     */
    public int CURRENT_STATE = -1;
    /**
     * Both stay 0 until onVideoSizeChanged reports a size, and clearWidthAndHeight puts them back
     * to 0.
     */
    public int currentVideoWidth = 0;
    public int currentVideoHeight = 0;
    private Skin skin;

    boolean isHiddentBottomBar = false;
    /**
     * 双击全屏的时候，不能点击
     **/
    private static long clickfullscreentime = 0;
    /**
     * Length in ms of the window, counted from the static clickfullscreentime, during which setUp
     * and release return at once; with its initial 0 the current time is far past the window.
     */
    private static final int FULL_SCREEN_NORMAL_DELAY = 5000;
    private static ImageView.ScaleType speScalType = null;

    /**
     * Static, so startProgressTimer on any instance cancels the timer that any other instance
     * started.
     */
    private static Timer mUpdateProgressTimer;
    /**
     * Created lazily by getMediaPlayerInstance and set back to null by release.
     */
    MediaPlayer mediaPlayer;
    private static Timer mDismissControlViewTimer;
    private View.OnTouchListener mSeekbarOnTouchListener;

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        Log.i(TAG, "0 " + uuid + " prevuuid " + prev_uuid);
        this.uuid = uuid;
        Log.i(TAG, "1 " + uuid + " prevuuid " + prev_uuid);
    }

    /**
     * Only appears in setUuid's log lines.
     */
    private String prev_uuid = "";

    /**
     * Starts as "", so setUp's check matches only when uuid has been set to "", as
     * releaseAllVideos does.
     */
    private String current_uuid = "";

    /**
     * A random value per instance, compared with current_uuid in setUp and with JCMediaManager's
     * uuid in setState.
     */
    public String uuid = UUID.randomUUID().toString();

    public JzIconVideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    public JzIconVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    /**
     * Inflates the layout into this view itself and wires the click and surface callbacks; the
     * texture listener is what later triggers loading.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.video_control_view_new, this);

        ivStart = (ImageView) findViewById(R.id.start);
        ivStart.setOnClickListener(this);
        pbBottom = (ProgressBar) findViewById(R.id.bottom_progressbar);
        textureView = (ResizeSurfaceView) findViewById(R.id.surfaceView);
        textureView.setOnClickListener(this);
        textureView.setSurfaceTextureListener(this);
        rlParent = (RelativeLayout) findViewById(R.id.parentview);
        rlParent.setOnClickListener(this);

    }

    public boolean isHiddentBottomBar() {
        return isHiddentBottomBar;
    }

    public void setHiddentBottomBar(boolean hiddentBottomBar) {
        isHiddentBottomBar = hiddentBottomBar;
    }


    /**
     * Every caller goes through here, so a call after release builds a new player, and each player
     * reports all six callbacks to this view.
     */
    private MediaPlayer getMediaPlayerInstance() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
        }
        return mediaPlayer;
    }


    public void setUp(String url, String thumb, String title) {
        setUp(url, thumb, title, true);
    }

    public void setUp(String url, String thumb, String title, boolean isHiddentBottomBar) {
        // Runs before the time guard, so even a call that returns early applies the skin.
        setSkin();
        if (System.currentTimeMillis() - clickfullscreentime < FULL_SCREEN_NORMAL_DELAY) {
            return;
        }
        this.url = url;
        this.thumb = thumb;
        this.title = title;
        this.ifFullScreen = false;
        // Visibility follows the field set by setHiddentBottomBar, not this method's fourth
        // parameter.
        if (isHiddentBottomBar()) {
            pbBottom.setVisibility(GONE);
        } else {
            pbBottom.setVisibility(VISIBLE);
        }
        // Assigned directly rather than through setState, so neither the progress bar nor
        // JCMediaManager's player is touched here.
        CURRENT_STATE = CURRENT_STATE_NORMAL;
        // E.g. after releaseAllVideos set uuid to "", it equals current_uuid's "" and the player
        // is stopped.
        if (uuid.equals(current_uuid)) {
            getMediaPlayerInstance().stop();
        }
        // Matches ".mp3" anywhere in the URL, query string included; setUp never sets ifMp3 back
        // to false.
        if (!TextUtils.isEmpty(url) && url.contains(".mp3")) {
            ifMp3 = true;
            loadMp3Thum();
        }

    }

    /**
     * Builds this instance's own skin, which setUp then prefers over globleSkin.
     */
    public void setSkin(int seek, int enlargRecId, int shrinkRecId, int colorBottmHeight,
                        int colorPlayCenter, int colorTitle) {
        skin = new Skin(seek, enlargRecId, shrinkRecId, colorBottmHeight,
                colorPlayCenter, colorTitle);
    }

    /**
     * This instance's skin wins, then the global one; with neither, the current drawables stay.
     */
    private void setSkin() {
        if (skin != null)
            setSkin(skin);
        else if (null != globleSkin)
            setSkin(globleSkin);
    }

    private void setSkin(Skin skin) {
        Resources res = getContext().getResources();

        // A seekDrawable of 0 keeps the progress bar's current drawable.
        if (skin.seekDrawable != 0) {
            pbBottom.setProgressDrawable(res.getDrawable(skin.seekDrawable));
        }
        this.enlargRecId = skin.enlargRecId;
        this.shrinkRecId = skin.shrinkRecId;
    }


    /**
     * Only resets the view and state; loading and playback start from onSurfaceTextureAvailable.
     * Calling setUuid with its own value leaves uuid unchanged and just logs.
     */
    public void autoPlay(Context context) {
        clearWidthAndHeight();
        ivStart.setVisibility(View.INVISIBLE);
        CURRENT_STATE = CURRENT_STATE_PREPAREING;
        setProgressAndTime(0, 0, 0);
        setProgressBuffered(0);
        setUuid(uuid);
        textureView.requestLayout();
        setKeepScreenOn(true);
    }


    /**
     * onPrepared starts playback once preparation has finished; exceptions from prepareAsync are
     * only printed.
     */
    public void resumePlay() {
        CURRENT_STATE = CURRENT_STATE_PLAYING;
        ivStart.setVisibility(View.INVISIBLE);
        try {
            // pause ends with stop(), and a stopped MediaPlayer can be prepared again, which is
            // what lets this resume.
            getMediaPlayerInstance().prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        textureView.requestLayout();
        setKeepScreenOn(true);
    }

    public void mute() {
        // Applies only to the current player; one created after release starts at normal volume.
        getMediaPlayerInstance().setVolume(0, 0);
    }

    public void pause() {
        // Sets CURRENT_STATE directly, so setState's progress-bar handling does not run.
        CURRENT_STATE = CURRENT_STATE_PAUSE;
        ivStart.setVisibility(View.VISIBLE);
        if (!ifMp3) {
        }
        getMediaPlayerInstance().pause();
        // After stop(), the player must be prepared again before it can play, which resumePlay
        // does.
        getMediaPlayerInstance().stop();
        setKeepScreenOn(false);
    }


    /**
     * Only the first argument reaches the bar; the other two are ignored.
     */
    private void setProgressAndTime(int progress, int secProgress, int currentTime) {
        pbBottom.setProgress(progress);
    }

    private void setProgressBuffered(int secProgress) {
        // A negative value leaves the secondary progress unchanged.
        if (secProgress >= 0) pbBottom.setSecondaryProgress(secProgress);
    }


    private void loadMp3Thum() {
    }

    private void sendPointEvent(int eventType) {
        // Builds a VideoEvents object holding the event type and the title as its obj.
        VideoEvents videoEvents = new VideoEvents();
        videoEvents.setType(eventType);
        videoEvents.obj = title;
    }


    public void clearWidthAndHeight() {
        currentVideoWidth = 0;
        currentVideoHeight = 0;
    }

    /**
     * Subject to the same 5000 ms guard as setUp. Releases this view's player; the next surface
     * makes a new one.
     */
    public void release() {
        if (System.currentTimeMillis() - clickfullscreentime < FULL_SCREEN_NORMAL_DELAY) {
            return;
        }

        // Called before releasing so that JCMediaManager's player is stopped when its uuid matches
        // and the progress bar is restored.
        setState(CURRENT_STATE_NORMAL);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so the next getMediaPlayerInstance call builds a fresh player.
            mediaPlayer = null;
        }
    }


    /**
     * Stores the state first, then changes only the progress bar's visibility to match it.
     */
    public void setState(int state) {
        CURRENT_STATE = state;
        if (CURRENT_STATE == CURRENT_STATE_PREPAREING) {
            // nothing to change while preparing
        } else if (CURRENT_STATE == CURRENT_STATE_PLAYING) { //仅仅显示台标的时候，底部进度条不用显示。
            pbBottom.setVisibility(View.INVISIBLE);
        } else if (CURRENT_STATE == CURRENT_STATE_PAUSE) {
            JzIconVideoPlayer.this.pbBottom.setVisibility(View.INVISIBLE);
        } else if (CURRENT_STATE == CURRENT_STATE_NORMAL) {
            // Compares against JCMediaManager's singleton and stops that player, not this view's
            // own.
            if (uuid.equals(JCMediaManager.intance().uuid))
                JCMediaManager.intance().mediaPlayer.stop();
            // When the bar is hidden, its current visibility is left as it is.
            if (!isHiddentBottomBar()) {
                JzIconVideoPlayer.this.pbBottom.setVisibility(VISIBLE);
            }
        }
    }

    public void releaseAllVideos() {
        // Stops this view's player only; setting uuid to "" makes the next setUp match
        // current_uuid and stop again.
        getMediaPlayerInstance().stop();
        setUuid("");
    }


    /**
     * onLoadingFinished is reached only when the surface's setup prepared the source, not a
     * resume.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        // The flag is set only by onSurfaceTextureAvailable, so prepares from resumePlay skip the
        // listener.
        if (loadingFromSurface && onProgressExtendListener != null) {
            onProgressExtendListener.onLoadingFinished();
        }
        // Cleared after every prepare so that a later resume does not report loading again.
        loadingFromSurface = false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // setProgressAndTimeFromTimer also calls onProgressFinished once progress reaches 98.
        if (null != onProgressExtendListener)
            onProgressExtendListener.onProgressFinished();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Reads the size from the player and copies it into the JCMediaManager singleton as well;
        // a 0 width or height skips the relayout.
        currentVideoWidth = mp.getVideoWidth();
        currentVideoHeight = mp.getVideoHeight();
        JCMediaManager.intance().currentVideoWidth = currentVideoWidth;
        JCMediaManager.intance().currentVideoHeight = currentVideoHeight;
        if (currentVideoWidth != 0 && currentVideoHeight != 0) {
            textureView.requestLayout();
        }
    }


    private void cancelProgressTimer() {
        if (mUpdateProgressTimer != null) {
            // The cancelled timer stays in the field; startProgressTimer replaces it.
            mUpdateProgressTimer.cancel();

            Log.i("update buffer", "updatebuffer:: cancel");
        }


    }


    private void startProgressTimer() {
        cancelProgressTimer();
        mUpdateProgressTimer =
                new Timer();

        // Runs at once and then every 300 ms on the timer's own thread, so view work must be
        // posted to the UI thread, which happens only when the context is an Activity.
        mUpdateProgressTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        if (JzIconVideoPlayer.this.getContext() != null && JzIconVideoPlayer.this.getContext() instanceof Activity) {
                            ((Activity) JzIconVideoPlayer.this.getContext()).runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                        }
                    }
                }, 0, 300);

        Log.i("update buffer", "updatebuffer:: start");
    }


    private void setProgressAndTimeFromTimer() {
        int milliSec = getMediaPlayerInstance().getCurrentPosition(); // milliseconds
        int totalMilliSec = getMediaPlayerInstance().getDuration();
        // Integer percent, truncated: 29,400 of 30,000 ms gives 2,940,000 / 30,000 = 98. A
        // duration of 0 throws ArithmeticException, and milliSec * 100 overflows int for positions
        // beyond about 21,474,836 ms.
        int progress = milliSec * 100 / totalMilliSec;
        if (null != onProgressExtendListener && progress >= 98) {
            onProgressExtendListener.onProgressFinished();
        }

        setProgressAndTime(progress, milliSec, totalMilliSec);
    }


    public void setOnProgressExtendListener(onProgressExtendListener onProgressExtendListener) {
        this.onProgressExtendListener = onProgressExtendListener;
    }


    public interface onProgressExtendListener {

        void onLoadingFinished();

        void onProgressFinished();
    }

    /**
     * Playback starts here, not in autoPlay. reset() first so setDataSource is legal whatever
     * state the player was left in. prepareAsync() returns at once; onPrepared starts playback
     * when the source is ready.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        System.out.println("url:"+url +"----onSurfaceTextureAvailable");
        // With an empty URL nothing is loaded and no Surface is made from this texture.
        if (!TextUtils.isEmpty(url)) {
            // Releases the Surface wrapped around the previous texture before wrapping the new
            // one.
            if (videoSurface != null) videoSurface.release();
            videoSurface = new Surface(surface);
            try {
                getMediaPlayerInstance().reset();

                textureView.requestLayout();
                setKeepScreenOn(true);
                sendPointEvent(367001);
                // The stream type has to be set before prepare to take effect.
                getMediaPlayerInstance().setAudioStreamType(AudioManager.STREAM_MUSIC);
                getMediaPlayerInstance().setDataSource(getContext(), Uri.parse(url));
                getMediaPlayerInstance().setSurface(videoSurface);

                getMediaPlayerInstance().prepareAsync();
                // Set after prepareAsync returns, before onPrepared can run; on an exception it
                // keeps its old value.
                loadingFromSurface = true;
            } catch (IllegalArgumentException e) {
                // Failures are only printed, and playback does not start.
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        System.out.println("url:"+url +"----onSurfaceTextureSizeChanged");
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so touches are not consumed and pass on to other handlers.
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Copied from the skin in setSkin(Skin); 0 until a skin is applied.
     */
    private int enlargRecId = 0;
    private int shrinkRecId = 0;
    /**
     * Kept so it can be released when a new SurfaceTexture arrives.
     */
    private Surface videoSurface;
    private boolean loadingFromSurface;
}
