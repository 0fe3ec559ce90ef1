/*
 * Tests the product search page that the Discover title's search button opens, with no user logged
 * in. A keyword search fills the result list, whose count includes one header. Filters chosen
 * through the drawer's category and range pages narrow the same keyword once the drawer's complete
 * button is tapped. One test rebinds an adapter row to another position to check that a recycled
 * view drops the band it showed before. Expected results follow from which test posts contain the
 * keyword in their name or tags.
 */
package app.zenronia.teme.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.mainpage.discover.SearchFilterByCategory;
import app.zenronia.teme.activity.mainpage.discover.SearchFilterByRange;
import app.zenronia.teme.activity.mainpage.discover.SearchProductPage;
import app.zenronia.teme.activity.subpage.ProductDetailPage;

import com.alibaba.fastjson.JSONObject;
import com.zenronia.TeMe.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Product search from the Discover title: keyword, the drawer's category and range filters. */
public class SearchProductTest extends DiscoverCase {

	/** The search page as the title's search button opens it. */
	private static SubActivity openSearch() {
		// Started with no login, since these searches need none.
		MainActivity main = startMain();
		click(main.findViewById(R.id.title_discover_search));
		SubActivity search = next(main);
		assertTrue(topPage(search) instanceof SearchProductPage);
		return search;
	}

	@Test
	public void emptyKeywordSendsNothing() throws Exception {
		JSONObject b = signUp("13800022001", "空搜乙");
		post(b, "空搜作品", "1", "导演", "blue.png");
		SubActivity search = openSearch();
		ListView found = list(search, R.id.discover_search_product_list);
		View button = search.findViewById(R.id.btn_search);
		assertEquals(View.GONE, button.getVisibility());
		// blanks only: the button shows, but a tap asks the server nothing
		type(search, R.id.search_et, "   ");
		click(button);
		idle();
		// No dialog at all means the blank keyword never made the page wait for the server; the
		// list keeps only its header.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(1, found.getAdapter().getCount());

		// a keyword nothing matches: an empty list
		type(search, R.id.search_et, "没有这样的作品");
		click(button);
		// answered() holds once the loading dialog has appeared and gone, so the reply has arrived
		// before the empty list is checked.
		waitFor("reply", () -> answered());
		assertEquals(1, found.getAdapter().getCount());
	}

	@Test
	public void aReusedRowShowsOnlyItsOwnBand() throws Exception {
		JSONObject b = signUp("13800022021", "品牌乙");
		post(b, "晨曦短片", "1", "导演", "blue.png");
		// Sent through api directly because post() always sends an empty band_id; only this post
		// has a band.
		api("upload_post", data("name", "晨曦广告", "content", "晨曦广告的介绍", "create_uid", b.getString("uid"),
				"category_id", "2", "band_id", "1", "tag", new String[] {"文案"}, "image", new String[] {"red.png"}));
		SubActivity search = openSearch();
		ListView found = list(search, R.id.discover_search_product_list);
		type(search, R.id.search_et, "晨曦");
		click(search.findViewById(R.id.btn_search));
		waitFor("both", () -> found.getAdapter().getCount() == 1 + 2);
		// the row of the post of band 山川, bound again to the other post as a scrolled list does
		int banded = texts(found.getAdapter().getView(1, null, found)).contains("山川") ? 1 : 2;
		View row = found.getAdapter().getView(banded, null, found);
		assertTrue(texts(row).contains("山川"));
		// Rebinding the banded row's view to the other post must clear the band text.
		found.getAdapter().getView(3 - banded, row, found);
		assertFalse(texts(row).contains("山川"));
	}

	@Test
	public void searchNarrowedByTheDrawersFilters() throws Exception {
		JSONObject b = signUp("13800022011", "筛选乙");
		post(b, "星光短片", "1", "导演", "blue.png");
		post(b, "星光广告", "2", "文案", "red.png", "green.png");
		// This post matches 星光 only through its tag, which the range filter below relies on.
		post(b, "夜色广告", "2", "星光", "green.png");
		SubActivity search = openSearch();
		ListView found = list(search, R.id.discover_search_product_list);
		type(search, R.id.search_et, "星光");
		click(search.findViewById(R.id.btn_search));
		// All three posts match: two by name and one by tag.
		waitFor("all three", () -> found.getAdapter().getCount() == 1 + 3);
		assertTrue(rows(found).get(0).startsWith("夜色广告\n广告\n#星光  \n"));

		// drawer -> category filter page -> 广告 -> back in the open drawer
		View drawer = search.findViewById(R.id.complete_bt);
		click(search.findViewById(R.id.title_right_tv));
		assertTrue(drawer.isShown());
		click(search.findViewById(R.id.all_category_rl));
		assertTrue(topPage(search) instanceof SearchFilterByCategory);
		ListView cats = list(search, R.id.search_filter_by_category_list);
		// One header, a 全部类型 row standing for no category, then the twelve categories.
		waitFor("categories", () -> cats.getAdapter().getCount() == 1 + 1 + 12);
		assertTrue(rows(cats).get(0).startsWith("全部类型\n"));
		// pick delivers the tap through the list's item click listener. The choice closes the
		// filter page and leaves the drawer open, showing the chosen category.
		pick(cats, "广告/品牌广告");
		assertTrue(topPage(search) instanceof SearchProductPage);
		assertTrue(drawer.isShown());
		assertEquals("广告", ((TextView) search.findViewById(R.id.search_filter_by_category_tv)).getText().toString());
		// The drawer's complete button reruns the search with the category, so the short in
		// category 1 drops and two results remain.
		click(drawer);
		waitFor("category 广告", () -> found.getAdapter().getCount() == 1 + 2);

		// range: tags only
		click(search.findViewById(R.id.title_right_tv));
		click(search.findViewById(R.id.search_all_rl));
		assertTrue(topPage(search) instanceof SearchFilterByRange);
		pick(list(search, R.id.search_filter_by_range_list), "搜索标签");
		assertEquals("搜索标签", ((TextView) search.findViewById(R.id.search_filter_by_range_tv)).getText().toString());
		click(drawer);
		// Limited to tags, 星光 matches only 夜色广告, because 星光广告 is tagged 文案.
		waitFor("tag 星光 in 广告", () -> found.getAdapter().getCount() == 1 + 1);
		assertTrue(rows(found).get(0).startsWith("夜色广告\n"));

		// a result opens the post
		click(row(found, "夜色广告"));
		assertTrue(topPage(search) instanceof ProductDetailPage);
	}
}
