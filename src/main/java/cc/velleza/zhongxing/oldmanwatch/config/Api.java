/*
 * Assigns every remote API name an int id at class load, keeps the id-to-name mapping, and records
 * which service platform an id belongs to. Each constant below calls a generateApiId overload
 * during static initialization. That is why the two SparseArray fields are declared above every
 * constant: static initializers run in textual order, and a constant placed before them would meet
 * a null map. Callers keep only the int ids, use getApi to turn an id back into the bare name, and
 * use isPlatformService to choose a platform. isNeedLoginBeforeCalled compares a bare name against
 * four exempt names.
 */
package cc.velleza.zhongxing.oldmanwatch.config;

import android.util.SparseArray;

@SuppressWarnings({"PointlessBooleanExpression", "SimplifiableIfStatement"})
public class Api {


    // Platform ids for isPlatformService. 0 also serves as the default for ids registered without
    // a platform, so Platform_GpsService matches every such id. getApi's prefix pattern accepts
    // one digit only, so a new platform id must stay within 0 to 9.
    public static final int Platform_GpsService = 0;
    public static final int Platform_RobotService = 1;
    public static final int Platform_MqttService = 2;

    // Holds the string registered for each id. Platform-bound ids are stored with their "$[n]_"
    // prefix, and getApi removes that prefix again.
    private static final SparseArray<String> store = new SparseArray<>();
    // Holds entries only for ids created through the two-argument generateApiId. Other ids are
    // absent and fall back to 0 in isPlatformService.
    private static final SparseArray<Integer> platform = new SparseArray<>();

    // The id comes from String.hashCode plus 10000. The Java spec fixes that hash, so an id is the
    // same on every run, and renaming the string changes the id. The addition is plain int
    // arithmetic and may wrap to a negative value, which SparseArray accepts as a key. Two names
    // with equal hash codes share one id, and put keeps whichever registration ran last.
    private static int generateApiId(String api) {
        int id = api.hashCode() + 10000;
        store.put(id, api);
        return id;
    }

    // 带平台的接口以 "$[平台]_接口名" 的形式保存
    private static int generateApiId(String api, int platformId) {
        // The id is hashed from the bare name without the prefix, so a platform-bound name gets
        // the same number the one-argument overload would give it.
        int id = api.hashCode() + 10000;
        // For example, "R_loginUser_V2" with platform 1 is stored as "$[1]_R_loginUser_V2".
        store.put(id, String.format("$[%s]_%s", platformId, api));
        // This entry is what lets isPlatformService tell these ids apart from the 0 default.
        platform.put(id, platformId);
        return id;
    }

    // apiId must be one of the registered constants. For an unknown id the store returns null, and
    // the matches call then throws NullPointerException. Names registered without a platform come
    // back exactly as registered.
    public static String getApi(int apiId) {
        String api = store.get(apiId);
        // 去掉平台前缀
        if (api.matches("\\$\\[\\d]_.+")) {
            // The first underscore of a prefixed entry is the one right after "]". For
            // "$[1]_R_loginUser_V2" that is index 4, so substring(5) yields "R_loginUser_V2" and
            // keeps the underscores inside the name.
            api = api.substring(api.indexOf('_') + 1);
        }
        return api;
    }

    // Returns false only for the bare names of the login, email-check, register and find-password
    // constants, and true for every other string, including null. getApi strips the prefix, so
    // namespace must be the bare name, not the stored "$[1]_" form.
    public static boolean isNeedLoginBeforeCalled(String namespace) {
        // equals is called on getApi's result, so a null namespace simply fails each comparison
        // instead of throwing.
        return !getApi(R_loginUser_V2).equals(namespace)
                && !getApi(R_VailEmail_V2).equals(namespace)
                && !getApi(R_registerUser_V1).equals(namespace)
                && !getApi(R_FindPwdByLoginName_V2).equals(namespace);
    }

