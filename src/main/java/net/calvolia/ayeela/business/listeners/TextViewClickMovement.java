/*
 * Replaces LinkMovementMethod's link handling with a GestureDetector. onTouchEvent stores the
 * widget and text of the current event, then hands the event to the detector. The detector's
 * callbacks find the URLSpan under the touch and report to the listener. The stored widget and
 * buffer are shared state, so getLink and getText only work during a touch passed through
 * onTouchEvent.
 */
package net.calvolia.ayeela.business.listeners;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method for texts with links (the error panels' "#retry"): a tap on a link calls
 * onLinkClicked(link text, type, link URL) instead of opening it; a long press calls onLongClick
 * with the link's text, or the whole text off a link.
 */
public class TextViewClickMovement extends LinkMovementMethod {

    public enum LinkType {
        PHONE, WEB_URL, EMAIL_ADDRESS, NONE
    }

    public interface OnTextViewClickMovementListener {
        void onLinkClicked(String linkText, LinkType linkType, String link);

        void onLongClick(String text);
    }

    private final OnTextViewClickMovementListener mListener;
    private final GestureDetector mGestureDetector;
    private TextView mWidget;
    private Spannable mBuffer;

    public TextViewClickMovement(OnTextViewClickMovementListener listener, Context context) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                URLSpan span = getLink(e);
                // A tap off any link reports nothing.
                if (span != null) {
                    String url = span.getURL();
                    // The type follows the URL prefix: "tel:…" gives PHONE, "mailto:…"
                    // EMAIL_ADDRESS, and "http…" (including "https") WEB_URL. Anything else, such
                    // as "#retry", gives NONE.
                    LinkType type = url.startsWith("tel:") ? LinkType.PHONE
                            : url.startsWith("mailto:") ? LinkType.EMAIL_ADDRESS
                            : url.startsWith("http") ? LinkType.WEB_URL : LinkType.NONE;
                    mListener.onLinkClicked(getText(span), type, url);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                URLSpan span = getLink(e);
                mListener.onLongClick(span != null ? getText(span) : mBuffer.toString());
            }
        });
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        mWidget = widget;
        mBuffer = buffer;
        mGestureDetector.onTouchEvent(event);
        // Every event is consumed and the superclass is never called, so LinkMovementMethod never
        // opens a link itself.
        return true;
    }

    private URLSpan getLink(MotionEvent event) {
        Layout layout = mWidget.getLayout();
        if (layout == null) {
            return null;
        }
        // Turns the view-relative touch point into layout coordinates by subtracting padding and
        // adding scroll; for example, x 120 with left padding 16 and no scroll gives 104.
        int x = (int) event.getX() - mWidget.getTotalPaddingLeft() + mWidget.getScrollX();
        int y = (int) event.getY() - mWidget.getTotalPaddingTop() + mWidget.getScrollY();
        int line = layout.getLineForVertical(y);
        // A touch beyond a line's text still maps to an offset on that line.
        int offset = layout.getOffsetForHorizontal(line, x);
        URLSpan[] spans = mBuffer.getSpans(offset, offset, URLSpan.class);
        // Where spans overlap, the first one returned is used.
        return spans.length > 0 ? spans[0] : null;
    }

    private String getText(URLSpan span) {
        return mBuffer.subSequence(mBuffer.getSpanStart(span), mBuffer.getSpanEnd(span)).toString();
    }
}
