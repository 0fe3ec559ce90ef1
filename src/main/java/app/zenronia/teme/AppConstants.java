/*
 * Holds the app's shared settings: the server addresses that other code joins with paths or upload
 * keys, the upload configuration built from them, and fixed event type names, request codes and
 * limits. The address fields are non-final statics, so a reassignment is seen by every later read,
 * including the upload URL converter.
 */
package app.zenronia.teme;

import com.qiniu.android.http.UrlConverter;
import com.qiniu.android.storage.Configuration;

/**
 * 全局常量。服务器地址是可改的设置（static 非 final），默认指向本机 127.0.0.1:8090。
 */
public class AppConstants {

	/** 接口地址：所有 query 都发到这一个 URL */
	public static String TeMeHost = "http://127.0.0.1:8090/teme";
	/** 服务器根地址（意见反馈、版本检查等） */
	public static String HOST = "http://127.0.0.1:8090";
	/** 上传后图片的访问前缀，后面直接拼 key */
	public static String QiNiuImageURL = "http://127.0.0.1:8090/files/";
	/**
	 * Has the same default as QiNiuImageURL but is a separate field, so changing one does not
	 * change the other.
	 */
	public static String TeMeImageURL = "http://127.0.0.1:8090/files/";
	/** 视频搜索地址 */
	public static String VideoURL = "http://127.0.0.1:8090/videos";
	/** 七牛上传的主机（根路径 "/"） */
	public static String QiNiuUploadHost = "http://127.0.0.1:8090";

	/** 七牛上传配置：每次上传都发到当时的 QiNiuUploadHost；文件一律走表单上传 */
	public static Configuration qiNiuConfig() {
		return new Configuration.Builder().putThreshhold(Integer.MAX_VALUE).urlConverter(new UrlConverter() {
			@Override
			public String convert(String url) {
				return url.replaceFirst("^https?://[^/]+", QiNiuUploadHost);
			}
		}).build();
	}
	/** 视频搜索的 client_id */
	public static String YouKuKey = "teme";

	/** 缩略图参数，拼在图片地址后面 */
	public static final String QiNiuThumbMethod = "?imageView2/1/w/200/h/200";

	/** 事件类型：页面用它比较 OtherEngine.TAG */
	public static final String OtherEngine = "OtherEngine";
	/**
	 * Event type name, like OtherEngine, for events compared by their type string.
	 */
	public static final String TemplateEngine = "TemplateEngine";
	public static final String Prompt = "Prompt";

	/** 轮播图开始/停止自动滚动的事件请求码（事件类型 "ImagePagerPage"） */
	public static final int imagePagerPage_AutoScroll_requestCode = 10011;

	/** 缓存目录名 */
	public static final String CacheName = "TeMe";
	public static final String ENCODE = "UTF-8";
	public static final String FILE_SCHEME = "file://";
	/** 发布时最多的图片数 */
	public static final int MAX_PUBLISH_SIZE = 8;
	/** 没有公司和职位时显示的文字 */
	public static final String TeMeRoleName_default = "暂无职位";
}
