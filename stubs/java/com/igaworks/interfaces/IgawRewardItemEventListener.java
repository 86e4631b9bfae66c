// Stand-in for the IGAWorks reward listener type.
package com.igaworks.interfaces;

public interface IgawRewardItemEventListener {
	void onGetRewardInfo(boolean result, String errorMessage, IgawRewardItem[] rewardItems);

	void onDidGiveRewardItemResult(boolean result, String rewardItemKey, int quantity, String errorMessage);
}
