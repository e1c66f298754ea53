// Stand-in for the ads SDK's RewardItem: the ad service is not rebuilt here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
