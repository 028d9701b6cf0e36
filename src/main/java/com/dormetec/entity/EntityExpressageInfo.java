/*
 * Courier tracking result: identifiers, status fields and an ordered list of EntityExpressageData
 * steps.
 */
package com.dormetec.entity;

import java.util.ArrayList;

/**
 * 快递查询
 */
public class EntityExpressageInfo extends EntityBase {

    // id
    public String id;

    // 快递
    public String name;

    // 订单号
    public String order;

    public String num;

    public String updateTime;

    public String status;

    public String message;

    public String errCode;

    // 物流消息
    public ArrayList<EntityExpressageData> data;

    public EntityExpressageInfo() {
        this.id = "";
        this.name = "";
        this.order = "";
        this.num = "";
        // Unlike id, name, order and num, these four status fields start at "1" rather than empty.
        this.updateTime = "1";
        this.status = "1";
        this.message = "1";
        this.errCode = "1";
        // data starts empty, not null, so it can be iterated before any steps arrive.
        this.data = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "EntityExpressageInfo [id=" + id + ", name=" + name
                + ", order=" + order + ", num=" + num + ", updateTime="
                + updateTime + ", message=" + message + ", errCode=" + errCode
                + ", status=" + status + ", data=" + data + "]";
    }

}
