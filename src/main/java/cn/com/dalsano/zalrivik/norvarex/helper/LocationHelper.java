/*
 * Holds the live session's screen and video sizes, client and user credentials, and the current
 * vertical layout mode. The size getters normalise stored values with min and max, so callers get
 * portrait or landscape dimensions however the raw sizes were set. The constructor subscribes to
 * the default observable under ACTION_LIVE_VERTICAL_SCREEN_STATUS. Each notice updates the
 * vertical mode and posts type 0 to ACTION_LIVE_OS_HANDLER, and onDestory must be called to remove
 * that subscription.
 */
package cn.com.dalsano.zalrivik.norvarex.helper;

import android.os.Bundle;

import cn.com.norvarex.common.observer.ObservableManager;
import cn.com.norvarex.common.observer.NorvarexObservable;
import cn.com.norvarex.common.observer.NorvarexObserver;

public class LocationHelper implements NorvarexObserver {
	public static final String ACTION_LIVE_VERTICAL_SCREEN_STATUS = "ACTION_LIVE_SCREEN_STATUS";

	public static final String MOBILEPLAT_NORMAL = "normal";
	public static final String MOBILEPLAT_PEARVIDEO = "peervideo";
	public static final String MOBILEPLAT_MANGOTV = "mangotv";
	public boolean liveOSWebView = true;

	public String mobilePlat = MOBILEPLAT_NORMAL;

	/**
	 * Vertical layout modes are 0 for full screen and 1 for non-full screen; the default is full
	 * screen.
	 */
	public static final int VERTICAL_FULL_SCREEN = 0;
	public static final int VERTICAL_NONFULL_SCREEN = 1;

	private int mVerticalSizeType = VERTICAL_FULL_SCREEN;
	private int screenWidth;
	private int screenHeight;
	private int LandscapeVideoWidth;
	private int LandscapeVideoHeight;
	private int verticalVideoWidth;
	private int verticalVideoHeight;
	private String client;
	private String secret;
	private String resolution;
	private String video;
	private int verticalSmallVideoWidth;
	private int verticalSmallVideoHeight;
	private String userId;
	private String token;
	private String platformId;
	private String platformUserId;

