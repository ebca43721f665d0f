/*
 * Dispatches API calls of ApiAction objects through Retrofit callbacks, on worker threads, or on
 * the calling thread, and hands results as ReturnValue objects to the action's response method. A
 * static table built once per class load maps ApiAction method names to reflective Method objects;
 * when the api string from Api.getApi matches an entry, that method runs on the shared default
 * action instead of the caller's request. Worker threads are StoppableThreads kept in one static
 * list shared by every executor, named so that stopThread can find them by context class and api.
 * Worker results return through the Handler to the thread that created the executor.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.GpsService;
import cc.velleza.zhongxing.oldmanwatch.config.RobotService;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 接口调度执行,该执行器负责调度runTask和服务线程
 * 
 */
public class ApiExecutor {

	/**
	 * Shared ApiAction instance on which every cached reflective method is invoked.
	 */
	private final static ApiAction defaultAction = ApiAction.defaultAction;
	/**
	 * Filled only in the static block and only read afterwards; keys are method names, matched
	 * against api strings.
	 */
	private static final Map<String, Method> store = new HashMap<String, Method>();
	private Context context;
	private Handler mHandler;

	/**
	 * Static, so threads started by any executor instance can be found and stopped by any other.
	 */
	private static final List<StoppableThread> threadPool = new ArrayList<StoppableThread>();

	/**
	 * Forwards Api.getPopMessage to the default action's onDestroy; it does not stop threads,
	 * which the stopThread methods do.
	 */
	public void onDestroy() {
		defaultAction.onDestroy(Api.getPopMessage);
	}

	/**
	 * 获取执行器
	 * 
	 * @param context
	 * @return
	 */
	public static ApiExecutor newInstance(Context context) {
		
		return new ApiExecutor(context);
	}

	public Handler getHandler() {
		return mHandler;
	}

	private ApiExecutor(Context context) {
		this.context = context;
		// Each message carries a ReturnValue whose acton was set by executeOnNewThread; response
		// runs on the Looper thread that constructed the executor.
		this.mHandler = new Handler() {
			public void handleMessage(Message msg) {


				ReturnValue value = (ReturnValue) msg.obj;
				value.acton.response(value);
			}
		};
	}

	static {
		// 读取所有的接口,并创建method缓存
		Method[] mthds = ApiAction.class.getDeclaredMethods();
		Class<?>[] argTypes;
		for (Method m : mthds) {
			argTypes = m.getParameterTypes();

			// Only methods with exactly two parameters, Context then Map, are cached;
			// setAccessible lets non-public ones be invoked.
			if (argTypes.length == 2 && argTypes[0] == Context.class && argTypes[1] == Map.class) {
				m.setAccessible(true);
				store.put(m.getName(), m);
			}
		}
	}


