/*
 * Clickable text span that stores a url and, when tapped, hands the tapped view and that url to a
 * listener given at construction.
 */
package com.obdatro.englishcity.examcenter;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

public class CustomURLSpan extends ClickableSpan
{

	private String url;
	private Context ctx;
	private OnLinkClinkListener listener;

	public interface OnLinkClinkListener{
		public void OnLinkClick(View widget, String url);
	}
	public CustomURLSpan(Context ctx, final String url,
			final OnLinkClinkListener listener)
	{
		this.ctx = ctx;
		this.url = url;
		this.listener = listener;
	}

	public String getUrl()
	{
		return this.url;
	}

	@Override
	public void onClick(View widget)
	{
		// The listener is called without a null check, so it must be supplied to the constructor.
		listener.OnLinkClick(widget, url);
	}

}
