/*
 * Extends the jzvd standard player so a list row can show a player before it has a video.
 * getPlayer reuses or creates the player in a row container. The start button then hands an empty
 * player to a listener, which sets it up and starts it. startVideo records the player in
 * SpaManager as the one started last, and control visibility changes are reported through
 * UIStateListener.
 */
package spa.lyh.cn.ft_videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import spa.lyh.cn.ft_videoplayer.listener.OnPosterClickListener;
import spa.lyh.cn.ft_videoplayer.listener.OnStartButtonClickListener;
import spa.lyh.cn.ft_videoplayer.listener.UIStateListener;

/**
 * The app's player on jzvd. In a list row the player is bound without a video: the start button
 * asks the listener, which sets the row's video up and starts it.
 */
public class SpaPlayer extends JzvdStd {
    /** Data index of the row the player shows. */
    public int playPosition = -1;
    /** True once startVideo has run, until the player is reset. */
    public boolean isStarted;

    /**
     * When the two click listeners are null, jzvd's default click handling runs; a null UI
     * listener simply gets no calls.
     */
    private OnPosterClickListener posterClickListener;
    private OnStartButtonClickListener startButtonClickListener;
    private UIStateListener uiStateListener;

    public SpaPlayer(Context context) {
        super(context);
    }

    public SpaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The player of a row's container: made the first time, reused when the row is bound again.
     * Reused for another row, it leaves its old video.
     */
    public static SpaPlayer getPlayer(Context context, ViewGroup container, int position) {
        SpaPlayer player;
        // Only a SpaPlayer that is the first child is reused; any other content is cleared and
        // replaced.
        if (container.getChildCount() > 0 && container.getChildAt(0) instanceof SpaPlayer) {
            player = (SpaPlayer) container.getChildAt(0);
            if (player.playPosition != position) {
                // The release runs only when this player is the active one, so its video stops
                // before the source is dropped and other players are left alone.
                if (Jzvd.CURRENT_JZVD == player) {
                    Jzvd.releaseAllVideos();
                }
                // Dropping the source sends the next start click to the start-button listener
                // again.
                player.jzDataSource = null;
                player.isStarted = false;
                player.onStateNormal();
            }
        } else {
            player = new SpaPlayer(context);
            container.removeAllViews();
            container.addView(player, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Set on both paths, so the player always reports the row it was last bound to.
        player.playPosition = position;
        return player;
    }

    public void setUp(int position, String url, String title) {
        playPosition = position;
        setUp(url, title);
    }

    @Override
    public void startVideo() {
        // Registered before super.startVideo, so SpaManager already points at this player while
        // playback starts.
        SpaManager.getInstance().setSpaPlayer(this);
        isStarted = true;
        super.startVideo();
    }

    @Override
    public void reset() {
        isStarted = false;
        super.reset();
    }

    @Override
    protected void clickStart() {
        // With no data source, as for a row fresh from getPlayer, the listener supplies the video.
        // Once a source is set, jzvd's normal start and pause handling runs.
        if (jzDataSource == null && startButtonClickListener != null) {
            startButtonClickListener.startButtonClicked(this);
        } else {
            super.clickStart();
        }
    }

    @Override
    protected void clickPoster() {
        if (posterClickListener != null) {
            posterClickListener.onPosterClicked(this);
        } else {
            super.clickPoster();
        }
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout);
        if (uiStateListener != null) {
            // The bottom container's visibility is taken as whether the controls are shown.
            if (bottomCon == View.VISIBLE) {
                uiStateListener.uiShow();
            } else {
                uiStateListener.uiHide();
            }
        }
    }

    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
        // Deferred to a later main-thread turn, and sent only if the bottom container is not
        // visible at that point.
        post(() -> {
            if (uiStateListener != null && bottomContainer.getVisibility() != View.VISIBLE) {
                uiStateListener.uiHide();
            }
        });
    }

    public void setOnPosterClickListener(OnPosterClickListener listener) {
        posterClickListener = listener;
    }

    public void setOnStartButtonClickListener(OnStartButtonClickListener listener) {
        startButtonClickListener = listener;
    }

    public void setUIChangeListener(UIStateListener listener) {
        uiStateListener = listener;
    }
}