	/**
	 * Returns the Call made by action.request; the callback parses the "d" member of the JSON body
	 * according to resultType and ResultIsArray, which the anonymous HttpCallback inherits.
	 */
	public Call executeWithRetrofit(int apiKey,ApiAction action) {
		HttpCallback callback = new HttpCallback<com.google.gson.JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				try{
					//   接收获取到的json数据根据不同api返回的结果分别到ApiAction中进行相应的解析
					JsonObject json = response.body();//接收服务器的返回的json数据

					ReturnValue value = new ReturnValue();
					String api = Api.getApi(apiKey);
					value.api = api;//字符串api
					Log.w("executeWithRetrofit", "call api:" + value.api + ",result:" + json);

					/**
					 * 拿到Actiity先判断是否正在被销毁
					 */
					if(action.mContext != null) {
						Context ctx = (Context) action.mContext.get();
						if(Activity.class.isInstance(ctx) && ((Activity)ctx).isFinishing()) {
							Log.w("executeWithRetrofit", "当前Activity:"+context.getClass().getName()+"正在销毁,不再响应网络请求!!!");
							action.mContext = null;
							return;
						}
					}
					if(resultType != null)
					{
						// Dates are read through NetHelper.parseDate as a millisecond count; any
						// parse failure yields a null Date rather than an error.
						Gson gson = new GsonBuilder()
								.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
									@Override
									public Date deserialize(final JsonElement json,
															final Type typeOfT,
															final JsonDeserializationContext context)
											throws JsonParseException {
										if (!(json instanceof JsonPrimitive)) {
											throw new JsonParseException(
													"The date should be a string value");
										}
										try {

											String temp = NetHelper.parseDate(json.getAsString());
											long neTime = Long.parseLong(temp);
											Date date = new Date(neTime);
											return date;
										} catch (Exception e) {
											e.printStackTrace();
											return null;
										}
									}
								})
								.create();
						//ResultIsArray代表返回的结果是不是数组
						if(ResultIsArray)
						{
							Type listType = new TypeToken<ArrayList<com.google.gson.JsonObject>>() {}.getType();
							// When "d" is absent or an empty array, response is still called, but
							// value.result stays null and isSuccess is not set here.
							if(json.has("d")) {
								ArrayList<JsonObject> gsonObjs = gson.fromJson(json.getAsJsonArray("d"),listType);


								ArrayList rresults = new ArrayList();//rresults用于存放解析出来的数据
								if(gsonObjs != null && gsonObjs.size() > 0) {
									// Device_Bind items are built from org.json objects through
									// their constructor; every other type goes through Gson.
									if(resultType == Device_Bind.class)
									{
										for(JsonObject gsonOj :gsonObjs)
										{
											String json1 = gsonOj.toString();
											JSONObject jsonOs = new JSONObject(json1);
											rresults.add(new Device_Bind(jsonOs));
										}
										value.result = rresults;
										value.isSuccess = action.isSuccessed(rresults);
									}
									else
									{
										for(JsonObject gsonOj :gsonObjs)
										{
											rresults.add(gson.fromJson(gsonOj, resultType));
										}

										value.result = rresults;
										value.isSuccess = action.isSuccessed(rresults);
									}

								}

							}
							action.response(value);
						}
						//返回的结果为非数组的
						else {
							// Example: with resultType String and body {"d":"ok"}, result is "ok";
							// with a missing or JSON-null "d", result stays null and isSuccessed
							// receives null.
							JsonElement ele = json.get("d");//取出"d"的内容, 再按resultType解析
							Object rresults = null;
							if(ele != null && !ele.isJsonNull()) {
								if(resultType == String.class) {
									rresults = ele.getAsJsonPrimitive().getAsString();
								}
								else if(resultType == JSONArray.class) {
									rresults = new JSONArray(ele.getAsJsonArray().toString());
								}
								else if(resultType == JSONObject.class) {
									rresults = new JSONObject(ele.getAsJsonObject().toString());
								}
								else {
									if(!JSONHelper.isSingle(resultType))
									{
										rresults = gson.fromJson(ele.getAsJsonObject(),resultType);
									}
									else
									{
										// Taken when JSONHelper.isSingle accepts the type; the
										// primitive is read by its JSON kind, so {"d":3} yields a
										// Number whatever resultType names.
										JsonPrimitive xx = ele.getAsJsonPrimitive();//"d"为布尔值、数字或字符串
										if(xx != null)
										{
											if(xx.isBoolean())
											{
												rresults = xx.getAsBoolean();
											}
											else if(xx.isNumber())
											{
												rresults = xx.getAsNumber();
											}
											else {
												rresults = xx.getAsString();
											}
										}
									}
								}
							}
							value.result = rresults;
							value.isSuccess = action.isSuccessed(rresults);
							action.response(value);
						}
					}
					else
					{
						onFailure(call,new RuntimeException("HttpCallback.resultType不能为null"));
					}
				}catch(Exception e) {
					// Any exception during parsing, including one thrown by response itself, is
					// routed to onFailure, so onError can follow a response that already ran.
					e.printStackTrace();
					onFailure(call, e);
				}
				finally{
					// Runs on every exit, including the early return for a finishing Activity, so
					// the Activity reference is released after each reply.
					action.mContext = null;//释放Activity引用
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				if(t != null) {
					Log.e("executeWithRetrofit", t.toString());
				}
				action.onError(t);

			}


		};
		// RobotService is used when Api.isPlatformService(apiKey, 1) is true, GpsService
		// otherwise.
		return action.request(Api.getApi(apiKey),Api.isPlatformService(apiKey, 1)?RobotService.class : GpsService.class,callback);
	}


	/**
	 * 执行一个接口任务
	 * 
	 * @param apiKey
	 *            接口Key
	 * @param apiAction
	 *            回调
	 * @param params
	 *            请求参数
	 */
	public <T> void executeOnNewThread(final int apiKey, ApiAction<T> apiAction, Map<String, Object> params) {

		final String api = Api.getApi(apiKey);
		// 使用多线程同时执行多个api
		StoppableThread spt = new StoppableThread(context.getClass().getSimpleName() + "[" + api + "]@" + System.currentTimeMillis()) {
			@Override
			protected void taskBody() throws InterruptedException {
				Log.e("Activity", "taskBody" + this.toString());
				try {
					Object obj = invoke(apiKey, apiAction, params, api);

					ReturnValue value = new ReturnValue();
					value.api = api;
					value.result = obj;
					value.acton = apiAction;
					// Success is decided on the worker thread, but response runs later on the
					// Handler's thread; exceptions from invoke call onError directly on the worker
					// thread instead.
					value.isSuccess = apiAction.isSuccessed((T) obj);
					Message msg = mHandler.obtainMessage();
					msg.obj = value;

					mHandler.sendMessage(msg);
				} catch (Exception e) {
					apiAction.onError(e);
				}
			}
		};

		spt.setRunOnlyOnce(true);// 线程只运行一次
		// Entries leave this list only through the stopThread methods.
		threadPool.add(spt);
		spt.start();
	}

	/**************************************** 内部方法区 ************************************************/

	/**
	 * 反射调用
	 * 
	 * @param apiKey
	 * @param apiAction
	 * @param params
	 * @param api
	 * @throws InterruptedException
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T invoke(int apiKey, ApiAction<T> apiAction, Map<String, Object> params, String api) throws InterruptedException {
		Object obj = null;
		// A cached method takes precedence and receives context and params, bypassing apiAction;
		// reflection failures are printed and yield null.
		if (!store.containsKey(api)) {// 不包含该方法时，直接请求
			obj = apiAction.request(apiKey);
		} else {// 包含该方法时，反射解析
			// 通过反射再调用,预处理Api
			Method m = (Method) store.get(Api.getApi(apiKey));
			try {
				obj = (T) m.invoke(defaultAction, context, params);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

		return (T) obj;
	}

	/**
	 * 执行主线程请求
	 * 
	 * @param apiKey
	 *            接口
	 * @param acton
	 *            执行接口
	 * @param params
	 *            参数
	 */
	public <T> T excuteOnCurrentThread(final int apiKey, ApiAction<T> acton, Map<String, Object> params) {
		String api = Api.getApi(apiKey);
		// Precedence is the reverse of invoke: a non-null action always uses its own request and
		// params are ignored; reflection is tried only when acton is null, and null is returned if
		// neither applies or reflection fails.
		if (acton != null) {
			return acton.request(apiKey);
		} else if (store.containsKey(api)) {
			// 通过反射再调用
			try {
				Method m = (Method) store.get(api);
				T o = (T) m.invoke(defaultAction, context, params);
				return o;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 开启服务任务 服务任务的线程和普通任务完全分开处理，保证服务任务无论如何都能处理
	 * 
	 * @param apiKey
	 * @param acton
	 * @param parms
	 */
	public <T> void enableServiceTask(final int apiKey, final ApiAction<T> acton, final Map<String, Object> parms, boolean enableTread) {
		final String api = Api.getApi(apiKey);

		// The result of invoke is discarded in both modes; with enableTread false the call blocks
		// the current thread, and unlike executeOnNewThread, setRunOnlyOnce is not called.
		if (enableTread) {
			StoppableThread spt = new StoppableThread(context.getClass().getSimpleName() + "[" + api + "]@" + System.currentTimeMillis()) {
				@Override
				protected void taskBody() throws InterruptedException {
					invoke(apiKey, acton, parms, api);
				}
			};
			threadPool.add(spt);
			spt.start();// 启动线程
		} else {
			try {
				invoke(apiKey, acton, parms, api);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}

	}

	/**
	 * 根据apiKey来停止对应的线程
	 * 
	 * @param apiKey
	 */
	public void stopThread(int apiKey) {
		StoppableThread spt;
		// The prefix uses the api string from Api.getApi, as the thread names do.
		String flag = context.getClass().getSimpleName() + "[" + Api.getApi(apiKey) + "]@";
		for (int i = 0; i < threadPool.size(); i++) {
			spt = threadPool.get(i);
			if (spt != null) {
				if (spt.isAlive() && spt.getName().startsWith(flag)) {// 停止指定的线程
					// Stopping goes through StoppableThread.stopThreadByName using the thread's
					// full name.
					StoppableThread.stopThreadByName(spt.getName());
				}
				// Matching and finished entries are removed; running threads of other tasks are
				// kept. i-- keeps the index right after removal.
				if (!spt.isAlive() || spt.getName().startsWith(flag)) {
					threadPool.remove(spt);// 把线程移除
					i--;
				}
			}
		}
	}   

	/**
	 * 停止所有线程
	 */
	public void stopThread() {
		StoppableThread spt;
		for (int i = 0; i < threadPool.size(); i++) {
			spt = threadPool.get(i);
			if (spt != null) {
				// Alive threads are terminated and every non-null entry is removed; i-- keeps the
				// scan from skipping the element that shifts into index i.
				if (spt.isAlive()) {// 安全停止所有线程
					spt.terminate();
				}
				threadPool.remove(spt);
				i--;
			}
		}
	}
}
