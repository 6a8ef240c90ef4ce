package com.example.teacher.http;

import com.example.teacher.utils.MyUrlUtils;

/**
 * 网络接口配置类
 *
 */
public class NetConfig {
	// base api url
	public static String BASE_API_URL = "index.php/recson/";

	//图片头像地址
	public static String PIC_ICON=MyUrlUtils.base_image_url;

	/**
	 * -----------------------------------------------
	 * 功能: 首页,用户
	 * ----------------------------------------------
	 */

	//1.获得首页的图片列表
	public static String MAIN_IMAGES = BASE_API_URL + "wolfe/indexshuf";
	//1.1教师登录
	public static String MAIN_LOGIN_USER=BASE_API_URL+"member/login";
	//1.2忘记密码
	public static String FORGET_PASSWORD=BASE_API_URL+"member/setcaptcha";
	//1.3提交验证码
	public static String TIJIAO=BASE_API_URL+"member/editpasswd";
	//1.4获取班主任信息
	public static String TEACHER=BASE_API_URL+"user/information";
	//1.5获得班级相册相关信息
	public static String PHOTO_ALBUM=BASE_API_URL+"user/album";
	//1.6新建相册
	public static String CREATE_PHOTO_ALBUM=BASE_API_URL+"user/albumadd";
	//1.7相册管理
	public static String PHOTO=BASE_API_URL+"user/photo";
	//1.8相册管理上传相片
	public static String PHOTO_UPLOAD=BASE_API_URL+"user/photoadd";
	//1.9相册管理删除照片
	public static String PHOTO_DELETE=BASE_API_URL+"user/photodel";
	//1.0相册管理编辑文字
	public static String PHOTO_ASSOCIAT=BASE_API_URL+"user/phototext";
	//1.2班级相册成长档案相册管理
	public static String PHOTO_RELEVENCE=BASE_API_URL+"user/photoassociated";
	//1.3班级相册成长档案相册关联
	public static String PHOTO_RELEVENCE_UPLOAD=BASE_API_URL+"user/photoassociatedadd";
	//1.2获取班主任图像
	public static String TEACHERE_ICON=PIC_ICON+BASE_API_URL+"user/avatar";
	//1.3修改密码
	public static String UPDATE=BASE_API_URL+"wolfe/editpasswd";
	/**
	 * -----------------------------------------------
	 * 功能: 2任务单
	 * ----------------------------------------------
	 */
	//学生列表
	public static String STUDENT=BASE_API_URL+"user/mystudents";
	//任务单内容列表
	public static String RENWU=BASE_API_URL+"task/TaskList";
	//任务单内容列表
	public static String LITINFO=BASE_API_URL+"task/TaskInfo";

	/**
	 * -----------------------------------------------
	 * 功能: 3萌宝
	 * ----------------------------------------------
	 */
	//萌宝内容列表
	public static String MENGBAOLIST=BASE_API_URL+"lovely/LovelyList";
	//萌宝二级界面
	public static String MENGBAOINFO=BASE_API_URL+"lovely/LovelyInfo";
	//萌宝添加
	public static String MENGBAOADD=BASE_API_URL+"lovely/lovelyAdd";


	//萌宝点赞
	public static String DIANZAN =BASE_API_URL+"lovely/CheckLovely";

	/**
	 * Absolute address, unlike most entries here: it starts from MyUrlUtils.base_image_url. The
	 * trailing "?" lets callers append the query string directly. Like every field here, it is a
	 * non-final static built once when the class loads, so reassigning BASE_API_URL later leaves
	 * derived values unchanged.
	 */
	public static String LOVEHTML =MyUrlUtils.base_image_url+BASE_API_URL+"html/lovely?";

	/**
	 * -----------------------------------------------
	 * 功能: 学生
	 * ----------------------------------------------
	 */
	//我的学生
	public static String MYSTUDENT=BASE_API_URL+"student1/index";
	//我的学生
	public static String YOUERXIANG=BASE_API_URL+"student1/info";
	//我的学生
	public static String FLO=BASE_API_URL+"student1/flowers";

