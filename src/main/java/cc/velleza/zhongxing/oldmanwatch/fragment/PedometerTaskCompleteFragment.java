/*
 * Celebrates a completed pedometer task: reward images spin as they fall down the screen, and a
 * popup that is toggled by tapping the background shows the text passed in the "reward" argument.
 * From onResume a daemon Timer ticks every 250 ms, and on the UI thread each tick has
 * startAnimation add a new ImageView to the root FrameLayout. The image falls from above the top
 * to below the bottom of the area under the nav bar, then fades out and is removed. The tick
 * counter count alternates the spin direction and the size offset. Both buttons call cancelTask,
 * which sends Api.SHX520CancelParentChildInteraction for the current device, and onStop stops the
 * timer.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 计步器任务完成界面
 */
public class PedometerTaskCompleteFragment extends BaseFragment{

    private Button btn_cash_rewards;
    private Button btn_cancel_rewards;
    private Timer timer;
    private TimerTask timerTask;
    private TextView textView_phone;
    private TextView text_name;
    /**
     * Incremented on the timer thread once per tick; startAnimation uses only its parity.
     */
    int count=0;

    private PopupWindow pop;
    int screenWidth;
    int screenHight;
    private Button button_sure;
    /**
     * Nav bar view captured in initNavBar. Its height is subtracted from the screen height for
     * both the root layout and the fall distance, so initNavBar must have run before the first
     * pre-draw and the first animation.
     */
    private View tab;
    ImageButton btn_right;

    @Override
    public void initNavBar(View view) {
        super.initNavBar(view);
        this.tab=view;
        btn_right = (ImageButton) view.findViewById(R.id.btn_right);
        btn_right.setVisibility(View.GONE);
    }

    /**
     * One twelfth of the screen width in pixels and the base edge of each falling image; a screen
     * 1080 px wide gives 90.
     */
    int adjustWidth;

    private String reward;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initPreviousPage();

        // The arguments must hold "reward"; without arguments the bundle is null and this line
        // throws. Reward is read on every call, but the popup text is built only once, when
        // rootView is first created.
        Bundle bundle=getArguments();
        reward=bundle.getString("reward");

