/*
 * Orders Estimote devices by ascending deviceId using the standard compareValues ordering.
 */
package com.estimote.uwb.internals

import com.estimote.uwb.api.scanning.EstimoteDevice

internal class DeviceIdComparator : Comparator<EstimoteDevice> {

    override fun compare(
        o1: EstimoteDevice,
        o2: EstimoteDevice
    ): Int {

        return compareValues(o1.deviceId, o2.deviceId)
    }

}