	/**
	 * Relative path like most entries: it holds only BASE_API_URL plus the route, here
	 * "index.php/recson/flowers1/students". Callers must add the host themselves, for example
	 * through MyUrlUtils.getFullURL as PhotoAlbumActivity does for PHOTO_ALBUM. Entries built from
	 * PIC_ICON or MyUrlUtils.base_image_url already carry the host and are used as they are.
	 */
	public static String FLOWERLIST=BASE_API_URL+"flowers1/students";
	//鲜花

	public static String FLOWERNUM=BASE_API_URL+"flowers1/nums";
	//鲜花

	public static String FLOWERADD=BASE_API_URL+"flowers1/add";

	//意见征询
	public static String YIJIAN=BASE_API_URL+"oponion/OponionAdd";
	/**
	 * -----------------------------------------------
	 * 功能: 问题
	 * ----------------------------------------------
	 */
	//状态
	public static String STATUS=BASE_API_URL+"task/TaskCheck";
	//问题列表
	public static String QUESTION=BASE_API_URL+"problem/index";
	//问题详情
	public static String REQ=PIC_ICON+BASE_API_URL+"problem/item/?";

	/**
	 * -----------------------------------------------
	 * 功能: 通知公告
	 * ----------------------------------------------
	 */
	//我要发奖
	public static String PRIZE=BASE_API_URL+"wolfe/prize";

	//我要致谢
	public static String ZHISI=BASE_API_URL+"wolfe/prizeadd";

	//兑换问题
	public static String DUIHUAN=BASE_API_URL+"wolfe/prizemain";

	//金斗信
	public static String JINDOUXIN=BASE_API_URL+"wolfe/integralmain";

	//兑换
	public static String JINDOUDUI=BASE_API_URL+"wolfe/integral";

	//金斗信详情
	public static String WEBXISNG=PIC_ICON+BASE_API_URL+"wolfe/integraltext";

	//提示
	public static String TICIN=BASE_API_URL+"/wolfe/remind";

	//提示详情
	public static String REMIND_ITEM=MyUrlUtils.base_image_url+BASE_API_URL+"wolfe/reminditem?";
	//教学计划发布
	public static String PUBLISHTEACH=BASE_API_URL+"wolfe/planadd";
	//列表
	public static String TEACHLIST=BASE_API_URL+"wolfe/plan";

	//列表详情
	public static String TEACHDETAILLIST=BASE_API_URL+"wolfe/planitem";

//	删除
	public static String TEACHDELETELIST=BASE_API_URL+"wolfe/plandel";

//	编辑
	public static String TEACHDELETEALERT=BASE_API_URL+"wolfe/planedit";
//	学生反馈

	public static String TEACHSTUDENT=BASE_API_URL+"wolfe/planitemlist";

//	反馈
	public static String TEACHCONFIRM=BASE_API_URL+"wolfe/planitemlistadd";

//	请假信息
	public static String TESTCALL=BASE_API_URL+"wolfe/leave";

//    点名
	public static String DIANMING=BASE_API_URL+"wolfe/students";

//  签到
	public static String QIANDAO=BASE_API_URL+"wolfe/studentssign";

//  管理园接口
	public static String MANAG=BASE_API_URL+"activity/add";
	//获取园活动
	public static String HUODONG=BASE_API_URL+"activity/index";
	//获取园活动
	public static String ACTIVITY_ITEM=BASE_API_URL+"activity/item";
//	上传活动

	public static String MANAGEUPLOAD=BASE_API_URL+"activity/create";
//	课表
	public static String COURSEQUERY=BASE_API_URL+"wolfe/course";
//   作业条目
	public static String JOBTIEM=BASE_API_URL+"wolfe/homework";

//  回复添加
	public static String BUZHI=BASE_API_URL+"wolfe/homeworkadd";

//查看详情
	public static String CHANSO=BASE_API_URL+"wolfe/homeworkitem";
//	作业点评

	public static String HOMEWORK_ITEM_LIST=BASE_API_URL+"wolfe/homeworkitemlist";

//	家长反馈和保教老师点评教学计划

	public static String HOMEWORK_ITEM_JUST=BASE_API_URL+"wolfe/homeworkitemjust";

	//查看详情

	public static String LEAVE_ITEM=BASE_API_URL+"wolfe/leaveitem";



	//建档建能
	public static String JDJND=MyUrlUtils.base_image_url+"index.php/lsuperz/seesystem/guideteacher";

}
