package com.selvebex.fetalmovementcounter.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Outer holder whose three top-level constants are shared by all sixteen nested table classes:
 * AUTHORITY feeds each CONTENT_URI, and the two MIME strings are not specific to any one table.
 */
public class Provider {
	/**
	 * For a content URI to resolve, this must match the authority the provider is registered under
	 * in the manifest; changing it changes every CONTENT_URI below at once.
	 */
	public static final String AUTHORITY = "com.selvebex.fetalmovementcounter.provider";
	/**
	 * Follows the Android convention that the vnd.android.cursor.dir prefix marks a URI returning
	 * a set of rows; one pair serves every table here, so the MIME type alone cannot tell tables
	 * apart.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.selvebex.provider";
	/**
	 * The vnd.android.cursor.item prefix marks a URI that addresses a single row, the counterpart
	 * of CONTENT_TYPE.
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.selvebex.provider";

	/**
	 * MessageColumns Columns
	 */
	public static final class MessageColumns implements BaseColumns {
		public static final String TABLE_NAME = "message";

		/**
		 * Uri.parse runs once, when the nested class is first initialized, and Android Uri objects
		 * are immutable, so one instance is shared; unlike the String constants, it is not a
		 * compile-time constant and is not inlined into callers.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_NAME);

		public static final String UUID = "uuid";
		public static final String CREATETIME = "createtime"; // 创建时间
		public static final String UPDATETIME = "updatetime"; // 更新时间
		public static final String MESSAGEID = "messageid"; // 消息id

		/**
		 * A ready-made ORDER BY fragment that evaluates to "messageid asc", so rows come back with
		 * the smallest message id first.
		 */
		public static final String DEFAULT_SORT_ORDER = MESSAGEID + " asc";
	}
	
	/**
	 * UserColumns Columns
	 */
	public static final class UserColumns implements BaseColumns {
		/**
		 * Unlike the record tables below, this class has no UUID constant; it gathers profile,
		 * account-binding and timestamp columns.
		 */
		public static final String TABLE_NAME = "user";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_NAME);
		public static final String ADDING_ID = "adding_id"; // ADDING用户id
		public static final String NICK_NAME = "nick_name"; // 昵称
		public static final String AVATAR_URL = "avatar_url"; // 头像地址
		public static final String BIRTHDAY_MAMA = "birthday_mama"; // 母亲生日
		public static final String BIRTHDAY_BABY = "birthday_baby"; // 孩子生日
		public static final String GENDER_BABY = "gender_baby"; // 宝宝性别
		public static final String LOCATION = "location"; // 宝宝所在的父类地区位置
		public static final String QQ_TOKEN = "qq_token"; // QQ凭证（最近一次）
		/**
		 * The four *_ISBIND columns share one coding, so a check written for one account type
		 * applies to the others; for example, 2 counts as unbound, as does any value other than 0
		 * or 1.
		 */
		public static final String QQ_ISBIND = "qq_isbind"; // QQ绑定状态（0-未绑定，1-绑定，其他数字为解绑）
		public static final String QQ_NAME = "qq_name"; // QQ昵称（绑定后可能存在异名）
		public static final String WX_TOKEN = "wx_token"; // 微信凭证（最近一次）
		public static final String WX_ISBIND = "wx_isbind"; // 微信绑定状态（0-未绑定，1-绑定，其他数字为解绑）
		public static final String WX_NAME = "wx_name"; // 微信昵称（绑定后可能存在异名）
		public static final String WB_TOKEN = "wb_token"; // 微博凭证（最近一次）
		public static final String WB_ISBIND = "wb_isbind"; // 微博绑定状态（0-未绑定，1-绑定，其他数字为解绑）
		public static final String WB_NAME = "wb_name"; // 微博昵称（绑定后可能存在异名）
		public static final String BD_TOKEN = "bd_token"; // 百度凭证（最近一次）
		public static final String BD_ISBIND = "bd_isbind"; // 百度绑定状态（0-未绑定，1-绑定，其他数字为解绑）
		public static final String BD_NAME = "bd_name"; // 百度昵称（绑定后可能存在异名）
		public static final String ADDING_TOKEN = "adding_token"; // ADDING自己的凭证
		public static final String DUEDATE = "duedate"; // 预产期
		public static final String HEIGHT = "height"; // 身高
		public static final String WEIGHT = "weight"; // 体重
		
