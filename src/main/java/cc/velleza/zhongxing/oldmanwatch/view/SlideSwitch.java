/*
 * setSlideListener adapts a SlideListener into the switch's OnSwitchChangeListener and passes null
 * through to clear it. setStateWithoutNoListener changes the state through setSwitchStatus.
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch with a SlideListener; setStateWithoutNoListener sets it without telling.
 */
public class SlideSwitch extends SwitchView {

    public interface SlideListener {
        void toggled(View v, boolean isOpen);
    }

    public SlideSwitch(Context context) {
        super(context);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateWithoutNoListener(boolean isOpen) {
        setSwitchStatus(isOpen);
    }

    public void setSlideListener(final SlideListener listener) {
        setOnSwitchChangeListener(listener == null ? null : new OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean status) {
                // The view and the new status are passed on unchanged.
                listener.toggled(view, status);
            }
        });
    }
}