	public LocationHelper() {
		ObservableManager.getDefaultObserable().addObserver(ACTION_LIVE_VERTICAL_SCREEN_STATUS, this);
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public void setVeriticalType(int type) {
		mVerticalSizeType = type;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public void setVerticalVideoHeight(int videoHeight) {
		this.verticalVideoHeight = videoHeight;
	}

	public void setVerticalSmallVideoHeight(int verticalSmallVideoHeight) {
		this.verticalSmallVideoHeight = verticalSmallVideoHeight;
	}

	public void setVerticalSmallVideoWidth(int verticalSmallVideoWidth) {
		this.verticalSmallVideoWidth = verticalSmallVideoWidth;
	}

	/**
	 * Landscape width is the larger of the two stored landscape sizes, so 720 and 1280, set either
	 * way round, give 1280.
	 */
	private int getLandscapeVideoWidth() {
		return Math.max(LandscapeVideoWidth, LandscapeVideoHeight);
	}

	public void setLandscapeVideoWidth(int videoWidth) {
		this.LandscapeVideoWidth = videoWidth;
	}

	/**
	 * The smaller of the two landscape sizes, for example 720 for the same pair.
	 */
	private int getLandscapeVideoHeight() {
		return Math.min(LandscapeVideoHeight, LandscapeVideoWidth);
	}

	public void setLandscapeVideoHeight(int videoHeight) {
		this.LandscapeVideoHeight = videoHeight;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPlatformId() {
		return platformId;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public String getPlatformUserId() {
		return platformUserId;
	}

	public void setPlatformUserId(String puserId) {
		this.platformUserId = puserId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * In full screen this returns the smaller stored vertical video size. Otherwise it returns the
	 * larger small-video size, so 360 and 640 give width 640 here and height 360 below.
	 */
	public int getVerticalVideoWidth() {
		if (mVerticalSizeType == VERTICAL_FULL_SCREEN) {
			return Math.min(verticalVideoHeight, verticalVideoWidth);
		} else {
			return Math.max(verticalSmallVideoWidth, verticalSmallVideoHeight);
		}
	}

	/**
	 * Mirrors getVerticalVideoWidth: the larger full-screen size, or the smaller small-video size.
	 */
	public int getVerticalVideoHeight() {
		if (mVerticalSizeType == VERTICAL_FULL_SCREEN) {
			return Math.max(verticalVideoHeight, verticalVideoWidth);
		} else {
			return Math.min(verticalSmallVideoWidth, verticalSmallVideoHeight);
		}
	}

	public void setVerticalVideoWidth(int verticalVideoWidth) {
		this.verticalVideoWidth = verticalVideoWidth;
	}

	// orientation: 0 = vertical, 1 = landscape
	public int getScreenWidth(int orientation) {
		// Orientation 0 gives the portrait width, 1 the landscape width, and any other value gives
		// 0.
		int width = 0;
		switch (orientation) {
			case 0:
				width = getVerticalScreenWidth();
				break;
			case 1:
				width = getLandscapeScreenWidth();
				break;
			default:
				break;
		}
		return width;
	}

	public int getScreenHeight(int orientation) {
		int height = 0;
		switch (orientation) {
			case 0:
				height = getVerticalScreenHeight();
				break;
			case 1:
				height = getLandscapeScreenHeight();
				break;
			default:
				break;
		}
		return height;
	}

	/**
	 * Orientation 0 gives the vertical video width, which depends on the layout mode, 1 the
	 * landscape video width, and any other value gives 0.
	 */
	public int getVideoWidth(int orientation, boolean isFull) {
		int width = 0;
		switch (orientation) {
			case 0:
				width = getVerticalVideoWidth();
				break;
			case 1:
				width = getLandscapeVideoWidth();
				break;
			default:
				break;
		}
		return width;
	}

	public int getVideoHeight(int orientation, boolean isFull) {
		int height = 0;
		switch (orientation) {
			case 0:
				height = getVerticalVideoHeight();
				break;
			case 1:
				height = getLandscapeVideoHeight();
				break;
			default:
				break;
		}
		return height;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * A 1080 by 1920 screen, stored either way round, gives 1080 here and 1920 as the vertical
	 * height; the landscape getters swap them.
	 */
	private int getVerticalScreenWidth() {
		return Math.min(screenHeight, screenWidth);
	}

	private int getVerticalScreenHeight() {
		return Math.max(screenHeight, screenWidth);
	}

	private int getLandscapeScreenWidth() {
		return Math.max(screenHeight, screenWidth);
	}

	private int getLandscapeScreenHeight() {
		return Math.min(screenHeight, screenWidth);
	}

	/**
	 * Prints only the platform id, platform user id and user id.
	 */
	@Override
	public String toString() {
		return "{ platformId : " + platformId +
				", platformUserId : " + platformUserId +
				", userId : " + userId +
				"}";
	}

	@Override
	public void notifyChanged(NorvarexObservable observable, String flag, Bundle args) {
		// args must be non-null; a missing verticalScreenType reads as 0, which is full screen.
		mVerticalSizeType = args.getInt("verticalScreenType");
		Bundle sendArgs = new Bundle();
		sendArgs.putInt("type", 0);
		// After every mode change, a type 0 notice goes to the observer registered under
		// ACTION_LIVE_OS_HANDLER.
		ObservableManager.getDefaultObserable().sendToTarget("ACTION_LIVE_OS_HANDLER", sendArgs);
	}

	/**
	 * Undoes the registration made in the constructor.
	 */
	public void onDestory() {
		ObservableManager.getDefaultObserable().removeObserver(ACTION_LIVE_VERTICAL_SCREEN_STATUS, this);
	}

	/**
	 * Only value 1 counts as non-full screen; any other value set through setVeriticalType or a
	 * notice is neither this nor full screen unless it is 0.
	 */
	public boolean isVerticalNonFullScreen() {
		return mVerticalSizeType == VERTICAL_NONFULL_SCREEN;
	}

	public boolean isVerticalFullScreen() {
		return mVerticalSizeType == VERTICAL_FULL_SCREEN;
	}
}
