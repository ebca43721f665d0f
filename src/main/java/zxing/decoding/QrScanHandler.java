/*
 * Declares what a scan host must provide to decoding code: its viewfinder, handler and activity,
 * plus callbacks for a decode result and viewfinder redraw.
 */
package zxing.decoding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

import zxing.view.ViewfinderView;

/**
 * Interface required by decode all class
 */
public interface QrScanHandler {

  ViewfinderView getViewfinderView();

  Handler getHandler();

  Activity getActivity();

  /**
   * Receives the decoded result together with a bitmap.
   */
  void handleDecode(final Result rawResult, final Bitmap bitmap);

  void drawViewfinder();
}
