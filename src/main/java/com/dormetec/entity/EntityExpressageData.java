/*
 * One tracking step: a time string and its text, both starting empty.
 */
package com.dormetec.entity;

/**
 * 物流详情
 */
public class EntityExpressageData extends EntityBase {

    // 时间
    public String time;

    // 物流详情
    public String content;

    public EntityExpressageData() {
        this.time = "";
        this.content = "";
    }

}
