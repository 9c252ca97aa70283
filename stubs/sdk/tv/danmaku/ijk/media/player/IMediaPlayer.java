/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IMediaPlayer (not the real native player): only the type of
 * VideoPlayView.CompletionListener's parameter. VideoPlayView plays on Android's MediaPlayer.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
}
