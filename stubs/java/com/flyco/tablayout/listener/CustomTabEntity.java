// A small replacement for the FlycoTabLayout library's CustomTabEntity, written from this app's calls: what
// CommonTabLayout shows for one tab. An icon id of 0 means no icon.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
