/*
 * Builds an on-screen keyboard for remote-control input: a top row with a space key and a delete
 * key, then a 6-column grid of A to Z and 1 to 0. Presses append to or trim a StringBuffer, copy
 * it into an optional EditText and post the text to a Handler. The Handler reports the text to the
 * KeyBoardListener 300 ms after the last press, so rapid typing yields one callback. Each key
 * carries a column tag from 0 to 5; dispatchKeyEvent uses it to report a right press on the last
 * column. The last focused key is kept for restoreFocus, and a Back press is consumed on key down
 * and reported.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 键盘控件, 根据预先设定的按键自动生成键盘
 *
 */
public class KeyBoardView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener{

    /**
     * Columns per grid row. The 36 KEYS fill 6 full rows, and the right-edge check in
     * dispatchKeyEvent treats tag 5 as the last column.
     */
    private static final int KEYS_PER_ROW = 6;

    /**
     * 按键的英文数字文案
     */
    private static final String[] KEYS = {"A", "B", "C", "D", "E", "F"
                                        , "G", "H", "I", "J", "K", "L"
                                        , "M", "N", "O", "P", "Q", "R"
                                        , "S", "T", "U", "V", "W", "X"
                                        , "Y", "Z", "1", "2", "3", "4"
                                        , "5", "6", "7", "8", "9", "0"};
    /**
     * 按键包含的一个布局, 所有的按键组成这个矩阵
     */
    private LinearLayout keyContainer;
    /**
     * 屏幕适配工具类
     */
    private ResolutionUtil screenAdapter;
    /**
     * 按键的文案列表
     */
    private List<String> keyList;
    /**
     * 监听输入变化的监听者
     */
    private KeyBoardListener listener;
    /**
     * 相关联的输入的edittext
     */
    private EditText editText;
    /**
     * 用于存储输入的内容
     */
    private StringBuffer inputBuffer;

    /**
     * 按键模式下用户的输入消息
     */
    public static final int MSG_TEXT_CHANGED = 200;

    /**
     * 最后获得焦点的按键
     */
    private View focusedView;

    /**
     * 默认的焦点按键
     */
    private View defaultFocusView;
    /*
        用户输入停止之后延迟300ms，再发送输入变化的消息
     */
    public static final int TEXT_CHANGE_DELAY_MS = 300;
    /**
     * 键盘按键的宽度
     */
    public static final int KEY_WIDTH_DP = 90;
    /**
     * 键盘按键的间距
     */
    public static final int KEY_SPACING_DP = 10;
    /**
     * 键盘按键的文字的大小
     */
    public static final int KEY_TEXT_SIZE_DP = 32;

