/*
 * Stand-in for the map SDK's driving route overlay helper (see com/baidu/mapapi/map/BaiduMap.java):
 * it draws nothing; with no marker given, the SDK's default markers (null) are used.
 */
package overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;

public class DrivingRouteOverlay {
    public DrivingRouteOverlay(BaiduMap baiduMap) {
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }
}
