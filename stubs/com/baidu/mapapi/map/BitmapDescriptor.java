/* Stand-in for the Baidu map SDK's BitmapDescriptor (not served): a marker icon, which the stand-in map
   never draws. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
