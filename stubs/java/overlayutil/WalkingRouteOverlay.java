/*
 * Stand-in for the map SDK's walking route overlay helper (see com/baidu/mapapi/map/BaiduMap.java):
 * it draws nothing; with no marker given, the SDK's default markers (null) are used.
 */
package overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;

public class WalkingRouteOverlay {
    public WalkingRouteOverlay(BaiduMap baiduMap) {
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }
}
