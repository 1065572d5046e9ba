// Stand-in for the UMeng social SDK: a share-board entry of one platform.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
