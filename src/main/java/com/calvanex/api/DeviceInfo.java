package com.calvanex.api;

/**
 * Plain record of one device as reported by the service; slot is never set here.
 */
public final class DeviceInfo {

	public DeviceInfo(int deviceid, String s, String s1, int i, int j, int k)
    {
        deviceId = deviceid;
        name = s;
        path = s1;
        vendorId = i;
        productId = j;
        deviceType = k;
    }

    @Override
    public final boolean equals(Object obj)
    {
        boolean flag = true;
        if(obj != this){
            if(obj == null)
                flag = false;
            else
            if(obj instanceof DeviceInfo)
            {
                DeviceInfo deviceinfo = (DeviceInfo)obj;
                // Names and paths are compared by reference, not with equals, and hashCode is not
                // overridden, so hashed collections don't follow this equality.
                if(deviceId != deviceinfo.deviceId || name != deviceinfo.name || path != deviceinfo.path)
                    flag = false;
            } else
            {
                flag = false;
            }
        }
        return flag;
    }

    public String name;
    public String path;
    public int deviceId;
    public int deviceType;
    public int vendorId;
    public int productId;
    public int slot;
}
