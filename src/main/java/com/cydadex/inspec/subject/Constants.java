package com.cydadex.inspec.subject;

/**
 * 请求地址
 */
public class Constants {
    /**
     * 标志码
     */
    public static final String WEIXIN_APPID = "YOUR_WEIXIN_APPID";

    /**
     * 从相册中取照片
     */
    public final static int REQUEST_CODE_CHOOSE_IMAGE = 1001;
    // 拍照
    public final static int REQUEST_CODE_CHOOSE_IMAGE_CALL = 0x1001;

    /**
     * 服务器需要的参数
     * 登录返回状态
     * success:成功  error失败
     */
    public static String STATUS_OK = "success";
    /**
     * Response handlers compare a reply's status to STATUS_OK and to this value with equals, so
     * matching is exact and case-sensitive; a status equal to neither falls through both branches
     * and nothing is shown.
     */
    public static String STATUS_NO = "error";

    /**
     * 服务器请求地址
     */
    public static String IP = System.getProperty("inspect.ip", "203.0.113.10");

    /**
     * 本地存储用户信息
     * 存储文件名
     */
    public static String SPNAME = "config";
    /**
     * 存储字段
     */
    public static String ISLOGIN = "islogin";  //是否登录
    /**
     * Like ISLOGIN and the keys below, this names one stored user field, so the code that writes
     * the field and the code that reads it must use the same string.
     */
    public static String ISVIP = "isvip";   //是否VIP，
    /**
     * The stored key uses an underscore ("user_id"), unlike the field name, so callers should use
     * this field rather than spell out the key.
     */
    public static String USERID = "user_id";
    /**
     * Key string for the user's name among the stored fields.
     */
    public static String NAME = "name";
    public static String PHOTO = "photo";
    /**
     * Key string for the user's phone number among the stored fields.
     */
    public static String PHONE = "phone";
    public static String IDENTITY = "identity";
    /**
     * Key string for the stored registration flag; the meaning of its values is decided by the
     * code that writes it.
     */
    public static String FLAG = "flag";//判断是否注册人员

    /**
     * Key string under which the VIP type value is stored.
     */
    public static String VIP_TYPE = "vip_type";//vip 0是基础vip 1 是档案vip
    /**
     * The three area keys, prov, city and county, are separate strings, so each level is stored
     * and read on its own.
     */
    public static String PROV = "prov";
    public static String CITY = "city";
    public static String COUNTY = "county";
    /**
     * Stored under "vip_endtime", not under a string derived from the field name, so lookups must
     * go through this field.
     */
    public static String VIPDATE = "vip_endtime";//vip时间


    /**
     * 栏目id
     */
    public static String CID_FILE = "511e5e9627724a1eaf02eec7c443b78c";//法律法规
    /**
     * Column ids are opaque strings that are matched by exact value; CordFragment, for one, sends
     * whatever cid its arguments carry under the request key cId.
     */
    public static String CID_DYNAMIC = "c0837bb09f8c449aa6325aeb6c2a61b3";//行业动态
    /**
     * Public and non-final like the other column ids, so reassigning it changes the value every
     * later reader sees.
     */
    public static String CID_PDF = "7bebd3db91e242af8973a7f0dbd8c3e5";//定额标准
    public static String CID_INDEX = "31e44af2ea724534858d8e27a67422e6";//建设指标
    public static String CID_COID = "0fa19c99cfe242b2a497c7c192fef6d4";//计算规则
    public static String CID_USE = "e2c2f79796d84bb9a31aae8610c37a3b";//使用说明
    public static String CID_VIDEO = "05ef841aedf14cc79ecba537109b45ee";//视频教程


    /**
     * 图片轮播接口
     */
    public static String IMGPLAYURL = "http://" + IP + "/alertPro-gsa-web/services/img/list";
    /**
     * 首页菜单栏接口
     */
    public static String MENUURL = "http://" + IP + "/alertPro-gsa-web/services/menu/list";

    /**
     * 首页热门文件接口
     */
    public static String FILEURL = "http://" + IP + "/alertPro-gsa-web/services/article/hits";
    /**
     * 视频教程首页
     */
    public static String VIDEOURL = "http://" + IP + "/alertPro-gsa-web/services/video/hits";

