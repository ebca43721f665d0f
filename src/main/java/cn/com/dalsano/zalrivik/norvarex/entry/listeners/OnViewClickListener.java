/*
 * Deprecated callback that receives only the URL of a clicked view.
 */
package cn.com.dalsano.zalrivik.norvarex.entry.listeners;

@Deprecated
public interface OnViewClickListener {
	public void onClick(String url);
}