        if (rootView==null){
            rootView=inflater.inflate(R.layout.fragment_pedometer_task_complete,null);
            btn_cash_rewards= (Button) rootView.findViewById(R.id.btn_cash_rewards);
            btn_cancel_rewards= (Button) rootView.findViewById(R.id.btn_cancel_rewards);

            btn_cash_rewards.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelTask();
                }
            });

            btn_cancel_rewards.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelTask();
                }
            });

            screenWidth = context.getScreenPxWidth();
            screenHight = context.getScreenPxHeight();
            adjustWidth = screenWidth / 12;

            View pop_Inflate=inflater.inflate(R.layout.popwindow_base_dialog1,null);
            // Two thirds of the width by two fifths of the height, e.g. 1080x1920 gives 720x768.
            // The popup is focusable and is not dismissed by touches outside it.
            pop=new PopupWindow(pop_Inflate,screenWidth*2/3,screenHight*2/5);
            pop.setFocusable(true);
            pop.setOutsideTouchable(false);

            textView_phone = (TextView) pop_Inflate.findViewById(R.id.textView_phone);
            text_name = (TextView) pop_Inflate.findViewById(R.id.text_name);
            textView_phone.setText(R.string.task_reward);
            String text=context.getResources().getString(R.string.tips_task_reward);
            text_name.setText(text+reward);

            button_sure = (Button) pop_Inflate.findViewById(R.id.button_sure);
            button_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });

            // A tap on the background toggles the popup, showing it centred over the root when
            // hidden and dismissing it when visible.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pop.isShowing()) {
                        pop.dismiss();
                    } else {
                        pop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    }
                }
            });

            // The tag is a once-only flag that stays false until the first pre-draw has resized
            // the root.
            rootView.setTag(false);
            rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // On the first pre-draw the root is set to the full screen width and to the
                    // screen height minus the nav bar height, e.g. 1920 − 150 = 1770 px. The tag
                    // then turns true so later frames skip this. Returning true lets the frame
                    // draw.
                    boolean layouted = (boolean) rootView.getTag();
                    if (!layouted){
                        logger.w("onCreateView()","重新校正布局!");
                        try{
                            rootView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,screenHight-tab.getHeight()));
                        }catch(Exception e){
                            e.printStackTrace();;
                        }
                        rootView.setTag(true);
                    }
                    return true;
                }
            });
        }
        return rootView;
    }


   /**
    * Both buttons send the same request. The toast in response always shows the fixed success
    * string and does not check returnValue.isSuccess.
    */
   private void cancelTask(){

        mApiExecutor.executeOnNewThread(Api.SHX520CancelParentChildInteraction,new ApiAction<String>(){

            @Override
            public String request(int pageIndex) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                return mNetHelper.invoke(pageIndex, params, String.class, context);
            }

            @Override
            public void response(ReturnValue returnValue) {
                ToastUtil.show(context,context.getResources().getString(R.string.tips_data_operation_success));
                boolean isSuccess = returnValue.isSuccess;
            }
        },null);
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimer();
    }

    private void startTimer(){
        // Stopping first keeps repeated onResume calls from stacking several timers.
        stopTimer();
        // Passing true makes the timer thread a daemon.
        timer=new Timer(true);
        timerTask=new TimerTask() {
            @Override
            public void run() {
                count++;
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Exceptions from startAnimation are printed and that tick adds no
                            // image; examples are a root that is not a FrameLayout or a screen too
                            // narrow for nextInt.
                            startAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // The first image starts after 100 ms and then one starts every 250 ms at a fixed rate.
        // With each image living about 4.1 s, around 16 are on screen at once.
        timer.scheduleAtFixedRate(timerTask,100,250);
    }
    private void stopTimer(){
        if (timer!=null){
            timer.cancel();
            timer=null;
        }

        if (timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }
    }

    @Override
    protected boolean onScrollToMenu() {
        // Dismisses the popup if it is showing and always returns true.
        if (pop!=null){
            if (pop.isShowing()) {
                pop.dismiss();
            }
        }
        return true;
    }

    private void startAnimation() {
        AnimationSet set=new AnimationSet(true);

        Random random=new Random();
        // Gives 0 or 1 with equal odds, choosing reward_1 or reward_2 below.
        int rndMode=random.nextInt(2);

        ImageView imageButton=new ImageView(context);

        // Size jitter: vNum lies in [0, adjustWidth/2) and is added on even ticks and subtracted
        // on odd ones. With adjustWidth 90 and vNum 20 the image is 110 px square on an even tick
        // and 70 px on an odd one. actAdj must be positive, so a screen under 24 px wide makes
        // nextInt throw.
        int actAdj=adjustWidth/2;
        int vNum=random.nextInt(actAdj);
        int vScope=(adjustWidth+(count%2==0?1:-1)*(vNum));
        vScope=Math.abs(vScope);//调准窗口图像大小范围

        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(vScope,vScope);
        // The negative top margin starts the view above the top edge before translation.
        params.topMargin=-200;
        params.leftMargin=0;

        imageButton.setLayoutParams(params);

        // Draws x from [0, screenWidth+vScope), so the image can start up to half its width past
        // either screen edge. With vScope 110 (half 55), a draw of 30 becomes −30, 55 becomes 0
        // and 500 becomes 445.
        int tmpRng=random.nextInt(screenWidth+vScope);
        if (tmpRng<vScope/2){
            tmpRng=-tmpRng;
        }else{
            if (tmpRng==(vScope/2)){
                tmpRng=0;
            }else{
                tmpRng=tmpRng-vScope/2;
            }
        }

        // Starts half an image above the root's top.
        int tmpTop = -vScope/2;

        if (rndMode%2==0){
            imageButton.setImageResource(R.drawable.reward_1);
        }else{
            imageButton.setImageResource(R.drawable.reward_2);
        }

        ((FrameLayout)rootView).addView(imageButton);

        // X stays fixed at tmpRng. Y runs from −vScope/2 to the visible root height plus half an
        // image, so the image ends below the bottom; e.g. 1920 + 55 − 150 = 1825.
        TranslateAnimation translateAnimation=new TranslateAnimation(Animation.ABSOLUTE, tmpRng,
                Animation.ABSOLUTE, tmpRng, Animation.ABSOLUTE, tmpTop,
                Animation.ABSOLUTE, (screenHight+vScope/2-tab.getHeight()));
        // 540 degrees is one and a half turns about the image centre, counter-clockwise on even
        // ticks and clockwise on odd ones.
        Animation anim=new RotateAnimation(0.0f,(count%2==0?-540.0f:540.0f),
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        set.addAnimation(anim);
        set.addAnimation(translateAnimation);
        // Rotation and fall share the same 4000 ms. fillAfter holds the image at its end position
        // until the fade starts.
        set.setDuration(4000);
        set.setFillAfter(true);
        set.setRepeatMode(0);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A 100 ms fade to transparent, after which the view is removed from the root so
                // finished images do not pile up.
                AlphaAnimation alpha=new AlphaAnimation(1,0);
                alpha.setDuration(100);
                alpha.setFillAfter(true);

                alpha.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ((FrameLayout)rootView).removeView(imageButton);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                imageButton.startAnimation(alpha);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imageButton.startAnimation(set);

    }
}
