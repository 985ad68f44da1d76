package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.util.Map;

/**
 * Stand-in for ijkplayer's native player (a renderer that can't be had here): it keeps the data
 * source, reports prepared at once and plays nothing.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private String dataSource;
    private long position;
    private OnPreparedListener onPreparedListener;

    public void setDataSource(String path, Map<String, String> headers) {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    /**
     * Calls onPrepared at once on the calling thread, unlike ijkplayer, which prepares in the
     * background and reports later.
     */
    public void prepareAsync() {
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
    }

    public void start() {
    }

    public void pause() {
    }

    public void reset() {
        dataSource = null;
        position = 0;
    }

    public void release() {
        reset();
    }

    public void seekTo(long msec) {
        position = msec;
    }

    public long getCurrentPosition() {
        return position;
    }

    /**
     * Always 0 here, while ijkplayer reports the media's length once it is prepared.
     */
    public long getDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setLooping(boolean looping) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setSurface(Surface surface) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }
}
