/*
 * Decides which overlay views count as target views. It uses that test both to raise one of them
 * above its siblings and to tell callers whether a view may be removed. isTargetView holds the
 * single list of these view types, so adding a type there changes bringToFront and removeable
 * together.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import android.view.View;
import android.view.ViewGroup;

import cn.com.dalsano.zalrivik.norvarex.view.LandscapeWebViewWindow;
import cn.com.dalsano.zalrivik.norvarex.view.SideBarView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.MgImgVote;
import cn.com.dalsano.zalrivik.norvarex.view.votes.MgTxtVote;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.PasswordPageWalletView;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.PromoCodePageView;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.QrCodeWalletView;

public class ViewUtils {


    public static void bringToFront(ViewGroup viewGroup) {
        final int childCount = viewGroup.getChildCount();
        // An empty group has no child to raise.
        if (childCount <= 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            // Only the first matching child, scanning from index 0, is raised. Breaking right
            // after bringToFront also stops the loop once the children have been reordered.
            if (isTargetView(view)) {
                view.bringToFront();
                break;
            }
        }
    }

    private static boolean isTargetView(View view) {
        return view instanceof SideBarView
                || view instanceof PasswordPageWalletView
                || view instanceof PromoCodePageView
                || view instanceof QrCodeWalletView
                || view instanceof MgImgVote
                || view instanceof MgTxtVote
                || view instanceof LandscapeWebViewWindow;
    }

    public static boolean removeable(View view) {
        // Target views are exactly the ones reported as not removable.
        return !isTargetView(view);
    }
}
