package com.sellerex.third.easemob.model;

/**
 * 按拼音排序的联系人 (搜索页只用作字段类型)
 */
public class SortModel {
}
