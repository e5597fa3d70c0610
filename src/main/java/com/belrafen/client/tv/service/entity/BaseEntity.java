/*
 * Common Serializable base for the entities, with a parseJson hook whose default ignores its
 * input.
 */
package com.belrafen.client.tv.service.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 基类实体
 * */
public abstract class BaseEntity implements Serializable {

    private static final long serialVersionUID = 4475183789613144657L;

    /**
     * JSON 转换数据类
     *
     * @param serializedJson 需要转换的数据
     */
    public BaseEntity parseJson(JSONObject serializedJson) {
        // Returns the same instance unchanged, so subclasses that don't override it stay as they
        // were.
        return this;
    }

}
