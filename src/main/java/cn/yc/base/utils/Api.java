/*
 * Maps API names to int ids and back. Each public constant is initialized by genrateApiId, which
 * derives an id from the name's hash code and records id to name in one static SparseArray. getApi
 * reverses the mapping at run time, e.g. to recover the name for an id passed through code that
 * only carries ints. All registration happens during class initialization, in declaration order,
 * so the lookup table is filled the first time Api is touched.
 */
package cn.yc.base.utils;

import android.util.SparseArray;

public class Api {

    /**
     * Declared before every constant so it exists when their initializers call genrateApiId;
     * moving it below them would leave it null during class initialization.
     */
    private static final SparseArray<String> store = new SparseArray<>();

    /**
     * The id is the name's String.hashCode plus 10000, e.g. a hash of 5 gives 10005. Int
     * arithmetic wraps, so a hash near Integer.MAX_VALUE yields a negative id. Registering the
     * same name twice gives the same id and rewrites the same entry.
     */
    private static int genrateApiId(String url) {
        int id = url.hashCode() + 10000;
        store.put(id, url);
        return id;
    }

    /**
     * Returns the name registered for id, or null if no constant produced that id.
     */
    public static String getApi(int id) {
        return store.get(id);
    }

    /**
     * First registered constant; the ones below are registered in the order they appear.
     */
    public static final int Login = genrateApiId("Login");

    public static final int GetDeviceDetial = genrateApiId("GetDeviceDetial");

    public static final int SHX5200SetAlarmclock = genrateApiId("SHX5200SetAlarmclock");

    public static final int SHX520SearchCOW = genrateApiId("SHX520SearchCOW");

    public static final int SHX520UpdateEnterCampusTime = genrateApiId("SHX520UpdateEnterCampusTime");
    public static final int SHX520UpdateLeaveCampusTime = genrateApiId("SHX520UpdateLeaveCampusTime");

    public static final int SHX520StartRecord = genrateApiId("SHX520StartRecord");

    public static final int SaveAndroidToken = genrateApiId("SaveAndroidToken");

    public static final int GetDeviceList = genrateApiId("GetDeviceList");

    public static final int SHX520Getalarmclock = genrateApiId("SHX520Getalarmclock");

    public static final int SHX520StartStep = genrateApiId("SHX520StartStep");

    public static final int GetSHX009PedometerCur = genrateApiId("GetSHX009PedometerCur");

    public static final int SHX009Resetdometer = genrateApiId("SHX009Resetdometer");

    public static final int GetSHX009PedometerReport = genrateApiId("GetSHX009PedometerReport");

    //寻找设备
    public static final int SHX520FindDevice = genrateApiId("SHX520FindDevice");
    public static final int SHX520SigleAddressQuery = genrateApiId("SHX520SigleAddressQuery");
    public static final int SHX520SetListenNo = genrateApiId("SHX520SetListenNo");
    public static final int SHX520SetInterval = genrateApiId("SHX520SetInterval");
    public static final int SHX520GetPhoneconfig = genrateApiId("SHX520GetPhoneconfig");
    public static final int SHX520BluetoothControl = genrateApiId("SHX520BluetoothControl");
    public static final int SHX520FireWallSetting = genrateApiId("SHX520FireWallSetting");
    public static final int SHX520SetTimeZone = genrateApiId("SHX520SetTimeZone");
    public static final int SHX520SetWorkMode = genrateApiId("SHX520SetWorkMode");

    public static final int getPopMessage = genrateApiId("getPopMessage");

    //获取用户消息队列
    public static final int queryMessage = genrateApiId("queryMessage");

    //获取未读消息
    public static final int getUnReadMessage = genrateApiId("getUnReadMessage");

    //标记已读消息
    public static final int markMessageHasRead = genrateApiId("markMessageHasRead");


    //更改设备备注
    public static final int UpdateDeviceName = genrateApiId("UpdateDeviceName");

    public static final int SHX520SetManyPhoneConfig = genrateApiId("SHX520SetManyPhoneConfig");

    //scope 地域
    public static final int SaveOrUpdateGeography = genrateApiId("SaveOrUpdateGeography");
    public static final int SearchDevice_Geography = genrateApiId("SearchDevice_Geography");
    public static final int DeleteGeography = genrateApiId("DeleteGeography");

