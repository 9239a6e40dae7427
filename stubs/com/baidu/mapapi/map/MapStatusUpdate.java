/* Stand-in for the Baidu map SDK's MapStatusUpdate (not served): a change to a new MapStatus. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
