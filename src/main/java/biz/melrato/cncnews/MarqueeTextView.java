/*
 * Scrolls a single line of text sideways in a loop. It shows the text twice with a gap of spaces
 * and scrolls from the first copy to the second, so the view ends where it began. setText records
 * the plain label and setPaddedText builds the doubled text. startScroll starts a Scroller only
 * when that text is wider than the view and canStartScroll is true, and computeScroll posts a
 * delayed restart once the scroll is over.
 */
package biz.melrato.cncnews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
	private Scroller scroller;
	private String text = "";
    private String originalText = "";
	private String spacing = "";
	private int spaceCount = 50;
	private int restartDelay = 1000;
	private int scrollSpeed = 500;
	int scrollOffset = 0;
	/**
	 * Cleared when a scroll starts; computeScroll reads false as "a scroll has run", and
	 * startScroll stays idle until enableScroll sets the flag back.
	 */
	boolean canStartScroll = true;
	public MarqueeTextView(Context context) {
		this(context, null);
		this.setSingleLine();
		this.setEllipsize(null);
	}
	public MarqueeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
		this.setSingleLine();
		this.setEllipsize(null);
	}
	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setSingleLine();
		this.setEllipsize(null);
	}
	private float measureTextWidth(String string) {
		try {
			if(string != null && string.length() > 0)
				return getPaint().measureText(string, 0, string.length());
		} catch (Exception e) {}
		return 0;
	}
	void resetScrollOffset() {
		scrollOffset = 0;
	}
	private void setPaddedText(CharSequence label, BufferType type) {
		try {
			if (label != null && label.length() > 0) {
				StringBuilder spaceBuilder = new StringBuilder();
				for (int i = 0; i < spaceCount; ++i)
					spaceBuilder.append(" ");
				spacing = spaceBuilder.toString();
				// With spaceCount 50 the label "AB" becomes "AB", fifty spaces, then "AB"; an
				// empty label leaves text as it was.
				this.text = label + spacing + label;
			}
			super.setText(text, type);
		} catch (Exception e) {}
	}
	void enableScroll() {
		canStartScroll = true;
	}
	public final void restartScroll() {
		Handler handler = new Handler();
		handler.postDelayed(new MarqueeRunnable(MarqueeTextView.this), restartDelay);
	}
	public final void startScroll() {
		try {
			float scrollWidth = measureTextWidth(this.text);
			if(scrollWidth > getWidth() && canStartScroll) {
				setHorizontallyScrolling(true);
				this.scroller = new Scroller(getContext(), new LinearInterpolator());
				setScroller(scroller);
				float spaceWidth = measureTextWidth(spacing);
				// The getWidth terms cancel, leaving label width plus gap width minus
				// scrollOffset. For example, a 300 px label and a 200 px gap give an 800 px text,
				// half of which plus 100 is 500 px; at scrollSpeed 500 that takes 2500 ms.
				float dx = scrollWidth / 2.0f + spaceWidth / 2.0f + getWidth() - (getWidth() + scrollOffset);
				int duration = (int) ((scrollSpeed * dx)/100.0f);
				setVisibility(View.VISIBLE);
				this.scroller.startScroll(scrollOffset, 0, (int) dx, 0, duration);
				invalidate();
				canStartScroll = false;
			}
		} catch(Exception e) {}
	}
	public final void resetSpaceCount() {
		spaceCount = 50;
	}
	@Override
    public void computeScroll() {
        super.computeScroll();
        if(scroller != null) {
	        if(scroller.isFinished() && !canStartScroll) {
	        	restartScroll();
	        }
        }
    }
	public final void setLongRestartDelay() {
		this.restartDelay = 1700;
	}
	public final void setFastScrollSpeed() {
		this.scrollSpeed = 400;
	}
    @Override
    public void setText(CharSequence label, BufferType type) {
        try {
            if(label != null) {
                // The comparison with text keeps the doubled string, if it is passed back in, from
                // being stored as the original and doubled again.
                if(label.length() > 0 && !label.toString().equals(text))
                    originalText = "" + label;
            }
        } catch(Exception e) {}
        setPaddedText(originalText, type);
    }
}
