/*
 * Builds each server endpoint URL by appending a fixed relative path to HOST. HOST comes from the
 * website.host system property, or from a built-in default when that property is not set. All
 * fields are public, static and non-final, and each endpoint is concatenated once when the class
 * initializes. Reassigning HOST later therefore leaves the endpoint strings unchanged, so an
 * endpoint that must change has to be reassigned itself.
 */
package com.taldetor.dj.appconfig;

/**
 * 接口地址管理类
 */
public class WebSite {
	// 接口
    public static String HOST = System.getProperty("website.host", "http://www.branch-service.example/");//正式服务器, 可由 website.host 设置

    /**
     * Every relative path starts with api/ and has no leading slash, so HOST has to end in a
     * slash; without one, api/ is glued directly onto the last segment of the host.
     */
    public static String GET_SMS_CODE = HOST + "api/login/registerSendSms";//获得验证码

    public static String REGISTER = HOST + "api/login/register";//注册

    public static String LOGIN = HOST+"api/login/login" ;//登录

    public static String INDEX = HOST + "api/index/index";//首页

    public static String APPLY_HELP_INDEX = HOST + "api/ApplyHelp/index";//申请救助首页

    public static String APPLY_HELP_UPLOAD = HOST + "api/ApplyHelp/upload";//基层组织上传素材

    public static String APPLY_HELP = HOST + "api/ApplyHelp/applyHelp";//基层组织申请教助

    public static String LOVE_LIST = HOST + "api/index/loveList";//爱心列表

    public static String VOLUNNTEER = HOST + "api/member/volunteer";//我的志愿者服务

    public static String APPLY_VOLUNTEER = HOST + "api/member/applyVolunteer";//志愿者申请

    public static String I_HELP = HOST + "api/LoveList/iHelp";//我帮Ta ---> 公示管理界面

    public static String APPLY_LOVE_LIST = HOST + "api/LoveList/apply";//我们机构提交的爱心榜

    public static String ARTICLE_LIST = HOST + "api/index/articleList";//基层风采

    public static String WORK_INDEX = HOST + "api/index/work";//党建文苑 列表

    public static String WORK_INFO = HOST + "api/index/info";//党建文web详情

    public static String APPLY_WORK = HOST + "api/work/applyWork";//作品点赞

    public static String COLLECTION_WORK = HOST + "api/work/collectionWork";//作品收藏

    public static String MEMBER_INFO = HOST + "api/member/memberInfo";//个人信息列表

    public static String HELP_LIST = HOST + "api/member/helpList";//我的救助

    public static String ARTICLE_INDEX = HOST + "api/article/index";//党建风采列表

    public static String MY_COLLECTION = HOST + "api/member/myCollection";//我的作品收藏

    public static String MY_HELP = HOST + "api/member/getHelpList";//我帮助的人

    public static String SECOND = HOST + "api/article/second";//党建风采二级推荐

    public static String MINE_MY_HELP = HOST + "api/member/myHelp";//我的帮助列表

    public static String PASSWORD_INDEX = HOST + "api/person/passWordIndex";//修改密码 ---> 发生验证码

    public static String CODE_CHANGE = HOST + "api/person/codeChange";//验证码验证 --->确认密码

    public static String CODE_MOBILE = HOST + "api/person/codeMobile";//修改手机号发验证码

    public static String CHANGE_MOBILE = HOST + "api/person/changeMobile";//验证手机号 --->修改手机号

    public static String CHECKS = HOST + "api/member/checks";//基层组织提出的申请

    public static String MSG_LIST = HOST + "api/member/msgList";//我的消息列表

    public static String EDIT = HOST + "api/member/edit";//个人信息修改

    public static String EXAMINE = HOST + "api/member/examine";//个人信息处理

    /**
     * Has no description; its path is joined to HOST in the same way as every other entry.
     */
    public static String TEST = HOST + "api/text/test";

    /**
     * Paths are sent exactly as written, so the mixed letter case across paths, such as applyHelp
     * here and ApplyHelp above, reaches the server unchanged.
     */
    public static String GET_ZHIBU_LIST = HOST + "api/applyHelp/getZhiBuList";//获取所有支部成员

    public static String LOOK_CERTIFICATE = HOST + "api/lovelist/zhengShu";//查看证书

    public static String LVOE_INFO = HOST + "api/index/loveInfo";//爱心榜详情

    public static String LOVE_LIST_HELP = HOST + "api/lovelist/help";//爱心档按救助

    public static String SECONDE_LOVE_LIST = HOST + "api/index/secondLoveList";//二级爱心榜

    public static String LOVE_LIST_INFO_EDIT = HOST + "api/loveList/loveListInfoEdit";//爱心榜信息编辑

    public static String VOLUNTEER_INFO = HOST + "api/member/volunteerInfo";//志愿者服务详情

    public static String APP_UPGRADE = HOST + "api/index/upgrade";//app 版本检测
}
