/*
 * Declares the callback that receives the new page index after a page change.
 */
package unnamed;

/**
 * 目的: 引导页切换到新页面时回调
 */
public interface OnPageChangeListener {
	void onPageChanged(int page);
}
