package app.zenronia.teme.activity.mainpage.publish;

/**
 * 认领-查看大图
 * The same viewer as ShowPublishBigPicturePage, for the claim pictures (AddPicturePage); its own
 * class so that AddPicturePage knows the result ("isRealPic") comes from here.
 */
public class UpdateShowPublishBigPicturePage extends ShowPublishBigPicturePage {
}
