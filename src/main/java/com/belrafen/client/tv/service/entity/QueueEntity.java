/*
 * Describes a message queue as given in JSON: its URL, an existence flag and a nested attribute
 * block parsed by QueueInfoEntity. parseJson fills this instance in place and returns it.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * queue 的实体信息
 */

public class QueueEntity extends BaseEntity {

    private static final long serialVersionUID = 8236958619295395150L;

    /**
     * queue的 url
     */
    private String queueURL;

    /**
     * 队列是否存在
     */
    private boolean queueExist;

    /**
     * queue 的属性值
     */
    private QueueInfoEntity attributes;

    public String getQueueURL() {
        return queueURL;
    }

    public void setQueueURL(String queueURL) {
        this.queueURL = queueURL;
    }

    public boolean isQueueExist() {
        return queueExist;
    }

    public void setQueueExist(boolean queueExist) {
        this.queueExist = queueExist;
    }

    public QueueInfoEntity getAttributes() {
        return attributes;
    }

    public void setAttributes(QueueInfoEntity attributes) {
        this.attributes = attributes;
    }

    /**
     * Null input returns this unchanged. A missing queueURL becomes "" and a missing queueExist
     * becomes false. When "attributes" is absent, the field keeps its prior value, which is null
     * on a new instance.
     */
    public QueueEntity parseJson(JSONObject jSONObject) {
        if( null == jSONObject){
            return this;
        }

        queueURL = jSONObject.optString( "queueURL" );
        queueExist = jSONObject.optBoolean( "queueExist" );
        JSONObject attributes_obj = jSONObject.optJSONObject( "attributes" );
        if( null != attributes_obj ){
            attributes = new QueueInfoEntity().parseJson( attributes_obj );
        }
        return this;
    }
}
