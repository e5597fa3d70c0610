package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 获取pcdn状态的开关
 * */
public class PcdnEntity extends BaseEntity {

    /**
     * Fixed serialVersionUID; changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 5308550171052214969L;


    //pcdn开关，非vip电影
    private int pcdnNotVipMovie;

    //pcdn开关，vip电影
    private int pcdnVipMovie;

    public PcdnEntity() {
        super();
    }

    public int getPcdnNotVipMovie() {
        return pcdnNotVipMovie;
    }

    public void setPcdnNotVipMovie(int pcdnNotVipMovie) {
        this.pcdnNotVipMovie = pcdnNotVipMovie;
    }

    public int getPcdnVipMovie() {
        return pcdnVipMovie;
    }

    public void setPcdnVipMovie(int pcdnVipMovie) {
        this.pcdnVipMovie = pcdnVipMovie;
    }

    /**
     * Fills both int switches from keys of the same names. A null object returns this unchanged,
     * and a missing key becomes 0 through optInt.
     */
    @Override
    public PcdnEntity parseJson(JSONObject json) {
        if (json == null) {
            return this;
        }
        this.pcdnNotVipMovie = json.optInt("pcdnNotVipMovie");
        this.pcdnVipMovie = json.optInt("pcdnVipMovie");
        return this;
    }
}
