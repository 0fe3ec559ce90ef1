/*
 * Drives the Discover category page on the real main screen against the test server. Each test
 * signs users up, stores posts through DiscoverCase.post, logs one user in, and then taps, types
 * and pulls as a user would. The categories helper is the shared entry: both tests start from the
 * filled list it hands back. Expected list sizes add one for the header, because adapter counts
 * include header views while rows() leaves them out. A page opened by a tap is checked as the top
 * page of the SubActivity that next() yields.
 */
package app.zenronia.teme.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.mainpage.discover.CategoryDetailPage;
import app.zenronia.teme.activity.mainpage.discover.SearchFilterByCategory;
import app.zenronia.teme.activity.mainpage.discover.SearchFilterByRange;
import app.zenronia.teme.activity.mainpage.discover.SearchProductPage;

import com.alibaba.fastjson.JSONObject;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.List;

import org.junit.Test;

/** Discover tab, category page: categories with their counts, hot tags, search box; category detail. */
public class CategoryTest extends DiscoverCase {

	/** Starts the main screen and shows the category page; returns its list once filled. */
	private static ListView categories(MainActivity main) {
		// Tapping the category title switches the Discover tab to the category list, so the list
		// is looked up only after this tap.
		click(main.findViewById(R.id.title_discover_category_tv));
		ListView cats = list(main, R.id.main_discover_categoryr_list);
		// header, twelve categories, the hot tags
		waitFor("categories", () -> cats.getAdapter().getCount() == 1 + 12 + 1);
		return cats;
	}

	@Test
	public void categoriesHotTagsAndSearchBox() throws Exception {
		// Only b posts, so logged-in user a sees another user's post in the counts and in the
		// searches.
		JSONObject a = signUp("13800021001", "分类甲"), b = signUp("13800021002", "分类乙");
		post(b, "分类作品", "4", "后期", "blue.png");
		logIn(a);
		MainActivity main = startMain();
		ListView cats = categories(main);
		List<String> rows = rows(cats);
		// rows() drops the header, so index 3 is the fourth category and index 1 the second. The
		// one post, in category "4", is expected to count as unclaimed in the fourth row, while
		// the second row shows zeros.
		assertEquals("摄影\n商业摄影\n0 已认领\n1 未认领\n", rows.get(3));
		assertEquals("广告\n品牌广告\n0 已认领\n0 未认领\n", rows.get(1));

		// a category opens its detail page with the category
		click(row(cats, "摄影"));
		SubActivity detail = next(main);
		assertTrue(topPage(detail) instanceof CategoryDetailPage);
		assertEquals("摄影", ((TextView) detail.findViewById(R.id.title_center_tv)).getText().toString());

		// the hot tags show their names; a tag searches for itself
		ViewGroup tags = (ViewGroup) cats.getAdapter().getView(cats.getAdapter().getCount() - 1, null, cats)
				.findViewById(R.id.hot_tag_flowlayout);
		// The hot tags row is the adapter's last item, bound here without a recycled view; its
		// flow layout holds one Button per tag.
		assertTrue(texts(tags).startsWith("导演\n编剧\n创意\n"));
		Button later = null;
		// Picks the tag button by its text; if several match, the last one wins, and later stays
		// null when none does.
		for (int i = 0; i < tags.getChildCount(); i++) {
			if ("后期".equals(((Button) tags.getChildAt(i)).getText().toString())) {
				later = (Button) tags.getChildAt(i);
			}
		}
		click(later);
		SubActivity search = next(main);
		assertTrue(topPage(search) instanceof SearchProductPage);
		ListView found = list(search, R.id.discover_search_product_list);
		// One header plus the single post tagged 后期.
		waitFor("tag search", () -> found.getAdapter().getCount() == 1 + 1);
		assertTrue(rows(found).get(0).startsWith("分类作品\n"));

		// the search box: its button shows once there is text
		View button = main.findViewById(R.id.btn_search);
		assertEquals(View.GONE, button.getVisibility());
		type(main, R.id.search_et, "分类");
		assertEquals(View.VISIBLE, button.getVisibility());
		click(button);
		search = next(main);
		// The search page receives the typed keyword in its own box; "分类" matches only the post
		// named 分类作品, hence 1 + 1 below.
		assertEquals("分类", ((TextView) search.findViewById(R.id.search_et)).getText().toString());
		ListView found2 = list(search, R.id.discover_search_product_list);
		waitFor("box search", () -> found2.getAdapter().getCount() == 1 + 1);
	}

