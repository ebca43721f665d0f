/*
 * Renders one chat message inside a FrameLayout. setText turns each entry map into an image, text
 * or voice child view keyed by its position, and replaces that child only when the entry asks for
 * an update. Images load through the BitmapUtils stored as the view's tag, and a click opens
 * ImageShowerActivity with coordinates for a zoom animation; text may get a clickable location
 * link; voice entries play a local file, or first download it into the record directory on a
 * worker thread. After each child is added, sendMesage uploads messages in send state 1 as
 * multipart data, shows a percentage overlay, and on success or failure updates the state and
 * writes the message to the database. setText keeps the current entry's position, message and
 * sender serial number in fields that the overlay, failure and save helpers read later, so setTag
 * must supply the BitmapUtils before the first setText call.
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.BaseActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.ImageShowerActivity;
import cc.velleza.zhongxing.oldmanwatch.config.GpsService;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.MG_UserMsgM;
import cc.velleza.zhongxing.oldmanwatch.utils.DBManager;
import cc.velleza.zhongxing.oldmanwatch.utils.DataBaseHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.HttpCallback;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.ProgressRequestBody;
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils;

import com.google.gson.JsonObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class ConstomTextView extends FrameLayout {

	public ProgressWheel getProgressWheel() {
		return progressWheel;
	}

	public void setProgressWheel(ProgressWheel progressWheel) {
		this.progressWheel = progressWheel;
	}

	private float textSize;
	private int textColor;
	private int imagewidth,imageheight;
	private BitmapUtils bitmapUtils;
	private FrameLayout.LayoutParams params;
	/**
	 * Static, so the first two-argument constructor fixes these for every instance: 60% of screen
	 * width and 40% of screen height, e.g. 648 and 768 on a 1080x1920 screen.
	 */
	private static int maxWidth,maxHeight;
	private Map<String,RoundedImageView> imageCache=new HashMap<String,RoundedImageView>();
	/**
	 * Maps a position key to the child view added for it; setText uses it to skip or replace a
	 * child, and setLayout and initAnimationConfig look the icon up here.
	 */
	private Map<String,View> viewStore=new HashMap<String,View>();
	/**
	 * Warning icon supplied by the caller's entry map; loadFial makes it visible.
	 */
	private ImageView popmessage_listview_item_warn;
	private View rootView;
	private float startX,startY,endX,endY;
	private float[] scales;
	private MediaPlayer mPlayer;
	/**
	 * True when the current voice entry's file is already on local storage, so its button may play
	 * at once.
	 */
	private boolean canPlay=false;
	private String voiceUrl,position,voicePath,fromSerialnumber;
	private TypedArray mTypedArray,mTypedArray1;

	private Context mContext;
	/**
	 * The voice animation currently bound to playback; the prepared and completion listeners start
	 * or stop whichever drawable it refers to when they fire.
	 */
	private AnimationDrawable mAnimationDrawable;
	private RoundedImageView mCloneRoundedImageView;

	private int[] location=new int[2];
	private DisplayMetrics metrics=new DisplayMetrics();
	private ProgressWheel progressWheel;
	private MG_UserMsgM message;

	NetHelper mNetHelper=NetHelper.getInstance();
	
	/**
	 * Once the player is prepared, the voice icon animation loops for as long as playback lasts.
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener=new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer player) {
			if(mAnimationDrawable!=null){
				mAnimationDrawable.setOneShot(false);
				mAnimationDrawable.start();
			}
		}
	};
	/**
	 * When playback ends, the animation is switched back to one-shot and stopped.
	 */
	private MediaPlayer.OnCompletionListener mOnCompletionListener=new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer player) {
			if(mAnimationDrawable!=null){
				mAnimationDrawable.setOneShot(true);
				mAnimationDrawable.stop();
			}
		}
	};
	
	/**
	 * Percentage or failure overlay stacked on top of the icon; null when no overlay is attached.
	 */
	private TextView progress;

	public ConstomTextView(Context context) {
		super(context);
	}
	public ConstomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		// The cast throws ClassCastException unless the view is inflated with a BaseActivity as
		// its context.
		BaseActivity activity = (BaseActivity)context;
		//加入最大值的宽度/高度
		if(maxWidth==0 || maxHeight==0){
		// Only computed while a static value is still 0, so later instances reuse the first screen
		// size.
		maxWidth =(int)(activity.getScreenPxWidth()*0.6);
		maxHeight=(int)(activity.getScreenPxHeight()*0.4);
		}

		mTypedArray=context.obtainStyledAttributes(attrs, R.styleable.constomTextView);
		mTypedArray1=context.obtainStyledAttributes(attrs, R.styleable.Common);
		// 按属性索引读取：Common 中 1 为字号，0 为颜色；constomTextView 中 1 为宽，0 为高
		textSize=mTypedArray1.getDimensionPixelSize(1, 60);
		textColor=mTypedArray1.getColor(0, Color.BLUE);
		// Both image sizes default to 100dp when the layout does not set them.
		imagewidth=mTypedArray.getDimensionPixelOffset(1, ScreenUtils.dip2px(context, 100));
		imageheight=mTypedArray.getDimensionPixelOffset(0, ScreenUtils.dip2px(context, 100));
		// Values are read into fields first, because the arrays must not be used after recycle.
		mTypedArray.recycle();
		mTypedArray1.recycle();
	}
	/**
	 * Adds an overlay starting at 0% only for a message in send state 1, and returns whether it
	 * added one.
	 */
	private boolean initProgress(MG_UserMsgM message) {
		if(message.getSendState()==1){
			progress=new TextView(mContext);
			setLayout(progress);
			progress.setGravity(Gravity.CENTER);
			// textSize holds pixels, while TextView.setTextSize takes sp, hence the conversion.
			progress.setTextSize(ScreenUtils.px2sp(mContext,textSize));
			progress.setTextColor(Color.WHITE);
			progress.setBackgroundResource(R.drawable.progress_roundcorner_shape);
			updateProgress(0);
			addView(progress);
			return true;
		}
		return false;
	}
	/**
	 * 让progress与对应的icon重叠在一起
	 * @param progress
	 */
	private void setLayout(View progress) {
		// Sizes the overlay to the icon stored for the current position so it covers it exactly;
		// if that icon has not been laid out yet, its width and height are 0.
		View icon=viewStore.get(position);
		if(icon!=null){
			int iconWidth=icon.getMeasuredWidth();
			int iconHeight=icon.getMeasuredHeight();
			int self_width=getMeasuredWidth();
			int self_height=getHeight();
			progress.setLayoutParams(new LayoutParams(icon.getWidth(),icon.getHeight()));
		}else{
			// With no icon for this position, the overlay falls back to this view's measured size,
			// and the lookup is logged.
			progress.setLayoutParams(new LayoutParams(getMeasuredWidth(),getMeasuredHeight()));
			Log.w("setLayout()", "position="+position+",view="+icon);
		}
	}

	//更新进度的代码
	private void updateProgress(int curProgress) {
		// Without an overlay this is a no-op; at 100 the overlay is hidden but stays attached
		// until removeProgress detaches it.
		if(progress!=null){
			Log.w("updateProgress()", "curProgress="+curProgress+"%");
			progress.setText(curProgress+"%");
			if(curProgress==100){
				progress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * startX/startY are the icon's window coordinates; endX/endY are the offsets that centre the
	 * scaled icon in rootView. E.g. root 1080x1920, icon 300x300 at (100,500), scale 2:
	 * endX=(1080-600)/2-100=140 and endY=(1920-600)/2-500=160.
	 */
	private void initAnimationConfig(String imagePath){
		RoundedImageView icon=(RoundedImageView) viewStore.get(position);
		icon.getLocationInWindow(location);
		startX=location[0];
		startY=location[1];
		//计算缩放比例
		scales=getScale(rootView.getWidth(),rootView.getHeight(),icon.getWidth(),icon.getHeight(),imagePath);
		endX=(this.rootView.getWidth()-icon.getWidth()*scales[0])/2-startX;
		endY=(this.rootView.getHeight()-icon.getHeight()*scales[1])/2-startY;
	}
	private float[] getScale(float rwidth,float rheight,float width,float height,String imagePath){

		final BitmapFactory.Options options=new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// 只获取位图尺寸信息
		options.inJustDecodeBounds=true;
		// With inJustDecodeBounds set, only outWidth/outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeFile(imagePath,options);
		// The image size is capped at the root size (width minus 40), then divided by the icon
		// size. E.g. an 800x1200 image, 1080x1920 root and 300x300 icon give scaleX≈2.67 and
		// scaleY=4; a 2000-wide image gives (1080-40)/300≈3.47.
		float scaleX=(options.outWidth<rwidth ?options.outWidth:rwidth-40)/width;
		float scaleY=(options.outHeight<rheight ? options.outHeight:rheight)/height;
		// The two ratios are averaged and the same factor is returned for both axes, so the image
		// keeps its aspect ratio; the example above yields about 3.33.
		float scale=(scaleX+scaleY)/2.0f;
		// Never shrinks below icon size; a failed decode leaves non-positive bounds, which also
		// ends up here as 1.
		if(scale<1){
			scale=1.0f;
		}
		return	new float[]{scale,scale};
	}
	/**
	 * 用于显示下载失败的情况
	 */
	private void loadFial(){
		// An existing overlay is reused: its text is cleared and its background swapped. Otherwise
		// a new overlay sized by setLayout is added.
		if(progress!=null){
			progress.setText("");
			progress.setBackgroundResource(R.drawable.load_fail);
		}else{
			progress=new TextView(mContext);
			setLayout(progress);
			progress.setBackgroundResource(R.drawable.load_fail);
			addView(progress);
		}
		if(popmessage_listview_item_warn!=null){
			popmessage_listview_item_warn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 删除正在进行progress
	 */
	private void removeProgress(){
		// progress is reset to null so that a later initProgress or loadFial builds a fresh
		// overlay.
		if(progress!=null){
			removeView(progress);
			progress=null;
		}
	}

	/**
	 * 播放录制过的voice
	 * @param path
	 */
	private void startPlaying(String path) {

		// The previous player is released before a new one is created, so at most one player is
		// held per view.
		if(mPlayer!=null){mPlayer.release();}
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(mOnPreparedListener);
		mPlayer.setOnCompletionListener(mOnCompletionListener);
		try {
			Log.w("startPlaying()", "播放的语音文件:"+path);
			Log.w("startPlaying()", "Meg:"+message.toString());
			mPlayer.setDataSource(path);
			// prepare() is synchronous and reads the whole source before start(); any failure is
			// only logged.
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			Log.e("startPlaying()", e.getMessage());
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlaying() {
		// Public so the owner can stop playback; mPlayer is nulled so startPlaying creates a new
		// one next time.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * 判断第三方地图应用是否安装在该android设备中
	 * 
	 * @param intent
	 * @return true表示已经安装
	 */
	private boolean isIntentAvailable(Intent intent) {
		final PackageManager packageManager = mContext.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				0);
		// True when at least one installed activity can handle the intent; the link click uses
		// this to fall back from a geo URI to the web URL.
		return list.size() != 0;
	}

	/**	
	 * 设置要显示的数据
	 * @param list 类型type[image/text/voice]
	 * */
	public void setText(ArrayList<HashMap<String, Object>> list) {
		// The BitmapUtils is taken from the view tag on first use; the caller must call setTag
		// with one before setText.
		if(bitmapUtils==null)
			bitmapUtils=(BitmapUtils)getTag();
		for(HashMap<String, Object> map:list){
			String type=(String)map.get("type");
			String value=(String)map.get("value");
			popmessage_listview_item_warn=(ImageView) map.get("popmessage_listview_item_warn");
			position=(String) map.get("position");
			// Each entry must carry a non-null needToUpdateData, since unboxing null throws
			// NullPointerException.
			boolean needToUpdateData = (Boolean)map.get("needToUpdateData");
			message=(MG_UserMsgM)map.get("message");
			fromSerialnumber=(String) map.get("fromSerialnumber");
			// A position that already has a view is left as is unless the entry asks for an
			// update.
			if(viewStore.containsKey(position)&&!needToUpdateData){
				continue;
			}
			// The old child for this position is removed before its replacement is added; any type
			// other than image, text or voice adds no view.
			View temp=viewStore.get(position);//是否存在重叠的View
			if(temp!=null){
				removeView(temp);
			}
			if(type.equals("image")){
				final RoundedImageView imageView=new RoundedImageView(mContext);
				params=new LayoutParams(imagewidth,imageheight);
				params.gravity=Gravity.CENTER_HORIZONTAL;
				imageView.setLayoutParams(params);
				addView(imageView);
				imageView.setCornerRadius(20);
				imageView.setBorderWidth(2);
				imageView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher)));
				// A disabled view does not deliver clicks, so the image cannot be opened until its
				// bitmap has loaded.
				imageView.setEnabled(false);

				// Loads value asynchronously; success enables clicks and starts sendMesage for the
				// message, failure shows the failure overlay.
				bitmapUtils.display(imageView, value, new DefaultBitmapLoadCallBack<RoundedImageView>(){
					@Override
					public void onLoadCompleted(RoundedImageView container,
												String uri, Bitmap bitmap,
												BitmapDisplayConfig config, BitmapLoadFrom from) {
						super.onLoadCompleted(container, uri, bitmap, config, from);
						imageView.setEnabled(true);
						sendMesage(message);
					}

					@Override
					public void onLoadFailed(RoundedImageView container,
											 String uri, Drawable drawable) {
						imageView.setEnabled(false);
						loadFial();
					}
				});
				final String imgUrl=value;
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// rootView is fetched lazily on the first click, because
						// initAnimationConfig measures against it.
						if(rootView==null){
							rootView=((BaseActivity)getContext()).getRootView();
						}
						// The full-size view uses the file BitmapUtils cached on disk for this
						// URL, not the rounded thumbnail.
						final File file = bitmapUtils.getBitmapFileFromDiskCache(imgUrl);
						String imagePath=file.getAbsolutePath();
						initAnimationConfig(imagePath);
						Intent mIntent=new Intent(mContext,ImageShowerActivity.class);
						Drawable drawable=imageView.getDrawable();
						Bitmap bitmap=RoundedDrawable.drawableToBitmap(drawable);
						mIntent.putExtra("startX", startX);
						mIntent.putExtra("startY", startY);
						mIntent.putExtra("endX", endX);
						mIntent.putExtra("endY", endY);
						mIntent.putExtra("scaleX",scales[0]);
						mIntent.putExtra("scaleY",scales[1]);
						mIntent.putExtra("imagewidth",imageView.getWidth());
						mIntent.putExtra("imageheight",imageView.getHeight());
						mIntent.putExtra("imgPath", file.getAbsolutePath());
						mContext.startActivity(mIntent);
						((BaseActivity)mContext).overridePendingTransition(R.anim.dialog_show, 0);
					}
				});
				viewStore.put(position, imageView);
			}else if(type.equals("text")){
				TextView textView=new TextView(mContext);
				textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				SpannableStringBuilder webSite=null;
				 // A link is built only when value is non-empty, OffsetLatlng is set, and
				 // Local_desc is an http(s) URL contained in value; the span covers its first
				 // occurrence.
				 if(!TextUtils.isEmpty(value)&&!TextUtils.isEmpty(message.OffsetLatlng)&&!TextUtils.isEmpty(message.Local_desc)&&(message.Local_desc.startsWith("http://")||message.Local_desc.startsWith("https://"))&&value.contains(message.Local_desc)){
					final String locationUrl=message.Local_desc;
						int start=value.indexOf(message.Local_desc);
						final String paramStr = message.OffsetLatlng;
						int end = start+locationUrl.length();
						webSite=new SpannableStringBuilder(value);  
						webSite.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								// The label is the message sender, unless a current device exists
								// and the sender is its serial number, in which case the device
								// name is used.
								final String recver = VellezaConfig.getCurDevice() == null || !message.From.equals(VellezaConfig.getCurDeviceSerialnumber()) ? message.From : VellezaConfig.getCurDevice().DeviceName;
								// Opens a geo URI that queries the coordinates in OffsetLatlng,
								// labelled with the device_location string formatted with recver.
								Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(String.format("geo:0,0?q=%s(%s)", paramStr, String.format(mContext.getString(R.string.device_location), recver))));
								// 没有可处理geo的地图应用时改为打开网页地址
								if(!isIntentAvailable(intent)){
									// Falls back to the web URL when no app handles the geo URI.
									intent=new Intent(Intent.ACTION_VIEW,Uri.parse(locationUrl));
								}
								mContext.startActivity(intent);
							}

						},start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
						
				}
				if(webSite==null){
					textView.setText(Html.fromHtml(value==null?"":value));
					textView.setMovementMethod(null);//某些终端返回的HTML文本若有带有网址时，此处需要主动清除MovementMethod，这样才能防止多次点击网址后，当对文本进行点击操作会发生崩溃
					textView.setAutoLinkMask(0);
				}else{
					textView.setText(webSite);
					textView.setMovementMethod(LinkMovementMethod.getInstance());
					// LinkMovementMethod makes the ClickableSpan respond to taps; mask 1 is
					// Linkify.WEB_URLS.
					textView.setAutoLinkMask(1);
				}
				// Applies the same pixel-to-sp conversion as the overlay.
				textView.setTextSize(ScreenUtils.px2sp(mContext,textSize));
				textView.setTextColor(textColor);
				addView(textView);
				sendMesage(message);
				viewStore.put(position, textView);
			}else if(type.equals("voice")){
				// align chooses the arrow drawable; supported device types get the matching side,
				// all other types the opposite side.
				String align=(String)map.get("align");
				ImageButton button=new ImageButton(mContext);
				LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity=Gravity.CENTER;
				button.setLayoutParams(params);
				Integer deviceType = (Integer)map.get("deviceType");
				if("right".equals(align)){
					button.setBackgroundResource((deviceType!=null&&VellezaConfig.SupportDeviceType.isSupportThisDeviceType(deviceType))?R.drawable.anim_voice_right:R.drawable.anim_voice_left);
				}else if("left".equals(align)){
					button.setBackgroundResource((deviceType!=null&&VellezaConfig.SupportDeviceType.isSupportThisDeviceType(deviceType))?R.drawable.anim_voice_left:R.drawable.anim_voice_right);
				}
				addView(button);
				sendMesage(message);
				// The newest voice button becomes the current animation, and one pass of it runs
				// once the button is attached.
				mAnimationDrawable=(AnimationDrawable)button.getBackground();
				button.post(new Runnable() {
					@Override
					public void run() {
						mAnimationDrawable.setOneShot(true);
						mAnimationDrawable.start();
					}
				});

				// Shared between the download thread and the click listener; AtomicBoolean makes
				// the worker's set visible on the UI thread.
				final AtomicBoolean ready=new AtomicBoolean(false);
				// A value starting with "/" is taken as a local file path and played directly.
				if(value.startsWith("/")){
					canPlay=true;
					voiceUrl=value;
				}else{
					canPlay=false;
					File file=new File(VellezaConfig.RECORED_DIR);
					if(!file.exists()){file.mkdirs();}
					// Otherwise the file name is the text after the first "=" in the URL, so value
					// must contain "="; e.g. "...?f=abc" becomes RECORED_DIR+"abc.amr".
					voiceUrl=VellezaConfig.RECORED_DIR+value.split("=")[1];
					if(!voiceUrl.endsWith(".amr")){voiceUrl=voiceUrl+".amr";}
					// Paths that resolve outside the record directory are only logged; ready stays
					// false, so the button never plays.
					if(!isInsideDir(VellezaConfig.RECORED_DIR,voiceUrl)){
						Log.w("setText()", "voice path outside record dir: "+voiceUrl);
					}else if(!new File(voiceUrl).exists()){
						// The download runs off the UI thread. The button becomes playable only after the
						// file has been fully written.
						final String savePath=voiceUrl;
						new Thread(new Runnable() {
							@Override
							public void run() {
								// downLoad returns null on any failure, in which case the button
								// stays unplayable.
								if(downLoad(value,savePath)!=null){
									ready.set(true);
								}
							}
						}).start();
					}else{
						canPlay=true;
					}
				}
				// Local and already-downloaded files are playable at once.
				if(canPlay){ready.set(true);}
				final String path=voiceUrl;
				// Each button captures its own drawable and path, so a click acts on this entry
				// even after mAnimationDrawable has moved to a later button.
				final AnimationDrawable anim=(AnimationDrawable)button.getBackground();
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicks are ignored until the file is ready.
						if(ready.get()){
							// A running animation means this button is playing, so the click stops
							// playback.
							if(anim.isRunning()){
								stopPlaying();
								anim.stop();
							}else{
								// Otherwise the previously bound animation is stopped and this one
								// is bound before playback, so the prepared listener animates the
								// right button.
								mAnimationDrawable.stop();
								mAnimationDrawable=anim;
								startPlaying(path);
							}
						}
					}
				});
			viewStore.put(position, button);
			}
		}
	}
	/**
	 * 上传待发送的消息并更新其发送状态
	 * 发送状态：1 待发送，2 发送中，3 已发送，-1 发送失败
	 */
	private void sendMesage(final MG_UserMsgM message){
			// Only state 1 triggers an upload; state -1 redraws the failure overlay, and any other
			// state does nothing.
			int sendState=message.getSendState();
			if(sendState==1){
				HashMap<String,RequestBody> params=new HashMap<>();
				File image = new File(message.Url);
				// The file part's key embeds a quoted filename attribute after the part name, and
				// its body reports write progress.
				params.put("filename\"; filename=\"voice.amr", new ProgressRequestBody(
						RequestBody.create(MediaType.parse("application/octet-stream"),image),
						new ProgressRequestBody.UploadProgressListener(){
							@Override
							public void onProgress(long currentwritesize,long totalcontentsize)
							{
								try{
									// Percent is written*100/total, e.g. 30000 of 120000 bytes
									// gives 25; a zero total throws ArithmeticException, which is
									// caught and printed.
									final int p=(int)((currentwritesize*100)/totalcontentsize);
									post(new Runnable(){
										@Override
										public void run() {
											// The value is posted to the view's queue, and only
											// values from 0 to 100 reach the overlay.
											if(p>=0&&p<=100){
												updateProgress(p);
											}
										}
									});
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}));
				final MediaType textMediaType=MediaType.parse("text/plan;charset=UTF-8");
				//---------------------------文本参数：start-------------
				params.put("Context\";", RequestBody.create(textMediaType,message.getContext()==null?"":message.getContext()));
				params.put("IsTODevice\";",RequestBody.create(textMediaType,message.getIsTODevice()==null?"":message.getIsTODevice()));
				params.put("MsgType\";", RequestBody.create(textMediaType,String.valueOf(message.getMsgType())));
				params.put("To\";",RequestBody.create(textMediaType, message.getTo()==null?"":message.getTo()));
				params.put("ImageIndex\";",RequestBody.create(textMediaType, ""));
				params.put("Desc\";",RequestBody.create(textMediaType, message.getDesc()==null?"":message.getDesc()));
				//---------------------------文本参数：end-------------
				mNetHelper.uploadFile("PushMessage.ashx", false, GpsService.class, params, new HttpCallback<JsonObject>() {

					@Override
					public void onResponse(Call<JsonObject> call,Response<JsonObject> response ) {
						JsonObject resultJson = response.body();
						try {
							// A null body or a missing field throws here and is routed to
							// onFailure with the same call.
							int resultCode = (Integer) resultJson.getAsJsonPrimitive("httpCode").getAsInt();
							String state = resultJson.getAsJsonPrimitive("State").getAsString();

							// Success needs both httpCode 200 and State "ok"; any other reply
							// leaves the message in state 2 with its overlay shown.
							if (resultCode == 200 && "ok".equals(state)) {
								message.setSendState(3);
								removeProgress();
								saveMessage();

								Log.w("sendMesage()", "消息发送成功!");
							}
						} catch (Exception e) {
							this.onFailure(call,e);
						}
					}


					// Shared by success and failure: stores the message with To set to the sender
					// serial number and a fresh random id.
					private void saveMessage() {
						DBManager mManager = new DBManager(mContext, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 1);
						message.setTo(fromSerialnumber);
						message.set_id(UUID.randomUUID().toString());
						mManager.add(message);
					}

					@Override
					public void onFailure(Call call, Throwable t) {
						if(t!=null){
							Log.e("sendMesage()", t.toString());
						}
						Log.w("sendMesage()", "消息发送失败!");
						// The message is marked failed; loadFial is posted so the overlay change
						// runs on the view's queue.
						message.setSendState(-1);
						post(new Runnable() {

							@Override
							public void run() {
								loadFial();
							}
						});
						saveMessage();
					}
				});
				
				// The overlay and state 2 are set right after the upload is started, so later
				// calls with this message see state 2 and do not upload it again.
				initProgress(message);
				message.setSendState(2);
			}else if(sendState==-1){
				loadFial();
			}
	}

	public void reLoadImage(String imageUrl,String imagePath) {
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the prefix test; an I/O error counts
	 * as outside.
	 */
	private static boolean isInsideDir(String dir,String path){
		try{
			String base=new File(dir).getCanonicalPath();
			String target=new File(path).getCanonicalPath();
			// A trailing separator is required so that a dir "/rec" does not match "/records/x".
			return target.startsWith(base.endsWith(File.separator)?base:base+File.separator);
		}catch(IOException e){
			return false;
		}
	}
	
	// 自定义异步任务工作者线程与主线程（UI线程）之间进行交互的消息(Message)，耗时操作在工作者线程后台执行。
	private class SendMessageThread extends Thread{
		private SendMessageTask mSendMessageTask=new SendMessageTask();
		private Activity ctx;
		private Handler mHandler;
		public SendMessageThread(Activity ctx) {
			this.ctx = ctx;
			mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case SendMessageTask.ON_SENDING:
							int curProgress = (Integer) msg.obj;
							mSendMessageTask.onProgressUpdate(curProgress);
							break;
						case SendMessageTask.HAS_SENDED:
							mSendMessageTask.onPostExecute((Boolean) msg.obj);
							break;
					}
				}
			};
			mSendMessageTask.onPreExecute();
		}
		@Override
		public void run() {
			Looper.prepare();
			mSendMessageTask.doInBackground(mHandler);
			Looper.loop();
		}
	}

	// 自定义异步任务类
	private class SendMessageTask{
		public final static int ON_SENDING = 2721;
		public final static int HAS_SENDED = 2722;

		protected void doInBackground(Handler mHandler) {
			if(Thread.currentThread().isInterrupted()){return;}
			Message message = mHandler.obtainMessage();
			message.obj=false;
			message.what=HAS_SENDED;
			mHandler.sendMessage(message);
		}

		protected void onPreExecute(){
			initProgress(message);
			message.setSendState(2);
		}

		protected void onPostExecute(Boolean flag){
			Log.w("SendMessageTask", flag!=null&&flag?"消息发送成功!":"消息发送失败!");
			if(flag!=null&&flag){
				message.setSendState(3);
				removeProgress();
			}else{
				message.setSendState(-1);
				loadFial();
			}
			DBManager mManager = new DBManager(mContext, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 1);
			message.setTo(fromSerialnumber);
			message.set_id(UUID.randomUUID().toString());
			mManager.add(message);
		}
		protected void onProgressUpdate(Integer curProgress) {
			if(curProgress>=0&&curProgress<=100){
				updateProgress(curProgress);
			}
		}
	}
	/**
	 * 语音下载到本地
	 * @param path
	 * @param savePath
	 */
	public File downLoad(String path,String savePath){
		// Returns the written file, or null on a non-200 reply or any exception; it blocks, so
		// setText calls it from a worker thread.
		File f=null;
		try {
			URL url=new URL(path);
			HttpURLConnection openConnection=(HttpURLConnection) url.openConnection();

			openConnection.setRequestMethod("GET");
			// Only the connect timeout is set, so a stalled read is not limited here.
			openConnection.setConnectTimeout(5000);
			int code=openConnection.getResponseCode();
			// For any status other than 200 no file is created and null is returned.
			if(code==200){
				InputStream is=openConnection.getInputStream();
				int len=is.available();
				f= new File(savePath);
				FileOutputStream fos=new FileOutputStream(f);
				// The buffer is sized from available() plus 1024 bytes; read fills at most that
				// much per loop.
				byte[] buffer =new byte[len+1024];
				int temp=0;
				while((temp=is.read(buffer))!=-1){
					fos.write(buffer, 0, temp);
					// Pauses 20 ms after each chunk.
					Thread.sleep(20);
				}
				fos.flush();
				fos.close();
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A partially written file is deleted, so a later setText finds no file and downloads
			// again.
			if(f!=null){f.delete();}
			f=null;
		}
		return f;
	}
}
