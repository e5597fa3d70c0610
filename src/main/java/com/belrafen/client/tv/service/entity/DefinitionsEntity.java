/*
 * Describes one playback quality option with a display name, a quality code and a selected flag,
 * all set through setters since the class has no JSON parsing.
 */
package com.belrafen.client.tv.service.entity;

/**
 * 清晰度选项实体类
 */
public class DefinitionsEntity extends BaseEntity {

    private static final long serialVersionUID = 147227622958200028L;

    // 显示名称
    private String name;

    // 清晰度：LD、SD、HD
    private String value;

    // 是否选中
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Setting this flag does not touch the flag of any other option.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
