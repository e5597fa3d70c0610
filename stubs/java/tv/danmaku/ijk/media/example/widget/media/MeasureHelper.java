// Stand-in for the ijkplayer example app's MeasureHelper (never published): fits the video's aspect
// ratio into the space a view is measured with.
package tv.danmaku.ijk.media.example.widget.media;

import android.view.View;

public class MeasureHelper {

    private int videoWidth;
    private int videoHeight;
    private int measuredWidth;
    private int measuredHeight;

    /** The view is the one being measured; its measure specs come to doMeasure. */
    public MeasureHelper(View view) {
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        measuredWidth = width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }
}
