/*
 * Eight no-argument device getters returning strings, named like PhoneInfo's static methods but
 * without a Context.
 */
package org.jalvevo.j8sdk.interfaces;

public interface IPhoneInfo {
    String getDeviceID();
    String getModel();
    String getNetworkCode();
    String getNetworkType();
    String getResolution();
    String getOS();
    String getTotalMemory();
    String getAvailMemory();
}
