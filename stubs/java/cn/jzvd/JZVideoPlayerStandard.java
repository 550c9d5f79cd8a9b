/*
 * Stand-in for the video player widget (a renderer, not rebuilt here): a view holding the
 * thumbnail image and the video address, with the calls LookVideoDetail makes. It decodes and
 * plays nothing; it only keeps the address and whether it is playing.
 */
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class JZVideoPlayerStandard extends FrameLayout {

    private static final List<JZVideoPlayerStandard> players = new ArrayList<>();

    /** The thumbnail shown until the video plays. */
    public ImageView ac;
    public String url;
    public boolean playing;

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        ac = new ImageView(context);
        addView(ac, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the player up with a video address. */
    public void a(String url, int screen, Object[] objects) {
        this.url = url;
    }

    /** Starts the video. */
    public void d() {
        playing = true;
        players.add(this);
    }

    /** Releases every player. */
    public static void a() {
        for (JZVideoPlayerStandard player : players) {
            player.playing = false;
        }
        players.clear();
    }

    /** Back-key check: true when a full-screen player took the key; this one never goes full screen. */
    public static boolean b() {
        return false;
    }
}
