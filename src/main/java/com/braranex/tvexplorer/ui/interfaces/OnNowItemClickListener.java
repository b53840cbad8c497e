/*
 * Two click callbacks: guide items pass an EPGBean program with its channel, and grid items pass a
 * WhatsOnBean program.
 */
package com.braranex.tvexplorer.ui.interfaces;

import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.models.WhatsOnBean;

public interface OnNowItemClickListener {
	public void onGuideItemClick(EPGBean.Data.Channels.Programs programs, EPGBean.Data.Channels.Channel channel);
	public void onGridItemClick(WhatsOnBean.Data.Programs programs);
}
