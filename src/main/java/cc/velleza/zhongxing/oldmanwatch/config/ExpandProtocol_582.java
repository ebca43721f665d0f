/*
 * Lists the extended watch commands, each with its numeric command code and the key its settings
 * are stored under. Also provides static helpers that convert ints, longs and bytes to and from
 * big-endian byte arrays and hex strings, and that read or set single bits.
 */
package cc.velleza.zhongxing.oldmanwatch.config;

public enum ExpandProtocol_582 {

    /**
     * 给设备发送红外线码
     */
    SendInfaredCode(1,null),
    /**
     * 允许设置一段时间内不打扰
     */
    SetNoDisturb(2,"NoDisturbDuration"),
    /**
     * 保存遥控数据
     */
    SavaRemoteControlData(3,"RemoteControlData"),
    /**
     * 睡眠检测
     */
    SetSleepCheck(4,"SleepCheckSetting"),
    /**
     * 脱落报警
     */
    SetFallOffAlarm(5,"FallOffAlarmSetting"),
    /**
     * 设置时区
     */
    SetTimeZone(6,"TimeZoneSetting"),
    /**
     * 游戏时间
     */
    SetGameTime(7,"GameTimeSetting"),
    /**
     * 设置设备蓝牙名称
     */
    SetDeviceBluetoothName(8,"DeviceBluetoothNameSetting"),
    /**
     * 设置超级闹钟
     */
    SetSuperAlarmClock(9,"SuperAlarmClockSetting"),
    /**
     * 设置免打扰时段
     */
    SetNoDisturb2(10,"NoDisturbDurationSetting"),
    /**
     * 设置定时提醒
     */
    SetTimerReminder(11,"TimerReminderSetting"),
    /**
     * 播放幼教课程
     */
    PlayEducationResource(12,null),
    /**
     * 命令设备拍照
     */
    TakePicture(13,null);

    /**
     * Codes run from 1 to 13 in declaration order.
     */
    private int cmd;

    /**
     * Null for the three commands that store no data: SendInfaredCode, PlayEducationResource and
     * TakePicture.
     */
    private String cloudDataKey;

    ExpandProtocol_582(int cmd,String cloudDataKey) {
        this.cmd = cmd;
        this.cloudDataKey = cloudDataKey;
    }

    public int getCmd() {
        return cmd;
    }

    public String getCloudDataKey() {
        return cloudDataKey;
    }

    /**
     * 将整数转换为字节数组.
     *
     * @param value 要转换的整数.
     * @param bytesCount 字节数.
     * @return byte数组.
     */
    public static byte[] intToBytes(int value , int bytesCount) {
        if (bytesCount <= 0)
            return new byte[0];
        if (bytesCount > 4)
            bytesCount = 4;

        byte[] src = new byte[bytesCount];
        // Writes the bytes big-endian and keeps only the low bytes; e.g. intToBytes(0x1234, 2)
        // gives {0x12, 0x34}. A count above 4 is clamped to 4.
        for (int i = src.length - 1, bytesIndex = 0; i >= 0; i-- , bytesIndex++) {
            src[i] = (byte) ((value >> 8 * bytesIndex) & 0xFF);
        }
        return src;
    }

    /**
     * 字节数组转换成整数.
     *
     * @return 整数,数组为空时返回null.
     */
    public static Integer bytesToInt(byte...buffers) {
        if (buffers == null || buffers.length <= 0)
            return null;

        // Shorter input is padded with leading zeros and longer input keeps only its last four
        // bytes; e.g. {0x01, 0x02} gives 0x0102 = 258.
        byte[] bytes = buffers.length == 4 ? buffers : new byte[4];

        if (buffers.length > 4) {
            System.arraycopy(buffers, buffers.length - 4, bytes, 0, bytes.length);
        } else if (buffers.length < 4) {
            System.arraycopy(buffers, 0, bytes, bytes.length - buffers.length, buffers.length);
        }

        int value = 0;
        for (int i = bytes.length - 1 , bytesIndex = 0; i >= 0 ; i-- , bytesIndex++) {
            int tem = bytes[i];
            // Turns a negative byte into its 0–255 value so the OR does not spread sign bits.
            tem = tem < 0 ? tem + 256 : tem;
            int x = tem << (8 * bytesIndex);
            value = value | x;
        }
        return value;
    }

    /**
     * 将字符串转成字节数组
     *
     * @param src src
     * @return byte[]
     */
    public static byte[] hexStringToArray(String src) {

        // Odd-length input drops its last character; a non-hex pair returns null. E.g. "0A1F"
        // gives {0x0A, 0x1F}.
        int length = src.length() / 2;
        char[] hexChars = src.toCharArray();
        byte[] result = new byte[length];
        int value;
        try {
            for (int i = 0; i < length ; i++) {
                value = Integer.parseInt(String.valueOf(hexChars[i * 2]) + String.valueOf(hexChars[i * 2 + 1]), 16);
                result[i] = (byte) value;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    public static String longToHexString(long time) {
        String result = Long.toHexString(time);
        // Pads to an even number of lowercase digits; e.g. 0xABC gives "0abc".
        return result.length() % 2 != 0 ? "0" + result : result;
    }


    public static String byteArrayToHexString(byte []buf) {
        StringBuffer toupper = new StringBuffer();

        for (byte aBuffer : buf) {
            // Two uppercase hex digits per byte; e.g. {0x0A, (byte) 0xFF} gives "0AFF".
            String HexString = Integer.toHexString(aBuffer & 0xFF);
            HexString = HexString.length() == 1 ? "0" + HexString : HexString;
            toupper.append(HexString);
        }
        return toupper.toString().toUpperCase();
    }

    /**
     * 修改某位的值
     *
     * @param b 先前值
     * @param index 位号
     * @param newVal 新的值(0,1)
     * @return 返回 欲修改的值
     */
    public static byte chanageBitValue(byte b, int index, int newVal) {
        //修改某位的值（0或1）
        int newValue = 0;
        // Index 0 is the lowest bit, and any newVal other than 1 clears the bit; e.g. b = 0x01,
        // index 3, newVal 1 gives 0x09.
        if (newVal == 1) {
            //修改为1
            newValue = b | (1 << index);
        } else {
            //修改为0
            newValue = (byte) (b & (~(1 << index)));
        }
        return  (byte) (newValue & 0xff);
    }


    /**
     * 获取某位的值
     * @param data 数据
     * @param index 位号
     * @return 该位的值
     */
    public static byte getBitValue(byte data, int index) {
        //获取某位的值（0或1）
        return (byte)((data >> index) & 0x1);
    }

}
