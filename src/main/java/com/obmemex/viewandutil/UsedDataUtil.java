package com.obmemex.viewandutil;

/**
 * 共用的变量
 */

public class UsedDataUtil
{
    // 信息储存信息
    public static final String ShareName = "ClearAir";

    /* 请求服务地址 */
    public static final String BaseAddress = "http://203.0.113.1/cleanAir/";

    // /登录
    public static final String LandAddress = BaseAddress + "useruserlogin";

    // /注册
    public static final String RegisterAddress = BaseAddress + "userregist";

    // /个人资料
    public static final String TheDataAddress = BaseAddress
            + "usergetUserInfoById";

    // 更新个人资料
    public static final String UserDataAddress = BaseAddress
            + "userupdateUserInfo";

    // 获取组别．家电名称列表
    public static final String GetGroupAddress = BaseAddress
            + "usergetSortList";

    // 忘记密码时
    public static final String ForgetCodeAddress = BaseAddress
            + "userpassWordSendCode";

    // 新建组
    public static final String AddGroupAddress = BaseAddress
            + "usercreateNewSort";

    // 重命名组别名称
    public static final String RenameGroupAddress = BaseAddress
            + "userupdateSortName";

    // 重命名小风向家电名称
    public static final String RenameEqAddress = BaseAddress
            + "userupdateDeviceName";

    // 删除一个组别
    public static final String DeleteGroupAddress = BaseAddress
            + "userdeleteSortBySortId";

    // 删除全部组别
    public static final String DeleteAllGroupAddress = BaseAddress
            + "userdeleteAllSort";

    // /修改定时
    public static final String ChangeTimeAddress = BaseAddress
            + "userupdateOntime";

    // /获取具体家电推送id
    public static final String DetailTuisongAddress = BaseAddress
            + "usergetUUidForPushMsg";

    // /忘记密码
    public static final String ForgetPWDAddress = BaseAddress
            + "userfindPassByCode";

    // 获取家电列表
    public static final String GetMoreAddress = BaseAddress
            + "usergetSortAndDevice";

    // 获取验证码
    public static final String CodeAddress = BaseAddress + "usersendCode";

    // 列表的控制
    public static final String ChangeUseTimeAddress = BaseAddress
            + "userchangeStatusForTime";

    // 删除一个家電
    public static final String DeleteEqAddress = BaseAddress
            + "userdeleteDeviceByDeviceId";

    // 将一个设备添加（移动）到另一个组群中
    public static final String RemoveGroupAddress = BaseAddress
            + "usermoveMacToNewSort";

    // 添加设备到某一个组中
    public static final String AddeqTogroupAddress = BaseAddress
            + "useraddDeviceToSort";

    // 小风的开关机定时
    public static final String SetTimeAddress = BaseAddress
            + "usersavaOnTimeByMac";

    // 定时详情列表
    public static final String TimeListAddress = BaseAddress
            + "usergetOntimeByMacAndUserId";

    // 删除列表定时时间
    public static final String DeleteTimeAddress = BaseAddress
            + "userdeleteOnTimeByonTimeId";

    // /按类型获取用户的保修信息
    public static final String GetRepairListAddress = BaseAddress
            + "usergetFeedBackByUserIdAndType";

    // 发起保修
    public static final String UpRepairAddress = BaseAddress
            + "cleanAir/useraddFeedBack";

    // 保修列表
    public static final String RepairListAddress = BaseAddress
            + "usergetFeedBackByUserId";

    // 吐槽添加
    public static final String FeedBackAddress = BaseAddress + "useraddYijian";

    // 获取用户消息
    public static final String MyDataTextAddress = BaseAddress
            + "usergetMsgByUserId";

    // 设备的PM值
    public static final String PMAddress = BaseAddress
            + "usergetAddressAndPm";

    // 服务工程师接单点击按钮保存
    public static final String KefuRepairDetailAAddress = BaseAddress
            + "userchangeStatusToArrive";

    // 服务工程师修复完成
    public static final String KefuRepairOverAddress = BaseAddress
            + "userfinishFeedBack";

    // 评分
    public static final String PingFenAddress = BaseAddress + "useraddDiscuss";

}
