/*
 * Builds or reuses one row view for an item at a position.
 */
package unnamed;

import android.view.View;

/**
 * 目的: 为ItemAdapter的每一条目生成View
 */
public interface ItemRenderer<T> {
	View getView(int position, T item, View convertView);
}
