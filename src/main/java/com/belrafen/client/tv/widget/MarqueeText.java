/*
 * Reports focus from a flag set through setBl instead of real focus. Setting it true switches the
 * text to endless marquee scrolling; false switches to a trailing ellipsis.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView {
	/**
	 * 焦点状态
	 */
	private boolean isFocus=false;
	public MarqueeText(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);  
    }  
      
    public MarqueeText(Context context, AttributeSet attrs){  
        super(context, attrs);
    }  
      
    public MarqueeText(Context context) {  
        super(context);  
        
    } 
    public void setBl(boolean bl)
    {
    	isFocus=bl;
    	if (bl) {
    		 setEllipsize(TextUtils.TruncateAt.MARQUEE);
    		 // -1 repeats the marquee without limit.
    		 setMarqueeRepeatLimit(-1);
		} else {
			setEllipsize(TextUtils.TruncateAt.END);
		}
    }
    
    @Override  
    public boolean isFocused() {  
        // TextView checks isFocused when deciding whether to run the marquee, so this flag drives
        // the scrolling.
        return isFocus; 
    }  
}
