/*
 * Draws a fixed index strip and maps the vertical touch position to one of 27 equal-height slots.
 * onTouchEvent updates choose and calls invalidate; onDraw reads choose to colour and bold the
 * chosen letter. The listener and the TextView are both optional and null-checked, so either may
 * be set at any time.
 */
package com.prinono.pyhstudent.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：自上而下画出 # 和 A-Z。Touching or sliding over a letter selects it, shows it in the
 * TextView given by setTextView and tells the listener; lifting the finger hides the TextView.
 */
public class SideBar extends View {
    private static final String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnSelectChangeListener listener;
    private TextView textDialog;
    /**
     * -1 means no letter is chosen; it is reset to -1 when the finger lifts or the gesture is
     * cancelled.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 选中字母时显示它的 TextView
     */
    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each letter gets an equal slice: a 540 px tall bar gives 20 px per letter, so the text
        // size is the smaller of 14 px and 80% of the width.
        float singleHeight = (float) getHeight() / letters.length;
        paint.setTextSize(Math.min(singleHeight * 0.7f, width * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Subtracting the mean of descent and ascent (ascent is negative) puts the glyph's
            // visual middle, not its baseline, at the slot centre.
            float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses the same slot maths as onDraw: y = 105 in a 540 px bar gives 105 / 540 * 27 = 5.25,
        // so index 5, "E".
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                setBackgroundColor(Color.TRANSPARENT);
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                setBackgroundColor(0x22000000);
                // The range check drops slides past the bottom edge (index 27 or more). The index
                // != choose test calls the listener once per letter entered, not on every move.
                if (index != choose && index >= 0 && index < letters.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onSelectChange(letters[index]);
                    }
                    if (textDialog != null) {
                        textDialog.setText(letters[index]);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true claims the gesture, so the later move and up events arrive here.
        return true;
    }

    /**
     * 选中字母改变时回调，参数是选中的字母
     */
    public interface OnSelectChangeListener {
        void onSelectChange(String l);
    }
}