		public static final String MODE = "mode";	// 0：正常模式 	1：简单模式
		
		/**
		 * From here down, the columns mostly come in MODIFY_TIME/SYNC_TIME pairs, one for the
		 * user's own fields and one per record type; most suffixes match a TABLE_NAME below, e.g.
		 * modify_time_bbmz beside the bbmz table.
		 */
		public static final String MODIFY_TIME_USER = "modify_time_user"; // 数据本地更新时间

		public static final String SYNC_TIME_USER = "sync_time_user"; // 数据同步成功时间

		public static final String MODIFY_TIME_BBMZ = "modify_time_bbmz"; // 数据本地更新时间

		public static final String SYNC_TIME_BBMZ = "sync_time_bbmz"; // 数据同步成功时间

		public static final String MODIFY_TIME_BBYM = "modify_time_bbym"; // 数据本地更新时间

		public static final String SYNC_TIME_BBYM = "sync_time_bbym"; // 数据同步成功时间

		public static final String MODIFY_TIME_DCB = "modify_time_dcb"; // 数据本地更新时间

		public static final String SYNC_TIME_DCB = "sync_time_dcb"; // 数据同步成功时间

		public static final String MODIFY_TIME_DXJL = "modify_time_dxjl"; // 数据本地更新时间

		public static final String SYNC_TIME_DXJL = "sync_time_dxjl"; // 数据同步成功时间

		public static final String MODIFY_TIME_CJDA = "modify_time_cjda"; // 数据本地更新时间

		public static final String SYNC_TIME_CJDA = "sync_time_cjda"; // 数据同步成功时间

		public static final String MODIFY_TIME_CJRL = "modify_time_cjrl"; // 数据本地更新时间

		public static final String SYNC_TIME_CJRL = "sync_time_cjrl"; // 数据同步成功时间

		public static final String MODIFY_TIME_GS = "modify_time_gs"; // 数据本地更新时间

		public static final String SYNC_TIME_GS = "sync_time_gs"; // 数据同步成功时间

		public static final String MODIFY_TIME_SGTZ = "modify_time_sgtz"; // 数据本地更新时间

		public static final String SYNC_TIME_SGTZ = "sync_time_sgtz"; // 数据同步成功时间

		public static final String MODIFY_TIME_YMRJ = "modify_time_ymrj"; // 数据本地更新时间

		public static final String SYNC_TIME_YMRJ = "sync_time_ymrj"; // 数据同步成功时间
		
		public static final String MODIFY_TIME_TD = "modify_time_td"; // 数据本地更新时间

		public static final String SYNC_TIME_TD = "sync_time_td"; // 数据同步成功时间
		
		/**
		 * Stored as a column of the user table rather than as a table of its own, yet it gets its
		 * own timestamp pair below, like the separate tables.
		 */
		public static final String TOOLS_COLLECTION = "tools_collection"; // 首页里的工具显示

		public static final String MODIFY_TIME_TOOLS_COLLECTION = "modify_time_tools_collection"; // 数据本地更新时间

		public static final String SYNC_TIME_TOOLS_COLLECTION = "sync_time_tools_collection"; // 数据同步成功时间

