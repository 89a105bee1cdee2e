// Stand-in for the WaveSwipeRefreshLayout library, which no registry here serves: the support
// library's SwipeRefreshLayout does the pull-to-refresh work, with the members that the app calls.
package jp.co.recruit_lifestyle.android.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class WaveSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public WaveSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tints the spinner background; the library colors a wave.
     */
    public void setWaveColor(int color) {
        setProgressBackgroundColorSchemeColor(color);
    }

    public void setMaxDropHeight(int height) {
        setDistanceToTriggerSync(height);
    }
}