    public static boolean isPlatformService(int apiId, int servicePlatform) {
        // The default of 0 makes every id without a recorded platform count as
        // Platform_GpsService. For example, GetTCPPopMsgAddress checked against 0 is true and
        // against Platform_RobotService is false.
        return servicePlatform == platform.get(apiId, 0);
    }

    // The ids from here down to SHX4G_Set_SILENCETIME carry no platform entry, so
    // isPlatformService reports them as Platform_GpsService.
    public static final int GetTCPPopMsgAddress = generateApiId("GetTCPPopMsgAddress");
    public static final int GetDeviceTraceDataStr_V2 = generateApiId("GetDeviceTraceDataStr_V2");
    public static final int GetDeviceDetial = generateApiId("GetDeviceDetial");
    public static final int SHX520StartRecord = generateApiId("SHX520StartRecord");
    public static final int SHX520Getalarmclock = generateApiId("SHX520Getalarmclock");
    public static final int SHX520StartStep = generateApiId("SHX520StartStep");
    public static final int GetSHX009PedometerCur = generateApiId("GetSHX009PedometerCur");
    public static final int SHX009Resetdometer = generateApiId("SHX009Resetdometer");
    public static final int GetSHX009PedometerReport = generateApiId("GetSHX009PedometerReport");
    public static final int SHX520FindDevice = generateApiId("SHX520FindDevice");
    public static final int SHX520SigleAddressQuery = generateApiId("SHX520SigleAddressQuery");
    public static final int SHX520SetListenNo = generateApiId("SHX520SetListenNo");
    public static final int SHX520SetInterval = generateApiId("SHX520SetInterval");
    public static final int SHX520GetPhoneconfig = generateApiId("SHX520GetPhoneconfig");
    public static final int SHX520BluetoothControl = generateApiId("SHX520BluetoothControl");
    public static final int SHX520FireWallSetting = generateApiId("SHX520FireWallSetting");
    public static final int SHX520SetTimeZone = generateApiId("SHX520SetTimeZone");
    public static final int SHX520SetWorkMode = generateApiId("SHX520SetWorkMode");
    public static final int getPopMessage = generateApiId("getPopMessage");
    public static final int queryAllMessage = generateApiId("queryAllMessage");
    public static final int getUnReadMessage = generateApiId("getUnReadMessage");
    public static final int markMessageHasRead = generateApiId("markMessageHasRead");
    public static final int UpdateDeviceName = generateApiId("UpdateDeviceName");
    public static final int SHX520SetManyPhoneConfig = generateApiId("SHX520SetManyPhoneConfig");
    public static final int SaveOrUpdateGeography = generateApiId("SaveOrUpdateGeography");
    public static final int SearchDevice_Geography = generateApiId("SearchDevice_Geography");
    public static final int DeleteGeography = generateApiId("DeleteGeography");
    public static final int SHX520CowNotiControl = generateApiId("SHX520CowNotiControl");

    public static final int SHX520StartTemperatureTest = generateApiId("SHX520StartTemperatureTest");
    public static final int SHX520GetTemperature = generateApiId("SHX520GetTemperature");
    public static final int GetSHX520_Config = generateApiId("GetSHX520_Config");
    public static final int Search_SHX520ParentChildInteraction = generateApiId("Search_SHX520ParentChildInteraction");
    public static final int SHX520ParentChildInteraction = generateApiId("SHX520ParentChildInteraction");
    public static final int SHX520CancelParentChildInteraction = generateApiId("SHX520CancelParentChildInteraction");
    public static final int SHX520RFIDControl = generateApiId("SHX520RFIDControl");

    // Like every constant, this id is hashed from the exact string literal, case included, so any
    // spelling change gives a new id.
    public static final int SHX4G_FACTORY = generateApiId("SHX4G_FACTORY");

    public static final int UpdatePassword = generateApiId("UpdatePassword");
    public static final int GetMobileDevicAndLocation = generateApiId("GetMobileDevicAndLocation");
    public static final int SHX520GetStepCount = generateApiId("SHX520GetStepCount");
    public static final int GetDeviceOnlineState = generateApiId("GetDeviceOnlineState");


