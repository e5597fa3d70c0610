package com.belrafen.client.tv.service.entity;

import java.util.List;

/**
 * 接口返回结果
 *
 * Parsers put the entities of "content" in dataList, a plain string "content" in content,
 * and AlbumPageParser the pagination in pageEntity.
 */
public class ApiResult {

    // content 为字符串时的内容
    private String content;

    // content 解析出的实体列表
    private List<?> dataList;

    // 分页信息
    private PageEntity pageEntity;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<?> getDataList() {
        return dataList;
    }

    public void setDataList(List<?> dataList) {
        this.dataList = dataList;
    }

    public PageEntity getPageEntity() {
        return pageEntity;
    }

    public void setPageEntity(PageEntity pageEntity) {
        this.pageEntity = pageEntity;
    }
}