    /**
     * 首页热门问题接口
     */
    public static String HOTURL = "http://" + IP + "/alertPro-gsa-web/services/question/hotList";
    /**
     * 专家问答首页列表
     */
    public static String QUESTURL = "http://" + IP + "/alertPro-gsa-web/services/question/listQuestion";
    /**
     * 专家回答
     */
    public static String ANSWER_URL = "http://" + IP + "/alertPro-gsa-web/services/question/expertNeedAnswer";

    /**
     * 首页热门定额接口
     */
    public static String PDFTURL = "http://" + IP + "/alertPro-gsa-web/services/pdf/hits";

    /**
     * 密码登录接口
     */
    public static String PWDURL = "http://" + IP + "/alertPro-gsa-web/services/appsUserws/loginAppuser";
    /**
     * 验证码登录
     */
    public static String CODE_LOGINURL = "http://" + IP + "/alertPro-gsa-web/services/appsUserws/loginAppuserCode";

    /**
     * 发送验证码接口
     */
    public static String MSGCORDURL = "http://" + IP + "/alertPro-gsa-web/services/appsUserws/getSMSCode";

    /**
     * 注册账号接口
     */
    public static String REGIETURL = "http://" + IP + "/alertPro-gsa-web/services/appsUserws/register";
    /**
     * 修改密码接口
     */
    public static String UPPWDURL = "http://" + IP + "/alertPro-gsa-web/services/appsUserws/upPwd";

    /**
     * 找专家  问题类别分类
     */
    public static String QUSETTYPEURL = "http://" + IP + "/alertPro-gsa-web/services/question/listClassify";
    /**
     * 咨询问答的问题分类
     */
    public static String QUSETTYPEURL2 = "http://" + IP + "/alertPro-gsa-web/services/question/listClassifyForAsk";
    /**
     * 找专家问答  提交问题
     */
    public static String QUSET_UPURL = "http://" + IP + "/alertPro-gsa-web/services/question/askMutualQuestion";
    /**
     * 咨询问答  提交问题
     */
    public static String QUSET_UPURL2 = "http://" + IP + "/alertPro-gsa-web/services/question/askExpertQuestion";
    /**
     * 找专家问答 获取提问金额接口
     */
    public static String QUSET_MONEYURL = "http://" + IP + "/alertPro-gsa-web/services/payamount/getPaymentAmountForExpert";
    /**
     * 政策法规法律文件消息接口
     */
    public static String FILEMSGURL = "http://" + IP + "/alertPro-gsa-web/services/article/details";
    /**
     * 咨询问答信息详情
     */
    public static String QUSETMSGURL = "http://" + IP + "/alertPro-gsa-web/services/question/expertDetail";
    /**
     * 找专家问答信息详情
     */
    public static String weQUSETMSGURL = "http://" + IP + "/alertPro-gsa-web/services/question/mutualDetail";
    /**
     * 付款
     */
    public static String PAYMSGURL = "http://" + IP + "/alertPro-gsa-web/services/accountBargainws/questionPay";

    /**
     * 查询首页菜单信息
     */
    public static String HOME_MUNEURL = "http://" + IP + "/alertPro-gsa-web/services/menu/list";

    /**
     * 查询政策法规集合信息
     */
    public static String POLICYLIST_URL = "http://" + IP + "/alertPro-gsa-web/services/article/list";

    /**
     * 查询用户账户信息
     */
    public static String QUERYACCOUNT_URL = "http://" + IP + "/alertPro-gsa-web/services/appAccountws/queryAccount";

    /**
     * 查询金额明细
     */
    public static String ACCOUNTLOG_URL = "http://" + IP + "/alertPro-gsa-web/services/appAccountws/getAccountLog";

    /**
     * 查询找专家提问集合信息
     */
    public static String MYASKMUTATUAL_URL = "http://" + IP + "/alertPro-gsa-web/services/question/myAskMutatualQuestion";

    /**
     * 查询咨询问答提问集合信息
     */
    public static String MYASKEXPERT_URL = "http://" + IP + "/alertPro-gsa-web/services/question/myAskExpertQuestion";

    /**
     * 查询我的回答集合信息
     */
    public static String EXPERTANSWER_URL = "http://" + IP + "/alertPro-gsa-web/services/question/myReplyMutatualQuestion";

