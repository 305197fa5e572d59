/*
 * Holds the server endpoints as pairs of constants: a relative path named SUB_ and a full URL made
 * by appending that path to the base address YUMING. The base comes from the JVM system property
 * pyhstudent.api, falling back to a built-in address. It is read once, when the class is
 * initialized, so setting the property afterwards changes nothing. RequestUtil.myRequest tests the
 * path it is given by substring, so how some paths here are spelled affects its behavior.
 */
package com.prinono.pyhstudent.utils;

public class UrlConfig {
    public static final String YUMING=System.getProperty("pyhstudent.api", "https://api.demo-app.example/");


    /*------------------------------------------第一页----------------------------------*/
    /**
     * 学员登录
     */
    public static final String SUB_LOGIN="Api/Member/login";
    /**
     * SUB_ strings are compile-time constants and get inlined into the classes that use them, so
     * editing one means recompiling those classes. Full URLs like this one depend on a runtime
     * property and are read from this class at each use.
     */
    public static final String LOGIN=YUMING+SUB_LOGIN;
    /**
     * 微信登录
     */
    public static final String SUB_WX_LOGIN="Api/Member/login_third";
    public static final String WX_LOGIN=YUMING+SUB_WX_LOGIN;
    /**
     * 新增第三方预绑定
     */
    public static final String SUB_PER_LOGIN="Api/Member/login_third_pre";
    public static final String PER_LOGIN=YUMING+SUB_PER_LOGIN;
    /**
     * 注册
     */
    public static final String SUB_ZHUCE="Api/Member/register";
    public static final String ZHUCE=YUMING+SUB_ZHUCE;
    /**
     * 验证码
     */
    public static final String SUB_MESSAGE="Api/Sms/sms_verify";
    public static final String YANZHENGMA=YUMING+SUB_MESSAGE;
    /**
     * sms_type, sms_type2 and user_type are plain values, not paths, and nothing here joins them
     * to YUMING.
     */
    public static final String sms_type="1";
    public static final String sms_type2="2";
    public static final String user_type="2";
    /**
     * 注册登陆
     */
    public static final String SUB_ZHUCE_DENGLU="Api/MemberLogin/loginCheckcode";
    public static final String ZHUCE_DENGLU=YUMING+SUB_ZHUCE_DENGLU;
    /**
     * 忘记密码
     */
    public static final String SUB_FIND_PWD="Api/Member/findpwd";
    public static final String FIND_PWD=YUMING+SUB_FIND_PWD;
    /**
     * 修改密码
     */
    public static final String SUB_ALTER_PWD="Api/MemberUser/pwd_edit.html";
    /**
     * This is the only path with a .html suffix, and it is appended verbatim, so the suffix is
     * part of the requested URL.
     */
    public static final String ALTER_PWD=YUMING+SUB_ALTER_PWD;
    /**
     * 退出登录
     */
    public static final String SUB_QUIT="Api/MemberUser/login_out";
    public static final String QUIT=YUMING+SUB_QUIT;
    /**
     * 试用购买地址
     */
    public static final String SUB_BUY="Api/MemberUser/buyUrl";
    public static final String BUY=YUMING+SUB_BUY;
    /**
     * 用户基本资料
     */
    public static final String SUB_PersonalData="Api/MemberUser/information";
    public static final String PersonalData=YUMING+SUB_PersonalData;
    /**
     * 新增健康档案
     */
    public static final String SUB_HEALTH="Api/MemberUser/health_record_add";
    public static final String HEALTH=YUMING+SUB_HEALTH;
    /**
     * 教练详情
     */
    public static final String SUB_TEACHER_DETAIL="Api/MemberUser/coach_view";
    public static final String TEACHER_DETAIL=YUMING+SUB_TEACHER_DETAIL;
    /**
     * 修改用户信息
     */
    public static final String SUB_ChangePersonalData="Api/MemberUser/information_edit";
    public static final String ChangePersonalData=YUMING+SUB_ChangePersonalData;
    /**
     * 健康档案
     */
    public static final String SUB_HEALTH_RECORD="Api/MemberUser/health_record";
    public static final String HEALTH_RECORD=YUMING+SUB_HEALTH_RECORD;
    /**
     * 签到
     */
    public static final String SUB_QIANDAO="Api/MemberUser/signAdd";
    public static final String QIANDAO=YUMING+SUB_QIANDAO;
    /**
     * 点赞
     */
    public static final String SUB_ZAN="Api/MemberUser/coach_zan";
    public static final String ZAN=YUMING+SUB_ZAN;
    /**
     * 举报教练
     */
    public static final String SUB_JUBAO="Api/MemberUser/report_photo";
    public static final String JUBAO=YUMING+SUB_JUBAO;
    /**
     * 签到记录
     */
    public static final String SUB_QIANDAO_RECORD="Api/MemberUser/qiandao_list";
    public static final String QIANDAO_RECORD=YUMING+SUB_QIANDAO_RECORD;


