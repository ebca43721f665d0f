/*
 * A TV window view that gives subclasses a key listener, which turns the remote's back key-down
 * into a close request sent through the registered listener.
 */
package cn.com.zalrivik.norvarex.ott.ottview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.zalrivik.norvarex.base.FitWindowView;
import cn.com.zalrivik.norvarex.ott.ottlistener.OTTCloudWindowCloseListener;

public class OTTFitWindow extends FitWindowView{
	
	private OTTCloudWindowCloseListener mOttCloudWindowCloseListener;

	public void setmOttCloudWindowCloseListener(OTTCloudWindowCloseListener mOttCloudWindowCloseListener) {
		this.mOttCloudWindowCloseListener = mOttCloudWindowCloseListener;
	}

	public OTTFitWindow(Context context) {
		super(context);
	}

	/**
	 * A back key-down is always consumed, even with no listener set, so it is not passed on. Other
	 * keys and all key-ups return false.
	 */
	protected View.OnKeyListener newOnKeyListener() {
		return new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						NorvarexLog.i("=====遥控器按下back键=====");
						//按下back键关闭窗口
						if(mOttCloudWindowCloseListener != null){
							mOttCloudWindowCloseListener.OTTCloudWindowClose();
						}
						return true;
					}
				}

				return false;
			}
		};
	}

}