    /**
     * Delivers the debounced text: null or empty text calls onTextCleared, anything else calls
     * onTextChanged. With no listener the message is dropped.
     */
    private Handler textHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_TEXT_CHANGED)
            {
                removeMessages(MSG_TEXT_CHANGED);
                String text = (String) msg.obj;
                if(listener == null)
                {
                    return;
                }
                if(TextUtils.isEmpty(text))
                {
                    listener.onTextCleared();
                }else
                {
                    listener.onTextChanged(text);
                }
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Only this constructor calls initView. The attribute-set constructors leave the keyboard with
     * no keys and inputBuffer null.
     */
    public KeyBoardView(Context context) {
        super(context);
        initView();
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView()
    {
        screenAdapter = new ResolutionUtil(getContext());
        keyContainer = new LinearLayout(getContext());
        keyContainer.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        keyContainer.setLayoutParams(params);
        addView(keyContainer);

        // The space and delete keys share a row above the grid, with delete on the right edge and
        // space to its left.
        RelativeLayout delAndNullLayout = new RelativeLayout(getContext());
        delAndNullLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
           ViewGroup.LayoutParams.WRAP_CONTENT));
        keyContainer.addView(delAndNullLayout);

        /**
         * 删除按钮
         */
        RelativeLayout delKey = new RelativeLayout(getContext());
        delKey.setId(R.id.key_board_del);
        // Column tag 5 marks delete as a rightmost key, so a right press on it triggers
        // onRightEdge. The space key's tag 0 keeps that from happening there.
        delKey.setTag(R.id.key_board_tab_index, 5);
        delKey.setTag("DELETE");
        delKey.setBackgroundResource(R.drawable.key_board_bg);
        delKey.setFocusable(true);
        RelativeLayout.LayoutParams delParams = new RelativeLayout.LayoutParams(screenAdapter.toPxByWidth(KEY_WIDTH_DP),
                screenAdapter.toPxByHeight(KEY_WIDTH_DP));
        delParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        delKey.setLayoutParams(delParams);
        delAndNullLayout.addView(delKey);

        ImageView delKeyIcon = new ImageView(getContext());
        delKeyIcon.setBackgroundResource(R.drawable.delete);
        RelativeLayout.LayoutParams delKeyIconParams= new RelativeLayout.LayoutParams(screenAdapter.toPxByWidth(33), screenAdapter.toPxByHeight(20));
        delKeyIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        delKeyIcon.setLayoutParams(delKeyIconParams);
        delKey.addView(delKeyIcon);

        /**
         * 空格按键
         */
        TextView nullKey = new TextView(getContext());
        nullKey.setId(R.id.key_board_null);
        nullKey.setTag(R.id.key_board_tab_index, 0);
        nullKey.setTag("NULL");
        nullKey.setBackgroundResource(R.drawable.key_board_bg);
        nullKey.setText(R.string.key_board_null);
        nullKey.setFocusable(true);
        nullKey.setTextSize(screenAdapter.spToPx(KEY_TEXT_SIZE_DP));
        nullKey.setTextColor(Color.WHITE);
        nullKey.setGravity(Gravity.CENTER);
        // The space key spans two key widths plus one gap, 2 × 90 + 10 = 190 units, matching the
        // width of two grid keys and the space between them.
        RelativeLayout.LayoutParams nullParams=new RelativeLayout.LayoutParams(screenAdapter.toPxByWidth(KEY_WIDTH_DP * 2 + KEY_SPACING_DP),
                screenAdapter.toPxByHeight(KEY_WIDTH_DP));
        nullParams.addRule(RelativeLayout.LEFT_OF, R.id.key_board_del);
        nullParams.rightMargin = screenAdapter.toPxByWidth(KEY_SPACING_DP);
        nullKey.setLayoutParams(nullParams);
        delAndNullLayout.addView(nullKey);

        buildKeyRows();

        /**
         * 按钮的事件监听注册
         */
        delKey.setOnClickListener(this);
        delKey.setOnLongClickListener(this);
        nullKey.setOnClickListener(this);

        delKey.setOnFocusChangeListener(this);
        nullKey.setOnFocusChangeListener(this);

        // onClick and onLongClick use inputBuffer directly, so they depend on initView having run.
        inputBuffer = new StringBuffer();
    }

    /**
     * 根据预设定好行列构造键盘矩阵
     */
    private void buildKeyRows()
    {
        keyList = Arrays.asList(KEYS);
        if(keyList == null || keyList.size() == 0)
        {
            return;
        }

        // Ceiling division: 36 keys / 6 = 6 rows. With 37 keys it would be 6 + 1 = 7, and the
        // empty cells of the last row would get blank keys from getKeyText.
        int rowCount = keyList.size() / KEYS_PER_ROW;
        if(keyList.size() % KEYS_PER_ROW != 0)
        {
            rowCount += 1;
        }

        for(int index = 0; index < rowCount; ++index)
        {
            LinearLayout keyRow = new LinearLayout(getContext());
            keyRow.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = screenAdapter.toPxByHeight(10);
            keyRow.setLayoutParams(rowParams);
            keyContainer.addView(keyRow);


            for (int columnIndex = 0; columnIndex < KEYS_PER_ROW; ++columnIndex)
            {
                String keyText = getKeyText(index, columnIndex);
                TextView key = new TextView(getContext());
                // 按键上记载的显示文案
                key.setTag(keyText);
                // This column tag from 0 to 5 is read by dispatchKeyEvent; the text tag set above
                // is what onClick appends.
                key.setTag(R.id.key_board_tab_index, columnIndex);
                key.setBackgroundResource(R.drawable.key_board_bg);
                key.setText(keyText);
                key.setFocusable(true);
                key.setTextSize(screenAdapter.spToPx(KEY_TEXT_SIZE_DP));
                key.setTextColor(Color.WHITE);
                key.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(screenAdapter.toPxByWidth(KEY_WIDTH_DP), screenAdapter.toPxByHeight(KEY_WIDTH_DP));
                // The left margin goes only between keys, so a row is 6 × 90 + 5 × 10 = 590 units
                // wide.
                if(columnIndex != 0)
                {
                    keyParams.leftMargin = screenAdapter.toPxByWidth(KEY_SPACING_DP);
                }
                key.setLayoutParams(keyParams);
                keyRow.addView(key);
                key.setOnClickListener(this);
                key.setOnFocusChangeListener(this);
                // 默认把焦点聚焦到左上角的字母
                if(index == 0 && columnIndex == 0)
                {
                    defaultFocusView = key;
                }
            }
        }
    }

    private String getKeyText(int row, int column)
    {
        if(keyList == null || keyList.size() == 0)
        {
            return "";
        }

        // Row-major index: row 2, column 3 gives 2 × 6 + 3 = 15, the key P.
        int index = row * KEYS_PER_ROW + column;
        if(index >= keyList.size())
        {
            return "";
        }else
        {
            return keyList.get(index);
        }
    }


    @Override
    public void onClick(View v) {
        String input;
        // Dispatch is by view id. Only delete and space have ids, so every grid key falls to the
        // default branch.
        switch (v.getId())
        {
            case R.id.key_board_del:
                // 如果输入的是这是空，则不做任何的更改
                if(TextUtils.isEmpty(inputBuffer.toString()))
                {
                    return;
                }
                // 如果不为空,则删除最后的一个字符
                inputBuffer=inputBuffer.deleteCharAt(inputBuffer.length()-1);
                // The EditText only shows a copy; the buffer holds the text and overwrites the
                // field on each press.
                if (editText!=null)
                {
                    editText.setText(inputBuffer.toString());

                }
                postTextChange(inputBuffer.toString());
                break;
            case R.id.key_board_null:
                // 如果当前为空则，空格按键无效
                if(TextUtils.isEmpty(inputBuffer.toString()))
                {
                    return;
                }
                inputBuffer.append(" ");
                input=inputBuffer.toString();
                if (editText!=null)
                {
                    editText.setText(input);
                }
                postTextChange(input);
                break;
            default:
                // The key's text tag is its label, so pressing N appends "N".
                String text = (String) v.getTag();
                inputBuffer.append(text);
                input = inputBuffer.toString();
                if (editText!=null)
                {
                    editText.setText(input);
                }
                postTextChange(input);
                break;
        }

    }

    private void postTextChange(String text)
    {
        // Removing the queued message before sending restarts the 300 ms wait. Typing A, B and C
        // within that time reports only "ABC".
        textHandler.removeMessages(MSG_TEXT_CHANGED);
        Message message = textHandler.obtainMessage();
        message.what = MSG_TEXT_CHANGED;
        message.obj = text;
        textHandler.sendMessageDelayed(message, TEXT_CHANGE_DELAY_MS);
    }

    public void setOnKeyBoardListener(KeyBoardListener listener)
    {
        this.listener = listener;
    }

    public void setEditText(EditText editText)
    {
        this.editText = editText;
    }

    /**
     * 重置焦点到第一行的第一个按键上
     */
    public void requestDefaultFocus()
    {
        if(defaultFocusView != null)
        {
            defaultFocusView.requestFocus();
        }
    }

    /**
     * Returns focus to the key that last had it, or to the top-left key if no key has been focused
     * yet.
     */
    public void restoreFocus()
    {
        if(focusedView != null)
        {
            focusedView.requestFocus();
        }else
        {
            requestDefaultFocus();
        }
    }

    /**
     * 长按清空按键上输入的值
     * @param v
     * @return
     */
    @Override
    public boolean onLongClick(View v) {
        // A long press on delete clears the whole buffer. Returning false after clearing leaves
        // the long press unconsumed; if a click follows, delete finds the buffer empty and returns
        // early.
        if(TextUtils.isEmpty(inputBuffer.toString()))
        {
            return true;
        }
        inputBuffer=inputBuffer.delete(0,inputBuffer.length());
        if (editText!=null)
        {
            editText.setText(inputBuffer.toString());

        }
        // null makes the handler call onTextCleared, because TextUtils.isEmpty treats null as
        // empty.
        postTextChange(null);
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gains of focus are recorded, so focusedView keeps the last focused key even after
        // focus leaves the keyboard.
        if(hasFocus)
        {
            focusedView = v;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN)
        {
            int keyCode = event.getKeyCode();
            if(keyCode == KeyEvent.KEYCODE_BACK)
            {
                if(listener != null)
                {
                    listener.onBackPressed();
                }
                // Back is consumed on key down whether or not a listener is set.
                return true;
            }else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
            {
                if(focusedView == null)
                {
                    // Before any key has gained focus, right presses are swallowed.
                    return true;
                }
                // Casting to int unboxes the tag. Every grid key and the space and delete keys set
                // this tag.
                int tag = (int) focusedView.getTag(R.id.key_board_tab_index);
                // Of tags 0 to 5 only 5 passes, meaning the last grid column and delete; 0 is
                // excluded explicitly.
                if(tag != 0 && tag % 5 == 0)
                {
                    if(listener != null)
                    {
                        listener.onRightEdge();
                    }
                    return true;
                }
                // Other columns return false without calling super, so the focused key itself
                // never receives this right press.
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 键盘的输入事件监听
     */
    public interface KeyBoardListener
    {
        /**
         * 输入变化
         * @param text 输入的新字符串
         */
        void onTextChanged(String text);

        /**
         * 输入的字符串被清空
         */
        void onTextCleared();

        /**
         * 按了back键
         */
        void onBackPressed();

        /**
         * 移动到了右边界
         */
        void onRightEdge();
    }
}
