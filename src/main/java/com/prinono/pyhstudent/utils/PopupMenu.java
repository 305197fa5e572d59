/*
 * Shows a caller-built layout as a focusable drop-down and treats each of its children as a menu
 * item. The constructor wires a click handler and a pressed-state background onto the children
 * present at that moment; children added later get neither. The colour setters rebuild every
 * item's background, and the listener is read at click time, so both can be set before or after
 * show.
 */
package com.prinono.pyhstudent.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 下拉菜单：把传入的布局放进 PopupWindow 显示，布局的每个子 View 就是一个菜单项。
 * An item shows the hover colour while pressed; a tap closes the menu and hands the item to the
 * listener, which tells the items apart by id.
 */
public class PopupMenu {
    private final ViewGroup menuLayout;
    private final PopupWindow popupWindow;
    private int itemBackgroundColor = Color.TRANSPARENT;
    private int itemHoverBackgroundColor = 0x22000000;
    private OnMenuItemSelectedListener listener;

    public PopupMenu(ViewGroup menuLayout) {
        this.menuLayout = menuLayout;
        // The last argument makes the window focusable, so it takes touches and the back key while
        // open.
        popupWindow = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 有背景时点菜单外面才会关闭
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            menuLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the listener runs, so the listener can show another
                    // window or reopen this one.
                    dismiss();
                    if (listener != null) {
                        listener.onMenuItemSelected(v);
                    }
                }
            });
        }
        applyBackground();
    }

    /**
     * 菜单项平时的背景色
     */
    public void setMenuItemBackgroundColor(int color) {
        itemBackgroundColor = color;
        applyBackground();
    }

    /**
     * 菜单项按下时的背景色
     */
    public void setMenuItemHoverBackgroundColor(int color) {
        itemHoverBackgroundColor = color;
        applyBackground();
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * 在 anchor 下方显示，xoff、yoff 是相对 anchor 左下角的偏移
     */
    public void show(View anchor, int xoff, int yoff) {
        // Drops below the anchor; if there is no room below, PopupWindow may place it elsewhere on
        // screen.
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    private void applyBackground() {
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            // Each item gets its own drawable so one item's pressed state never shows on another.
            StateListDrawable background = new StateListDrawable();
            // StateListDrawable uses the first state set that matches, and the empty set matches
            // everything, so it must be added last or the pressed colour would never show.
            background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(itemHoverBackgroundColor));
            background.addState(new int[]{}, new ColorDrawable(itemBackgroundColor));
            menuLayout.getChildAt(i).setBackground(background);
        }
    }

    public interface OnMenuItemSelectedListener {
        void onMenuItemSelected(View menuItem);
    }
}
