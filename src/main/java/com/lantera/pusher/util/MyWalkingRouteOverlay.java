/*
 * Walking route overlay that draws its start and terminal markers from the two resource ids the
 * constructor stores. Each getter checks useDefaultIcon first; the flag starts true and this class
 * never changes it, so the resources are used.
 */
package com.lantera.pusher.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

import overlayutil.WalkingRouteOverlay;

public class MyWalkingRouteOverlay extends WalkingRouteOverlay {
    
    private boolean useDefaultIcon = true;
    
    private int ico_start;
    private int ico_end;
    
    public MyWalkingRouteOverlay(BaiduMap baiduMap,int ico_start,int ico_end) {
        super(baiduMap);
        this.ico_end    = ico_end;
        this.ico_start  = ico_start;
    }

    @Override
    public BitmapDescriptor getStartMarker() {
        if (useDefaultIcon) {
            // Each call makes a fresh descriptor from the stored resource id.
            return BitmapDescriptorFactory.fromResource(ico_start);
        }
        return null;
    }

    @Override
    public BitmapDescriptor getTerminalMarker() {
        if (useDefaultIcon) {
            return BitmapDescriptorFactory.fromResource(ico_end);
        }
        return null;
    }
}