    public static final int SHX520CowNotiControl = genrateApiId("SHX520CowNotiControl");
    public static final int SHX520StartTemperatureTest = genrateApiId("SHX520StartTemperatureTest");
    public static final int SHX520GetTemperature = genrateApiId("SHX520GetTemperature");

    public static final int GetSHX520_Config = genrateApiId("GetSHX520_Config");

    public static final int Search_SHX520ParentChildInteraction = genrateApiId("Search_SHX520ParentChildInteraction");
    public static final int SHX520ParentChildInteraction = genrateApiId("SHX520ParentChildInteraction");
    public static final int SHX520CancelParentChildInteraction = genrateApiId("SHX520CancelParentChildInteraction");

    public static final int SHX520RFIDControl = genrateApiId("SHX520RFIDControl");

    public static final int SHX520Factory = genrateApiId("SHX520Factory");

    public static final int UpdatePassword = genrateApiId("UpdatePassword");

    public static final int GetMobileDevicAndLocation = genrateApiId("GetMobileDevicAndLocation");


    public static final int SHX520GetStepCount = genrateApiId("SHX520GetStepCount");

    public static final int GetDeviceOnlineState = genrateApiId("GetDeviceOnlineState");


    // 微信登陆。
    public static final int WeiXin_VailUser = genrateApiId("WeiXin_VailUser");
    public static final int WeiXin_RemoveAllUser = genrateApiId("WeiXin_RemoveAllUser");
    public static final int WeiXin_LoginUser = genrateApiId("WeiXin_LoginUser");
    public static final int SHX520SendTextMsg = genrateApiId("SHX520SendTextMsg");
    public static final int SHX520RemotePowerSet = genrateApiId("SHX520RemotePowerSet");
    public static final int SHX520SetSleepTime = genrateApiId("SHX520SetSleepTime");

    public static final int SHX520GetPhoneBook = genrateApiId("SHX520GetPhoneBook");

    /**
     * The _V2 names are different strings, so they get their own ids and getApi returns the
     * suffixed name.
     */
    public static final int SHX520GetPhoneBook_V2 = genrateApiId("SHX520GetPhoneBook_V2");
    public static final int SHX520SetPhoneBook = genrateApiId("SHX520SetPhoneBook");
    public static final int SHX520SetPhoneBook_V2 = genrateApiId("SHX520SetPhoneBook_V2");
    public static final int SHX520GetClassInfo = genrateApiId("SHX520GetClassInfo");
    public static final int SHX520SetClassInfo = genrateApiId("SHX520SetClassInfo");
    public static final int SHX520KeylockSet = genrateApiId("SHX520KeylockSet");
    public static final int Login_V2 = genrateApiId("Login_V2");
    public static final int GetServerList = genrateApiId("GetServerList");
    public static final int SHX520StartTakePhoto = genrateApiId("SHX520StartTakePhoto");
    public static final int SHX520_Send_Device_Command_V2 = genrateApiId("SHX520_Send_Device_Command_V2");
    public static final int SHX_Get_Device_CommandData = genrateApiId("SHX_Get_Device_CommandData");

    // 新推送
    public static final int User_PushSetting_get = genrateApiId("User_PushSetting_get");
    public static final int User_PushSetting_Set = genrateApiId("User_PushSetting_Set");
    public static final int SearchDevice_Geography_V2 = genrateApiId("SearchDevice_Geography_V2");

    //获取计步数据
    public static final int SearchSHX520Pedometer = genrateApiId("SearchSHX520Pedometer");
    public static final int SearchSHX520PedometerByMonth = genrateApiId("SearchSHX520PedometerByMonth");

    // 用户反馈
    public static final int SaveFeedBack = genrateApiId("SaveFeedBack");

    public static final int UpdateUserInfo = genrateApiId("UpdateUserInfo");

    /**
     * A plain base address string, not registered through genrateApiId, so getApi never returns
     * it. It is not final, so code elsewhere can reassign it.
     */
    public static String ED_API = "http://open.idaddy.cn/audio/v2/";
}
