/*
 * Adds a clear button to an existing EditText by swapping it in its parent for a FrameLayout that
 * holds the EditText plus a button on its right. The frame takes over the EditText's layout params
 * and child index. The button appears only while the text is non-empty and clears the text on
 * click. The result is also stored as a tag on the EditText under R.id.edittext_clearable, so it
 * can be found again later.
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils;

/**
 * 为EditText增加一个删除按钮
 */
public class EditTextClearable {

    public FrameLayout container;
    public Button btn_clear;

    private EditTextClearable() {

    }

    /**
     * Default variant: the clear_normal and clear_pressed drawables on an 18dp square button.
     */
    public static EditTextClearable addClearable(EditText etContent) {
        Context context = etContent.getContext();
        return addClearable(etContent, context.getResources().getDrawable(R.drawable.clear_normal),
                context.getResources().getDrawable(R.drawable.clear_pressed),
                ScreenUtils.dip2px(context, 18));
    }

    /**
     * 创建两种状态的图片选择器
     *
     * @param normalDrawable  一般状态的图片
     * @param pressedDrawable 按下状态的图片
     */
    private static StateListDrawable newSelector(Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable sld = new StateListDrawable();
        // StateListDrawable uses the first matching state set, so pressed plus enabled must come
        // before enabled alone, and the empty set last catches every other state, such as
        // disabled.
        sld.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);//按下
        sld.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);//可用
        sld.addState(new int[]{}, normalDrawable);//默认
        return sld;
    }

    /**
     * 为EditText组件添加一个清除按钮
     */
    public static EditTextClearable addClearable(final EditText etContent, Drawable normalDrawable, Drawable pressedDrawable, int buttonSize) {
        Context context = etContent.getContext();
        final ViewGroup parent = (ViewGroup) etContent.getParent();

        EditTextClearable result = new EditTextClearable();
        result.container = new FrameLayout(context);
        // The frame inherits the EditText's original params so it fills the slot the EditText
        // occupied; this must happen before the EditText gets new params.
        result.container.setLayoutParams(etContent.getLayoutParams());
        int index = 0;
        if (parent != null) {
            // The index is read before removal so the frame goes back into the same position; with
            // no parent, the frame is built but left unattached for the caller to place.
            index = parent.indexOfChild(etContent);
            parent.removeView(etContent);
        }
        // Filling the frame keeps the EditText at its former size, with the button drawn over its
        // right end.
        etContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        result.container.addView(etContent);

        result.btn_clear = new Button(context);
        result.btn_clear.setBackgroundDrawable(newSelector(normalDrawable, pressedDrawable));
        final FrameLayout.LayoutParams clear_layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        clear_layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        clear_layoutParams.width = buttonSize;
        clear_layoutParams.height = buttonSize;
        clear_layoutParams.rightMargin = ScreenUtils.dip2px(context, 3);
        // The right padding reserves the button width plus both margins so text stops before the
        // button: an 18dp button with a 3dp margin gives 24dp.
        etContent.setPadding(etContent.getPaddingLeft(), etContent.getPaddingTop(),
                clear_layoutParams.rightMargin * 2 + buttonSize, etContent.getPaddingTop());
        result.btn_clear.setLayoutParams(clear_layoutParams);

        result.container.addView(result.btn_clear);
        // Starts hidden; the watcher updates it only on the next text change, so pre-filled text
        // shows no button until it is edited.
        result.btn_clear.setVisibility(View.GONE);

        result.btn_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the button again.
                etContent.setText("");
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 根据内容判断是否显示右边按钮
                result.btn_clear.setVisibility(s.toString().isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
        etContent.setTag(R.id.edittext_clearable, result);
        if (parent != null) {
            // Reinserted at the index the EditText was removed from.
            parent.addView(result.container, index);
        }
        return result;
    }
}
