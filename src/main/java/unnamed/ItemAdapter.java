/*
 * Adapts a caller-owned List for list views, handing each row's view to the ItemRenderer set with
 * setItemRenderer.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 目的: 通用列表适配器, 条目的View交给ItemRenderer生成
 */
public class ItemAdapter extends BaseAdapter {
	private final List list;
	private ItemRenderer itemRenderer;

	/**
	 * The list is kept, not copied, so callers change it and then call notifyDataSetChanged.
	 */
	public ItemAdapter(List list) {
		this.list = list;
	}

	public void setItemRenderer(ItemRenderer itemRenderer) {
		this.itemRenderer = itemRenderer;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// setItemRenderer must be called before the list asks for rows; the item is handed to the
		// renderer untyped.
		return itemRenderer.getView(position, list.get(position), convertView);
	}
}
