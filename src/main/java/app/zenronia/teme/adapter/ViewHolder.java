/*
 * Caches a list row's child views in a SparseArray stored as the row's tag, so each id is searched
 * with findViewById only once per row.
 */
package app.zenronia.teme.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项里的子 view 缓存：第一次按 id 查找后存进 convertView 的 tag
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// The row's tag is reserved for this cache; any other tag object makes this cast throw.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			// The search result is cached even if it is null, and a null entry is searched again
			// on the next call.
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
