// Stands in for a class of the NetEase one-key login SDK (see QuickLogin); QuickLoginManager locks on it.
package com.netease.nis.quicklogin.utils;

public class e {
}
