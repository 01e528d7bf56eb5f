/*
 * Plain holder for one input device's id, name, path, vendor and product ids, type and slot, with
 * public mutable fields that callers may set after construction.
 */
package com.calvanex.api;

public final class DeviceInfo {

	public DeviceInfo(int deviceId, String name, String path, int vendorId, int productId, int deviceType)
    {
        this.deviceId = deviceId;
        this.name = name;
        this.path = path;
        this.vendorId = vendorId;
        this.productId = productId;
        this.deviceType = deviceType;
    }

    /**
     * Only deviceId, name and path decide equality; type, vendor, product and slot are ignored, so
     * two records that differ only in those fields count as equal.
     */
    @Override
    public final boolean equals(Object obj)
    {
        boolean equal = true;
        if(obj != this){
            if(obj == null)
                equal = false;
            else
            if(obj instanceof DeviceInfo)
            {
                DeviceInfo other = (DeviceInfo)obj;
                if(deviceId != other.deviceId || name != other.name || path != other.path)
                    equal = false;
            } else
            {
                equal = false;
            }
        }
        return equal;
    }

    public String name;
    public String path;
    public int deviceId;
    public int deviceType;
    public int vendorId;
    public int productId;
    public int slot;
}
