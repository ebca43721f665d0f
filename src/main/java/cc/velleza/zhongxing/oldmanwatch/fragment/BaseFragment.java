/*
 * Base fragment that ties each page to its host activity; onAttach requires that host to be a
 * BaseActivity that also implements OnNotificationListener. Most lifecycle callbacks are logged
 * and forwarded to an optional OEMBaseFragment. Back navigation runs on the "ComeFrom" argument:
 * setPreviousPage saves the page a fragment came from, initPreviousPage loads it into ComeFrom,
 * and doReturn reads it from the activity's current fragment. doReturn then rebuilds that page,
 * asks the activity to switch between menu and content, or finishes the activity. onKeyDown sends
 * the back key either to a press-twice exit check or to doReturn, and subclasses override the
 * touch, scroll-to-menu and onViewShowed hooks.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.BaseActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.listener.OnNotificationListener;
import cc.velleza.zhongxing.oldmanwatch.utils.ApiExecutor;
import cc.velleza.zhongxing.oldmanwatch.utils.LogUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment {

    /**
     * These are notification codes for the OnNotificationListener. onActivityCreated registers a
     * handler for the scroll-to-menu code, and doReturn sends the two return codes.
     */
    public static final int NOTIFICATION_WHEN_SCROLL_TO_MENU = 181335654;
    public static final int NOTIFICATION_RETURN_CONTENT = 181336200;
    public static final int NOTIFICATION_RETURN_MENU = 181336473;
    public static final int NOTIFICATION_WHEN_WORK_MODE_CHANGED = 181335381;//when work mode changed
    protected LogUtil.AndroidLogger logger = LogUtil.getLogger(this);
    /**
     * Holds the simple name of the runtime subclass, so log lines name the concrete fragment.
     */
    protected String TAG = this.getClass().getSimpleName();

    /**
     * Holds parameters passed in through setParms; this class only stores and returns them.
     */
    protected Map<String, Object> parms;

    public Map<String, Object> getParms() {
        return parms;
    }

    //设置传递过来的参数
    public void setParms(Map<String, Object> parms) {
        this.parms = parms;
    }

    /**
     * A new executor is created on each onAttach, and the field is null before the first attach.
     */
    protected ApiExecutor mApiExecutor;
    /**
     * The hosting activity, cast in onAttach. onViewCreated, startActivityForResult and doReturn
     * dereference it, so they need the fragment to be attached.
     */
    protected BaseActivity context;
    /**
     * Set in onViewCreated; onResume checks its height and doReturn may hide it.
     */
    protected View rootView;// 当前Fragment的根节点

    protected NetHelper mNetHelper = NetHelper.getInstance();

    /**
     * Refers to the same object as context, cast in onAttach. It is used to register and send
     * notifications and is told about the detach.
     */
    protected OnNotificationListener mOnNotificationListener;

    public BaseFragment() {
        logger.w(TAG, "Fragment Inited Now");
    }

    /**
     * 前一页面
     */
    protected Class ComeFrom;

    //界面往左往右移的判断是否之前主菜单已拉出来
    protected boolean is_unfold = false;

    /**
     * Holds the last bar passed to setToolbar or initNavBar; it is passed to initNavBar again
     * whenever the fragment becomes visible.
     */
    protected View mToolbar = null;

    public void setToolbar(View mToolbar) {
        this.mToolbar = mToolbar;
    }

    /*
     * OEM 工具，Fragment生命周期监听
     */
    protected OEMBaseFragment oemBaseFragment;

    /**
     * oemFragment
     *
     * @param fragment
     */
    public final void setOEMBaseFragment(OEMBaseFragment fragment) {
        // Set this before the callbacks it should receive, because each lifecycle override
        // forwards only while this is non-null.
        this.oemBaseFragment = fragment;
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (oemBaseFragment != null) {
            oemBaseFragment.onHiddenChanged(isHidden);
        }
        Log.e(TAG, "onHiddenChanged:" + isHidden + ";" + mToolbar);
        // When the fragment is shown again, the stored toolbar is re-applied, so its title views
        // are cleared once more through initNavBar.
        if (!isHidden) {
            initNavBar(mToolbar);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The BaseActivity cast comes first, so a host of another type fails here with a plain
        // ClassCastException, before the listener check below runs.
        this.context = (BaseActivity) context;
        this.context.onAttach(this);
        mApiExecutor = ApiExecutor.newInstance(context);
        super.onAttach(context);
        if (oemBaseFragment != null) {
            oemBaseFragment.onAttach(this.context);
        }
        logger.d(TAG, TAG + "---->onAttach()");
        // A failed cast is rethrown with a message that names the host. This stops the attach at
        // once, instead of failing later with a null listener in onActivityCreated or onDetach.
        try {
            mOnNotificationListener = (OnNotificationListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnNotificationListener!");
        }
    }

    @Override
    public void onDetach() {
        logger.d(TAG, TAG + "---->onDetach()");
        if (oemBaseFragment != null) {
            oemBaseFragment.onDetach();
        }
        // Reports the detach before super.onDetach. The listener is set only in onAttach, so this
        // needs that attach to have succeeded.
        mOnNotificationListener.onFragmentDetach(this);
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        logger.d(TAG, TAG + "---->onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
        if (oemBaseFragment != null) {
            oemBaseFragment.onActivityCreated(savedInstanceState);
        }
        // While this fragment is hidden, the handler returns true without calling onScrollToMenu;
        // otherwise it returns the subclass's answer.
        mOnNotificationListener.configNotification(NOTIFICATION_WHEN_SCROLL_TO_MENU, this, new ActionCallBack() {
            @Override
            public boolean call() {
                if (isHidden()) {
                    return true;
                }
                return onScrollToMenu();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.w(TAG, TAG + "---->onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG, "onViewCreated");
        this.rootView = view;
        if (oemBaseFragment != null) {
            oemBaseFragment.onViewCreated(view, savedInstanceState);
        }
        // Asks the host to update its selected tab each time a view is created.
        context.selectedTab();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.d(TAG, TAG + "---->onCreate()");
        if (oemBaseFragment != null) {
            oemBaseFragment.onCreate(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (oemBaseFragment != null) {
            oemBaseFragment.onSaveInstanceState(outState);
        }
        logger.w(TAG, TAG + "---->onSaveInstanceState()");
    }

    /**
     * View completely displayed;
     */
    protected void onViewShowed() {
        logger.w(TAG, TAG + "---->onViewShowed()");
    }

    @Override
    public void onResume() {
        logger.w(TAG, TAG + "---->onResume()");
        if (oemBaseFragment != null) {
            oemBaseFragment.onResume();
        }
        // If the view has no height yet, a check is posted to the view's queue and reposted while
        // count is below 3. With the height stuck at 0, the runs see count 0, 1 and 2 and repost,
        // then the run with count 3 stops, so onViewShowed is never called. If the height is
        // already positive on entry, nothing is posted and onViewShowed is not called from here
        // either.
        if (rootView != null) {
            if (rootView.getHeight() <= 0) {
                rootView.post(new Runnable() {
                    int count = 0;

                    @Override
                    public void run() {
                        if (rootView.getHeight() <= 0) {
                            if (count < 3) {
                                rootView.post(this);
                            }
                            count++;
                        } else {
                            onViewShowed();
                        }
                    }
                });
            }
        }
        super.onResume();
    }

    public void initNavBar(View view) {
        // subclass implement
        logger.e(TAG, "initNavBar" + view);
        // The bar is stored for onHiddenChanged. A null view is stored as well and makes the loop
        // below do nothing.
        mToolbar = view;
        // The bar's title views overlap; each page sets one, so the others are cleared first.
        for (int id : new int[]{R.id.tv_title, R.id.common_title, R.id.toolbar_title_t, R.id.title, R.id.tv_title_describe}) {
            TextView title = view == null ? null : (TextView) view.findViewById(id);
            if (title != null) title.setText(null);
        }
    }


    /***
     * 初始化前一页面
     */
    protected void initPreviousPage() {
        // In this class only this method fills ComeFrom, which getPreviousPage and doReturn read.
        // Without arguments, ComeFrom keeps its current value.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            ComeFrom = (Class<?>) bundle.getSerializable("ComeFrom");
        }
    }

    /***
     * 设置前一页面
     *
     * @param previous
     */
    public void setPreviousPage(Class previous) {
        // Existing arguments are reused, so other keys in them are kept.
        Bundle bundle = this.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("ComeFrom", previous);
        // Only the arguments change here; ComeFrom, and so getPreviousPage, stay as they are until
        // initPreviousPage runs.
        this.setArguments(bundle);
    }


    public Class getPreviousPage() {
        return ComeFrom;
    }

    @Override
    public void onStart() {
        logger.d(TAG, TAG + "---->onStart()");
        if (oemBaseFragment != null) {
            oemBaseFragment.onStart();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        logger.d(TAG, TAG + "---->onStop()");
        if (oemBaseFragment != null) {
            oemBaseFragment.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        logger.d(TAG, TAG + "---->onDestroy()");
        if (oemBaseFragment != null) {
            oemBaseFragment.onDestroy();
        }
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        logger.d(TAG, TAG + "---->onDestroyView()");
        if (oemBaseFragment != null) {
            oemBaseFragment.onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        logger.d(TAG, TAG + "---->onPause()");
        if (oemBaseFragment != null) {
            oemBaseFragment.onPause();
        }
        super.onPause();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The launch goes through the activity rather than Fragment, so the result reaches the
        // activity's onActivityResult and is not routed back to this fragment.
        context.startActivityForResult(intent, requestCode);
    }

    /***
     * 退回到前一个页面
     *
     * @return
     */
    public boolean doReturn() {
        logger.d("doReturn()", this.toString());
        context.getSupportFragmentManager().getFragments();
        // Works from the activity's current fragment, which need not be this one, and from the
        // page that fragment recorded as its previous page.
        BaseFragment fragment = context.getMFragment();
        Class old = fragment.getPreviousPage();
        logger.e(TAG, "doReturn():" + old + ":" + fragment);
        // With no recorded previous page, the method returns false, so onKeyDown treats the back
        // key as not handled.
        if (old == null) {
            return false;
        }
        if (BaseFragment.class.isAssignableFrom(old)) {
            BaseFragment from = (BaseFragment) context.getFragment(context.getSupportFragmentManager(), old);
            // Keeps that page's own previous page so it can be put on the rebuilt instance below.
            Class prevous = from.getPreviousPage();
            FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
            // If either side is a sliding fragment, no transaction is committed. When the menu is
            // showing, the activity is told to return to content, with the fragment in the list
            // container under the key "content"; otherwise it is told to return to the menu.
            if (from instanceof SlidingFragment || fragment instanceof SlidingFragment) {
                boolean showing = ((MainActivity) context).isMenuShowing();
                if (showing) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("content", (BaseFragment) context.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_listitem));
                    mOnNotificationListener.notifyToActivity(NOTIFICATION_RETURN_CONTENT, map);
                } else {
                    mOnNotificationListener.notifyToActivity(NOTIFICATION_RETURN_MENU, null);
                }
                return true;
            } else {
                // Both the current and the found fragments are removed, and the found one is
                // replaced by a new instance made with the no-argument constructor. If newInstance
                // throws, the stack trace is printed and from still holds the found instance.
                transaction.remove(fragment);
                transaction.remove(from);
                try {
                    from = (BaseFragment) old.newInstance();
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // For these fence and map page pairs, and for history route back to the map, this
                // fragment's root view is hidden before the transition.
                if ((fragment instanceof ElectronicfenceMapFragment) && ((from instanceof SecurityfenceFragment)) || ((fragment instanceof SecurityfenceFragment) && (from instanceof GoogleElectronicfenceMapFragment))) {
                    rootView.setVisibility(View.INVISIBLE);
                }
                if (fragment instanceof HistoryRouteFragment && from instanceof MapFragment) {
                    rootView.setVisibility(View.INVISIBLE);
                }
                // A new instance has no arguments, so without this call it would lose its own
                // previous page.
                from.setPreviousPage(prevous);    // 重新设置返回位置
                // Custom animations apply only to operations added after this call, so it must
                // precede the add and show calls it animates.
                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                if (!from.isAdded()) {
                    transaction.add(R.id.layout_fragment_listitem, from);
                }
                transaction.show(from);
                transaction.commit();
                return true;
            }
        } else if (BaseActivity.class.isAssignableFrom(old)) {
            context.finish();
        }

        return false;
    }


    /**
     * Adds the fragment to the container only if it is not already added, then shows it and
     * commits; with addToStack it joins the back stack unnamed. This commits the caller's
     * transaction, so the caller must not commit it again.
     */
    public void showFragment(Fragment fragment, FragmentTransaction transaction,
                             int containerViewId, boolean addToStack) {

        if (!fragment.isAdded()) {
            transaction.add(containerViewId, fragment);
        }
        transaction.show(fragment);
        if (addToStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }


    /**
     * Performs the same steps as showFragment.
     */
    public void showFragment1(Fragment fragment, FragmentTransaction transaction,
                              int containerViewId, boolean addToStack) {
        if (!fragment.isAdded()) {
            transaction.add(containerViewId, fragment);
        }
        transaction.show(fragment);
        if (addToStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }


    private boolean isMenuShowing() {
        // The cast throws for a host that is another BaseActivity subclass, and a null context
        // gives false.
        MainActivity activity = (MainActivity) context;
        return activity != null ? activity.isMenuShowing() : false;
    }

    /**
     * Holds the time of the last back press that showed the exit toast; 0 means no press yet.
     */
    private long exitTime = 0;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // On the menu or a map page, the back key exits only when pressed twice within
                // 2000 ms. A press at t=10000 with exitTime 0 shows the toast and stores 10000. A
                // second press at 11500 (a gap of 1500) finishes the activity and ends the
                // process, while one at 12500 shows the toast again.
                if (isMenuShowing() || (this instanceof MapFragment) || (this instanceof GoogleMapFragment)) {
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        Toast.makeText(context,
                                R.string.tips_exit_app,
                                Toast.LENGTH_SHORT).show();
                        exitTime = System.currentTimeMillis();
                    } else {
                        context.finish();
                        System.exit(0);
                    }
                    return true;
                }
                // On other pages the press goes to doReturn, whose result decides whether the key
                // counts as handled; key-up events and other keys return false.
                return doReturn();
            }
        }
        return false;
    }

    /**
     * 接收当前页面 的事件；
     *
     * @return
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // These default touch hooks do nothing and report the event as not consumed.
        return false;
    }

    /**
     * 接收 上层 Activity 事件
     *
     * @param event
     * @return
     */
    public boolean onActivityTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onViewTouchEvent(View view, MotionEvent event) {
        return false;
    }

    /**
     * Gives the default answer to the scroll-to-menu handler registered in onActivityCreated,
     * which is the same value it returns while the fragment is hidden.
     */
    protected boolean onScrollToMenu() {
        return true;
    }

    /**
     * Callback type passed to configNotification; call() returns the handler's result.
     */
    public static interface ActionCallBack {
        boolean call();
    }
}
