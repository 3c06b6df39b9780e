package com.jalsalix.video.playerapp.view_controllers;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;

/**
 * Toolbar whose title scrolls as a marquee instead of being cut off. The marquee is set up lazily,
 * on the first setTitle call that succeeds.
 */
public class MarqueeToolbar extends Toolbar {

    TextView titleView;
    boolean marqueeReady = false;
    public MarqueeToolbar(Context context) {
        super(context);
    }

    public MarqueeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads Toolbar's field "mTitleTextView" by reflection as the title TextView and makes it scroll forever.
     * Returns false if the field is missing, inaccessible or still null, so setTitle tries again
     * next time.
     */
    private boolean setUpMarquee(){
        try {
            Field toolbarTitleField = Toolbar.class.getDeclaredField("mTitleTextView"); //get title TextView field from toolbar
            toolbarTitleField.setAccessible(true);
            titleView = (TextView) toolbarTitleField.get(this);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setMarqueeRepeatLimit(-1); //repeat infinitely
            return true;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
        catch (NullPointerException e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A TextView only runs its marquee while selected. Does nothing until setup has succeeded.
     */
    public void startMarquee(){
        if (titleView != null) titleView.setSelected(true);
    }

    @Override
    public void setTitle(int title) {
        // Setup is retried on every call until it succeeds once, and is skipped after that.
        if (!marqueeReady){ //marquee not set up yet
            marqueeReady = setUpMarquee();
        }
        super.setTitle(title);
        // Selection is reapplied after each new title so scrolling continues.
        startMarquee();
    }

    @Override
    public void setTitle(CharSequence title) {
        if (!marqueeReady){//marquee not set up yet
            marqueeReady = setUpMarquee();
        }
        super.setTitle(title);
        startMarquee();
    }
}
