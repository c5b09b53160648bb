/*
 * Identifies one car or parking place by an id and a plate number. Because the class is
 * Serializable, both String fields travel with an instance passed through Java serialization.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;

/**
 * 我的车辆 / 车位。
 */
public class CarBean implements Serializable {
    private String carId;
    /**
     * Stored as given; nothing here checks its format.
     */
    private String licensePlateNumber;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }
}