    /*--------------------------------------------设置-----------------------------------------*/
    /**
     * 绑定微信
     */
    public static final String SUB_BIND="Api/MemberUser/bundlingThird";
    public static final String BIND=YUMING+SUB_BIND;
    /**
     * 解绑定微信
     */
    public static final String SUB_UNBIND= "Api/MemberUser/unBundlingThird";
    public static final String UNBIND=YUMING+SUB_UNBIND;
    /**
     * 联系教练
     */
    public static final String SUB_CONTACT_TUTOR="Api/MemberUser/feedbackAdd";
    public static final String CONTACT_TUTOR=YUMING+SUB_CONTACT_TUTOR;
    /**
     * 配置信息
     */
    public static final String SUB_CONFIG="Api/index/config";
    /**
     * This is the only path under the lower-case Api/index group. Paths are appended exactly as
     * written, so their case is kept.
     */
    public static final String CONFIG=YUMING+SUB_CONFIG;

    /*--------------------------------------我的证书--------------------------------------*/

    /**
     * 用户证书
     */
    public static final String SUB_MYCORD="Api/MemberUser/ewm_projectAdd";
    public static final String MYCORD=YUMING+SUB_MYCORD;

    /*-------------------------------------------第二页-------------------------------*/

    /**
     * 本周限体计划
     */
    public static final String SUB_XIANTI_PROJECT="Api/MemberProject/projectList";
    /**
     * This path contains projectList, the substring for which RequestUtil.myRequest suppresses its
     * status 2 toast, so renaming it would bring that toast back. AGREE, also under MemberProject,
     * does not contain the substring.
     */
    public static final String XIANTI_PROJECT=YUMING+SUB_XIANTI_PROJECT;
    /**
     * 限体排行
     */
    public static final String SUB_XIANTI_SORT="Api/MemberXianti/ranking";
    public static final String XIANTI_SORT=YUMING+SUB_XIANTI_SORT;
    /**
     * 限体计划/有氧状态
     */
    public static final String SUB_XIANTI_STATUS="Api/MemberXianti/recordAdd";
    public static final String XIANTI_STATUS=YUMING+SUB_XIANTI_STATUS;
    /**
     *  限体计划
     */
    public static final String SUB_XIANTI_RECORD="Api/MemberXianti/record";
    public static final String XIANTI_RECORD=YUMING+SUB_XIANTI_RECORD;
    /**
     * 处方
     */
    public static final String SUB_CHUSHI="Api/MemberXianti/recordLast";
    public static final String CHUSHI=YUMING+SUB_CHUSHI;
    /**
     * 对比目标
     */
    public static final String SUB_WEIGHT_TAGET="Api/MemberXianti/weight_progress";
    public static final String WEIGHT_TAGET=YUMING+ SUB_WEIGHT_TAGET;
    public static final String SUB_CONTACT="Api/MemberXianti/isProject";
    public static final String CONTACT=YUMING+SUB_CONTACT;
    /**
     * 设备状态
     */
    public static final String SUB_NUM="Api/MemberXianti/navNumTip";
    public static final String NUM=YUMING+SUB_NUM;
    /**
     * 教练列表
     */
    public static final String SUB_TEACHER_LIST="Api/MemberCoach/coachList";
    public static final String TEACHER_LIST=YUMING+SUB_TEACHER_LIST;


    /*-----------------------------------------------第三页---------------------------------------*/
    /**
     * 咨询列表
     */

    public static final String  SUB_STU_LEAVE_LIST="Api/MemberChat/chatDetail";
    /**
     * Despite the list name, the path requested is chatDetail.
     */
    public static final String STU_LEAVE_LIST=YUMING+SUB_STU_LEAVE_LIST;

    /**
     * 删除会话
     */
    public static final String SUB_DELE_MESSAGE= "Api/MemberChat/chatDel";
    public static final String DELE_MESSAGE=YUMING+SUB_DELE_MESSAGE;

    /**
     * 咨询留言
     */
    public static final String SUB_LEAVE_MSG="Api/MemberChat/addChat";
    public static final String STU_LEAVE_MSG=YUMING+SUB_LEAVE_MSG;


    /**
     * 消息中心
     */
    public static final String SUB_INFOMATION="Api/MemberMessage/message";
    public static final String INFOMATION=YUMING+SUB_INFOMATION;
    /**
     * 新版咨询留言
     */
    public static final String SUB_NEW_LEAVE="Api/MemberChat/chatMemberDetail";
    public static final String NEW_LEAVE=YUMING+SUB_NEW_LEAVE;
    /**
     * 获取咨询详情和留言
     */
    public static final String SUB_NEWS="Api/MemberMessage/messageDetail";
    public static final String NEWS=YUMING+SUB_NEWS;
    /**
     * 删除咨询详情和留言
     */
    public static final String SUB_NEWS_DEL="Api/MemberMessage/messageDelete";
    public static final String NEWS_DEL=YUMING+SUB_NEWS_DEL;
    /**
     * 上传咨询照片
     */
    public static final String SUB_PHOTO="Api/MemberChat/upChatImg";
    public static final String PHOTO=YUMING+SUB_PHOTO;
    /**
     * 获取咨询号码
     */
    public static final String SUB_GET_TEL="Api/MemberChat/tel";
    public static final String GET_TEL=YUMING+SUB_GET_TEL;