    public static final int WeiXin_VailUser = generateApiId("WeiXin_VailUser");
    public static final int WeiXin_RemoveAllUser = generateApiId("WeiXin_RemoveAllUser");
    public static final int WeiXin_LoginUser = generateApiId("WeiXin_LoginUser");
    public static final int SHX520SendTextMsg = generateApiId("SHX520SendTextMsg");
    public static final int SHX520RemotePowerSet = generateApiId("SHX520RemotePowerSet");
    public static final int SHX520SetSleepTime = generateApiId("SHX520SetSleepTime");
    public static final int SHX520SetPhoneBook_V2 = generateApiId("SHX520SetPhoneBook_V2");
    public static final int SHX520GetClassInfo = generateApiId("SHX520GetClassInfo");
    public static final int SHX520SetClassInfo = generateApiId("SHX520SetClassInfo");
    public static final int SHX520KeylockSet = generateApiId("SHX520KeylockSet");


    // The constant name and the registered string differ here. getApi(Login_V2) returns
    // "VellezaUser", and the id is derived from that string.
    public static final int Login_V2 = generateApiId("VellezaUser");

    // Only the string passed to generateApiId decides the id. The field name has no effect on the
    // number or on what getApi returns.
    public static final int GetServerList = generateApiId("GetServerList");
    public static final int SHX520StartTakePhoto = generateApiId("SHX520StartTakePhoto");


    public static final int SHX520_Send_Device_Command_V2 = generateApiId("SHX520_Send_Device_Command_V2");
    public static final int SHX_Get_Device_CommandData = generateApiId("SHX_Get_Device_CommandData");//App获取指令数据
    public static final int User_PushSetting_get = generateApiId("User_PushSetting_get");
    public static final int User_PushSetting_Set = generateApiId("User_PushSetting_Set");


    // The "_V2" suffix is part of the hashed string, so this id is unrelated to
    // SearchDevice_Geography's id, and both stay registered side by side.
    public static final int SearchDevice_Geography_V2 = generateApiId("SearchDevice_Geography_V2");
    public static final int SearchSHX520Pedometer = generateApiId("SearchSHX520Pedometer");
    public static final int SearchSHX520PedometerByMonth = generateApiId("SearchSHX520PedometerByMonth");



    public static final int SaveFeedBack = generateApiId("SaveFeedBack");
    public static final int UpdateUserInfo = generateApiId("UpdateUserInfo");


    public static final int GetAddress = generateApiId("GetAddress");//通过设备的GPS信息获取位置信息
    public static final int SHX5200SetAlarmclock_V2 = generateApiId("SHX5200SetAlarmclock_V2");



    // The trailing comments in this block describe the device command each name maps to. The ids
    // themselves are still just hashes of the names.
    public static final int SHX4G_BOOTOFF = generateApiId("SHX4G_BOOTOFF");//关机
    public static final int SHX4G_profile = generateApiId("SHX4G_profile");
    public static final int SHX4G_POWEROFF = generateApiId("SHX4G_POWEROFF");//远程关机
    public static final int SHX4G_RESET = generateApiId("SHX4G_RESET");//远程重启
    public static final int SHX4G_SOS = generateApiId("SHX4G_SOS");//设置SOS号码
    public static final int SHX4G_MONITOR = generateApiId("SHX4G_MONITOR");//群呼、监听
    public static final int SHX4G_PhoneBook = generateApiId("SHX4G_PhoneBook");
    public static final int SHX4G_PHL = generateApiId("SHX4G_PHL");

    public static final int SHX4G_Add_VideoUser = generateApiId("SHX4G_Add_VideoUser");//添加用户号码
    public static final int SHX4G_Del_VideoUser = generateApiId("SHX4G_Del_VideoUser");//删除用户
    public static final int SHX4G_Get_VideoUser = generateApiId("SHX4G_Get_VideoUser");
    public static final int SHX4G_STD_Video_DOWNVCWW = generateApiId("SHX4G_STD_Video_DOWNVCWW");//单呼、视频

