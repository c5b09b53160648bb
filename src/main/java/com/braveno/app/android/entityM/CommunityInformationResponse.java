/*
 * Carries the choices for picking a home in a community: building codes and units as plain
 * strings, and house codes as HouseCodeBean objects that pair an id with a display code. The three
 * lists are independent fields, and nothing here links a unit to its building.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 小区的楼栋、单元和门牌（/api/property/house/query）。
 */
public class CommunityInformationResponse {
    private List<String> buildingCodes;
    private List<String> units;
    private List<HouseCodeBean> houseCodes;

    public List<String> getBuildingCodes() {
        return buildingCodes;
    }

    public void setBuildingCodes(List<String> buildingCodes) {
        this.buildingCodes = buildingCodes;
    }

    public List<String> getUnits() {
        return units;
    }

    public void setUnits(List<String> units) {
        this.units = units;
    }

    public List<HouseCodeBean> getHouseCodes() {
        return houseCodes;
    }

    public void setHouseCodes(List<HouseCodeBean> houseCodes) {
        this.houseCodes = houseCodes;
    }

    /**
     * One house entry. Here houseCodes is a single String per entry, unlike the outer list of the
     * same name.
     */
    public static class HouseCodeBean {
        private String id;
        private String houseCodes;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHouseCodes() {
            return houseCodes;
        }

        public void setHouseCodes(String houseCodes) {
            this.houseCodes = houseCodes;
        }
    }
}