	@Test
	public void categoryDetailPagesAndSearches() throws Exception {
		// Twelve posts in one category fill more than one page; the single post in category "6"
		// checks that the detail list keeps to its own category.
		JSONObject a = signUp("13800021011", "详情甲"), b = signUp("13800021012", "详情乙");
		for (int i = 1; i <= 12; i++) {
			post(b, "设计作品" + i, "5", "插画", "green.png");
		}
		post(b, "别类作品", "6", "原画", "green.png");
		logIn(a);
		MainActivity main = startMain();
		click(row(categories(main), "设计"));
		SubActivity detail = next(main);
		PullToRefreshListView pull = (PullToRefreshListView) detail.findViewById(R.id.main_discover_categoryr_detail_list);
		ListView posts = pull.getRefreshableView();
		// A page holds ten posts, newest first here: the first row is the twelfth post.
		waitFor("first page", () -> posts.getAdapter().getCount() == 1 + 10);
		assertTrue(rows(posts).get(0).startsWith("设计作品12\n"));

		pull.setRefreshingFromEnd();
		// Pulling from the end appends the remaining two, giving 1 + 12 items, with the first post
		// at row 11.
		waitFor("second page", () -> posts.getAdapter().getCount() == 1 + 12);
		assertTrue(rows(posts).get(11).startsWith("设计作品1\n"));
		assertTrue(!texts(posts).contains("别类作品"));
		// nothing more: the rows stay
		pull.setRefreshingFromEnd();
		// The wait ends once the loading dialog is gone; after that the count must still be 1 +
		// 12.
		waitFor("third page", () -> !loading());
		assertEquals(1 + 12, posts.getAdapter().getCount());
		// Pulling down reloads from the start, replacing the twelve rows with the first ten.
		pull.setRefreshing();
		waitFor("reload", () -> posts.getAdapter().getCount() == 1 + 10);

		// the title's 筛选 opens the drawer, whose rows open the filter pages
		View drawer = detail.findViewById(R.id.complete_bt);
		// The drawer's complete button is what the isShown checks use to tell that the drawer is
		// open.
		click(detail.findViewById(R.id.title_right_tv));
		assertTrue(drawer.isShown());
		click(detail.findViewById(R.id.all_category_rl));
		assertTrue(topPage(detail) instanceof SearchFilterByCategory);
		// The filter page's back arrow pops it. The drawer is then opened again before its second
		// row is tapped.
		click(topPage(detail).getView().findViewById(R.id.title_back_img));
		click(detail.findViewById(R.id.title_right_tv));
		click(detail.findViewById(R.id.search_all_rl));
		assertTrue(topPage(detail) instanceof SearchFilterByRange);
		click(topPage(detail).getView().findViewById(R.id.title_back_img));
		assertTrue(topPage(detail) instanceof CategoryDetailPage);

		// its search box opens the product search above it
		type(detail, R.id.search_et, "设计作品1");
		click(detail.findViewById(R.id.btn_search));
		assertTrue(topPage(detail) instanceof SearchProductPage);
		// The search page sits on the detail SubActivity, so its list is found through that
		// activity.
		ListView found = list(detail, R.id.discover_search_product_list);
		waitFor("search", () -> found.getAdapter().getCount() == 1 + 4);

		// a second page of a wider search, then a new search: its first page replaces the list
		View search = topPage(detail).getView();
		((TextView) search.findViewById(R.id.search_et)).setText("设计作品");
		click(search.findViewById(R.id.btn_search));
		// "设计作品" matches all twelve posts, so the first page holds ten of them.
		waitFor("wider search", () -> found.getAdapter().getCount() == 1 + 10);
		((PullToRefreshListView) search.findViewById(R.id.discover_search_product_list)).setRefreshingFromEnd();
		waitFor("its second page", () -> found.getAdapter().getCount() == 1 + 12);
		((TextView) search.findViewById(R.id.search_et)).setText("设计作品1");
		click(search.findViewById(R.id.btn_search));
		// The narrower search must replace the twelve rows with its four, not add them after.
		waitFor("new search", () -> found.getAdapter().getCount() == 1 + 4);
	}

}
