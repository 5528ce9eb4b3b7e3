/*
 * Stand-in for the Baidu map SDK's map, a renderer that can't be had here: it draws nothing.
 */
package com.baidu.mapapi.map;

public class BaiduMap {
}