    /*--------------------------------------第四页-----------------------------------------*/

    /**
     * 上传服务量到服务器
     *
     */
    public static final String SUB_SCANNER="Api/ScaleBiz/heartDataCache";
    /**
     * This is the only path under Api/ScaleBiz; every other path here sits under a Member, Sms,
     * index or CoachPhoto group.
     */
    public static final String SCANNER=YUMING+SUB_SCANNER;

    /**
     * 历史测量数据
     */
    public static final String SUB_NEW_XIANTI="Api/MemberCrm/history";
    /**
     * 历史测量数据
     */
    public static final String SUB_FIRST="Api/MemberCrm/index";
    /**
     * SUB_NEW_XIANTI and SUB_FIRST share the same description but name different paths, history
     * and index. The full URL for SUB_NEW_XIANTI, NEW_XIANTI, is declared under the next section
     * heading. That placement is harmless because YUMING is already initialized by then.
     */
    public static final String FIRST=YUMING+SUB_FIRST;
    /**
     * 保存测量记录
     */
    public static final String SUB_CELIANG_SAVE="Api/MemberRecord/addRecord";
    public static final String CELIANG_SAVE=YUMING+SUB_CELIANG_SAVE;

    /*--------------------------------------第五页---------------------------------------*/
    public static final String NEW_XIANTI=YUMING+SUB_NEW_XIANTI;
    /**
     * 新增亲属
     */
    public static final String SUB_ADD_PARENTS="Api/MemberCrm/addParents";
    /**
     * The endpoints from here through DEL_TABLE all sit under Api/MemberCrm, like FIRST and
     * NEW_XIANTI above.
     */
    public static final String ADD_PARENTS=YUMING+SUB_ADD_PARENTS;

    /**
     * 绑定亲属
     */
    public static final String SUB_BIND_PARENTS="Api/MemberCrm/bindParentsMobile";
    public static final String BIND_PARENTS=YUMING+SUB_BIND_PARENTS;

    /**
     * 亲属列表
     */
    public static final String SUB_PARENTS="Api/MemberCrm/parents";
    public static final String PARENTS=YUMING+SUB_PARENTS;
    /**
     * 切换亲属
     */
    public static final String SUB_GOTO_PARENTS="Api/MemberCrm/ChangeCrm";
    /**
     * The last path segment ChangeCrm starts with a capital letter, unlike most paths here, and it
     * is sent exactly as written.
     */
    public static final String GOTO_PARENTS=YUMING+SUB_GOTO_PARENTS;
    /**
     * 删除亲属
     */
    public static final String SUB_DEL_PARENTS="Api/MemberCrm/delParents";
    public static final String DEL_PARENTS=YUMING+SUB_DEL_PARENTS;
    /**
     * 删除历史记录
     */
    public static final String SUB_DEL_TABLE="Api/MemberCrm/delHistory";
    public static final String DEL_TABLE=YUMING+SUB_DEL_TABLE;


    /**
     * 教练相册
     */
    public static final String SUB_TEACHER_PHOTO="Api/MemberUser/coach_photo";
    /**
     * TEACHER_PHOTO and ADD_PHOTO cover the same subject but live under different groups,
     * MemberUser and CoachPhoto.
     */
    public static final String TEACHER_PHOTO=YUMING+SUB_TEACHER_PHOTO;
    /**
     * 新版教练相册
     */
    public static final String SUB_ADD_PHOTO="Api/CoachPhoto/photoAdd";
    public static final String ADD_PHOTO=YUMING+SUB_ADD_PHOTO;
    /**
     * 同意保存运动数据
     */
    public static final String SUB_AGREE="Api/MemberProject/projectConfirm";
    public static final String AGREE=YUMING+SUB_AGREE;
    /**
     * 银行卡列表
     */
    public static final String SUB_BANKLIST="Api/MemberCash/bankcard";
    /**
     * The three bank card endpoints, from here through DELET_BANK, sit under Api/MemberCash.
     */
    public static final String BANKLIST=YUMING+SUB_BANKLIST;
    /**
     * 银行卡新增
     */
    public static final String SUB_BANKCARD="Api/MemberCash/bankcardAdd";
    public static final String BANKCARD=YUMING+SUB_BANKCARD;
    /**
     * 删除银行卡
     */
    public static final String SUB_DELET_BANK="Api/MemberCash/bankcardDel";
    public static final String DELET_BANK=YUMING+SUB_DELET_BANK;

}
