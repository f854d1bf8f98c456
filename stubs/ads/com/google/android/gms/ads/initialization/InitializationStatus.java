// Stand-in for the Mobile Ads SDK's InitializationStatus, which no registry here serves.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