    public static final int SHX4G_CALL = generateApiId("SHX4G_CALL");
    public static final int SHX4G_CR = generateApiId("SHX4G_CR");

    public static final int SHX4G_FIND = generateApiId("SHX4G_FIND");//查找手表
    public static final int SHX4G_WIFISET = generateApiId("SHX4G_WIFISET");//设置WiFi热点
    public static final int SHX4G_hrtstart = generateApiId("SHX4G_hrtstart");//心率检测
    public static final int SHX4G_wdstart = generateApiId("SHX4G_wdstart");
    public static final int SHX4G_SaveHealthData = generateApiId("SHX4G_SaveHealthData");//App保存数据
    public static final int SHX4G_GetHealthData = generateApiId("SHX4G_GetHealthData");//获取数据
    public static final int SHX4G_HeartBloodRange = generateApiId("SHX4G_HeartBloodRange");//异常心率血压阈值
    public static final int SHX4G_TK = generateApiId("SHX4G_TK");//聊天

    public static final int SHX4G_PEDO = generateApiId("SHX4G_PEDO");//步数
    public static final int SHX4G_FALLDOWN = generateApiId("SHX4G_FALLDOWN");//跌倒告警
    public static final int SHX4G_RCAPTURE = generateApiId("SHX4G_RCAPTURE");//远程拍照
    public static final int SHX4G_REJECT = generateApiId("SHX4G_REJECT");
    public static final int SHX4G_Get_Clock = generateApiId("SHX4G_Get_Clock");
    public static final int SHX4G_REMIND = generateApiId("SHX4G_REMIND");//消息提醒
    public static final int SHX4G_Get_SILENCETIME = generateApiId("SHX4G_Get_SILENCETIME");//上课禁音
    public static final int SHX4G_Set_SILENCETIME = generateApiId("SHX4G_Set_SILENCETIME");//添加上课禁音








    // From here the ids are bound to Platform_RobotService. Their store entries carry the "$[1]_"
    // prefix, and getApi returns the bare "R_..." names.
    public static final int R_loginUser_V2 = generateApiId("R_loginUser_V2", Platform_RobotService);
    public static final int R_registerUser_V1 = generateApiId("R_registerUser_V1", Platform_RobotService);
    public static final int R_GetBindDevicesByLoginName_V3 = generateApiId("R_GetBindDevicesByLoginName_V3", Platform_RobotService);//获取当前帐号绑定的手表
    public static final int R_BindDevice_V3 = generateApiId("R_BindDevice_V3", Platform_RobotService);
    public static final int R_GetBindUsersBySerialnumber_V1 = generateApiId("R_GetBindUsersBySerialnumber_V1", Platform_RobotService);//根据设备的imei获取绑定该imei的用户
    public static final int R_UnBindDevice_V1 = generateApiId("R_UnBindDevice_V1", Platform_RobotService);
    public static final int R_UpdateBindDeviceEnable_V1 = generateApiId("R_UpdateBindDeviceEnable_V1", Platform_RobotService);
    // This name and R_FindPwdByLoginName_V2 are two of the four names that isNeedLoginBeforeCalled
    // exempts from the login requirement.
    public static final int R_VailEmail_V2 = generateApiId("R_VailEmail_V2", Platform_RobotService);
    public static final int R_VailTel_V2 = generateApiId("R_VailTel_V2", Platform_RobotService);
    public static final int R_FindPwdByLoginName_V2 = generateApiId("R_FindPwdByLoginName_V2", Platform_RobotService);
    public static final int R_SMS_FindPassword = generateApiId("R_SMS_FindPassword", Platform_RobotService);
    // This name is not in isNeedLoginBeforeCalled's exempt list, so that method returns true for
    // it.
    public static final int R_loginOut_V2 = generateApiId("R_loginOut_V2", Platform_RobotService);

    // This is the only id bound to Platform_MqttService. It is stored as "$[2]_GetUrl" and read
    // back through getApi as "GetUrl".
    public static final int GetUrl = generateApiId("GetUrl", Platform_MqttService);

}
