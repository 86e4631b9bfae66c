// Stand-in for the IGAWorks reward item that the ad SDK hands to the reward listener.
package com.igaworks.interfaces;

public interface IgawRewardItem {
	String getCampaignKey();

	String getCampaignTitle();

	int getRewardQuantity();

	String getCV();

	String getRTID();
}
