/*
 * Fans a set of option views out from a main button along an arc and pulls them back, using view
 * animations only. init stores the arc geometry, adds each option to this layout hidden at the
 * circle centre, and builds one open and one close AnimationSet per option, kept in out and in at
 * the option's index. A click on the main button picks showOptions or closeOptions from isHide,
 * while isAnimationShowing blocks further clicks until an option's animation listener clears it.
 * Opening chains two stages: a spin and slide to the arc point, then a slide back to two thirds of
 * that offset, which is where closing starts.
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CircularFloatingActionMenu extends FrameLayout{

	// 圆心x坐标
	private int originX;
	// 圆心y坐标
	private int originY;
	// 扇形半径
	private int radius = 200;
	// 扇形开始角度
	private double startDegree;
	// 扇形结束角度
	private double endDegree;
	// 动画持续时间
	private long animationTime = 1200;
	// 主按钮
	private View main;
	// 依次出现的按钮
	private List<View> optionList;

	// 用于弹出动画
	private List<AnimationSet> out;
	// 用于复原动画
	private List<AnimationSet> in;

	// 记录是否正在播放动画
	private boolean isAnimationShowing=false;
	// 记录按钮是否隐藏（没有弹出）
	private boolean isHide = true;

	public CircularFloatingActionMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		out=new ArrayList<AnimationSet>();
		in=new ArrayList<AnimationSet>();
	}

	// 初始化方法
	public void init(int originX, int originY,int radius,double startDegree,double endDegree,long animationTime,View main,List<View> optionList){
		this.originX=originX;
		this.originY=originY;
		this.radius=radius;
		this.animationTime=animationTime;
		this.main=main;
		this.optionList=optionList;
		this.startDegree=startDegree;
		this.endDegree=endDegree;
		// With a null or empty list nothing is added and the main button gets no listener, so
		// showOptions and closeOptions must not be called afterwards.
		if(optionList==null || optionList.isEmpty()){
			return ;
		}
		initAnimation();
		main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks while an animation runs are dropped; the flag is cleared again by the
				// outAfterSet or inSet listeners.
				if(!isAnimationShowing){
					isAnimationShowing = true;
					if(isHide){//显示状态
						showOptions();
					}else{//复原状态
						closeOptions();
					}
				}
			}
		});
	}

	// 初始化每个属性的动画集合
	private void initAnimation() {
		// 计算扇形角度
		double degree=endDegree-startDegree;
		// 获取进出动作个数
		final int size=optionList.size();
		// Each pass appends exactly one entry to out and one to in, keeping index i aligned with
		// optionList for showOptions and closeOptions.
		for (int i = 0; i < size; i++) {
			// 获取索引位置为i的动作
			final View v=optionList.get(i);
			// 将按钮添加到母布局中
			addView(v);
			// 将按钮隐藏
			v.setVisibility(INVISIBLE);
			// 让按钮先移到圆心位置
			centerMoveTo(v, originX, originY);
			// 按钮总共运动的水平距离
			int arcX=0;
			// 按钮总共运动的垂直距离
			int arcY=0;
			// 第一个按钮移到圆周最右侧，最后一个按钮移到圆周最左侧，中间按钮按角度均分
			if(i==0){//第一个按钮
				// The two end buttons ignore the angles and sit level with the centre at plus or
				// minus radius; with a single option only this branch runs, so size-1 is never
				// used as a divisor.
				arcX=radius;
			}else if(i==size-1){//最后一个按钮
				arcX=-radius;
			}else{//中间按钮
				// Middle buttons split the span evenly from angle zero: size 5, span 180, i=2
				// gives 90 degrees, arcX=(int)(200*cos 90)=0 and arcY=-200; the minus sign sends
				// positive sines upward because screen y grows downward.
				double oneDegree=i*degree/(size-1);
				arcX=(int)(radius*Math.cos(Math.toRadians(oneDegree)));
				arcY=-(int)(radius*Math.sin(Math.toRadians(oneDegree)));
			}
			// 主按钮左边距
			int viewL=main.getLeft();
			// 按钮最终停留位置的水平偏移
			int arcL=arcX*2/3;
			// 主按钮顶边距
			int viewT=main.getTop();
			// 按钮最终停留位置的垂直偏移
			int arcT=arcY*2/3;
			// 主按钮右边距
			int viewR=main.getRight();
			// 主按钮底边距
			int viewB=main.getBottom();
			
			// 按钮出现平移方向，旋转方向
			float fromX=0,toX=arcX,fromY=0,toY=arcY;
			// isHide starts true, so on a first init both spins use -720, two counter-clockwise
			// turns.
			int direction=-720;
			if(!isHide){
				direction=720;
			}
			// 按钮出现平移动画
			TranslateAnimation out=new TranslateAnimation(fromX, toX, fromY, toY);
			out.setFillAfter(false);
			out.setDuration(animationTime);
			AnimationSet outSet=new AnimationSet(true);
			outSet.addAnimation(out);
			// 按钮旋转动画
			RotateAnimation outRotate=new RotateAnimation(0, direction, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			outRotate.setFillAfter(true);
			outRotate.setDuration(animationTime);
			// 按钮淡入动画
			AlphaAnimation fadeIn=new AlphaAnimation(0.0f, 1.0f);
			// With the default 1200 ms this fade-in lasts 60 ms.
			fadeIn.setDuration(animationTime/20);
			// 按钮出现动画集合（3种动画的集合）
			outSet.addAnimation(outRotate);
			outSet.addAnimation(fadeIn);
			this.out.add(outSet);

			// 按钮完全展开后回缩到最终位置的平移动画
			final AnimationSet outAfterSet=new AnimationSet(true);
			// Starts where the first stage ended and, with fill-after, leaves the option drawn at
			// the two-thirds point, the same offset inTrans starts from.
			TranslateAnimation outAfter=new TranslateAnimation(toX, arcL, toY, arcT);
			outAfter.setFillAfter(true);
			outAfter.setDuration(animationTime);
			outAfterSet.addAnimation(outAfter);
			
			// 按钮出现动画结束后要执行的动画
			outSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					Log.w("out", "AnimationStart");
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					Log.w("out", "AnimationEnd");
					// Starting it from this callback makes the second slide begin only after the
					// first stage ends.
					v.startAnimation(outAfterSet);
				}
			});
			// 按钮运动到最终位置后设置状态
			outAfterSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					Log.w("outAfterSet", "AnimationStart");
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					Log.w("outAfterSet", "AnimationEnd");
					if(v==null){
						return;
					}
					
					// Every option's listener runs this, so the flags flip as soon as the first
					// option finishes and later ones set the same values.
					isAnimationShowing=false;
					isHide=false;
				}
			});
			
			// 按钮复原到主按钮位置的动画
			TranslateAnimation inTrans=new TranslateAnimation(arcL, 0, arcT, 0);
			inTrans.setFillAfter(true);
			inTrans.setDuration(animationTime);
			// 按钮复原旋转动画
			RotateAnimation inRotate=new RotateAnimation(0, direction, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			inRotate.setFillAfter(true);
			inRotate.setDuration(animationTime);
			// 按钮复原按钮集合
			AnimationSet inSet=new AnimationSet(true);
			inSet.addAnimation(inTrans);
			inSet.addAnimation(inRotate);
			
			this.in.add(inSet);
			
			// 按钮复原后的淡出动画
			inSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					Log.w("inSet", "AnimationStart");
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					Log.w("inSet", "AnimationEnd");
					isAnimationShowing=false;
					AlphaAnimation fadeOut=new AlphaAnimation(1, 0);
					fadeOut.setDuration(animationTime*2);
					v.startAnimation(fadeOut);
					// Restores the hidden starting state so the next showOptions slides out from
					// the centre again.
					centerMoveTo(v, originX, originY);
					v.setVisibility(INVISIBLE);
					v.clearAnimation();
					isHide=true;
				}
			});
		}
	}

	// 将view的中心移至(x,y)的位置上
	private void centerMoveTo(View v,int x,int y) {
		LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
		// Margins place the top-left corner; sizes come from the current layout, so a view not yet
		// laid out (width and height 0) gets its corner, not its centre, at (x, y).
		params.leftMargin=x-v.getWidth()/2;
		params.topMargin=y-v.getHeight()/2;
		v.setLayoutParams(params);
	}

	
	public void showOptions() {
		for (int i = 0; i < optionList.size(); i++) {
			View v=optionList.get(i);
			AnimationSet outSet=out.get(i);
			v.startAnimation(outSet);
		}
	}

	public void closeOptions() {
		for (int i = 0; i < optionList.size(); i++) {
			View v=optionList.get(i);
			AnimationSet outSet=in.get(i);
			v.startAnimation(outSet);
		}
	}


}