    /**
     * 查询我采纳的回答集合信息
     */
    public static String PURCHASED_URL = "http://" + IP + "/alertPro-gsa-web/services/question/purchased";

    /**
     * 查询客服工电话信息
     */
    public static String CUSTOM_URL = "http://" + IP + "/alertPro-gsa-web/services/feedbackMessws/customService";

    /**
     * 企业VIP信息
     */
    public static String ENTERPRISE_URL = "http://" + IP + "/alertPro-gsa-web/services/feedbackMessws/enterpriseVip";

    /**
     * 报修意见反馈接口
     */
    public static String FEEDBOOK_URL = "http://" + IP + "/alertPro-gsa-web/services/feedbackMessws/addFeedback";


    /**
     * 查询用户信息
     */
    public static String QUERYUSER_URL = "http://" + IP + "/alertPro-gsa-web/services/appsUserws/queryUser";

    /**
     * 专家在同一问题下,对自己的回复进行修改。
     */
    public static String EXPERTQUESTION_URL = "http://" + IP + "/alertPro-gsa-web/services/question/replyExpertQuestion";

    /**
     * 找专家回答检查老师是否填写
     */
    public static String REPLYMUTUAL_URL = "http://" + IP + "/alertPro-gsa-web/services/question/replyMutualQuestion";

    /**
     * 系统消息
     */
    public static String MESSLIST_URL = "http://" + IP + "/alertPro-gsa-web/services/message/list";

    /**
     * 定额标准详情
     */
    public static String DETAILS_URL = "http://" + IP + "/alertPro-gsa-web/services/pdf/details";

    /**
     * 定额标准首页item
     */
    public static String DETAILSLIST_URL = "http://" + IP + "/alertPro-gsa-web/services/pdf/list";
    /**
     * 建设指标表格列表
     */
    public static String TABLELIST_URL = "http://" + IP + "/alertPro-gsa-web/services/index/tablelist";
    /**
     * 建设指标infolist
     */
    public static String INFOLIST_URL = "http://" + IP + "/alertPro-gsa-web/services/index/infolist";
    /**
     * 建设指标头部
     */
    public static String INDETAILS_URL = "http://" + IP + "/alertPro-gsa-web/services/index/details";


    /**
     * 地区
     */
    public static String AREACODE_URL = "http://" + IP + "/alertPro-gsa-web/services/areacode/list";
    /**
     * 计算规则
     */
    public static String DICTIONARY_URL = "http://" + IP + "/alertPro-gsa-web/services/dictionary/tablelist";

    /**
     * 计算规则详情
     */
    public static String DICTIONARY2_URL = "http://" + IP + "/alertPro-gsa-web/services/dictionary/infolist";

    /**
     * 计算规则详情树接口
     */
    public static String TREE_URL = "http://" + IP + "/alertPro-gsa-web/services/dictionary/detailslist";

    /**
     * 上传用户头像
     */
    public static String UPPHOTO_URL = "http://" + IP + "/alertPro-gsa-web/services/appsUserws/uploadPhoto";

    /**
     * 完善用户信息
     */
    public static String PERFECT_URL = "http://" + IP + "/alertPro-gsa-web/services/appsUserws/userPerfect";

    /**
     * 热门搜索
     */
    public static String HOMESEARCH_URL = "http://" + IP + "/alertPro-gsa-web/services/search/list";


    /**
     * 充值接口
     */
    public static String RECHARGE_URL = "http://" + IP + "/alertPro-gsa-web/services/recharge/list";

    /**
     * 阿里支付接口
     */
    public static String ORDERPAY_URL = "http://" + IP + "/alertPro-gsa-web/services/aliPayws/orderPay";

    /**
     * 微信付款接口
     */
    public static String WEIXINPAYWS_URL = "http://" + IP + "/alertPro-gsa-web/services/weixinPayws/orderPay";

    /**
     * 视频教程分类
     */
    public static String GETVIDEOTYPE_URL = "http://" + IP + "/alertPro-gsa-web/services/video/type";

    /**
     * 视屏教程首页列表接口
     */
    public static String GETVIDEOS_URL = "http://" + IP + "/alertPro-gsa-web/services/video/list";

    /**
     * 视频教程详情接口
     */
    public static String VIDEODETAIL_URL = "http://" + IP + "/alertPro-gsa-web/services/video/details";
}
