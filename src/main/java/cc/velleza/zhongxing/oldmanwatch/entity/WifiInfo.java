package cc.velleza.zhongxing.oldmanwatch.entity;

/**
 * Individual WIFIinfo entity.
 * 
 */
public class WifiInfo {

	/***
	 * BSSID
	 */
	public String BSSID;
	
	/**
	 * SSID
	 */
	public String SSID;
	
	/**
	 * connect or not
	 */
	public boolean isConnected;
}