		/**
		 * Sorts by the platform _ID column from BaseColumns, so the string is "_id asc".
		 */
		public static final String DEFAULT_SORT_ORDER = _ID
				+ " asc";
	}
	
	
	/**
	 * BbmzColumns Columns
	 */
	public static final class BbmzColumns implements BaseColumns {
		/**
		 * Shares its exact column set (uuid, content, url, uri, time) with DxjlColumns; the two
		 * differ only in table name and URI, so their rows are kept apart by table rather than by
		 * a type column.
		 */
		public static final String TABLE_NAME = "bbmz";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_NAME);

		public static final String UUID = "uuid"; // 宝宝id
		public static final String CONTENT = "content"; // 备注
		public static final String URL = "url"; // 链接
		/**
		 * url and uri are separate columns despite the near-identical names; each constant maps to
		 * its own string.
		 */
		public static final String URI = "uri"; // 链接
		public static final String TIME = "time"; // 时间

		/**
		 * Evaluates to "time desc", so the largest time value comes first; several record tables
		 * here share this order.
		 */
		public static final String DEFAULT_SORT_ORDER = TIME + " desc";
	}
	
	/**
	 * GsColumns Columns
	 */
	public static final class GsColumns implements BaseColumns {
		public static final String TABLE_NAME = "gs";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_NAME);

		public static final String UUID = "uuid"; // 宝宝id
		public static final String TIME = "time"; // 时间
		public static final String JIANGESHIJIAN = "jiangeshijian"; // 间隔时间（选择练习频率）
		public static final String CHIXUSHIJIAN = "chixushijian"; // 持续时间（最长练习时间）
		

		/**
		 * Like most time-sorted tables here, it returns the largest time value first.
		 */
		public static final String DEFAULT_SORT_ORDER = TIME + " desc";
	}
	
	/**
	 * TdColumns Columns
	 */
	public static final class TdColumns implements BaseColumns {
		public static final String TABLE_NAME = "td";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_NAME);

		public static final String UUID = "uuid"; // 宝宝id
		public static final String TYPE = "type"; // 类型（1：找糖果，2：点击沙拉中的气泡，3：双手交替闭合）
		public static final String TIMEZONE = "timezone"; //练习时段（44：上午；45：午后；46：下午）
		public static final String TIME = "time"; // 练习时间
		public static final String VALUE = "value"; // 相关数值（例如-若类型为1：则表示进度；若类型为2：正确率；若类型为3：则表示次数）
		public static final String STATE= "state"; // 状态（40：未完成；41：已完成）

		/**
		 * Ascending, unlike most time-sorted tables here, so a row with a smaller time value comes
		 * back before one with a larger value.
		 */
		public static final String DEFAULT_SORT_ORDER = TIME + " asc";
	}
	
	/**
	 * BbymColumns Columns
	 */
	public static final class BbymColumns implements BaseColumns {
		public static final String TABLE_NAME = "bbym";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_NAME);

		public static final String UUID = "uuid"; // 宝宝id 条目唯一标识
		public static final String NAME = "name"; // 名字  主要用来区分疫苗名称的区别点
		public static final String INOCULATION_TIME = "inoculation_time"; // 接种时间  这条条目接种的时间
		public static final String NOTIFICATION_TIME = "notification_time"; // 提醒时间  选择的疫苗的提醒时间（设置好的提醒时间）
		public static final String STATUS = "status"; // 0,疫苗没有被选中 1,疫苗已经被选中
		
		/**
		 * Sorts by inoculation_time ascending rather than by a generic time column, so the
		 * earliest entry comes first.
		 */
		public static final String DEFAULT_SORT_ORDER = INOCULATION_TIME + " asc";
	}
	
	/**
	 * CjrlColumns Columns
	 */
	public static final class CjrlColumns implements BaseColumns {
		/**
		 * The smallest record table: beyond _ID, it has only uuid and time.
		 */
		public static final String TABLE_NAME = "cjrl";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_NAME);

		public static final String UUID = "uuid"; // 宝宝id
		public static final String TIME = "time"; // 时间

		public static final String DEFAULT_SORT_ORDER = TIME + " desc";
	}
	
	/**
	 * CjdaColumns Columns
	 */
	public static final class CjdaColumns implements BaseColumns {
		public static final String TABLE_NAME = "cjda";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_NAME);
		public static final String UUID = "uuid"; // 宝宝id
		public static final String TYPE = "type"; // 类型（10-宫高，20-腹围，其他为健康心率）
		/**
		 * The column string is upper-case, unlike every other column string in this file; code
		 * that builds queries or ContentValues should use the constant rather than retype the
		 * literal.
		 */
		public static final String VALUE = "VALUE"; // 根据类型所获取的数据（>0,为健康心率,其他为宫高/腹围）；
		public static final String VALUE1 = "value1"; // value1（如果type类型为10：则为语音的url路径，以后可能会有）
		public static final String TIME = "time"; // 时间

		public static final String DEFAULT_SORT_ORDER = TIME + " desc";
	}

	/**
	 * SgtzColumns Columns
	 */
	public static final class SgtzColumns implements BaseColumns {
		/**
		 * Reuses the height and weight strings of UserColumns in its own table; the same string
		 * names a different column depending on which CONTENT_URI a query targets.
		 */
		public static final String TABLE_NAME = "sgtz";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_NAME);
		public static final String UUID = "uuid"; // 宝宝id
		public static final String TIME = "time"; // 时间
		public static final String HEIGHT = "height"; // 身高
		public static final String WEIGHT = "weight"; // 体重

		public static final String DEFAULT_SORT_ORDER = TIME + " desc";
	}
	
	/**
	 * DxjlColumns Columns
	 */
	public static final class DxjlColumns implements BaseColumns {
		public static final String TABLE_NAME = "dxjl";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_NAME);

		public static final String UUID = "uuid"; // 宝宝id
		public static final String CONTENT = "content"; // 备注
		public static final String URL = "url"; // 链接
		public static final String URI = "uri"; // 链接
		public static final String TIME = "time"; // 时间

		public static final String DEFAULT_SORT_ORDER = TIME + " desc";
	}
	
	/**
	 * DcbColumns Columns
	 */
	public static final class DcbColumns implements BaseColumns {
		/**
		 * This table has no time column, which is why its default order below uses TYPE.
		 */
		public static final String TABLE_NAME = "dcb";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_NAME);

		public static final String UUID = "uuid"; // 宝宝id
		public static final String TYPE = "type"; // 类型（0：妊娠常识轻松开始；10：膳食营养科学搭配；20：生活护理简单实用；30：一日需要的营养；40：一周食谱推荐；50：纤维类水果蔬菜；51：高能量水果蔬菜；52：低能量水果蔬菜；53：常吃蔬菜；54：常吃水果；55：蔬菜选择技巧；56：水果选择技巧）

		public static final String CONTENT = "content"; // 具体信息（可转为JSON格式，方便进行解析）
		public static final String ISCHECKED = "ischecked"; // 是否勾选（0：未勾选；1，已勾选）
		public static final String COUNT = "count"; // 饮食建议数（针对营养建议部分）

		/**
		 * Evaluates to "type asc", so the codes come back in ascending order, e.g. 0 before 10
		 * before 50.
		 */
		public static final String DEFAULT_SORT_ORDER = TYPE + " asc";
	}
	
	/**
	 * YmrjColumns Columns
	 */
	public static final class YmrjColumns implements BaseColumns {
		public static final String TABLE_NAME = "yqrj";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_NAME);

		public static final String UUID = "uuid"; // 宝宝id
		public static final String CONTENT = "content"; // 具体信息
		public static final String PATH = "path"; // 图片路径
		public static final String TIME = "time"; // 时间

		public static final String DEFAULT_SORT_ORDER = TIME + " desc";
	}
	
	/**
	 * YmtcMessageColumns Columns
	 */
	public static final class YmtcMessageColumns implements BaseColumns {
		/**
		 * Holds only _ID and messageid, sorted by messageid ascending like MessageColumns, but
		 * under its own table and URI.
		 */
		public static final String TABLE_NAME = "ymtc_message";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_NAME);
		public static final String MESSAGEID = "messageid";
		
		public static final String DEFAULT_SORT_ORDER = MESSAGEID + " asc";
	}

	/**
	 * YmkkChannelColumns
	 */
	public static final class YmkkChannelColumns implements BaseColumns {
		/**
		 * Default order uses the row id, not CHANNEL_ID, so channels come back by _id ascending.
		 */
		public static final String TABLE_NAME = "ymkk_channel";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_NAME);

		/**
		 * Same string as YmkkFeedCacheColumns.CHANNEL_ID, so cached feed rows and channel rows can
		 * be matched on that column.
		 */
		public static final String CHANNEL_ID = "channel_id"; // 频道id
		public static final String CHANNEL_NAME = "channel_name"; // 频道名称
		public static final String LAST_REQUESTTIME = "last_requesttime"; // 频道推荐最后一次请求的时间

		public static final String DEFAULT_SORT_ORDER = _ID + " asc";
	}

	/**
	 * YmkkFeedCacheColumns
	 */
	public static final class YmkkFeedCacheColumns implements BaseColumns {
		/**
		 * Shares every column string with YmkkFeedCollectionColumns except CHANNEL_ID, which only
		 * this cache table has.
		 */
		public static final String TABLE_NAME = "ymkk_feed_cache";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_NAME);

		public static final String CHANNEL_ID = "channel_id";
		public static final String CONTENT_ID = "content_id"; // 内容id(对应的id)
		public static final String MEDIA_LOGO_URL = "media_logo_url"; // 媒体logo图片

		public static final String FEED_TYPE = "feed_type"; // 资讯的类型
		public static final String LAYOUT_TYPE = "layout_type"; // 布局类型(结合内容关键信息，由服务器出)
		public static final String ACTION_COMMAND = "action_command"; // 打开方式（结合内容关键信息，由服务器出）
		public static final String CONTENT_URL = "content_url"; // 根据打开方式所打开的连接
		public static final String PUBLISH_TIME = "publish_time"; // 发布该信息的时间
		public static final String TITLE = "title"; // 内容标题
		public static final String IMAGE_URLS = "image_urls"; // 如果本资讯有涉及折及图片则显示
		public static final String MEDIA_SOURCE = "media_source"; // 媒体来源
		public static final String DESCRIPTION = "description"; // 描述
		/**
		 * Not a column: the delimiter for packing several image links into the single IMAGE_URLS
		 * text, e.g. "a.jpg,b.jpg" splits into two entries, so an individual link must not contain
		 * a comma.
		 */
		public static final String IMAGE_URLS_SEPERATOR = ","; // 分离链接
		public static final String COST_TIME= "cost_time"; // 花费时间
		public static final String COLLECT_ID = "collect_id"; // 收藏id(非收藏界面数据默认为0)
		public static final String UUID = "uuid";
		public static final String SHARE_URL = "share_url"; // 分享链接
		public static final String MEDIA_ID = "media_id"; // mediaid
		public static final String CONTENT = "content"; // 文章内容

		/**
		 * Evaluates to "_id desc", so the row with the highest _id comes first.
		 */
		public static final String DEFAULT_SORT_ORDER = _ID + " desc";
	}
	
	/**
	 * YmkkFeedCollectionColumns
	 */
	public static final class YmkkFeedCollectionColumns implements BaseColumns {
		/**
		 * Stores the full feed field set itself alongside CONTENT_ID, under its own table and URI.
		 */
		public static final String TABLE_NAME = "ymkk_feed_collection";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_NAME);

		public static final String CONTENT_ID = "content_id"; // 内容id(对应的id)
		public static final String MEDIA_LOGO_URL = "media_logo_url"; // 媒体logo图片

		public static final String FEED_TYPE = "feed_type"; // 资讯的类型
		public static final String LAYOUT_TYPE = "layout_type"; // 布局类型(结合内容关键信息，由服务器出)
		public static final String ACTION_COMMAND = "action_command"; // 打开方式（结合内容关键信息，由服务器出）
		public static final String CONTENT_URL = "content_url"; // 根据打开方式所打开的连接
		public static final String PUBLISH_TIME = "publish_time"; // 发布该信息的时间
		public static final String TITLE = "title"; // 内容标题
		public static final String IMAGE_URLS = "image_urls"; // 如果本资讯有涉及折及图片则显示
		public static final String MEDIA_SOURCE = "media_source"; // 媒体来源
		public static final String DESCRIPTION = "description"; // 描述
		/**
		 * Same delimiter as the cache table's, so IMAGE_URLS text splits the same way in both
		 * tables.
		 */
		public static final String IMAGE_URLS_SEPERATOR = ","; // 分离链接
		public static final String COST_TIME= "cost_time"; // 花费时间
		public static final String COLLECT_ID = "collect_id"; // 收藏id
		public static final String UUID = "uuid";
		public static final String SHARE_URL = "share_url"; // 分享链接
		public static final String MEDIA_ID = "media_id"; // mediaid
		public static final String CONTENT = "content"; // 文章内容

		/**
		 * Same order as the cache table: the highest _id comes first.
		 */
		public static final String DEFAULT_SORT_ORDER = _ID + " desc";
	}
}
