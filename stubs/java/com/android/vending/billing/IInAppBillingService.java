// Stand-in for Google Play's in-app billing service interface (only used as a type).
package com.android.vending.billing;

/**
 * Empty here; Google Play's real AIDL interface declares the billing calls.
 */
public interface IInAppBillingService {
}
